/*
 * Opens a Bluetooth printer link: cancels discovery, then connects an RFCOMM socket to the device
 * with the serial port profile UUID on the background thread started by PrintService.connect. On
 * success the socket and its streams go to connected; on failure the socket is closed and the
 * exception rethrown, so connect reports STATE_FAILED.
 */
package com.mivevio.helper.printer.bt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;

import com.mivevio.helper.printer.PrintService;

import java.io.IOException;
import java.util.UUID;

/**
 * 蓝牙打印机：RFCOMM串口连接到已配对的设备
 */
public class BtService extends PrintService {
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	public BtService(Context context, Handler mainHandler, Handler handler) {
		super(mainHandler);
	}

	@Override
	protected void open(String address, String unused) throws IOException {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// Discovery is cancelled first because an ongoing discovery slows Bluetooth connections.
		adapter.cancelDiscovery();
		BluetoothSocket socket = adapter.getRemoteDevice(address).createRfcommSocketToServiceRecord(SPP_UUID);
		try {
			socket.connect();
		} catch (IOException e) {
			socket.close();
			throw e;
		}
		connected(socket, socket.getInputStream(), socket.getOutputStream());
	}
}
