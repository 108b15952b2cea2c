/*
 * Lets the user enter an IP address and port for a network printer, prefilled from the stored
 * settings of the printer chosen by PrintMainActivity.PRINT_INDEX: index 0 reads the checkout
 * printer config, any other index reads the printer PrinterListActivity is connecting. On save,
 * both fields are validated, a progress dialog is shown and a new connect parameter is passed to
 * PrintExecutor. The executor reports back through a handler registered in onCreate and cleared in
 * onDestroy. A connected or failed state closes the dialog, and a connected state also saves the
 * address.
 */
package com.lanrador.checkoutpay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.mivevio.helper.printer.PrintService;

import domain.PrintConfig;
import domain.PrintConnectParam;

import java.lang.ref.WeakReference;

import org.apache.commons.lang.math.NumberUtils;

import processor.PrintExecutor;

import util.ToolsUtils;

public class NetConnectActivity extends Activity implements View.OnClickListener {

	private ProgressDialog dialog;
	private EditText editIp;
	private EditText editPort;
	/**
	 * Static slot for the current MHandler; each onCreate replaces it and onDestroy sets it back
	 * to null.
	 */
	private static Handler mHandler = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_netconnect);
		
		findViewById(R.id.btnNetConfigSave).setOnClickListener(this);
		
		dialog = new ProgressDialog(this);
		editIp = (EditText) findViewById(R.id.editIp);
		editPort = (EditText) findViewById(R.id.editPort);
		
		PrintConnectParam printConnectParam;
		// The same index test picks the settings source here, in onClick and in the handler's
		// save, so all three act on one printer.
		if(PrintMainActivity.PRINT_INDEX == 0){
			printConnectParam = PrintConfig.loadCheckoutPrinter();
			editIp.setText(printConnectParam.getIp());
			editPort.setText(printConnectParam.getPort());		
		}
		else{
			printConnectParam = PrinterListActivity.getInstance().getConnecingPrinter();
			editIp.setText(printConnectParam.getIp());
			editPort.setText(printConnectParam.getPort());		
		}
		
        editIp.setFocusable(true);
        editIp.requestFocus();
        editIp.setFocusableInTouchMode(true);
        
        //打印机执行器
		mHandler = new MHandler(this);
		// Registration must come before the user can press save, since connection states arrive
		// only through this handler.
		PrintExecutor.putIntfTargetHandle(mHandler);
	}
	
	@Override
	protected void onDestroy()  {
		super.onDestroy();
		// Pairs with the registration in onCreate so the executor is handed null instead of this
		// activity's handler.
		PrintExecutor.putIntfTargetHandle(null);
		mHandler = null;
		dialog.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnNetConfigSave:{
			if (!ToolsUtils.IsIPValid(editIp.getText().toString().trim()) ) {
				Toast.makeText(this, "ip地址格式错误", Toast.LENGTH_LONG).show();
				return;
			}
			if(!NumberUtils.isNumber(editPort.getText().toString().trim())){
				Toast.makeText(this, "端口设置错误", Toast.LENGTH_LONG).show();
				return;
			}
			dialog.setMessage("正在连接 " + editIp.getText().toString().trim());
			dialog.setIndeterminate(true);
			// The user cannot dismiss it; only STATE_FAILED or STATE_CONNECTED from the executor closes it.
			dialog.setCancelable(false);
			dialog.show();
			
			// The new parameter carries the typed address with connect type "net"; only printer
			// name, printer type and dish font are copied from the stored settings of the same
			// index.
			PrintConnectParam printConnectParam = new PrintConnectParam();
			printConnectParam.setPrintIndex(PrintMainActivity.PRINT_INDEX);
			printConnectParam.setPrintConnectType("net");
			printConnectParam.setIp(editIp.getText().toString().trim());
			printConnectParam.setPort(editPort.getText().toString().trim());
			PrintConnectParam printConnectParamTmp;
			if(PrintMainActivity.PRINT_INDEX == 0){
			     printConnectParamTmp = PrintConfig.loadCheckoutPrinter();			
			}
			else{
			     printConnectParamTmp = PrinterListActivity.getInstance().getConnecingPrinter();
			}
			
			printConnectParam.setPrinterName(printConnectParamTmp.getPrinterName());
			printConnectParam.setPrinterType(printConnectParamTmp.getPrinterType());
			printConnectParam.setDishFont(printConnectParamTmp.getDishFont());
			
			//打印机执行器
			PrintExecutor.connectPrinter(printConnectParam);
			
			
		}
		default:
			break;
		}
		
	}

	   /**
	    * Runnable that makes the same connectPrinter call on whatever thread runs it.
	    */
	   public class NetConnectWorker implements Runnable {
			PrintConnectParam  printConnectParam;
			public NetConnectWorker(PrintConnectParam  printConnectParam){
			   this.printConnectParam = printConnectParam;
			}
			
			@Override
			public void run() {
				PrintExecutor.connectPrinter(printConnectParam);
			}
	   }
	   
	   /**
	    * Static nested class with a WeakReference, so the handler holds no implicit reference to
	    * the outer activity and does not keep it reachable.
	    */
	   static class MHandler extends Handler {

			
			WeakReference<NetConnectActivity> mActivity;
			
			MHandler(NetConnectActivity activity) {
				mActivity = new WeakReference<NetConnectActivity>(activity);
			}
			
	        @Override
	        public void handleMessage(Message msg) {

	        	// The activity is fetched for each message, since the weak reference can be
	        	// cleared once the activity is gone.
	        	final NetConnectActivity theActivity = mActivity.get();
	        	switch (msg.what) {
	            case PrintService.STATE_FAILED:
	           	   theActivity.dialog.cancel();
                     
					 break;
	            // STATE_CONNECTED also saves the address for the current printer index; STATE_FAILED
	            // only closes the dialog.
	            case PrintService.STATE_CONNECTED:
	           	    theActivity.dialog.cancel();
	           	    PrintExecutor.savePrintAddress(PrintMainActivity.PRINT_INDEX);
					break;

		        
		        default:
	                break;
	        	}
	        }
	    }
}
