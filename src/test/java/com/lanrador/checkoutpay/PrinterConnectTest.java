/*
 * Exercises the printer connection screens under Robolectric: typing a network address, picking a
 * paired Bluetooth device and picking a discovered one, then checking what PrintConfig stores. Bad
 * addresses are refused by toast before any dialog opens. A good address shows a dialog while
 * connecting and is saved to the checkout printer, or to a kitchen printer when slot 1 and a row
 * were picked first. A refused connection saves nothing. startLogin runs first so stored settings
 * are loaded.
 */
package com.lanrador.checkoutpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import domain.PrintConfig;
import domain.PrintConnectParam;

import java.util.Collections;

import main.QueueActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import processor.PrintExecutor;
import support.AppTestBase;

public class PrinterConnectTest extends AppTestBase {

	/**
	 * Opens the network screen, fills in the address and port, and presses save. It returns the
	 * screen so tests can check what followed.
	 */
	private NetConnectActivity connectNet(String ip, String port) {
		NetConnectActivity activity = Robolectric.buildActivity(NetConnectActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.editIp)).setText(ip);
		((EditText) activity.findViewById(R.id.editPort)).setText(port);
		activity.findViewById(R.id.btnNetConfigSave).performClick();
		return activity;
	}

	@Test
	public void badIpOrPortIsRefusedWithItsToast() {
		startLogin();
		// This address has only three octets, so the IP check fails and its toast shows.
		connectNet("192.168.1", "9100");
		assertEquals("ip地址格式错误", ShadowToast.getTextOfLatestToast());
		// A valid address with a non-numeric port gets the port toast instead.
		connectNet("127.0.0.1", "91a");
		assertEquals("端口设置错误", ShadowToast.getTextOfLatestToast());
		// Neither refusal opened the connecting dialog.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void goodAddressConnectsAndIsSavedToCheckoutPrinterKeepingItsSettings() {
		startLogin();
		PrintConnectParam checkout = new PrintConnectParam();
		checkout.setMoreTopPrintLines(2);
		// The checkout printer is stored first with two extra top lines, to show that connecting
		// replaces only its address fields.
		PrintConfig.saveCheckoutPrinter(checkout);
		savePrintersKitchenOnly();

		connectNet("127.0.0.1", "9100");
		// The connecting dialog closes when the attempt ends, so the saved settings are read only
		// after that.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		PrintConnectParam saved = PrintConfig.loadCheckoutPrinter();
		assertEquals("net", saved.getPrintConnectType());
		assertEquals("127.0.0.1", saved.getIp());
		assertEquals("9100", saved.getPort());
		// Saving gives the checkout printer this name, and the top-line setting stored earlier
		// survives.
		assertEquals("收银台", saved.getPrinterName());
		assertEquals(2, saved.getMoreTopPrintLines());
	}

	/**
	 * Stores a single kitchen printer named 凉菜 with three extra top lines and no address.
	 */
	private static void savePrintersKitchenOnly() {
		PrintConnectParam kitchen = new PrintConnectParam();
		kitchen.setPrinterName("凉菜");
		kitchen.setMoreTopPrintLines(3);
		PrintConfig.saveKetchenPrinter(Collections.singletonList(kitchen));
	}

	@Test
	public void goodAddressIsSavedToPickedKitchenPrinter() throws Exception {
		startLogin();
		savePrintersKitchenOnly();
		PrinterListActivity list = Robolectric.buildActivity(PrinterListActivity.class).setup().get();
		// Picking kitchen row 0 and then slot 1 routes the next network save to that kitchen
		// printer.
		js(list, "setting", "0");
		PrintMainActivity.PRINT_INDEX = 1;

		connectNet("127.0.0.1", "9101");
		waitFor(() -> "9101".equals(PrintConfig.loadKetchenPrinter().get(0).getPort()));
		// The checkout printer is left without a connection type.
		assertNull(PrintConfig.loadCheckoutPrinter().getPrintConnectType());

		// a choice made afterwards keeps the stored address, and a new login connects the printer
		PrintConfigActivity settings = Robolectric.buildActivity(PrintConfigActivity.class).setup().get();
		choose(settings, R.id.btnPrintRepeat, 0);
		PrintConnectParam stored = PrintConfig.loadKetchenPrinter().get(0);
		assertEquals("net 127.0.0.1 9101 true", stored.getPrintConnectType() + " " + stored.getIp() + " " + stored.getPort() + " " + stored.isPrintRepeat());
		QueueActivity queue = login(startLogin(), "cashier", "123456");
		// A fresh start and login connects the kitchen printer from its stored address.
		waitFor(() -> PrintExecutor.isConnected(1, "凉菜"));
		js(queue, "printMealOrderByPrinter", "{\"order_num\":\"78\",\"orderDetailList\":[{\"dishName\":\"拍黄瓜\",\"number\":1,\"categoryId\":2}]}", 1);
		// Splitting on the order number with limit -1 gives three parts only when it appears
		// twice. That means one copy per print, because the repeat option is on.
		waitFor(() -> kitchenPrinter.receivedText().split("订单号:78", -1).length == 3);
	}

	@Test
	public void refusedConnectClosesDialogAndSavesNothing() {
		startLogin();
		// No connection is accepted on port 9109 here, so the attempt fails with a toast naming
		// the printer.
		connectNet("127.0.0.1", "9109");
		waitForToast("打印机:收银台连接失败");
		// Runs the pending main-looper work so the dialog is dismissed before it is checked.
		idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(PrintConfig.loadCheckoutPrinter().getPrintConnectType());
	}

	@Test
	public void pairedBluetoothPrinterConnectsAsBt() {
		startLogin();
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		BluetoothDevice paired = adapter.getRemoteDevice("00:11:22:33:44:55");
		// Registering the device as bonded makes it the only row the paired screen lists.
		shadowOf(adapter).setBondedDevices(Collections.singleton(paired));
		ConnectBTPairedActivity pairedScreen = Robolectric.buildActivity(ConnectBTPairedActivity.class).setup().get();
		ListView rows = (ListView) pairedScreen.findViewById(R.id.listViewSettingConnect);
		// Robolectric builds list rows only on request. Clicking row 0 then connects that device.
		shadowOf(rows).populateItems();
		shadowOf(rows).performItemClick(0);
		waitFor(() -> "00:11:22:33:44:55".equals(PrintConfig.loadCheckoutPrinter().getBtAddress()));
		assertEquals("bt", PrintConfig.loadCheckoutPrinter().getPrintConnectType());
	}

	// Robolectric's Bluetooth shadow keeps one socket a test, so the found printer has a test of its own
	@Test
	public void foundBluetoothPrinterConnectsAsBt() {
		startLogin();
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		SearchBTActivity search = Robolectric.buildActivity(SearchBTActivity.class).setup().get();
		search.findViewById(R.id.buttonSearch).performClick();
		// Simulates discovery finding a device. The idle call below delivers the broadcast, so the
		// screen adds a row for the device.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
				.putExtra(BluetoothDevice.EXTRA_DEVICE, adapter.getRemoteDevice("66:77:88:99:AA:BB")));
		idle();
		((LinearLayout) search.findViewById(R.id.linearlayoutdevices)).getChildAt(0).performClick();
		waitFor(() -> "66:77:88:99:AA:BB".equals(PrintConfig.loadCheckoutPrinter().getBtAddress()));
		assertEquals("bt", PrintConfig.loadCheckoutPrinter().getPrintConnectType());
		waitFor(() -> PrintExecutor.isConnected(0, null));
	}
}
