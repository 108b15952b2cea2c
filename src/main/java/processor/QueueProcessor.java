/*
 * Sets up the queue display and its supporting jobs. init prepares the sound directory and fetches
 * the remote configuration for a token, then stores it in LocalData and seeds one CategoryProgress
 * per category into the HallInfo singleton before starting FetchNotifyWorker on its own thread.
 * queryConfig maps the server's JSON into a QueueConfig holding a SoundConfig and a category list,
 * and downloadAllSound calls it again when no sound configuration is held. The remaining methods
 * push JavaScript calls into the QueueActivity web view, or hand QR code and sound work to
 * single-thread executors. State shared between calls lives in the static HttpClient, LocalData,
 * HallInfo and SoundConfig.LOCAL_SOUND_PATH.
 */
package processor;

import android.os.Environment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import domain.CategoryConfig;
import domain.CategoryProgress;
import domain.HallInfo;
import domain.QueueConfig;
import domain.SoundConfig;
import domain.SoundDomain;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import main.LoginActivity;
import main.QueueActivity;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;

import util.LocalData;
import util.Log;

public class QueueProcessor {

	/**
	 * The token is appended directly after "token=", so this prefix must keep that parameter last.
	 */
	private static final String CONFIG_URL = "http://queue.example/index.php?g=Alone&m=Queue&a=fetchAppConfig&token=";

	/**
	 * A single client serves every request, so the user agent set in init applies to all later
	 * queries.
	 */
	private static final HttpClient client = new HttpClient();

	/**
	 * 初始化操作
	 * 
	 * @param token
	 */
	public static void init(String token) {
		// 初始化声音目录
		prepareDownloadSound();
		// Set on the shared client's parameters, so it applies to every request made after init.
		client.getParams().setParameter("http.useragent", "lanrador");

		// The config is stored before the progress list is built, and the worker starts last, so
		// it finds both already in place.
		QueueConfig queueConfig = queryConfig(token);
		LocalData.setQueueConfig(queueConfig);
		initProgressByConfig(queueConfig);
		startQueueJob();
	}

	/**
	 * 查询所有的配置，包括基本配置和声音配置, 发送失败,返回null
	 * 
	 * @return 所有配置
	 */
	public static QueueConfig queryConfig(String token) {
		// The token is concatenated without URL encoding.
		String url = CONFIG_URL + token;

		HttpMethod method = new GetMethod(url);
		try {
			// 提交给远程服务器
			int statusCode = client.executeMethod(method);
			// Any status other than 200 is logged and yields null, the same result as the other
			// failure paths.
			if (statusCode != HttpStatus.SC_OK) {
				Log.e("notify2Server error,the url is:", url);
				return null;
			}
			// 读取返回消息
			String responseTxt = method.getResponseBodyAsString();
			if (StringUtils.isEmpty(responseTxt)) {
				Log.e("executeMethod error,response is empty,the url is:", url);
				return null;
			}

			JSONObject json = JSON.parseObject(responseTxt);
			// A missing status gives null from getString, so equals fails and the method returns
			// null.
			if (!"success".equals(json.getString("status"))) {
				Log.e(responseTxt, "");
				return null;
			}
			QueueConfig queueConfig = new QueueConfig();
			queueConfig.setToken(token);

			JSONObject config = json.getJSONObject("config");

			String name = config.getString("name");
			queueConfig.setName(name);
			String adtext = config.getString("ad_text");
			queueConfig.setAdText(adtext);
			queueConfig.setVedioUrl(config.getString("video_url"));
			queueConfig.setTvStyle(config.getString("tv_style"));
			// Only the exact string "1" enables printing; "true", "0" or a missing field all give
			// false.
			queueConfig.setWxQueuePrint("1".equals(config.getString("wx_queue_print")));
			// A non-numeric or missing value falls back to 0, for example "4" gives 4 and "abc"
			// gives 0.
			queueConfig.setNumLength(NumberUtils.toInt(config.getString("num_length"), 0));

			JSONArray categorys = config.getJSONArray("categoryConfig");

			JSONObject soundCFG = json.getJSONObject("soundCfg");

			SoundConfig soundConfig = new SoundConfig();
			// Without a default, NumberUtils returns 0 for a value that does not parse.
			soundConfig.setType(NumberUtils.toInt(soundCFG.getString("type")));
			// Each SoundDomain pairs the remote URL from soundCfg with a fixed key such as "pre",
			// "A" or "0".
			soundConfig.setSoundpre(new SoundDomain(soundCFG.getString("soundpre"), "pre"));
			soundConfig.setSoundA(new SoundDomain(soundCFG.getString("soundA"), "A"));
			soundConfig.setSoundB(new SoundDomain(soundCFG.getString("soundB"), "B"));
			soundConfig.setSoundC(new SoundDomain(soundCFG.getString("soundC"), "C"));
			soundConfig.setSoundD(new SoundDomain(soundCFG.getString("soundD"), "D"));
			soundConfig.setSoundE(new SoundDomain(soundCFG.getString("soundE"), "E"));
			soundConfig.setSoundF(new SoundDomain(soundCFG.getString("soundF"), "F"));
			soundConfig.setSound0(new SoundDomain(soundCFG.getString("sound0"), "0"));
			soundConfig.setSound1(new SoundDomain(soundCFG.getString("sound1"), "1"));
			soundConfig.setSound2(new SoundDomain(soundCFG.getString("sound2"), "2"));
			soundConfig.setSound3(new SoundDomain(soundCFG.getString("sound3"), "3"));
			soundConfig.setSound4(new SoundDomain(soundCFG.getString("sound4"), "4"));
			soundConfig.setSound5(new SoundDomain(soundCFG.getString("sound5"), "5"));
			soundConfig.setSound6(new SoundDomain(soundCFG.getString("sound6"), "6"));
			soundConfig.setSound7(new SoundDomain(soundCFG.getString("sound7"), "7"));
			soundConfig.setSound8(new SoundDomain(soundCFG.getString("sound8"), "8"));
			soundConfig.setSound9(new SoundDomain(soundCFG.getString("sound9"), "9"));
			soundConfig.setSoundlast(new SoundDomain(soundCFG.getString("soundlast"), "last"));
			soundConfig.setSoundhaodao(new SoundDomain(soundCFG.getString("soundhaodao"), "haodao"));
			soundConfig.setSounddao(new SoundDomain(soundCFG.getString("sounddao"), "dao"));
			queueConfig.setSoundConfig(soundConfig);

			List<CategoryConfig> categoryConfigList = new ArrayList<>();
			// Categories keep the order of the JSON array, and each one is added to the list
			// before its fields are filled.
			for (int i = 0; i < categorys.size(); i++) {
				CategoryConfig categoryConfig = new CategoryConfig();
				categoryConfigList.add(categoryConfig);
				JSONObject jsonItem = categorys.getJSONObject(i);
				categoryConfig.setCategoryId(NumberUtils.toInt(jsonItem.getString("categoryId")));
				categoryConfig.setCategoryCode(jsonItem.getString("categoryCode"));
				categoryConfig.setPrefix(jsonItem.getString("prefix"));
				categoryConfig.setCategoryName(jsonItem.getString("categoryName"));
				String maxQrcodeNum = jsonItem.getString("qrcodeCount");
				// When qrcodeCount is missing or not numeric, it defaults to 30; for example "50"
				// gives 50 and "" gives 30.
				categoryConfig.setQrcodeCount(NumberUtils.toInt(maxQrcodeNum, 30));
			}
			queueConfig.setCategoryConfigList(categoryConfigList);

			return queueConfig;
		} catch (HttpException he) {
			Log.e("HttpException", he.getMessage());
		} catch (IOException ie) {
			Log.e("IOException", ie.getMessage());
		} finally {
			// Runs on every path, including the early null returns, so the shared client's
			// connection is released.
			method.releaseConnection();
		}
		return null;
	}

	/**
	 * Replaces the whole progress list in HallInfo with fresh objects, one per category and in
	 * config order.
	 */
	private static void initProgressByConfig(QueueConfig queueConfig) {
		List<CategoryConfig> categoryConfigList = queueConfig.getCategoryConfigList();
		List<CategoryProgress> categoryProgressList = new ArrayList<>();
		for (CategoryConfig categoryConfig : categoryConfigList) {
			CategoryProgress categoryProgress = new CategoryProgress();
			categoryProgress.setCategoryConfig(categoryConfig);
			categoryProgressList.add(categoryProgress);
		}
		HallInfo.getInstance().setCategoryProgressList(categoryProgressList);
	}

	/**
	 * init is called on the worker before it is submitted. shutdown right after execute lets that
	 * single task run to completion, but the executor accepts nothing more.
	 */
	private static void startQueueJob() {
		FetchNotifyWorker fetchNotfifyWorker = FetchNotifyWorker.createInstance();
		fetchNotfifyWorker.init();
		ExecutorService fetchExecutor = Executors.newSingleThreadExecutor();
		fetchExecutor.execute(fetchNotfifyWorker);
		fetchExecutor.shutdown();
	}

	/**
	 * 通知页面刷新指定类别的排队信息
	 * 
	 * @param categoryId
	 */
	public static void refreshRemain(int categoryId) {
		// The id is passed as a quoted string; for example, categoryId 3 loads
		// javascript:refreshQueueInfo('3').
		QueueActivity.getInstance().getWebview().loadUrl("javascript:refreshQueueInfo('" + categoryId + "')");
	}

	public static void resetQueue() {
		QueueActivity.getInstance().getWebview().loadUrl("javascript:resetQueue()");
	}

	/**
	 * Each call creates a new single-thread executor and a new QrCodeWorker, so calls made in
	 * quick succession can run concurrently.
	 */
	public static void generateQrCode() {
		QrCodeWorker qrCodeWorker = new QrCodeWorker();
		ExecutorService fetchExecutor = Executors.newSingleThreadExecutor();
		fetchExecutor.execute(qrCodeWorker);
		fetchExecutor.shutdown();
	}

	public static boolean clearQrCode() {
		return ImgProcessor.clearQrcode();
	}

	private static void prepareDownloadSound() {
		// Uses external storage when ImgProcessor.checkSDCard succeeds, otherwise the login
		// activity's cache directory. Both paths end in lanrador/sound.
		if (ImgProcessor.checkSDCard()) {
			SoundConfig.LOCAL_SOUND_PATH = Environment.getExternalStorageDirectory() + File.separator + "lanrador"
					+ File.separator + "sound";
		} else {
			SoundConfig.LOCAL_SOUND_PATH = LoginActivity.getInstance().getCacheDir().getAbsolutePath() + File.separator
					+ "lanrador" + File.separator + "sound";
		}
		File file = new File(SoundConfig.LOCAL_SOUND_PATH);
		// forceMkdir also creates missing parents. If it fails, the error is logged and setup
		// carries on, and the log line after the try runs in either case.
		if (!file.exists()) {
			try {
				org.apache.commons.io.FileUtils.forceMkdir(file);
			} catch (IOException e) {
				e.printStackTrace();
				Log.e("file", "声音文件不存在  创建文件 失败  ");
			}
			Log.e("file", "声音文件不存在  创建文件    ");
		}
	}

	/**
	 * Moves downloadAllSound off the calling thread through a throwaway single-thread executor.
	 */
	public static void downloadSoundByHandle() {
		Runnable downloadJob = new Runnable() {

			@Override
			public void run() {
				downloadAllSound();
			}
		};
		ExecutorService fetchExecutor = Executors.newSingleThreadExecutor();
		fetchExecutor.execute(downloadJob);
		fetchExecutor.shutdown();
	}

	public static void downloadAllSound() {
		// With no sound config held, the config is fetched again using the saved token. A failed
		// fetch shows an error and returns, leaving LocalData untouched.
		if (LocalData.getQueueConfig().getSoundConfig() == null) {
			String alreadyLoginToken = LocalData.getConfigProperty("token");
			QueueConfig queueConfig = queryConfig(alreadyLoginToken);
			if (queueConfig == null) {
				LoginActivity.getInstance().showAsyncMessage("下载语音库失败，请重试，");
				return;
			}
			LocalData.setQueueConfig(queueConfig);
		}
		SoundConfig soundConfig = LocalData.getQueueConfig().getSoundConfig();
		LoginActivity.getInstance().showAsyncMessage("正在下载语音库，请等候");
		// Sounds are fetched one after another. The first exception skips the remaining files and
		// leaves the soundPrepair flag unset.
		try {
			downloadSound(soundConfig.getSoundEmpty());
			downloadSound(soundConfig.getSoundpre());
			downloadSound(soundConfig.getSoundA());
			downloadSound(soundConfig.getSoundB());
			downloadSound(soundConfig.getSoundC());
			downloadSound(soundConfig.getSoundD());
			downloadSound(soundConfig.getSoundE());
			downloadSound(soundConfig.getSoundF());
			downloadSound(soundConfig.getSound0());
			downloadSound(soundConfig.getSound1());
			downloadSound(soundConfig.getSound2());
			downloadSound(soundConfig.getSound3());
			downloadSound(soundConfig.getSound4());
			downloadSound(soundConfig.getSound5());
			downloadSound(soundConfig.getSound6());
			downloadSound(soundConfig.getSound7());
			downloadSound(soundConfig.getSound8());
			downloadSound(soundConfig.getSound9());
			downloadSound(soundConfig.getSoundlast());
			downloadSound(soundConfig.getSoundhaodao());
			downloadSound(soundConfig.getSounddao());
			LoginActivity.getInstance().showAsyncMessage("下载语音库完成");
			// The ready flag is written both to persisted properties and to the in-memory system
			// config, and only after every download returned.
			LocalData.saveConfigProperty("soundPrepair", "true");
			LocalData.getSystemConfig().setSoundPrepair(true);
		} catch (Exception e) {
			Log.e("file", "downloadSound 失败 :" + e.getMessage());
			LoginActivity.getInstance().showAsyncMessage("下载语音库失败，请重试，");
		}
	}

	private static boolean downloadSound(SoundDomain soundDomain) throws IOException {
		boolean success = true;
		// A null domain or an empty remote URL downloads nothing and returns false instead of
		// throwing.
		if (soundDomain == null || StringUtils.isEmpty(soundDomain.getRemoteUrl())) {
			success = false;
		} else {
			File file = org.apache.commons.io.FileUtils.getFile(soundDomain.getLocalPath());
			// Any existing local file is deleted first, so the new download replaces it
			// completely.
			if (file.exists()) {
				file.delete();
			}

			URL url = new URL(soundDomain.getRemoteUrl());
			URLConnection con = url.openConnection();
			InputStream is = con.getInputStream(); // 下载的
			File outFile = new File(soundDomain.getLocalPath());
			outFile.createNewFile();
			FileOutputStream out = new FileOutputStream(outFile);
			try {
				// The whole response is buffered into memory before it is written. The finally
				// block closes both streams, and any exception then reaches downloadAllSound's
				// catch.
				IOUtils.write(IOUtils.toByteArray(is), out);
			} finally {
				out.close();
				is.close();
			}
		}
		return success;
	}
}
