/*
 * Lists watch makers. Tapping the omega view opens WatchSelector with Constants.omega as its watch
 * list extra, then finishes, so going back doesn't return here.
 */
package com.draterio.rolexwatchlite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class WatchMakerSelector extends Activity implements
		View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.watch_makers);
		
		findViewById(R.id.omega).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {

		Intent sIntent = new Intent(this, WatchSelector.class);
		switch (view.getId()) {
		case R.id.omega:
			sIntent.putExtra(Constants.watchList, Constants.omega);
			break;
		}
		startActivity(sIntent);
		finish();
	}
}
