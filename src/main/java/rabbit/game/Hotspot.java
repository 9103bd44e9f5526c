/*
 * Holds one touch position (x, y) and the TouchZones table that created it.
 */
package rabbit.game;

public final class Hotspot {
  int y;
  final TouchZones owner;
  int x;

  Hotspot(TouchZones _o, int _x, int _y) {
    owner = _o;
    x = _x;
    y = _y;
  }
}
