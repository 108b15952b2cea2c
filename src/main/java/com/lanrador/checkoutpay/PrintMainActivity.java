/*
 * Hosts the printer menu: five buttons are bound in initButtons to the shared onClick. Four of
 * them open a connection or settings screen: paired Bluetooth, Bluetooth search, network
 * connection, or print configuration. The fifth builds a fixed sample takeaway order and submits
 * it to the PrintWorker singleton as a test print. Nothing is kept between clicks, because each
 * test click builds a fresh task.
 */
package com.lanrador.checkoutpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import constant.OrderTypeEnum;

import domain.MealOrder;
import domain.MealOrderDetail;
import domain.MealPrintTask;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import processor.PrintWorker;

/**
 * 打印
 * 
 */
public class PrintMainActivity extends Activity implements View.OnClickListener {
	public static int PRINT_INDEX = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myprinter_main);

		initButtons();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Replaces the stored intent so later getIntent() calls see the newest launch intent, not
		// the one that first created the activity.
		setIntent(intent);
	}

	protected void onResume() {
		super.onResume();
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 绑定各按钮的点击事件
	 */
	private void initButtons() {

		// All five buttons route to this activity's onClick, whose switch handles exactly these
		// ids and has no default branch.
		findViewById(R.id.btConnectPrinterPaired).setOnClickListener(this);
		findViewById(R.id.btConnectPrinterSearched).setOnClickListener(this);
		findViewById(R.id.printTest).setOnClickListener(this);
		findViewById(R.id.printConfig).setOnClickListener(this);
		findViewById(R.id.btConnectNet).setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btConnectPrinterPaired: {
			Intent it = new Intent(this, ConnectBTPairedActivity.class);
			startActivity(it);
			break;
		}
		case R.id.btConnectPrinterSearched: {
			Intent it = new Intent(this, SearchBTActivity.class);
			startActivity(it);
			break;
		}
		case R.id.btConnectNet: {
			Intent it = new Intent(this, NetConnectActivity.class);
			startActivity(it);
			break;
		}
		case R.id.printTest: {
			// Builds a complete demo order so a printer can be checked without real data, with new
			// objects on every click.
			MealPrintTask printTask = new MealPrintTask();

			MealOrder mealOrder = new MealOrder();
			printTask.setMealOrder(mealOrder);
			mealOrder.setCreateTime(new Date());
			mealOrder.setSerialNumber("008");
			mealOrder.setTableName("2号桌");
			// Amounts are whole integers, and the total equals the sum of price × number over the
			// lines below: 6500 + 550 + 1900×3 + 3500 + 100×4 = 16650.
			mealOrder.setTotalPrice(16650);
			// 7 matches the number of detail lines, not the number of items: the rice line has
			// number 4, so the quantities sum to 10.
			mealOrder.setTotalCount(7);
			mealOrder.setType(OrderTypeEnum.takeaway.name());
			mealOrder.setAddress("示例路100号示例大厦1层");
			mealOrder.setTel("10000000000");
			mealOrder.setTruename("张三");
			mealOrder.setDescription("口味清淡，保证熟透");
			mealOrder.setOrderNum("1709012832");
			mealOrder.setPaytypeCaption("支付宝");
			List<MealOrderDetail> orderDetailList = new ArrayList<MealOrderDetail>();
			mealOrder.setOrderDetailList(orderDetailList);
			MealOrderDetail mealOrderDetail = new MealOrderDetail();
			mealOrderDetail.setDishName("烤黑鱼");
			mealOrderDetail.setPrice(6500);
			mealOrderDetail.setNumber(1);
			orderDetailList.add(mealOrderDetail);
			mealOrderDetail = new MealOrderDetail();
			mealOrderDetail.setDishName("油豆腐");
			mealOrderDetail.setPrice(550);
			mealOrderDetail.setNumber(1);
			orderDetailList.add(mealOrderDetail);
			mealOrderDetail = new MealOrderDetail();
			mealOrderDetail.setDishName("一口香滑");
			mealOrderDetail.setPrice(1900);
			mealOrderDetail.setNumber(1);
			orderDetailList.add(mealOrderDetail);
			mealOrderDetail = new MealOrderDetail();
			mealOrderDetail.setDishName("农家土豆饼");
			mealOrderDetail.setPrice(1900);
			mealOrderDetail.setNumber(1);
			orderDetailList.add(mealOrderDetail);
			mealOrderDetail = new MealOrderDetail();
			mealOrderDetail.setDishName("油炸芋艿煲");
			mealOrderDetail.setPrice(1900);
			mealOrderDetail.setNumber(1);
			orderDetailList.add(mealOrderDetail);
			mealOrderDetail = new MealOrderDetail();
			mealOrderDetail.setDishName("梁山生焖鸡");
			mealOrderDetail.setPrice(3500);
			mealOrderDetail.setNumber(1);
			orderDetailList.add(mealOrderDetail);
			mealOrderDetail = new MealOrderDetail();
			mealOrderDetail.setDishName("米饭");
			mealOrderDetail.setPrice(100);
			mealOrderDetail.setNumber(4);
			orderDetailList.add(mealOrderDetail);
			// The task is flagged as a sample before it is handed to the shared PrintWorker
			// instance.
			printTask.setSampleType(true);
			PrintWorker.getInstance().submitPrintTask(printTask);
			break;
		}
		case R.id.printConfig: {
			Intent it = new Intent(this, PrintConfigActivity.class);
			startActivity(it);
			break;
		}
		}
	}
}
