/*
 * Shows the cameras stored by DataBase in a list, and passes a tapped camera to the page listener
 * along with the value 1. The list is read from the database when the view is built, and read
 * again each time the fragment becomes visible to the user. The page listener comes from the
 * constructor or, on attach, from MainActivity's pageListener field.
 */
package com.solvino.kodiakviewer;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Lists the cameras saved in the local database. Tapping a row passes that camera to the page
 * listener of MainActivity.
 */
public class CamerasSectionFragment extends ListFragment 
{	
	MainActivity.FirstPageFragmentListener firstPageListener;
	
	CameraAdapter adapter;
	ArrayList<CameraObject> cameraList;
	DataBase kodiakDB;
	Fragment FragmentToSet ;
	final class CameraListener implements CameraSelectionInterface 
	{ 
		public void cameraSelected(CameraObject c)
		{
			firstPageListener.onSwitchToNextFragment(1,c);
		}
	}
	CameraListener listener = new CameraListener();	
	
	// The system re-creates the fragment through this constructor when the phone turns.
	public CamerasSectionFragment() 
	{
	}
	public CamerasSectionFragment(MainActivity.FirstPageFragmentListener listener) 
	{
		this.firstPageListener = listener;
	}
	@Override
	public void onAttach(Activity activity) 
	{
		super.onAttach(activity);
		// This replaces any listener given to the constructor. The cast throws ClassCastException
		// if the host activity is not a MainActivity.
		firstPageListener = ((MainActivity) activity).pageListener;
	}
    @Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	} 
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) 
    {
        super.setUserVisibleHint(isVisibleToUser);
        // The visibility hint can arrive before onCreateView has made the adapter. The reload is
        // skipped then, because onCreateView reads the list itself.
        if (isVisibleToUser && adapter != null) 
        {
        	kodiakDB = new DataBase(getActivity());
    		this.cameraList = kodiakDB.getAllCameras();
            adapter.setDataList(cameraList);
        }
    }
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View rootView = inflater.inflate(R.layout.fragment_cameras, container, false);
		kodiakDB = new DataBase(getActivity());
		this.cameraList = kodiakDB.getAllCameras();
		adapter = new CameraAdapter(cameraList,getActivity(),listener);
		ListView lView = (ListView)rootView.findViewById(android.R.id.list);
		lView.setAdapter(adapter);	
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
	}

}
