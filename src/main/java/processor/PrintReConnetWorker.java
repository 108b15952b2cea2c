/*
 * Retries a lost printer link in the background: before each of up to five reconnect() calls it
 * waits 3, 40, 90, 180, then 300 seconds.
 */
package processor;

import com.mivevio.helper.printer.PrinterClass;

public class PrintReConnetWorker implements Runnable {
    private PrinterClass thisPrinter;
    public PrintReConnetWorker(PrinterClass printer) {
    	thisPrinter = printer;
    }
    @Override
    public void run() {
    	// 第一次3s，第二次40s，第三次90s，第四次180s，第五次300s
    	for (int i = 0; i < 5; i++) {
			long waitTime = 30L;
			if (i == 0)
				waitTime = 3L;
			else if (i == 1)
				waitTime = 40L;
			else if (i == 2)
				waitTime = 90L;
			else if (i == 3)
				waitTime = 180L;
			else if (i == 4)
				waitTime = 300L;
			try {
				// An interrupt only cuts this wait short; the connection check still follows.
				Thread.sleep(1000L * waitTime);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (thisPrinter.isConnected()) {
				break;
			}
			thisPrinter.reconnect();//如果连接没恢复，那么则重新连上
		}
    }
}
