/*
 * Takes RabbitActivity through create, start and resume, then draws one frame by hand. A Painter
 * is pointed at a Canvas over an ARGB_8888 bitmap of GameConfig's screen size, and
 * GameView.drawScreen paints into it. The bitmap is saved as PNG; the quality value 100 does not
 * matter for PNG, which is lossless.
 */
package rabbit.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;

// The game's start under Robolectric: launches RabbitActivity, writes what the screen shows to
// target/screen.png and prints the game's state.
@RunWith(RobolectricTestRunner.class)
public class StartGame {
	@Test
	public void start() throws Exception {
		RabbitActivity activity = Robolectric.buildActivity(RabbitActivity.class).create().start().resume().get();
		GameView view = activity.gameView;
		Bitmap screen = Bitmap.createBitmap(GameConfig.screenWidth, GameConfig.screenHeight, Bitmap.Config.ARGB_8888);
		Painter painter = new Painter();
		painter.canvas = new Canvas(screen);
		view.drawScreen(painter);
		// The target directory must already exist under the working directory, or FileOutputStream
		// throws.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The HUD is read after drawing, so the printed values match the saved frame.
		ScorePanel hud = view.gameThread.hud;
		System.out.println("screen " + GameConfig.screenWidth + "x" + GameConfig.screenHeight + " -> target/screen.png");
		System.out.println("state=" + view.state + " round=" + view.gameThread.state + " level=" + hud.level
				+ " score=" + hud.score + " time=" + hud.timeLeft + " sound=" + GameConfig.soundOn);
	}
}
