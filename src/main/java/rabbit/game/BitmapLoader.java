/*
 * A singleton that loads images from the app's assets and resizes them by GameConfig's scale
 * factors, so art made for the base screen fits the device. setContext must be called before
 * loadBitmap, because loadAsset opens each asset through that context.
 */
package rabbit.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import java.io.InputStream;

public final class BitmapLoader {
  
 
  
  private BitmapLoader(){
    
  }
  
  private static final BitmapLoader instance = new BitmapLoader();
  public static BitmapLoader getInstance() {
      return instance;
  }
  
  
  public static Bitmap cropBitmap(Bitmap bmp, int x, int w, int h){
    // x, w and h are base-screen units and the strip always starts at row 0. For example, with
    // scaleX 1.5, cropping x=36, w=18 takes 27 pixels starting at column 54.
    return Bitmap.createBitmap(bmp, ScaleUtil.scaleX(x), ScaleUtil.scaleY(0), ScaleUtil.scaleX(w), ScaleUtil.scaleY(h));
    
    
  }
  
  Context context;
  private Bitmap loadAsset(String filePath){
      Bitmap result=null;
      try {
          InputStream fis=context.getResources().getAssets().open(filePath);
          result=BitmapFactory.decodeStream(fis);
          fis.close();
      } catch (Exception e) {
          Log.e("getImageFromAssetFile","null");
      }
       return result;
  }

  public final void setContext(Context context) {
    this.context = context;
  }
  
  public final Bitmap loadBitmap(String name){
    
    Bitmap bmp = loadAsset(name);
    if((GameConfig.scaleY != 1.0F || GameConfig.scaleX != 1.0F)){
      Matrix matrix = new Matrix();
      int w = bmp.getWidth();
      int h = bmp.getHeight();
      matrix.postScale(GameConfig.scaleX, GameConfig.scaleY);
      bmp = Bitmap.createBitmap(bmp, 0, 0, w, h, matrix, true);
      
    }
    return bmp;
    
  }
  
   
  
  
}
