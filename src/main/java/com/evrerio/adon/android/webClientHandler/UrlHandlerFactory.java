/*
 * Chooses a handler for a link. The scheme is first looked up in a fixed table of custom schemes,
 * and the matching class is instantiated by reflection. Otherwise the host and scheme are tested
 * in order: map hosts, the YouTube host, http or https, then Facebook. Anything else is blocked.
 */
package com.evrerio.adon.android.webClientHandler;

import android.net.Uri;

import com.evrerio.adon.android.InAppAd;

import java.util.HashMap;
import java.util.Map;

public abstract class UrlHandlerFactory {
	/**
	 * Keys are matched exactly, so the scheme's case matters here, unlike in the http test below.
	 */
	private static final Map<String, Class<? extends UrlHandler>> handlersByScheme;

	static {
		handlersByScheme = new HashMap<>();

		handlersByScheme.put("vponappdl", UrlOpenHandler.class);
		handlersByScheme.put("vponcadstart", CrazyAdHandler.class);
		handlersByScheme.put("vponcad", CrazyAdHandler.class);

		handlersByScheme.put("mailto", MailtoHandler.class);
		handlersByScheme.put("vponqrcode", QRHandler.class);
		handlersByScheme.put("redir", RedirectHandler.class);
		handlersByScheme.put("vponpictake", PictureTakeHandler.class);
		handlersByScheme.put("sms", SmsHandler.class);
		handlersByScheme.put("tel", TelHandler.class);
	}

	public static final UrlHandler createHandler(Uri paramUri,
			Class paramClass) throws IllegalAccessException,
			InstantiationException {
		String scheme = paramUri.getScheme();
		Class<? extends UrlHandler> localClass = handlersByScheme.get(scheme);
		UrlHandler localUrlHandler;
		if (localClass != null) {
			// newInstance needs an accessible no-argument constructor, and its reflective
			// exceptions propagate to the caller.
			localUrlHandler = localClass.newInstance();
		} else {
			// a link such as javascript:void(0) has no host; it is blocked
			String host = paramUri.getHost() == null ? "" : paramUri.getHost();

			// Host tests come first, so an http link to a maps.google host goes to MapsHandler.
			// facebook.com is reached only by schemes other than http and https.
			if ((host.contains("maps.google"))
					|| (host.contains("ditu.google"))) {
				localUrlHandler = new MapsHandler();
			} else if (host.contains("www.youtube.com")) {
				localUrlHandler = new YoutubeHandler();
			} else if ((paramUri.getScheme().equalsIgnoreCase("http"))
					|| (paramUri.getScheme().equalsIgnoreCase("https"))) {
				localUrlHandler = new HttpHandler();
			} else if (host.contains("facebook.com")) {
				localUrlHandler = new FacebookHandler();
			} else
				localUrlHandler = new BlockHandler();
			// plain web links are only followed for in-app ads
			if ((localUrlHandler.getClass() == HttpHandler.class)
					&& (paramClass != InAppAd.class))
				localUrlHandler = new BlockHandler();
		}
		return localUrlHandler;
	}
}
