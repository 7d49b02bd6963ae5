package com.talredex.Straxis.Radio.Service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.talredex.Straxis.ActivityPicker;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Radio.Model.RadioDetails;
import com.talredex.Straxis.Radio.Parser.M3uParser;
import com.talredex.Straxis.Radio.Parser.PlaylistParser;
import com.talredex.Straxis.Radio.Parser.PlsParser;
import com.talredex.Straxis.Radio.Utils.StreamProxy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

/**
 * A service that plays music, and prompts the user with a notification while doing so.
 */
public class PlaybackService extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnCompletionListener {
	private static final String TAG = "PlaybackService";
	/**
	 * The media player associated with this service
	 */
	private MediaPlayer mediaPlayer;
	/**
	 * The proxy to feed mp3 data to the mediaplayer
	 */
	private StreamProxy proxy;

	// Bind Count
	private int bindCount;
	// Radio Details
	private RadioDetails details;

	// Is This Wowza Stream
	private boolean isWowzaStream = false;

	// Notification Intent
	private Intent broadcastIntent;
	private static final String SERVICE_PREFIX = "com.straxis.TestRadio.PlaybackService.";

	/** The identifier for sending broadcasts when the radio has been stopped */
	public static final String SERVICE_CLOSE = SERVICE_PREFIX + "CLOSE";

	/** The identifier for sending broadcasts when the radio has encountered an error */
	public static final String SERVICE_ERROR = SERVICE_PREFIX + "ERROR";

	/** The identifier for sending broadcasts when playback has started */
	public static final String SERVICE_UPDATE = SERVICE_PREFIX + "UPDATE";

	// Playlist
	private List<String> playlistUrls;

	// Boolean for prepared and other service states
	private boolean isPrepared;
	private boolean isPaused;
	protected boolean isPausedInCall;

	// NotificationID
	private NotificationManager notificationManager;
	/**
	 * The same id is used by play, pause and cleanup, so each notify replaces the earlier
	 * notification and each cancel removes it.
	 */
	private static final int NOTIFICATION_ID = 1;

	// Telephony Manager for Call Interrupting
	private PhoneStateListener phoneStateListener;
	private TelephonyManager telephonyManager;

	@Override
	public void onCreate() {
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnPreparedListener(this);
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		// Pause playback during calls
		telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

		// Ringing or off-hook pauses only when something is playing and records it; idle resumes
		// only if a call caused the pause.
		phoneStateListener = new PhoneStateListener() {
			@Override
			public void onCallStateChanged(int state, String incomingNumber) {
				switch (state) {
				case TelephonyManager.CALL_STATE_IDLE:
					if (isPausedInCall) {
						play();
						isPausedInCall = false;
					}
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK:
				case TelephonyManager.CALL_STATE_RINGING:
					if (isPlaying()) {
						pause();
						isPausedInCall = true;
					}
					break;
				}
			}
		};

		// This registration is undone with LISTEN_NONE in onDestroy.
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "Service Destoryed");
		super.onDestroy();
		// Must run before release, because stop calls mediaPlayer.stop while isPrepared is set.
		stop();
		synchronized (this) {
			if (mediaPlayer != null) {
				mediaPlayer.release();
				mediaPlayer = null;
			}
		}
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// bindCount lets onUnbind stop the service once the last client leaves and nothing is
		// playing.
		bindCount++;
		Log.d(TAG, "Bound to service " + bindCount);
		return new ServiceBinder();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		bindCount--;
		Log.d(TAG, "Unbinding service, " + bindCount);
		if (!isPlaying() && bindCount == 0)
			stopSelf();
		// Returning false means onRebind is not called for clients that bind again.
		return false;
	}

	/**
	 * A class for clients binding to this service.
	 */
	public class ServiceBinder extends Binder {
		public PlaybackService getService() {
			return PlaybackService.this;
		}
	}

	/**
	 * Click the play button sort of, will set the data source and start preparing the player asynchronously, will call play on prepared
	 */
	public void listen(String url) throws IllegalArgumentException, IllegalStateException, IOException {
		// Any current stream is stopped before switching.
		if (isPlaying())
			this.stop();
		String radiourl = url;
		if (isPlaylist(url)) {
			downloadPlaylist(url);
			// The first entry is played now; the rest stay in playlistUrls for onCompletion to
			// play in turn. An empty playlist returns without starting playback.
			if (playlistUrls.size() > 0) {
				radiourl = playlistUrls.remove(0);
				// handle case where the m3u contains stream entries for wowza redirect
				if (radiourl != null && radiourl.length() > 0 && radiourl.contains(".m3u")) {
					// try to get the real source using the wowza token redir
					String tmp = url.substring(0, url.lastIndexOf("/"));
					isWowzaStream = radiourl.contains("wowzasessionid");
					tmp = tmp + "/" + radiourl;
					downloadPlaylist(tmp);
					if (playlistUrls.size() > 0) {
						radiourl = playlistUrls.remove(0);
					} else {
						return;
					}
				}
			} else {
				return;
			}
		}
		Log.d(TAG, "URL to stream :" + radiourl);
		String playURL = radiourl;
		Log.d(TAG, "SDK Version " + Build.VERSION.SDK);
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
			if (this.proxy == null) {
				this.proxy = new StreamProxy();
				this.proxy.init();
				this.proxy.start();
				Log.d(TAG, "Switching to proxy");
			}
			playURL = String.format("http://127.0.0.1:%d/%s", this.proxy.getPort(), radiourl);
			Log.d(TAG, "Switching to proxy" + playURL);
		}
		synchronized (this) {
			// reset is needed so setDataSource is accepted on the reused player. prepareAsync
			// returns at once, and onPrepared then calls play; until then play only logs.
			isPrepared = false;
			this.mediaPlayer.reset();
			this.mediaPlayer.setDataSource(playURL);
			this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			this.mediaPlayer.prepareAsync();
			Log.d(TAG, "Waiting to prepare");
		}
	}

	/**
	 * This starts playback if the player has been prepared, It will also put up a notification in the status bar
	 */
	public synchronized void play() {
		if (!isPrepared)
			Log.e(TAG, "@Play not prepared");
		else {
			mediaPlayer.start();
			isPaused = false;
			Intent notificationIntent = new Intent(this,
					ActivityPicker.getModuleClass(getApplicationContext(), ActivityPicker.RADIO, null));
			notificationIntent.putExtra("RADIO_TITLE", details.getTitle());
			notificationIntent.putExtra("RADIO_URL", details.getUrl());
			notificationIntent.putExtra("RADIO_IMAGE", details.getImageName());
			notificationIntent.setAction(Intent.ACTION_VIEW);
			notificationIntent.addCategory(Intent.CATEGORY_DEFAULT);
			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			// FLAG_CANCEL_CURRENT replaces any earlier pending intent, so the extras always
			// reflect the current station.
			PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent,
					PendingIntent.FLAG_CANCEL_CURRENT);

			Bitmap bmpIcon = ((BitmapDrawable) getResources().getDrawable(R.drawable.icon)).getBitmap();

			Notification notification = new NotificationCompat.Builder(this).setContentIntent(pendingIntent)
					.setLargeIcon(bmpIcon).setSmallIcon(R.drawable.icon).setAutoCancel(true).setOngoing(true)
					.setContentTitle(getResources().getString(R.string.app_name) + "Radio")
					.setContentText("Playing " + details.getTitle()).build();

			// This assignment overwrites the builder's flags, including auto-cancel. The flags are
			// distinct bits, so + acts as OR, and the notification cannot be swiped away.
			notification.flags = Notification.FLAG_ONGOING_EVENT + Notification.FLAG_NO_CLEAR;

			notificationManager.notify(NOTIFICATION_ID, notification);
			// The previous sticky UPDATE is removed before resending, so late receivers see a
			// single current "playing" state.
			if (broadcastIntent != null) {
				this.getApplicationContext().removeStickyBroadcast(broadcastIntent);
			}
			broadcastIntent = new Intent(SERVICE_UPDATE);
			this.getApplicationContext().sendStickyBroadcast(broadcastIntent);
		}
	}

	/**
	 * If the player has been prepared, it will pause the mediaplayer
	 */
	public synchronized void pause() {
		if (isPrepared)
			mediaPlayer.pause();
		// isPaused is set even when the player is unprepared, but isPaused() still reports false
		// until the player is prepared.
		isPaused = true;
		notificationManager.cancel(NOTIFICATION_ID);
	}

	/**
	 * We will stop playback here, which in turn cleans up the mediaplayer, and centralizes the cleanup procedure here
	 */
	public synchronized void stop() {
		Log.d(TAG, "Stop Called");
		if (isPrepared) {
			mediaPlayer.stop();
			// With isPrepared false, play only logs until the next prepare completes.
			isPrepared = false;
		}
		cleanup();
	}

	/**
	 * Check if the mediaplayer is playing something and return true if it is
	 *
	 * @return true if the mediaplayer is prepared and playing, false otherwise
	 */
	public synchronized boolean isPlaying() {
		return isPrepared && mediaPlayer.isPlaying();
	}

	/**
	 * Check if the mediaplayer has been paused
	 *
	 * @return true if the mediaplayer is prepared and paused, false otherwise
	 */
	public synchronized boolean isPaused() {
		return isPrepared && isPaused;
	}

	public synchronized boolean isPrepared() {
		return isPrepared;
	}

	/** A generic method to place to clean up at the end of this service's activity */
	private void cleanup() {
		// Clears the notification and the sticky UPDATE before announcing CLOSE. This runs on both
		// stop and completion.
		notificationManager.cancel(NOTIFICATION_ID);
		if (broadcastIntent != null) {
			this.getApplicationContext().removeStickyBroadcast(broadcastIntent);
		}
		this.getApplicationContext().sendBroadcast(new Intent(SERVICE_CLOSE));
	}

	/***** Media Player Interaction */

	@Override
	public void onPrepared(MediaPlayer mp) {
		Log.d(TAG, "Prepared");
		synchronized (this) {
			// mediaPlayer is null after onDestroy has released it.
			if (mediaPlayer != null)
				isPrepared = true;
		}
		play();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.e(TAG, "onError " + what + " " + extra);
		synchronized (this) {
			if (!isPrepared)
				Log.e(TAG, "MediaPlayer throwing error");
		}
		this.getApplicationContext().sendBroadcast(new Intent(SERVICE_ERROR));
		// Returning false makes MediaPlayer call onCompletion next, which moves on to the next
		// playlist entry.
		return false;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		Log.d(TAG, "Completed");
		synchronized (this) {
			if (!isPrepared)
				Log.e(TAG, "MediaPlayer refused to play");
		}
		cleanup();
		if (playlistUrls != null && playlistUrls.size() > 0) {
			final String url = playlistUrls.remove(0);
			// An entry that is itself a playlist is downloaded and resolved again by listen, so
			// listen runs off the main thread, as it does when the activity starts a station.
			new Thread() {
				public void run() {
					try {
						listen(url);
					} catch (IllegalArgumentException e) {
						Log.e(TAG, "", e);
					} catch (IllegalStateException e) {
						Log.e(TAG, "", e);
					} catch (IOException e) {
						Log.e(TAG, "", e);
					}
				}
			}.start();
		} else if (bindCount == 0 && !isPlaying()) {
			// The service only stops itself when no client is bound.
			stopSelf();
		}
	}

	private boolean isPlaylist(String url) {
		// This is a substring match anywhere in the URL, so ".m3u8" or a path containing "pls"
		// also counts as a playlist.
		return url.contains("m3u") || url.contains("pls");
	}

	private void downloadPlaylist(String path) throws IOException {
		Log.d(TAG, "downloading " + path);
		URL url = new URL(path);
		URLConnection cn = url.openConnection();
		cn.connect();
		InputStream stream = cn.getInputStream();
		if (stream == null) {
			Log.e(TAG, "Unable to create InputStream for url: + url");
		}
		// Every download overwrites the same cache file.
		File downloadingMediaFile = new File(this.getCacheDir(), "playlist_data");

		FileOutputStream out = new FileOutputStream(downloadingMediaFile);
		byte buf[] = new byte[16384];
		int totalBytesRead = 0, incrementalBytesRead = 0;
		// Copies until read returns zero or -1.
		do {
			int numread = stream.read(buf);
			if (numread <= 0) {
				break;
			}
			out.write(buf, 0, numread);
			totalBytesRead += numread;
			incrementalBytesRead += numread;
		} while (true);
		stream.close();
		out.close();
		PlaylistParser parser;
		// The parser is chosen by the same substring test, and "m3u" wins when both appear. With
		// neither, playlistUrls keeps its previous value.
		if (path.contains("m3u")) {
			parser = new M3uParser(downloadingMediaFile);
		} else if (path.contains("pls")) {
			parser = new PlsParser(downloadingMediaFile);
		} else {
			return;
		}
		playlistUrls = parser.getUrls();

	}

	// Set Radio Tracks Details
	public void setRadioDetails(RadioDetails details) {
		this.details = details;
	}

	public RadioDetails getRadioDetails() {
		return details;
	}

}
