/*
 * Fills groups once, during construction, with fixed sets of Hotspot coordinates that other code
 * can pick by index. Nothing here changes them afterward, and each Hotspot keeps a reference back
 * to this table.
 */
package rabbit.game;

import java.util.Vector;

// nine hotspot positions for each of ten layouts
public final class TouchZones {
  /**
   * A Vector of Vectors of Hotspot: the outer index selects a layout and the inner index, 0 to 8,
   * selects a point. Because the Vector types are raw, callers must cast each element.
   */
  Vector groups;

  TouchZones() {
    groups = new Vector();
    // Layout 0 is the most regular: rows with y near 245, 390 and 555, and columns with x near 22,
    // 172 and 320.
    Vector lv0 = new Vector();
    lv0.add(new Hotspot(this, 20, 243));
    lv0.add(new Hotspot(this, 172, 253));
    lv0.add(new Hotspot(this, 318, 245));
    lv0.add(new Hotspot(this, 25, 385));
    lv0.add(new Hotspot(this, 175, 398));
    lv0.add(new Hotspot(this, 323, 390));
    lv0.add(new Hotspot(this, 22, 550));
    lv0.add(new Hotspot(this, 170, 565));
    lv0.add(new Hotspot(this, 320, 552));
    groups.add(lv0);
    // From layout 1 on, points in the same row drift apart vertically; here the middle row spans y
    // 370 to 417.
    Vector lv1 = new Vector();
    lv1.add(new Hotspot(this, 13, 204));
    lv1.add(new Hotspot(this, 153, 261));
    lv1.add(new Hotspot(this, 314, 238));
    lv1.add(new Hotspot(this, 11, (370)));
    lv1.add(new Hotspot(this, 179, 417));
    lv1.add(new Hotspot(this, 323, 384));
    lv1.add(new Hotspot(this, 17, 541));
    lv1.add(new Hotspot(this, 162, 607));
    lv1.add(new Hotspot(this, 318, 558));
    groups.add(lv1);
    // In every row of this layout the middle point sits lower than the side points, for example
    // 283 against 190 and 208.
    Vector lv2 = new Vector();
    lv2.add(new Hotspot(this, 15, 190));
    lv2.add(new Hotspot(this, 148, 283));
    lv2.add(new Hotspot(this, 312, 208));
    lv2.add(new Hotspot(this, 11, (349)));
    lv2.add(new Hotspot(this, 157, 439));
    lv2.add(new Hotspot(this, 310, 371));
    lv2.add(new Hotspot(this, 11, 514));
    lv2.add(new Hotspot(this, 133, 628));
    lv2.add(new Hotspot(this, 316, 526));
    groups.add(lv2);
    // The bottom row here is not ordered by height: its y values are 611, 558 and 598.
    Vector lv3 = new Vector();
    lv3.add(new Hotspot(this, 53, 195));
    lv3.add(new Hotspot(this, 210, 290));
    lv3.add(new Hotspot(this, 327, 206));
    lv3.add(new Hotspot(this, 12, (331)));
    lv3.add(new Hotspot(this, 123, 430));
    lv3.add(new Hotspot(this, 326, 401));
    lv3.add(new Hotspot(this, 11, 611));
    lv3.add(new Hotspot(this, 165, 558));
    lv3.add(new Hotspot(this, 317, 598));
    groups.add(lv3);
    Vector lv4 = new Vector();
    lv4.add(new Hotspot(this, 4, 148));
    lv4.add(new Hotspot(this, 164, 236));
    lv4.add(new Hotspot(this, 325, 207));
    lv4.add(new Hotspot(this, 11, (307)));
    lv4.add(new Hotspot(this, 139, 378));
    lv4.add(new Hotspot(this, 276, 430));
    lv4.add(new Hotspot(this, 17, 601));
    lv4.add(new Hotspot(this, 169, 571));
    lv4.add(new Hotspot(this, 325, 586));
    groups.add(lv4);
    Vector lv5 = new Vector();
    lv5.add(new Hotspot(this, 42, 133));
    lv5.add(new Hotspot(this, 190, 259));
    lv5.add(new Hotspot(this, 332, 207));
    lv5.add(new Hotspot(this, 13, (277)));
    lv5.add(new Hotspot(this, 105, 413));
    lv5.add(new Hotspot(this, 315, 381));
    lv5.add(new Hotspot(this, 15, 556));
    lv5.add(new Hotspot(this, 152, 655));
    lv5.add(new Hotspot(this, 282, 558));
    groups.add(lv5);
    // Layout 6 lists its points in increasing y, zigzagging left, middle, right, middle, left and
    // so on. As a result, an index here does not name the same grid cell as it does in the other
    // layouts; for example, index 3 is at x 169 and index 8 is at x 16.
    Vector lv6 = new Vector();
    lv6.add(new Hotspot(this, 16, 153));
    lv6.add(new Hotspot(this, 163, 196));
    lv6.add(new Hotspot(this, 314, 257));
    lv6.add(new Hotspot(this, 169, (332)));
    lv6.add(new Hotspot(this, 16, 390));
    lv6.add(new Hotspot(this, 170, 463));
    lv6.add(new Hotspot(this, 316, 517));
    lv6.add(new Hotspot(this, 176, 601));
    lv6.add(new Hotspot(this, 16, 635));
    groups.add(lv6);
    Vector lv7 = new Vector();
    lv7.add(new Hotspot(this, 14, 187));
    lv7.add(new Hotspot(this, 167, 204));
    lv7.add(new Hotspot(this, 310, 286));
    lv7.add(new Hotspot(this, 1, (350)));
    lv7.add(new Hotspot(this, 145, 365));
    lv7.add(new Hotspot(this, 259, 466));
    lv7.add(new Hotspot(this, 15, 529));
    lv7.add(new Hotspot(this, 148, 611));
    lv7.add(new Hotspot(this, 310, 598));
    groups.add(lv7);
    // Layout 8's bottom row matches layout 7's except for the first point and x 309 in place of
    // 310.
    Vector lv8 = new Vector();
    lv8.add(new Hotspot(this, 18, 184));
    lv8.add(new Hotspot(this, 157, 238));
    lv8.add(new Hotspot(this, 315, 245));
    lv8.add(new Hotspot(this, 13, (349)));
    lv8.add(new Hotspot(this, 153, 407));
    lv8.add(new Hotspot(this, 310, 430));
    lv8.add(new Hotspot(this, 18, 513));
    lv8.add(new Hotspot(this, 148, 611));
    lv8.add(new Hotspot(this, 309, 598));
    groups.add(lv8);
    // In layout 9, the left point of the middle row (y 424) sits below its neighbours. This layout
    // is added last, so its index is 9.
    Vector lv9 = new Vector();
    lv9.add(new Hotspot(this, 20, 185));
    lv9.add(new Hotspot(this, 149, 261));
    lv9.add(new Hotspot(this, 298, 228));
    lv9.add(new Hotspot(this, 12, (424)));
    lv9.add(new Hotspot(this, 157, 404));
    lv9.add(new Hotspot(this, 313, 419));
    lv9.add(new Hotspot(this, 14, 605));
    lv9.add(new Hotspot(this, 162, 555));
    lv9.add(new Hotspot(this, 308, 620));
    // groups ends with exactly ten entries, so a layout index of 10 or more is out of range.
    groups.add(lv9);
  }
}
