package com.zbar.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * STAND-IN for the scanner library's CaptureActivity (a camera is a device, the library is not
 * served). The code is typed into a field and confirmed: the activity returns RESULT_OK with the
 * code in the extra "QR_CODE"; back returns RESULT_CANCELED.
 */
public class CaptureActivity extends Activity {
	private EditText codeField;
	private Button confirmButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		codeField = new EditText(this);
		codeField.setHint("扫码结果");
		confirmButton = new Button(this);
		confirmButton.setText("确定");
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK, new Intent().putExtra("QR_CODE", codeField.getText().toString().trim()));
				finish();
			}
		});
		layout.addView(codeField);
		layout.addView(confirmButton);
		setContentView(layout);
	}

	public EditText getCodeField() {
		return codeField;
	}

	public Button getConfirmButton() {
		return confirmButton;
	}
}
