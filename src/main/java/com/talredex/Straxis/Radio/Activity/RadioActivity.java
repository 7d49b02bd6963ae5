/*
 * Shows a swipeable gallery of radio stations from a downloaded feed and plays or pauses the
 * selected station through a started and bound PlaybackService. onCreate reads the station to open
 * from the intent, starts and binds the service and registers three broadcast receivers. onResume
 * fetches the station list or reuses the one already parsed, and processFeed builds the adapter,
 * page dots and initial selection. Service, broadcast and timer events are all turned into handler
 * messages so the UI changes run on the main thread. A one-second ticker thread animates the sound
 * waves of the playing page, and metaDataFetch polls the now-playing title, rescheduling itself
 * every 15 seconds after each successful response.
 */
package com.talredex.Straxis.Radio.Activity;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talredex.Straxis.ActivityPicker;
import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.Common.Listeners.BackButtonListener;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Straxis.FeedDownloader.OnGsonRetreivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Radio.Model.RadioDetails;
import com.talredex.Straxis.Radio.Model.RadioMeta;
import com.talredex.Straxis.Radio.Parser.RadioFeedParser;
import com.talredex.Straxis.Radio.Service.PlaybackService;
import com.talredex.Straxis.Utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 
 * This class is for Radio Activity.
 * Responsible for Listening to the radio channels .
 * RadioActivity contain list of radio with Play button and image Gallery for radio(having list of all available radio its details)
 *
 */
public class RadioActivity extends BaseFrameActivity implements
		OnFeedRetreivedListener, OnGsonRetreivedListener {

	private static final String TAG = "RadioActivity";

	/**
	 * Null whenever no wave animation is running; it is created only through startCounterThread
	 * and cleared only through destroyCounterThread.
	 */
	private CountDownThread countDownThread;
	/**
	 * Holds the most recent request, whether for the station feed or for song metadata, so a later
	 * request replaces the reference to an earlier one.
	 */
	private DownloadOrRetreiveTask downloadTask;

	/**
	 * Message codes understood by handler; the receivers, the service connection, the ticker
	 * thread and PlayerInitiate send them so their effects run on the main thread.
	 */
	private static final int UPDATE_BUTTONS = 1;
	private static final int SERVICE_CONNECTED = 0;
	private static final int SERVICE_ERROR = 2;
	private static final int SERVICE_CLOSED = 3;
	private static final int UPDATE_RADIO_DISPLAY = 4;
	private ServiceConnection conn;

	/**
	 * isServiceConnected becomes true only when handler processes SERVICE_CONNECTED;
	 * isPendingPlayOn remembers a play request made before that and is cleared when the deferred
	 * playback starts.
	 */
	private boolean isServiceConnected;
	private boolean isPendingPlayOn;

	/**
	 * Starts as the station described by the intent extras and is replaced by the displayed
	 * gallery item on each play click; PlayerInitiate reads it on its own thread when it runs.
	 */
	private RadioDetails radio;
	private static final int DEFAULT_RADIO_BACKGROUND = R.drawable.radiobckgrd;
	/**
	 * Set by the gallery selection listener and used as an index into the parsed station list by
	 * onClickPlay and fetchRadioMetaData.
	 */
	private int currentDisplayedRadioIndex;

	/**
	 * Reassigned on every getView call, so it refers to the play button of the page built last,
	 * which is the one chantListener updates.
	 */
	private ImageView imgBtnPlay;
	private LinearLayout dotsLayout;
	private Gallery radioGallery;
	private RadioGalleryAdapter adapter;
	private ImageView[] imgDots;
	private int callingFromModule;

	/**
	 * Padded title returned by setSongInfo; getView shows it on the playing page unless it is null
	 * or "none".
	 */
	private String currentSong;
	private RadioMeta radioMeta;
	private String radioMetaUrl;

	private PlayBackCloseReceiver closeReceiver = new PlayBackCloseReceiver();
	private PlayBackUpdateReceiver updateReceiver = new PlayBackUpdateReceiver();
	private PlayBackErrorReceiver errorReceiver = new PlayBackErrorReceiver();

	/**
	 * Page view of the station that is currently playing, recorded in getView; the wave animation
	 * draws into it.
	 */
	private View currentPlayerView;

	/**
	 * Static, so it is shared by every instance of this activity; it stays null until the first
	 * onServiceConnected callback.
	 */
	private static PlaybackService player;

	/**
	 * counter is the wave step 0 to 3, or -1 right after destroyCounterThread; radioStationCount
	 * is the size of the parsed station list.
	 */
	private int counter, radioStationCount;

	protected HashMap<String, Integer> logoTokens = new HashMap<String, Integer>();
	protected HashMap<String, Integer> bgTokens = new HashMap<String, Integer>();

	{
		bgTokens.put("default", DEFAULT_RADIO_BACKGROUND);
	}

	private ArrayList<ImageView> waves = new ArrayList<ImageView>();

	/**
	 * Keeps the parsed station list across resumes, so the network is used only while its list is
	 * null or empty.
	 */
	private RadioFeedParser radioFeedParser = new RadioFeedParser();

	/**
	 * This method is called when the Radio activity is created.
	 * 
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The launching intent must carry extras, since getString is called on them without a null
		// check; RADIO_URL later selects the matching gallery page.
		Bundle extras = getIntent().getExtras();
		radio = new RadioDetails();
		radio.setTitle(extras.getString("RADIO_TITLE"));
		radio.setUrl(extras.getString("RADIO_URL"));
		radio.setImageName(extras.getString("RADIO_IMAGE"));
		setContentPane(R.layout.radio_radioactivity_main);
		setActivityTitle(R.string.radio_text);
		// Falls back to ActivityPicker.RADIO; the value becomes the "mid" request parameter and
		// the suffix of the cache keys.
		callingFromModule = getIntent().getIntExtra("ModuleID", ActivityPicker.RADIO);
		attachToService();
		getBottomBar().getMusic().setOnClickListener(chantListener);
		progressBar.setVisibility(View.INVISIBLE);
		/* Assigning Layout elements to objects */
		dotsLayout = (LinearLayout) findViewById(R.id.radio_main_dotslayout_ll);
		radioGallery = (Gallery) findViewById(R.id.radio_main_radiogallery);
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notificationManager.cancel(21);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume; when the parser already holds stations, this rebuilds the gallery
		// from them without downloading.
		retreiveFeed();
	}

	/**
	 * Pauses playback and stops metadata polling, but leaves the wave ticker thread running.
	 */
	public void pause() {
		if (player != null) {
			if (player.isPlaying()) {
				player.pause();
			}
		}
		handler.removeCallbacks(metaDataFetch);
	}

	private void retreiveFeed() {
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("mid",
				String.valueOf(callingFromModule)));
		String radioFeedURL = Utils.buildFeedUrl(this, R.string.radioFeed,
				nameValuePairs);
		// A download happens only when nothing is parsed yet; otherwise a status of 200 is passed
		// directly so both cases go through the same display path.
		if (radioFeedParser.getParsedData() == null
				|| radioFeedParser.getParsedData().size() == 0) {
			downloadTask = new DownloadOrRetreiveTask(this, "Radio" + "_"
					+ callingFromModule, null, radioFeedURL, radioFeedParser,
					false, this);
			downloadTask.execute();
			progressBar.setVisibility(View.VISIBLE);
		} else {
			onFeedRetrevied(200);
		}

	}

	/**
	 * This method is called when the RadioFeedParser is loaded with data from
	 * the Radio Feed. Allows the Radio data to be processed.
	 */
	private void processFeed() {
		LinearLayout.LayoutParams layoutdots = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Margins in pixels: 20 above each dot and 5 to its right.
		layoutdots.setMargins(0, 20, 5, 0);
		if (dotsLayout != null) {
			dotsLayout.removeAllViews();
		}
		// For example, three stations give three dots with the first one white; a single station
		// gives no dots at all, which resetDots respects through its count > 1 check.
		radioStationCount = radioFeedParser.getParsedData().size();
		if (radioStationCount > 1) {
			imgDots = new ImageView[radioStationCount];
			for (int i = 0; i < imgDots.length; i++) {
				imgDots[i] = new ImageView(this);
				if (i == 0)
					imgDots[i].setBackgroundResource(R.drawable.slidedot_white);
				else
					imgDots[i].setBackgroundResource(R.drawable.slidedot_gray);
				dotsLayout.addView(imgDots[i], layoutdots);
			}

		}

		adapter = new RadioGalleryAdapter(this,
				R.layout.radio_radioactivity_gallery_view,
				radioFeedParser.getParsedData());
		radioGallery.setAdapter(adapter);
		radioGallery.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.INVISIBLE);
		// Selection changes update the displayed index and the dots, so later play clicks and
		// metadata requests use the station now in view.
		radioGallery
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						currentDisplayedRadioIndex = position;
						resetDots(position, radioStationCount);
					}

					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
		// Tapping a whole page starts playback only in accessibility mode; otherwise only the play
		// button inside each page does.
		if (ApplicationController.isAccessibilityEnabled())
			radioGallery.setOnItemClickListener(radioListener);
		// Linear search for the station whose URL matches the one from the intent; with four
		// stations and no match, count ends at 4 and the initial selection is left unchanged.
		if (radio.getUrl() != null) {
			int count = 0;
			for (RadioDetails radioItem : radioFeedParser.getParsedData()) {
				if (radioItem.getUrl().equals(radio.getUrl()))
					break;
				count++;
			}
			if (count < radioStationCount)
				radioGallery.setSelection(count);
		}
	}

	/**
	 * Rebuilds the gallery by running the feed path again, which normally reuses the parsed list,
	 * so each page reflects the new playback state.
	 */
	void notifyDataSetChanged() {
		retreiveFeed();
	}

	/**
	 * Resets the dots.
	 * 
	 * @param position
	 *            the position
	 * @param count
	 *            the count
	 */
	private void resetDots(int position, int count) {

		// imgDots exists only when processFeed found more than one station, so this guard must
		// match that condition.
		if (count > 1) {
			for (int i = 0; i < imgDots.length; i++) {
				if (i == position)
					imgDots[i]
							.setBackgroundResource(R.drawable.slidedot_white);
				else
					imgDots[i].setBackgroundResource(R.drawable.slidedot_gray);
			}
		}
	}

	/**
	 * Fetch radio meta data.
	 */
	private void fetchRadioMetaData() {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mid", String
				.valueOf(callingFromModule)));
		// The "rid" parameter is the guid of the station shown in the gallery, read from
		// currentDisplayedRadioIndex at the moment the request is built.
		params.add(new BasicNameValuePair("rid", radioFeedParser
				.getParsedData().get(currentDisplayedRadioIndex).getGuid()));
		radioMetaUrl = Utils.buildFeedUrl(this, R.string.radiometaurl, params);
		// The result comes back through onGsonReceived as a RadioMeta object.
		downloadTask = new DownloadOrRetreiveTask(
				context, "RadioMeta" + "_" + callingFromModule, null,
				"RadioMeta", radioMetaUrl, radioMeta, RadioMeta.class, true,
				this);
		// Caching is switched off for this task, while the feed task keeps its default.
		downloadTask.setCacheMode(false);
		downloadTask.execute();
	}

	/**
	 * This method is called when the radio meta data is retrieved. Allows
	 * the current song to be displayed onto the UI.
	 */
	public void onGsonReceived(Object modelData, int statusCode) {
		// Removing before posting keeps at most one pending fetch, so repeated successes keep a
		// single 15-second cycle instead of stacking timers.
		radioMeta = (RadioMeta) modelData;
		if (radioMeta != null && statusCode == 200) {
			handler.removeCallbacks(metaDataFetch);
			handler.postDelayed(metaDataFetch, 15000);
			// Padding is recalculated only when the text differs from currentSong.
			if (currentSong == null
					|| !currentSong.equals(radioMeta.getRadioMetaData()
							.toString()))
				currentSong = setSongInfo(radioMeta.getRadioMetaData()
						.toString());
			if (adapter != null)
				adapter.setCurrentSongTitle(currentSong);
		}
		// Any non-200 status hides the song area found first in the activity's view hierarchy.
		if (statusCode != 200) {
			findViewById(R.id.radiosong_layout).setVisibility(View.GONE);
		}
	}

	private Runnable metaDataFetch = new Runnable() {
		public void run() {
			fetchRadioMetaData();
		}
	};

	private void onClickPlay() {
		addTrackEvent("Radio", "Played Radio", "Played Radio", 0);
		// The station to play is always the page in view, not the one from the launching intent.
		radio = radioFeedParser.getParsedData().get(currentDisplayedRadioIndex);
		// A chant playing in the bottom bar is stopped first; any exception while checking or
		// stopping it is ignored.
		try {
			if (bb.getPlayer() != null && bb.getPlayer().isPlaying()) {
				bb.stopChant();
			}
		} catch (Exception e) {
		}
		// Before binding completes there is no player, so the request is stored and
		// SERVICE_CONNECTED starts PlayerInitiate later.
		if (!isServiceConnected) {
			isPendingPlayOn = true;
		} else if (player.getRadioDetails() != null
				&& player.getRadioDetails().getUrl().equals(radio.getUrl())) {

			if (!isServiceConnected) {
				isPendingPlayOn = true;
			} else if (!player.isPrepared()) {
				Thread thread = new Thread(new PlayerInitiate());
				thread.start();
				handler.post(metaDataFetch);
			} else if (player.isPlaying()) {
				player.pause();
				destroyCounterThread();
			} else if (player.isPaused()) {
				player.play();
				startCounterThread();
			}
		} else {
			// A different station stops the current stream and starts the new one on a background
			// thread.
			player.stop();
			Thread thread = new Thread(new PlayerInitiate());
			thread.start();
		}
		// Rebuilds the pages so play and pause icons and the connecting indicator follow the new
		// state.
		notifyDataSetChanged();

	}

	/**
	 * Stops the wave animation while keeping its current step.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// destroyCounterThread sets counter to -1, so the previous step is restored to resume the
		// animation where it stopped.
		int prevCounter = counter;
		destroyCounterThread();
		counter = prevCounter;
		handler.removeCallbacks(metaDataFetch);
	}

	/**
	 * Stops the wave animation and unregisters the playback receivers.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		destroyCounterThread();
		handler.removeCallbacks(metaDataFetch);
		// Unbinds through the application context, the same context used for binding in
		// attachToService; the receivers unregistered below are the three registered there.
		getApplicationContext().unbindService(conn);
		unregisterReceiver(closeReceiver);
		unregisterReceiver(updateReceiver);
		unregisterReceiver(errorReceiver);
	}

	

	private void attachToService() {

		Intent serviceIntent = new Intent(this, PlaybackService.class);
		conn = new ServiceConnection() {

			public void onServiceConnected(ComponentName name, IBinder service) {

				player = ((PlaybackService.ServiceBinder) service).getService();
				handler.sendEmptyMessage(SERVICE_CONNECTED);

			}

			public void onServiceDisconnected(ComponentName name) {
				Log.d(TAG, "Service Disconnected");

			}

		};

		// The service is started before it is bound, so it keeps running after this activity
		// unbinds; with flags 0 the bind itself does not create the service.
		getApplicationContext().startService(serviceIntent);
		getApplicationContext().bindService(serviceIntent, conn, 0);
		// These action strings must match the broadcasts the playback service sends, or the
		// gallery never learns about close, update or error events.
		registerReceiver(closeReceiver, new IntentFilter(
				"com.straxis.TestRadio.PlaybackService.CLOSE"));
		registerReceiver(updateReceiver, new IntentFilter(
				"com.straxis.TestRadio.PlaybackService.UPDATE"));
		registerReceiver(errorReceiver, new IntentFilter(
				"com.straxis.TestRadio.PlaybackService.ERROR"));
	}

	private class PlayerInitiate implements Runnable {

		/**
		 * Runs off the main thread; any of the three caught exceptions from setRadioDetails or
		 * listen shows the no-data dialog through SERVICE_ERROR.
		 */
		public void run() {
			try {
				Log.d(TAG, "Initiating...");
				player.setRadioDetails(radio);
				player.listen(radio.getUrl());
			} catch (IllegalArgumentException e) {
				Log.e(TAG, "@PlayerInitiate", e);
				handler.sendEmptyMessage(SERVICE_ERROR);
			} catch (IllegalStateException e) {
				Log.e(TAG, "@PlayerInitiate", e);
				handler.sendEmptyMessage(SERVICE_ERROR);
			} catch (IOException e) {
				Log.e(TAG, "@PlayerInitiate", e);
				handler.sendEmptyMessage(SERVICE_ERROR);
			}
		}

	}

	private class PlayBackCloseReceiver extends BroadcastReceiver {

		/**
		 * Hides the progress bar when the playback service closes.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			handler.sendEmptyMessage(SERVICE_CLOSED);
		}

	}

	private class PlayBackUpdateReceiver extends BroadcastReceiver {

		/**
		 * Refreshes the gallery when the playback state changes.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			handler.sendEmptyMessage(UPDATE_BUTTONS);
		}

	}

	private class PlayBackErrorReceiver extends BroadcastReceiver {

		/**
		 * Reports a playback error to the user.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			handler.sendEmptyMessage(SERVICE_ERROR);
		}

	}

	/**
	 * This method is called when the Radio feed is downloaded .
	 */
	public void onFeedRetrevied(int statusCode) {
		// An empty station list and a failed download both end in the no-data dialog, whose OK
		// button retries through onNoDataDialogOKClicked.
		if (statusCode == 200) {
			if (radioFeedParser.getParsedData().size() == 0) {
				progressBar.setVisibility(View.INVISIBLE);
				showDialog(DIALOG_NO_DATA);
			} else {
				processFeed();
			}
		} else {
			progressBar.setVisibility(View.INVISIBLE);
			showDialog(DIALOG_NO_DATA);
		}
	}

	/**
	 * This method is called when the Radio is selected from the Gallery.
	 */
	private Gallery.OnItemClickListener radioListener = new Gallery.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			onClickPlay();
		}
	};

	/**
	 * Pads the song info with non-breaking spaces until it is wider than the
	 * screen.
	 */
	public String setSongInfo(String songInfo) {

		// Recursive: each call wraps the text in one more non-breaking space on each side and
		// remeasures it at 18sp, until it is wider than the screen width plus 50; with a 720-pixel
		// screen it stops once the width passes 770.
		Paint mTextPaint = new Paint();

		float myTSize = Utils.spConverter(context, 18);

		mTextPaint.setTextSize(myTSize);
		float screenWidth = ApplicationController.screenWidth;

		float strWid = mTextPaint.measureText(songInfo);

		if (strWid <= (screenWidth + 50)) {
			return setSongInfo("\u00A0" + songInfo + "\u00A0");

		} else {
			return songInfo;
		}

	}

	/**
	 * This method activates when user presses the "OK" 
	 * button of the no data dialog.
	 * The retrieveFeed() method will be called.
	 */
	@Override
	protected void onNoDataDialogOKClicked() {
		retreiveFeed();

	}

	/**
	 * Sends UPDATE_RADIO_DISPLAY once a second until deactivated; the interrupt from
	 * destroyCounterThread wakes the sleep so the loop can see that isActive is false.
	 */
	private class CountDownThread extends Thread {

		private boolean isActive;

		public void setActive(boolean isActive) {
			this.isActive = isActive;
		}

		public void run() {
			while (isActive) {
				try {
					sleep(1000);
					handler.sendEmptyMessage(UPDATE_RADIO_DISPLAY);
				} catch (InterruptedException e) {

				}
			}
		}

	}

	/**
	 * Setting counter to -1 makes the next tick show step 0, which hides every wave.
	 */
	void destroyCounterThread() {
		if (countDownThread != null) {
			countDownThread.setActive(false);
			countDownThread.interrupt();
			countDownThread = null;
			counter = -1;
		}
	}

	/**
	 * Creates and starts a new ticker thread; getView calls it only when no ticker exists.
	 */
	void startCounterThread() {

		countDownThread = null;
		countDownThread = new CountDownThread();
		countDownThread.setActive(true);
		countDownThread.start();

	}

	/** class for the Gallery items for Radio */
	public class RadioGalleryAdapter extends ArrayAdapter<RadioDetails>
			implements View.OnClickListener {
		/**
		 * Layout resource inflated for each gallery page.
		 */
		private int resourceID;
		/**
		 * Both refer to views from the most recent getView call, which is why setCurrentSongTitle
		 * can act only after at least one page was built.
		 */
		private TextView currentSongTV;
		private LinearLayout songLayout;

		public RadioGalleryAdapter(Context context, int textViewResourceId,
				List<RadioDetails> objects) {
			super(context, textViewResourceId, objects);
			resourceID = textViewResourceId;
		}

		/**
		 * Shows the song title of the radio station when the songName is
		 * not the same as the current one.
		 */
		private void setCurrentSongTitle(String songName) {
			// Updates the view only when it is built (a rebuilt adapter has none until its first
			// getView) and its text differs from what is already displayed.
			if (currentSongTV != null && !currentSongTV.getText().toString().equals(songName)) {
				Log.d(TAG, "updating song " + songName);
				currentSongTV.setText(songName);
				currentSongTV.invalidate();
				currentSongTV.setSelected(true);
				notifyDataSetChanged();
			}
		}

		public TextView getCurrentSongTV() {
			return currentSongTV;
		}

		/**
		 * Builds the gallery page of a radio station with its background,
		 * logo and playback state.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(resourceID, null);
			}
			final RelativeLayout parentLayout = (RelativeLayout) convertView
					.findViewById(R.id.radio_gallery_layout);
			// Background: a null, empty or "default" token uses the default drawable; any other
			// token is looked up as a drawable name, falls back to the default when the lookup
			// returns 0, and hides the tower layout.
			String imageToken = getItem(position).getImageToken();
			int resourceID = DEFAULT_RADIO_BACKGROUND;
			if (imageToken != null) {
				if (imageToken.equalsIgnoreCase("default")
						|| imageToken.length() == 0) {
					resourceID = DEFAULT_RADIO_BACKGROUND;
				} else {
					resourceID = getResources().getIdentifier(imageToken,
							"drawable", getPackageName());
					if (resourceID == 0)
						resourceID = DEFAULT_RADIO_BACKGROUND;
					RelativeLayout towerLayout = (RelativeLayout) convertView
							.findViewById(R.id.radio_gallery_tower_rl);
					towerLayout.setVisibility(View.GONE);
				}
			}
			if (resourceID != -1)
				parentLayout.setBackgroundResource(resourceID);
			/* Initializing the radio logo and its title */
			ImageView imgRadioLogo = (ImageView) convertView
					.findViewById(R.id.radio_gallery_radiologo_iv);
			TextView tvRadioTitle = (TextView) convertView
					.findViewById(R.id.radio_gallery_radiotitle_tv);

			String logoToken = getItem(position).getLogoToken();
			// The bundled radiologo.png is used unless the item names its own logo or that image
			// is missing; "default" maps to radiologo, and if nothing loads, the logo is hidden
			// and the station title text is shown instead.
			Drawable img = Utils.getCustomDrawable(context, "radiologo.png");
			if ((logoToken != null && logoToken.length() != 0) || img == null) {
				if (logoToken != null && logoToken.equalsIgnoreCase("default")) {
					logoToken = "radiologo";
				}
				try {
					img = Utils.getCustomDrawable(context, logoToken);
					if (img != null) {
						if (ApplicationController.isXXHighResolution) {
							Drawable newimg = Utils.resizeToXXhdpi(context, img);
							imgRadioLogo.setImageDrawable(newimg);
						} else {
							imgRadioLogo.setImageDrawable(img);
						}
					} else {
						imgRadioLogo.setVisibility(View.INVISIBLE);
						tvRadioTitle.setVisibility(View.VISIBLE);
						tvRadioTitle.setText(getItem(position).getTitle());
					}
				} catch (Exception e) {

				}
			} else {
				if (ApplicationController.isXXHighResolution) {
					Drawable newimg = Utils.resizeToXXhdpi(context, img);
					imgRadioLogo.setImageDrawable(newimg);
				} else {
					imgRadioLogo.setImageDrawable(img);
				}
			}

			/* Initializing the play button */
			imgBtnPlay = (ImageView) convertView
					.findViewById(R.id.radio_gallery_btnplay_iv);
			imgBtnPlay.setClickable(true);
			imgBtnPlay.setOnClickListener(this);
			// Each play button is tagged with its page position, and the focus chain links the top
			// bar arrow and the bottom bar to it.
			imgBtnPlay.setTag(position);
			Utils.enableFocus(context, imgBtnPlay);
			findViewById(R.id.common_topbar_leftarrow).setNextFocusRightId(
					R.id.radio_gallery_btnplay_iv);

			setFocusFlowToBB(imgBtnPlay, R.id.radio_gallery_btnplay_iv);

			/* Initializing the "Radio Connecting" Progress Bar & text */
			ProgressBar progressRadioConnecting = (ProgressBar) convertView
					.findViewById(R.id.radio_gallery_radioconnecting_pb);
			TextView tvRadioConnecting = (TextView) convertView
					.findViewById(R.id.radio_gallery_radioconnecting_tv);

			songLayout = (LinearLayout) convertView
					.findViewById(R.id.radiosong_layout);
			currentSongTV = (TextView) convertView
					.findViewById(R.id.radiometadata);

			/* Code for finding the currently played radio */
			if (player != null) {
				if (!player.isPrepared() && player.getRadioDetails() != null) {
					if (player.getRadioDetails().getUrl()
							.equals(getItem(position).getUrl())) {
						progressRadioConnecting.setVisibility(View.VISIBLE);
						tvRadioConnecting.setVisibility(View.VISIBLE);
					} else {
						progressRadioConnecting.setVisibility(View.INVISIBLE);
						tvRadioConnecting.setVisibility(View.INVISIBLE);
					}
				}
			}
			// While playing, metadata polling is started; other pages get the play icon and hide
			// their song area, while the playing page gets the pause icon, becomes
			// currentPlayerView and starts the wave ticker if none runs.
			if ((player != null) && (player.isPlaying())) {
				handler.post(metaDataFetch);
				handler.post(metaDataFetch);
				if (!player.getRadioDetails().getUrl()
						.equals(getItem(position).getUrl())) {
					imgBtnPlay
							.setImageDrawable(getApplicationContext()
									.getResources()
									.getDrawable(R.drawable.radioplaybutton));
					progressRadioConnecting.setVisibility(View.INVISIBLE);
					tvRadioConnecting.setVisibility(View.INVISIBLE);
					updateRadioDisplay(currentPlayerView, 3);
					songLayout.setVisibility(View.GONE);
				} else {
					/* Initializing play/pause img button in variable */

					imgBtnPlay
							.setImageDrawable(getApplicationContext()
									.getResources()
									.getDrawable(R.drawable.radiopausebutton));
					/* Making progress bar and text "Radio Connecting" invisible */
					progressRadioConnecting.setVisibility(View.INVISIBLE);
					tvRadioConnecting.setVisibility(View.INVISIBLE);
					currentPlayerView = convertView;
					if (countDownThread == null) {
						startCounterThread();
					}
					if (currentSong != null && !currentSong.equals("none")) {
						songLayout.setVisibility(View.VISIBLE);
						Log.d("Song-Playing:", currentSong);
						currentSongTV.setText(currentSong);
						songLayout.invalidate();
						currentSongTV.setSelected(true);
					}
				}
			} else if ((player != null) && (player.isPaused())) {

				// The paused station shows the play icon, stops the wave animation and hides its
				// song area.
				if (player.getRadioDetails().getUrl()
						.equals(getItem(position).getUrl())) {
					imgBtnPlay
							.setImageDrawable(getApplicationContext()
									.getResources()
									.getDrawable(R.drawable.radioplaybutton));
					progressRadioConnecting.setVisibility(View.INVISIBLE);
					tvRadioConnecting.setVisibility(View.INVISIBLE);
					destroyCounterThread();
					songLayout.setVisibility(View.GONE);
				}
			}
			// The page is passed through the activity's getCustomRow before it is returned.
			convertView = context.getCustomRow(context, convertView);
			return convertView;
		}

		/**
		 * Shows the wave image of the given animation step.
		 */
		void updateRadioDisplay(View convertView, int wave) {
			try {
				waves.clear();
				if (waves.isEmpty()) {
					waves.add((ImageView) convertView
							.findViewById(R.id.radio_gallery_wave1_iv));
					waves.add((ImageView) convertView
							.findViewById(R.id.radio_gallery_wave2_iv));
					waves.add((ImageView) convertView
							.findViewById(R.id.radio_gallery_wave3_iv));
				}

				for (ImageView image : waves)
					image.setVisibility(View.INVISIBLE);

				// Step 0 hides all three waves; steps 1 to 3 show only the wave with that number.
				if (wave > 0)
					waves.get(wave - 1).setVisibility(View.VISIBLE);

			} catch (Exception e) {
			}
			convertView.findViewById(R.id.radio_gallery_waves_fl).invalidate();
		}
		/**
		 * Plays or pauses the selected radio station.
		 */
		public void onClick(View v) {
			// Only the play button is handled; it acts on the displayed station, not on the tagged
			// position.
			switch (v.getId()) {

			case R.id.radio_gallery_btnplay_iv:
				onClickPlay();
				break;
			}

		}

	}

	/**
	 * Pauses the radio and toggles the chant of the bottom bar.
	 */
	private View.OnClickListener chantListener = new View.OnClickListener() {
		public void onClick(View v) {
			getBottomBar().refreshView();
			try {
				// The radio is paused before the chant starts so both do not play together;
				// whether the chant then plays or stops follows isChantplaying after refreshView,
				// and any exception is ignored.
				if (player != null && player.isPlaying()) {
					player.pause();
					imgBtnPlay
							.setImageDrawable(getApplicationContext()
									.getResources()
									.getDrawable(R.drawable.radioplaybutton));
				}
				if (getBottomBar().isChantplaying()) {
					getBottomBar().playChant();
				} else {
					getBottomBar().stopChant();
				}
			} catch (Exception e) {

			}

			getBottomBar().getInflatedView().requestLayout();
		}
	};

	/**
	 * This method handles the case where the user clicks back to exit the radio module
	 * and all it's associated components.
	 */
	@Override
	protected void onBackButtonPressed(View v) {
		// Polling is stopped before leaving, so no delayed metadata fetch runs after the back
		// button.
		handler.removeCallbacks(metaDataFetch);
		new BackButtonListener().finish((ApplicationController) getApplication(), this, "Radio");
	}

	/** 
	 * handles the updated state of the Radio UI
	 */ 
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_RADIO_DISPLAY:
				// counter cycles 0, 1, 2, 3, 0; for example, 3 + 1 = 4 gives 4 % 4 = 0, which
				// hides all waves for that tick.
				counter++;
				counter = (counter % 4);
				if (adapter != null)
					adapter.updateRadioDisplay(currentPlayerView, counter);
				break;
			case SERVICE_CONNECTED:
				// A deferred play request starts here once the player reference is available, and
				// the pages are rebuilt to show the service's current state.
				isServiceConnected = true;
				if (isPendingPlayOn) {
					Thread thread = new Thread(new PlayerInitiate());
					thread.start();
					isPendingPlayOn = false;
				}
				if (adapter != null)
					adapter.notifyDataSetChanged();
				break;

			case UPDATE_BUTTONS:
				if (adapter != null)
					adapter.notifyDataSetChanged();
				break;
			case SERVICE_ERROR:
				// Both failures to start playback and error broadcasts from the service end in the
				// no-data dialog.
				progressBar.setVisibility(View.INVISIBLE);
				showDialog(DIALOG_NO_DATA);
				break;
			case SERVICE_CLOSED:
				progressBar.setVisibility(View.INVISIBLE);
				break;
			}
		}
	};
}
