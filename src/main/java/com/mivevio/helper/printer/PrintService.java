/*
 * Shared printer connection logic: connect closes any old link, reports connecting and calls the
 * subclass's open on a new thread; open must call connected on success. connected stores the link
 * and output stream, reports connected and starts a reader thread that forwards received bytes as
 * what 2 messages and reports lost when reading ends on the current link. write is synchronized
 * and writes only while an output stream exists; printText and printImage encode their input and
 * pass it to write. reconnect repeats connect with the last address and port.
 */
package com.mivevio.helper.printer;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * 打印机连接的公共部分：在后台线程连接，连接状态以 what 1 报告（arg1：2 正在连接，6 已连接，
 * 5 连接失败，4 连接丢失），读到的字节以 what 2 报告；文字按GBK编码，图片按ESC/POS位图输出
 */
public abstract class PrintService implements PrinterClass {
	/**
	 * Values sent as arg1 of what 1 messages by report.
	 */
	public static final int STATE_CONNECTING = 2;
	public static final int STATE_LOST = 4;
	public static final int STATE_FAILED = 5;
	public static final int STATE_CONNECTED = 6;

	/** 打印机缓冲区已满 */
	public static boolean isFUll = false;
	/** 图片每行字节数：58mm为48，80mm为72 */
	public static int imageWidth = 48;

	protected final Handler mainHandler;

	private String address;
	private String port;
	private Closeable connection;
	/**
	 * volatile so isConnected, which is not synchronized, sees the value set or cleared on other
	 * threads.
	 */
	private volatile OutputStream outputStream;

	public PrintService(Handler mainHandler) {
		this.mainHandler = mainHandler;
	}

	/**
	 * 打开连接，成功后调用 connected
	 */
	protected abstract void open(String address, String port) throws IOException;

	@Override
	public void connect(final String address, final String port) {
		this.address = address;
		this.port = port;
		// Closing first sets connection to null, so the old reader thread's check fails and it
		// reports no loss, and writes return false until the new link is ready.
		close();
		report(STATE_CONNECTING);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					open(address, port);
				} catch (Exception e) {
					// Any exception from open, including a bad port number in WifiService, is
					// reported as STATE_FAILED.
					report(STATE_FAILED);
				}
			}
		}).start();
	}

	protected void connected(final Closeable connection, final InputStream in, OutputStream out) {
		// Stored before the reader thread starts, so that thread's loss check compares against
		// this link.
		this.connection = connection;
		this.outputStream = out;
		report(STATE_CONNECTED);
		new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] buffer = new byte[256];
				try {
					int count;
					// The loop stops when read returns -1 or 0; each message carries the count in
					// arg1 and a copy of the bytes, since the buffer is reused.
					while ((count = in.read(buffer)) > 0) {
						mainHandler.obtainMessage(2, count, -1, Arrays.copyOf(buffer, count)).sendToTarget();
					}
				} catch (IOException e) {
					// 连接断开
				}
				// 不是主动关闭的连接才算丢失
				if (PrintService.this.connection == connection) {
					close();
					report(STATE_LOST);
				}
			}
		}).start();
	}

	/**
	 * synchronized so close cannot run during a write; outputStream is cleared first so
	 * isConnected turns false before the socket closes.
	 */
	private synchronized void close() {
		outputStream = null;
		if (connection != null) {
			try {
				connection.close();
			} catch (IOException e) {
				// 已经关闭
			}
			connection = null;
		}
	}

	private void report(int state) {
		mainHandler.obtainMessage(1, state, -1).sendToTarget();
	}

	@Override
	public boolean isConnected() {
		return outputStream != null;
	}

	@Override
	public synchronized boolean write(byte[] data) {
		OutputStream out = outputStream;
		if (out == null) {
			return false;
		}
		try {
			out.write(data);
			out.flush();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public boolean printText(String text) {
		return write(text.getBytes(Charset.forName("GBK")));
	}

	/**
	 * GS v 0 位图：缩放到打印宽度，深色点打印
	 */
	@Override
	public boolean printImage(Bitmap bitmap) {
		int width = imageWidth * 8;
		// Keeps the aspect ratio with integer division: with imageWidth 48 the width is 384 dots,
		// so a 200x100 bitmap becomes 384x192.
		int height = bitmap.getHeight() * width / bitmap.getWidth();
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, false);
		ByteArrayOutputStream raster = new ByteArrayOutputStream();
		// Header is GS v 0 with mode 0, then width in bytes and height in dots, each as low byte
		// then high byte; for example a width of 72 is written as 72, 0.
		raster.write(0x1D);
		raster.write(0x76);
		raster.write(0x30);
		raster.write(0);
		raster.write(imageWidth % 256);
		raster.write(imageWidth / 256);
		raster.write(height % 256);
		raster.write(height / 256);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x += 8) {
				int dots = 0;
				// Each byte holds 8 horizontal dots with the leftmost in the highest bit; a dot
				// prints when the pixel is more than half opaque and its average of red, green and
				// blue is below 128, so transparent pixels stay blank.
				for (int bit = 0; bit < 8; bit++) {
					int pixel = scaled.getPixel(x + bit, y);
					int gray = (Color.red(pixel) + Color.green(pixel) + Color.blue(pixel)) / 3;
					if (Color.alpha(pixel) > 127 && gray < 128) {
						dots |= 0x80 >> bit;
					}
				}
				raster.write(dots);
			}
		}
		return write(raster.toByteArray());
	}

	@Override
	public void reconnect() {
		// Uses the address and port stored by the last connect; before any connect both are null.
		connect(address, port);
	}
}
