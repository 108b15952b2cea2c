/*
 * Hosts the queue-ticket reprint web page inside a WebView and exposes a JavaScript object named
 * jsObj to it. The page calls init to get the print history as a JSON array, and calls printQueue
 * to rebuild a ticket and submit it to PrintWorker as a reprint. Links with the same scheme, host
 * and port as the reprint page stay in the WebView. Any other link is handed to another app. A
 * static field holds the most recently created activity.
 */
package com.lanrador.checkoutpay;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSONArray;

import domain.CategoryProgress;
import domain.HallInfo;
import domain.PrintTask;
import domain.QueueInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.math.NumberUtils;

import processor.PrintWorker;

import util.ExitApplication;
import util.LocalData;

public class RePrintActivity extends Activity {

	/**
	 * The reprint page is loaded at start, and its scheme, host and port also decide which links
	 * stay inside the WebView.
	 */
	private static final String REPRINT_URL = "https://app.example/index.php?g=Alone&m=Queue&a=reprint";

	/**
	 * Set in onCreate to the most recently created activity, so getInstance returns null until the
	 * first onCreate.
	 */
	private static RePrintActivity instance;
	private WebView webview;

	public static RePrintActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This layout is shown only until dispatchUrl replaces the content with the WebView.
		setContentView(R.layout.queueui);
		instance = this;
		LocalData.setContext(this);

		dispatchUrl();
	}
	
	private void dispatchUrl(){
		webview = new WebView(this);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebViewClient() {
            // Both branches return true, so the WebView never loads a URL by itself. If no app can
            // handle an outside link, the exception is only printed.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (isAppUrl(url)) {
                    view.loadUrl(url);
                    return true;
                }
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }
        });

		webview.loadUrl(REPRINT_URL);

		setContentView(webview);
		// Registered with ExitApplication, whose exit() is also what the menu's item1 calls.
		ExitApplication.getInstance().addActivity(this);
		// 给webview添加JS接口类
		webview.addJavascriptInterface(getHtmlObject(), "jsObj");
	}
	
	private static boolean isAppUrl(String url) {
		if (url == null) {
			return false;
		}
		Uri home = Uri.parse(REPRINT_URL);
		Uri target = Uri.parse(url);
		return home.getScheme().equalsIgnoreCase(target.getScheme())
				&& home.getHost().equalsIgnoreCase(target.getHost())
				&& home.getPort() == target.getPort();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.item1:
			ExitApplication.getInstance().exit();
			break;
		default:
			break;
		}
		return true;
	}

	// 暴露 打印 给JS
	private Object getHtmlObject() {
		Object insertObj = new Object() {

			@JavascriptInterface
			public boolean printQueue(String categoryId, String queueNum) {
				QueueInfo queueInfo = new QueueInfo();

				int iCategoryId = NumberUtils.toInt(categoryId);
				// 设置分类编号
				queueInfo.setCategoryConfig(LocalData.getQueueConfig().getCategoryConfigById(iCategoryId));
				// 设置票号
				queueInfo.setQueueNum(queueNum);

				// 取得分类进度
				CategoryProgress categoryProgress = HallInfo.getInstance().getCategoryProgress(queueInfo.getCategoryConfig().getCategoryCode());
				// 剩余位数
				int printNum = NumberUtils.toInt(queueNum);
				
				int callNum = categoryProgress.getCurNum();

				// Counts the tickets still ahead of this one. For example, ticket 25 with 20 being
				// served gives 4. A ticket already called would go negative, so it is clamped to
				// 0.
				int remainCount = printNum - callNum - 1;
				if (remainCount < 0) {
					remainCount = 0;
				}

				// 取得第一次打印的打印任务
				PrintTask printTaskHis = PrintWorker.getInstance().findPrintTask(iCategoryId, queueNum);
				// Keeps the smaller of the current and the first-print counts, so a reprint never
				// shows more people ahead than the first ticket did. For example, a first print of
				// 6 and a current 4 gives 4, while a first print of 2 and a current 4 gives 2.
				if (printTaskHis != null){
					// 以历史票据的剩余位数为标准
					int hisRemainCount = printTaskHis.getQueueInfo().getRemainCount();
					if (hisRemainCount < remainCount){
						remainCount = hisRemainCount;
					}
				}

				// 填入打印队列中
				queueInfo.setRemainCount(remainCount);

				PrintTask printTask = new PrintTask();
				printTask.setQueueInfo(queueInfo);
				printTask.setReprintType(true);

				PrintWorker.getInstance().submitPrintTask(printTask);
				return true;
			}

			@JavascriptInterface
			public String init(String token) {
				List<PrintTask> printTaskHisList = PrintWorker.getInstance().getPrintTaskHisList();
				List<Map> printQueueList = new ArrayList<Map>();
				for(PrintTask printTask : printTaskHisList){
					QueueInfo queueInfo = printTask.getQueueInfo();
					int printNum = NumberUtils.toInt(queueInfo.getQueueNum());
					String numDesc = new StringBuilder(String.valueOf(queueInfo.getCategoryConfig().getPrefix())).append(printNum).toString();
					int categoryId = queueInfo.getCategoryConfig().getCategoryId();
					
					
					Map map = new HashMap();
					map.put("numDesc", numDesc);
					map.put("categoryId", categoryId);
					map.put("queueNum", printNum);
					

					printQueueList.add(map);
				}
				
				// fastjson serializes the list into a JSON array string such as
				// [{"numDesc":"A7","categoryId":3,"queueNum":7}]. Key order follows the HashMap.
				return JSONArray.toJSONString(printQueueList);
			}

		};
		return insertObj;
	}
}
