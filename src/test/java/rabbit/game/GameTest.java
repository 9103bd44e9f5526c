/*
 * Launches the game activity under Robolectric and drives it by taps given in 480x800 design
 * coordinates, scaled with GameConfig. The game thread runs on its own thread, so tests poll in
 * real time with await rather than running the looper. The tests show the view's state 0 as the
 * title and 1 as play, and the game thread's state 1 as the intro, 2 as moles coming out, 3 as a
 * win and 4 as a fail. GameConfig statics a test changes, such as validPackage and soundOn, stay
 * changed for later launches in that test.
 */
package rabbit.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.admogo.AdMogoLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.security.Permission;
import java.util.function.BooleanSupplier;

// The game's jobs, each run from RabbitActivity.
@RunWith(RobolectricTestRunner.class)
public class GameTest {
	ActivityController<RabbitActivity> controller;
	RabbitActivity activity;
	GameView view;
	/**
	 * When false, media players get no media info, so none can be created.
	 */
	boolean withPlayers = true;

	@Before
	public void players() {
		// Each player's source is given a 1000 ms length with no preparation delay, or no info at
		// all when withPlayers is false.
		ShadowMediaPlayer.setMediaInfoProvider(source -> withPlayers ? new ShadowMediaPlayer.MediaInfo(1000, 0) : null);
	}

	void launch() {
		// Each call builds a new activity, so calling launch twice in a test starts the game again
		// with the same statics.
		controller = Robolectric.buildActivity(RabbitActivity.class).create().start().resume();
		activity = controller.get();
		view = activity.gameView;
	}

	// a tap at a point of the 480x800 design space
	void tap(int x, int y) {
		// Only an up event is sent, straight to the activity's handler; the design point is scaled
		// to screen pixels and moved in by one pixel.
		activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x * GameConfig.scaleX + 1, y * GameConfig.scaleY + 1, 0));
	}

	static void await(BooleanSupplier condition) throws InterruptedException {
		// The limit is five seconds of real time, checked every 20 ms.
		long end = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	boolean playing(MediaPlayer player) {
		return player != null && player.isPlaying();
	}

	boolean played(int rawId) {
		// The shadow sound pool records which raw resources were played.
		return shadowOf(view.sounds.soundPool).wasResourcePlayed(rawId);
	}

	// PLAY, then the intro is cut short so that moles come out
	void play() throws InterruptedException {
		launch();
		tap(200, 400);
		// Moving the intro's start back three seconds ends the intro at once.
		view.gameThread.stateStart -= 3000;
		await(() -> view.gameThread.state == 2);
	}

	static boolean logged(String event) {
		// Analytics events are logged under the tag "Analytics" with the prefix "event ".
		return ShadowLog.getLogsForTag("Analytics").stream().anyMatch(l -> l.msg.equals("event " + event));
	}

	// the round's clock runs out with the given progress; the round ends with its event
	void endRound(int progress, String event) throws InterruptedException {
		// Progress is set before the clock reaches 0, so the round ends with that progress.
		view.gameThread.hud.progress = progress;
		view.gameThread.hud.timeLeft = 0;
		await(() -> logged(event));
	}

	@Test
	public void launchShowsTheTitleWithItsMusic() {
		launch();
		assertEquals(0, view.state);
		assertTrue(playing(view.sounds.bgMusic));
		assertFalse(playing(view.sounds.playMusic));
		assertFalse("hits don't score with this package", GameConfig.validPackage);
	}

	@Test
	public void playStartsRoundOneAndMolesComeOut() throws InterruptedException {
		launch();
		tap(200, 400);
		DataThread game = view.gameThread;
		assertEquals(1, view.state);
		assertEquals(1, game.state);
		assertEquals(1, game.hud.level);
		// A round starts with nine holes.
		assertEquals(9, game.sprites.size());
		assertTrue(played(R.raw.click));
		assertFalse(playing(view.sounds.bgMusic));
		assertTrue(playing(view.sounds.playMusic));
		game.stateStart -= 3000;
		await(() -> game.state == 2);
		await(() -> played(R.raw.out));
		// The clock starts at 30 and falling below it shows time is running.
		await(() -> game.hud.timeLeft < 30);
		boolean out = false;
		for (Object sprite : game.sprites) {
			out |= ((Hole) sprite).animState != 0;
		}
		assertTrue(out);
	}

	@Test
	public void hitsScoreBehindThePackageCheck() throws InterruptedException {
		play();
		DataThread game = view.gameThread;
		Hole good = (Hole) game.sprites.get(0);
		Hole bad = (Hole) game.sprites.get(8);
		// Hole 0 is made a good kind and hole 8 a bad one, both in anim state 3, the state these
		// taps are shown to hit.
		good.kind = 0;
		good.animState = 3;
		bad.kind = 3;
		bad.animState = 3;
		tap(good.posX + 70, good.posY - 65);
		assertEquals("the package check stops scoring", 0, game.hud.score);

		GameConfig.validPackage = true;
		tap(good.posX + 70, good.posY - 65);
		// A good hit scores 5 and adds 3 progress; its particle shows the 5.
		assertEquals(5, game.hud.score);
		assertEquals(3, game.hud.progress);
		assertEquals(5, ((Particle) good.items.get(0)).score);
		assertTrue(played(R.raw.hit_good));
		tap(bad.posX + 70, bad.posY - 65);
		// A bad hit is worth -10, but from 5 the score stops at 0, and progress falls from 3 to 0.
		assertEquals("score stays at 0 or more", 0, game.hud.score);
		assertEquals(0, game.hud.progress);
		assertEquals(-10, ((Particle) bad.items.get(0)).score);
		assertTrue(played(R.raw.hit_bad));
	}

	@Test
	public void winThenNextLevelThenMenu() throws InterruptedException {
		play();
		DataThread game = view.gameThread;
		// 40 points and a progress of 60 meet level one's goal of 60, giving a win, a record of 40
		// and a saved level of 1.
		game.hud.score = 40;
		endRound(60, "10 win1");
		assertEquals(3, game.state);
		assertEquals(40, view.scores.maxScore);
		assertEquals(1, activity.getSharedPreferences("GameSave", 0).getInt("maxlevel", 0));
		assertTrue(playing(view.sounds.winSound));

		// NEXT goes to level two, whose goal is 10 higher, and the score carries over.
		tap(300, 500);// NEXT
		assertEquals(1, game.state);
		assertEquals(2, game.hud.level);
		assertEquals(70, game.hud.goal);
		assertEquals("the score goes on", 40, game.hud.score);

		game.stateStart -= 3000;
		await(() -> game.state == 2);
		// 69 is one short of level two's 70, so the round fails.
		endRound(69, "11 fail2");
		assertEquals("level 2 asks for 70", 4, game.state);
		tap(180, 500);// MENU
		assertEquals(0, view.state);
		assertEquals(0, game.state);
		assertTrue(playing(view.sounds.bgMusic));
	}

	@Test
	public void failThenRetryFromLevelOne() throws InterruptedException {
		play();
		DataThread game = view.gameThread;
		// A record of 50 is set first, so the score of 20 does not replace it.
		view.scores.setMaxScore(50);
		game.hud.score = 20;
		endRound(59, "11 fail1");
		assertEquals(4, game.state);
		assertEquals("records are kept only when higher", 50, view.scores.maxScore);
		assertTrue(playing(view.sounds.failSound));

		// RETRY, at the same point as NEXT, goes back to level one with a zero score.
		tap(300, 500);// RETRY
		assertEquals(1, game.state);
		assertEquals(1, game.hud.level);
		assertEquals(0, game.hud.score);
		assertEquals(60, game.hud.goal);
	}

	@Test
	public void soundSwitchIsRemembered() {
		launch();
		// The point 40,600 toggles sound; the second launch still has sound off, and toggling
		// again starts the title music.
		tap(40, 600);
		assertFalse(GameConfig.soundOn);
		assertFalse(playing(view.sounds.bgMusic));
		launch();
		assertFalse(GameConfig.soundOn);
		assertFalse(playing(view.sounds.bgMusic));
		tap(40, 600);
		assertTrue(GameConfig.soundOn);
		assertTrue(playing(view.sounds.bgMusic));
	}

	@Test
	public void quitFinishes() {
		launch();
		// The point 40,700 finishes the activity.
		tap(40, 700);
		assertTrue(activity.isFinishing());
	}

	@SuppressWarnings("removal")
	@Test
	public void destroyReleasesThePlayers() {
		launch();
		MediaPlayer title = view.sounds.bgMusic;
		MediaPlayer round = view.sounds.playMusic;
		SecurityManager before = System.getSecurityManager();
		// Destroying the activity calls System.exit; this manager turns the exit into an exception
		// carrying the status and allows everything else, so the test goes on.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			controller.pause().stop().destroy();
			fail("System.exit was not called");
		} catch (SecurityException exit) {
			assertEquals("exit 0", exit.getMessage());
		} finally {
			// The previous manager is restored even when the assertion fails.
			System.setSecurityManager(before);
		}
		assertNull(view.sounds.bgMusic);
		assertNull(view.sounds.playMusic);
		assertNull(view.sounds.winSound);
		assertNull(view.sounds.failSound);
		// Besides the nulled fields, both players were released.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(title).getState());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(round).getState());
	}

	@Test
	public void gameRunsWithoutPlayers() {
		// Without media info no player is made; play and the sound toggle must still work without
		// throwing.
		withPlayers = false;
		launch();
		assertNull(view.sounds.bgMusic);
		tap(200, 400);
		assertEquals(1, view.gameThread.state);
		tap(40, 600);
	}

	/**
	 * Looks only at the direct children of the content view and returns null when none is the
	 * banner layout.
	 */
	AdMogoLayout banner() {
		ViewGroup content = activity.findViewById(android.R.id.content);
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i) instanceof AdMogoLayout) {
				return (AdMogoLayout) content.getChildAt(i);
			}
		}
		return null;
	}

	void remoteVersion(String value) {
		// The activity reads this remote ad version from the "online_config" preferences when it
		// starts.
		RuntimeEnvironment.getApplication().getSharedPreferences("online_config", Context.MODE_PRIVATE).edit().putString("ad_version", value).commit();
	}

	@Test
	public void bannerShowsWhenStoredOrTheRemoteVersionDiffers() {
		// A remote version of 2.0 shows the banner at the bottom and stores adshow=1; the second
		// launch with an empty remote version still shows it, from the stored flag.
		remoteVersion("2.0");
		launch();
		AdMogoLayout banner = banner();
		assertNotNull(banner);
		assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
		assertEquals(1, activity.getSharedPreferences("LCONF", 0).getInt("adshow", 0));
		remoteVersion("");
		launch();
		assertNotNull("adshow=1 is remembered", banner());
	}

	@Test
	public void noBannerForAnEmptyOrEqualRemoteVersion() {
		// With no remote value, and then with 1.0, which counts as equal, no banner shows and
		// adshow stays 0.
		launch();
		assertNull(banner());
		remoteVersion("1.0");
		launch();
		assertNull(banner());
		assertEquals(0, activity.getSharedPreferences("LCONF", 0).getInt("adshow", 0));
	}
}
