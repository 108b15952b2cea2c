package com.lanrador.checkoutpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import constant.PrinterTypeEnum;

import domain.PrintConfig;
import domain.PrintConnectParam;

import java.util.Arrays;

import main.QueueActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import processor.PrintExecutor;
import support.AppTestBase;

public class PrintSettingsTest extends AppTestBase {

	@Test
	public void printTestSendsSampleToConnectedPrinterOrPrompts() {
		startLogin();
		PrintMainActivity main = Robolectric.buildActivity(PrintMainActivity.class).setup().get();
		main.findViewById(R.id.printTest).performClick();
		waitForToast("请连接收银台打印机");

		savePrinters();
		PrintExecutor.connectPrinter(PrintConfig.loadCheckoutPrinter());
		waitFor(() -> PrintExecutor.isConnected(0, null));
		main.findViewById(R.id.printTest).performClick();
		waitForPrinted("欢迎光临!");
		assertTrue(printer.receivedText().contains("智慧自助点餐厅"));
		assertTrue(printer.receivedText().contains("订单号:1709012832"));
		assertTrue(printer.receivedText().contains("金额:166.50"));
	}

	private static boolean endsWith(byte[] bytes, byte[] tail) {
		return bytes.length >= tail.length && Arrays.equals(tail, Arrays.copyOfRange(bytes, bytes.length - tail.length, bytes.length));
	}

	@Test
	public void choicesAreStoredAndShapeTheNextPrint() throws Exception {
		startLogin();
		savePrinters();
		PrintConfigActivity config = Robolectric.buildActivity(PrintConfigActivity.class).setup().get();
		choose(config, R.id.btPrintFuc, 1);
		assertFalse(PrintConfig.loadCheckoutPrinter().isPrintEnabled());
		choose(config, R.id.btPrintFuc, 0);
		choose(config, R.id.btPrinterType, 1);
		choose(config, R.id.btTopPrintLines, 2);
		choose(config, R.id.btBottomPrintLines, 0);
		choose(config, R.id.btnPrintRepeat, 0);
		PrintConnectParam saved = PrintConfig.loadCheckoutPrinter();
		assertEquals(PrinterTypeEnum.typeHuaxin80.getType(), saved.getPrinterType());
		assertEquals(2, saved.getMoreTopPrintLines());
		assertEquals(-1, saved.getMoreButtomPrintLines());
		assertTrue(saved.isPrintEnabled() && saved.isPrintRepeat());
		assertEquals("127.0.0.1", saved.getIp());

		QueueActivity queue = login(main.LoginActivity.getInstance(), "cashier", "123456");
		waitFor(() -> PrintExecutor.isConnected(0, null));
		waitFor(() -> printer.received().length == 2);
		printer.clear();
		js(queue, "printMealOrder", "{\"order_num\":\"77\",\"totalPrice\":100,\"orderDetailList\":[]}");
		// two copies, each ending one line short after the paper advance, then the 80 mm cut
		byte[] tail = { 0x1B, 0x4A, 0x18, 0x1B, 0x4A, (byte) 0x90, 0x1D, 0x56, 0x00 };
		waitFor(() -> printer.receivedText().split("订单号:77", -1).length == 3 && endsWith(printer.received(), tail));
		String printed = printer.receivedText();
		assertTrue(printed.startsWith("\n\n\u001Ba\u0001"));
		assertTrue(printed.contains("************************************************\n"));
	}

	@Test
	public void everyDishChoiceShowsOnlyForKitchenPrinters() throws Exception {
		startLogin();
		savePrinters();
		PrintConfigActivity checkout = Robolectric.buildActivity(PrintConfigActivity.class).setup().get();
		assertFalse(checkout.findViewById(R.id.layoutEveryDishPrint).isShown());

		PrinterListActivity list = Robolectric.buildActivity(PrinterListActivity.class).setup().get();
		js(list, "setting", "0");
		PrintMainActivity.PRINT_INDEX = 1;
		PrintConfigActivity kitchen = Robolectric.buildActivity(PrintConfigActivity.class).setup().get();
		assertTrue(kitchen.findViewById(R.id.layoutEveryDishPrint).isShown());
		choose(kitchen, R.id.btnEveryDishPrint, 0);
		assertTrue(PrintConfig.loadKetchenPrinter().get(0).isEveryDishPrint());
		assertFalse(PrintConfig.loadCheckoutPrinter().isEveryDishPrint());
	}

	@Test
	public void kitchenPrinterListAddsRenamesRefusesDuplicatesDeletesAndOpensSettings() throws Exception {
		startLogin();
		PrinterListActivity list = Robolectric.buildActivity(PrinterListActivity.class).setup().get();
		assertTrue(JSON.parseObject((String) js(list, "savePrinter", "{\"rowIndex\":\"\",\"printerName\":\"热菜\"}")).getBooleanValue("success"));
		assertTrue(JSON.parseObject((String) js(list, "savePrinter", "{\"rowIndex\":\"\",\"printerName\":\"凉菜\"}")).getBooleanValue("success"));
		String refused = (String) js(list, "savePrinter", "{\"rowIndex\":\"\",\"printerName\":\"凉菜\"}");
		assertEquals("此名称已经存在", JSON.parseObject(refused).getString("message"));
		refused = (String) js(list, "savePrinter", "{\"rowIndex\":\"0\",\"printerName\":\"凉菜\"}");
		assertFalse(JSON.parseObject(refused).getBooleanValue("success"));
		js(list, "savePrinter", "{\"rowIndex\":\"0\",\"printerName\":\"热菜档口\"}");
		js(list, "delPrinter", "1");

		JSONArray printers = JSON.parseArray((String) js(list, "queryPrinterList"));
		assertEquals(1, printers.size());
		assertEquals("热菜档口", printers.getJSONObject(0).getString("printerName"));
		assertEquals("热菜档口", PrintConfig.loadKetchenPrinter().get(0).getPrinterName());

		js(list, "setting", "0");
		assertEquals(PrintMainActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		assertEquals("热菜档口", list.getConnecingPrinter().getPrinterName());
	}
}
