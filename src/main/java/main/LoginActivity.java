/*
 * Login screen that, on creation, loads sound, product-type and token settings from a local
 * properties file into the shared SystemConfig, initialises printing, and prefills the saved
 * credentials. Pressing login sends the trimmed name and password through HttpRequest.login. On
 * success, jumpToQueue stores the credentials and token, starts MealProcessor, may download
 * sounds, connects enabled printers and opens QueueActivity with the token. A static instance lets
 * other classes post toast hints through its Handler.
 */
package main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrador.checkoutpay.R;
import com.lanrador.checkoutpay.SettingActivity;

import connection.HttpRequest;
import domain.RequestCallback;

import constant.ProductTypeEnum;
import constant.QueueConstant;

import domain.PrintConfig;
import domain.PrintConnectParam;
import domain.SystemConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;
import java.util.Properties;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;

import processor.MealProcessor;
import processor.PrintExecutor;

import util.ExitApplication;
import util.LocalData;
import util.SimpleEncryption;

/**
 * 登陆页面
 * 
 */
public class LoginActivity extends Activity {
	/**
	 * Set in onCreate, so it is null before the first creation, and a later creation replaces it.
	 */
	private static LoginActivity instance;

	private Button btn_login,btn_exit,btn_setting;
	private TextView TextView01;
	private EditText et_name,et_passwd;
	private TextView account_name;
	private TextView passwd;
	private int width, height; // 获得界面参数
	private TextView textView1;
	/**
	 * Null until the end of onCreate, so showAsyncMessage must not be called before this activity
	 * has been created.
	 */
	private Handler mHandler = null;
	
	public static LoginActivity getInstance(){
		return instance;
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set early because regListener passes instance to LocalData.setContext, and the login
        // callbacks use it for runOnUiThread.
        instance = this;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 屏幕常亮
        setContentView(R.layout.loginui);
		WindowManager wm = getWindowManager();
		width = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();
		// Must run before regListener, which attaches listeners to these buttons and fills the
		// text fields.
		initCompoments(); // 初始化控件
		//初始化系统属性配置
		initConfigProperties();
		//初始化打印机
		PrintExecutor.init();
		regListener(); // 注册监听
		ExitApplication.getInstance().addActivity(this);
		// The no-argument Handler binds to the Looper of the thread that creates it, here the main
		// thread, so hints posted from worker threads are shown as Toasts on the UI thread.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Only HANDLE_MESSAGE_HINT is acted on; other message codes pass straight to the
				// superclass.
				switch (msg.what) {
				case QueueConstant.HANDLE_MESSAGE_HINT:
					String hint = (String) msg.obj;
					Toast.makeText(getApplicationContext(), hint,
							Toast.LENGTH_SHORT).show();

					break;
				}
				super.handleMessage(msg);
			}
		};
	}
    /**
     * 初始化配置属性
     */
    private void initConfigProperties(){
    	try { 	 
	    	  File configPropertyFile = new File(LocalData.getConfigPropertiesFile());
	  		  // Creating an empty file when none exists lets the load below succeed. On a first
	  		  // run every property is then null, which gives sound on, preload off and whatever
	  		  // the isQueue check decides for null.
	  		  if(!configPropertyFile.exists()){
	  			configPropertyFile.createNewFile();
	  		  } 
	    	  Properties configProperties  = new   Properties();   
	    	  FileInputStream configInput = new FileInputStream(configPropertyFile);
	    	  try {
	    		  configProperties.load(configInput);
	    	  } finally {
	    		  configInput.close();
	    	  }
	    	  // Sound stays on unless the property is exactly "false", ignoring case; if it is
	    	  // missing or holds any other text, sound is on.
	    	  if("false".equalsIgnoreCase(configProperties.getProperty(SystemConfig.KEY_SOUND_ENABLED))){
	    		  LocalData.getSystemConfig().setSoundEnabled(false);
	    	  }else{
	    		  LocalData.getSystemConfig().setSoundEnabled(true);
	    	  }
	    	  // The default is the reverse of the sound switch: preloading is on only for "true",
	    	  // ignoring case.
	    	  if("true".equalsIgnoreCase(configProperties.getProperty(SystemConfig.KEY_SOUND_PREPAIRE))){
	    		  LocalData.getSystemConfig().setSoundPrepair(true);
	    	  }else{
	    		  LocalData.getSystemConfig().setSoundPrepair(false);
	    	  }
	    	  // Any value that ProductTypeEnum.isQueue rejects, including a missing one, selects
	    	  // cash.
	    	  if(ProductTypeEnum.isQueue(configProperties.getProperty(SystemConfig.KEY_PRODUCT_TYPE))){
	    		  LocalData.getSystemConfig().setProductType(ProductTypeEnum.queue);
	    	  }else{
	    		  LocalData.getSystemConfig().setProductType(ProductTypeEnum.cash);
	    	  }
	    	  //登陆Token
	    	  String alreadyLoginToken = LocalData.getConfigProperty(SystemConfig.KEY_TOKEN);
	    	  // The token is read through LocalData.getConfigProperty rather than from the
	    	  // properties just loaded, and may be null if none was saved.
	    	  LocalData.getSystemConfig().setToken(alreadyLoginToken);
    	}catch (IOException e) {   
    	     // On an IOException the settings not yet applied keep their previous values in
    	     // SystemConfig.
    	     e.printStackTrace();   
    	     Log.e("file", e.getMessage());
    	}    	 
    }
	/**
	 * 初始化控件
	 */
	private void initCompoments() {
		btn_login = (Button) findViewById(R.id.button_login);
		btn_exit=(Button) findViewById(R.id.button_exit);
		btn_setting = (Button) findViewById(R.id.button_setting);
		et_name = (EditText) findViewById(R.id.editText_name);
		et_passwd = (EditText) findViewById(R.id.editText_passwd);
	}

	/**
	 * 动作监听
	 */
	private void regListener() {
		// 设置
		btn_setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this, SettingActivity.class);
				startActivity(intent);
			}
		});
		// 登录
		btn_login.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				login();
			}
		});

		// 关闭
		btn_exit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 关闭应用
				ExitApplication.getInstance().exit();
			}
		});
		// LocalData needs a context before getString can read the saved account below.
		LocalData.setContext(instance);
		try {
			// The stored name and password are passed through SimpleEncryption.encrypt, the same
			// call jumpToQueue uses when saving them. If either is null, the fields stay empty and
			// the login button is not focused.
			String savedName = SimpleEncryption.encrypt(LocalData
							.getString("name"));
			String savedPasswd =  SimpleEncryption.encrypt(LocalData
							.getString("passwd"));
			if (savedName == null || savedPasswd == null) {
				return;
			}
			et_name.setText(savedName);
			et_passwd.setText(savedPasswd);

			// Gives the login button focus so that a prefilled account can be submitted with a
			// single press.
			btn_login.setFocusable(true);
			btn_login.setSelected(true);
			btn_login.setFocusableInTouchMode(true);
			btn_login.requestFocus(); // 请求焦点
			btn_login.requestFocusFromTouch();
		} catch (Exception e) {
			Log.e("saved account", String.valueOf(e));
		}
	}

	/**
	 * 登录
	 */
	protected void login() {
		String NAME = et_name.getText().toString().trim();
		String PASSWD = et_passwd.getText().toString().trim();
		// onFailed wraps its Toast in runOnUiThread, and jumpToQueue does its UI work the same
		// way, so neither callback relies on the thread that HttpRequest calls it on.
		HttpRequest.login(NAME, PASSWD,new RequestCallback(){

			@Override
			public void onSuccess(String token) {
				jumpToQueue(token);
			}

			@Override
			public void onFailed(final String message) {
				instance.runOnUiThread(new Runnable(){
					@Override
					public void run() {
						Toast.makeText(instance, message+"!",
								Toast.LENGTH_LONG).show();
					}
					
				});
			}});
		
	}
	/**
	 * 登陆成功 跳转到排队
	 * @param token
	 */
	protected void jumpToQueue(final String token) {
		LocalData.putString("name", SimpleEncryption
				.encrypt(et_name.getText().toString().trim()));
		LocalData.putString("passwd",
				SimpleEncryption.encrypt(et_passwd.getText().toString()));
		//保存token
		LocalData.saveConfigProperty(SystemConfig.KEY_TOKEN, token);
		LocalData.getSystemConfig().setToken(token);
		
		//初始化定时任务
		MealProcessor.init(token);
		// Sounds are downloaded here only when sound is on and preloading is off.
		if(LocalData.getSystemConfig().isSoundEnabled()){
			if(!LocalData.getSystemConfig().isSoundPrepair()){
				MealProcessor.downloadSoundByHandle();
			}
		}
		//连接启动打印机
		instance.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				//连接收银打印机
					PrintConnectParam checkoutPrinter = PrintConfig.loadCheckoutPrinter();
					// The checkout printer gets index 0 and is connected only if it is enabled,
					// has a connection type and is not already connected under its printer name.
					if(checkoutPrinter.isPrintEnabled() && StringUtils.isNotEmpty(checkoutPrinter.getPrintConnectType())){
						if(!PrintExecutor.isConnected(0,checkoutPrinter.getPrinterName())){
							checkoutPrinter.setPrintIndex(0);
							PrintExecutor.connectPrinter(checkoutPrinter);
						}
					}
				//连接后厨小票打印机
				List<PrintConnectParam> ketchenPrinters = PrintConfig.loadKetchenPrinter();
				if(CollectionUtils.isNotEmpty(ketchenPrinters)){
					// Each kitchen printer that passes the same checks is connected with index 1,
					// so several may share that index.
					for(PrintConnectParam printConnectParam : ketchenPrinters){
						if(printConnectParam.isPrintEnabled() && StringUtils.isNotEmpty(printConnectParam.getPrintConnectType())){
							if(!PrintExecutor.isConnected(1,printConnectParam.getPrinterName())){
								printConnectParam.setPrintIndex(1);
								PrintExecutor.connectPrinter(printConnectParam);
							}
						}
					}
				}
				Toast.makeText(instance, "登陆成功", Toast.LENGTH_LONG).show();

				// 跳到新的界面
				Class<?> targetActivity = QueueActivity.class;
				Intent intent = new Intent(LoginActivity.this, targetActivity);
				Bundle bundle = new Bundle();
				// QueueActivity receives the token in its extras under the key "token".
				bundle.putString("token",token);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			
		});
		
	}
	/**
	 * 提示异步消息
	 * @param message
	 */
	public void showAsyncMessage(String message) {
		// Safe to call from any thread, because the Handler created in onCreate delivers the
		// message to the main thread.
		Message smsg = new Message();
		smsg.what = QueueConstant.HANDLE_MESSAGE_HINT;
		smsg.obj = message;
		mHandler.sendMessage(smsg);
	}

    
    
    
}
