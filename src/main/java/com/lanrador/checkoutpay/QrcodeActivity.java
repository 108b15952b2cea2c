/*
 * Lets the user start or clear QR code generation through QueueProcessor and shows progress lines,
 * sent through logProcess, in the text box. Both buttons are refused with a toast while
 * ImgProcessor reports generation running. logProcess posts each line to MHandler, which appends
 * it on the thread that created the handler in onCreate.
 */
package com.lanrador.checkoutpay;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.lang.ref.WeakReference;

import processor.ImgProcessor;
import processor.QueueProcessor;

/**
 * 二维码
 * 
 */
public class QrcodeActivity extends Activity implements View.OnClickListener {

	private static final int CODE_NOTICE_LOG=7001;
	
	private Handler mHandler=null;
	
	private static QrcodeActivity instance;

	private EditText edtQrcodeMsg;

	public static QrcodeActivity getInstance() {
		return instance;
	}

	
	// 初始化程序
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置布局
		setContentView(R.layout.activity_qrcode);
		instance = this;
		edtQrcodeMsg=(EditText)findViewById(R.id.edtQrcodeMsg);
		findViewById(R.id.btnQrcodeGenerate).setOnClickListener(this);
		findViewById(R.id.btnQrcodeClear).setOnClickListener(this);
		
        mHandler = new MHandler(this);
	}

	@Override
	public void onClick(View v) {
		// One check covers both buttons, so clearing is also blocked while generation runs.
		if(ImgProcessor.isGenerateQrcodeWorking()){
			Toast.makeText(this,"正在生成二维码，不能重复点击",Toast.LENGTH_LONG).show();
			return;
		}
		switch (v.getId()) {
		case R.id.btnQrcodeGenerate:
			QueueProcessor.generateQrCode();
			break;
		case R.id.btnQrcodeClear:
			if(QueueProcessor.clearQrCode()){
				Toast.makeText(this,"清除成功",Toast.LENGTH_LONG).show();
			}else{
				Toast.makeText(this,"清除失败",Toast.LENGTH_LONG).show();
			}
			break;
		}
	}
	
	  /**
	   * Can be called from any thread once onCreate has set mHandler; the text travels as a
	   * message, so the view is touched only on the handler's thread.
	   */
	  public void logProcess(final String txt){
	    	Message msg=mHandler.obtainMessage(CODE_NOTICE_LOG);
	    	msg.obj=txt;
	    	mHandler.sendMessage(msg);
	    }
	    
	    static class MHandler extends Handler{
	    	/**
	    	 * The weak reference keeps queued messages from holding a finished activity; if it is
	    	 * gone, the line is dropped.
	    	 */
	    	WeakReference<QrcodeActivity> mActivity; 
	        MHandler(QrcodeActivity activity) {  
	            mActivity = new WeakReference<QrcodeActivity>(activity);  
	        }
			@Override
	        public void handleMessage(Message msg) {
	            switch (msg.what) {
	            case CODE_NOTICE_LOG:
	            	String txt=(String)msg.obj;
	    			QrcodeActivity activity = mActivity.get();
	    			if (activity != null) {
	    				// Each message adds one line: the text followed by a newline.
	    				activity.edtQrcodeMsg.getText().append(txt+"\n");
	    			}
	            	break;
	            }
			}
	    }
}
