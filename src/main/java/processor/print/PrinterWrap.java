/*
 * Groups one printer with the handler that receives its events and the parameters used to connect
 * it, so the three can be stored and passed around as a unit. Plain getters and setters with no
 * checks.
 */
package processor.print;

import com.mivevio.helper.printer.PrinterClass;

import domain.PrintConnectParam;

public class PrinterWrap {

	private PrinterClass printer;
	
	private PrintHandler printHandler;
	
	private PrintConnectParam printConnectParam;

	public PrintHandler getPrintHandler() {
		return printHandler;
	}
	public void setPrintHandler(PrintHandler printHandler) {
		this.printHandler = printHandler;
	}

	public PrinterClass getPrinter() {
		return printer;
	}
	public void setPrinter(PrinterClass printer) {
		this.printer = printer;
	}

	public PrintConnectParam getPrintConnectParam() {
		return printConnectParam;
	}
	public void setPrintConnectParam(PrintConnectParam printConnectParam) {
		this.printConnectParam = printConnectParam;
	}
	
	
}
