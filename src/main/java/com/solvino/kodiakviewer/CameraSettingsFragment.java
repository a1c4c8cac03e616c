/*
 * Settings page for one camera: it sends each setting or query to the device over TCP and shows
 * the answer. A click handler stores a command code and its text in gCmd and gCmdData, and
 * sendSetCmd checks the Wi-Fi name and starts a runThread. The thread builds a framed packet and
 * calls sendToSvr, which reads the framed reply into a Bundle keyed by command and posts it to
 * UIHandler. UIHandler runs on the main thread and turns each key into a toast or a view update.
 * The Bluetooth link made in onCreate carries the on and off requests and reports its state
 * through the same handler.
 */
package com.solvino.kodiakviewer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * onAttach sets _camera, and it must run before onCreate reads _camera.id.
 */
public class CameraSettingsFragment extends Fragment {
	public static final String TAG = "CameraSettingsFragment";
	private WifiAdmin mWifiAdmin; 
	/**
	 * Static, so the last scan result is shared by every instance of the page, and it is written
	 * from the scan thread.
	 */
	public static List<String> mWifiList = new ArrayList<String>();
	
	/**
	 * Made in onCreate on the main thread, so its messages are handled there even when sendToSvr
	 * posts them from a worker thread.
	 */
	private UIHandler mHandler;
	private Button btnBack, btnSync, btnCameraVideo, btnImageSize, btnVideoSize, btnPirSens, btnCameraMode, btnCameraOn, btnCameraOff,btnFormat;
	private RadioGroup rgCameraVideo,rgImageSize,rgVideoSize,rgPirSens,rgCameraMode;
	ProgressDialog gPd;
	/**
	 * Set to null by Back and by a disconnect report after a connection, which is why every use
	 * checks for null.
	 */
	BTControl gBt;
	/**
	 * Becomes true only on a BT_CONNECTED report; a later BT_DISCONNECTED drops gBt only if this
	 * is true.
	 */
	private Boolean gConnected = false;

	MainActivity.FirstPageFragmentListener firstPageListener;
	CameraObject _camera;
	
	static final int SET_SSID_PWD = 256;
	static final int SET_SSID_SSID = 257;
	static final int DEV_INIT = 		0;
	/**
	 * Codes 1 to 6 change a setting; the device's reply carries the same code, and sendToSvr uses
	 * it to pick the Bundle key.
	 */
	static final int SET_CAMERA_VIDEO = 1;
	static final int SET_IMAGE_SIZE = 2;
	static final int SET_VIDEO_SIZE = 3;
	static final int SET_PIR_SENS = 4;
	static final int SET_CAMERA_MODE = 5;
	static final int SET_FORMAT_SD = 6;
	
	/**
	 * Query codes: their replies carry data to show rather than an OK or Failed result.
	 */
	static final int GET_BATTERY_POWER=32;
	static final int GET_SDCARD_SPARE_CAPACITY=33;
	/**
	 * Written by the click handlers on the main thread just before sendSetCmd, then copied by the
	 * new runThread.
	 */
	short gCmd;
	String gCmdData;
	ImageButton ibGetBatteryPower;
	ImageButton ibGetSDCardCap;
	TextView tvResult;
	TextView tvBatteryPower;
	TextView tvSDCardCap;
	
	
	
	public CameraSettingsFragment(){
		
	}
	public CameraSettingsFragment(MainActivity.FirstPageFragmentListener listener, CameraObject camera) {
		firstPageListener = listener;
		_camera = camera;
        
	}
	
	// The system re-creates the fragment through the no-argument constructor when the phone turns;
	// the page is always for the activity's last camera.
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		firstPageListener = ((MainActivity) activity).pageListener;
		_camera = ((MainActivity) activity).lastCamera;
	}
	
	
	//new runThread().start() will call run(), run() will call sendToSvr()
	
	public class runThread extends Thread {
		// Taken on the UI thread when the thread is made: a second tap may set gCmd and gCmdData
		// again before run() starts.
		final short cmd = gCmd;
		final String cmdData = gCmdData;
		public void run() {
			// Layout: 0x55 0xAA, two length bytes, two command bytes, two zero bytes, the data
			// text, then 0xFF 0xEE; the rest of the 1024 bytes stay zero and are sent as well.
			byte[] sndBuf = new byte[1024];
			int i;
			sndBuf[0] = (byte) 0x55;
			sndBuf[1] = (byte) 0xAA;

			// Writes the command high byte first: i=0 stores cmd>>8 at index 4 and i=1 stores cmd
			// at index 5, so command 33 gives 0x00 0x21.
			for (i=0; i<2; i++)
				sndBuf[i+4] = (byte) (cmd>>(8-(i*8)));	//cmd
			
			// compute the length of parameter and copy to the parameter field of sndBuf[]
			sndBuf[6] = 0;
			sndBuf[7] = 0;
			
			
			
			// getBytes uses the platform's default charset; an empty gCmdData, as the two queries
			// send, copies nothing.
			byte[] bTmp = cmdData.getBytes();
			System.arraycopy(bTmp, 0, sndBuf, 8, bTmp.length);
			
			
			
			// The length counts the command, the two zero bytes, the data and the two end bytes;
			// for "ABC" it is 2+2+3+2 = 9, stored high byte first at indexes 2 and 3.
			short packetLen = (short)(bTmp.length+6);
			for (i=0; i<2; i++)
				sndBuf[i+2] = (byte) (packetLen>>(8-(i*8)));
			
			

			// The end marker follows the data directly: with 3 data bytes packetLen is 9, so 0xFF
			// goes to index 11 and 0xEE to index 12.
			sndBuf[packetLen+2] = (byte) 0xFF;
			sndBuf[packetLen+3] = (byte) 0xEE;
			
			sendToSvr(sndBuf);
		}
		
	}
	
	/**
	 * Reads two bytes low byte first, with b[index] as the low byte and b[index+1] as the high
	 * byte, so bytes 0x34 0x12 give 0x1234; the mask keeps the low byte from sign-extending.
	 */
	public static short getShort(byte[] b, int index) {
        return (short) (((b[index + 1] << 8) | b[index] & 0xff));
    }
    
    /**
     * Swaps the two bytes of n by writing them high byte first and reading them back low byte
     * first, so 0x1234 becomes 0x3412.
     */
    public static short ntohs(short n) {
    	byte[] b = new byte[2];
    	b[1] = (byte) (n & 0xff);
    	b[0] = (byte) (n >> 8 & 0xff);
    	
    	return getShort(b, 0);
    }
    
    /**
     * Sends one packet, blocks for one reply and always posts the outcome to mHandler; it returns
     * true only when an exception was caught.
     */
    public boolean sendToSvr(byte[] buf) {
        boolean result = false;
        		
        // Connects to the host from MainActivity.cameraHost() on port 8866. The connect gives up
        // after 100 ms, and that failure lands in the catch.
        String serverIp = MainActivity.cameraHost();
    	int portNumber = 8866;
    	    	
    	
    	String sTmp = "";
    	byte[] bData = new byte[48];
		char[] cData = new char[48];
		
		short nTmp;
    	
    	Bundle bundle = new Bundle();
		Message msg = new Message();
		
    	Socket socket = new Socket();
    	try {

    		InetSocketAddress isa = new InetSocketAddress(serverIp, portNumber);
    		socket.connect(isa, 100);

    		
    		// DataInputStream reads big-endian, so readShort takes the first byte as the high
    		// byte.
    		DataOutputStream dout = new DataOutputStream(socket.getOutputStream());
    		DataInputStream dis = new DataInputStream(socket.getInputStream());

    		// send and receive packet
			dout.write(buf);
			
			// start receive TCP packet
			nTmp = dis.readShort();
			// ntohs swaps the bytes readShort gives, so this check passes when the reply starts
			// with 0xAA then 0x55; a reply that starts otherwise is read no further, and an empty
			// Bundle is posted.
			if (ntohs(nTmp) == 0x55AA) {	// header
				int i;
				// The length is swapped the same way, so it is taken low byte first. Like the
				// request's length, it counts 6 bytes besides the payload, which is why each
				// branch reads nLen-6 bytes.
				short nLen = ntohs(dis.readShort());	// length
				// The command is not swapped, so it is taken high byte first, as runThread wrote
				// it: bytes 0x00 0x02 give SET_IMAGE_SIZE.
				short nCmd = dis.readShort();	// cmd
				// Skips the two bytes after the command, which runThread sends as zeros.
				dis.readShort();
				
				// Each setting reply is read as text, one byte per char. It is reported as Failed
				// if it contains ERROR and as OK otherwise, which includes an empty payload when
				// nLen is 6.
				if (nCmd == SET_CAMERA_VIDEO) {
					for (i=0; i<(nLen-6); i++) {
						bData[i] = dis.readByte();
						cData[i] = (char)bData[i];
						sTmp = sTmp + cData[i];
					}
					cData[i] = 0;
					if (sTmp.indexOf("ERROR") != -1)
						sTmp = "Failed";
					else
						sTmp = "OK";
					bundle.putString("SET_CAMERA_VIDEO", sTmp);
				}
				else if (nCmd == SET_IMAGE_SIZE) {
					for (i=0; i<(nLen-6); i++) {
						bData[i] = dis.readByte();
						cData[i] = (char)bData[i];
						sTmp = sTmp + cData[i];
					}
					cData[i] = 0;
					if (sTmp.indexOf("ERROR") != -1)
						sTmp = "Failed";
					else
						sTmp = "OK";
					bundle.putString("SET_IMAGE_SIZE", sTmp);
				}
				else if (nCmd == SET_VIDEO_SIZE) {
					for (i=0; i<(nLen-6); i++) {
						bData[i] = dis.readByte();
						cData[i] = (char)bData[i];
						sTmp = sTmp + cData[i];
					}
					cData[i] = 0;
					if (sTmp.indexOf("ERROR") != -1)
						sTmp = "Failed";
					else
						sTmp = "OK";
					bundle.putString("SET_VIDEO_SIZE", sTmp);
				}
				else if (nCmd == SET_PIR_SENS) {
					for (i=0; i<(nLen-6); i++) {
						bData[i] = dis.readByte();
						cData[i] = (char)bData[i];
						sTmp = sTmp + cData[i];
					}
					cData[i] = 0;
					if (sTmp.indexOf("ERROR") != -1)
						sTmp = "Failed";
					else
						sTmp = "OK";
					bundle.putString("SET_PIR_SENS", sTmp);
				}
				else if (nCmd == SET_CAMERA_MODE) {
					for (i=0; i<(nLen-6); i++) {
						bData[i] = dis.readByte();
						cData[i] = (char)bData[i];
						sTmp = sTmp + cData[i];
					}
					cData[i] = 0;
					if (sTmp.indexOf("ERROR") != -1)
						sTmp = "Failed";
					else
						sTmp = "OK";
					bundle.putString("SET_CAMERA_MODE", sTmp);
				}
				else if (nCmd == SET_FORMAT_SD) {
					for (i=0; i<(nLen-6); i++) {
						bData[i] = dis.readByte();
						cData[i] = (char)bData[i];
						sTmp = sTmp + cData[i];
					}
					cData[i] = 0;
					if (sTmp.indexOf("ERROR") != -1)
						sTmp = "Failed";
					else
						sTmp = "OK";
					bundle.putString("SET_FORMAT_SD", sTmp);
				}
				else if(nCmd==GET_SDCARD_SPARE_CAPACITY)
				{
					// The capacity text is passed on exactly as the device sent it.
					for (i=0; i<(nLen-6); i++) {
						bData[i] = dis.readByte();
						cData[i] = (char)bData[i];
						sTmp = sTmp + cData[i];
					}
					cData[i] = 0;
					bundle.putString("SDCARD", sTmp);
				}
				else if(nCmd==GET_BATTERY_POWER){
					// Only the first payload byte is tested: '1' to '4' map to 100%, 60%, 20% and
					// 0%, and any other byte leaves the raw text in sTmp.
					for (i=0; i<(nLen-6); i++) {
						bData[i] = dis.readByte();
						cData[i] = (char)bData[i];
						sTmp = sTmp + cData[i];
					}
					
					bData[i]=0;
					
					 if(bData[0]=='1')
						 sTmp="100%";
					 else if(bData[0]=='2')
						 sTmp="60%";
					 else if(bData[0]=='3')
						 sTmp="20%";
					 else if(bData[0]=='4')
						 sTmp="0%";
					 bundle.putString("BATTERYPOWER", sTmp);
					 
					 
				}
				else {
					// Any other command code posts its raw text under the Result key.
					for (i=0; i<(nLen-6); i++) {
						bData[i] = dis.readByte();
						cData[i] = (char)bData[i];
						sTmp = sTmp + cData[i];
					}
					cData[i] = 0;
					bundle.putString("Result", sTmp);
				}
				
				// end Cmd
				dis.readShort();
				
			}

    		dout.close();
    		dis.close();
    		socket.close();
    		
    	}catch(Exception e) {
    		// Any failure, including a timeout, a refused connection or a reply cut short, is
    		// reported under Error. An exception without a message stores null, so getString
    		// returns null and no toast appears.
    		e.printStackTrace();
    		result = true;
    		bundle.putString("Error", e.getMessage());
    	}finally {
    		// On a failure too: closing the socket closes its streams.
    		try {
    			socket.close();
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
    	
		
		// The Bundle is empty when the header check failed, and the handler then shows nothing.
		msg.setData(bundle);
		mHandler.sendMessage(msg);
		
        return result;
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must exist before BTControl is made below, since the handler is passed to it and its
		// connect reports arrive through it.
		mHandler = new UIHandler();
		
		DataBase kodiakDB = new DataBase(getActivity());
		gConnected = false;
		// The stored record for this camera is read again by id, and that copy goes to BTControl.
		CameraObject c = kodiakDB.getCamera(_camera.id);
		
		// Cancelable, and UIHandler dismisses it on the first connect or disconnect report.
		gPd = ProgressDialog.show(getActivity(),"", "Connecting...Please Wait", false, true);
		
		gBt = new BTControl(getActivity(), mHandler, c);
		
		final IntentFilter pairingRequestFilter = new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		pairingRequestFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);

	}
    /**
     * Reads the SSID of the current Wi-Fi connection and accepts any name containing the word it
     * checks for; otherwise it shows a toast and returns false, so no packet is sent.
     */
    private boolean isOnWifi()
    {
		WifiManager wifiMgr = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE); 
    	WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
    	String name = wifiInfo.getSSID();
    	if (name.contains("Kodiak")) {
    		return true;
    	}
    	else {
    		Toast.makeText(getActivity(), "Please Connect To Kodiak Wifi", Toast.LENGTH_LONG).show();
			return false;
    	}
    	
    }
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		final View rootView = inflater.inflate(R.layout.fragment_camera_settings, container, false);
		
		btnCameraVideo = (Button) rootView.findViewById(R.id.btnCameraVideo);
		btnCameraMode = (Button) rootView.findViewById(R.id.btnCameraMode);
		btnImageSize = (Button) rootView.findViewById(R.id.btnImageSize);
		btnVideoSize = (Button) rootView.findViewById(R.id.btnVideoSize);
		btnPirSens = (Button) rootView.findViewById(R.id.btnPirSens);
		btnBack = (Button) rootView.findViewById(R.id.btnBack);
		btnSync = (Button) rootView.findViewById(R.id.btnSync);
		btnCameraOff = (Button) rootView.findViewById(R.id.btnCameraOff);
		btnCameraOn = (Button) rootView.findViewById(R.id.btnCameraOn);
		btnFormat = (Button) rootView.findViewById(R.id.btnFormat);
		
		rgCameraVideo = (RadioGroup) rootView.findViewById(R.id.rgCameraVideo);
		rgImageSize = (RadioGroup) rootView.findViewById(R.id.rgImageSize);
		rgVideoSize = (RadioGroup) rootView.findViewById(R.id.rgVideoSize);
		rgPirSens = (RadioGroup) rootView.findViewById(R.id.rgPirSens);
		rgCameraMode = (RadioGroup) rootView.findViewById(R.id.rgCameraMode);
		
		tvSDCardCap=(TextView) rootView.findViewById(R.id.tvSDCardCap);
		tvBatteryPower= (TextView) rootView.findViewById(R.id.tvBatteryPower);
		ibGetBatteryPower=(ImageButton) rootView.findViewById(R.id.ibGetBatteryPower);
		ibGetSDCardCap=(ImageButton)rootView.findViewById(R.id.ibGetSDCardCap);
		
		btnCameraOn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// gBt is null once the Bluetooth link has ended.
				if (gBt != null)
					gBt.TurnDeviceON();
				
				// Shown on the main thread; the scan thread dismisses it once a network is found
				// or the scan throws.
				final ProgressDialog proDia = new ProgressDialog(getActivity());
				proDia.setTitle("Searching Network");
				proDia.setMessage("Please Wait!");
				proDia.onStart();
				proDia.show();
				
				new Thread(){

					@Override
					public void run() {
						try {
							mWifiAdmin = new WifiAdmin(getActivity());
							mWifiList = mWifiAdmin.autoScan("Kodiak");
							
							
							// Scans once a second for up to 10000 tries and stops at the first
							// non-empty result.
							for (int i = 0; i < 10000; i++)
							{
								mWifiList = mWifiAdmin.autoScan("Kodiak");
								if (mWifiList == null || mWifiList.size()==0) 
								{
									// no wifi
									
								}else {
									// Runs only after a scan found a matching network, then the
									// loop ends.
									mWifiAdmin.autoConnect("Kodiak", "12345678", 3);
									
									proDia.dismiss();
									break;
								}
								try {
									Thread.sleep(1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							
						} catch (Exception e) {
							proDia.dismiss();
						}
					}															
				}.start();		
			}
		});
		
		btnCameraOff.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (gBt != null)
					gBt.TurnDeviceOFF();
			}
		});
		
		btnSync.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both page buttons go through the listener from MainActivity: Sync asks for page
				// 2 and Back for page 0.
				firstPageListener.onSwitchToNextFragment(2, null);
			}
			
		});
     
        btnBack.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
    			Toast.makeText(getActivity(), "Disconnecting Bluetooth Device", Toast.LENGTH_LONG).show();
                // Back ends the Bluetooth link before leaving, and setting gBt to null keeps the
                // power buttons from using the closed link.
                if (gBt != null)
                	gBt.disconnect();
                gBt = null;
                firstPageListener.onSwitchToNextFragment(0,null);
            }
        });
		
		btnCameraVideo.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				gCmd = SET_CAMERA_VIDEO;
    			// The checked button's label is sent as the data text, so the labels in the layout
    			// are the values the device receives.
    			RadioButton rbCameraVideo = (RadioButton) rootView.findViewById(rgCameraVideo.getCheckedRadioButtonId());
    			gCmdData = rbCameraVideo.getText().toString();
				sendSetCmd();
			}
		});
		
		btnImageSize.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				gCmd = SET_IMAGE_SIZE;
    			RadioButton rbImageSize = (RadioButton) rootView.findViewById(rgImageSize.getCheckedRadioButtonId());
    			gCmdData = rbImageSize.getText().toString();
				sendSetCmd();
			}
		});
		
		btnVideoSize.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				gCmd = SET_VIDEO_SIZE;
				RadioButton rbVideoSize = (RadioButton) rootView.findViewById(rgVideoSize.getCheckedRadioButtonId());
				gCmdData = rbVideoSize.getText().toString();
				sendSetCmd();
			}
		});

		btnPirSens.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				gCmd = SET_PIR_SENS;
    			RadioButton rbPirSens = (RadioButton) rootView.findViewById(rgPirSens.getCheckedRadioButtonId());
    			gCmdData = rbPirSens.getText().toString();
				sendSetCmd();
			}
		});
		
		btnCameraMode.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				gCmd = SET_CAMERA_MODE;
    			RadioButton rbCameraMode = (RadioButton) rootView.findViewById(rgCameraMode.getCheckedRadioButtonId());
    			// The Live choice is sent as Video; every other label is sent as shown.
    			if (rbCameraMode.getText().toString().equals("Live"))
    				gCmdData = "Video";
    			else
    				gCmdData = rbCameraMode.getText().toString();
				sendSetCmd();
			}
		});
		
		ibGetBatteryPower.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Queries send no data, so packetLen is 6 and the end bytes land at indexes 8 and
				// 9.
				gCmd = GET_BATTERY_POWER;
    			gCmdData = "";
				sendSetCmd();
			}
		});
		
		ibGetSDCardCap.setOnClickListener(new View.OnClickListener() {
            
 
            public void onClick(View v) {
            	gCmd = GET_SDCARD_SPARE_CAPACITY;
    			gCmdData = "";
				sendSetCmd();
            }
        });
	
	 
	
		btnFormat.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder wndConfirm=new AlertDialog.Builder(v.getContext());
				wndConfirm.setMessage("Are you sure you want to format SD Card?").setTitle("Confirm Window").
				setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// switch the camera to video mode before formatting
						gCmd = SET_CAMERA_MODE;
		    			gCmdData = "Video";
						sendSetCmd();
						try {
							// The two requests run on separate threads, so this 2-second pause on
							// the main thread gives the mode packet a head start before the format
							// thread starts.
							Thread.sleep(2000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						gCmd = SET_FORMAT_SD;
		    			gCmdData = "";
						sendSetCmd();
					
						
					}
				}).
				setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// User clicked Cancel button
					}
				}).show();
			}
		});

		return rootView;
	}
	
	/**
	 * Starts one worker thread per tap; taps are not queued or merged, so quick taps open several
	 * connections at once.
	 */
	public void sendSetCmd() {
		if (isOnWifi()){
			runThread t = new runThread();
			t.start();
		}
		
	}
	
	/**
	 * Messages from sendToSvr and from BTControl both arrive here. Every key is checked in turn,
	 * so one Bundle can cause several updates.
	 */
	private class UIHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// An answer that comes after Back has no page to be shown on.
			if (getActivity() == null)
				return;
			
			Bundle data = msg.getData();
			String sResult = data.getString("BT_CONNECTED");
			if (sResult != null) {
				gConnected = true;
				gPd.dismiss();

			}
			
			sResult = data.getString("BT_DISCONNECTED");
			if (sResult != null) {
				// A disconnect before any connect leaves gBt in place; in both cases the progress
				// dialog is closed.
				if (gConnected) {
					gBt = null;
					gConnected = false;
				}
				if (gPd != null) {
					gPd.dismiss();
				}
			}
			
			sResult = data.getString("SET_CAMERA_VIDEO");
			if (sResult != null) {
				Toast.makeText(getActivity(), "SET_CAMERA_VIDEO:" + sResult, Toast.LENGTH_LONG).show();
			}
			
			sResult = data.getString("SET_IMAGE_SIZE");
			if (sResult != null) {
				Toast.makeText(getActivity(), "SET_IMAGE_SIZE:" + sResult, Toast.LENGTH_LONG).show();
			}
			
			sResult = data.getString("SET_VIDEO_SIZE");
			if (sResult != null) {
				Toast.makeText(getActivity(), "SET_VIDEO_SIZE:" + sResult, Toast.LENGTH_LONG).show();
			}
			
			sResult = data.getString("SET_PIR_SENS");
			if (sResult != null) {
				Toast.makeText(getActivity(), "SET_PIR_SENS:" + sResult, Toast.LENGTH_LONG).show();
			}
			
			sResult = data.getString("SET_CAMERA_MODE");
			if (sResult != null) {
				Toast.makeText(getActivity(), "SET_CAMERA_MODE:" + sResult, Toast.LENGTH_LONG).show();
			}
			// The capacity is shown in a toast and kept in tvSDCardCap as sent.
			sResult=data.getString("SDCARD");
			if (sResult!=null){
				Toast.makeText(getActivity(),"SD CARD Capacity:" + sResult, Toast.LENGTH_LONG).show();
				 tvSDCardCap.setText(sResult);
			}
			sResult=data.getString("BATTERYPOWER");
			if (sResult!=null){
				Toast.makeText(getActivity(),"BATTERY POWER:" + sResult, Toast.LENGTH_LONG).show();
				
				
				// Only the four strings sendToSvr produces change the icon; raw battery text is
				// shown in the toast and leaves the icon as it was.
				if (sResult.equals("100%"))
					tvBatteryPower.setBackgroundResource(R.drawable.stat_sys_battery_100);
				else if (sResult.equals("60%"))
					tvBatteryPower.setBackgroundResource(R.drawable.stat_sys_battery_60);
				else if (sResult.equals("20%"))
					tvBatteryPower.setBackgroundResource(R.drawable.stat_sys_battery_20);
				else if (sResult.equals("0%"))
					tvBatteryPower.setBackgroundResource(R.drawable.stat_sys_battery_0);
				
			}
			sResult = data.getString("SET_FORMAT_SD");
			if (sResult != null) {
				Toast.makeText(getActivity(), "SET_FORMAT_SD:" + sResult, Toast.LENGTH_LONG).show();
			}
			// Present only when sendToSvr caught an exception that had a message.
			sResult = data.getString("Error");
			if (sResult != null) {
				Toast.makeText(getActivity(), "Error: " + sResult, Toast.LENGTH_LONG).show();
			}
		}
	}
	
}
