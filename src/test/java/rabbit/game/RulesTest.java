/*
 * Checks game rules apart from the play screens: how NumberDrawer picks each digit's cell and
 * stops after the last digit, how ScoreStore keeps only higher records across instances, and how
 * the game thread's round methods set level, goal, clock, progress and score. The number test sets
 * GameConfig's scales to 1 so cell widths map to screen pixels, and restores them in a finally
 * block since other tests share those statics.
 */
package rabbit.game;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The rules the game's jobs rest on.
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	@Test
	public void numberDrawerPicksEachDigitsCell() {
		// cells hold the digits 1234567890: cell i is coloured i * 20
		Bitmap[] cells = new Bitmap[10];
		for (int i = 0; i < 10; i++) {
			// Each cell is 14 pixels wide, so digits drawn at x 10 cover 10 to 23, 24 to 37 and 38
			// to 51.
			cells[i] = Bitmap.createBitmap(14, 28, Bitmap.Config.ARGB_8888);
			cells[i].eraseColor(Color.rgb(i * 20, 0, 0));
		}
		Bitmap screen = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		Painter painter = new Painter();
		painter.canvas = new Canvas(screen);
		float scaleX = GameConfig.scaleX, scaleY = GameConfig.scaleY;
		GameConfig.scaleX = GameConfig.scaleY = 1.0F;
		try {
			NumberDrawer drawer = new NumberDrawer(cells);
			// The arguments are value, x and y: 105 at 10,0, 0 at 10,50 and -3 at 100,50.
			drawer.draw(painter, 105, 10, 0);
			drawer.draw(painter, 0, 10, 50);
			drawer.draw(painter, -3, 100, 50);
		} finally {
			GameConfig.scaleX = scaleX;
			GameConfig.scaleY = scaleY;
		}
		// Digit 1 uses cell 0 (red 0), digit 0 cell 9 (red 180) and digit 5 cell 4 (red 80); x 57
		// is past the third digit and stays empty.
		assertEquals(0, Color.red(screen.getPixel(15, 5)));// 1: cell 0
		assertEquals(180, Color.red(screen.getPixel(29, 5)));// 0: cell 9
		assertEquals(80, Color.red(screen.getPixel(43, 5)));// 5: cell 4
		assertEquals(0, Color.alpha(screen.getPixel(57, 5)));
		assertEquals(180, Color.red(screen.getPixel(15, 55)));// a lone 0
		assertEquals("negatives are not drawn", 0, Color.alpha(screen.getPixel(105, 55)));
	}

	@Test
	public void recordsAreKeptOnlyWhenHigher() {
		// A second store on the same application reads back what the first kept: the lower values
		// were not saved.
		ScoreStore store = new ScoreStore(RuntimeEnvironment.getApplication());
		store.setMaxScore(30);
		store.setMaxScore(20);
		store.setMaxLevel(3);
		store.setMaxLevel(2);
		ScoreStore again = new ScoreStore(RuntimeEnvironment.getApplication());
		assertEquals(30, again.maxScore);
		assertEquals(3, again.maxLevel);
	}

	@Test
	public void eachLevelAsksTenMoreAndStartsAFreshClock() {
		// The game thread is taken from an activity only created, not resumed.
		DataThread game = Robolectric.buildActivity(RabbitActivity.class).create().get().gameView.gameThread;
		game.startRound();
		game.hud.score = 25;
		game.hud.progress = 60;
		game.hud.timeLeft = 0;
		// From level one's goal of 60, nextRound gives level 2, a goal of 70, a fresh clock of 30,
		// zero progress and the score kept; startRound resets to level 1, goal 60, score 0.
		game.nextRound();
		assertEquals(2, game.hud.level);
		assertEquals(70, game.hud.goal);
		assertEquals(30, game.hud.timeLeft);
		assertEquals(0, game.hud.progress);
		assertEquals(25, game.hud.score);
		game.nextRound();
		assertEquals(80, game.hud.goal);
		game.startRound();
		assertEquals(1, game.hud.level);
		assertEquals(60, game.hud.goal);
		assertEquals(0, game.hud.score);
	}
}
