/*
 * Hosts a full-screen WebView that loads the web app and exposes a JavaScript bridge named jsObj.
 * The page calls the bridge to print meal orders, queue voice calls, open the QR scanner and log
 * in with the saved account. Print and call requests become tasks handed to PrintWorker and
 * FetchNotifyWorker. Scan results come back through onActivityResult and are passed to the page's
 * payOrderByScanner function. A static instance lets the bridge code reach the WebView.
 */
package main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.Toast;

import com.lanrador.checkoutpay.R;
import com.zbar.lib.CaptureActivity;

import domain.CallTask;
import domain.MealOrder;
import domain.MealPrintTask;
import domain.exception.BusiException;

import org.json.JSONObject;

import processor.FetchNotifyWorker;
import processor.MealProcessor;
import processor.PrintWorker;

import util.ExitApplication;
import util.LocalData;
import util.SimpleEncryption;

public class QueueActivity extends Activity {
	/**
	 * Set in onCreate; call4login and onActivityResult reach the WebView through it.
	 */
	private static QueueActivity instance;
	
	private WebView webview;
	private static final int SCANNING_REQUEST_CODE = 1;
	/**
	 * isAppPage checks this host before the saved account is injected into page script.
	 */
	private static final String APP_HOST = "dc.checkout.example";
	/**
	 * This class never assigns this field.
	 */
	public String token;
	public ListView menuList;
	public static QueueActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.queueui);
		instance = this;
		// Points LocalData at this activity, replacing the LoginActivity context set earlier.
		LocalData.setContext(instance);
		dispatchUrl();
	} 

	/**
	 * 组装url
	 *
	 */
	private void dispatchUrl() {
		webview = new WebView(this);
		webview.getSettings().setJavaScriptEnabled(true); 
		// Returning true after loading the URL keeps every followed link inside this WebView
		// instead of handing it to an external browser.
		webview.setWebViewClient(new WebViewClient(){
			@Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {// 重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
				view.loadUrl(url);
               return true;
            }
		});
		webview.loadUrl("https://dc.checkout.example/index.php?g=Alone&m=StaffLogin&a=bridge4app");
		//增加JavaScript接口
		setContentView(webview);
		ExitApplication.getInstance().addActivity(this);
		Object htmlObject = getHtmlObject();
		webview.addJavascriptInterface(htmlObject,"jsObj");
	}
	

	protected void analysis(JSONObject jsonObject) {
	}

	

	

	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main_menu, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		// Only item1 triggers an action, which exits the app. Every selection is reported as
		// handled by returning true.
		switch (item.getItemId()) {

		case R.id.item1:
			ExitApplication.getInstance().exit();
			break;
		default:
			break;
		}
		return true;
	}
	public WebView getWebview() {
		return webview;
	}

	private static boolean isAppPage(String url) {
		if (url == null) {
			return false;
		}
		Uri uri = Uri.parse(url);
		return "https".equalsIgnoreCase(uri.getScheme()) && APP_HOST.equalsIgnoreCase(uri.getHost());
	}
	
	/**
	 * 获得js
	 * @return
	 */
	private Object getHtmlObject(){
		Object insertObj = new Object(){
			@SuppressWarnings("unused")
			@JavascriptInterface
		    public boolean printMealOrder(String orderJsonStr) {
				// Delegates with a print index of -1.
				return printMealOrderByPrinter(orderJsonStr,-1);
			}
			/**
			 * 生成订单
			 * @param orderJsonStr
			 * @param printType
			 * @return
			 */
			@SuppressWarnings("unused")
			@JavascriptInterface
			public boolean printMealOrderByPrinter(String orderJsonStr,int printType) {
				// If building the order throws a BusiException, its message is shown through
				// LoginActivity's handler, which requires that LoginActivity exists. The method
				// returns true either way, so the page cannot tell a failed order from a printed
				// one.
				try{
					//生成订单
					MealOrder mealOrder = MealProcessor.builderMealOrder(orderJsonStr);
					//通过打印机打印
					MealPrintTask printTask = new MealPrintTask();
					printTask.setMealOrder(mealOrder);
					printTask.setPrintIndex(printType);
					PrintWorker.getInstance().submitPrintTask(printTask);
				}catch(BusiException e){
					//弹窗提示
					LoginActivity.getInstance().showAsyncMessage(e.getMessage());
				}
				return true;
			}
			/**
			 * 通知排队消息
			 * @param categoryId
			 * @param queueNum
			 * @return
			 */
			@SuppressWarnings("unused")
			@JavascriptInterface
			public boolean callQueue(String categoryId,String queueNum) {
				// Only queueNum is placed on the task. When sound is off nothing is queued, yet
				// the method still returns true.
				CallTask callTask = new CallTask();
				if(LocalData.getSystemConfig().isSoundEnabled()){
					callTask.setQueueNum(queueNum);
					FetchNotifyWorker fetchNotifyWorker  = FetchNotifyWorker.getInstance();
					fetchNotifyWorker.pushCall(callTask);
				}
				return true;
			}
			
			@SuppressWarnings("unused")
			@JavascriptInterface
			public boolean init(String tokenStr){
				return true;
			}
			
			@SuppressWarnings("unused")
			@JavascriptInterface
			public boolean scanPay(String fee) {
				Intent intent = new Intent();
				intent.setClass(QueueActivity.this,CaptureActivity.class);
				// The result arrives in onActivityResult under SCANNING_REQUEST_CODE.
				QueueActivity.this.startActivityForResult(intent, SCANNING_REQUEST_CODE);
				return true;
			}
			
			/**
			 * 使用保存的账号登陆，并跳转到收银页面
			 * @return
			 */
			@SuppressWarnings("unused")
			@JavascriptInterface
			public boolean call4login() {
				// Reads the saved account through the same SimpleEncryption.encrypt call that
				// LoginActivity uses.
				String savedName = SimpleEncryption.encrypt(LocalData.getString("name"));
				String savedPasswd = SimpleEncryption.encrypt(LocalData.getString("passwd"));
				String targetUrl = "https://dc.checkout.example/index.php?g=Retail&m=Checkout&a=payIndex&token="+LocalData.getSystemConfig().getToken();
				
				// 参数以JS字符串字面量传入，避免引号破坏脚本
				final String scriptParam = "javascript:bridgeLogin("+JSONObject.quote(String.valueOf(savedName))+","+JSONObject.quote(String.valueOf(savedPasswd))+","+JSONObject.quote(targetUrl)+")";
				final WebView view = QueueActivity.getInstance().getWebview();
				// Bridge methods are invoked on a WebView background thread, so the script is
				// posted to the WebView's UI thread. The URL check runs there, at injection time.
				view.post(new Runnable(){
					@Override
					public void run() {
						// 仅向本应用页面传入账号
						if (isAppPage(view.getUrl())) {
							view.loadUrl(scriptParam);
						}
					}
				});
				return true;
			}
			
		};
		return insertObj;
	}
	 
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		  super.onActivityResult(requestCode, resultCode, data);
		  switch (requestCode) {
		  case SCANNING_REQUEST_CODE:
			  // On success the "QR_CODE" extra is quoted and passed to the page; String.valueOf
			  // turns a missing code into the text "null" before it is quoted.
			  if(resultCode == RESULT_OK){
				  String scanCode = data.getStringExtra("QR_CODE");
				  QueueActivity.getInstance().getWebview().loadUrl("javascript:payOrderByScanner("+JSONObject.quote(String.valueOf(scanCode))+")");
			  } else {
				  Toast.makeText(this, "无法获取扫码结果", 2000).show();
			  }
			  break;
		  }
	  }   
}
