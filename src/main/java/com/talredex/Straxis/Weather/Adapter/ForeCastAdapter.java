/*
 * Fills one list row per forecast day with the weekday, short month and day, high and low
 * temperature, a sky icon and a precipitation chance. Each row is inflated from the resource id
 * given to the constructor and filled from the DayForecast at that position. It is then passed to
 * the hosting activity's getCustomRow, so the context must be an Activity of the app's base
 * activity types. Global flags in ApplicationController choose the Celsius getters, themed icons
 * and the last row's padding.
 */
package com.talredex.Straxis.Weather.Adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseActivity;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.Weather.Model.DayForecast;

import java.text.DateFormatSymbols;
import java.util.List;

public class ForeCastAdapter extends ArrayAdapter<DayForecast> {
	private int resourceID;
	/**
	 * The row count is taken from the list at construction, so items later added to or removed
	 * from that list do not change getCount.
	 */
	private int listSize;
	private Activity context;

	/**
	 * Sky icons in code order: sky code 65 is index 0 and 116 is the last of 52 entries.
	 */
	int[] imageIDs = { R.drawable.wx_65, R.drawable.wx_66, R.drawable.wx_67,
			R.drawable.wx_68, R.drawable.wx_69, R.drawable.wx_70,
			R.drawable.wx_71, R.drawable.wx_72, R.drawable.wx_73,
			R.drawable.wx_74, R.drawable.wx_75, R.drawable.wx_76,
			R.drawable.wx_77, R.drawable.wx_78, R.drawable.wx_79,
			R.drawable.wx_80, R.drawable.wx_81, R.drawable.wx_82,
			R.drawable.wx_83, R.drawable.wx_84, R.drawable.wx_85,
			R.drawable.wx_86, R.drawable.wx_87, R.drawable.wx_88,
			R.drawable.wx_89, R.drawable.wx_90, R.drawable.wx_91,
			R.drawable.wx_92, R.drawable.wx_93, R.drawable.wx_94,
			R.drawable.wx_95, R.drawable.wx_96, R.drawable.wx_97,
			R.drawable.wx_98, R.drawable.wx_99, R.drawable.wx_100,
			R.drawable.wx_101, R.drawable.wx_102, R.drawable.wx_103,
			R.drawable.wx_104, R.drawable.wx_105, R.drawable.wx_106,
			R.drawable.wx_107, R.drawable.wx_108, R.drawable.wx_109,
			R.drawable.wx_110, R.drawable.wx_111, R.drawable.wx_112,
			R.drawable.wx_113, R.drawable.wx_114, R.drawable.wx_115,
			R.drawable.wx_116 };
	
	private static final String DEGREES = "\u00b0";

	public ForeCastAdapter(Context context, int textViewResourceId,
			List<DayForecast> objects) {
		super(context, textViewResourceId, objects);

		this.context = (Activity)context;
		resourceID = textViewResourceId;
		listSize = objects.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public int getCount() {
		return listSize;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(resourceID, null);
		}

		// The last row gets extra bottom padding of 40 times the screen density, 60 px at density
		// 1.5. Other rows are reset to zero because a recycled view may have been the last row
		// before.
		if (position == getCount() - 1) {
			int padding = (int) (40.0F * ApplicationController.density);
		    convertView.setPadding(0, 0, 0, padding);
		    ((BaseFrameActivity)context).setFocusFlowToBB(convertView);
		}else{
			convertView.setPadding(0, 0, 0, 0);
		}
		
		RelativeLayout forecastinfo = (RelativeLayout) convertView.findViewById(R.id.weather_row_mainlayout);

		Utils.enableFocusToLayout(context, forecastinfo);

		TextView dayOftheWeekTextView = (TextView) convertView
				.findViewById(R.id.weather_row_days);
		TextView monthTextView = (TextView) convertView
				.findViewById(R.id.weather_row_date);
		TextView minTempTextView = (TextView) convertView
				.findViewById(R.id.weather_row_mintemp);
		ImageView weatherIcon = (ImageView) convertView
				.findViewById(R.id.weather_row_weather_icon);
		TextView maxTempTextView = (TextView) convertView
				.findViewById(R.id.weather_row_maxtemp);
		TextView popTextView = (TextView) convertView
				.findViewById(R.id.weather_row_pop);

		dayOftheWeekTextView.setText(getItem(position).getDayOfWeek());

		// Characters at index 4 and 5 are parsed as the month number and everything from index 6
		// on is the day; a date string shorter than six characters, or a non-numeric month, throws
		// here.
		String date = (getItem(position).getDate().substring(6));
		String monthInNum = (getItem(position).getDate().substring(4, 6));

		String month = monthNumberToString(Integer.parseInt(monthInNum));

		// The month name already ends with a space, which separates it from the day text.
		monthTextView.setText(month + date);

		maxTempTextView.setText((ApplicationController.isCelsius ? getItem(position).getMaxTempC() : getItem(position).getMaxTemp()) + DEGREES);
		
		minTempTextView.setText((ApplicationController.isCelsius ? getItem(position).getMinTempC() : getItem(position).getMinTemp()) + DEGREES);

		String imgname = "";
		// With themes on, the icon's resource entry name is looked up as a custom drawable; a null
		// result falls back to the bundled icon for the same sky code.
		if (ApplicationController.isThemesEnabled){
			imgname = context.getResources().getResourceEntryName(calcImageId(getItem(position).getSkyImage()));
		}
		
		Drawable customIcon = Utils.getCustomDrawable(context, imgname);
		
		if(customIcon != null)
			weatherIcon.setBackgroundDrawable(customIcon);
		else
			weatherIcon.setBackgroundResource(calcImageId(getItem(position).getSkyImage()));

		// A precipitation value of * shows NA; any other value is shown with a percent sign.
		if (!getItem(position).getPrecipitation().equalsIgnoreCase("*"))
			popTextView.setText(getItem(position).getPrecipitation() + "%");
		else
			popTextView.setText("NA");
		
		return ((BaseActivity) context)
				.getCustomRow(context, convertView);
	}

	/**
	 * monthNumber must be 1 to 12; getShortMonths uses the default locale, and 3 maps to index 2,
	 * Mar in English.
	 */
	private String monthNumberToString(int monthNumber) {

		return new DateFormatSymbols().getShortMonths()[monthNumber - 1] + " ";

	}

	// sky image codes start at 65, the first entry of imageIDs
	private int calcImageId(String skyimage) {
		// Index stays 0 when the sky code is not a number, so such a code shows the first icon.
		int index = 0;
		try {
			final int number = Integer.parseInt(skyimage);
			index = number - 65;
			Log.d("Weather", "Index: "+index+" (from "+number+")");
		} catch (NumberFormatException nfe) {
		};

		// Codes below 65 or above 116 also fall back to index 0; code 70 gives index 5, which is
		// wx_70.
		if (index < 0 || index >= imageIDs.length)
			index = 0;

		return imageIDs[index];

	}

}
