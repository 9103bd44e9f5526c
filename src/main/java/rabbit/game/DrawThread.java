/*
 * Repeatedly locks the surface canvas, has GameView.drawScreen paint the frame through one reused
 * Painter, and posts the result.
 */
package rabbit.game;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

// 绘画线程
public final class DrawThread extends Thread {
	GameView gameView;// 游戏View
	SurfaceHolder holder;// 持有者
	volatile boolean running = true;// 执行标志

	public DrawThread(GameView v, SurfaceHolder h) {
		super.setName("##-DrawThread");
		gameView = v;// 游戏View
		holder = h;// 持有者
		running = true;
	}

	// 循环（不断执行视图的画）
	public final void run() {
		Canvas canvas = null;
		Painter p = new Painter();
		while (running) {
			long start = System.currentTimeMillis();
			try {
				canvas = holder.lockCanvas(null);
				p.canvas = canvas;
				// drawScreen runs while holding the holder's monitor.
				synchronized (holder) {
					gameView.drawScreen(p);
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Posts only when lockCanvas returned a canvas, and it still posts if drawing
				// threw.
				if (canvas != null) {
					holder.unlockCanvasAndPost(canvas);// 绘制后解锁画布

				}
			}
			// 每帧至少间隔20毫秒
			int spendTime = (int) (System.currentTimeMillis() - start);
			// Yields until more than 20 ms have passed since the frame began, capping at about 50
			// frames per second; slower frames go straight on.
			while (spendTime <= 20) {// 所需时间
				spendTime = (int) (System.currentTimeMillis() - start);
				Thread.yield();
			}
		}
	}
}
