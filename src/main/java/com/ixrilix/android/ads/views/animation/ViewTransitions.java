/*
 * Plays one randomly chosen entry animation on an AdView. The allowed effects come from a bit mask
 * read from AdConfig and cached in a static list: bit 1 flip, 2 horizontal slide, 4 vertical
 * slide, 8 fade, 16 scale.
 */
package com.ixrilix.android.ads.views.animation;

import android.view.animation.AccelerateInterpolator;

import com.ixrilix.android.ads.AdConfig;
import com.ixrilix.android.ads.views.AdView;
import com.tencent.mobwin.ad.anim.Rotate3dAnimation;

import java.util.ArrayList;

public final class ViewTransitions
{
    /**
     * Built on the first call and never rebuilt, so a transition mask that changes later has no
     * effect here.
     */
    private static ArrayList effects = null;

    public static void playRandomEffect(AdView view) {
        if (effects == null) {
            effects = new ArrayList();
            int transMask = AdConfig.getTransitionMask();
            // A zero or negative mask enables all five effects (31 = 1|2|4|8|16); a positive mask
            // with none of those bits, such as 32, leaves the list empty and every call returns
            // without animating.
            if (transMask <= 0) {
                transMask = 31;
            }
            
            if ((transMask & 1) > 0) {
                effects.add(1);
            }
            if ((transMask & 2) > 0) {
                effects.add(2);
            }
            if ((transMask & 4) > 0) {
                effects.add(4);
            }
            if ((transMask & 8) > 0) {
                effects.add(8);
            }
            if ((transMask & 16) > 0) {
                effects.add(16);
            }
        }

        if (effects.size() == 0) {
            return;
        }
        
        // For mask 10 the list is [2, 8], so the index is 0 or 1 and the view either slides in
        // horizontally or fades in.
        int index = (int)(Math.random() *10000) % effects.size();
        switch((Integer)effects.get(index)) {
        case 1: {
            // Before layout the width is 0, so the horizontal pivot falls back to half the screen
            // width; the vertical pivot uses the height even when it is 0.
            float centerX, centerY;

            // 旋转时心以ADView的中心点
            if (view.getWidth() != 0) {
                centerX = (view.getWidth()/2.0f);
            } else {
                centerX = (view.getContext().getResources().getDisplayMetrics().widthPixels)/2.0f;
            }
            centerY = (view.getHeight()/2.0f);
            Rotate3dAnimation rotation = new Rotate3dAnimation(0, 90, centerX, centerY, true);
            rotation.setDuration(750);
            rotation.setFillAfter(true);
            rotation.setInterpolator(new AccelerateInterpolator());
            
            // The listener starts the -90 to 0 return rotation once this 0 to 90 turn ends.
            rotation.setAnimationListener(new FlipAnimationListener(view, centerX, centerY));                        
            view.startAnimation(rotation);
            break; 
        }
        case 2:
            // Set-up errors in either slide are printed and swallowed, so that call plays no
            // effect.
            try {
                Orientation orientation = Orientation.EHorizontal;
                int width;
                if (view.getWidth() != 0) {
                    width = view.getWidth();
                } else {
                    width = view.getContext().getResources().getDisplayMetrics().widthPixels;
                }
                SlideAnimation sliAnimation = new SlideAnimation(orientation, 
                    new int[]{width, -60, 50, -40, 30, 0});
                sliAnimation.setDuration(1500); //画面停留的时间
                sliAnimation.setFillAfter(true);
                sliAnimation.setInterpolator(new AccelerateInterpolator());
                view.startAnimation(sliAnimation);
            }catch (Exception e) {
                e.printStackTrace();
            } 
            break;
        case 4:
            try {
                Orientation orientation = Orientation.EVertical;
                int height;
                // Before layout the height is estimated from the screen: a 1080 px wide screen
                // gives 3 * 1080 / 20 = 162 px.
                if (view.getHeight() != 0) {
                    height = view.getHeight();
                } else {                                    
                    //按宽度的3/20估算高度
                    height = (int)(3 * (view.getContext().getResources().getDisplayMetrics().widthPixels) / 20.0f);
                }
                SlideAnimation sliAnimation = new SlideAnimation(orientation, 
                    new int[]{-height , 40, -30, 20, -10, 0});
                sliAnimation.setDuration(1500); //画面停留的时间
                sliAnimation.setFillAfter(true);
                sliAnimation.setInterpolator(new AccelerateInterpolator());
                view.startAnimation(sliAnimation);
            }catch (Exception e) {
                e.printStackTrace();
            } 
            break;
        case 8:
            new FadeTransition(view).start();
            break;
        case 16:
            new ScaleTransition(view).start();
        default:
            break;
        }
    }
}
