/*
 * Creates a printer connection from a type string: "bt" gives BtService, "net" gives WifiService.
 * Any other value, including null, returns null.
 */
package com.mivevio.helper.printer;

import android.content.Context;
import android.os.Handler;

import com.mivevio.helper.printer.bt.BtService;
import com.mivevio.helper.printer.wifi.WifiService;

public class PrinterClassFactory {

	public static PrinterClass create(String connectType, Context context, Handler mainHandler, Handler handler) {
		return "bt".equals(connectType) ? new BtService(context, mainHandler, handler)
				: "net".equals(connectType) ? new WifiService(context, mainHandler, handler) : null;
	}

}
