/*
 * Helpers that check a dotted IPv4 address and measure how wide a string prints.
 */
package util;

import java.util.regex.Pattern;

public class ToolsUtils {
	private static final Pattern IP_PATTERN = Pattern
			.compile("((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");

	/**
	 * 是否为点分十进制的IPv4地址
	 */
	public static boolean IsIPValid(String ip) {
		return ip != null && IP_PATTERN.matcher(ip).matches();
	}

	/**
	 * 打印宽度：非ASCII字符（如汉字）占2位
	 */
	public static int length(String text) {
		int length = 0;
		for (int i = 0; i < text.length(); i++) {
			// For example, "A桌" gives 1 + 2 = 3. A null text throws on text.length().
			length += text.charAt(i) < 0x80 ? 1 : 2;
		}
		return length;
	}
}
