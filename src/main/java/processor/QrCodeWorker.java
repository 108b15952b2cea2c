/*
 * Runnable that generates every QR code through ImgProcessor when run, for use on a background
 * thread.
 */
package processor;

/**
 * 在后台生成全部二维码
 */
public class QrCodeWorker implements Runnable {
	@Override
	public void run() {
		ImgProcessor.generateAllQrcode();
	}
}
