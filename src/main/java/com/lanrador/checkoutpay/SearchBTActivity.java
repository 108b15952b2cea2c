/*
 * Runs Bluetooth discovery on demand and adds one button per found device; tapping a button
 * connects through ConnectBTPairedActivity.connectBt, with the same dialog and ConnectHandler flow
 * as the paired list. A broadcast receiver registered in onCreate handles found-device events and
 * the discovery-finished event, which hides the progress bar. onDestroy unregisters the receiver,
 * cancels discovery and clears the handler.
 */
package com.lanrador.checkoutpay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import processor.PrintExecutor;

/**
 * 搜索蓝牙打印机：每找到一台显示一个按钮，点击即连接
 */
public class SearchBTActivity extends Activity {

	private ProgressBar progressBarSearchStatus;
	private LinearLayout linearlayoutdevices;
	private ProgressDialog dialog;

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
				// Final so the click listener below can capture it; each button connects to its
				// own device's address.
				final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				Button button = new Button(SearchBTActivity.this);
				button.setText(device.getName() + "\n" + device.getAddress());
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Uses this activity's dialog, which the ConnectHandler registered in
						// onCreate closes.
						ConnectBTPairedActivity.connectBt(dialog, device.getAddress());
					}
				});
				linearlayoutdevices.addView(button);
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction())) {
				progressBarSearchStatus.setVisibility(View.GONE);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchbt);
		progressBarSearchStatus = (ProgressBar) findViewById(R.id.progressBarSearchStatus);
		linearlayoutdevices = (LinearLayout) findViewById(R.id.linearlayoutdevices);
		findViewById(R.id.buttonSearch).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removes buttons from an earlier search; the progress bar stays visible until the
				// discovery-finished broadcast arrives.
				linearlayoutdevices.removeAllViews();
				progressBarSearchStatus.setVisibility(View.VISIBLE);
				BluetoothAdapter.getDefaultAdapter().startDiscovery();
			}
		});

		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		registerReceiver(receiver, filter);

		dialog = new ProgressDialog(this);
		PrintExecutor.putIntfTargetHandle(new ConnectBTPairedActivity.ConnectHandler(dialog));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		// Discovery runs on the adapter rather than on this activity, so it is cancelled
		// explicitly here.
		BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
		PrintExecutor.putIntfTargetHandle(null);
		dialog.dismiss();
	}
}
