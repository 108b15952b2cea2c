/*
 * Loads the shop configuration from a remote meal service by token, keeps it in LocalData,
 * prepares the notification sounds if the sound library is already on disk, and starts the
 * background notify-fetching worker. init must run first, because the other methods read the
 * config from LocalData and the two shared sound fields it fills. The rest are static helpers:
 * downloading sound files, pushing notices to the queue screen's web view as JavaScript calls,
 * turning order JSON into MealOrder objects, and handing orders to PrintWorker. Both HTTP requests
 * share one static HttpClient.
 */
package processor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import constant.OrderStatusEnum;
import constant.OrderTypeEnum;
import constant.ProductTypeEnum;

import domain.MealConfig;
import domain.MealOrder;
import domain.MealOrderDetail;
import domain.MealOrderService;
import domain.MealPrintTask;
import domain.PrintConfig;
import domain.PrintConnectParam;
import domain.SoundConfig;
import domain.SoundDomain;
import domain.exception.BusiException;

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

import media.MediaWrap;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;

import util.LocalData;
import util.Log;

/**
 * Holds no instance state: every member is static, and state lives in the shared client, the two
 * sound fields and LocalData.
 */
public class MealProcessor {

	/**
	 * The login token is appended straight onto the end of this URL, so it must stay the last
	 * query parameter.
	 */
	private static final String CONFIG_URL = "http://meal-service.example/index.php?g=Retail&m=MealManager&a=fetchConfig&token=";
	private static final String QUERY_ORDER_URL = "http://meal-service.example/index.php?g=Retail&m=MealManager&a=queryOrderDetail4app&token=";
	/**
	 * Shared by queryConfig and queryMealOrder; the user agent is only set inside init, so
	 * requests made before init go out with the client's default agent.
	 */
	private static final HttpClient client = new HttpClient();

	static {
		// Runs once, when the class is first loaded, before any method here can execute.
		ImgProcessor.checkSDCard();
	}

	public static void init(String token) {
		client.getParams().setParameter("http.useragent", "lanrador");
		MealConfig mealConfig = MealProcessor.queryConfig(token);
		if (mealConfig == null) {
			// 取不到配置则登录失败
			throw new IllegalStateException("获取配置失败");
		}
		LocalData.saveConfigProperty("productType", LocalData.getSystemConfig().getProductType().name());
		LocalData.setMealConfig(mealConfig);
		// soundPrepair becomes true only after downloadAllSound has finished, so a fresh install
		// skips preparing files it does not have yet.
		if (LocalData.getSystemConfig().isSoundPrepair()) {
			prepareNotifySound();
		}
		startQueueJob();
	}

	/**
	 * These stay null until prepareNotifySound runs; notifySoundNewOrder() and
	 * notifySoundCallWaitor() call start on them directly.
	 */
	private static MediaWrap notifySoundNewOrder = null;
	private static MediaWrap notifySoundCallWaitor = null;

	/**
	 * Each sound is prepared in its own try, so a failure on the first one does not stop the
	 * second; the MediaWrap is kept in its field even when its prepare fails.
	 */
	private static void prepareNotifySound() {
		notifySoundNewOrder = new MediaWrap(LocalData.getMealConfig().getSoundConfig().getSoundNotifyNewOrder());
		try {
			notifySoundNewOrder.prepare();
		} catch (Exception e) {
			Log.e("notifySound.prepare error", e.getMessage());
		}

		notifySoundCallWaitor = new MediaWrap(LocalData.getMealConfig().getSoundConfig().getSoundNotifyCallWaitor());
		try {
			notifySoundCallWaitor.prepare();
		} catch (Exception e) {
			Log.e("notifySoundCallWaitor.prepare error", e.getMessage());
		}
	}

	/**
	 * Returns null on a non-200 status, an empty body, a status other than "success", or an HTTP
	 * or IO exception; the finally block releases the connection on every path, including the
	 * successful return.
	 */
	public static MealConfig queryConfig(String token) {
		StringBuilder querySystemConfigUrl = new StringBuilder(CONFIG_URL);
		querySystemConfigUrl.append(token);
		HttpMethod method = new GetMethod(querySystemConfigUrl.toString());
		try {
			int statusCode = client.executeMethod(method);
			if (statusCode != HttpStatus.SC_OK) {
				Log.e("notify2Server error,the url is:", CONFIG_URL);
				return null;
			}
			String responseTxt = method.getResponseBodyAsString();
			if (StringUtils.isEmpty(responseTxt)) {
				Log.e("executeMethod error,response is empty,the url is:", CONFIG_URL);
				return null;
			}

			JSONObject detailResult = JSON.parseObject(responseTxt);
			if (!"success".equals(detailResult.getString("status"))) {
				Log.e(responseTxt, "");
				return null;
			}
			MealConfig config = new MealConfig();
			JSONObject dataJson = detailResult.getJSONObject("config");

			// 食堂名
			String name = dataJson.getString("name");
			config.setName(name);

			// 声音
			SoundConfig soundConfig = new SoundConfig();
			// 接到新单的提示声
			soundConfig.getSoundNotifyNewOrder().setRemoteUrl(dataJson.getString("sound_confirm_order"));
			// 呼叫服务的提示声
			soundConfig.getSoundNotifyCallWaitor().setRemoteUrl(dataJson.getString("sound_call_waitor"));

			String productType = dataJson.getString("productType");
			// cash is set first as the default, so any productType string that isQueue rejects
			// (including a missing one) leaves the system in cash mode and skips all queue fields.
			LocalData.getSystemConfig().setProductType(ProductTypeEnum.cash);
			if (ProductTypeEnum.isQueue(productType)) {
				LocalData.getSystemConfig().setProductType(ProductTypeEnum.queue);
				// 排队语音提示
				JSONObject queueSound = dataJson.getJSONObject("queueSound");
				// Each queue clip is stored as a SoundDomain holding the remote URL and a label:
				// "pre", the digits "0" to "9", or "last".
				soundConfig.setSoundpre(new SoundDomain(queueSound.getString("soundpre"), "pre"));
				soundConfig.setSound0(new SoundDomain(queueSound.getString("sound0"), "0"));
				soundConfig.setSound1(new SoundDomain(queueSound.getString("sound1"), "1"));
				soundConfig.setSound2(new SoundDomain(queueSound.getString("sound2"), "2"));
				soundConfig.setSound3(new SoundDomain(queueSound.getString("sound3"), "3"));
				soundConfig.setSound4(new SoundDomain(queueSound.getString("sound4"), "4"));
				soundConfig.setSound5(new SoundDomain(queueSound.getString("sound5"), "5"));
				soundConfig.setSound6(new SoundDomain(queueSound.getString("sound6"), "6"));
				soundConfig.setSound7(new SoundDomain(queueSound.getString("sound7"), "7"));
				soundConfig.setSound8(new SoundDomain(queueSound.getString("sound8"), "8"));
				soundConfig.setSound9(new SoundDomain(queueSound.getString("sound9"), "9"));
				soundConfig.setSoundlast(new SoundDomain(queueSound.getString("soundlast"), "last"));
				// 创建排队二维码数量
				if (StringUtils.isNotEmpty(dataJson.getString("maxQueueQrcodeNum"))) {
					config.setMaxQueueQrcodeNum(NumberUtils.toInt(dataJson.getString("maxQueueQrcodeNum")));
				}
			}

			// 初始化出品工位
			buildCategoryPrinters(config, dataJson);
			// 声音
			config.setSoundConfig(soundConfig);
			return config;
		} catch (HttpException e) {
			Log.e("HttpException", e.getMessage());
		} catch (IOException e) {
			Log.e("IOException", e.getMessage());
		} finally {
			method.releaseConnection();
		}
		return null;
	}

	/**
	 * 根据出品工位分类绑定打印机信息
	 */
	private static void buildCategoryPrinters(MealConfig mealConfig, JSONObject dataJson) {
		// 出品部门信息
		JSONArray categoryList = dataJson.getJSONArray("categoryList");
		// Only kitchen printers with printing enabled take part; printers that are configured but
		// disabled are never bound to a category.
		List<PrintConnectParam> ketchenPrinters = PrintConfig.loadKetchenPrinter();
		List<String> allLocalPrinters = new ArrayList<String>();
		for (PrintConnectParam printConnectParam : ketchenPrinters) {
			if (printConnectParam.isPrintEnabled()) {
				allLocalPrinters.add(printConnectParam.getPrinterName());
			}
		}
		// For each category, "all" binds every enabled local printer, "none" binds nothing, and
		// any other name is bound only when it is an enabled local printer. Example: enabled
		// printers [A, B] and category 3 listing ["A", "C"] gives putPrinter(3, "A"), and C is
		// dropped.
		for (int j = 0; j < categoryList.size(); j++) {
			JSONObject categoryObj = categoryList.getJSONObject(j);
			int categoryId = categoryObj.getIntValue("id");
			JSONArray printerList = categoryObj.getJSONArray("printerList");
			for (int i = 0; i < printerList.size(); i++) {
				String printerName = printerList.getString(i);
				if (printerName.equals("all")) {
					mealConfig.putPrinter(categoryId, allLocalPrinters);
				} else if (!printerName.equals("none")) {
					// 如果打印机名称存在本地打印机表中
					if (allLocalPrinters.contains(printerName)) {
						mealConfig.putPrinter(categoryId, printerName);
					}
				}
			}
		}
	}

	// 启动拉取通知任务
	private static void startQueueJob() {
		// The worker is initialised on the calling thread before it is submitted. shutdown right
		// after execute still lets that one job run to completion, but the executor accepts
		// nothing further, and its thread ends when the worker's run returns.
		FetchNotifyWorker fetchQueueWorker = FetchNotifyWorker.createInstance();
		fetchQueueWorker.init();
		ExecutorService fetchExecutor = Executors.newSingleThreadExecutor();
		fetchExecutor.execute(fetchQueueWorker);
		fetchExecutor.shutdown();
	}

	public static void refreshRemain(int categoryId) {
		// The id is passed to the page as a quoted string argument of refreshQueueInfo.
		QueueActivity.getInstance().getWebview().loadUrl("javascript:refreshQueueInfo('" + categoryId + "')");
	}

	public static void resetMeal() {
		QueueActivity.getInstance().getWebview().loadUrl("javascript:resetMeal()");
	}

	public static void downloadSoundByHandle() {
		// Runs on its own thread so the caller is not blocked. It fetches the config again with
		// the saved login token, replaces the one in LocalData, and then downloads, so the
		// downloads use the server's current URLs.
		Runnable downloadJob = new Runnable() {

			@Override
			public void run() {
				String alreadyLoginToken = LocalData.getConfigProperty("token");
				// 默认配置初始化
				MealConfig mealConfig = MealProcessor.queryConfig(alreadyLoginToken);
				if (mealConfig == null) {
					LoginActivity.getInstance().showAsyncMessage("下载语音库失败，请重试，");
					return;
				}
				LocalData.setMealConfig(mealConfig);
				MealProcessor.downloadAllSound();
			}

		};
		ExecutorService fetchExecutor = Executors.newSingleThreadExecutor();
		fetchExecutor.execute(downloadJob);
		fetchExecutor.shutdown();
	}

	public static void downloadAllSound() {
		// The two notification sounds are always fetched; the queue clips only in queue mode. Any
		// IOException stops the remaining downloads and leaves soundPrepair unset. On success the
		// flag is saved both to the properties and to the in-memory config, then
		// prepareNotifySound loads the new files without a restart.
		SoundConfig soundConfig = LocalData.getMealConfig().getSoundConfig();
		LoginActivity.getInstance().showAsyncMessage("正在下载语音库，请等候");
		try {
			downloadSound(soundConfig.getSoundNotifyNewOrder());
			downloadSound(soundConfig.getSoundNotifyCallWaitor());
			if (ProductTypeEnum.queue == LocalData.getSystemConfig().getProductType()) {
				downloadSound(soundConfig.getSoundEmpty());
				downloadSound(soundConfig.getSoundpre());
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
			}
			LoginActivity.getInstance().showAsyncMessage("下载语音库完成");
			LocalData.saveConfigProperty("soundPrepair", "true");
			LocalData.getSystemConfig().setSoundPrepair(true);
			prepareNotifySound();
		} catch (Exception e) {
			Log.e("file", "downloadSound 失败 :" + e.getMessage());
			LoginActivity.getInstance().showAsyncMessage("下载语音库失败，请重试，");
		}
	}

	private static boolean downloadSound(SoundDomain soundDomain) throws IOException {

		// A missing domain or an empty remote URL is skipped by returning false; downloadAllSound
		// ignores the result, so skipped clips do not count as failures.
		if (soundDomain == null || StringUtils.isEmpty(soundDomain.getRemoteUrl())) {
			return false;
		}
		// 删除
		File file = FileUtils.getFile(soundDomain.getLocalPath());
		// An existing file is deleted first, so that a new download fully replaces an older copy
		// at the same local path.
		if (file.exists()) {
			file.delete();
		}
		// 下载
		URL url = new URL(soundDomain.getRemoteUrl());
		URLConnection urlConnection = url.openConnection();
		InputStream inputStream = urlConnection.getInputStream();
		File localFile = new File(soundDomain.getLocalPath());
		localFile.createNewFile();

		FileOutputStream outputStream = new FileOutputStream(localFile);
		try {
			// The whole response is read into memory and then written in one call; the finally
			// block closes both streams whether or not the write succeeds.
			IOUtils.write(IOUtils.toByteArray(inputStream), outputStream);
		} finally {
			outputStream.close();
			inputStream.close();
		}
		return true;
	}

	/**
	 * 新订单提醒
	 * 
	 * @param mealOrderList
	 */
	public static void notifyNewOrder(List<MealOrder> mealOrderList) {
		// The try wraps the whole loop, so an exception on one order also skips the notices for
		// every order after it in the list.
		try {
			for (MealOrder mealOrder : mealOrderList) {
				String status = "be_confirm";
				// Orders whose status is the confirm enum name are shown as "eat"; every other
				// status, including null, is shown as "be_confirm".
				if (OrderStatusEnum.confirm.name().equals(mealOrder.getStatus())) {
					status = "eat";
				}
				// The message is escaped for JavaScript so that quotes or newlines in it cannot
				// end the string literal inside the generated call.
				String callScript = "javascript:addNotify('" + mealOrder.getTableId() + "','" + mealOrder.getOrderId() + "','" + status
						+ "','" + StringEscapeUtils.escapeJavaScript(mealOrder.getMessage()) + "')";
				QueueActivity.getInstance().getWebview().loadUrl(callScript);
			}
		} catch (Exception e) {
			Log.e("notifySound.start", e.getMessage());
		}
	}

	/**
	 * 呼叫服务后提醒
	 */
	public static void notifySoundCallWaitor() {
		// Plays the clip loaded by prepareNotifySound.
		notifySoundCallWaitor.start();
	}

	/**
	 * 新订单提醒
	 */
	public static void notifySoundNewOrder() {
		notifySoundNewOrder.start();
	}

	/**
	 * 刷新桌台菜单
	 * 
	 * @param tableId
	 */
	public static void notifyTableStatusMenu(int tableId) {
		try {
			// The table id is an int, so no escaping is needed when it is quoted into the call.
			String callScript = "javascript:setTargetTableStatusMenu('" + tableId + "')";
			QueueActivity.getInstance().getWebview().loadUrl(callScript);
		} catch (Exception e) {
			Log.e("notifySound.start", e.getMessage());
		}
	}

	/**
	 * 输出返回消息
	 * 
	 * @param tableId
	 */
	public static void notifyMessage(int tableId, String messageType, String message) {

		try {
			// Both text arguments are escaped for JavaScript; the int table id is quoted as it is.
			String callScript = "javascript:notifyMessage('" + tableId + "','" + StringEscapeUtils.escapeJavaScript(messageType) + "','"
					+ StringEscapeUtils.escapeJavaScript(message) + "')";
			QueueActivity.getInstance().getWebview().loadUrl(callScript);
		} catch (Exception e) {
			Log.e("notifySound.start", e.getMessage());
		}
	}

	public static void notifyTakeawayOrder(MealOrder mealOrder, String message) {
		try {
			// Only the 'takeaway' category and the escaped message reach the page; no field of the
			// order is read here.
			String callScript = "javascript:notifyMessage4todo('takeaway','" + StringEscapeUtils.escapeJavaScript(message) + "')";
			QueueActivity.getInstance().getWebview().loadUrl(callScript);
		} catch (Exception e) {
			Log.e("notifySound.start", e.getMessage());
		}
	}

	public static void notifySelfOrder(MealOrder mealOrder, String message) {
		try {
			// Same call as the takeaway notice, with the 'selfOrder' category.
			String callScript = "javascript:notifyMessage4todo('selfOrder','" + StringEscapeUtils.escapeJavaScript(message) + "')";
			QueueActivity.getInstance().getWebview().loadUrl(callScript);
		} catch (Exception e) {
			Log.e("notifySelfOrder", e.getMessage());
		}
	}

	public static void notifyBookOrder(MealOrder mealOrder, String message) {
		try {
			// Same call as the takeaway notice, with the 'book' category.
			String callScript = "javascript:notifyMessage4todo('book','" + StringEscapeUtils.escapeJavaScript(message) + "')";
			QueueActivity.getInstance().getWebview().loadUrl(callScript);
		} catch (Exception e) {
			Log.e("notifyBookOrder", e.getMessage());
		}
	}

	public static void notifyStaffOrder(MealOrder mealOrder) {
		try {
			// 更新订单提醒
			String message = "点菜员" + mealOrder.getStaffName() + "在" + mealOrder.getTableName() + "下了订单";
			String callScript = "javascript:addNotify('" + mealOrder.getTableId() + "','" + mealOrder.getOrderId() + "','" + "eat" + "','"
					+ StringEscapeUtils.escapeJavaScript(message) + "')";
			QueueActivity.getInstance().getWebview().loadUrl(callScript);
		} catch (Exception e) {
			Log.e("notifySound.start", e.getMessage());
		}
	}

	// 查询order
	public static MealOrder queryMealOrder(int orderId) throws BusiException {
		// The token comes from the system config, not from a parameter. Example: orderId 42 gives
		// QUERY_ORDER_URL + token + "&id=42". A non-200 status or an empty body returns null,
		// while a non-success status or an HTTP or IO error throws BusiException, so callers must
		// handle both.
		StringBuilder queryMealOrder = new StringBuilder(QUERY_ORDER_URL);
		queryMealOrder.append(LocalData.getSystemConfig().getToken());
		queryMealOrder.append("&id=").append(orderId);

		HttpMethod method = new GetMethod(queryMealOrder.toString());
		try {
			int statusCode = client.executeMethod(method);
			if (statusCode != HttpStatus.SC_OK) {
				Log.e("notify2Server error,the url is:", QUERY_ORDER_URL);
				return null;
			}
			String responseTxt = method.getResponseBodyAsString();
			if (StringUtils.isEmpty(responseTxt)) {
				Log.e("executeMethod error,response is empty,the url is:", QUERY_ORDER_URL);
				return null;
			}

			JSONObject detailResult = JSON.parseObject(responseTxt);
			if (!"success".equals(detailResult.getString("status"))) {
				// The server's message text becomes the exception message, so callers can show the
				// reason given by the service.
				throw new BusiException(detailResult.getString("message"));
			}

			JSONObject orderJson = detailResult.getJSONObject("data");
			MealOrder mealOrder = new MealOrder();
			mealOrder.setSerialNumber(orderJson.getString("serialNumberDesc"));
			mealOrder.setPaytypeCaption(orderJson.getString("paytypeCaption"));
			mealOrder.setTableName(orderJson.getString("tableName"));
			// getIntValue yields 0 when the key is missing, so a missing totalCount or totalPrice
			// reads as 0 instead of failing.
			mealOrder.setTotalCount(orderJson.getIntValue("totalCount"));
			mealOrder.setOrderNum(orderJson.getString("order_num"));
			mealOrder.setTotalPrice(orderJson.getIntValue("totalPrice"));
			mealOrder.setOrderId(orderId);
			// table_id is read as text and parsed with a default of 0; for example "7" gives 7,
			// and a missing or non-numeric value gives 0.
			mealOrder.setTableId(NumberUtils.toInt(orderJson.getString("table_id"), 0));

			// 添加 address,truename,tel,description等字段
			mealOrder.setType(orderJson.getString("type"));
			// Takeaway orders get an address and book orders get a plan time. Both get name,
			// phone, description and a print heading. Any other type leaves these fields and
			// printSubject unset.
			if (OrderTypeEnum.isTakeaway(mealOrder.getType())) {
				mealOrder.setAddress(orderJson.getString("address"));
				mealOrder.setTruename(orderJson.getString("truename"));
				mealOrder.setTel(orderJson.getString("tel"));
				mealOrder.setDescription(orderJson.getString("description"));
				mealOrder.setPrintSubject("外卖订单");
			} else if (OrderTypeEnum.isBook(mealOrder.getType())) {
				mealOrder.setPlanTime(orderJson.getString("plan_time"));
				mealOrder.setTruename(orderJson.getString("truename"));
				mealOrder.setTel(orderJson.getString("tel"));
				mealOrder.setDescription(orderJson.getString("description"));
				mealOrder.setPrintSubject("预约订单");
			}

			mealOrder.setStaffName(orderJson.getString("staffName"));
			mealOrder.setStatus(orderJson.getString("status"));

			List<MealOrderDetail> orderDetailList = new ArrayList<MealOrderDetail>();
			// The list is attached before it is filled, so the order always carries a non-null
			// list, even when the JSON has no orderDetailList array.
			mealOrder.setOrderDetailList(orderDetailList);
			JSONArray orderDetailJsonAray = orderJson.getJSONArray("orderDetailList");
			if (orderDetailJsonAray != null) {
				for (int i = 0; i < orderDetailJsonAray.size(); i++) {
					JSONObject orderDetailJson = orderDetailJsonAray.getJSONObject(i);
					MealOrderDetail mealOrderDetail = new MealOrderDetail();
					orderDetailList.add(mealOrderDetail);
					mealOrderDetail.setDishName(orderDetailJson.getString("dishName"));
					mealOrderDetail.setNumber(orderDetailJson.getIntValue("number"));
					mealOrderDetail.setPrice(orderDetailJson.getIntValue("price"));
					mealOrderDetail.setCategoryId(orderDetailJson.getIntValue("categoryId"));
				}
			}

			List<MealOrderService> orderServiceList = new ArrayList<MealOrderService>();
			// The service list follows the same rule: always present, and empty when serviceList
			// is absent.
			mealOrder.setOrderServiceList(orderServiceList);
			JSONArray orderServiceJsonAray = orderJson.getJSONArray("serviceList");
			if (orderServiceJsonAray != null) {
				for (int i = 0; i < orderServiceJsonAray.size(); i++) {
					JSONObject orderServiceJson = orderServiceJsonAray.getJSONObject(i);
					MealOrderService mealOrderService = new MealOrderService();
					orderServiceList.add(mealOrderService);
					mealOrderService.setServiceName(orderServiceJson.getString("service_name"));
					mealOrderService.setNumber(orderServiceJson.getIntValue("number"));
					mealOrderService.setPrice(orderServiceJson.getIntValue("price"));
					mealOrderService.setServiceType(orderServiceJson.getString("service_type"));
				}
			}

			return mealOrder;
		} catch (HttpException e) {
			throw new BusiException(e.getMessage());
		} catch (IOException e) {
			throw new BusiException(e.getMessage());
		} finally {
			method.releaseConnection();
		}
	}

	public static MealOrder builderMealOrder(String orderJsonStr) throws BusiException {

		// Builds an order from a JSON string without a network call. It reads fewer fields than
		// queryMealOrder: no order id, table id, type, staff or status. totalPrice and
		// printSubject are copied only when their keys exist, so otherwise they keep MealOrder's
		// defaults.
		JSONObject orderJson = JSON.parseObject(orderJsonStr);
		MealOrder mealOrder = new MealOrder();
		mealOrder.setSerialNumber(orderJson.getString("serialNumberDesc"));
		mealOrder.setPaytypeCaption(orderJson.getString("paytypeCaption"));
		mealOrder.setTableName(orderJson.getString("tableName"));
		mealOrder.setTotalCount(orderJson.getIntValue("totalCount"));
		mealOrder.setOrderNum(orderJson.getString("order_num"));

		if (orderJson.containsKey("totalPrice")) {
			mealOrder.setTotalPrice(orderJson.getIntValue("totalPrice"));
		}

		if (orderJson.containsKey("printSubject")) {
			mealOrder.setPrintSubject(orderJson.getString("printSubject"));
		}

		List<MealOrderDetail> orderDetailList = new ArrayList<MealOrderDetail>();
		mealOrder.setOrderDetailList(orderDetailList);
		JSONArray orderDetailJsonAray = orderJson.getJSONArray("orderDetailList");
		if (orderDetailJsonAray != null) {
			for (int i = 0; i < orderDetailJsonAray.size(); i++) {
				JSONObject orderDetailJson = orderDetailJsonAray.getJSONObject(i);
				MealOrderDetail mealOrderDetail = new MealOrderDetail();
				orderDetailList.add(mealOrderDetail);
				mealOrderDetail.setDishName(orderDetailJson.getString("dishName"));
				mealOrderDetail.setNumber(orderDetailJson.getIntValue("number"));
				mealOrderDetail.setPrice(orderDetailJson.getIntValue("price"));
				mealOrderDetail.setCategoryId(orderDetailJson.getIntValue("categoryId"));
			}
		}

		List<MealOrderService> orderServiceList = new ArrayList<MealOrderService>();
		mealOrder.setOrderServiceList(orderServiceList);
		JSONArray orderServiceJsonAray = orderJson.getJSONArray("serviceList");
		if (orderServiceJsonAray != null) {
			for (int i = 0; i < orderServiceJsonAray.size(); i++) {
				JSONObject orderServiceJson = orderServiceJsonAray.getJSONObject(i);
				MealOrderService mealOrderService = new MealOrderService();
				orderServiceList.add(mealOrderService);
				mealOrderService.setServiceName(orderServiceJson.getString("service_name"));
				mealOrderService.setNumber(orderServiceJson.getIntValue("number"));
				mealOrderService.setPrice(orderServiceJson.getIntValue("price"));
				mealOrderService.setServiceType(orderServiceJson.getString("service_type"));
			}
		}

		return mealOrder;
	}

	// 结账单
	public static MealOrder printOrder(MealOrder mealOrder) {
		MealPrintTask printTask = new MealPrintTask();
		printTask.setMealOrder(mealOrder);
		// printIndex -1 marks the checkout receipt; PrintWorker decides what each index means, and
		// the task runs asynchronously, so the order returned is the same instance passed in.
		printTask.setPrintIndex(-1);// 小票打印
		PrintWorker.getInstance().submitPrintTask(printTask);
		return mealOrder;
	}

	// 出品单
	public static MealOrder printOrderByKetchen(MealOrder mealOrder) {
		MealPrintTask printTask = new MealPrintTask();
		printTask.setMealOrder(mealOrder);
		// printIndex 1 marks the kitchen ticket; like printOrder, it returns right after queuing
		// the task, not after printing.
		printTask.setPrintIndex(1);// 出品单打印
		PrintWorker.getInstance().submitPrintTask(printTask);
		return mealOrder;
	}

}
