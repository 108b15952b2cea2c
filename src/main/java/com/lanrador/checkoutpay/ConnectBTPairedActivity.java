/*
 * Lists the paired Bluetooth devices and, when one is tapped, connects the printer slot selected
 * by PrintMainActivity.PRINT_INDEX to that device's address. The devices list and the adapter rows
 * are filled in the same order, so a list position maps directly to a device. While the screen
 * exists, a ConnectHandler is registered with PrintExecutor to receive connection states; it
 * closes the progress dialog and, on success, saves the address for the slot. connectBt and
 * ConnectHandler are package visible, and SearchBTActivity reuses both for discovered devices.
 */
package com.lanrador.checkoutpay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.mivevio.helper.printer.PrintService;

import domain.PrintConfig;
import domain.PrintConnectParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import processor.PrintExecutor;

/**
 * 已配对的蓝牙打印机：点击一台即连接，连接成功后保存到 PrintMainActivity.PRINT_INDEX 所指的打印机
 */
public class ConnectBTPairedActivity extends Activity implements AdapterView.OnItemClickListener {

	/**
	 * Kept parallel to the adapter rows, so the position passed to onItemClick indexes the
	 * matching device.
	 */
	private final List<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_connectbtpaired);

		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (BluetoothDevice device : BluetoothAdapter.getDefaultAdapter().getBondedDevices()) {
			devices.add(device);
			Map<String, String> row = new HashMap<String, String>();
			row.put("name", device.getName());
			row.put("mac", device.getAddress());
			rows.add(row);
		}
		ListView listView = (ListView) findViewById(R.id.listViewSettingConnect);
		listView.setAdapter(new SimpleAdapter(this, rows, R.layout.list_item_printernameandmac, new String[] { "name", "mac" },
				new int[] { R.id.tvListItemPrinterName, R.id.tvListItemPrinterMac }));
		listView.setOnItemClickListener(this);

		dialog = new ProgressDialog(this);
		// This handler receives connection state messages for this screen's dialog; onDestroy
		// replaces it with null.
		PrintExecutor.putIntfTargetHandle(new ConnectHandler(dialog));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the handler set in onCreate, so PrintExecutor no longer holds the one bound to
		// this screen's dialog.
		PrintExecutor.putIntfTargetHandle(null);
		dialog.dismiss();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		connectBt(dialog, devices.get(position).getAddress());
	}

	/**
	 * 与 NetConnectActivity 相同：名称、类型和字体取自保存的打印机，连接方式为蓝牙
	 */
	static void connectBt(ProgressDialog dialog, String address) {
		dialog.setMessage("正在连接 " + address);
		dialog.setIndeterminate(true);
		// Not cancellable, so the dialog stays until ConnectHandler receives a failed or connected
		// state.
		dialog.setCancelable(false);
		dialog.show();

		PrintConnectParam printConnectParamTmp;
		// Slot 0 is the checkout printer, loaded from PrintConfig; any other index takes the
		// printer PrinterListActivity is currently connecting.
		if (PrintMainActivity.PRINT_INDEX == 0) {
			printConnectParamTmp = PrintConfig.loadCheckoutPrinter();
		} else {
			printConnectParamTmp = PrinterListActivity.getInstance().getConnecingPrinter();
		}
		// A new parameter object carries the slot index, the Bluetooth connect type and the chosen
		// address; only name, printer type and dish font are copied from the existing printer.
		PrintConnectParam printConnectParam = new PrintConnectParam();
		printConnectParam.setPrintIndex(PrintMainActivity.PRINT_INDEX);
		printConnectParam.setPrintConnectType(PrintConfig.PRINT_CONNECT_TYPE_BT);
		printConnectParam.setBtAddress(address);
		printConnectParam.setPrinterName(printConnectParamTmp.getPrinterName());
		printConnectParam.setPrinterType(printConnectParamTmp.getPrinterType());
		printConnectParam.setDishFont(printConnectParamTmp.getDishFont());
		PrintExecutor.connectPrinter(printConnectParam);
	}

	/**
	 * 连接失败，关闭对话框；连接成功，关闭对话框并保存地址
	 */
	static class ConnectHandler extends Handler {
		private final ProgressDialog dialog;

		ConnectHandler(ProgressDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void handleMessage(Message msg) {
			// Only failed and connected states close the dialog; connecting and lost leave it
			// open. savePrintAddress reads PRINT_INDEX when the message arrives, not when
			// connectBt was called.
			switch (msg.what) {
			case PrintService.STATE_FAILED:
				dialog.cancel();
				break;
			case PrintService.STATE_CONNECTED:
				dialog.cancel();
				PrintExecutor.savePrintAddress(PrintMainActivity.PRINT_INDEX);
				break;
			default:
				break;
			}
		}
	}
}
