/*
 * Interface for one printer link, implemented by PrintService: connect, check the state, write raw
 * bytes, print text or images, and reconnect.
 */
package com.mivevio.helper.printer;

import android.graphics.Bitmap;

/**
 * 一台打印机的连接：连接状态和读到的字节报告给创建它时给的处理器
 */
public interface PrinterClass {
	/**
	 * 蓝牙打印机为(地址, null)，网络打印机为(ip, 端口)
	 */
	void connect(String address, String port);

	boolean isConnected();

	boolean write(byte[] data);

	boolean printText(String text);

	boolean printImage(Bitmap bitmap);

	void reconnect();
}
