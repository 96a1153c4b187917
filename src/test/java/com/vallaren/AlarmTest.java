/*
 * Runs SirenActivity under Robolectric with a shadowed MediaPlayer. Before each test, the siren
 * resource is registered as one-second media, and every player created is recorded and set to
 * emulate wrong-state behaviour. One test checks that the alarm loops on a full-volume alarm
 * stream, that Back does not end it, and that the stop button ends the player, finishes the screen
 * and leaves no pending handler message. The other test waits in real time for a one-second alarm
 * without a stop button to end by itself.
 */
package com.vallaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;

import com.vallaren.OneSecure.R;
import com.vallaren.OneSecure.SirenActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The full-screen alarm. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
	private DataSource sound;

	@Before
	public void knowTheSound() {
		sound = DataSource.toDataSource(app, Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.siren_for_action));
		// Gives the sound a duration of 1000 ms and no preparation delay, so the alarm's player
		// can take it as its data source and start.
		ShadowMediaPlayer.addMediaInfo(sound, new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			@Override
			public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
				players.add(player);
				// EMULATE makes the shadow treat calls made in a wrong player state the way a real
				// player would.
				shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
			}
		});
	}

	private static ActivityController<SirenActivity> alarm(int duration, boolean stopButton) {
		// Passes duration and stopButton as extras; setup takes the activity through create, start
		// and resume.
		Intent intent = new Intent().putExtra("duration", duration).putExtra("stopButton", stopButton);
		return Robolectric.buildActivity(SirenActivity.class, intent).setup();
	}

	@Test
	public void theAlarmLoopsAtFullVolumeUntilStopped() throws Exception {
		ActivityController<SirenActivity> controller = alarm(3, true);
		SirenActivity alarm = controller.get();
		ShadowMediaPlayer player = shadowOf(players.get(0));
		assertEquals(sound, player.getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
		assertTrue(players.get(0).isLooping());
		assertEquals(AudioManager.STREAM_ALARM, player.getTheAudioStreamType());
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_ALARM), audio.getStreamVolume(AudioManager.STREAM_ALARM));

		// While a stop button is offered, Back must leave the alarm running.
		alarm.onBackPressed();
		assertFalse(alarm.isFinishing());
		Screens.click(alarm, R.string.stop_siren);
		assertEquals(ShadowMediaPlayer.State.END, player.getState());
		assertTrue(alarm.isFinishing());
		controller.destroy();
		// The private handler is read by reflection to show that, after destroy, no message with
		// what 0 is still queued.
		Field handler = SirenActivity.class.getDeclaredField("handler");
		handler.setAccessible(true);
		assertFalse(((Handler) handler.get(alarm)).hasMessages(0));
	}

	@Test
	public void withoutAStopButtonOnlyTheDurationEndsIt() throws InterruptedException {
		SirenActivity alarm = alarm(1, false).get();
		assertFalse(alarm.findViewById(R.id.stop_siren).isEnabled());
		assertFalse(alarm.isFinishing());
		// Polls for up to ten seconds of real time, sleeping rather than advancing the looper, and
		// stops as soon as the alarm is finishing.
		long end = System.nanoTime() + 10_000_000_000L;
		while (!alarm.isFinishing() && System.nanoTime() < end) {
			Thread.sleep(50);
		}
		assertTrue(alarm.isFinishing());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
	}
}
