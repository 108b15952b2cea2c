/*
 * Holds the server base address and two String.format URL templates whose three %s take token,
 * category code and number in that order.
 */
package constant;

public class QueueConstant {
	public final static String GLOBAL_DOMAIN = "http://queue.example";
	public static final int HANDLE_MESSAGE_HINT = 100;
	public static final String URL_GENNERATE_QRCODE_4_PRINT = GLOBAL_DOMAIN
			+ "/index.php?g=Alone&m=Queue&a=generateQrcode4Print&token=%s&categoryCode=%s&num=%s";
	public static final String URL_GENNERATE_QRCODE_IMG_4_WAP = GLOBAL_DOMAIN
			+ "/index.php?g=Alone&m=Queue&a=generateQrcodeImg4Wap&token=%s&categoryCode=%s&num=%s";
}
