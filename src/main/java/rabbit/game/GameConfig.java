/*
 * Process-wide settings kept in static fields: the scale factors used by the image and coordinate
 * helpers, a default screen size of 480 by 800, and the sound and package flags.
 */
package rabbit.game;

public final class GameConfig {
  public static boolean scaled;
  public static float baseScaleX;
  public static float scaleX;
  public static float scaleY;
  public static float baseScaleY;
  public static int screenWidth;
  public static int screenHeight;
  public static boolean validPackage;
  public static boolean soundOn;

  static {
    scaled = false;
    baseScaleX = 1.0F;
    scaleX = 1.0F;
    scaleY = 1.0F;
    baseScaleY = 1.0F;
    screenWidth = 480;
    screenHeight = 800;
    validPackage = true;
    soundOn = true;
  }
}
