/*
 * Draws bitmaps at base coordinates multiplied by GameConfig's scale factors; canvas must be set
 * first.
 */
package rabbit.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public final class Painter {
  
  final void drawScaled(Bitmap bitmap, float x, float y){
    canvas.drawBitmap(bitmap, x * GameConfig.scaleX, y * GameConfig.scaleY, null );
  }
    
  
  Canvas canvas;
  
}
