/*
 * Attaches an AdMogo banner to the bottom of the activity's content view when a stored flag or a
 * config value allows it. checkAndShowAd reads the adshow flag from the LCONF preferences once and
 * shows the banner if it is 1. Otherwise it shows the banner only when AdConfig's ad_version is
 * non-empty and differs from versionName, and it stores adshow=1 first. The activity and
 * versionName fields must be set before the check runs.
 */
package rabbit.game;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.admogo.AdMogoLayout;
import com.online.config.AdConfig;

/**
 * <li>功能：开启广告<br>
 */
public final class AdManager {
    final String appId="YOUR_ADMOGO_APP_ID";//开发者id
    boolean adShown;
    /**
     * Cached adshow preference. It keeps the value first read even after checkAndShowAd stores 1,
     * because only the saved copy changes.
     */
    int adShowFlag;
    Activity activity;
    String versionName;

    public AdManager(){
        adShown=false;
        // -1: read the stored adshow flag on the first check
        adShowFlag=-1;
    }

    /**
     * Adds the banner once per instance. The adShown flag makes repeat calls no-ops.
     */
    private void showAd(){
        if(!adShown){
            adShown=true;
            AdMogoLayout e_layout=new AdMogoLayout(activity,appId);

            FrameLayout.LayoutParams layoutParams=new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.bottomMargin=0;
            layoutParams.gravity=Gravity.BOTTOM;
            // addContentView adds the banner on top of the existing content, and gravity BOTTOM in
            // a FILL_PARENT-wide frame holds it across the bottom edge.
            activity.addContentView(e_layout,layoutParams);
        }
    }

    public final void checkAndShowAd(){
        int showad;
        if(adShowFlag==-1){
            adShowFlag=activity.getSharedPreferences("LCONF",Context.MODE_PRIVATE).getInt("adshow",0);
            Log.i("getCONF","adshow="+adShowFlag);
            showad=adShowFlag;
        }else{
            showad=adShowFlag;
        }
        if(showad==1){
            Log.i("MyAD","showad = 1, will show");
            showAd();
            return;
        }
        String adver=AdConfig.getConfigValue(activity,"ad_version");
        if("".equals(adver)){
            Log.i("MyAD","ad_version is null, not show");
            return;
        }
        if(adver.equals(versionName)){
            Log.i("MyAD","ad_version="+adver+",version="+versionName+", not show");
        }else{
            Log.i("MyAD","ad_version="+adver+",version="+versionName+", will show");
            SharedPreferences.Editor editor=activity.getSharedPreferences("LCONF",Context.MODE_PRIVATE).edit();
            editor.putInt("adshow",1);
            editor.commit();
            Log.i("setCONF","adshow=1");
            showAd();
        }
    }
}
