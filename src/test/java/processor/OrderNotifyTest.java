/*
 * Follows what the test server pushes after login to what the cashier page, the printer and the
 * sound player receive. It covers new shop orders, takeaway orders, staff orders, calls for a
 * waiter, and table status and reset notices. Page calls are checked as the last javascript: URL
 * loaded into QueueActivity, with message text escaped as JavaScript.
 */
package processor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import main.LoginActivity;
import main.QueueActivity;

import org.apache.commons.lang.StringEscapeUtils;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import support.AppTestBase;
import util.LocalData;

public class OrderNotifyTest extends AppTestBase {

	/**
	 * In this order template, the first %s is the type and the second is the message. The dishes
	 * total 2×850 + 3×100 = 2000, which prints as 20.00.
	 */
	private static final String ORDER = "{\"type\":\"%s\",\"tableId\":5,\"tableName\":\"5号桌\",\"message\":\"%s\","
			+ "\"paytypeCaption\":\"微信\",\"needPrint\":true,\"orderDetailList\":["
			+ "{\"dishName\":\"拍黄瓜\",\"number\":2,\"price\":850,\"categoryId\":2},"
			+ "{\"dishName\":\"米饭\",\"number\":3,\"price\":100,\"categoryId\":1}]}";

	/** A later start: the voice library was downloaded before, so the notify sounds are prepared. */
	private QueueActivity loginAfterSoundDownload() {
		// The first start stores the printers. Marking soundPrepair and starting again lets the
		// login find the sounds already prepared.
		startLogin();
		savePrinters();
		LocalData.saveConfigProperty("soundPrepair", "true");
		LoginActivity loginActivity = startLogin();
		QueueActivity queue = login(loginActivity, "cashier", "123456");
		waitFor(() -> PrintExecutor.isConnected(0, null));
		return queue;
	}

	/** The page receives messages escaped as JavaScript. */
	private static String js(String message) {
		return StringEscapeUtils.escapeJavaScript(message);
	}

	@Test
	public void firstLoginDownloadsVoiceLibraryAndNewOrderIsPrintedAnnouncedAndSounded() {
		LoginActivity loginActivity = startLogin();
		savePrinters();
		QueueActivity queue = login(loginActivity, "cashier", "123456");
		waitForToast("下载语音库完成");
		assertTrue(LocalData.getSystemConfig().isSoundPrepair());
		waitFor(() -> PrintExecutor.isConnected(0, null));
		// Toasts are counted before the order so the end can show that handling it added none.
		int toasts = ShadowToast.shownToastCount();
		int orderId = server.placeOrder(JSON.parseObject(String.format(ORDER, "shop", "5号桌下单了")));

		waitFor(() -> ("javascript:addNotify('5','" + orderId + "','be_confirm','" + js("5号桌下单了") + "')").equals(lastUrl(queue)));
		waitForPrinted("金额:20.00");
		assertTrue(printer.receivedText().contains("支付方式:微信"));
		// The printed order number is 1700000000 plus the id the server returned.
		assertTrue(printer.receivedText().contains("订单号:" + (1700000000 + orderId)));
		waitFor(() -> played("confirm_order"));
		idle();
		assertEquals(toasts, ShadowToast.shownToastCount());
	}

	@Test
	public void takeawayOrderGoesToTodoListAndStaffOrderToTheStaff() {
		QueueActivity queue = loginAfterSoundDownload();
		server.placeOrder(JSON.parseObject(String.format(ORDER, "takeaway", "新外卖订单")));
		waitFor(() -> ("javascript:notifyMessage4todo('takeaway','" + js("新外卖订单") + "')").equals(lastUrl(queue)));
		waitForPrinted("外卖订单");
		waitFor(() -> played("confirm_order"));

		// With a staff id and an empty message, the page gets status eat and a message built from
		// the staff name and the table.
		JSONObject staffOrder = JSON.parseObject(String.format(ORDER, "shop", ""));
		staffOrder.put("staffId", "7");
		staffOrder.put("staffName", "李四");
		int orderId = server.placeOrder(staffOrder);
		waitFor(() -> ("javascript:addNotify('5','" + orderId + "','eat','" + js("点菜员李四在5号桌下了订单") + "')").equals(lastUrl(queue)));
	}

	@Test
	public void callWaiterMessageReachesPageAndPlaysItsSound() {
		QueueActivity queue = loginAfterSoundDownload();
		server.pushNotify(JSON.parseObject("{\"busiType\":\"message\",\"tableId\":3,\"messageType\":\"callWaitor\",\"message\":\"3号桌呼叫服务员\"}"));
		waitFor(() -> ("javascript:notifyMessage('3','callWaitor','" + js("3号桌呼叫服务员") + "')").equals(lastUrl(queue)));
		waitFor(() -> played("call_waitor"));
		// Only the waiter sound plays, not the new-order sound.
		assertTrue(!played("confirm_order"));
	}

	@Test
	public void menuingAndResetMealReachThePage() {
		QueueActivity queue = login(startLogin(), "cashier", "123456");
		JSONObject menuing = new JSONObject();
		menuing.put("busiType", "menuing");
		menuing.put("tableId", 4);
		server.pushNotify(menuing);
		// A menuing notice for table 4 reaches the page as setTargetTableStatusMenu, and
		// reset_meal reaches it as resetMeal.
		waitFor(() -> "javascript:setTargetTableStatusMenu('4')".equals(lastUrl(queue)));
		server.pushNotify(JSON.parseObject("{\"busiType\":\"reset_meal\"}"));
		waitFor(() -> "javascript:resetMeal()".equals(lastUrl(queue)));
	}
}
