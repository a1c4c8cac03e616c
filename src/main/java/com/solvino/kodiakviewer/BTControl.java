/*
 * Holds one RFCOMM serial link to a camera's Bluetooth address and sends it the text commands ON
 * and OFF. mSocket is the only state the connect thread shares with callers. It is set once
 * connect succeeds and cleared when the link ends or disconnect() runs. Writes use whatever it
 * holds at that moment, so commands sent outside a live link are dropped without a word.
 */
package com.solvino.kodiakviewer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

/**
 * The Bluetooth serial link to a camera. It connects on its own thread and tells the handler
 * BT_CONNECTED once the link is up, and BT_DISCONNECTED when the camera can't be reached or the
 * link ends.
 */
public class BTControl {
	static final UUID SERIAL_PORT_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	static final String CMD_ON = "ON";
	static final String CMD_OFF = "OFF";

	private Handler mHandler;
	private CameraObject mCamera;
	private BluetoothSocket mSocket;

	public BTControl(Context context, Handler handler, CameraObject camera) {
		mHandler = handler;
		mCamera = camera;
		new Thread() {
			@Override
			public void run() {
				try {
					BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
					BluetoothSocket socket = adapter.getRemoteDevice(mCamera.address)
							.createRfcommSocketToServiceRecord(SERIAL_PORT_UUID);
					socket.connect();
					mSocket = socket;
					tell("BT_CONNECTED");
					// The link lasts until the camera or disconnect() ends it.
					InputStream in = socket.getInputStream();
					byte[] buf = new byte[256];
					while (in.read(buf) != -1) {
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				mSocket = null;
				tell("BT_DISCONNECTED");
			}
		}.start();
	}

	private void tell(String key) {
		Bundle bundle = new Bundle();
		// The event name is both key and value, and the message has no what code, so the bundle
		// alone tells the two events apart.
		bundle.putString(key, key);
		Message msg = new Message();
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}

	private void write(String command) {
		BluetoothSocket socket = mSocket;
		if (socket == null)
			return;
		try {
			// No terminator or framing is added: ON goes out as exactly two bytes and OFF as
			// three.
			socket.getOutputStream().write(command.getBytes());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void TurnDeviceON() {
		write(CMD_ON);
	}

	public void TurnDeviceOFF() {
		write(CMD_OFF);
	}

	public void disconnect() {
		BluetoothSocket socket = mSocket;
		// Cleared before closing so that writes stop at once; close() aborts the reader thread's
		// blocked read, so that thread still posts BT_DISCONNECTED.
		mSocket = null;
		if (socket == null)
			return;
		try {
			socket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
