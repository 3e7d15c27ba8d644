/*
 * Configuration picker for the widget, built on the watch_selector layout but paging through
 * Constants.widgets, with index 7 of each array shown at a fixed 250 dp height. The select button
 * maps the chosen array to MyWidget's static layout and second-hand fields, which
 * WidgetUpdateReceiver reads when it builds an update. When launched with extras, it also returns
 * RESULT_OK with the widget id.
 */
package com.draterio.rolexwatchlite;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

public class WidgetSettings extends Activity implements AdapterView.OnItemSelectedListener,
		View.OnClickListener {
	private Gallery gallery;
	private int[] watchList;
	private int watchId;
	Resources resources;
	TextView watchNumber;
	DisplayMetrics dm;
	ImageView next, previous;
	float  height;
	/**
	 * Boxed so that null marks a launch without extras, such as from WidgetAction. Extras that
	 * lack the key leave INVALID_APPWIDGET_ID here.
	 */
	Integer appWidgetId = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resources = getResources();

		setContentView(R.layout.watch_selector);
		
		Bundle extras = getIntent().getExtras();
        if (extras != null) {
        	appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
        			AppWidgetManager.INVALID_APPWIDGET_ID);
        }
		
		dm = resources.getDisplayMetrics();
		// 250 dp in pixels, e.g. 375 at a density of 1.5. Every preview gets this height.
		height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250,
				resources.getDisplayMetrics());
		// setWidget handles only the arrays it lists, so selecting any other id leaves the widget
		// unchanged.
		watchList = Constants.widgets;
		watchNumber = (TextView) findViewById(R.id.watchNumber);
		gallery = (Gallery) findViewById(R.id.gallery);
		gallery.setAdapter(new ImageAdapter(this));
		gallery.setBackgroundResource(R.drawable.background);
		gallery.setOnItemSelectedListener(this);
		
		findViewById(R.id.selectButton).setOnClickListener(this);
		previous = (ImageView) findViewById(R.id.previous);
		previous.setOnClickListener(this);
		next = (ImageView) findViewById(R.id.next);
		next.setOnClickListener(this);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos,
			long id) {
		
		// Records the array id. The widget changes only when the select button passes this id to
		// setWidget.
		watchId = watchList[pos];
		
		watchNumber.setText((pos+1)+"/"+watchList.length);

		// Set arrow visibility
		if (gallery.getCount() == 1) {
			next.setVisibility(View.GONE);
			previous.setVisibility(View.GONE);
		} else if (pos == gallery.getCount() - 1) {
			// With 4 items, position 3 hides next, position 0 hides previous, and a single item
			// hides both.
			next.setVisibility(View.GONE);
			previous.setVisibility(View.VISIBLE);
		} else if (pos == 0) {
			next.setVisibility(View.VISIBLE);
			previous.setVisibility(View.GONE);
		} else {
			next.setVisibility(View.VISIBLE);
			previous.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		// Nothing to do
	}

	public class ImageAdapter extends BaseAdapter {
		private Context mContext;

		public ImageAdapter(Context c) {
			mContext = c;
		}

		@Override
		public int getCount() {
			return watchList.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ImageView imageView = new ImageView(mContext);

			TypedArray watch = resources
					.obtainTypedArray(watchList[position]);

			// Index 7 holds the widget preview. The background flag isn't read, so all previews
			// share one size.
			imageView.setImageResource(watch.getResourceId(7, 0));
			watch.recycle();
			imageView.setLayoutParams(new Gallery.LayoutParams(dm.widthPixels,
					(int) height));

			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			return imageView;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.selectButton:
			// Sets the fields before finishing. The receiver rebuilds its cached hand bitmap when
			// it sees a new secondHand id.
			setWidget(watchId);
			// The result is sent only when extras were present, and it carries the id even if that
			// id is INVALID_APPWIDGET_ID.
			if (appWidgetId!=null) {
				Intent resultValue = new Intent();
				resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
	            setResult(RESULT_OK, resultValue);
	        }
			finish();
			break;
		case R.id.previous:
			// The arrows move one step within bounds. onItemSelected then updates watchId, the
			// counter and the arrows.
			int pos = gallery.getSelectedItemPosition();
			if (pos > 0) {
				gallery.setSelection(pos - 1);
			}
			break;
		case R.id.next:
			pos = gallery.getSelectedItemPosition();
			if (pos < gallery.getCount() - 1) {
				gallery.setSelection(pos + 1);
			}
			break;
		}
	}

	/**
	 * Maps each array of Constants.widgets to its widget layout and second hand. Ids not listed
	 * leave both unchanged.
	 */
	private void setWidget(int watchId) {
		switch (watchId) {
		case R.array.rolex_daytona:
			MyWidget.widgetLayout = R.layout.widget_rolex_daytona;
			MyWidget.secondHand = R.drawable.rolex_daytona_second;
			break;
		case R.array.rolex_sub_blue_2:
			MyWidget.widgetLayout = R.layout.widget_rolex_sub_blue;
			MyWidget.secondHand = R.drawable.rolex_sub_blue_second;
			break;
		case R.array.rolex_milgaus_black:
			MyWidget.widgetLayout = R.layout.widget_rolex_milgaus_black;
			MyWidget.secondHand = R.drawable.rolex_milgaus_black_second;
			break;
		case R.array.rolex_yachtmaster:
			MyWidget.widgetLayout = R.layout.widget_rolex_yachtmaster;
			MyWidget.secondHand = R.drawable.rolex_yachtmaster_second;
			break;
		}
	}

}
