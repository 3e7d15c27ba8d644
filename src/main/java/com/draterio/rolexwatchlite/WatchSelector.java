/*
 * Full-screen picker over the watch array resources passed in the Constants.watchList extra. The
 * gallery's adapter builds one preview per array. Each selection, by swipe or by the arrow
 * buttons, records that array's id, updates the n/total counter and shows or hides the arrows. The
 * select button saves the id to shared preferences under Constants.watchPrefsKey and closes the
 * screen.
 */
package com.draterio.rolexwatchlite;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

public class WatchSelector extends Activity implements AdapterView.OnItemSelectedListener,
		View.OnClickListener {
	private Gallery gallery;
	private int[] watchList;
	/**
	 * Resource id of the selected watch array, not its position; stays 0 until the gallery reports
	 * a selection.
	 */
	private int watchId;
	private SharedPreferences sharedPreferences;
	Resources resources;
	TextView watchNumber;
	DisplayMetrics dm;
	ImageView next, previous;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resources = getResources();

		// Window features must be requested before setContentView, so this order is required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.watch_selector);
		
		dm = resources.getDisplayMetrics();
		
		// The caller must supply this extra, because the adapter's count and every selection index
		// into it.
		watchList = getIntent().getIntArrayExtra(Constants.watchList);
		watchNumber = (TextView) findViewById(R.id.watchNumber);
	
		// Holds the chosen list resource id under Constants.watchPrefsKey, which is written on select.
		sharedPreferences = getSharedPreferences(MyWallpaper.SHARED_PREFS_NAME, Activity.MODE_PRIVATE);
		
		gallery = (Gallery) findViewById(R.id.gallery);
		gallery.setAdapter(new ImageAdapter(this));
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

		watchId = watchList[pos];
		
		// The counter is one-based: position 2 in a 5-item list shows 3/5.
		watchNumber.setText((pos+1)+"/"+watchList.length);

		// Set arrow visibility
		if (gallery.getCount() == 1) {
			// The arrows hide at either end of the list.
			next.setVisibility(View.GONE);
			previous.setVisibility(View.GONE);
		} else if (pos == gallery.getCount() - 1) {
			// At the last item, e.g. position 3 of 4, nothing lies to the right, so only previous
			// stays visible.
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

	/**
	 * Positions double as items and ids. The picture for each position comes from the array
	 * resource at that index of watchList.
	 */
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

			// convertView is ignored, so every call builds a new view.
			ImageView imageView = new ImageView(mContext);

			// Each watch array keeps a background flag at index 0 and the preview drawable at
			// index 6. The typed array is recycled right after reading.
			TypedArray watch = resources
					.obtainTypedArray(watchList[position]);
			boolean hasBackground = watch.getBoolean(0, false);

			imageView.setImageResource(watch.getResourceId(6, 0));
			watch.recycle();
			
			// A watch with a background fills the screen. Others are screen-wide and 1.6 times as
			// tall as they are wide, e.g. 480 px wide gives 768 px tall.
			if (hasBackground) {
				imageView.setLayoutParams(new Gallery.LayoutParams(dm.widthPixels,
						dm.heightPixels));
			} else {
				imageView.setLayoutParams(new Gallery.LayoutParams(dm.widthPixels,
						(int) (dm.widthPixels * 1.6f)));	
			}

			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			return imageView;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.selectButton:
			// commit writes before it returns, so the value is stored before the screen closes.
			sharedPreferences.edit().putInt(Constants.watchPrefsKey, watchId).commit();
			finish();
			break;
		case R.id.previous:
			// Moving the selection calls onItemSelected, which updates watchId, the counter and
			// the arrows. The bounds checks keep the position inside the list.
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
}
