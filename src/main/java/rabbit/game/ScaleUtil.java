/*
 * Converts base-screen coordinates to device pixels using GameConfig's scale factors. scaleX and
 * scaleY round to the nearest pixel (10 at scale 1.25 gives 13), while scaleRect truncates.
 */
package rabbit.game;

import android.graphics.Rect;

public final class ScaleUtil {
  
  public static int scaleX(int x){
    return(int)(x * GameConfig.scaleX + 0.5F);
    
  }
  
  public static Rect scaleRect(int left, int top, int right, int bottom){
    return new Rect(
      (int)(left * GameConfig.scaleX),
      (int)(top * GameConfig.scaleY),
      (int)(right * GameConfig.scaleX),
      (int)(bottom * GameConfig.scaleY)
    );    
  }

  public static int scaleY(int y){
    return (int)(y * GameConfig.scaleY + 0.5F);
  }
  
}
