/*
 * Binds a list of CameraObject rows to the camera_row layout, showing each name and reporting a
 * tapped row's camera through CameraSelectionInterface; setDataList swaps in another list and
 * redraws.
 */
package com.solvino.kodiakviewer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of camera names for the camera list. Tapping a row passes its camera to the listener.
 */
public class CameraAdapter extends BaseAdapter {
	private ArrayList<CameraObject> cameraList;
	private Context context;
	private CameraSelectionInterface listener;

	public CameraAdapter(ArrayList<CameraObject> cameraList, Context context, CameraSelectionInterface listener) {
		this.cameraList = cameraList;
		this.context = context;
		this.listener = listener;
	}

	/**
	 * Keeps the caller's list itself, not a copy; notifyDataSetChanged makes the ListView call
	 * getCount and getView again.
	 */
	public void setDataList(ArrayList<CameraObject> cameraList) {
		this.cameraList = cameraList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return cameraList.size();
	}

	@Override
	public CameraObject getItem(int position) {
		return cameraList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so an id does not follow a camera when setDataList changes the
		// order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null)
			row = LayoutInflater.from(context).inflate(R.layout.camera_row, parent, false);
		final CameraObject camera = cameraList.get(position);
		((TextView) row.findViewById(R.id.list_item_string)).setText(camera.name);
		// Set on every bind, not only on inflate, because a recycled row would otherwise still
		// report the camera it showed before.
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.cameraSelected(camera);
			}
		});
		return row;
	}
}
