/*
 * Settings screen with two buttons and an options menu: one button starts a sound download through
 * MealProcessor, the other opens the QR code screen, and the menu's settings item opens the system
 * settings screen. The activity is the click listener for both buttons and tells them apart by
 * view id.
 */
package com.lanrador.checkoutpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import processor.MealProcessor;

/**
 * 业务设置：下载语音库，生成二维码，菜单进入系统设置
 */
public class ConfigActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_config);
		findViewById(R.id.btnDownloadSound).setOnClickListener(this);
		findViewById(R.id.btnQrcodeConfig).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnDownloadSound:
			MealProcessor.downloadSoundByHandle();
			break;
		case R.id.btnQrcodeConfig:
			startActivity(new Intent(this, QrcodeActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.config, menu);
		// Returning true makes the inflated menu visible.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_settings) {
			startActivity(new Intent(this, SysConfigActivity.class));
			return true;
		}
		// Menu items other than the settings entry go to the base class.
		return super.onOptionsItemSelected(item);
	}
}
