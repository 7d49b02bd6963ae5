package com.talredex.Straxis.Utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.talredex.Straxis.R;
import com.talredex.Straxis.Radio.Utils.StreamProxy;

import java.io.IOException;

/**
 *  Audio Player class to play the radio stream. This is a wrapper for 
 *  Android native MediaPlayer. It listens to MediaPlayer events
 *  on preparation, playback start and completion and reports them
 *  through a handler, so the caller can give visual indication to user.
 */
public class AudioPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener{
	
	/** tag used for logging */
	private static final String TAG = "AudioPlayer";

	/** constant to indicate player is started */
    public static final int PLAYER_STARTED = 0;
    
    /** constant to indicate playing is completed */
    public static final int PLAYING_COMPLETED = 1;
    
    /** constant to indicate that media is preparing to play */
    public static final int PREPARING_STARTED = 2;
    
    /** contant to indicate that media playback is paused */
    public static final int PLAYER_PAUSED = 3;
    
    /** media player instance */
	private MediaPlayer mediaPlayer;
	
	/**android application's context required to show dialog */
	private Context context;
	
	/** used to inform main thread about the occurrence of some events */
	private Handler handler;
	
	/** duration of the prepared media */
	private int duration = 0;
	
	/** to keep media player state */
	private boolean isPlaying;
	
	/** to keep media player state */
	private boolean isPaused;
	
	/** Audio Stream URL */
	private String url;
	
	/** proxy required to play the stream on older SDK versions */
	private StreamProxy proxy;

	/** flag indicating that the media player has been prepared */
	private boolean isPrepared;
	
	/**
	 * Constructor to initialize the class instance.
	 * @param context
	 * @param handler
	 */
	public AudioPlayer(Context context, Handler handler){
		// The context is used to build the error AlertDialog in onError, so it must be one that
		// can show a dialog.
		this.context = context;
		this.handler = handler;
		mediaPlayer = new MediaPlayer();
		// All three callbacks report through handler, so handler must not be null before prepare()
		// is first called.
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnCompletionListener(this);
	}
	
	/**
	 * Pause the playback of the media player.
	 */
	public void pause(){
		// MediaPlayer.pause() is only called while playing, but the flags always move to paused,
		// so a later stop() will call mediaPlayer.stop().
		if(isPlaying){
			mediaPlayer.pause();
		}
		isPaused = true;
		isPlaying = false;
	}
	
	/**
	 * Check whether the stream has been prepared.
	 * @return <code>true</code> if ready, <code>false</code> otherwise.
	 */
	public boolean isPrepared(){
		return isPrepared;
	}
	
	/**
	 * Check whether the playback is paused or not.
	 * @return <code>true</code> if paused, <code>false</code> otherwise.
	 */
	public boolean isPaused(){	
		return isPaused;
	}
	
	/**
	 * Check whether the playback is in progress.
	 * @return <code>true</code> if in progress, <code>false</code> otherwise.
	 */
	public boolean isPlaying(){
		return isPlaying;
	}
	
	/**
	 * Stop the playback of the media player
	 */
	public void stop(){
		if(isPaused || isPlaying){
			mediaPlayer.stop();
		}
		// The proxy is dropped on every stop, so the next prepare() on SDK 8 and below starts a
		// new proxy and may get a new port.
		if (null != proxy) {
			proxy.stop();
			proxy = null;
		}
		isPlaying = false;
		isPaused = false;
	}
	
	/**
	 * Prepare the stream for the playback.
	 * @param url of the stream to be played
	 * @throws IllegalArgumentException
	 * @throws IllegalStateException
	 */
	public void prepare(String url) throws IllegalArgumentException, IllegalStateException {
		Log.d(TAG, "play url " + url);
		this.url = url;
		// The current stream is stopped before the player is reset for the new URL.
		if(isPlaying() || isPaused())
			stop();
		
		// Playlist URLs are skipped entirely: nothing is prepared, no PREPARING_STARTED is sent
		// and isPrepared keeps its old value.
		if (!isPlaylist(this.url)) {
			Log.d(TAG, "URL to stream :" + this.url);
			String playURL = this.url;
			Log.d(TAG,"SDK Version " +  Build.VERSION.SDK);
			if ( Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO ) {
				if ( proxy == null ) {
					proxy = new StreamProxy();
					proxy.init();
					proxy.start();
					Log.d(TAG,"Switching to proxy");
				}
				playURL = String.format("http://127.0.0.1:%d/%s", proxy.getPort(), this.url);
				Log.d(TAG,"Switching to proxy" + playURL);
			}

			isPrepared = false;
			synchronized (this) {
				try {
					// reset() returns the player to the idle state, which setDataSource requires
					// before it takes a new source.
					mediaPlayer.reset();          
					mediaPlayer.setDataSource(playURL);
					mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					// prepareAsync returns at once; playback actually begins in onPrepared.
					mediaPlayer.prepareAsync();
					Log.d(TAG,"Waiting to prepare");

				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					return;
				} catch (IllegalStateException e) {
					e.printStackTrace();
					return;
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
			}
			// isPrepared means preparation was requested; real readiness is reported by
			// PLAYER_STARTED from onPrepared.
			handler.sendEmptyMessage(PREPARING_STARTED);
			isPrepared = true;
		}
	}
	
	/**
	 * Check whether URL is a list of others.
	 * @param url
	 * @return <code>true</code> if the URL is a list, <code>false</code> otherwise.
	 */
	private boolean isPlaylist(String url){
		// The text is matched anywhere in the URL, not only in the file extension.
		return (url.contains("m3u") || url.contains("pls")) ? true : false;
	}

	/**
	 * Getter of the audio stream URL
	 * @return
	 */
	public String getUrl(){
		return url;
	}
	
	/**
	 * Clean up the player.
	 */
	public void cleanUp(){
		if(mediaPlayer != null){
			// The null check lets cleanUp be called more than once; afterwards this instance holds
			// no player.
			mediaPlayer.stop();
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (null != proxy) {
			proxy.stop();
			proxy = null;
		}
	}

	/**
	 * Start playing the given stream. If streams is already in 
	 * progress, in will be stopped and then the new will 
	 * start playing.
	 * @param url
	 */
	public void play(String url){		
		this.url = url;
		if(isPlaying()){
			prepare(url);
			return;
		}
		mediaPlayer.start();
		isPlaying = true;
		isPaused = false;
	}	
	
	/**
	 * Implements OnPreparedListener interface. Callback when the media source is ready for playback.
	 */
	@Override
	public void onPrepared(MediaPlayer player) {
		player.start();
		// The duration is read once here, so getDuration() returns 0 until the first preparation
		// completes.
		duration = player.getDuration();
		isPlaying = true;
		isPaused = false;
		handler.sendEmptyMessage(PLAYER_STARTED);
	}
	
	/**
	 * Implement OnErrorListener interface. Handle various errors occured. 
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("AudioPlayer");
		builder.setMessage(R.string.audio_stream_msg);
		builder.setCancelable(true);
		builder.setPositiveButton("OK", 
								new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
											}
										});
		Dialog streamDialog = builder.create();
		streamDialog.show();
		// Returning true keeps MediaPlayer from calling onCompletion, so PLAYING_COMPLETED is sent
		// here after the dialog and the player is not treated as paused.
		handler.sendEmptyMessage(PLAYING_COMPLETED);
		isPlaying = false;
		isPaused = false;
		return true;
	}

	/**
	 * Implement OnCompletionListener interface. Called when playback is complete.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		handler.sendEmptyMessage(PLAYING_COMPLETED);
		isPlaying = false;
		// After completion the flags read as paused, so a later stop() still calls
		// mediaPlayer.stop().
		isPaused = true;
	}
	
	/**
	 * Duration of the audio stream.
	 * @return
	 */
	public int getDuration(){
		return duration;
	}
}
