/*
 * Kinds of ad material; EAdNONE means no ad type was parsed.
 */
package com.ixrilix.android.ads;

/**
 * 广告素材类型：文字、JPG、PNG、GIF、HTML5（网页地址）以及内嵌HTML5
 */
public enum AdModel {
    EAdNONE, EAdTXT, EAdJPG, EAdPNG, EAdGIF, EAdHTML5, EAdIHTML5
}
