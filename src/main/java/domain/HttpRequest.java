/*
 * Wraps calls to the queue server in static methods that share one asynchronous and one blocking
 * client, both set up once in the static block with a 50-second timeout, up to 3 retries and a
 * fixed user agent. initClient gives both clients one persistent cookie store, so it should run
 * before requests that rely on the login session. login and requestStuff fetch JSON through
 * Request on a new thread and report to a callback, while the other methods hand a response
 * handler to one of the clients. The Wi-Fi address, read once at class load, goes into the notify
 * requests' identity.
 */
package domain;

import android.content.Context;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.SyncHttpClient;

import connection.Request;

import constant.QueueConstant;

import main.LoginActivity;

import org.json.JSONException;
import org.json.JSONObject;

import util.Log;

public class HttpRequest {

	private static AsyncHttpClient client = new AsyncHttpClient();
	private static SyncHttpClient syncClient = new SyncHttpClient();
	/**
	 * Dotted Wi-Fi address; stays null when Wi-Fi reports 0 or the lookup throws, and the notify
	 * URLs then carry "handle_null".
	 */
	private static String LOCAL_IP;
	static {
		client.setTimeout(50000);
		client.setMaxRetriesAndTimeout(3, 50000);
		syncClient.setTimeout(50000);
		syncClient.setMaxRetriesAndTimeout(3, 50000);
		client.setUserAgent("lanrador");
		syncClient.setUserAgent("lanrador");

		// set local ip
		try{
			LOCAL_IP = getlocalip();
		}catch (Exception e){
			Log.e("get getLocalHost 4 ip",e.getMessage());
		}
	}

	private static String getlocalip(){
		WifiManager wifiManager = (WifiManager) LoginActivity.getInstance()
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		int ipAddress = wifiInfo.getIpAddress();
		// The int is unpacked low byte first, so 0x0100A8C0 gives 192.168.0.1.
		return  ipAddress == 0 ? null : new StringBuilder().append(ipAddress & 0xFF).append(".").
				append((ipAddress >> 8) & 0xFF).append(".")
				.append((ipAddress >> 16) & 0xFF).append(".")
				.append((ipAddress >> 24) & 0xFF).toString();
	}

	/**
	 * Both clients share one store, so cookies set through either are sent by the other.
	 */
	public static void initClient(Context context) {
		PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
		client.setCookieStore(myCookieStore);
		syncClient.setCookieStore(myCookieStore);
	}

	public static AsyncHttpClient getClient() {
		return client;
	}

	public static SyncHttpClient getSyncClient() {
		return syncClient;
	}

	/**
	 * Name and password are URL-encoded. onSuccess needs success "true" (trimmed, any case) and a
	 * non-empty token; success "false" passes on the server message or a fixed text, and a missing
	 * field or other value goes to onFailed.
	 */
	public static void login(String name, String passwd, final RequestCallback loginCallback) {
		final String url = QueueConstant.GLOBAL_DOMAIN +
				"/index.php?g=Alone&m=StaffLogin&a=ajaxLogin&userName=" + Uri.encode(name) + "&userPwd="
				+ Uri.encode(passwd);
		// The fetch blocks, so it runs on a new thread; callbacks run on that thread too, so UI
		// work must be posted back by the caller.
		new Thread(new Runnable(){
			@Override
			public void run() {
				JSONObject ret = Request.GetJsonObject(url);
				if(ret == null){
					loginCallback.onFailed("没有收到服务器的返回值");
				}else{
					try {
						String successStatus = ret.getString("success");
						if(successStatus.trim().equalsIgnoreCase("true")){
							try{
								String token = ret.getString("token");
								if(token == null || token.equalsIgnoreCase("")){
									loginCallback.onFailed("获取TOKEN失败");
								}else{
									loginCallback.onSuccess(token);
								}
							}catch(Exception e){
								Log.e("NO TOKEN AT RESULT",e.toString());
								loginCallback.onFailed(e.getMessage());
							}
						}else if(successStatus.trim().equalsIgnoreCase("false")){
							try{
								String message = ret.getString("message");
								if(message == null || message.equalsIgnoreCase("")){
									loginCallback.onFailed("未知错误(其它错误信息)");
								}else{
									loginCallback.onFailed(message);
								}
							}catch(Exception e){
								Log.e("NO MESSAGE AT RESULT",e.toString());
								loginCallback.onFailed("未知错误(其它错误信息)");
							}
						}else{
							loginCallback.onFailed("未知错误(其它返回值)");
						}
					} catch (JSONException e) {
						Log.e("JSON EXCEPTION",e.toString());
						loginCallback.onFailed("无法解析服务器的返回值");
					}
				}
			}
		}).start();
	}

	public static void getPeiZhi(AsyncHttpResponseHandler res, String token) {
		String url = QueueConstant.GLOBAL_DOMAIN
				+ "/index.php?g=Alone&m=Queue&a=fetchAppConfig&token=" + token;
		client.get(url, res);
	}

	/**
	 * token and categoryCode are appended unencoded, so callers must pass URL-safe values.
	 */
	public static void getLunDao(AsyncHttpResponseHandler res, String token, String categoryCode) {
		String url = QueueConstant.GLOBAL_DOMAIN
				+ "/index.php?g=Alone&m=Queue&a=refreshQueueInfo&token=" + token + "&categoryCode=" + categoryCode;
		client.get(url, res);
	}

	/**
	 * Uses the blocking client, so it returns only after res has handled the reply and must be
	 * called off the main thread.
	 */
	public static void getQueue4selfHandle(AsyncHttpResponseHandler res, String token) {
		String url = QueueConstant.GLOBAL_DOMAIN
				+ "/index.php?g=Alone&m=Notify&a=fetchQueue4selfQueue&token=" + token+"&v=20170731&identity=handle_"+LOCAL_IP;
		syncClient.get(url, res);
	}

	/**
	 * Same blocking pattern and identity as getQueue4selfHandle, for the meal notify action.
	 */
	public static void fetchMealAppNotify(AsyncHttpResponseHandler res, String token) {
		String url = QueueConstant.GLOBAL_DOMAIN
				+ "/index.php?g=Alone&m=Notify&a=fetchMealAppNotify&token=" + token+"&v=20170731&identity=handle_"+LOCAL_IP;
		syncClient.get(url, res);
	}

	/**
	 * Same endpoint as getPeiZhi, but the reply reaches onSuccess only when status is "success"; a
	 * thrown fetch, null reply, missing status or other value goes to onFailed.
	 */
	public static void requestStuff(String token, final RequestJsonCallback requestCallback) {
		final String url = QueueConstant.GLOBAL_DOMAIN
				+ "/index.php?g=Alone&m=Queue&a=fetchAppConfig&token=" + token;
		// the token is left out of the log
		Log.d("REQUEST_STUFF", QueueConstant.GLOBAL_DOMAIN + "/index.php?g=Alone&m=Queue&a=fetchAppConfig");

		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject ret;
				try {
					ret = Request.GetJsonObject(url);
				}catch(Exception e){
					Log.e("EXCEPTION", e.toString());
					requestCallback.onFailed("返回值不是标准json格式!");
					return;
				}
				if (ret == null) {
					requestCallback.onFailed("没有收到服务器的返回值");
				} else {
					try {
						String successStatus = ret.getString("status");
						if (successStatus.trim().equalsIgnoreCase("success")) {
							requestCallback.onSuccess(ret);
						} else {
							requestCallback.onFailed("未知错误(其它返回值)");
						}
					} catch (JSONException e) {
						Log.e("JSON EXCEPTION", e.toString());
						requestCallback.onFailed("无法解析服务器的返回值");
					}
				}
			}
		}).start();
	}
}
