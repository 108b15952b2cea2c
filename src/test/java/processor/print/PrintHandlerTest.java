package processor.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mivevio.helper.printer.PrintService;

import domain.PrintConfig;

import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import processor.PrintExecutor;
import support.AppTestBase;

public class PrintHandlerTest extends AppTestBase {

	/** Returns once the printer stand-in holds the connection too. */
	private int connectCheckoutPrinter() {
		startLogin();
		savePrinters();
		int accepted = printer.acceptedCount();
		PrintExecutor.connectPrinter(PrintConfig.loadCheckoutPrinter());
		waitFor(() -> PrintExecutor.isConnected(0, null) && printer.acceptedCount() > accepted);
		return printer.acceptedCount();
	}

	@Test
	public void lostConnectionStartsReconnect() throws Exception {
		int accepted = connectCheckoutPrinter();
		// no reconnect within 30 s of the last connect
		PrintExecutor.getPrinterWrap(0, null).getPrintConnectParam().setHandleConnectTime(new Date(System.currentTimeMillis() - 60000));
		printer.dropConnections();
		waitForToast("收银台开始重连");
		assertFalse(PrintExecutor.isConnected(0, null));
		assertTrue(ShadowToast.showedToast("打印机:收银台断开连接"));
		waitFor(() -> PrintExecutor.isConnected(0, null));
		assertEquals(accepted + 1, printer.acceptedCount());
	}

	@Test
	public void statusBytesShowTheirMessage() throws Exception {
		connectCheckoutPrinter();
		printer.send(new byte[] { 0x08 });
		waitForToast("打印机状态:缺纸");
		printer.send(new byte[] { 0x13 });
		waitForToast("打印机状态:缓冲区满");
		assertTrue(PrintService.isFUll);
		printer.send(new byte[] { 0x11 });
		waitForToast("打印机状态:缓冲区空");
		assertFalse(PrintService.isFUll);
		printer.send("PRINTER800".getBytes());
		waitForToast("80mm");
		assertEquals(72, PrintService.imageWidth);
		PrintService.imageWidth = 48;
	}
}
