/*
 * Feeds a grid with the images in the kodiak_gallery folder on external storage, keeping one
 * FileItem per file in mGalleryData. loadGalleryFiles rebuilds that list from the folder. getView
 * binds each item's bitmap into a recycled row and makes the image its own click target, tagged
 * with its position. A tap either hands the file to an image viewer (preview mode) or offers
 * Download or Delete. Both of those run on a worker thread that reaches the camera over SMB and
 * reports back through UIHandler, which alone changes the list after a delete. selectedImageTag
 * carries the tapped position from the click to the worker and then to the handler, so all three
 * act on whatever position was tapped last.
 */
package com.solvino.kodiakviewer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;

import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;

/**
 * Grid adapter over image files in a local gallery folder. The items live in mGalleryData rather
 * than in ArrayAdapter's own storage, so getCount, getItem, add and clear are overridden to use it. With
 * preview on, a tap opens the file in an image viewer; otherwise it offers Download or Delete
 * against the camera's SMB share.
 */
public class GalleryViewAdapter extends ArrayAdapter<FileItem> implements View.OnClickListener {
	/**
	 * Holds the remote file most recently opened by copyFile.
	 */
	SmbFile gSmbFile;
	boolean _hasPreview;
	String GalleryFolder;
	private ArrayList<FileItem> mGalleryData;
    private UIHandler mHandler;
	private Context context;
	private int layoutResourceId;
	private int gClickTemp = -1;
    ProgressDialog pd;
    /**
     * Written on the UI thread in onClick, then read by the worker threads and by UIHandler.
     */
    int selectedImageTag;

    public void setSeclection(int position) {
        gClickTemp = position;
    }

    /**
     * The list is emptied even when the folder is missing, because listFiles returns null for a
     * missing folder and the method then stops. File.delete cannot remove a non-empty subfolder,
     * and each result is ignored.
     */
    public void deleteAllGalleryFiles() {
        mGalleryData.clear();
       File dir = new File(GalleryFolder);
        File[] filelist = dir.listFiles();
        if (filelist == null) {
            return;
        }
        for (File f : filelist ) {
            f.delete();
        }
    }

    public void loadGalleryFiles() {
        // clear() empties mGalleryData and redraws. add() is overridden below, so new items go
        // only into mGalleryData.
        clear();
        try {
            File dir = new File(GalleryFolder);
            // mkdir makes only the last folder level; if it fails, listFiles below returns null
            // and the method returns with an empty list.
            if (!dir.exists()) {
                dir.mkdir();
            }
            File[] filelist = dir.listFiles();
            // A missing folder or an I/O error gives null, and an empty folder gives zero entries;
            // either way the grid stays empty.
            if (filelist == null || filelist.length == 0) {
                return;
            }
            for (File f : filelist) {
                FileItem fi = new FileItem();
                fi.fileCurrentPath = f.getPath();
                fi.loadImage(f.getPath());
                add(fi);
            }
        }catch (Exception ex) {
            Toast.makeText(context, "Error: " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }

    }

    public GalleryViewAdapter(Context context, int layoutResourceId,boolean hasPreview) {
        // No list is passed to ArrayAdapter, so its own storage stays empty and every read goes
        // through mGalleryData.
        super(context, layoutResourceId);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this._hasPreview = hasPreview;
        mGalleryData = new ArrayList<FileItem>();
        mHandler = new UIHandler();
        GalleryFolder = Environment.getExternalStorageDirectory() + "/kodiak_gallery";

    }

	@Override
	public int getCount() {
		return this.mGalleryData.size();
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they shift when an item before them is removed.
		return position;
	}
	@Override
	public FileItem getItem(int position) {
		return this.mGalleryData.get(position);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View row = convertView;
		ViewHolder holder = null;
		
		// A row is inflated only on first use; a recycled row brings back its holder from the tag,
		// which saves another findViewById.
		if(row == null)
		{
	        // The context must be an Activity, or this cast throws ClassCastException.
	        LayoutInflater inflater = ((Activity)context).getLayoutInflater();
	        row = inflater.inflate(layoutResourceId, parent, false);
	        holder = new ViewHolder();

             holder.image = (ImageView)row.findViewById(R.id.gimage);
			row.setTag(holder);
		}
		else
		{
	        holder = (ViewHolder)row.getTag();
		}

		FileItem fi = mGalleryData.get(position);
        if(fi!= null) {
            ImageItem item = fi.imageItem;
            if(item != null) {
                // The tag is reset on every bind because rows are recycled; onClick reads it to
                // find the item.
                holder.image.setTag(Integer.valueOf(position));
                holder.image.setImageBitmap(item.getImage());
                holder.image.setOnClickListener(this);
                holder.position = position;
            }

        }
        return row;
	}

	@Override
	public void add(FileItem fileItem) {
        // Only mGalleryData grows and no change is announced, so callers notify the view after
        // adding.
        mGalleryData.add(fileItem);
    }

	@Override
	public void clear() {
        // super.clear empties ArrayAdapter's own list, which is already empty, and notifies the
        // view when notify-on-change is on, as it is by default.
        mGalleryData.clear();
        super.clear();
    }

    private void copyFile(FileItem source, File dest) throws IOException {
        InputStream input = null;
        OutputStream output = null;
        try {
            File dir = new File(GalleryFolder);
            if (!dir.exists()) {
                dir.mkdir();
            }
            String sSaveFilePre = getFileName(source.fileCurrentPath);
            String [] sSavePath =  sSaveFilePre.split("_");
            String sSaveFileSub;
            if(sSavePath.length != 1)sSaveFileSub = "smb://" + MainActivity.cameraHost() + "/sd-card/DCIM/" +sSavePath[0]+"MEDIA/PICT"+sSavePath[1];
            else sSaveFileSub = "smb://" + MainActivity.cameraHost() + "/sd-card/DCIM/100MEDIA/" + sSaveFilePre;
            gSmbFile = new SmbFile(sSaveFileSub);
            input = gSmbFile.getInputStream();
            // FileOutputStream overwrites any file already at dest.
            output = new FileOutputStream(dest);
            byte[] buf = new byte[1024];
            int bytesRead;
            // read returns -1 at the end of the stream, which ends the loop; each pass writes only
            // the bytes read.
            while ((bytesRead = input.read(buf)) > 0) {
                output.write(buf, 0, bytesRead);
            }
        } finally {
            if (input != null) {
                input.close();
            }
            if (output != null) {
                output.close();
            }
        }
    }

    /**
     * Returns the text after the last slash: "a/b/c.jpg" gives "c.jpg", and "a/b/" gives "". A
     * path with no slash gives null. length never returns -1, so only start can trigger that
     * branch.
     */
    public String getFileName(String pathandname){
        int start = pathandname.lastIndexOf("/");
        int end = pathandname.length();
        if (start == -1 || end == -1) {
            return null;
        } else {
            return pathandname.substring(start + 1, end);
        }
    }

    @Override
    public void onClick(View v) {
        // The tag is the Integer position set in getView, and it is unboxed here.
        final int position = (Integer)v.getTag();
        selectedImageTag = position;
        String[] sSelect={"Download", "Delete"};

        if (_hasPreview)
        {//Preview Mode, So show the Image
            FileItem fi = mGalleryData.get(position);
            File source = new File(fi.fileCurrentPath);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(source),"image/*");
            context.startActivity(intent);

        }
        else
        {
            new AlertDialog.Builder(v.getContext())
                    .setTitle("")
                    .setItems(sSelect,
                            new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog,int item)
                                {
                                    // Item indices follow sSelect: 0 is Download and 1 is Delete.
                                    switch (item)
                                    {
                                        case 0:
                                            //DownLoad Image
                                            pd =  ProgressDialog.show(context, "", "Downloading Image...Please Wait", false);
                                            final Thread mThread = new Thread(){
                                                @Override
                                                public void run() {
                                                    // selectedImageTag is read when the thread runs, not
                                                    // when Download is chosen.
                                                    final FileItem fi = mGalleryData.get(selectedImageTag);
                                                    fi.isSelected = true;
                                                    String destinationPath;
                                                    String [] sSavePath =  getFileName(fi.fileCurrentPath).split("_");

                                                    // The local name mirrors copyFile's split:
                                                    // "101_0042.JPG" is saved as
                                                    // GalleryFolder/PICT0042.JPG, and a name without an
                                                    // underscore is saved under fi.getName().
                                                    if(sSavePath.length != 1)destinationPath = GalleryFolder + "/PICT" + sSavePath[1];
                                                    else destinationPath = GalleryFolder +"/"+fi.getName();

                                                    File destination = new File(destinationPath);
                                                    try {
                                                        // Only IOException is caught; its message goes to
                                                        // UIHandler as SHOWMSG so the toast appears on the
                                                        // adapter's thread.
                                                        copyFile(fi, destination);
                                                    } catch (IOException e) {
                                                        e.printStackTrace();
                                                        Bundle bundle = new Bundle();
                                                        bundle.putString("SHOWMSG",e.getMessage());
                                                        Message msg = new Message();
                                                        msg.setData(bundle);
                                                        mHandler.sendMessage(msg);
                                                    }
                                                    // Reached after both success and a caught
                                                    // IOException, so the dialog closes either way.
                                                    pd.dismiss();

                                                }
                                            };
                                            mThread.start();
                                            break;
                                        case 1:
                                            //Delete Image
                                            pd =  ProgressDialog.show(context, "", "Deleting Image...Please Wait", false);
                                            Thread tDeleteThread = new Thread(){
                                                @Override
                                                public void run() {
                                                    final  FileItem fi = mGalleryData.get(selectedImageTag);
                                                    fi.isSelected = true;
                                                    final File source = new File(fi.fileCurrentPath);
                                                    final Bundle bundle = new Bundle();
                                                    final  Message msg = new Message();
                                                    try {
                                                        // The remote path here is always the 100MEDIA folder
                                                        // plus fi.getName(), without the underscore mapping
                                                        // that copyFile applies.
                                                        SmbFile smbFile = new SmbFile("smb://" + MainActivity.cameraHost() + "/sd-card/DCIM/100MEDIA/"+fi.getName());
                                                        // If this throws SmbException, the lines below it
                                                        // are skipped, so the local file stays and no
                                                        // REFRESH_VIEW is sent.
                                                        smbFile.delete();
                                                        // Only once the camera's file is gone: the local
                                                        // copy goes, and the handler takes the item off the
                                                        // grid on the thread that draws it.
                                                        source.delete();
                                                        bundle.putString("REFRESH_VIEW","1");

                                                    } catch (MalformedURLException e) {

                                                        e.printStackTrace();
                                                        // Sent below, in the one message.
                                                        bundle.putString("SHOWMSG",e.getMessage());
                                                        pd.dismiss();
                                                    }catch (SmbException e ) {
                                                        e.printStackTrace();
                                                        // Sent below, in the one message.
                                                        bundle.putString("SHOWMSG",e.getMessage());
                                                        pd.dismiss();
                                                    }

                                                    // mHandler runs handleMessage on the thread that
                                                    // created the adapter.
                                                    msg.setData(bundle);
                                                    // Exactly one message is sent, carrying either
                                                    // REFRESH_VIEW on success or SHOWMSG on a caught
                                                    // error.
                                                    mHandler.sendMessage(msg);
                                                    // On the error paths the dialog was already
                                                    // dismissed; dismissing a dialog that is no longer
                                                    // showing does nothing.
                                                    pd.dismiss();
                                                }

                                            };
                                            tDeleteThread.start();
                                            break;



                                    }

                                }
                            }
                    ).show();

        }

    }


    /**
     * Caches the ImageView found in an inflated row so that getView can reuse it; only image is
     * read back.
     */
    static class ViewHolder {
        TextView imageTitle;
        ImageView image;
        int position;
    }



    /**
     * Created in the constructor, so it is bound to that thread's Looper. REFRESH_VIEW takes the
     * deleted item, selectedImageTag, off the grid; SHOWMSG shows an error.
     */
    private class UIHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            String sResult = bundle.getString("REFRESH_VIEW");
            if (sResult != null) {
                // selectedImageTag is an int, so this removes by index. Later items move down one
                // place, and notifyDataSetChanged rebinds the rows so their position tags match
                // again.
                mGalleryData.remove(selectedImageTag);
                notifyDataSetChanged();
            }
            sResult = bundle.getString("SHOWMSG");
            if (sResult != null) {
                // The toast is raised here because the handler runs on the thread that built the
                // adapter.
                Toast.makeText(context,"Error: "+sResult,Toast.LENGTH_LONG).show();
            }

        }
    }
}
