/*
 * Runs the mole game's logic on its own thread and draws its frame when asked. The field state
 * drives everything: 1 is a three-second intro set by startRound or nextRound, 2 is play, where
 * run counts time down and pops moles, and 3 (won) or 4 (lost) is chosen when time reaches zero.
 * stopRound sets 0, which run ignores. handleTouch, draw and run all read and change the same
 * sprites and hud, and spawnSprites must fill sprites before run reaches state 2.
 */
package rabbit.game;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

import com.analytics.agent.AdConfig;

import java.util.Vector;

public final class DataThread extends Thread {
	// State
	int state;// 状态
	GameView view;// 视图
	boolean running;// 执行标志位
	/**
	 * Checked by run on every pass; while false, game steps stop and run polls every 500 ms.
	 */
	volatile boolean active;// 有效标志位
	/**
	 * Sleep between logic steps in ms; 40 allows at most about 25 steps per second.
	 */
	int frameDelay = 40;// 两帧间的延迟

	Bitmap holeBitmap;// 地洞图片
	Bitmap hammerBitmap;// 锤子图片
	Bitmap sparkBitmap;// 火星图片
	// 地鼠个性图片
	Bitmap[][] animalBitmaps = new Bitmap[5][3];
	/**
	 * Indexed by kind: the constructor gives kinds 0 to 2 +5 and kinds 3 and 4 -10.
	 */
	int[] animalScores = new int[5];// 地鼠积分
	ScorePanel hud;// 分数面板
	Vector sprites = new Vector();// 精灵列表（9只地鼠）
	TouchZones spawnTable = new TouchZones();// 地鼠分组表
	long lastSpawnTime = 0;// 生成地鼠时间
	/**
	 * Time the current state began; the intro's 3 s wait is measured from it.
	 */
	long stateStart = 0;
	long lastStepTime = 0;// 更新时间
	long roundTime = 0;// 回合时间

	public DataThread(GameView the_view) {
		super.setName("##-DataThread");
		view = the_view;
		running = true;
		active = true;
		state = 0;
		holeBitmap = BitmapLoader.getInstance().loadBitmap("mu.png");
		hammerBitmap = BitmapLoader.getInstance().loadBitmap("hammer.png");
		sparkBitmap = BitmapLoader.getInstance().loadBitmap("huoxin.png");
		// 加载地鼠图片
		for (int i = 0; i < 5; i++) {
			for (int j = 0; j < 3; j++) {
				// Loads animal1_0.png through animal5_2.png, with kind i+1 and frame j.
				String fn = "animal" + (i + 1) + "_" + j + ".png";
				animalBitmaps[i][j] = BitmapLoader.getInstance()
						.loadBitmap(fn);
			}
			if (i < 3) {//地鼠得分
				animalScores[i] = 5;
			} else {
				animalScores[i] = -10;
			}
		}
		hud = new ScorePanel(this);
	}

	private void spawnSprites() {
		// 创建地鼠
		int gid = (int) (Math.random() * spawnTable.groups.size());// 随机选取一组
		sprites.clear();
		for (int i = 0; i < ((Vector) (spawnTable.groups.get(gid))).size(); i++) {
			Hole item = new Hole(this,
					((Hotspot) (((Vector) (spawnTable.groups.get(gid)))
							.get(i))).x,
					((Hotspot) (((Vector) (spawnTable.groups.get(gid)))
							.get(i))).y + 30, holeBitmap, hammerBitmap,
					sparkBitmap, animalBitmaps, animalScores);
			sprites.add(item);
		}
	}

	/**
	 * Starts or restarts at level 1 with a new hole layout, and stamps state 1 with the current
	 * time so run waits 3 s before play.
	 */
	public final void startRound() {
		spawnSprites();
		hud.startLevel(1, 60);
		roundTime = 0;
		state = 1;
		stateStart = System.currentTimeMillis();
	}

	public final void handleTouch(int tx, int ty) {
		// 手机实际屏幕大小与游戏设计大小不同（480*800），要进行转换(缩放)
		int x = (int) (tx / GameConfig.scaleX + 0.5f);
		int y = (int) (ty / GameConfig.scaleY + 0.5f);
		for (int i = 0; i < sprites.size(); i++) {
			// A hit needs play state 2, a point strictly inside posX+15..posX+139 by
			// posY-70..posY+40, and the mole in states 1 to 5; states 0 and 6 don't count.
			Hole zhuang = (Hole) sprites.get(i);
			// 如果成功打中
			if (zhuang.game.state == 2
					&& x > zhuang.posX + 15 && x < zhuang.posX + 139
					&& y > zhuang.posY - 70 && y < zhuang.posY + 40
					&& (zhuang.animState == 1 || zhuang.animState == 2
							|| zhuang.animState == 3 || zhuang.animState == 4 || zhuang.animState == 5)) {
				Log.i("CheckTouch", "touch zhuang(x=" + zhuang.posX + ",y="
						+ zhuang.posY + ")");
				// 播放声音
				if (GameConfig.validPackage) {
					if (zhuang.scores[zhuang.kind] > 0) {//得分
						zhuang.game.view.sounds.playSound(zhuang.game.view.sounds.hitGoodSound);
					} else {//倒扣分
						zhuang.game.view.sounds.playSound(zhuang.game.view.sounds.hitBadSound);
					}
					zhuang.hit = true;
					//更新分数和进度
					ScorePanel panel = zhuang.game.hud;
					// The score comes from the value table, indexed by the mole's kind.
					int score = zhuang.scores[zhuang.kind];
					// Progress moves 3 per hit whatever the score's size, and both values clamp at
					// 0. Example: score 3 plus -10 gives -7, reset to 0; progress 2 minus 3 gives
					// -1, reset to 0.
					panel.score += score;
					if (score < 0) {
						panel.progress -= 3;
					} else if (score > 0) {
						panel.progress += 3;
					}
					if (panel.score < 0) {
						panel.score = 0;
					}
					if (panel.progress < 0) {
						panel.progress = 0;
					}
					// The particle starts at age 0, and draw lifts its text by age pixels.
					Particle particle = new Particle(zhuang);
					particle.score = zhuang.scores[zhuang.kind];
					particle.age = 0;
					zhuang.items.add(particle);// 添加飞字
				}
			}
		}
	}

	public final void draw(Painter p) {
		for (int i = 0; i < sprites.size(); i++) {
			Hole ai = (Hole) sprites.get(i);
			// 绘画地洞
			p.drawScaled(ai.holeBitmap, ai.posX, ai.posY);
			// 地鼠帧动画（向上摇减反向摇）
			Bitmap mo = null;
			// Frames 0,1,2,1,0 across states 1 to 5 make the mole rise and sink; state 6 reuses
			// frame 0.
			if (ai.animState == 1) {
				mo = ai.frames[ai.kind][0];
			} else if (ai.animState == 2) {
				mo = ai.frames[ai.kind][1];
			} else if (ai.animState == 3) {
				mo = ai.frames[ai.kind][2];
			} else if (ai.animState == 4) {
				mo = ai.frames[ai.kind][1];
			} else if (ai.animState == 5) {
				mo = ai.frames[ai.kind][0];
			} else if (ai.animState == 6) {
				mo = ai.frames[ai.kind][0];
			}
			if (mo != null) {
				p.drawScaled(mo, ai.posX + 18, ai.posY - 80);
			}
			// 锤子动画
			if (ai.animState == 6) {
				// State 6 adds the spark and the hammer over the hole.
				p.drawScaled(ai.sparkBitmap, ai.posX + 26, ai.posY - 70);
				p.drawScaled(ai.hammerBitmap, ai.posX + 63, ai.posY - 50);
			}
			// 飞字动画（向上移动显示得分）
			for (int l = 0; l < ai.items.size(); l++) {
				int score = ((Particle) (ai.items.get(l))).score;
				Paint pt = new Paint();
				pt.setFlags(Paint.ANTI_ALIAS_FLAG);
				pt.setTextSize(48);
				String s = "";
				if (score > 0) {
					s = "+" + score;
					pt.setColor(Color.GREEN);
				} else {
					s = score + "";
					pt.setColor(Color.RED);
				}

				int x = ai.posX + 40;
				// Text starts 80 design pixels above the hole and rises one pixel per unit of age.
				int y = ai.posY - 80 - ((Particle) (ai.items.get(l))).age;// 飞字上移距离

				// 缩放
				pt.setTextSize(pt.getTextSize() * GameConfig.scaleX);
				p.canvas.drawText(s, x * GameConfig.scaleX, y * GameConfig.scaleY,
						pt);
			}
		}
		// 画分数板
		ScorePanel h = this.hud;
		p.drawScaled(h.scoreBar, 0, 0);
		// 时间
		h.numberDrawer.draw(p, h.timeLeft, 160 - 80, 10);
		// 分数
		h.numberDrawer.draw(p, h.score, 160 + 76, 10);
		// 第几关
		h.numberDrawer.draw(p, h.level, 160 + 260, 10);
		// 进度
		h.numberDrawer.draw(p, h.progress, 160 + 223, 40 + 10);

		Paint pp = new Paint();
		pp.setColor(Color.GREEN);
		// The bar fill is progress / (2 * goal), capped at 1. With goal 60 and progress 60, it
		// fills half of the 220-pixel bar, i.e. 110 pixels.
		float vf = h.progress * 1.0f / (h.goal * 2);
		if (vf > 1) {
			vf = 1;
		}
		Rect tt = ScaleUtil.scaleRect(157, 59, 157 + (int) (vf * 220), 68);
		p.canvas.drawRect(tt, pp);
		// Overlays by logic state: 1 shows level and h.goal during the intro, while 3 and 4 show
		// the stored best score and this round's score.
		if (h.game.state == 1) {
			p.drawScaled(h.beginBitmap, 75 + 42, 247 + 85);
			h.bigNumberDrawer.draw(p, h.level, 160 + 131, 291 + 69);
			h.numberDrawer.draw(p, h.goal, 158 + 117, 344 + 69);
		} else if (h.game.state == 3) {
			p.drawScaled(h.winBitmap, 90, 251);
			h.numberDrawer.draw(p, h.game.view.scores.maxScore, 386 - 143,
					182 + 193);
			h.numberDrawer.draw(p, h.score, 386 - 143, 232 + 193);
		} else if (h.game.state == 4) {
			p.drawScaled(h.failedBitmap, 90, 251);
			h.numberDrawer.draw(p, h.game.view.scores.maxScore, 386 - 143,
					182 + 193);
			h.numberDrawer.draw(p, h.score, 386 - 143, 232 + 193);

		}
	}

	public final void nextRound() {
		spawnSprites();
		// The ++ runs before the second argument is evaluated, so leaving level 1 passes level 2
		// and 60+(2-1)*10 = 70; level 3 gets 80.
		hud.startLevel(++hud.level, 60 + (hud.level - 1)
				* 10);
		roundTime = 0;
		state = 1;
		stateStart = System.currentTimeMillis();
	}

	public final void stopRound() {
		// run has no case for 0, so holes stop updating until a round starts again.
		state = 0;
		stateStart = System.currentTimeMillis();
	}

	// 线程循环
	public final void run() {
		while (running) {
			// The inner loop steps the game every frameDelay ms while active. When active drops,
			// the outer loop polls every 500 ms.
			while (active) {
				long now = 0;
				switch (state) {
				case 1:// 开局等待
					now = System.currentTimeMillis();
					
					// lastStepTime is reset here so the countdown starts fresh when play begins,
					// not when the intro began.
					if (now - stateStart > 3000L) {//过门
						state = 2;//正式开始游戏
						stateStart = now;
						lastStepTime = System.currentTimeMillis();// 更新时间
					}
					break;
				case 2://游戏进行
					now = System.currentTimeMillis();
					// Takes one unit of timeLeft per 800-(level-1)*30 ms: 800 ms at level 1, 740
					// ms at level 3.
					if (now - lastStepTime > (200 * 4)
							- (hud.level - 1) * 30) {//倒计时
						lastStepTime = now;
						hud.timeLeft--;
						if (hud.timeLeft < 0) {
							hud.timeLeft = 0;
						}
					}
					now = System.currentTimeMillis();
					// Tries to spawn every 500-(level-1)*100 ms: 500 ms at level 1, 100 ms at
					// level 5. From level 6 on, the wait is zero or less, so every step tries.
					if (now - lastSpawnTime > ((int) (200 * 2.5))
							- (hud.level - 1) * 100) {//生成地鼠
						int num = (int) (Math.random() * 9);
						// Eight draws mod 5 give kinds 0 to 2 a 2-in-8 chance each and kinds 3 and
						// 4 a 1-in-8 chance, so 6 of 8 moles are worth +5.
						int type = ((int) (Math.random() * 8)) % 5;//生成0-4地鼠
						// A busy hole spawns nothing and leaves lastSpawnTime unchanged, so the
						// next step tries again.
						if (((Hole) sprites.get(num)).animState == 0) {
							Hole item = (Hole) sprites.get(num);
							item.kind = type;
							item.animState = 1;
							item.stateTime = System.currentTimeMillis();
							item.hit = false;
							view.sounds.playSound(view.sounds.popSound);
							lastSpawnTime = now;
						}

					}
					for (int i = 0; i < sprites.size(); i++) {
						Hole item2 = (Hole) sprites.get(i);
						item2.update();
					}
					if (hud.timeLeft <= 0) {//时间没了
						// The level is passed when progress is at least the level's goal,
						// i.e. half the bar.
						if (hud.progress >= hud.goal) {//得够积分，过关
							state = 3;
							// Best level and score go to view.scores on both outcomes; win and
							// loss differ only in music and the event sent.
							view.scores.setMaxLevel(hud.level);
							view.scores.setMaxScore(hud.score);
							SoundBank.stopMusic(view.sounds.playMusic);
							SoundBank.startMusic(view.sounds.winSound);
						    String data = "win"+hud.level;
					    	AdConfig.onEvent(view.activity,"10",data);
						} else {//失败
							state = 4;
							view.scores.setMaxLevel(hud.level);
							view.scores.setMaxScore(hud.score);
							SoundBank.stopMusic(view.sounds.playMusic);
							SoundBank.startMusic(view.sounds.failSound);
							String data = "fail"+hud.level;
					    	AdConfig.onEvent(view.activity,"11",data);
						}
					}

					break;
				case 3://过关
					// Holes keep being updated while the result screen shows.
					for (int i = 0; i < sprites.size(); i++) {
						Hole item2 = (Hole) sprites.get(i);
						item2.update();

					}
					break;
				case 4://失败
					for (int i = 0; i < sprites.size(); i++) {
						Hole item2 = (Hole) sprites.get(i);
						item2.update();

					}
					break;

				}
				try {
					Thread.sleep(frameDelay);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// 未激活时
			try {
				Thread.sleep(500L);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
