/*
 * Keeps a local cache of queue-number QR images, stored under one root folder on external storage
 * or in the app cache. The static initializer picks that root and the sound folder and creates
 * both. generateAllQrcode calls generateQrcode for numbers 0 up to the configured maximum. Each
 * call reuses a cached file or asks the queue service for image info, downloads the image, draws
 * it onto a bundled background and writes "_num.jpg". getQrcodePath, isGeneratedQrcode and
 * clearQrcode read or empty the same folder.
 */
package processor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Environment;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanrador.checkoutpay.QrcodeActivity;

import domain.MealConfig;
import domain.SoundConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import main.LoginActivity;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;

import util.LocalData;

public class ImgProcessor {

	
    /**
     * Set once by the static initializer; generate, lookup and clear all build paths from it, so
     * they must agree on the "_" + num + ".jpg" naming.
     */
    private static String filePathRoot = null;
    /**
     * One client shared by every service request.
     */
    private static final HttpClient client = new HttpClient();
    
    /**
     * True while generateAllQrcode runs; read through isGenerateQrcodeWorking.
     */
    private static boolean GENERATE_WORKING = false;
	static{
		// Uses external storage only when it is mounted, otherwise the login activity's cache
		// folder, so a LoginActivity instance must already exist when this class first loads.
		if(checkSDCard()){
			filePathRoot = Environment.getExternalStorageDirectory() + File.separator + "lanrador" +File.separator + "meal" +File.separator + "qrcode";
		}else{
			filePathRoot = LoginActivity.getInstance().getCacheDir().getAbsolutePath() +File.separator + "lanrador" +File.separator + "meal" +File.separator + "qrcode";
		}
		
		File file = new File(filePathRoot);
		if (!file.exists()) {
			try {
				// forceMkdir also creates missing parents; a failure is only logged, and later
				// writes then throw inside generateQrcode, which returns false.
				FileUtils.forceMkdir(file);
			} catch (IOException e) {
				e.printStackTrace();
				Log.e("file", "文件不存在  创建文件 失败  ");
			}
			Log.e("file", "文件不存在  创建文件    ");
		}
		
		//声音的地址
				if(checkSDCard()){
					// Loading this class also sets the shared sound path, using the same storage
					// choice as the QR root.
					SoundConfig.LOCAL_SOUND_PATH = Environment.getExternalStorageDirectory() + File.separator + "lanrador" +File.separator + "meal" +File.separator + "sound";
				}else{
					SoundConfig.LOCAL_SOUND_PATH =  LoginActivity.getInstance().getCacheDir().getAbsolutePath() +File.separator + "lanrador" +File.separator + "meal" +File.separator + "sound";
				}
				
				File soundDir = new File(SoundConfig.LOCAL_SOUND_PATH);
				if (!soundDir.exists()) {
					try {
						FileUtils.forceMkdir(soundDir);
					} catch (IOException e) {
						e.printStackTrace();
						Log.e("file", "声音文件不存在  创建文件 失败  ");
					}
					Log.e("file", "声音文件不存在  创建文件    ");
				}
		
	}
		
	
	/** 将图片保存到本地 categoryCode_num.jpg
	 */
	private static void compressImage(InputStream is,String categoryCode,String num)throws IOException {
		
		
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = false;
		int be = 1;// be=1表示不缩放
		newOpts.inSampleSize = be;// 设置缩放比例
		
		Bitmap bitmap = BitmapFactory.decodeStream(is, null, newOpts);
		// The name carries the category code before the underscore; the bitmap is encoded as PNG,
		// where the quality argument has no effect.
		String filePath = filePathRoot + File.separator + categoryCode+"_"+num + ".jpg";
		File file = new File(filePath);
		file.createNewFile();
		FileOutputStream out = new FileOutputStream(file);
		// Flushes only when encoding succeeds, but the stream is closed in either case.
		if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
			out.flush();
		}
		out.close();
	}
	
	
	private static void unionBackground(InputStream is,String num)throws IOException {
		
		
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = false;
		int be = 1;// be=1表示不缩放
		newOpts.inSampleSize = be;// 设置缩放比例
		
		Bitmap bitmap = BitmapFactory.decodeStream(is, null, newOpts);
		// No category prefix, so num "7" gives "_7.jpg", the exact name generateQrcode and
		// getQrcodePath look for.
		String filePath = filePathRoot + File.separator + "_"+num + ".jpg";
		File file = new File(filePath);
		file.createNewFile();
		FileOutputStream out = new FileOutputStream(file);
		try {
			// The merge happens while the output file is open; the finally block closes it even if
			// loading the background asset throws.
			Bitmap destBitmap = mergeBitmapBackground(bitmap);
			if (destBitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
				out.flush();
			}
		} finally {
			out.close();
		}
	}
	
	
	
	
	
	/** 生成二维码
	 * 1 先找本地二维码，没有则调用服务器生成一个，然后保存图片到本地  .
	 * @return
	 */
	public static boolean generateQrcode(String num){
		
		try {
			String filePath = filePathRoot + File.separator + "_"+num + ".jpg";
			File file = FileUtils.getFile(filePath) ;
			// Files of 100 bytes or less count as missing and are fetched again; getQrcodePath and
			// isGeneratedQrcode use the same threshold.
			if (file.exists() && file.length() > 100) {
				return true;
			}
			
			
			//取得二维码id 
			String urlQrcode4Print = String.format("http://queue-service.example/index.php?g=Alone&m=Queue&a=generateQrcode4Print&token=%s&categoryCode=%s&num=%s",LocalData.getSystemConfig().getToken(), "", num);
			
			// Sends the stored token and num with an empty category code.
			HttpMethod method = new GetMethod(urlQrcode4Print);
			
			String responseTxt;
			try {
				int result = client.executeMethod(method);
				if( result != HttpStatus.SC_OK ){
					Log.e("notify2Server error,the url is:", urlQrcode4Print);
					return false;
				}
				responseTxt = method.getResponseBodyAsString();
			} finally {
				// Runs on the early non-200 return too, so the shared client's connection is
				// always released.
				method.releaseConnection();
			}
			if(StringUtils.isEmpty(responseTxt)){
				Log.e("executeMethod error,response is empty,the url is:", urlQrcode4Print);
				return false;
			}
			
			JSONObject json = JSON.parseObject(responseTxt);
			// A missing status fails just like any other value that is not "success".
			if(!"success".equals(json.getString("status"))){
				Log.e(responseTxt,"");
				return false;
			}
			
			String ticket = json.getString("ticket");
			// A non-empty ticket selects the ticket-based image address; otherwise type
			// "commonQrcode" selects the service's image endpoint for the same token and num; any
			// other type gives an empty string and ends at the check below.
			String imgUrl = StringUtils.isNotEmpty(ticket) ? ("http://mp.weixin.qq.com/cgi-bin/showqrcode?ticket=" +ticket) :
				( "commonQrcode".equals(json.getString("type")) ? String.format("http://queue-service.example/index.php?g=Alone&m=Queue&a=generateQrcodeImg4Wap&token=%s&categoryCode=%s&num=%s",LocalData.getSystemConfig().getToken(), "", num)   : "");
			
			if(StringUtils.isEmpty(imgUrl)){
				return false;
			}
			
			//获取到url了  下载二维码
			
			
			URL url = new URL(imgUrl);
			URLConnection con = url.openConnection();  
			InputStream is = con.getInputStream();  
				
			//与背景图合成后保存
			try {
				unionBackground(is,num);
			} finally {
				is.close();
			}
			QrcodeActivity.getInstance().logProcess(String.format("二维码:号码是%s已经生成", num));
			return  true;
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * 检测有没有SDcard
	 * @return
	 */
	public static boolean checkSDCard() {
	    if (android.os.Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){  
	    	return true;
	    } else{  
	    	return false;
	    }
	}
	
	/**
	 * 生成从0到最大二维码
	 */
	public  static void generateAllQrcode(){
		GENERATE_WORKING = true;
		int failNum = 0;
		
		//生成0二维码
		if(!generateQrcode("0")){
			QrcodeActivity.getInstance().logProcess(String.format("二维码:容错二维码失败，请后面再尝试生成"));
			failNum ++;
		}
		
		
		
		//下载该索取的二维码
		String alreadyLoginToken = LocalData.getConfigProperty("token");
		MealConfig mealConfig = MealProcessor.queryConfig(alreadyLoginToken);
		
		// 取不到配置时记一个失败，不再生成其它号码
		int maxQrcodeNum = 1;
		if (mealConfig == null) {
			failNum ++;
		} else {
			maxQrcodeNum = mealConfig.getMaxQueueQrcodeNum();
		}
		
		
		// Runs from 1 to max-1: with max 5 it makes 1 to 4, so with 0 the set is 0 to 4. If the
		// config was null, max stays 1 and the loop is skipped.
		for(int i = 1; i<maxQrcodeNum;i++){
			if(!generateQrcode(String.valueOf(i))){
				failNum ++;
				QrcodeActivity.getInstance().logProcess(String.format("二维码号码是%s失败，请后面重试", i));
			}
			
			
		}
		
		
		// Counts each failed number, plus one when the config could not be read.
		if( failNum > 0 ){
			QrcodeActivity.getInstance().logProcess(String.format("总共有%s个二维码失败，请继续生成", failNum));
		}else{
			QrcodeActivity.getInstance().logProcess(String.format("执行成功，已可打印二维码"));
		}
		
		GENERATE_WORKING = false;
	}
	
	
	/**
	 * 取本地二维码文件，没有则取 _0.jpg，都没有返回 null
	 * @param num
	 * @return
	 */
	public static File getQrcodePath(String num){
		
		String filePath = filePathRoot + File.separator + "_"+num + ".jpg";
		File file = new File(filePath);
		
		if (file.exists() && file.length() > 100) {
			return file;
		}
		
		// Falls back to the number-0 image shared by all numbers.
		filePath = filePathRoot + File.separator + "_"+"0" + ".jpg";
		file = new File(filePath);
		
		if (file.exists() && file.length() > 100) {
			return file;
		}
		
		
		return null;
	}
	
	public static boolean isGenerateQrcodeWorking(){
		return GENERATE_WORKING;
	}
	
	public static boolean isGeneratedQrcode(){
		
		//检查0号二维码
		String filePath = filePathRoot + File.separator + "_"+"0" + ".jpg";
		File file = new File(filePath);
		
		// Only the number-0 file is checked, so other numbers may still be missing.
		if (file.exists() && file.length() > 100) {
			return true;
		}
		
		return false;
	}
	
	public static boolean clearQrcode(){
		try {
			// Deletes the folder's contents but keeps the folder, so filePathRoot stays usable
			// without re-creating it.
			FileUtils.cleanDirectory(new File(filePathRoot)) ;
		} catch (IOException e) {
			return false;
		}
		return true;
	}
	
	
	/**
	 * java 合成图片
	 *            背景，前景
	 */
	private static Bitmap mergeBitmapBackground(Bitmap secondBitmap)
			throws IOException {
		InputStream is = LoginActivity.getInstance().getResources().getAssets().open("background.jpg");
		Bitmap background = BitmapFactory.decodeStream(is);
		// The output takes the background's size and config, so any part of the QR drawn at offset
		// (60, -20) that falls outside it, including its top 20 pixels, is clipped.
		Bitmap bitmap = Bitmap.createBitmap(background.getWidth(),
				background.getHeight(), background.getConfig());
		Canvas canvas = new Canvas(bitmap);
		canvas.drawBitmap(background, new Matrix(), null);
		// float left, float top
		canvas.drawBitmap(secondBitmap, 60f, -20f, null);
		// The asset stream is closed only after both bitmaps are drawn.
		is.close();
		return bitmap;

	}
}
