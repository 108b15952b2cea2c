/*
 * Scrambles text by rotating each printable ASCII character, '!' to '~' (94 of them), by 47
 * places. Other characters are left as they are, and null returns null.
 */
package util;

/**
 * 保存账号密码用的简单加密：可见ASCII字符做ROT47变换，再加密一次即还原
 */
public class SimpleEncryption {
	public static String encrypt(String text) {
		if (text == null) {
			return null;
		}
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			if (chars[i] >= '!' && chars[i] <= '~') {
				// For example, '!' (offset 0) becomes offset 47, which is 'P'. 'P' gives
				// (47+47)%94 = 0, which is '!' again.
				chars[i] = (char) ('!' + (chars[i] - '!' + 47) % 94);
			}
		}
		return new String(chars);
	}
}
