/*
 * Checks the radio module's playback. The play button must fetch the station's playlist, give its
 * stream URL to the MediaPlayer and post an ongoing notification, and a second press must pause
 * and remove it. The second test drives PlaybackService directly to switch stations while paused.
 * It also shows that a phone call resumes playback only when the call itself caused the pause.
 * Both tests reach the static RadioActivity.player service and its private mediaPlayer and
 * telephonyManager fields by reflection, so renaming those fields breaks them. The last test feeds
 * small m3u and pls files to the playlist parsers.
 */
package com.talredex.Straxis.Radio;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.talredex.Straxis.Radio.Activity.RadioActivity;
import com.talredex.Straxis.Radio.Model.RadioDetails;
import com.talredex.Straxis.Radio.Parser.M3uParser;
import com.talredex.Straxis.Radio.Parser.PlsParser;
import com.talredex.Straxis.Radio.Service.PlaybackService;
import com.talredex.host.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RadioTest {
	private Host host;

	@After
	public void stop() {
		if (host != null) host.close();
	}

	@Test
	public void playHandsThePlaylistsStreamToThePlayerWithAnOngoingNotificationAndPauseStopsIt() throws Exception {
		host = new Host(new File("stubs/data"));
		String screen = host.launch().open(21).screen();
		assertEquals("com.talredex.Straxis.Radio.Activity.RadioActivity", host.top().getClass().getName());
		assertTrue(screen, screen.contains("row 0: Campus FM\n  row 1: Campus Jazz\n"));

		host.click("radio_gallery_btnplay_iv");
		// Playback begins only after the playlist fetch and the player's preparation. The loop
		// therefore settles up to 50 times until the player reports playing, so a stream that
		// never starts fails the checks below instead of hanging.
		for (int i = 0; i < 50 && !player().isPlaying(); i++) host.settle();
		MediaPlayer player = player();
		// the m3u playlist was fetched and its stream entry handed to the player
		assertEquals(DataSource.toDataSource("http://127.0.0.1:8765/feeds/stream/campusfm"), shadowOf(player).getDataSource());
		assertTrue(player.isPlaying());
		ShadowNotificationManager nm = shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
		// Id 1 is where the playback notification is expected, and its text must name the station
		// title.
		Notification n = nm.getNotification(1);
		assertEquals("Playing Campus FM", shadowOf(n).getContentText().toString());
		assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		// The content intent carries the playlist URL under RADIO_URL, not the stream URL handed
		// to the player.
		assertEquals("http://127.0.0.1:8765/feeds/campusfm.m3u", shadowOf(n.contentIntent).getSavedIntent().getStringExtra("RADIO_URL"));

		host.click("radio_gallery_btnplay_iv");
		assertFalse(player.isPlaying());
		// Pausing must also cancel the notification, so nothing is left under id 1.
		assertEquals(null, nm.getNotification(1));
	}

	@Test
	public void anotherStationStartedAfterAPauseIsNotPlayedBeforeItIsPreparedAndACallResumesOnlyWhatItPaused() throws Exception {
		host = new Host(new File("stubs/data"));
		host.launch().open(21);
		// Campus FM started as its play button does, with no wait while it plays: each song
		// update then queues more metadata fetches, which would hold up the next launch
		RadioDetails fm = new RadioDetails();
		fm.setTitle("Campus FM");
		fm.setUrl("http://127.0.0.1:8765/feeds/campusfm.m3u");
		service().setRadioDetails(fm);
		service().listen(fm.getUrl());
		// A single idle runs the start, and the play button below then pauses the running stream.
		shadowOf(Looper.getMainLooper()).idle();
		host.click("radio_gallery_btnplay_iv");
		assertTrue(service().isPaused());

		// ASSERT makes the shadow player fail on any call that is invalid in its current state.
		// Calling play() while the new stream is still preparing must therefore not start the
		// player early.
		shadowOf(player()).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
		service().listen("http://127.0.0.1:8765/feeds/campusjazz.pls");
		service().play(); // e.g. a call ends while the new stream is still preparing
		shadowOf(Looper.getMainLooper()).idle();
		// Once the looper has idled, the pls playlist's stream entry is the player's source and
		// playback has begun.
		assertEquals(DataSource.toDataSource("http://127.0.0.1:8765/feeds/stream/campusjazz"), shadowOf(player()).getDataSource());
		assertTrue(player().isPlaying());

		// a call pauses the stream and its end resumes it; a later call leaves the user's pause alone
		Field f = PlaybackService.class.getDeclaredField("telephonyManager");
		f.setAccessible(true);
		// The service's own TelephonyManager instance is used, so the call states set on its
		// shadow are the ones the service sees.
		ShadowTelephonyManager phone = shadowOf((TelephonyManager) f.get(service()));
		phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertFalse(player().isPlaying());
		phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertTrue(player().isPlaying());
		// This pause comes from the user; the ringing and idle states that follow must leave the
		// stream paused.
		host.click("radio_gallery_btnplay_iv");
		phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
		phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertFalse(player().isPlaying());
	}

	@Test
	public void playlistParsersKeepOnlyTheStreamEntries() throws Exception {
		File m3u = File.createTempFile("list", ".m3u");
		// The m3u text holds directive lines, a blank line, an HTML line and an indented URL.
		// Expecting two URLs means only the two address lines are kept, and the indented one still
		// counts.
		Files.write(m3u.toPath(), "#EXTM3U\n#EXTINF:-1,Station\n\nhttp://a/one\n<html>\n  http://a/two  \n".getBytes("UTF-8"));
		assertEquals(2, new M3uParser(m3u).getUrls().size());
		assertEquals("http://a/one", new M3uParser(m3u).getUrls().get(0));
		File pls = File.createTempFile("list", ".pls");
		// Only FileN entries become URLs, in order. The expected string shows that File2's leading
		// space is dropped.
		Files.write(pls.toPath(), "[playlist]\nNumberOfEntries=2\nFile1=http://b/one\nTitle1=One\nFile2= http://b/two\nVersion=2\n".getBytes("UTF-8"));
		assertEquals("[http://b/one, http://b/two]", new PlsParser(pls).getUrls().toString());
	}

	/**
	 * RadioActivity.player is a static field, hence get(null). It returns the PlaybackService that
	 * the activity uses.
	 */
	private PlaybackService service() throws Exception {
		Field f = RadioActivity.class.getDeclaredField("player");
		f.setAccessible(true);
		return (PlaybackService) f.get(null);
	}

	/**
	 * Reads the service's private MediaPlayer anew on each call, so callers see whichever player
	 * the service holds at that moment.
	 */
	private MediaPlayer player() throws Exception {
		Field mp = PlaybackService.class.getDeclaredField("mediaPlayer");
		mp.setAccessible(true);
		return (MediaPlayer) mp.get(service());
	}
}
