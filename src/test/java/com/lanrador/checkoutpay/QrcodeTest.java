/*
 * Checks the queue product's QR code screen. It covers generating codes in the background,
 * refusing a clear while that runs, clearing the stored images, and how the codes appear on
 * receipts. Each image is found in the printer's received bytes by its ESC/POS raster header and
 * compared byte by byte.
 */
package com.lanrador.checkoutpay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.EditText;

import java.util.Arrays;

import main.QueueActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import processor.ImgProcessor;
import processor.PrintExecutor;
import support.AppTestBase;
import util.LocalData;

public class QrcodeTest extends AppTestBase {

	/**
	 * ESC/POS GS v 0 in normal mode, the command that carries a raster image.
	 */
	private static final byte[] RASTER = { 0x1D, 0x76, 0x30, 0x00 };

	/** The first ESC/POS raster image the printer received after the given offset. */
	private static byte[] printedImage(byte[] bytes) {
		// The bound keeps the four command bytes and the four size bytes inside the array. If
		// nothing matches, the method returns null.
		for (int i = 0; i + 8 < bytes.length; i++) {
			if (Arrays.equals(RASTER, Arrays.copyOfRange(bytes, i, i + 4))) {
				// The four bytes after the command are width in bytes and height in dots, low byte
				// first. For example, 45,0,104,1 gives 45 × 360 = 16200 image bytes.
				int size = ((bytes[i + 4] & 0xFF) + (bytes[i + 5] & 0xFF) * 256) * ((bytes[i + 6] & 0xFF) + (bytes[i + 7] & 0xFF) * 256);
				return Arrays.copyOfRange(bytes, i + 8, i + 8 + size);
			}
		}
		return null;
	}

	private static byte[] printSerial(QueueActivity queue, String serial) throws Exception {
		// Clearing first means the search sees only this receipt's bytes. The wait on its order
		// number makes sure it has arrived.
		printer.clear();
		js(queue, "printMealOrderByPrinter", "{\"serialNumberDesc\":\"" + serial + "\",\"order_num\":\"Q" + serial + "\"}", 0);
		waitForPrinted("订单号:Q" + serial);
		return printedImage(printer.received());
	}

	@Test
	public void generatesCodesOnBackgroundRefusesSecondPressClearsAndPrintsThemOnQueueReceipts() throws Exception {
		server.config.put("productType", "queue");
		startLogin();
		savePrinters();
		QueueActivity queue = login(main.LoginActivity.getInstance(), "cashier", "123456");
		QrcodeActivity qrcode = Robolectric.buildActivity(QrcodeActivity.class).setup().get();
		qrcode.findViewById(R.id.btnQrcodeClear).performClick();
		assertEquals("清除成功", ShadowToast.getTextOfLatestToast());

		// With 40 codes requested, the clear below is pressed while generation is still running,
		// and code 39 exists afterwards.
		server.config.put("maxQueueQrcodeNum", "40");
		qrcode.findViewById(R.id.btnQrcodeGenerate).performClick();
		waitFor(ImgProcessor::isGenerateQrcodeWorking);
		qrcode.findViewById(R.id.btnQrcodeClear).performClick();
		assertEquals("正在生成二维码，不能重复点击", ShadowToast.getTextOfLatestToast());
		waitFor(() -> !ImgProcessor.isGenerateQrcodeWorking());
		server.config.put("maxQueueQrcodeNum", "3");
		idle();
		String log = ((EditText) qrcode.findViewById(R.id.edtQrcodeMsg)).getText().toString();
		assertTrue(log.contains("二维码:号码是0已经生成\n二维码:号码是1已经生成\n"));
		assertTrue(log.endsWith("执行成功，已可打印二维码\n"));
		Bitmap code = BitmapFactory.decodeFile(ImgProcessor.getQrcodePath("39").getPath());
		// Each stored code image is 360 pixels wide.
		assertEquals(360, code.getWidth());

		waitFor(() -> PrintExecutor.isConnected(0, null));
		byte[] zero = printSerial(queue, "000");
		byte[] two = printSerial(queue, "002");
		assertNotNull(zero);
		assertFalse(Arrays.equals(zero, two));
		// a number without its own code prints number 0's
		assertArrayEquals(zero, printSerial(queue, "041"));

		qrcode.findViewById(R.id.btnQrcodeClear).performClick();
		// After clearing, no code file remains and a receipt carries no image.
		assertNull(ImgProcessor.getQrcodePath("0"));
		assertNull(printSerial(queue, "002"));

		// a stored token the server no longer takes: the run ends with its failures counted
		LocalData.getSystemConfig().setToken("expired");
		LocalData.saveConfigProperty("token", "expired");
		qrcode.findViewById(R.id.btnQrcodeGenerate).performClick();
		// The wait ends only when generation has stopped and the log's last line reports the
		// failure count.
		waitFor(() -> !ImgProcessor.isGenerateQrcodeWorking()
				&& ((EditText) qrcode.findViewById(R.id.edtQrcodeMsg)).getText().toString().endsWith("总共有2个二维码失败，请继续生成\n"));
	}
}
