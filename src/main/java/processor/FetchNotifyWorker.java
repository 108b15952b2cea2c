/*
 * Polls the server for notifications, passes each one to MealProcessor, and owns the CallWorker
 * that speaks queue calls. createInstance stores a new instance for getInstance to return. init
 * then creates the CallWorker and starts it on its own thread only when sound is enabled and the
 * product type is a queue, and it builds the response handler. run sends fetchMealAppNotify with
 * the stored token over and over, pausing 200 ms between requests. pushCall hands call tasks to
 * the CallWorker.
 */
package processor;

import com.loopj.android.http.JsonHttpResponseHandler;

import connection.HttpRequest;

import constant.OrderTypeEnum;
import constant.ProductTypeEnum;

import domain.CallTask;
import domain.MealOrder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import main.LoginActivity;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import util.LocalData;
import util.Log;

/**
 * 通知查询处理器<br>
 * <br>
 * 用于处理服务器下发的通知
 * 
 */
public class FetchNotifyWorker implements Runnable {
	private volatile boolean finish = false; // 是否停止
	private CallWorker callWorker;
	JsonHttpResponseHandler res_getjiaohao;

	/**
	 * Holds the instance made by the latest createInstance; getInstance returns null until
	 * createInstance has been called.
	 */
	private static FetchNotifyWorker m_fetchNotifyWorker;

	private FetchNotifyWorker() {

	}

	public static FetchNotifyWorker getInstance() {
		return m_fetchNotifyWorker;
	}

	public static FetchNotifyWorker createInstance() {
		FetchNotifyWorker fetchQueueWorker = new FetchNotifyWorker();
		m_fetchNotifyWorker = fetchQueueWorker;
		return fetchQueueWorker;
	}

	/**
	 * 初始化
	 */
	public void init() {
		this.callWorker = new CallWorker();
		initCall();
		// init must come before run, because fetchQueue passes res_getjiaohao, which is built
		// here.
		this.initJiaohaoSuccessEvent();
	}

	/**
	 * 叫号功能开启
	 */
	private void initCall() {

		if (LocalData.getSystemConfig().isSoundEnabled()
				&& ProductTypeEnum.isQueue(LocalData.getSystemConfig().getProductType())) {
			try {
				// A failure here is only printed, and the worker below is started regardless.
				callWorker.init(LocalData.getMealConfig());
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// A single-thread executor runs the worker; shutdown accepts no further tasks but lets
			// the running loop continue until destroy ends it.
			ExecutorService executor = Executors.newSingleThreadExecutor();
			executor.execute(callWorker);
			executor.shutdown();
		}

	}

	/**
	 * 通知查询回调操作
	 */
	private void initJiaohaoSuccessEvent() {
		// Only replies with status "2" and a non-empty mealAppNotify array are handled; each entry
		// is dispatched by busiType, and unknown types are ignored.
		res_getjiaohao = new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				String state = response.optString("status");
				try {
					if (state.equals("2")) {
						JSONArray mealAppNotify = response.optJSONArray("mealAppNotify");
						if (mealAppNotify != null && mealAppNotify.length() > 0) {
							List<MealOrder> mealOrderList = new ArrayList<MealOrder>();
							// These flags record whether any entry needs a sound, so each reply
							// plays each sound at most once, however many entries ask for it.
							boolean needNotifySoundNewOrder = false;
							boolean needNotifySoundCallWaitor = false;
							for (int i = 0; i < mealAppNotify.length(); i++) {
								JSONObject notifyObj = mealAppNotify.getJSONObject(i);
								String busiType = notifyObj.getString("busiType");
								if ("save_order".equals(busiType)) {
									int orderId = notifyObj.getInt("orderid");
									int tableId = notifyObj.getInt("tableId");
									String message = notifyObj.getString("message");
									MealOrder mealOrder = MealProcessor.queryMealOrder(orderId);
									if (notifyObj.optBoolean("needPrint")) {
										MealProcessor.printOrder(mealOrder);
									} else if (notifyObj.optBoolean("needKetchenPrint")) {
										MealProcessor.printOrderByKetchen(mealOrder);
									}
									// 当在员工端下单时，通知员工订单
									String staffId = notifyObj.optString("staffId");
									// An order placed from the staff side, with a non-blank
									// staffId, gets only the staff notice and does not set the
									// new-order sound.
									if (StringUtils.isNotBlank(staffId)) {
										MealProcessor.notifyStaffOrder(mealOrder);
									} else {
										String orderType = notifyObj.getString("type");
										if (OrderTypeEnum.isTakeaway(orderType)) {
											needNotifySoundNewOrder = true;
											MealProcessor.notifyTakeawayOrder(mealOrder, message);

										} else if (OrderTypeEnum.isSelfOrder(orderType)) {
											needNotifySoundNewOrder = true;
											MealProcessor.notifySelfOrder(mealOrder, message);
										} else if (OrderTypeEnum.isBook(orderType)) {
											needNotifySoundNewOrder = true;
											MealProcessor.notifyBookOrder(mealOrder, message);
										} else {
											// 其他订单统一作为新订单通知
											mealOrder.setOrderId(orderId);
											mealOrder.setMessage(message);
											mealOrder.setTableId(tableId);
											mealOrderList.add(mealOrder);// 把订单加到新订单列表里
											needNotifySoundNewOrder = true;
										}
									}

								} else if ("menuing".equals(busiType)) {
									int tableId = notifyObj.getInt("tableId");
									MealProcessor.notifyTableStatusMenu(tableId);
								} else if ("reset_meal".equals(busiType)) {
									MealProcessor.resetMeal();
								} else if ("message".equals(busiType)) {
									int tableId = notifyObj.optInt("tableId");
									String message = notifyObj.optString("message");
									String messageType = notifyObj.optString("messageType");
									MealProcessor.notifyMessage(tableId, messageType, message);
									// 当有呼叫服务员时，才需要播放声音
									if (messageType.equals("callWaitor")) {
										needNotifySoundCallWaitor = true;
									}

								}
							}

							// 如果有新订单
							if (CollectionUtils.isNotEmpty(mealOrderList)) {
								MealProcessor.notifyNewOrder(mealOrderList);
							}
							// 当有到新订单时，播放相应声音
							if (needNotifySoundNewOrder) {
								MealProcessor.notifySoundNewOrder();
							}
							// 如果需要播放呼叫服务员的声音
							if (needNotifySoundCallWaitor) {
								MealProcessor.notifySoundCallWaitor();
							}
						}

					}

				} catch (Exception e) {
					LoginActivity.getInstance().showAsyncMessage(e.getMessage());
				}
			}
		};
	}

	@Override
	public void run() {
		while (!finish) {
			try {
				fetchQueue();
				Thread.sleep(200L);
			} catch (Exception e) {
				// A failed poll is only logged, and polling continues.
				Log.e("EVERY LINE AI LIFE", e.getMessage());
			}
		}
	}

	/**
	 * 查询通知
	 * 
	 */
	private void fetchQueue() {
		HttpRequest.fetchMealAppNotify(res_getjiaohao, LocalData.getSystemConfig().getToken());
	}

	/**
	 * Stops both loops; callWorker must already be set by init.
	 */
	public void destroy() {
		this.finish = true;
		callWorker.destroy();
	}

	public void test4Call() {
		// Queues a single-number call for queue number 400 to exercise the voice path.
		CallTask callTask = new CallTask();
		callTask.setCatePrefix("A");
		callTask.setCatePrefix("1");
		callTask.setQueueNum("400");
		callWorker.submitCallTask(callTask);
	}

	/**
	 * 提供呼叫方法
	 * 
	 * @param callTask
	 *            呼叫任务
	 */
	public void pushCall(CallTask callTask) {
		// Tasks are played in the order they were submitted; if sound was not enabled at init, the
		// worker never started and tasks pile up unplayed.
		callWorker.submitCallTask(callTask);
	}
}
