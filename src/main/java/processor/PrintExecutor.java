/*
 * Keeps a registry of receipt printers, at most one checkout printer and any number of kitchen
 * printers kept apart by name, and sends them order receipts as hex command bytes and text.
 * connectPrinter creates or reuses a PrinterWrap, picks a PrinterClass by connection type and
 * starts connecting. printQueue decides which printers get a MealPrintTask, splits it per kitchen
 * printer with buildMealPrintTaskByPrinter, and lays out each receipt in printMealOrderTask, whose
 * writes each find their target again through getPrinterWrap. When a printer reports a lost link,
 * reConnectWhileLost finds its wrap by identity and may start a background retry worker.
 */
package processor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lanrador.checkoutpay.PrintMainActivity;
import com.lanrador.checkoutpay.PrinterListActivity;
import com.mivevio.helper.printer.PrinterClass;
import com.mivevio.helper.printer.PrinterClassFactory;

import constant.PrinterTypeEnum;
import constant.ProductTypeEnum;

import domain.MealOrder;
import domain.MealOrderDetail;
import domain.MealPrintTask;
import domain.PrintConfig;
import domain.PrintConnectParam;
import domain.PrintTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import main.LoginActivity;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.lang.time.DateFormatUtils;
import org.apache.commons.lang.time.DateUtils;

import processor.print.PrintHandler;
import processor.print.PrinterWrap;

import util.LocalData;
import util.ToolsUtils;

/**
 * All state is static and shared by every screen; init() must run before any other method, or the
 * printer lists are still null and getPrinterWrap throws.
 */
public class PrintExecutor {
	//记录当前连接的打印参数
	private static PrintConnectParam connecting = null;
	public static final String TAG = "MainActivity"; // 调试用TAG
	/**
	 * Shared message target handed to every PrinterClass created in connectPrinter; init builds it
	 * with Android's no-argument Handler constructor, so it binds to the Looper of the thread that
	 * calls init.
	 */
	private static Handler handler = null;
	/**
	 * Checkout printers: connectPrinter adds here only while the list is empty, so it holds at
	 * most one wrap, and getPrinterWrap(0, ...) returns that entry whatever name is asked for.
	 */
	private static List<PrinterWrap> firstPrinterWrapList = null;
	/**
	 * Kitchen printers, found by exact name in getPrinterWrap; printQueue visits them in insertion
	 * order.
	 */
	private static List<PrinterWrap> secondPrinterWrapList = null;
	
	/**
	 * Replaces both lists with empty ones, so a second call forgets every printer registered
	 * before it.
	 */
	public static void init(){
		handler = new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case MESSAGE_STATE_CHANGE:
					break;
				case MESSAGE_READ:
					break;
				case MESSAGE_DEVICE_NAME:
					break;
				case MESSAGE_TOAST:
					break;
				}
			}
		};
		firstPrinterWrapList = new ArrayList<PrinterWrap>();
		secondPrinterWrapList = new ArrayList<PrinterWrap>();
	}

	/**
	 * Sends the fixed command bytes only to the checkout printer; with no checkout wrap or a
	 * disconnected one it shows a prompt and writes nothing.
	 */
	public static void openCashBox() {
		PrinterWrap printerWrap;
		printerWrap = getPrinterWrap(0,null);
		if(printerWrap == null || !printerWrap.getPrinter().isConnected()){
			LoginActivity.getInstance().showAsyncMessage("请连接收银台打印机");
			return;
		}    	
		String strKey = "1B 70 07";
		writePrintCmd(strKey,0,printerWrap.getPrintConnectParam().getPrinterName());
	}

	public static boolean checkState = true;
	private static final int PRINTER_80_MAX_LENGTH = 48;
	private static final int PRINTER_58_MAX_LENGTH = 32;
	private static final String TITLE_MAX_CONTENT = "                                                                                        ";
	private static final String SEPARATE_LINE = "********************************";
	private static final String SEPARATE_LINE_80 = "************************************************";
	/**
	 * Sample tasks go to the one printer chosen by PrintMainActivity.PRINT_INDEX; normal tasks go
	 * to the checkout printer, then to each kitchen printer that has dishes for them. A printer
	 * with print-repeat on gets every slip twice, so one order split into two tasks for a repeat
	 * kitchen printer prints four slips there.
	 */
	public static void printQueue(PrintTask printTask) {
		MealPrintTask mealPrintTask = (MealPrintTask)printTask;
		boolean isSample = mealPrintTask.isSampleType();
		if(isSample){//样板打印只打印指定的打印机
			//收银台打印机样板打印
	    	if (PrintMainActivity.PRINT_INDEX == 0) {
				PrinterWrap printerWrap = getPrinterWrap(0,null);
				if(printerWrap == null || !printerWrap.getPrinter().isConnected()){
					LoginActivity.getInstance().showAsyncMessage("请连接收银台打印机");
					return;
				}	
	    		printMealOrderTask(mealPrintTask, isSample, PrintMainActivity.PRINT_INDEX, printerWrap.getPrintConnectParam());
	    	}
			//厨房打印机样板打印
	    	if(PrintMainActivity.PRINT_INDEX == 1 ){
	    		// The kitchen sample target is the printer currently selected in
	    		// PrinterListActivity, looked up by its name among the kitchen wraps.
	    		PrintConnectParam printConnectParam = PrinterListActivity.getInstance().getConnecingPrinter();
	    		PrinterWrap printerWrap = getPrinterWrap(1,printConnectParam.getPrinterName());
				if(printerWrap == null || !printerWrap.getPrinter().isConnected()){
					LoginActivity.getInstance().showAsyncMessage("请连接厨房打印机:"+printConnectParam.getPrinterName());
					return;
				}
	    		printMealOrderTask(mealPrintTask, isSample, PrintMainActivity.PRINT_INDEX,  printerWrap.getPrintConnectParam());
	    	}
		}else{//普通打印
			
    		PrinterWrap printerWrap;
    		// Stays true only when a checkout wrap exists, is enabled, the task wants
    		// first-printer output and the printer is connected; any other case skips the checkout
    		// receipt but still runs the kitchen loop below.
    		boolean connectSuccess = true;
			printerWrap = getPrinterWrap(0,null);
			if(printerWrap != null && printerWrap.getPrintConnectParam().isPrintEnabled() && mealPrintTask.isNeedPrintFirst()){
				if(!printerWrap.getPrinter().isConnected()){
					LoginActivity.getInstance().showAsyncMessage("请连接收银台打印机");
					connectSuccess = false;
				}
			}else{
				connectSuccess = false;
			}
			if(connectSuccess){
				// Extra copy before the regular one when print-repeat is set on the checkout
				// printer.
				if(printerWrap != null && printerWrap.getPrintConnectParam().isPrintEnabled() && printerWrap.getPrintConnectParam().isPrintRepeat()){
					printMealOrderTask(mealPrintTask, isSample, 0, printerWrap.getPrintConnectParam());
				}
				printMealOrderTask(mealPrintTask, isSample, 0,printerWrap.getPrintConnectParam());
			}
			for(PrinterWrap printerWrapTmp : secondPrinterWrapList){
				if(printerWrapTmp.getPrintConnectParam().isPrintEnabled() && mealPrintTask.isNeedPrintSecond()){
					// Each kitchen printer gets its own filtered copy of the order; one whose
					// categories match no dish gets an empty list and prints nothing.
					List<MealPrintTask> ketchenMealPrintTaskList = buildMealPrintTaskByPrinter(mealPrintTask,printerWrapTmp.getPrintConnectParam());
					if(CollectionUtils.isNotEmpty(ketchenMealPrintTaskList)){
						boolean connectFlag = false;
						// A disconnected kitchen printer is reported and skipped; the remaining
						// kitchen printers are still served.
						if(!printerWrapTmp.getPrinter().isConnected()){
							LoginActivity.getInstance().showAsyncMessage("请连接厨房打印机:"+printerWrapTmp.getPrintConnectParam().getPrinterName());
							connectFlag = true;
						}
						if(connectFlag){
							continue;
						}
						for(MealPrintTask ketchenMealPrintTask : ketchenMealPrintTaskList){
							if(printerWrapTmp.getPrintConnectParam().isPrintRepeat()){
								printMealOrderTask(ketchenMealPrintTask, isSample, 1, printerWrapTmp.getPrintConnectParam());
							}
							printMealOrderTask(ketchenMealPrintTask, isSample, 1, printerWrapTmp.getPrintConnectParam());
						}
					}
				}
			}
			
		}
	}
	/**
	 * Keeps the dishes whose category the meal config marks for this printer name and wraps them
	 * in new tasks: none when nothing matches, one task per dish when every-dish printing is on
	 * and the order has no subject, otherwise one task holding all matching dishes. Example: three
	 * matching dishes with every-dish printing give three single-dish tasks. Only setMealOrder is
	 * called on the new tasks.
	 */
	private static List<MealPrintTask> buildMealPrintTaskByPrinter(MealPrintTask printTask,PrintConnectParam printConnectParam) {
		List<MealPrintTask> printTaskList = new ArrayList<MealPrintTask>();
		String printerName = printConnectParam.getPrinterName();
		MealOrder mealOrder = printTask.getMealOrder().clone();
		//判断菜品是否需要打印
		List<MealOrderDetail> needPrintOrderDetailList = new ArrayList<MealOrderDetail>();
		for (MealOrderDetail mealOrderDetail : mealOrder.getOrderDetailList()) {
			int categoryId = mealOrderDetail.getCategoryId();
			if(LocalData.getMealConfig().checkNeedPrint(categoryId, printerName)){
				needPrintOrderDetailList.add(mealOrderDetail);
			}
		}
		if(CollectionUtils.isEmpty(needPrintOrderDetailList)){
			//该打印机下面没有菜品，忽略
		}else if(printConnectParam.isEveryDishPrint() && StringUtils.isEmpty(mealOrder.getPrintSubject())){
			// Per-dish slips drop the total and carry the NO_PRINT_SUBJECT marker, which makes
			// printMealOrderTask leave out the title; both setters act on the cloned order before
			// it is cloned again per dish.
			mealOrder.setTotalPrice(null);
			mealOrder.setPrintSubject(NO_PRINT_SUBJECT);//拆分菜品时，默认处理
			//每个菜品单独打印
			for (MealOrderDetail mealOrderDetail : needPrintOrderDetailList) {
				List<MealOrderDetail> orderDetailList = new ArrayList<MealOrderDetail>();
				MealPrintTask mealPrintTaskDest = new MealPrintTask();
				// Cloned per dish so each task holds its own one-item detail list.
				MealOrder mealOrderDest = mealOrder.clone();
				orderDetailList.add(mealOrderDetail);
				mealOrderDest.setOrderDetailList(orderDetailList);
				mealPrintTaskDest.setMealOrder(mealOrderDest);
				printTaskList.add(mealPrintTaskDest);
			}
		}else{
			MealPrintTask mealPrintTaskDest = new MealPrintTask();
			MealOrder mealOrderDest = mealOrder.clone();
			mealOrderDest.setOrderDetailList(needPrintOrderDetailList);
			mealPrintTaskDest.setMealOrder(mealOrderDest);
			printTaskList.add(mealPrintTaskDest);
		}
		return printTaskList;
	}
	private static final String NO_PRINT_SUBJECT = "noSubject";
	/**
	 * Writes one receipt as a fixed sequence of commands and text to the printer named in
	 * printConnectParam within the list chosen by printIndex; each write finds the printer again
	 * and is dropped if it is missing or disconnected. Order: top blank lines, optional QR image,
	 * title, order number, print time, payment type, separator, total, greeting, bottom feed, and
	 * for the 80 printer type a last feed and cut.
	 */
	private static void printMealOrderTask(MealPrintTask printTask, boolean isSample, int printIndex,PrintConnectParam printConnectParam)  {
		MealOrder mealOrder = printTask.getMealOrder();
		int moreTopPrintLines = printConnectParam.getMoreTopPrintLines();
		String printerType = printConnectParam.getPrinterType();
		//上卡
		for (int i = 1; i <= moreTopPrintLines; i++) {
			// One blank line per configured top line; zero or a negative count prints none.
			writePrintCmd("0A",printIndex,printConnectParam.getPrinterName());
		}
		printQrcode(mealOrder, isSample, printIndex, printConnectParam);
		String printSubject = null;
		if(isSample){
			printSubject = "智慧自助点餐厅";
		}else{
			// A non-empty subject on the order overrides this config name or the fixed sample
			// title.
			printSubject = LocalData.getMealConfig().getName();
		}
		//如果有主题，则使用主题
		if(StringUtils.isNotEmpty(mealOrder.getPrintSubject())){
			printSubject = mealOrder.getPrintSubject();
		}
		String pszString = null;
		// Per-dish kitchen slips carry the NO_PRINT_SUBJECT marker and so skip the centred,
		// enlarged title.
		if(!NO_PRINT_SUBJECT.equals(mealOrder.getPrintSubject())){
			//标题
			writePrintCmd("1B 61 01",printIndex,printConnectParam.getPrinterName()); // 采取字符居中对齐
			writePrintCmd("1D 21 11",printIndex,printConnectParam.getPrinterName());//字号 
			printText(printSubject,printIndex,printConnectParam.getPrinterName());
			//换行
			writePrintCmd("0A",printIndex,printConnectParam.getPrinterName());
		}
		
		//订单号
		writePrintCmd("1B 61 00",printIndex,printConnectParam.getPrinterName());//居左
		writePrintCmd("1D 21 00",printIndex,printConnectParam.getPrinterName());//字体大小
		writePrintCmd("0A",printIndex,printConnectParam.getPrinterName());
		pszString = "订单号:" + mealOrder.getOrderNum();
		printText(pszString,printIndex,printConnectParam.getPrinterName());
		writePrintCmd("0A",printIndex,printConnectParam.getPrinterName());
		
		// Time of printing, not of the order, formatted in the device's default time zone.
		String strNow = DateFormatUtils.format(new Date(), "yyyy-MM-dd HH:mm:ss");
		pszString = "打印时间:" + strNow;
		printText(pszString,printIndex,printConnectParam.getPrinterName());
		writePrintCmd("0A",printIndex,printConnectParam.getPrinterName());
		
		pszString = "支付方式:" + mealOrder.getPaytypeCaption();
		printText(pszString,printIndex,printConnectParam.getPrinterName());
		writePrintCmd("0A",printIndex,printConnectParam.getPrinterName());
		
		//******虚线**********begin********
		String separateLine = SEPARATE_LINE;
		// The 80 printer type gets the 48-character separator, every other type the 32-character
		// one, matching the 48 and 32 row lengths declared above.
		if(PrinterTypeEnum.typeHuaxin80.getType().equals(printerType)){
			separateLine = SEPARATE_LINE_80;
		}
		writePrintCmd("1D 21 00",printIndex,printConnectParam.getPrinterName());//字体大小
		writePrintCmd("1B 61 01",printIndex,printConnectParam.getPrinterName());//居中
		printText(separateLine,printIndex,printConnectParam.getPrinterName());
		writePrintCmd("0A",printIndex,printConnectParam.getPrinterName());
		//******虚线**********end********
		
		//总价，居左，双字宽高
		writePrintCmd("1D 21 11",printIndex,printConnectParam.getPrinterName());//字号 
		writePrintCmd("1B 61 00",printIndex,printConnectParam.getPrinterName());//居左
		// Printed left-aligned at the enlarged size set just above; the size is reset before the
		// greeting.
		pszString = "金额:"
				+ mealOrder.getTotalPriceDisplay();
		printText(pszString,printIndex,printConnectParam.getPrinterName());
		writePrintCmd("0A",printIndex,printConnectParam.getPrinterName());
		//正常字号
		writePrintCmd("1D 21 00",printIndex,printConnectParam.getPrinterName());//字号 
		writePrintCmd("1B 61 01",printIndex,printConnectParam.getPrinterName());//居中
		pszString = "欢迎光临!";
		printText(pszString,printIndex,printConnectParam.getPrinterName());
		writePrintCmd("0A",printIndex,printConnectParam.getPrinterName());
		//走纸
		writePrintCmd("1B 4A 18",printIndex,printConnectParam.getPrinterName());
		// A bottom count of n prints n + 1 blank lines, so 0 gives 1 and 2 gives 3; a negative
		// count prints none.
		int moreButtomPrintLines = printConnectParam.getMoreButtomPrintLines();
		if(moreButtomPrintLines >= 0){
			writePrintCmd("0A",printIndex,printConnectParam.getPrinterName());
		}
		for (int i = 1; i <= moreButtomPrintLines; i++) {
			writePrintCmd("0A",printIndex,printConnectParam.getPrinterName());
		}
		if(PrinterTypeEnum.typeHuaxin80.getType().equals(printerType)){
			// Only the 80 printer type gets this extra feed and the cut that follows.
			writePrintCmd("1B 4A 90",printIndex,printConnectParam.getPrinterName());
			//80打印切纸
			writePrintCmd("1D 56 00",printIndex,printConnectParam.getPrinterName());
		}
	}
	//判断是否需要打印二维码，现在根据排队的时候提供需要打印二维码，同时不是厨房打印机，那么才需要打印二维码
	private static void printQrcode(MealOrder mealOrder, boolean isSample,
			int printIndex, PrintConnectParam printConnectParam) {
		// Applies only to the queue product type on non-kitchen printers. The image itself always
		// goes to the checkout printer from getPrinterWrap(0, null), whatever printIndex is.
		if(ProductTypeEnum.isQueue(LocalData.getSystemConfig().getProductType()) && printIndex != 1){
			//排队屏，在收银台打印机上，在第一行打印二维码
			try {
				// A sample prints the bundled printSample.jpg asset; otherwise the serial number
				// is parsed as an integer, so "007" becomes "7" and a null or non-numeric serial
				// becomes "0", and that text selects the QR file.
				InputStream is = null;
				if(isSample){
					is = LoginActivity.getInstance().getResources().getAssets().open("printSample.jpg");
				}else{
					String queueNum = String.valueOf(NumberUtils.toInt(mealOrder.getSerialNumber(),0));
					File qrcodeFile = ImgProcessor.getQrcodePath(queueNum);
					// With no QR file for that number, two blank lines take the image's place.
					if(qrcodeFile == null){
						writePrintCmd("0A",printIndex,printConnectParam.getPrinterName());
						writePrintCmd("0A",printIndex,printConnectParam.getPrinterName());
						return;
					}
					is = new FileInputStream(qrcodeFile);  
				}
			    //开始打印二维码，先打印一个换行，防止覆盖
				writePrintCmd("0A",printIndex,printConnectParam.getPrinterName());
				// Any failure here, such as a missing asset or unreadable file, is caught below
				// and shown as a message, and the receipt goes on with the title.
				Bitmap image = BitmapFactory.decodeStream(is);
				is.close();
				getPrinterWrap(0,null).getPrinter().printImage(image);
			} catch (Exception e) {
				LoginActivity.getInstance().showAsyncMessage(e.getMessage());
			}            										   
		}
	}
	/**
	 * Turns space-separated hex tokens into bytes, one per token, ignoring case. Example: "1D 21
	 * 11" becomes 0x1D, 0x21, 0x11, the first as (1 << 4) | 13 = 29. Each token needs at least two
	 * hex digits and only the first two are read; a shorter or empty token, such as from a double
	 * space, throws.
	 */
	private static byte[] hexStringToBytes(String hexString) {
		hexString = hexString.toLowerCase();
		String[] hexStrings = hexString.split(" ");
		byte[] bytes = new byte[hexStrings.length];
		for (int i = 0, len = bytes.length; i < len; i++) {
			char[] hexChars = hexStrings[i].toCharArray();
			bytes[i] = (byte) ((charToByte(hexChars[0]) << 4) | charToByte(hexChars[1]));
		}
		return bytes;
	}

	/**
	 * Index of c among the lowercase hex digits, 0 to 15; the caller lowercases first because an
	 * uppercase letter would give -1.
	 */
	private static byte charToByte(char c) {
		return (byte) "0123456789abcdef".indexOf(c);
	}
	/**
	 * Converts first, then writes only if the target wrap exists and its printer is connected;
	 * otherwise the bytes are dropped with no message. For printIndex 0 the name is ignored.
	 */
	public static void writePrintCmd(String strKey, int printIndex,String printerName){
		byte[] bt = hexStringToBytes(strKey);
		PrinterWrap printerWrap = getPrinterWrap(printIndex,printerName);
		if (printerWrap != null) {
			PrinterClass printer = printerWrap.getPrinter();
			if (printer.isConnected()) {
				printer.write(bt);
			}
		}
	}
	/**
	 * Null or empty text returns before any lookup; otherwise the same delivery rule as
	 * writePrintCmd applies.
	 */
	public static void printText(String text, int printIndex,String printerName) {
		if(StringUtils.isEmpty(text)){
			return;
		}
		PrinterWrap printerWrap = getPrinterWrap(printIndex,printerName);
		if (printerWrap != null) {
			PrinterClass printer = printerWrap.getPrinter();
			if (printer.isConnected()) {
				printer.printText(text);
			}
		}
	}
	public static final int MESSAGE_STATE_CHANGE = 1;
	public static final int MESSAGE_READ = 2;
	public static final int MESSAGE_WRITE = 3;
	public static final int MESSAGE_DEVICE_NAME = 4;
	public static final int MESSAGE_TOAST = 5;
	
	public static Handler INTF_TARGET_HANDLE = null;

	public static void putIntfTargetHandle(Handler targetHandle) {
		INTF_TARGET_HANDLE = targetHandle;
	}

	/**
	 * Registers or reuses the wrap for this printer, makes sure its PrinterClass matches the
	 * requested connection type, starts connecting, then stores the parameters on the wrap and as
	 * the latest connection. For index 0 an existing checkout wrap is reused even if the name
	 * differs.
	 */
	public static void connectPrinter(PrintConnectParam printConnectParam) {
		if (StringUtils.isEmpty(printConnectParam.getPrinterName())) {
			LoginActivity.getInstance().showAsyncMessage("参数异常，打印机名称不能为空");
			return;
		}
		PrinterWrap printerWrap = getPrinterWrap(printConnectParam.getPrintIndex(),printConnectParam.getPrinterName());
		//把连接时间先保存在连接参数里，防止信号丢失时找不到
		printConnectParam.setHandleConnectTime(new Date());
		if(printerWrap == null){
            printerWrap = new PrinterWrap();
            // A new wrap gets its own PrintHandler and joins the checkout or kitchen list by print
            // index.
            PrintHandler printHandler = new PrintHandler(printConnectParam.getPrinterName());
            printerWrap.setPrintHandler(printHandler);
            if(printConnectParam.getPrintIndex() == 0){
            	firstPrinterWrapList.add(printerWrap);
            }else{
            	secondPrinterWrapList.add(printerWrap);
            }
		}	
		//没有初始化或连接类型改变，则重新创建连接打印机
        if(printerWrap.getPrinter() == null || !printConnectParam.getPrintConnectType().equals(printerWrap.getPrintConnectParam().getPrintConnectType())){
            PrinterClass printer = PrinterClassFactory.create(printConnectParam.getPrintConnectType(), LoginActivity.getInstance(), printerWrap.getPrintHandler(), handler);
            printerWrap.getPrintHandler().setThisPrinter(printer);//关联打印处理类和打印类
            printerWrap.setPrinter(printer);
		}
        PrinterClass printer = printerWrap.getPrinter();
		// Only the "bt" and "net" types start a connection; for any other type the printer is
		// created and the parameters stored, but connect is not called.
		if("bt".equals(printConnectParam.getPrintConnectType())){
			printer.connect(printConnectParam.getBtAddress(), null);
		}else if("net".equals(printConnectParam.getPrintConnectType())){
			printer.connect(printConnectParam.getIp(), printConnectParam.getPort());
		}
		printerWrap.setPrintConnectParam(printConnectParam);
		// Read by savePrintAddress, which saves this latest connection under the slot picked by
		// its own index argument.
		connecting = printConnectParam;
	}
	//通过查找打印丢失的打印机，找到该项
	private static PrinterWrap findPrinterWrap(PrinterClass printer) {
		// Matches by reference, checkout list first; null when the printer belongs to no
		// registered wrap.
		for(PrinterWrap printerWrap : firstPrinterWrapList){
			if(printerWrap.getPrinter() == printer){
				return printerWrap;
			}
		}
		for(PrinterWrap printerWrap : secondPrinterWrapList){
			if(printerWrap.getPrinter() == printer){
				return printerWrap;
			}
		}
		return null;
	}
	/**
	 * Starts a background retry only when the wrap's recorded connect time is at least 30 seconds
	 * old; inside that window, or with no recorded time, nothing happens. Example: a loss reported
	 * 10 seconds after connectPrinter is ignored, one at 45 seconds starts the worker.
	 */
	public static void reConnectWhileLost(PrinterClass printer) {
		PrinterWrap printerWrap = findPrinterWrap(printer);
		if (printerWrap == null) {
			LoginActivity.getInstance().showAsyncMessage("程序出现异常，重连时，打印机找不到异常");
			return;
		}
		Date handleConnectTime =  printerWrap.getPrintConnectParam().getHandleConnectTime();
		String hint = printerWrap.getPrintConnectParam().getPrinterName() + "开始重连";
		if (handleConnectTime != null) {
			Date now = new Date();
			//在30秒内打印连接不能重复做两次重连
			if(now.before(DateUtils.addSeconds(handleConnectTime, 30))){
				
			}else{
				// Toast.makeText needs a thread with a Looper, so this path expects to be called
				// on one.
				Toast.makeText(LoginActivity.getInstance().getApplicationContext(), hint,Toast.LENGTH_SHORT).show();
				//启动一个异步重连线程
				ExecutorService executor = Executors.newSingleThreadExecutor();
				// Each retry gets its own single-thread executor; shutdown lets the submitted
				// worker finish and then lets the thread end.
				PrintReConnetWorker printReConnetWorker = new PrintReConnetWorker(printer);
				executor.execute(printReConnetWorker);
				executor.shutdown();
			}
		}
	}

	/**
	 * Saves the parameters of the most recent connectPrinter call, not necessarily those of the
	 * printer at printIndex; the index only picks the checkout or kitchen config slot, and before
	 * any connect null is passed.
	 */
	public static void savePrintAddress(int printIndex){
        if(printIndex == 0){
    		PrintConfig.saveCheckoutPrinter4connectConfig(connecting);
        }else{
        	PrintConfig.saveKetchPrinter4connectConfig(connecting);
        }
	}
	/**
	 * Index 0 returns the first checkout wrap and ignores the name; any other index scans the
	 * kitchen list for an exact name match. Returns null when nothing matches, including a null
	 * kitchen name.
	 */
	public static PrinterWrap getPrinterWrap(int printIndex,String printerName) {
		PrinterWrap printerWrap;
		if(printIndex == 0){
			printerWrap = null;
			if(firstPrinterWrapList.size()>0){
				printerWrap = firstPrinterWrapList.get(0);
			}
		}else{
			printerWrap = null;
			if(secondPrinterWrapList.size()>0){
				for(PrinterWrap printerWrapTmp : secondPrinterWrapList){
					if(printerWrapTmp.getPrintConnectParam().getPrinterName().equals(printerName)){
						printerWrap = printerWrapTmp;
						break;
					}
				}
			}			
		}
		return printerWrap;
	}
    /**
     * False when no wrap is registered or it has no printer yet; otherwise the printer's own
     * connection state.
     */
    public static boolean isConnected(int printIndex,String printerName) {
    	boolean result = false;
		PrinterWrap printerWrap = PrintExecutor.getPrinterWrap(printIndex,printerName);
		if (printerWrap != null) {
			PrinterClass printer = printerWrap.getPrinter();
			if(printer!=null){
				result = printer.isConnected();
			}
		}
		return result;
	}
    private static String fillToLength(String title,int toLength,int rowMaxLenth){
    	String fillContent = title;
		int curLength = ToolsUtils.length(title);
		int lastRowLenth = curLength % rowMaxLenth;
		int needFill = toLength - lastRowLenth;
		if(needFill > 0){
			fillContent = title + TITLE_MAX_CONTENT.substring(0,needFill);
		}else if(needFill == 0){
			
		}else{
			needFill = rowMaxLenth + needFill;
			fillContent = title + TITLE_MAX_CONTENT.substring(0,needFill);
		}
		return fillContent;
    }
    private static String fillMoneyToLength(String title,int toLength){
    	String fillContent = title;
		int curLength = title.length();
		int needFill = toLength - curLength;
		if(needFill > 0){
			fillContent = TITLE_MAX_CONTENT.substring(0,needFill) + title;
		}
		return fillContent;
    }
}
