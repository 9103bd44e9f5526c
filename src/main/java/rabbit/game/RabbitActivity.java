/*
 * Hosts the game. onCreate fits the 480x800 design space to the screen and builds the GameView and
 * button areas. onTouchEvent turns finger lifts into menu actions or hits, based on gameView.state
 * and the logic thread's state. Menu touches start a round, toggle and save sound, or quit;
 * result-screen touches go back to the menu, advance a level, or retry. onDestroy releases the
 * music players and ends the process.
 */
package rabbit.game;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.admogo.AdMogoManager;
import com.analytics.agent.AdConfig;

// 游戏Activity
public class RabbitActivity extends Activity{
	View currentView;//当前显示的View
	GameView gameView;//游戏View
	/**
	 * Button areas are set in onCreate and tested against raw touch points.
	 */
	Rect rectPlay;//接触开始按钮范围
	Rect rectMenu;//接触菜单按钮范围
	/**
	 * On the fail screen, this area also serves as retry.
	 */
	Rect rectNext;//接触继续按钮范围
	Rect rectQuit;//接触退出按钮范围
	Rect rectSound;//接触声音开关按钮范围
	AdManager versionChecker=new AdManager();//版本检查
	//Activity创建时被调用

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AdConfig.start(this);
		Log.i("Activity","onCreate!");
		//无标题栏
   		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		DisplayMetrics dm = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(dm);  
		Log.i("Activity","手机屏幕分辨率:"+dm.widthPixels+"*"+dm.heightPixels);

	// Width is forced to the short side so portrait scaling holds even if the display reports
	// landscape.
	int wfactor=dm.widthPixels;
	int hfactor=dm.heightPixels;
	// 保证wfactor为短边，hfactor为长边
	if(wfactor>hfactor){
		Log.i("Activity","switch:"+hfactor+"*"+wfactor);
	    int tmp=wfactor;
	    wfactor=hfactor;
	    hfactor=tmp;    
	}
	GameConfig.screenWidth=wfactor;
	GameConfig.screenHeight=hfactor;
	// GameConfig.scaled is set true right after, so the scale factors are computed only once per
	// process. Later onCreate calls keep the first values.
	if(GameConfig.scaled==false){
	Log.i("GameView","wfactor="+GameConfig.scaleX);
	Log.i("GameView","hfactor="+GameConfig.scaleY);
	   // Example: a 720x1280 screen gives scaleX 1.5 and scaleY 1.6, and baseScaleY is
	   // (720/1280)/0.6 = 0.9375, which equals 1 only at the design 3:5 ratio.
	   GameConfig.scaleX=(float)wfactor/480;
	   GameConfig.scaleY=(float)hfactor/800;
	   float ratio=((float)wfactor*1.0f/hfactor)/0.6f;
	   GameConfig.baseScaleY=ratio;
	   GameConfig.scaled=true;
	   Log.i("GameView","wfactor="+GameConfig.scaleX);
	   Log.i("GameView","hfactor="+GameConfig.scaleY);
	   Log.i("GameView","zfactor="+GameConfig.baseScaleY);	   
	}
	Log.i("Activity","new MainView!");
	   gameView=new GameView(this);
	   this.setContentView(gameView);//设置主View  
	   currentView=gameView;////当前显示的View
	   // Rects are given in design coordinates and passed through ScaleUtil.scaleRect after the
	   // scale factors are set above.
	   rectPlay=ScaleUtil.scaleRect(181,379,326,443);//接触开始按钮范围
	   rectMenu=ScaleUtil.scaleRect(140,485,230,533);//接触菜单按钮范围
	   rectNext=ScaleUtil.scaleRect(260,485,350,533);//接触继续按钮范围
	   rectSound=ScaleUtil.scaleRect(15,580,73,638);//接触声音开关按钮范围
	   rectQuit= ScaleUtil.scaleRect(15,680,73,738);//接触退出按钮范围
	   versionChecker.activity=this;
		  
	    AdConfig.init(this);
	    try
	      {
		    // If the lookup fails, the trace is printed and versionName is left unset here;
		    // checkAndShowAd runs either way.
		    String str = versionChecker.activity.getPackageName();
			PackageInfo localPackageInfo = versionChecker.activity.getPackageManager().getPackageInfo(str, 0);
		    versionChecker.versionName = localPackageInfo.versionName;
	      }
	    catch (Exception localException)
	      {
		      localException.printStackTrace();
	      }
			versionChecker.checkAndShowAd();
		
	}
	//Activity销毁时被调用
    @Override
    public void onDestroy() {
    	Log.i("onDestroy","onDestroy.");
    	// This assumes onCreate has created gameView. Each player is released and nulled;
    	// titleMusic is the player of bgMusic, and releasing it again does nothing.
    	SoundBank the_sound=gameView.sounds;
    	if (the_sound.bgMusic != null) {
    		the_sound.bgMusic.release();
    		the_sound.bgMusic = null;
    	}
    	if (the_sound.playMusic != null) {
    		the_sound.playMusic.release();
    		the_sound.playMusic = null;
    	}
    	if (the_sound.winSound != null) {
    		the_sound.winSound.release();
    		the_sound.winSound = null;
    	}
    	if (the_sound.failSound != null) {
    		the_sound.failSound.release();
    		the_sound.failSound = null;
    	}
    	if (the_sound.titleMusic != null) {
    		the_sound.titleMusic.release();
    		the_sound.titleMusic = null;
    	}
		AdMogoManager.clear();
		super.onDestroy();
    	// The process is ended right after, so static state such as GameConfig starts anew on the
    	// next launch.
    	android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    	
    }
  //Activity暂停时被调用
    @Override
    public void onPause() {
      super.onPause();
      AdConfig.onPause(this);
    }
  //Activity恢复时被调用
    @Override
    public void onResume() {
      super.onResume();
      AdConfig.onResume(this);
    }
  //触控事件处理方法（UP）
    public boolean onTouchEvent(MotionEvent event) {
    	//点击（抬起）
		if (event.getAction()==MotionEvent.ACTION_UP) { 
			// Only finger lifts are handled, and their coordinates are raw screen pixels.
			int x=(int)event.getX(); 
			int y=(int)event.getY(); 
			//主界面
			if(gameView.state==0){//主界面
				if(rectPlay.contains(x,y)){//开始
					Log.i("Activity","start touch rectPlay:"+x+","+y);
					gameView.sounds.playSound(gameView.sounds.clickSound);
					// Play switches the view to game mode, swaps menu music for play music, and
					// starts at level 1.
					gameView.state=1;//切换到游戏中状态
					SoundBank.stopMusic(gameView.sounds.bgMusic);
					SoundBank.startMusic(gameView.sounds.playMusic);
					gameView.gameThread.startRound();
					versionChecker.checkAndShowAd();//检查广告
				}else if(rectSound.contains(x,y)){//按了声音开关
			    	Log.i("Activity","start touch rectSound:"+x+","+y);
			    	gameView.sounds.playSound(gameView.sounds.clickSound);
			    	//切换声音开关并保存
			    	GameConfig.soundOn=!GameConfig.soundOn;
			    	// The toggled flag is committed to the GameSave preferences under open_sound.
			    	SharedPreferences.Editor editor=gameView.scores.context.getSharedPreferences("GameSave",Context.MODE_PRIVATE).edit();
			    	editor.putBoolean("open_sound",GameConfig.soundOn);
			    	editor.commit();
			    	Log.i("setCONF","open_sound="+GameConfig.soundOn);
			    	Log.i("Activity","gv.Save.open_sound:"+GameConfig.soundOn);
		    	    if(GameConfig.soundOn==false) {
		    	    	SoundBank.stopMusic(gameView.sounds.bgMusic);
		    	    }
		    	    else{
		    	    	SoundBank.startMusic(gameView.sounds.bgMusic);
		    	    }   		    	  
				}else if(rectQuit.contains(x,y)){//按了退出按钮
					Log.i("Activity","start touch rectTQuit:"+x+","+y);
			    	gameView.sounds.playSound(gameView.sounds.clickSound);
			    	finish();//结束Activity
				}
				//游戏界面
			}else if(gameView.state==1){//打地鼠
				//地鼠打中或没打中
				if(gameView.gameThread.state==2){//游戏进行中
			    	// Touches during the intro (state 1) match no branch and are ignored. In play,
			    	// they go to handleTouch, which rescales them itself.
			    	Log.i("Activity","start Playing:"+x+","+y);
					gameView.gameThread.handleTouch(x, y);			
				}else if(gameView.gameThread.state==3){//过关
					if(this.rectMenu.contains(x,y)){//按了菜单
				    	gameView.sounds.playSound(gameView.sounds.clickSound);
				    	Log.i("Activity","start rectMenu:"+x+","+y);
				    	SoundBank.stopMusic(gameView.sounds.playMusic);//切换回主界面音乐
				    	SoundBank.startMusic(gameView.sounds.bgMusic);			    	
				    	// Menu leaves both the view and the logic thread at state 0, where run
				    	// stops updating holes.
				    	gameView.state=0;//切换到主界面
				    	gameView.gameThread.stopRound();//转入初始状态
					}else if(rectNext.contains(x,y)){//按了下一关
				    	gameView.sounds.playSound(gameView.sounds.clickSound);
				    	Log.i("Activity","start rectNext:"+x+","+y);
				    	gameView.gameThread.nextRound();//转入下一关
				    	SoundBank.startMusic(gameView.sounds.playMusic);
				    	versionChecker.checkAndShowAd();//检查广告
					}	
				}else if(gameView.gameThread.state==4){//失败
					if(this.rectMenu.contains(x,y)){//按了菜单
				    	gameView.sounds.playSound(gameView.sounds.clickSound);
				    	Log.i("Activity","start rectMenu:"+x+","+y);
				    	SoundBank.stopMusic(gameView.sounds.playMusic);//切换回主界面音乐
				    	SoundBank.startMusic(gameView.sounds.bgMusic);		    	
				    	gameView.state=0;//切换到主界面
				    	gameView.gameThread.stopRound();//转入初始状态
					}else if(rectNext.contains(x,y)){//按了重来
				    	gameView.sounds.playSound(gameView.sounds.clickSound);
				    	Log.i("Activity","start rectRetry:"+x+","+y);
						// Retry restarts at level 1, not at the failed level.
						gameView.gameThread.startRound();//重新启动
				    	SoundBank.startMusic(gameView.sounds.playMusic);
				    	versionChecker.checkAndShowAd();//检查广告
					}
				}
            }			
	    }
		// Every event is reported as consumed, including unhandled ones.
		return true; 
     } 
}
