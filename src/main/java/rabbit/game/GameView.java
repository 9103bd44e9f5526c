/*
 * A surface view that owns the game's sounds, saved scores, shared images and a data thread, and
 * draws one of three screens chosen by state. The constructor loads music, sound effects and
 * images, starts the data thread and the title music, then stores the package check in GameConfig.
 * surfaceCreated and surfaceDestroyed switch the data thread's active flag and start or drop a
 * draw thread. In state 1, drawScreen paints the background and then lets the data thread draw the
 * play field on top.
 */
package rabbit.game;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public final class GameView extends SurfaceView implements SurfaceHolder.Callback {
  RabbitActivity activity;
  DataThread gameThread;
  DrawThread renderThread;
  SoundBank sounds;
  ScoreStore scores;
  int state;
  Bitmap gubbiIcon;

  GameView(RabbitActivity context) {
    super(context);
    gameThread = null;
    renderThread = null;
    sounds = null;
    scores = null;
    state = 0;// 0 title, 1 playing, 2 background only
    activity = context;
    getHolder().addCallback(this);
    sounds = new SoundBank(context);
    // bgMusic starts out as the same player object as titleMusic.
    sounds.bgMusic = sounds.titleMusic = MediaPlayer.create(sounds.context, 2130968582);
    sounds.playMusic = MediaPlayer.create(sounds.context, 2130968581);
    sounds.winSound = MediaPlayer.create(sounds.context, 2130968583);
    sounds.failSound = MediaPlayer.create(sounds.context, 2130968577);
    sounds.clickSound = sounds.soundPool.load(sounds.context, 2130968576, 1);
    sounds.hitGoodSound = sounds.soundPool.load(sounds.context, 2130968579, 1);
    sounds.hitBadSound = sounds.soundPool.load(sounds.context, 2130968578, 1);
    sounds.popSound = sounds.soundPool.load(sounds.context, 2130968580, 1);
    // The loader's context must be set before the loadBitmap calls below.
    BitmapLoader.getInstance().setContext(context);
    gameThread = new DataThread(this);
    scores = new ScoreStore(context);
    gameThread.start();
    bgBitmap = BitmapLoader.getInstance().loadBitmap("bg.jpg");
    titleBitmap = BitmapLoader.getInstance().loadBitmap("title.jpg");
    openSoundBitmap = BitmapLoader.getInstance().loadBitmap("open_sound.png");
    closeSoundBitmap = BitmapLoader.getInstance().loadBitmap("close_sound.png");
    backBitmap = BitmapLoader.getInstance().loadBitmap("back.png");
    gubbiIcon = BitmapLoader.getInstance().loadBitmap("kawayee.png");
    SoundBank.initPlayer(sounds.titleMusic);
    SoundBank.initPlayer(sounds.playMusic);
    SoundBank.startPlayer(sounds.titleMusic);
    GameConfig.validPackage = checkPackageName();
  }

  /**
   * Returns false only when the package name fails the length test or one of four
   * character-position tests. If reading the name throws, the stack trace is printed and the
   * result is true.
   */
  private boolean checkPackageName() {
    try {
      String pkg = activity.getPackageName();
      if (pkg.length() != 9)
        return false;
      if (pkg.charAt(0) != 'k')
        return false;
      if (pkg.charAt(3) != 'r')
        return false;
      if (pkg.charAt(5) != 'b')
        return false;
      if (pkg.charAt(6) != 'b')
        return false;
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return true;
  }

  @Override
  public final void surfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height) {
  }

  @Override
  public final void surfaceCreated(SurfaceHolder surfaceholder) {
    System.out.println("surfaceCreated");
    gameThread.active = true;
    // Only one draw thread exists per surface. When the old thread is still alive,
    // surfaceDestroyed clears this field, so the next surfaceCreated starts a new thread.
    if (renderThread == null) {
      renderThread = new DrawThread(this, getHolder());
      renderThread.start();
    }
  }

  @Override
  public final void surfaceDestroyed(SurfaceHolder surfaceholder) {
    System.out.println("surfaceDestroyed");
    gameThread.active = false;
    if (renderThread.isAlive()) {
      // The thread is not joined: its running flag is cleared and the reference is dropped at
      // once.
      renderThread.running = false;
      renderThread = null;
    }
  }

  public final void drawScreen(Painter painter) {
    switch (state) {
      default:
        break;

      case 1:
        painter.drawScaled(bgBitmap, 0.0F, 0.0F);
        gameThread.draw(painter);
        break;

      case 2:
        painter.drawScaled(bgBitmap, 0.0F, 0.0F);
        break;

      // The title screen positions are base-screen units that drawScaled multiplies by the scale
      // factors. The sound icon follows the current GameConfig.soundOn.
      case 0:
        painter.drawScaled(titleBitmap, 0.0F, 0.0F);
        painter.drawScaled(gubbiIcon, 15.0F, 15.0F);
        if (GameConfig.soundOn) {
          painter.drawScaled(openSoundBitmap, 15.0F, 570.0F);
        } else {
          painter.drawScaled(closeSoundBitmap, 15.0F, 570.0F);
        }
        painter.drawScaled(backBitmap, 15.0F, 670.0F);
        break;
    }
  }

  Bitmap bgBitmap;
  Bitmap titleBitmap;
  Bitmap openSoundBitmap;
  Bitmap closeSoundBitmap;
  Bitmap backBitmap;
}
