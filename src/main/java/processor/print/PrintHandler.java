/*
 * Turns connection-state and read messages from a print service into user feedback for one named
 * printer. Each state change shows a toast. A failed or successful connection is also forwarded as
 * a bare message code to the shared handler held in PrintExecutor, while a lost connection asks
 * PrintExecutor to reconnect the printer stored via setThisPrinter. Read messages are dispatched
 * on their first byte to flag the service's buffer state or show a status text, and other replies
 * set the service's image width from the paper size they report.
 */
package processor.print;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.lanrador.checkoutpay.R;
import com.mivevio.helper.printer.PrintService;
import com.mivevio.helper.printer.PrinterClass;

import main.LoginActivity;

import processor.PrintExecutor;

public class PrintHandler extends Handler {

	
	/**
	 * Only used to label toast texts so the user can tell which printer changed state.
	 */
	private String printerName  = "";
	
	/**
	 * Must be set through setThisPrinter before a STATE_CONNECTED or STATE_LOST message arrives,
	 * since both cases use this printer.
	 */
	private PrinterClass thisPrinter ;
	
	public PrintHandler(String name) {
		this.printerName = name;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case PrintExecutor.MESSAGE_STATE_CHANGE:
			// connection state changes
			switch (msg.arg1) {
			case PrintService.STATE_CONNECTING:
				Toast.makeText(LoginActivity.getInstance().getApplicationContext(), "打印机:"+printerName+"正在连接", Toast.LENGTH_SHORT).show();
				break;
			case PrintService.STATE_FAILED:
				Toast.makeText(LoginActivity.getInstance().getApplicationContext(), "打印机:"+printerName+"连接失败", Toast.LENGTH_SHORT).show();
				// Only failure and success are forwarded to the shared handler; connecting and
				// lost states stay local.
				callIntfTargetHandle(PrintService.STATE_FAILED);
				break;
			case PrintService.STATE_LOST:
				Toast.makeText(LoginActivity.getInstance().getApplicationContext(), "打印机:"+printerName+"断开连接", Toast.LENGTH_SHORT).show();
				// Hands the stored printer back to PrintExecutor so it can be connected again.
				PrintExecutor.reConnectWhileLost(thisPrinter);
				break;
			case PrintService.STATE_CONNECTED:
				PrinterClass printer = getThisPrinter();
				// Sent right after connecting, before the success toast and the forwarded
				// STATE_CONNECTED code.
				printer.write(new byte[] { 0x1B, 0x2B });
				Toast.makeText(LoginActivity.getInstance().getApplicationContext(), "打印机:"+printerName+"连接成功", Toast.LENGTH_SHORT).show();
				callIntfTargetHandle(PrintService.STATE_CONNECTED);
				break;
			}
			break;
		case PrintExecutor.MESSAGE_READ:
			// status bytes read back from the printer
			byte[] readBuf = (byte[]) msg.obj;
			Log.i("MainActivity", "readBuf:" + readBuf[0]);
			// Only the first byte is tested and the branches exclude each other, so a buffer
			// carrying several status bytes reports just the first.
			if (readBuf[0] == 0x13) {
				// Shared static flag on PrintService: a first byte of 0x13 sets it and 0x11 clears
				// it; other status bytes leave it unchanged.
				PrintService.isFUll = true;
				LoginActivity.getInstance().showAsyncMessage(
						LoginActivity.getInstance().getResources()
								.getString(R.string.str_printer_state)
								+ ":"
								+ LoginActivity.getInstance().getResources()
										.getString(R.string.str_printer_bufferfull));
			} else if (readBuf[0] == 0x11) {
				PrintService.isFUll = false;
				LoginActivity.getInstance().showAsyncMessage(
						LoginActivity.getInstance().getResources()
								.getString(R.string.str_printer_state)
								+ ":"
								+ LoginActivity.getInstance().getResources()
										.getString(R.string.str_printer_buffernull));
			} else if (readBuf[0] == 0x08) {
				LoginActivity.getInstance().showAsyncMessage(
						LoginActivity.getInstance().getResources()
								.getString(R.string.str_printer_state)
								+ ":"
								+ LoginActivity.getInstance().getResources()
										.getString(R.string.str_printer_nopaper));
			} else if (readBuf[0] == 0x01) {
				// this status is ignored
			} else if (readBuf[0] == 0x04) {
				LoginActivity.getInstance().showAsyncMessage(
						LoginActivity.getInstance().getResources()
								.getString(R.string.str_printer_state)
								+ ":"
								+ LoginActivity.getInstance().getResources()
										.getString(
												R.string.str_printer_hightemperature));
			} else if (readBuf[0] == 0x02) {
				LoginActivity.getInstance().showAsyncMessage(
						LoginActivity.getInstance().getResources()
								.getString(R.string.str_printer_state)
								+ ":"
								+ LoginActivity.getInstance().getResources()
										.getString(R.string.str_printer_lowpower));
			} else {
				// Any other first byte is read as text, using msg.arg1 as the byte count. A reply
				// containing "800" sets width 72 and shows "80mm", one containing "580" sets 48
				// and shows "58mm", and anything else changes nothing.
				String readMessage = new String(readBuf, 0, msg.arg1);
				if (readMessage.contains("800")) {
					PrintService.imageWidth = 72;
					Toast.makeText(LoginActivity.getInstance().getApplicationContext(), "80mm", Toast.LENGTH_SHORT).show();
				} else if (readMessage.contains("580")) {
					PrintService.imageWidth = 48;
					Toast.makeText(LoginActivity.getInstance().getApplicationContext(), "58mm", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
		// Reached after either branch and also for unrecognised what values.
		super.handleMessage(msg);
	}

	
	/**
	 * Does nothing when no target handler is registered in PrintExecutor; the sent message carries
	 * only the state code as its what value.
	 */
	private static void callIntfTargetHandle(int code) {
		if (PrintExecutor.INTF_TARGET_HANDLE != null) {
			Message smsg = PrintExecutor.INTF_TARGET_HANDLE.obtainMessage(code);
			PrintExecutor.INTF_TARGET_HANDLE.sendMessage(smsg);
		}
	}

	public PrinterClass getThisPrinter() {
		return thisPrinter;
	}
	public void setThisPrinter(PrinterClass thisPrinter) {
		this.thisPrinter = thisPrinter;
	}
}
