/*
 * Pop-up opened by tapping the widget. It offers the alarm clock or the widget picker, and any
 * click starts the chosen screen, if there is one, then closes this one.
 */
package com.draterio.rolexwatchlite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

public class WidgetAction extends Activity implements View.OnClickListener {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.widget_action);
		
		// The window is screen-wide and 400 px tall, shifted 50 px on both axes.
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.x=-50;
		params.height=400;
		params.width=getResources().getDisplayMetrics().widthPixels;
		params.y=-50;
		getWindow().setAttributes(params);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		
		findViewById(R.id.btnAlarmClock).setOnClickListener(this);
		findViewById(R.id.btnChangeWatch).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		
		switch (v.getId()) {
		case R.id.btnAlarmClock:
			intent = AppHelper.getAlarmClockIntent(this);
			break;
		case R.id.btnChangeWatch:
			intent = new Intent(this, WidgetSettings.class);
			break;
		}
		
		// intent stays null when the clicked id matches neither case.
		if (intent != null) {
			startActivity(intent);
		}
		finish();
	}
}
