/*
 * Opens a network printer link: a TCP socket to the ip and the decimal port string, with a 5000 ms
 * connect timeout. On success the socket and streams go to connected; on failure the socket is
 * closed and the error rethrown, so PrintService reports STATE_FAILED.
 */
package com.mivevio.helper.printer.wifi;

import android.content.Context;
import android.os.Handler;

import com.mivevio.helper.printer.PrintService;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * 网络打印机：TCP连接到 ip:端口
 */
public class WifiService extends PrintService {
	private static final int CONNECT_TIMEOUT = 5000;

	public WifiService(Context context, Handler mainHandler, Handler handler) {
		super(mainHandler);
	}

	@Override
	protected void open(String ip, String port) throws IOException {
		Socket socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(ip, Integer.parseInt(port)), CONNECT_TIMEOUT);
		} catch (IOException e) {
			socket.close();
			throw e;
		}
		connected(socket, socket.getInputStream(), socket.getOutputStream());
	}
}
