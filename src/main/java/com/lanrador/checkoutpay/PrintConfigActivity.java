/*
 * Edits the print settings of one printer: the checkout printer when PrintMainActivity.PRINT_INDEX
 * is 0, otherwise the printer PrinterListActivity is connecting. onResume reads that printer's
 * PrintConnectParam and shows each setting as a caption taken from fixed option arrays. Each
 * button opens a list dialog whose choice sets the button caption, reloads the parameter, changes
 * one field and writes it back through saveProperties. Converter pairs translate between stored
 * values (line counts, printer type strings, booleans) and dialog indices, so each array's order
 * must stay in step with its converters.
 */
package com.lanrador.checkoutpay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import constant.PrinterTypeEnum;

import domain.PrintConfig;
import domain.PrintConnectParam;

/**
 * 打印机默认配置
 */

public class PrintConfigActivity extends Activity implements View.OnClickListener {
	
	/**
	 * Order must match the bottom-line converters: index 0 stores -1, index 1 stores 0, and index
	 * 4 stores 3.
	 */
	private  final static String[] BUTTOM_MORE_PRINT_LINES_ITEMS = {"少打印1行","正常","多打印1行","多打印2行","多打印3行"};

	/**
	 * Index equals the stored extra top line count, 0 to 3.
	 */
	private  final static String[] TOP_MORE_PRINT_LINES_ITEMS = {"正常","多打印1行","多打印2行","多打印3行"};
	
	/**
	 * Every yes/no dialog and initData treat index 0 as true and index 1 as false.
	 */
	private  final static String[] BUTTOM_YES_NO_ITEMS = {"是","否"}; 
	
	private  final static String[] DISH_FONT_ITEMS = {"默认","大"}; 

	/**
	 * Order must match convertPrinterTypeFromIndex and convertIndexFromPrinterType: index 0 is
	 * type58, index 1 is typeHuaxin80.
	 */
	private  final static String[] PRINTER_TYPE_ITEMS = {PrinterTypeEnum.type58.getCaption(), PrinterTypeEnum.typeHuaxin80.getCaption()}; 
	
	/**
	 * 多打印出下边距行数
	 */
	private Button btBottomPrintLines;

	/**
	 * 是否启用打印
	 */
	private Button btPrintFuc;

	/**
	 * Shows the extra top line choice, with captions from TOP_MORE_PRINT_LINES_ITEMS.
	 */
	private Button btTopPrintLines;
	
	/**
	 * 打印机类型，58mm和80mm
	 */
	private Button btPrinterType;
	
	/**
	 * Yes/no switches for the dish-per-ticket and repeat-print settings, captioned from
	 * BUTTOM_YES_NO_ITEMS.
	 */
	private Button btnEveryDishPrint,btnPrintRepeat;

	/**
	 * Container for the dish-per-ticket switch, whose visibility onCreate sets by PRINT_INDEX.
	 */
	private ViewGroup layoutEveryDishPrint;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_printconfig);
		
		btBottomPrintLines = (Button)findViewById(R.id.btBottomPrintLines);
		btTopPrintLines = (Button)findViewById(R.id.btTopPrintLines);
		btPrinterType = (Button)findViewById(R.id.btPrinterType);
		btPrintFuc = (Button)findViewById(R.id.btPrintFuc);
		//每道菜打印小票总开关
		btnEveryDishPrint = (Button)findViewById(R.id.btnEveryDishPrint);
		btnPrintRepeat = (Button)findViewById(R.id.btnPrintRepeat);
		layoutEveryDishPrint = (ViewGroup)findViewById(R.id.layoutEveryDishPrint);
		
		// All six buttons share this activity's onClick, which dispatches on the view id.
		btBottomPrintLines.setOnClickListener(this);
		btTopPrintLines.setOnClickListener(this);
		btPrinterType.setOnClickListener(this);
		btPrintFuc.setOnClickListener(this);
		btnEveryDishPrint.setOnClickListener(this);
		btnPrintRepeat.setOnClickListener(this);
		
		// 仅非收银打印机显示每道菜打印小票选择界面
		if (PrintMainActivity.PRINT_INDEX == 0) {
			// INVISIBLE keeps the row's space in the layout, unlike GONE, so the rows below do not
			// move up.
			layoutEveryDishPrint.setVisibility(View.INVISIBLE);
		} else {
			layoutEveryDishPrint.setVisibility(View.VISIBLE);
		}
		
	}
	

	
	@Override
	protected void onResume() {
		super.onResume();
		// Rereading on every resume keeps the captions matching the stored settings whenever this
		// screen returns to the foreground.
		updateSetAndShowUI();
		initData();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	

	/**
	 * 刷新初始数据
	 */
	private void initData() {
		// Each caption is found by converting a stored value to an array index; the converters
		// fall back to a default index for unknown values, so the lookups stay in range.
		PrintConnectParam printConnectParam;
		if(PrintMainActivity.PRINT_INDEX == 0){
			printConnectParam = PrintConfig.loadCheckoutPrinter();
		}
		else{
			printConnectParam = PrinterListActivity.getInstance().getConnecingPrinter();
		}
		
		
		// For example, a stored bottom value of 2 converts to index 3; an unexpected value such as
		// 7 falls back to index 1, the normal entry.
		int moreButtonPrintLinesIndex = convertButtomLineIndexFromLineNum(printConnectParam.getMoreButtomPrintLines());
		String curButtonPrintLinesTxt = BUTTOM_MORE_PRINT_LINES_ITEMS[moreButtonPrintLinesIndex];
		btBottomPrintLines.setText(curButtonPrintLinesTxt);
		
		int moreTopPrintLinesIndex = convertTopLineIndexFromLineNum(printConnectParam.getMoreTopPrintLines());
		String curTopPrintLinesTxt = TOP_MORE_PRINT_LINES_ITEMS[moreTopPrintLinesIndex];
		btTopPrintLines.setText(curTopPrintLinesTxt);
	
		// A null or unknown printer type shows the first entry, type58.
		btPrinterType.setText(PRINTER_TYPE_ITEMS[convertIndexFromPrinterType(printConnectParam.getPrinterType())]);
		// true maps to index 0 and false to index 1, matching the order the dialogs use when
		// saving.
		btPrintFuc.setText(BUTTOM_YES_NO_ITEMS[printConnectParam.isPrintEnabled()?0:1]);
		
		btnEveryDishPrint.setText(BUTTOM_YES_NO_ITEMS[printConnectParam.isEveryDishPrint()?0:1]);	
		btnPrintRepeat.setText(BUTTOM_YES_NO_ITEMS[printConnectParam.isPrintRepeat()?0:1]);
	}
	
	private void updateSetAndShowUI(){


	}


	@Override
	public void onClick(View v) {
		
		// Each case builds a list dialog; the choice is applied only in its callback, after the
		// user picks an item.
		switch(v.getId())
		{
			case R.id.btPrintFuc:{
				AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("是否启用打印")
				.setItems(BUTTOM_YES_NO_ITEMS, new DialogInterface.OnClickListener() {					
	                    @Override
	                    public void onClick(DialogInterface dialog, int which) {
	                           // which indexes the same array the dialog listed, so the caption
	                           // always matches the chosen item.
	                           btPrintFuc.setText(BUTTOM_YES_NO_ITEMS[which]);
	                           boolean isEnabled = true;
	                           // Item 0 enables printing and item 1 disables it, the inverse of
	                           // initData's mapping.
	                           if(which == 1){
	                        	   isEnabled = false;
	                           }
	       					// The parameter is loaded when the item is picked and only one field
	       					// is changed before saving.
	       					PrintConnectParam printConnectParam;
	    					if(PrintMainActivity.PRINT_INDEX == 0){
	    					   printConnectParam = PrintConfig.loadCheckoutPrinter();
	    					}
	    					else{
	    					   printConnectParam = PrinterListActivity.getInstance().getConnecingPrinter();
	    					}
	    					printConnectParam.setPrintEnabled(isEnabled);
	       					saveProperties(printConnectParam);    	                      
	                       }
	               } )
	               .create();
			   dialog.show();
			   break;
			}
			case R.id.btPrinterType:{
				AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("选择打印机类型")
				.setItems(PRINTER_TYPE_ITEMS, new DialogInterface.OnClickListener() {					
	                    @Override
	                    public void onClick(DialogInterface dialog, int which) {
	                           btPrinterType.setText(PRINTER_TYPE_ITEMS[which]);	
	                           // which 1 gives the typeHuaxin80 type string; any other index gives
	                           // type58.
	                           String  printerType = convertPrinterTypeFromIndex(which);
	                           
								PrintConnectParam printConnectParam;
								if (PrintMainActivity.PRINT_INDEX == 0) {
									printConnectParam = PrintConfig
											.loadCheckoutPrinter();
								} else {
									printConnectParam = PrinterListActivity
											.getInstance().getConnecingPrinter();
								}
								printConnectParam.setPrinterType(printerType);
								saveProperties(printConnectParam);
	                       }
	               } )
	               .create();
			   dialog.show();
			   break;
			}
			case R.id.btBottomPrintLines:{
				AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("设置底边距")
				.setItems(BUTTOM_MORE_PRINT_LINES_ITEMS, new DialogInterface.OnClickListener() {					
	                    @Override
	                    public void onClick(DialogInterface dialog, int which) {
	                           btBottomPrintLines.setText(BUTTOM_MORE_PRINT_LINES_ITEMS[which]);	
	                           // For example, which 0 stores -1 and which 2 stores 1.
	                           int lineNums = convertButtomLineNumFromLineIndex(which);
	                           
	   						PrintConnectParam printConnectParam;
							if (PrintMainActivity.PRINT_INDEX == 0) {
								printConnectParam = PrintConfig
										.loadCheckoutPrinter();
							} else {
								printConnectParam = PrinterListActivity
										.getInstance().getConnecingPrinter();
							}
							printConnectParam.setMoreButtomPrintLines(lineNums);
							saveProperties(printConnectParam);
	                       }
	               } )
	               .create();
			   dialog.show();
			   break;
			}
			case R.id.btTopPrintLines:{
				AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("设置顶变距")
				.setItems(TOP_MORE_PRINT_LINES_ITEMS, new DialogInterface.OnClickListener() {					
	                    @Override
	                    public void onClick(DialogInterface dialog, int which) {
	                           btTopPrintLines.setText(TOP_MORE_PRINT_LINES_ITEMS[which]);	
	                           // Top indices map one to one onto line counts, so which 2 stores 2.
	                           int lineNums = convertTopLineNumFromLineIndex(which);
	                           
								PrintConnectParam printConnectParam;
								if (PrintMainActivity.PRINT_INDEX == 0) {
									printConnectParam = PrintConfig
											.loadCheckoutPrinter();
								} else {
									printConnectParam = PrinterListActivity
											.getInstance().getConnecingPrinter();
								}
								printConnectParam.setMoreTopPrintLines(lineNums);
								saveProperties(printConnectParam);
	                       }
	               } )
	               .create();
			   dialog.show();
			   break;
			}
			case R.id.btnPrintRepeat:{
				AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("重复打印两份")
				.setItems(BUTTOM_YES_NO_ITEMS, new DialogInterface.OnClickListener() {					
	                    @Override
	                    public void onClick(DialogInterface dialog, int which) {
	                           btnPrintRepeat.setText(BUTTOM_YES_NO_ITEMS[which]);	
	                           boolean isEnabled = true;
	                           // Item 1 turns repeat printing off; item 0 turns it on.
	                           if(which == 1){
	                        	   isEnabled = false;
	                           }
	                           
	                           PrintConnectParam printConnectParam;
			   					if(PrintMainActivity.PRINT_INDEX == 0){
			   					   printConnectParam = PrintConfig.loadCheckoutPrinter();
			   					}
			   					else{
			   					   printConnectParam = PrinterListActivity.getInstance().getConnecingPrinter();
			   					}
			   					printConnectParam.setPrintRepeat(isEnabled);
			   					saveProperties(printConnectParam);	
	                       }
	               } )
	               .create();
			   dialog.show();
			   break;
			}
			case R.id.btnEveryDishPrint:{
				AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("每道菜打印小票")
				.setItems(BUTTOM_YES_NO_ITEMS, new DialogInterface.OnClickListener() {					
	                    @Override
	                    public void onClick(DialogInterface dialog, int which) {
	                           btnEveryDishPrint.setText(BUTTOM_YES_NO_ITEMS[which]);	
	                           boolean isEnabled = true;
	                           // Item 1 turns dish-per-ticket printing off; item 0 turns it on.
	                           if(which == 1){
	                        	   isEnabled = false;
	                           }
	                           PrintConnectParam printConnectParam;
								if (PrintMainActivity.PRINT_INDEX == 0) {
									printConnectParam = PrintConfig
											.loadCheckoutPrinter();
								} else {
									printConnectParam = PrinterListActivity
											.getInstance().getConnecingPrinter();
								}
								printConnectParam.setEveryDishPrint(isEnabled);
								saveProperties(printConnectParam);	
	                       }
	               } )
	               .create();
			   dialog.show();
			   break;
			}
			
	
	
		}
		
	}
	
	
	/**
	 * Inverse of convertButtomLineNumFromLineIndex: -1 gives 0, values 0 to 3 give indices 1 to 4,
	 * and any other value gives 1. For example, 3 gives 4.
	 */
	private int convertButtomLineIndexFromLineNum(int printLineNum){
		int index = 1;
		if(printLineNum == -1){
			index = 0;
			return index;
		}
		//底变为0的时候，默认正常的边距
		switch(printLineNum){
			case 0:
				index = 1;
				break;
			case 1:
				index = 2;
				break;
			case 2:
				index = 3;
				break;
			case 3:
				index = 4;
				break;
		}	
		return index;
	}
	
	
	/**
	 * Index 0 gives -1 and indices 1 to 4 give 0 to 3; any other index gives 0, the same as index
	 * 1.
	 */
	private int convertButtomLineNumFromLineIndex(int printLinesItemIndex){
		int lineNum = 0;
		if(printLinesItemIndex == 0){
			lineNum = -1;
			return lineNum;
		}
		//底变为1的时候，默认正常的边距
		switch(printLinesItemIndex)
		{
			case 1:
				lineNum =  0;
				break;
			case 2:
				lineNum =  1;
				break;
			case 3:
				lineNum =  2;
				break;
			case 4:
				lineNum =  3;
				break;
		}	
		return lineNum;
	}
	
	
	
	/**
	 * Line counts 0 to 3 map to the same index; any other value gives 0, which keeps the lookup
	 * into TOP_MORE_PRINT_LINES_ITEMS in range.
	 */
	private int convertTopLineIndexFromLineNum(int printLineNum){
		int index = 0;
		switch(printLineNum)
		{
			case 0:
				index = 0;
				break;
			case 1:
				index = 1;
				break;
			case 2:
				index = 2;
				break;
			case 3:
				index = 3;
				break;
		}	
		return index;
	}
	
	/**
	 * Indices 0 to 3 map to the same line count; any other index gives 0.
	 */
	private int convertTopLineNumFromLineIndex(int printLinesItemIndex){
		int lineNum = 0;
		switch(printLinesItemIndex)
		{
			case 0:
				lineNum =  0;
				break;
			case 1:
				lineNum =  1;
				break;
			case 2:
				lineNum =  2;
				break;
			case 3:
				lineNum =  3;
				break;
		}	
		return lineNum;
	}

	/**
	 * Only index 1 selects typeHuaxin80; every other index, including out-of-range ones, gives
	 * type58.
	 */
	private String convertPrinterTypeFromIndex(int itemIndex) {
		String printerType = PrinterTypeEnum.type58.getType();
		if(itemIndex == 1){
			printerType = PrinterTypeEnum.typeHuaxin80.getType();
		}
		return printerType;
	}
	
	/**
	 * Only an exact match with typeHuaxin80's type string gives 1; null or any other string gives
	 * 0.
	 */
	private int convertIndexFromPrinterType(String printerType) {
		int itemIndex = 0;
		if (PrinterTypeEnum.typeHuaxin80.getType().equals(printerType)){
			itemIndex = 1;
		}
		return itemIndex;
	}
	
	
	/**
	 * Picks the store with the same PRINT_INDEX test the dialogs use when loading, so a parameter
	 * is written back to the place it was read from.
	 */
	private void saveProperties(PrintConnectParam printConnectParam){
		if (PrintMainActivity.PRINT_INDEX == 0) {
			PrintConfig.saveCheckoutPrinter(printConnectParam);
		} else {
			PrinterListActivity.getInstance().saveConnecingPrinter(printConnectParam);
		}
	}
}
