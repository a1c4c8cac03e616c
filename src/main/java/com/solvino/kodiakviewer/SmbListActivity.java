/*
 * Shows a grid of pictures from a camera's SMB share, twelve at a time, by copying each picture to
 * local storage and decoding a small bitmap from the copy. onCreateView starts a thread that picks
 * the folder to read (the thumbnail folder, or the full-size folder if listing that fails) and
 * stores it in gSmbFile. It then calls searchFile for the first page. Each SearchTask waits for
 * that thread, reads the page starting at gImgIndex, and advances gImgIndex to the page's end,
 * which the Prev and Next buttons use to compute the next start. The progress dialog pd is opened
 * by searchFile, updated through UIHandler while files copy, and dismissed when the task finishes.
 */
package com.solvino.kodiakviewer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;

import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;

public class SmbListActivity extends Fragment implements OnScrollListener {
	private ListView list = null;
	private ProgressDialog dialog = null;
	private ArrayList<FileItem> al = new ArrayList<FileItem>();
	private SearchTask task = null;
	private String root = "/";
	private ArrayList<String> mPhotoList = new ArrayList<String>();
	/**
	 * Folder of preview JPEGs on the camera, listed first.
	 */
	String gPreviewPath = "smb://" + MainActivity.cameraHost() + "/sd-card/DCIM/THUMBJPG/";

	/**
	 * Folder of full-size pictures, used only when listing the preview folder throws SmbException.
	 */
	String gSaveFile = "smb://" + MainActivity.cameraHost() + "/sd-card/DCIM/100MEDIA/";
	String gSearchPath;
	SmbFile gSmbFile;
	Thread trd;
	int gImgNum, gImgIndex;
	Button btnBack;
	ImageButton btnUp;
	ImageButton btnDown;

	private GridView mGridView;
	private GalleryViewAdapter customGridAdapter;
	MainActivity.FirstPageFragmentListener firstPageListener;
	ProgressDialog pd;
	
	public SmbListActivity() {	
    }

    /**
     * btnBack relies on firstPageListener. The system re-creates the fragment through the
     * no-argument constructor when the phone turns, so onAttach sets it again.
     */
    @SuppressLint("ValidFragment")
	public SmbListActivity(MainActivity.FirstPageFragmentListener listener) {
    	firstPageListener = listener;
	}

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast assumes the host is MainActivity; any other host throws ClassCastException
        // here.
        firstPageListener = ((MainActivity) activity).pageListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

    	 
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.activity_smb_list,
                container, false);
        
        mGridView = (GridView) rootView.findViewById(R.id.mGridView);
        
        // With AUTO_FIT and STRETCH_COLUMN_WIDTH, the grid fits as many 200-pixel columns as the
        // width allows, then widens them to fill the remaining space.
        mGridView.setColumnWidth(200);
        mGridView.setGravity(Gravity.CENTER);
        mGridView.setHorizontalSpacing(5);
        mGridView.setNumColumns(GridView.AUTO_FIT);
        mGridView.setPadding(0, 0, 0, 0);
        mGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        mGridView.setVerticalSpacing(20);

        mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        
		customGridAdapter = new GalleryViewAdapter(getActivity(),
				R.layout.gallery_row, false);
		mGridView.setAdapter(customGridAdapter);
		mGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				customGridAdapter.notifyDataSetChanged();
			}

		});
            
        // Added while root is still "/", so this entry keeps that path even though root is
        // reassigned below.
        al.add(new FileItem("...",root,false));
        al.add(new FileItem(MainActivity.cameraHost(),gPreviewPath,false));
        root = "smb://" + MainActivity.cameraHost() + "/";
        FileItem fileItem = al.get(1);
        gSearchPath = fileItem.getPath();
        // Count the files on the share, falling back to the full-size folder
        trd = new Thread(){
			public void run(){
				try {
					gSmbFile = new SmbFile(gSearchPath);
					SmbFile[] fs = gSmbFile.listFiles();
					gImgNum = fs.length;
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (SmbException e) {
					e.printStackTrace();
					try {
						// gSmbFile is reassigned before listing, so SearchTask reads the full-size
						// folder even if listing it here fails too.
						gSmbFile = new SmbFile(gSaveFile);
						SmbFile[] fs = gSmbFile.listFiles();
						gImgNum = fs.length;
					} catch (MalformedURLException e1) {
						e1.printStackTrace();
					} catch (SmbException e1) {
						e1.printStackTrace();
					}
				}
			}
        };
        trd.start();

        // Runs right after trd.start(); the task's doInBackground joins trd before reading
        // gSmbFile, so the two do not race.
        searchFile(0,gSearchPath);

		btnBack = (Button) rootView.findViewById(R.id.btnListBack);
		btnBack.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				firstPageListener.onSwitchToNextFragment(1, null);
			}
			
		});
		// Example: when the last partial page showed items 24 to 29, gImgIndex is 30, so Prev
		// starts at 29/12*12-12 = 12. On the first page, gImgIndex is 12, so 11/12*12-12 = -12,
		// clamped to 0.
		btnUp = (ImageButton)rootView.findViewById(R.id.btnPrev);
		btnUp.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// gImgIndex is where the page shown ends; pages start at multiples of 12.
				searchFile(Math.max(0, (gImgIndex - 1) / 12 * 12 - 12), gSearchPath);
			}
			
		});
		btnDown = (ImageButton)rootView.findViewById(R.id.btnNext);
		btnDown.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				searchFile(gImgIndex,gSearchPath);
			}
			
		});
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

	private void searchFile(int nIdx,final String path) {

		if (task == null || task.getStatus().equals(AsyncTask.Status.FINISHED)) {


			// Replaces pd with a new dialog on each call; onPostExecute dismisses whichever dialog
			// pd holds at that time.
			pd = ProgressDialog.show(getActivity(), "",
					"Downloading...Please Wait", false);

			// Set before execute because doInBackground reads it as the first index of the page.
			gImgIndex = nIdx;
			new SearchTask().execute(path);
		}
	}

	class SearchTask extends AsyncTask<String, Void, Void> {
		/**
		 * Created in the task's constructor, which searchFile runs on the UI thread, so the
		 * handler posts its messages to that thread.
		 */
		private UIHandler UIhandler = new UIHandler();
		ArrayList<FileItem> item = new ArrayList<FileItem>();
		
	    /**
	     * Returns null if the file cannot be opened.
	     */
	    private Bitmap decodeFile(File f) {
	    Bitmap b = null;
	    int IMAGE_MAX_SIZE = 70;
	    try {
	        //Decode image size
	        BitmapFactory.Options o = new BitmapFactory.Options();
	        // Only reads the image dimensions into o, so the second decode below needs a fresh
	        // stream.
	        o.inJustDecodeBounds = true;

	        BitmapFactory.decodeStream(new FileInputStream(f), null, o);

	        int scale = 1;
	        // Halves until one side would drop below 70. Example: for 640x480, scale goes 1→2→4
	        // and stops because 480/4/2 = 60, so the bitmap is decoded at 160x120.
	        while (o.outWidth / scale / 2 >= IMAGE_MAX_SIZE
	                && o.outHeight / scale / 2 >= IMAGE_MAX_SIZE) {
	            scale *= 2;
	        }

	        //Decode with inSampleSize
	        BitmapFactory.Options o2 = new BitmapFactory.Options();
	        o2.inSampleSize = scale;
	        b = BitmapFactory.decodeStream(new FileInputStream(f), null, o2);
	    } catch (FileNotFoundException e) {
	    }
	    return b;
	   }
	    
	    /*
	     * downLoad the file from the network
	     */
		protected Bitmap loadFile(FileItem fileItem) {
			try {
				
				SmbFile sFile = new SmbFile(fileItem.getPath());
				String sDir = Environment.getExternalStorageDirectory()+ "/SiFar";
				File dir = new File(sDir);
				dir.mkdir();
				// Uses the remote file's name, so a picture with the same name from an earlier run
				// is overwritten.
				String sFileName = sDir + "/" + fileItem.getName();
				File sTmpFile = new File(sFileName);
				sTmpFile.createNewFile();
				
				InputStream fInputStream = sFile.getInputStream();
				OutputStream output = new FileOutputStream(sTmpFile);
				
				byte rBuf[] = new byte[4096];
				int nRead;
				while((nRead = fInputStream.read(rBuf)) != -1){
					output.write(rBuf, 0, nRead);
				}
				output.flush();
				output.close();
				fileItem.imageItem = new ImageItem(decodeFile(sTmpFile),sFileName);//set the image
				fileItem.fileCurrentPath = sFileName;//set the path of the local copy
				
				fInputStream.close();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (SmbException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
		}

		@Override
		protected Void doInBackground(String... params) {
			try {
				String filePath;
				String fileName;
				boolean isFile;
				ArrayList<SmbFile> dirList = new ArrayList<SmbFile>();
				ArrayList<SmbFile> fileList = new ArrayList<SmbFile>();
				// Lists gSmbFile, not the path passed to execute. The thread started in
				// onCreateView sets it to either the preview folder or the full-size folder; wait
				// for it.
				trd.join();
				SmbFile[] fs = gSmbFile.listFiles();
				// Counted again here: pictures may have been deleted since the thread's count.
				gImgNum = fs.length;
				// The page holds at most 12 entries. Example: with gImgNum 30 and gImgIndex 24, i
				// is clipped from 36 to 30, six entries are read, and gImgIndex becomes 30.
				int i = gImgIndex + 12;
				if (i > gImgNum) i = gImgNum;
				for (int j=gImgIndex; j<i; j++){
					SmbFile f = fs[j];
					if (f.isDirectory()) {
						dirList.add(f);
					}else {
						// Progress text goes through UIHandler because the dialog cannot be
						// updated from the background thread; each message has its own bundle.
						Bundle bundle = new Bundle();
						// j+1 gives a one-based position in the folder.
						bundle.putString("Message", "Downloading File "+Integer.toString(j+1)+":"+f.getName());
						Message gMsg = new Message();
						gMsg.setData(bundle);
						UIhandler.sendMessage(gMsg);
						fileList.add(f);
						filePath = f.getPath();
						fileName = f.getName();
						isFile = f.isFile();
						Log.e("", "fileName: " + fileName + " " + filePath
								+ " isFile: " + isFile);
						FileItem fi = new FileItem(fileName, filePath, isFile);
						// Copies the file and decodes its bitmap synchronously, so the progress
						// text advances one file at a time.
						loadFile(fi);
						item.add(fi);
					}

				}
				// If an SmbException interrupts the loop, this line is skipped and gImgIndex keeps
				// the page's start, while item keeps the files already loaded.
				gImgIndex = i; //move the position

				dirList.addAll(fileList);
			} catch (SmbException e) {
				
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			// Runs on the UI thread, so the adapter can be changed here; the grid is replaced with
			// only this page's items.
			if (!item.isEmpty()) {
				customGridAdapter.clear();

				for(FileItem i : item){
					customGridAdapter.add(i);
				}
			} else {
				// With an empty page, for example Next pressed after the last picture, al is reset
				// to the single "..." entry and the grid keeps its previous items, since the loop
				// below has nothing to add.
				al.clear();
				al.add(new FileItem("...", root,false));
				
				 for(FileItem i : item){
				 customGridAdapter.add(i);
				 }
			}
			
			pd.dismiss();
		}
		// add the handler to take the tasks of refreshing the display
		private class UIHandler extends Handler { 
			@Override
			public void handleMessage(Message msg){
				super.handleMessage(msg); 
				String sMessage = msg.getData().getString("Message");
				// Messages without a "Message" string leave the dialog text unchanged.
				if (sMessage != null) pd.setMessage(sMessage);
			} 
		}

	}

	/**
	 * Empty, so scroll events have no effect here.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

}
