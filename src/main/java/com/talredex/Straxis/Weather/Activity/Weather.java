/*
 * Shows current weather for a list of stations as swipeable pages, each paired with a forecast,
 * with a row of page dots below. Each resume runs retreiveFeed. It either reuses what the two
 * parsers already hold or downloads both feeds for the module id from the intent, and either way
 * the result arrives in onFeedRetrevied. On success setList builds a WeatherPagerAdapter over both
 * parsers and draws one dot per station, and the page listener recolours the dots as the user
 * swipes. The parsers are fields shared with the download task and the adapter, so what they hold
 * at the next resume decides whether a download is needed.
 */
package com.talredex.Straxis.Weather.Activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talredex.Straxis.ActivityPicker;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.DownloadTaskItem;
import com.talredex.Straxis.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.Weather.Fragment.WeatherFragment;
import com.talredex.Straxis.Weather.Model.Station;
import com.talredex.Straxis.Weather.Parser.CurrentWeatherParser;
import com.talredex.Straxis.Weather.Parser.ForecastWeatherParser;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Weather extends BaseFrameActivity implements OnFeedRetreivedListener {
	
	protected static final String TAG = "Weather";
	
	/**
	 * Both parsers are filled by the download task and then read by the pager adapter; entries at
	 * the same index in the two lists belong to the same page.
	 */
	private ForecastWeatherParser forecastParser = new ForecastWeatherParser();
	private CurrentWeatherParser currentWeatherParser = new CurrentWeatherParser();
	
	private WeatherPagerAdapter adapter; 
	
	private ViewPager weatherPager;
	
	private DownloadOrRetreiveTask downloadTask;

	/**
	 * Number of stations from the last successful setList; it bounds the dot loop in resetDots.
	 */
	private int totalWeatherCount;

	private LinearLayout dotsLayout;

	/**
	 * One dot per station, indexed like the pager pages; built only when there are at least two
	 * stations.
	 */
	private ImageView[] dots;

	private LinearLayout.LayoutParams layoutdots;
	
	/**
	 * Module id from the intent, defaulting to ActivityPicker.WEATHER; sent as the mid query value
	 * and appended to each download's name.
	 */
	private int callingFromModule;

    private ViewPager.OnPageChangeListener weatherChangeListener = new ViewPager.OnPageChangeListener() {

	    public void onPageScrollStateChanged(int state) {
		   
	    }

	    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		    
	    }

	    // Fires when a swipe settles on a new page; position 2 turns the third dot white and every
	    // other dot gray.
	    public void onPageSelected(int position) {	    	
	    	Log.d(TAG,"current page state "+position);
            resetDots(position); 	    	
	    }
    };
	    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentPane(R.layout.weather_weather_galleryview);
		
		callingFromModule = getIntent().getIntExtra("ModuleID", ActivityPicker.WEATHER);
		
		String title = getIntent().getStringExtra("Title");
		
		if(title == null)
			title = getResources().getString(R.string.Title);

		setActivityTitle(title);
		
		weatherPager = (ViewPager) findViewById(R.id.weather_main_pager);
		dotsLayout = (LinearLayout) findViewById(R.id.weather_main_DotsLayout);
		
		layoutdots = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Margins are in pixels, 10 on every side of each dot.
		layoutdots.setMargins(10, 10, 10, 10);
	}

    /**
     * Highlights only the dot at index; expects dots to hold totalWeatherCount entries.
     */
    private void resetDots(int index){
        for(int i=0;i< totalWeatherCount;i++){
            if(i == index){
                dots[i].setBackgroundResource(R.drawable.slidedot_white);
            }else{
                dots[i].setBackgroundResource(R.drawable.slidedot_gray);
            }
        }       
    }
	    
	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume, not only after create, so returning to the screen re-checks the
		// data and downloads again if either list is empty.
		retreiveFeed();
	}

	private void setList() {
		// With no stations this does nothing, leaving any earlier pager and dots as they were.
		if(!currentWeatherParser.getParsedData().isEmpty()){
			
			adapter = new WeatherPagerAdapter(this.getSupportFragmentManager(),currentWeatherParser,forecastParser);
			
			totalWeatherCount = currentWeatherParser.getParsedData().size();
			
			// Setting a new adapter rebuilds the pages from the parsers' current lists.
			weatherPager.setAdapter(adapter);
			
			weatherPager.setOnPageChangeListener(weatherChangeListener);
		    
			// With three stations, three dots are made and only the first is white, matching page
			// 0 after setAdapter.
			if(totalWeatherCount > 1){
				// drop dots left from an earlier call so each station has exactly one
				dotsLayout.removeAllViews();
				dots = new ImageView[totalWeatherCount];
		    	for(int i =0; i<totalWeatherCount; i++){
		            dots[i] = new ImageView(this);
		            if(i== 0){
		                dots[i].setBackgroundResource(R.drawable.slidedot_white);
		            }else{
		                dots[i].setBackgroundResource(R.drawable.slidedot_gray);
		            }
		            dotsLayout.addView(dots[i],layoutdots);
		        }	
	    	}else{ // only one station is available, remove dot icon from layout
	    		dotsLayout.setVisibility(View.GONE);
	    	}
		}

	}

	private void retreiveFeed() {
		// show progress bar
		progressBar.setVisibility(View.VISIBLE);

		// Cached data counts as a successful fetch only when both lists have entries; otherwise
		// the feeds are downloaded again.
		if (forecastParser.getParsedData() != null
				&& forecastParser.getParsedData().size() != 0
				&& currentWeatherParser.getParsedData() != null
				&& !currentWeatherParser.getParsedData().isEmpty()) {
			// Called directly so reused data takes the same path as a finished download.
			onFeedRetrevied(200);
		} else {
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			
			// Both feed URLs are built from this single mid parameter.
			nameValuePairs.add(new BasicNameValuePair("mid", callingFromModule+""));
			
			String urlToCurrentWeather = Utils.buildFeedUrl(this,
					R.string.weatherCurrentFeed, nameValuePairs);
			String urlToWeatherForecast = Utils.buildFeedUrl(this,
					R.string.weatherForecastFeed, nameValuePairs);

			DownloadTaskItem weatherCurrentFeed = new DownloadTaskItem(this,
					"WeatherCurrent_" + callingFromModule, null,
					urlToCurrentWeather, currentWeatherParser, true);
			DownloadTaskItem weatherForecastFeed = new DownloadTaskItem(this,
					"WeatherForecast_" + callingFromModule, null,
					urlToWeatherForecast, forecastParser, true);

			ArrayList<DownloadTaskItem> tasks = new ArrayList<DownloadTaskItem>();
			tasks.add(weatherCurrentFeed);
			tasks.add(weatherForecastFeed);

			// The task reports back to this activity, as listener, through onFeedRetrevied.
			downloadTask = new DownloadOrRetreiveTask(tasks, this);

			downloadTask.execute();
		}

	}

	/**
	 * 200 with both lists non-empty builds the pages. 200 with either list empty shows DIALOG_NO_DATA,
	 * and any other status shows DIALOG_NO_NET. The isFinishing check keeps dialogs off an activity
	 * that is closing.
	 */
	public void onFeedRetrevied(int status) {
		if(status == 200){
			
			if (currentWeatherParser.getParsedData() != null
					&& !currentWeatherParser.getParsedData().isEmpty()
					&& forecastParser.getParsedData() != null
					&& !forecastParser.getParsedData().isEmpty()){
	
				setList();
				
				progressBar.setVisibility(View.INVISIBLE);
			} else {
				// close progress bar if there is error retreiving the data
				progressBar.setVisibility(View.INVISIBLE);
				// show error dialog
				if (!isFinishing())
					showDialog(DIALOG_NO_DATA); 
			}
		} else {
			// close progress bar if there is error retreiving the data
			progressBar.setVisibility(View.INVISIBLE);
			// show error dialog
			if (!isFinishing())
				showDialog(DIALOG_NO_NET); 
		}
        
	}

	@Override
	protected void onNoDataDialogOKClicked() {
		// Retries by repeating the whole retrieval, which downloads again unless both lists have
		// since been filled.
		retreiveFeed();
	}
	
	// pager adapter supplying one weather fragment per station
	public class WeatherPagerAdapter extends FragmentPagerAdapter {
	
		/**
		 * Reads the live parser lists, so getCount and getItem reflect whatever the parsers hold
		 * when the pager asks.
		 */
		private CurrentWeatherParser weatherparser;
		
		private ForecastWeatherParser forecastparser;
		
	    public WeatherPagerAdapter(FragmentManager fm) {
	        super(fm);
	    }
	    
	    public WeatherPagerAdapter(FragmentManager fm, CurrentWeatherParser parser, ForecastWeatherParser forecastParser) {
	        super(fm);
	        weatherparser = parser;
	        forecastparser = forecastParser;
	    }
	    
	    @Override
	    public int getCount() { 
	        return weatherparser.getParsedData().size(); 
	    }

	    @Override
	    public Fragment getItem(int position) {
	    	
	    	// Position n pairs the nth current-weather station with the nth forecast entry, cast
	    	// to an ArrayList, so the forecast list needs an entry for every station index.
	    	return WeatherFragment.newInstance(weatherparser.getParsedData().get(position), (ArrayList) forecastparser.getParsedData().get(position));
	    }
	}

}
