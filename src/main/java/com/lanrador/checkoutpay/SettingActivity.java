/*
 * A settings menu screen with three buttons. Two buttons set PrintMainActivity.PRINT_INDEX to 0 or
 * 1 before opening a printer setup screen. The third button opens ConfigActivity only once a login
 * token has been saved.
 */
package com.lanrador.checkoutpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import org.apache.commons.lang.StringUtils;

import util.LocalData;

public class SettingActivity extends Activity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.activity_setting);

		this.findViewById(R.id.btnPrintConfig).setOnClickListener(this);
		this.findViewById(R.id.btnSecondPrintConfig).setOnClickListener(this);
		this.findViewById(R.id.btnBusiConfig).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnPrintConfig: {
			// The static index is written before the launch. The second button writes 1 and opens
			// PrinterListActivity instead.
			PrintMainActivity.PRINT_INDEX = 0;

			Intent it = new Intent(this, PrintMainActivity.class);
			startActivity(it);
		}
			break;
		case R.id.btnSecondPrintConfig: {
			PrintMainActivity.PRINT_INDEX = 1;

			Intent it = new Intent(this, PrinterListActivity.class);
			startActivity(it);
		}
			break;
		case R.id.btnBusiConfig: {
			String alreadyLoginToken = LocalData.getConfigProperty("token");
			// isBlank treats null, empty and whitespace-only tokens alike. Each of them shows the
			// toast, and no screen opens.
			if (StringUtils.isBlank(alreadyLoginToken)) {
				Toast.makeText(this, "需要第一次登录成功后，才可进入设置", Toast.LENGTH_LONG).show();
			} else {
				Intent it = new Intent(this, ConfigActivity.class);
				startActivity(it);
			}
		}
			break;
		default:
			break;
		}
	}
}
