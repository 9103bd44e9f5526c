/*
 * Plays the game's sounds. Looping MediaPlayer music is handled by static helpers that accept null
 * players, and short SoundPool effects are played by id. Every start checks GameConfig.soundOn,
 * but pausing does not, so music can always be paused.
 */
package rabbit.game;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

// 声音：背景音乐（MediaPlayer）和音效（SoundPool），都受声音开关控制，播放器可为空
public final class SoundBank {
	Context context;
	SoundPool soundPool;
	MediaPlayer bgMusic;// 主界面音乐
	MediaPlayer titleMusic;// 主界面音乐
	MediaPlayer playMusic;// 游戏音乐
	MediaPlayer winSound;// 过关
	MediaPlayer failSound;// 失败
	int clickSound;// 按钮
	int popSound;// 地鼠出洞
	int hitGoodSound;// 打中得分地鼠
	int hitBadSound;// 打中扣分地鼠

	SoundBank(Context context) {
		this.context = context;
		// The pool plays at most 4 effects at once, on the music stream.
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
	}

	// 循环播放的音乐
	static void initPlayer(MediaPlayer player) {
		if (player != null) {
			player.setLooping(true);
		}
	}

	static void startPlayer(MediaPlayer player) {
		// This resumes from wherever the player was paused, while startMusic rewinds first.
		if (player != null && GameConfig.soundOn) {
			player.start();
		}
	}

	// 从头播放
	static void startMusic(MediaPlayer player) {
		if (player != null && GameConfig.soundOn) {
			player.seekTo(0);
			player.start();
		}
	}

	// 暂停（stop后需要重新prepare）
	static void stopMusic(MediaPlayer player) {
		if (player != null && player.isPlaying()) {
			player.pause();
		}
	}

	void playSound(int soundId) {
		if (GameConfig.soundOn) {
			// Full volume on both channels, priority 0, loop 0 (one play only) and normal rate.
			soundPool.play(soundId, 1.0f, 1.0f, 0, 0, 1.0f);
		}
	}
}
