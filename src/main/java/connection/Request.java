/*
 * Fetches a URL with HTTP GET, with 50 second connect and read timeouts, and parses the UTF-8 body
 * as a JSON object. Any failure, such as a network error, an error status or a body that is not a
 * JSON object, is logged and yields null.
 */
package connection;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

import util.Log;

public class Request {
	/**
	 * GET请求，返回JSON对象；没有收到返回值或不是JSON时返回null
	 */
	public static JSONObject GetJsonObject(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(50000);
			connection.setReadTimeout(50000);
			InputStream in = connection.getInputStream();
			try {
				return new JSONObject(IOUtils.toString(in, "UTF-8"));
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Log.e("GetJsonObject", e.getMessage());
			return null;
		}
	}
}
