/*
 * Calls the cashier page's JavaScript bridge on QueueActivity and checks what reaches the
 * printers, the voice player and the page. It covers orders printed to the checkout printer and to
 * the kitchen printer for their categories, and queue numbers called by voice. It also covers
 * scanned pay codes handed back to the page and the saved account passed to a page login call.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lanrador.checkoutpay.R;
import com.zbar.lib.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import processor.PrintExecutor;
import support.AppTestBase;
import util.LocalData;

public class CashierBridgeTest extends AppTestBase {

	/**
	 * In this order template, %s is the order number and %d is the first dish's category; the
	 * second dish is always category 3. totalPrice 2350 prints as 23.50.
	 */
	private static final String ORDER = "{\"serialNumberDesc\":\"021\",\"order_num\":\"%s\",\"tableName\":\"3号桌\","
			+ "\"paytypeCaption\":\"现金\",\"totalPrice\":2350,\"totalCount\":2,\"orderDetailList\":["
			+ "{\"dishName\":\"拍黄瓜\",\"number\":1,\"price\":850,\"categoryId\":%d},"
			+ "{\"dishName\":\"米饭\",\"number\":1,\"price\":100,\"categoryId\":3}]}";

	/**
	 * Logs in with both printers saved, then waits until the checkout printer (slot 0) and the
	 * kitchen printer named 凉菜 (slot 1) are connected.
	 */
	private QueueActivity loginWithPrinters() {
		LoginActivity loginActivity = startLogin();
		savePrinters();
		QueueActivity queue = login(loginActivity, "cashier", "123456");
		waitFor(() -> PrintExecutor.isConnected(0, null) && PrintExecutor.isConnected(1, "凉菜"));
		return queue;
	}

	@Test
	public void printMealOrderPrintsCheckoutAndKitchenPrintersOfItsCategories() throws Exception {
		QueueActivity queue = loginWithPrinters();
		// With the first dish in category 2, the order reaches both printers.
		js(queue, "printMealOrder", String.format(ORDER, "9001", 2));
		waitForPrinted("金额:23.50");
		waitFor(() -> kitchenPrinter.receivedText().contains("订单号:9001"));
		assertTrue(printer.receivedText().contains("示例餐厅"));
		assertTrue(printer.receivedText().contains("订单号:9001"));

		// category 3 sends its dishes to no printer: only the checkout printer prints
		js(queue, "printMealOrder", String.format(ORDER, "9002", 3));
		waitForPrinted("订单号:9002");
		// Printing to slot 1 sends only to the kitchen printer, so the checkout printer never sees
		// order 9003.
		js(queue, "printMealOrderByPrinter", String.format(ORDER, "9003", 2), 1);
		waitFor(() -> kitchenPrinter.receivedText().contains("订单号:9003"));
		assertFalse(kitchenPrinter.receivedText().contains("订单号:9002"));
		assertFalse(printer.receivedText().contains("订单号:9003"));
	}

	@Test
	public void callQueueCallsTheNumberByVoiceInTheQueueProduct() throws Exception {
		server.config.put("productType", "queue");
		QueueActivity queue = login(startLogin(), "cashier", "123456");
		// The number 27 is played digit by digit between the pre and last sounds. The digit 5 is
		// not in it and is never played.
		js(queue, "callQueue", "1", "27");
		waitFor(() -> played("pre") && played("2") && played("7") && played("last"));
		assertFalse(played("5"));
	}

	@Test
	public void scanPayHandsTheScannedCodeToThePageAndCancelShowsToast() throws Exception {
		QueueActivity queue = login(startLogin(), "cashier", "123456");
		js(queue, "scanPay", "2350");
		// scanPay starts the scanner for a result. The code typed there is handed to the page as
		// the argument of payOrderByScanner.
		Intent scan = shadowOf(queue).getNextStartedActivityForResult().intent;
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
		capture.getCodeField().setText("134567890123456789");
		capture.getConfirmButton().performClick();
		shadowOf(queue).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		assertEquals("javascript:payOrderByScanner(\"134567890123456789\")", lastUrl(queue));

		js(queue, "scanPay", "2350");
		scan = shadowOf(queue).getNextStartedActivityForResult().intent;
		// A cancelled scan with no data shows a toast instead of calling the page.
		shadowOf(queue).receiveResult(scan, Activity.RESULT_CANCELED, null);
		assertEquals("无法获取扫码结果", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void call4loginPassesSavedAccountToThePageAndMenuExits() throws Exception {
		QueueActivity queue = login(startLogin(), "cashier", "123456");
		js(queue, "call4login");
		idle();
		// The page login call carries the saved user name, the plain password, and the pay page
		// address ending with the current token.
		assertEquals("javascript:bridgeLogin(\"cashier\",\"123456\",\"https:\\/\\/dc.checkout.example\\/index.php?g=Retail&m=Checkout&a=payIndex&token="
				+ LocalData.getSystemConfig().getToken() + "\")", lastUrl(queue));

		// The exit menu item finishes both the cashier screen and the login screen.
		shadowOf(queue).clickMenuItem(R.id.item1);
		assertTrue(queue.isFinishing());
		assertTrue(LoginActivity.getInstance().isFinishing());
	}
}
