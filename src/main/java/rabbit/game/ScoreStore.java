/*
 * Keeps the best score and the highest level in the GameSave private preferences. The constructor
 * loads both, and it also loads the sound setting into GameConfig.soundOn. setMaxScore and
 * setMaxLevel write only when the new value is strictly higher, so an equal or lower value changes
 * neither the field nor storage.
 */
package rabbit.game;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public final class ScoreStore{
	
	public final void setMaxScore(int score){
		if(score > maxScore){
			maxScore = score;
			SharedPreferences.Editor editor = context.getSharedPreferences("GameSave", Context.MODE_PRIVATE).edit();
			editor.putInt("maxscore_new", maxScore);
			// commit writes synchronously, so the new best is saved before the call returns.
			editor.commit();
			Log.i("setCONF", (new StringBuilder("maxscore=")).append(maxScore).toString());
		}
	}

	ScoreStore(Context context){
		maxScore = 0;
		maxLevel = 0;
		this.context  = context;
		SharedPreferences sharpref = this.context.getSharedPreferences("GameSave", Context.MODE_PRIVATE);
		maxScore = sharpref.getInt("maxscore_new", 0);
		maxLevel = sharpref.getInt("maxlevel", 0);
		GameConfig.soundOn = sharpref.getBoolean("open_sound", true);
		Log.i("getCONF", (new StringBuilder("maxscore_new=")).append(maxScore).toString());
		Log.i("getCONF", (new StringBuilder("maxlevel=")).append(maxLevel).toString());
		Log.i("getCONF", (new StringBuilder("open_sound=")).append(GameConfig.soundOn).toString());
	}

	public final void setMaxLevel(int level){
		if(level > maxLevel){
			maxLevel = level;
			SharedPreferences.Editor editor = context.getSharedPreferences("GameSave", Context.MODE_PRIVATE).edit();
			editor.putInt("maxlevel", maxLevel);
			editor.commit();
			Log.i("setCONF", (new StringBuilder("maxlevel=")).append(maxLevel).toString());
		}
	}
	Context context;
	int maxScore;
	int maxLevel;
	
}
