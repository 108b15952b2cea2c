/*
 * Shows the stored kitchen printers in a WebView page and lets that page add, rename, delete and
 * pick printers through a JavaScript bridge registered as "jsObj". The list is loaded from
 * PrintConfig in onCreate and held in printerList; savePrinters writes it back in full after each
 * change. Picking a printer records its row in curConnectIndex and opens PrintMainActivity. Other
 * screens reach this activity through the static instance and use getConnecingPrinter and
 * saveConnecingPrinter to read and replace that row.
 */
package com.lanrador.checkoutpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import domain.PrintConfig;
import domain.PrintConnectParam;
import domain.vo.ResponseResult;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;

import util.ExitApplication;

/**
 * 已配置的打印机
 */
public class PrinterListActivity extends Activity {
    private WebView webview;
    /**
     * Set in onCreate so other activities can reach the open list through getInstance(); it is
     * null until then.
     */
    private static PrinterListActivity instance;
    
    private List<PrintConnectParam> printerList;
    
    /**
     * Row chosen by the page's setting call, and the only index getConnecingPrinter and
     * saveConnecingPrinter use.
     */
    private int curConnectIndex;
 
  
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance=this;
        printerList=PrintConfig.loadKetchenPrinter();
        dispatchUrl();
    }
 
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
 
    private void dispatchUrl() {
        webview = new WebView(this);
        webview.getSettings().setJavaScriptEnabled(true);
        
        webview.setWebViewClient(new WebViewClient() {
 
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Keeps every navigation inside this WebView instead of handing the URL to another
				// app.
				view.loadUrl(url);
                return true;
            }
 
        });
        webview.loadUrl("file:///android_asset/meal/printerList.html");
        setContentView(webview);
        ExitApplication.getInstance().addActivity(this);
        // The page calls the methods of the object below as jsObj.savePrinter, jsObj.delPrinter,
        // jsObj.setting and jsObj.queryPrinterList.
        webview.addJavascriptInterface(getHtmlObject(), "jsObj");
    }
    
 
    private Object getHtmlObject(){
    		Object insertObj = new Object() {
    			/**
    			 * 新增打印机，或修改已有打印机的名称
    			 */
    			 @JavascriptInterface 
    			 public String savePrinter(String printerJsonStr){
    				 JSONObject jsonObj = JSON.parseObject(printerJsonStr);
    				 String rowIndex=jsonObj.getString("rowIndex");
    				 String printerName=jsonObj.getString("printerName");
    				 // An empty or missing rowIndex means a new printer; otherwise rowIndex
    				 // selects the existing row to rename.
    				 if(StringUtils.isEmpty(rowIndex)){
			 			 PrintConnectParam printConnectParam=new PrintConnectParam();
	 			 		 printConnectParam.setPrinterName(printerName);
	 					 // Names must be unique; a clash returns a failure result as JSON and
	 					 // leaves both the list and storage unchanged.
	 					 if(findPrinterByName(printConnectParam.getPrinterName())!=null){
	 						 ResponseResult rst=new ResponseResult(false,"此名称已经存在");
	 						 return JSONObject.toJSONString(rst);
	 					 }
	 					 printerList.add(printConnectParam);
    				 }else{
    					 // NumberUtils.toInt yields 0 for text it cannot parse, so an unparsable
    					 // rowIndex edits row 0; an index outside the list makes get throw.
    					 PrintConnectParam printConnectParam=printerList.get(NumberUtils.toInt(rowIndex));
    					 PrintConnectParam old=findPrinterByName(printerName);
    					 // Keeping the current name on the same row is allowed, since the match is
    					 // that row itself; only a different printer with this name is rejected.
    					 if(old!=null && old!=printConnectParam ){
    						 ResponseResult rst=new ResponseResult(false,"此名称已经存在");
    						 return JSONObject.toJSONString(rst);
    					 }
    					 printConnectParam.setPrinterName(printerName);
    				 }
    				 savePrinters();
    				 ResponseResult rst=new ResponseResult();
    				 return JSONObject.toJSONString(rst);
    			 }
    			 
    			 @JavascriptInterface 
    			 public String delPrinter(String rowIndex){
    				 // toInt returns an int, so this removes by position rather than by object,
    				 // and later rows shift down by one.
    				 printerList.remove(NumberUtils.toInt(rowIndex));
    				 savePrinters();
    				 ResponseResult rst=new ResponseResult();
    				 return JSONObject.toJSONString(rst);
    			 }
    			 
    			 @JavascriptInterface 
    			 public String setting(String rowIndex){
    				 // Stored for the connect screens opened from PrintMainActivity, which then
    				 // read and write this row via getConnecingPrinter and saveConnecingPrinter.
    				 curConnectIndex=NumberUtils.toInt(rowIndex);
    				 Intent it = new Intent(instance, PrintMainActivity.class);
    				 startActivity(it);
    				 return "";
    			 }
    	        
    			 @JavascriptInterface 
    			 public String queryPrinterList(){
    				 // Reloads from storage on every call, so the page is built from the persisted
    				 // list rather than the in-memory one.
    				 printerList=PrintConfig.loadKetchenPrinter();
    				 JSONArray jsonArray=new JSONArray();
    				 for(PrintConnectParam printConnectParam:printerList){
    					 JSONObject jsonObj=new JSONObject();
    					 jsonObj.put("printerName", printConnectParam.getPrinterName());
    					 // Only the "bt" and "net" types get categoryName and address; a printer
    					 // of any other type is sent with printerName alone.
    					 if("bt".equals(printConnectParam.getPrintConnectType())){
    						 jsonObj.put("categoryName", "蓝牙打印机");
    						 jsonObj.put("address", printConnectParam.getBtAddress());
    					 }else if("net".equals(printConnectParam.getPrintConnectType())){
    						 jsonObj.put("categoryName", "网络打印机");
    						 jsonObj.put("address", printConnectParam.getIp());
    					 }
    					 jsonArray.add(jsonObj);
    				 }
    				 return jsonArray.toJSONString();
    			 }
    	    };
    		return insertObj;
		
    }
    
    /**
     * 查询指定名称的打印机
     */
    private PrintConnectParam findPrinterByName(String printerName){
    	// Returns the first row with an equal name; rows with a null name never match, and a null
    	// argument returns null.
    	for(PrintConnectParam printConnectParam:printerList){
    		if(printConnectParam.getPrinterName()!=null && printConnectParam.getPrinterName().equals(printerName)){
    			return printConnectParam;
    		}
    	}
    	return null;
    }
    
    public PrintConnectParam getConnecingPrinter(){
    	// Reloads from storage: a connect stores the printer's address there only.
    	printerList=PrintConfig.loadKetchenPrinter();
    	return printerList.get(curConnectIndex);
    }
    
    public void saveConnecingPrinter(PrintConnectParam printConnectParam){
    	// Replaces the chosen row, then persists the whole list at once.
    	printerList.set(curConnectIndex, printConnectParam);
    	savePrinters();
    }
    
    public void savePrinters(){
    	PrintConfig.saveKetchenPrinter(printerList);
    }
    
    public static PrinterListActivity getInstance(){
    	return instance;
    }
}
