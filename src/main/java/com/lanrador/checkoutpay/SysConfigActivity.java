/*
 * A system settings screen with one button that turns the call sound on or off. onResume sets the
 * button label from LocalData's system config. Choosing yes or no in the dialog updates the label
 * and the in-memory config, then rewrites the properties file. Saving loads the whole file,
 * replaces only soundEnabled and writes everything back, so other keys are kept.
 */
package com.lanrador.checkoutpay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import util.LocalData;

/**
 * 
 * 系统级设定界面
 * 
 *
 */
public class SysConfigActivity extends Activity implements View.OnClickListener {

	// 是否
	private static final String[] BUTTOM_YES_NO_ITEMS = { "是", "否" };

	// 开启语音功能Button
	private Button btSoundFunc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sysconfig);

		// 是否启用语音功能
		btSoundFunc = (Button) findViewById(R.id.btSoundFunc);
		btSoundFunc.setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		// Refreshing here rather than in onCreate makes the label match the config each time the
		// screen returns to the front.
		super.onResume();

		// 初始化界面数据
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// 是否开启语音功能
		case R.id.btSoundFunc:
			// The dialog items follow the array order, so which 0 enables the sound and which 1
			// disables it.
			AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle("是否启用叫号发声").setItems(BUTTOM_YES_NO_ITEMS, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					btSoundFunc.setText(BUTTOM_YES_NO_ITEMS[which]);
					// 填入需要保存的数据中
					boolean isEnabled = true;
					if (which == 1) {
						isEnabled = false;
					}
					// The in-memory value is set first, because saveProperties reads it back from
					// LocalData.
					LocalData.getSystemConfig().setSoundEnabled(isEnabled);

					// 保存到配置文件中
					saveProperties();
				}
			}).create();

			alertDialog.show();

			break;
		default:
			break;
		}
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		if (LocalData.getSystemConfig().isSoundEnabled()){
			btSoundFunc.setText(BUTTOM_YES_NO_ITEMS[0]);
		}else{
			btSoundFunc.setText(BUTTOM_YES_NO_ITEMS[1]);
		}
	}

	/**
	 * 保存配置信息到文件中
	 */
	private void saveProperties() {
		// This is a read-modify-write of the file. If the file is missing, the error is logged and
		// nothing is written, yet the in-memory setting stays changed.
		File configPropertyFile = new File(LocalData.getConfigPropertiesFile());

		Properties configProperties = new Properties();
		FileOutputStream out;
		try {
			// 读出属性文件中的内容,放到properties中
			FileInputStream in = new FileInputStream(configPropertyFile);
			try {
				configProperties.load(in);
			} finally {
				in.close();
			}

			// 将语音设置内容放入到Properties中
			configProperties.put("soundEnabled", String.valueOf(LocalData.getSystemConfig().isSoundEnabled()));

			// 重新写出到属性文件
			out = new FileOutputStream(configPropertyFile);
			try {
				// Properties.store writes the given comment and a timestamp comment, then rewrites
				// every key.
				configProperties.store(out, "set from system config");
			} finally {
				out.close();
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Log.e("file", e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("file", e.getMessage());
		}
	}
}
