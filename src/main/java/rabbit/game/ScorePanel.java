/*
 * Holds the HUD state for a round (level, score, time left, progress and goal) along with its
 * images and two digit drawers. The constructor cuts each of two digit strip images into ten
 * bitmaps and wraps each set in a NumberDrawer.
 */
package rabbit.game;

import android.graphics.Bitmap;

public final class ScorePanel
{

	private void loadImages()
	{
		scoreBar = BitmapLoader.getInstance().loadBitmap("scorebar.png");
		Bitmap bitmap = BitmapLoader.getInstance().loadBitmap("num34.png");
		for(int i = 0; i < 10; i++){
			// Each big digit cell is 18 by 34 base units, laid side by side, so slot i starts at x
			// = 18*i. The strip itself is recycled after all ten cells are cut.
			scoreDigitsBig[i] = BitmapLoader.cropBitmap(bitmap, i * 18, 18, 34);
		}

		bitmap.recycle();
		bitmap = BitmapLoader.getInstance().loadBitmap("num28.png");
		for(int j = 0; j < 10; j++)
			scoreDigitsSmall[j] = BitmapLoader.cropBitmap(bitmap, j * 14, 14, 28);

		bitmap.recycle();
		beginBitmap = BitmapLoader.getInstance().loadBitmap("begin.png");
		winBitmap = BitmapLoader.getInstance().loadBitmap("win.png");
		failedBitmap = BitmapLoader.getInstance().loadBitmap("failed.png");
		numberDrawer = new NumberDrawer(scoreDigitsSmall);
		bigNumberDrawer = new NumberDrawer(scoreDigitsBig);
	}

	ScorePanel(DataThread gamethread)
	{
		scoreDigitsBig = new Bitmap[10];
		scoreDigitsSmall = new Bitmap[10];
		game = gamethread;
		loadImages();
		score = 0;
		level = 0;
		// These constructor values differ from the ones startLevel sets; they apply only until the
		// first startLevel call.
		timeLeft = 40;
		progress = 0;
		goal = 60;
	}
	
	/**
	 * Each level resets timeLeft to 30 and clears the progress. The score resets only when level 1
	 * starts.
	 */
	public final void startLevel(int newLevel, int limit){
		level = newLevel;
		timeLeft = 30;
		progress = 0;
		goal = limit;
		if(level == 1)
			score = 0;
	}

	Bitmap scoreBar;
	DataThread game;
	Bitmap scoreDigitsBig[];
	Bitmap scoreDigitsSmall[];
	NumberDrawer numberDrawer;
	NumberDrawer bigNumberDrawer;
	Bitmap beginBitmap;
	Bitmap winBitmap;
	Bitmap failedBitmap;
	int level;
	int score;
	int timeLeft;
	int progress;
	int goal;
}
