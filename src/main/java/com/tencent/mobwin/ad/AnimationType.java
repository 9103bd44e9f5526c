package com.tencent.mobwin.ad;

/** What an animation pair switches: the whole ad, or the text inside it. */
enum AnimationType {
	SwitchAd, SwitchText
}
