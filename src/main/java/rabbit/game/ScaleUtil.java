package rabbit.game;

import android.graphics.Rect;

public final class ScaleUtil {
  
  /**
   * Rounds to the nearest pixel. With a scale of 1.5, 7 becomes 11.
   */
  public static int scaleX(int i){
    return(int)(i * GameConfig.scaleX + 0.5F);
    
  }
  
  /**
   * Truncates rather than rounds, so edges can differ by 1 px from scaleX and scaleY.
   */
  public static Rect scaleRect(int i, int j, int k, int l){
    return new Rect(
      (int)(i * GameConfig.scaleX),
      (int)(j * GameConfig.scaleY),
      (int)(k * GameConfig.scaleX),
      (int)(l * GameConfig.scaleY)
    );    
  }

  public static int scaleY(int i){
    return (int)(i * GameConfig.scaleY + 0.5F);
  }
  
}
