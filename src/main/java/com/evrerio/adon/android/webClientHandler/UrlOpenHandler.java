package com.evrerio.adon.android.webClientHandler;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.evrerio.adon.android.entity.AdData;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class UrlOpenHandler extends UrlHandler
{
  @Override
  public final boolean handleUrl(Context paramContext, AdData paramAdData, Uri paramUri, WebView paramWebView)
  {
    try
    {
      // The url parameter is decoded again after Uri's own decoding and then opened with VIEW. A
      // missing parameter makes decode throw. The result is true in every case that returns.
      Uri localUri = Uri.parse(URLDecoder.decode(paramUri.getQueryParameter("url"), "utf8"));
      Intent localIntent = new Intent("android.intent.action.VIEW", localUri);
      paramContext.startActivity(localIntent);
      return true;
    }
    catch (UnsupportedEncodingException localUnsupportedEncodingException)
    {
      localUnsupportedEncodingException.printStackTrace();
    }
    return true;
  }
}
