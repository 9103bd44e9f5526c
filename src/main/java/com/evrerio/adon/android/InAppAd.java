package com.evrerio.adon.android;

// The kind of an ad shown inside the app: UrlHandlerFactory follows plain web links only for it.
public class InAppAd {
}
