package stubs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * STAND-IN for a network receipt printer (a device): a TCP listener on 127.0.0.1:9100 that keeps
 * and shows what it receives, text decoded as GBK and ESC/POS commands as hex. It can answer with
 * status bytes (send) and drop its connections (dropConnections), as a printer running out of paper
 * or losing power does.
 */
public class PrinterStandIn {
	public static final int PORT = 9100;
	private static final Charset GBK = Charset.forName("GBK");

	private final ByteArrayOutputStream received = new ByteArrayOutputStream();
	private final List<Socket> connections = new CopyOnWriteArrayList<Socket>();
	private volatile int acceptedCount;
	private ServerSocket serverSocket;

	public void start(int port) throws IOException {
		serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		Thread acceptor = new Thread(() -> {
			try {
				while (true) {
					Socket socket = serverSocket.accept();
					connections.add(socket);
					acceptedCount++;
					new Thread(() -> read(socket)).start();
				}
			} catch (IOException e) {
				// closed
			}
		});
		acceptor.setDaemon(true);
		acceptor.start();
	}

	private void read(Socket socket) {
		try {
			InputStream in = socket.getInputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) > 0) {
				synchronized (received) {
					received.write(buffer, 0, count);
				}
				System.out.println("printer <- " + show(buffer, count));
			}
		} catch (IOException e) {
			// connection closed
		}
		connections.remove(socket);
	}

	/** Text runs decoded as GBK, other bytes as hex. */
	private static String show(byte[] bytes, int count) {
		StringBuilder shown = new StringBuilder();
		int i = 0;
		while (i < count) {
			int start = i;
			while (i < count && (bytes[i] & 0xFF) >= 0x20) {
				i++;
			}
			if (i > start) {
				shown.append('"').append(new String(bytes, start, i - start, GBK)).append("\" ");
			} else {
				shown.append(String.format("%02X ", bytes[i++]));
			}
		}
		return shown.toString();
	}

	public byte[] received() {
		synchronized (received) {
			return received.toByteArray();
		}
	}

	public String receivedText() {
		return new String(received(), GBK);
	}

	public void clear() {
		synchronized (received) {
			received.reset();
		}
	}

	public int acceptedCount() {
		return acceptedCount;
	}

	/**
	 * Answers the newest open connection with these bytes (printer status). Older connections
	 * belong to printers an earlier test left open, whose handlers would act on the answer too.
	 */
	public void send(byte[] status) throws IOException {
		OutputStream out = connections.get(connections.size() - 1).getOutputStream();
		out.write(status);
		out.flush();
	}

	public void dropConnections() throws IOException {
		for (Socket socket : connections) {
			socket.close();
		}
	}

	public void stop() throws IOException {
		serverSocket.close();
		dropConnections();
	}
}
