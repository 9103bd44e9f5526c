/*
 * Shows one banner advertisement inside a RelativeLayout and runs its whole cycle of loading,
 * showing, timing and reporting. The constructor checks the host app's manifest and permissions,
 * loads the stored config and play stats, and then either sends activation and launch requests or
 * calls loadAd. Server responses reach handleAdResponse, which takes the first ad, reads badge and
 * image bytes from the file cache or requests them through adLoader, and hands the result on to
 * showAd, directly or as message 7 to adHandler. Static fields (app IDs, adConfig,
 * settingVersions, refreshInterval, location bytes, configValid) are shared by every instance, so
 * one view's setup and server settings carry over to the next. Load and play times build up in
 * statsRecord and are reported after each failure or play, with timerHandler messages 1 and 2
 * timing the next steps. Detaching and visibility changes save the stats, cancel the timers,
 * recycle bitmaps and restart the timing.
 */
package com.tencent.mobwin.ad;

import MobWin.ADInfo;
import MobWin.BannerInfo;
import MobWin.ResGetAD;
import MobWin.SettingVersions;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.tencent.lbsapi.QLBSNotification;
import com.tencent.lbsapi.QLBSService;
import com.tencent.mobwin.MobinWINBrowserActivity;
import com.tencent.mobwin.AdListener;
import com.tencent.mobwin.ad.http.HttpTask;
import com.tencent.mobwin.ad.model.AdConfig;
import com.tencent.mobwin.ad.model.AdPlayData;
import com.tencent.mobwin.ad.model.AdResult;
import com.tencent.mobwin.ad.model.AdSettings;
import com.tencent.mobwin.ad.widget.CachedBitmap;
import com.tencent.mobwin.ad.widget.CloseButton;
import com.tencent.mobwin.ad.widget.GifImageView;
import com.tencent.mobwin.utils.ApkInstalReceiver;
import com.tencent.mobwin.utils.ImageUtils;
import com.tencent.mobwin.utils.MobWinUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public final class MobWinBannerView extends RelativeLayout implements QLBSNotification {
    /**
     * Shared config for all instances: created once when null, reloaded from storage by each
     * constructor and updated from every ad response in handleAdResponse.
     */
    static AdConfig adConfig;
    /**
     * Holds the ad and play config versions that loadAd sends with each request; it is set from
     * adConfig whenever either version changes.
     */
    static SettingVersions settingVersions;
    private static String appKey = null;
    /**
     * Set true when any one of the coarse location, fine location or change-Wi-Fi permissions is
     * denied; nothing in this class sets it back to false, so location stays off for later
     * instances too.
     */
    private static boolean noLocationPermission = false;
    private static String appId = "-";
    private static String appChannel = "";
    private static String defaultValue = "-";
    /**
     * Milliseconds until message 1 after a failure; refreshConfig replaces it with the server
     * value times 1000 or with sdkInterval, and a value of 0 stops scheduleNextLoad from
     * scheduling anything.
     */
    static int refreshInterval = 20*1000;
    private static int sdkInterval = 20*1000;
    private static boolean sdkTestMode = false;
    /**
     * Starts true and is only ever set to false here; once a check fails, every later instance
     * skips setup, and the lifecycle callbacks check it before touching fields that were never
     * set.
     */
    private static boolean configValid = true;
    /**
     * Set when a laid-out banner is narrower or shorter than the allowed ratio of the screen size;
     * nothing here clears it.
     */
    static boolean sizeInvalid = false;
    /**
     * Latest location bytes from the location service or from the cached location file; getLbsData
     * hides them when location permission is missing.
     */
    private static byte[] lbsData = null;
    static boolean marked = false;
    /**
     * Delay in milliseconds for message 2, which scheduleRefresh sends and
     * onWindowVisibilityChanged re-sends.
     */
    public static int refreshDelay = 5500;
    /**
     * Each instance takes three IDs in a row from this counter, so the RelativeLayout rules that
     * point at the icon, title and badge views find unique IDs even with several banners on
     * screen.
     */
    private static final AtomicInteger viewIdGenerator = new AtomicInteger(520093696);

    TextSwitcher textSwitcher;
    CloseButton closeButton;
    RelativeLayout backgroundLayer;
    private final String serverUrl;
    private boolean idsProvided;
    private final String adLabel;
    private final int reservedMode;
    private final String mapsPackage;
    private final String mapsActivity;
    /**
     * Start time of the pending ad request as truncated int milliseconds; 0 means no load time is
     * waiting to be measured.
     */
    private int requestStartTime;
    ADInfo currentAd;
    Bitmap lastBitmap;
    /**
     * Holds the shared load count for views after the first in a context; the first view keeps 0.
     */
    private int loadCount;
    AdSettings adStyle;
    /**
     * buildAdViews resets this to 0 and sets it to 1 for type 0 layouts before the text switcher
     * is built.
     */
    int textIndex;
    final int iconViewId;
    final int titleViewId;
    final int badgeViewId;
    boolean detached;
    /**
     * GIF frames as CachedBitmap entries used by buildAdViews for type 1 ads without a decoded
     * bitmap; their bitmaps are recycled and the list set to null on detach.
     */
    ArrayList imageList;
    /**
     * Second CachedBitmap list; recycleBitmaps recycles each entry's bitmap and then sets the list
     * to null.
     */
    ArrayList imageCache;
    AdResult adResult;
    AdListener listener;
    boolean adLoaded;
    boolean stateFlag;
    Handler timerHandler;
    Handler installHandler;
    Handler adHandler;
    private Handler uiHandler;
    ContentObserver settingsObserver;
    ContentObserver locationObserver;
    View.OnClickListener bannerClickListener;
    View.OnTouchListener bannerTouchListener;
    /**
     * Request description sent with ad and report calls; width and height start at -1 and
     * updateSize replaces them with the view's laid-out size.
     */
    BannerInfo adRequestInfo;
    private QLBSService lbsService;
    AdRequestManager adLoader;
    /**
     * Play statistics for the current cycle, loaded from storage and saved back when the view is
     * hidden or detached.
     */
    AdPlayData statsRecord;

    public MobWinBannerView(final Context context, final AdListener adListener, String newAppId, String newAppChannel, String newAppKey)
    {
        // The app ID, channel and key come from the arguments, so the meta-data branch of the
        // checks below is skipped; on any failed check a message is shown in the banner area
        // instead of an ad.
        super(context);
        this.serverUrl = "http://ads.example/";
        this.idsProvided = false;
        this.adLabel = "Ads by MobWIN";
        this.reservedMode = 0;
        this.mapsPackage = "com.google.android.apps.maps";
        this.mapsActivity = "com.google.android.maps.MapsActivity";
        this.requestStartTime = 0;
        this.currentAd = null;
        this.lastBitmap = null;
        this.loadCount = 0;
        this.adStyle = AdSettings.getInstance();
        this.textIndex = 0;
        this.iconViewId = viewIdGenerator.incrementAndGet();
        this.titleViewId = viewIdGenerator.incrementAndGet();
        this.badgeViewId = viewIdGenerator.incrementAndGet();
        this.detached = false;
        this.imageList = new ArrayList();
        this.imageCache = null;
        this.adResult = null;
        this.listener = null;
        this.adLoaded = false;
        this.stateFlag = false;
        this.timerHandler = new TextSwitchHandler(this);
        this.installHandler = new DownloadHandler(this);
        this.adHandler = new AdLoadHandler(this);
        this.uiHandler = new Handler();
        this.settingsObserver = new SettingsObserver(this, this.uiHandler);
        this.locationObserver = new LocationObserver(this, this.uiHandler);
        this.bannerClickListener = new BannerClickListener(this);
        this.bannerTouchListener = new BannerTouchListener(this);
        // Set before the checks below, so the meta-data lookup of APP_ID and APP_CHANNEL never
        // runs for this constructor.
        this.idsProvided = true;
        appId = newAppId;
        appKey = newAppKey;
        // A null channel becomes the empty string, so getAppChannel never returns null after
        // construction.
        if (newAppChannel == null)
        {
            appChannel = "";
        }
        else
        {
            appChannel = newAppChannel;
        }
        if (appKey == null)
        {
            appKey = "";
        }
        // These colours and alpha are read before refreshConfig can overwrite adStyle; they are
        // written back later as the AdSettings defaults that refreshConfig falls back to.
        int backgroundColor = this.adStyle.backgroundColor;
        int textColor = this.adStyle.textColor;
        int frameColor = this.adStyle.frameColor;
        int alpha = this.adStyle.alpha;
        // Every break configCheck leaves the block and skips the remaining checks; whether setup
        // continues then depends only on configValid.
        configCheck:
        {
            try
            {
                PackageManager packageManager = getContext().getPackageManager();
                String packageName = getContext().getPackageName();
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                Bundle metaData = applicationInfo.metaData;
                // Too low a target SDK only shows a message; configValid is not changed, so setup
                // still goes on.
                if (applicationInfo.targetSdkVersion < 4)
                {
                    showMessage("请设置android:minSdkVersion = 4");
                }
                else
                {
                    if (!this.idsProvided)
                    {
                        if (metaData == null)
                        {
                            showMessage("无法获取应用程序META_DATA信息，请检查配置文件");
                            break configCheck;
                        }
                        appId = metaData.getString("APP_ID");
                        Logger.verbose("AdModel", "appidstr" + appId);
                        if (appId == null)
                        {
                            // When APP_ID is not a string, getString returns null, so the number
                            // is read instead; that case is still marked invalid and stops the
                            // checks.
                            appId = String.valueOf(metaData.getInt("APP_ID"));
                            configValid = false;
                            showMessage("没有设置APP_ID");
                            Logger.verbose("AdModel", "appidint" + appId);
                            break configCheck;
                        }
                        // String.valueOf on a missing value gives the text "null", which is why
                        // the next check compares against "null" as well as null.
                        appChannel = String.valueOf(metaData.get("APP_CHANNEL"));
                        Logger.verbose("AdModel", "appchannelstr" + appChannel);
                        if ((appChannel == null) || ("null".equals(appChannel)))
                        {
                            appChannel = "";
                        }
                    }
                    // Required permissions are checked in a chain: the first one denied marks the
                    // config invalid and shows its message, and later permissions are not checked.
                    if (packageManager.checkPermission("android.permission.INTERNET", packageName) == PackageManager.PERMISSION_DENIED)
                    {
                        configValid = false;
                        showMessage("没有在manifest.xml中赋予权限android.permission.INTERNET");
                    }
                    else if (packageManager.checkPermission("android.permission.ACCESS_NETWORK_STATE", packageName) == PackageManager.PERMISSION_DENIED)
                    {
                        configValid = false;
                        showMessage("没有在manifest.xml中赋予权限android.permission.ACCESS_NETWORK_STATE");
                    }
                    else if (packageManager.checkPermission("android.permission.ACCESS_WIFI_STATE", packageName) == PackageManager.PERMISSION_DENIED)
                    {
                        configValid = false;
                        showMessage("没有在manifest.xml中赋予权限android.permission.ACCESS_WIFI_STATE");
                    }
                    else if (packageManager.checkPermission("android.permission.READ_PHONE_STATE", packageName) == PackageManager.PERMISSION_DENIED)
                    {
                        configValid = false;
                        showMessage("没有在manifest.xml中赋予权限android.permission.READ_PHONE_STATE");
                    }
                    else if (packageManager.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", packageName) == PackageManager.PERMISSION_DENIED)
                    {
                        configValid = false;
                        showMessage("没有在manifest.xml中赋予权限android.permission.WRITE_EXTERNAL_STORAGE");
                    }
                    else
                    {
                        // Location-related permissions are optional: a denied one only turns off
                        // location lookups and does not stop the ad setup.
                        if (packageManager.checkPermission("android.permission.ACCESS_COARSE_LOCATION", packageName) == PackageManager.PERMISSION_DENIED) {
                            noLocationPermission = true;
                        } else if (packageManager.checkPermission("android.permission.ACCESS_FINE_LOCATION", packageName) == PackageManager.PERMISSION_DENIED) {
                            noLocationPermission = true;
                        } else if (packageManager.checkPermission("android.permission.CHANGE_WIFI_STATE", packageName) == PackageManager.PERMISSION_DENIED) {
                            noLocationPermission = true;
                        }
                        try
                        {
                            // Looks up the browser activity in the manifest; NameNotFoundException
                            // means it is not declared, which marks the config invalid.
                            packageManager.getActivityInfo(new ComponentName(getContext().getPackageName(), "com.tencent.mobwin.MobinWINBrowserActivity"), 1);
                        }
                        catch (PackageManager.NameNotFoundException notFound)
                        {
                            configValid = false;
                            showMessage("没有在manifest.xml中添加com.tencent.mobwin.MobinWINBrowserActivity");
                            Logger.verbose("AdModel", "appidint" + appId);
                        }
                    }
                }
            }
            catch (Exception exception)
            {
                // Any other exception during the checks is only printed, leaving configValid as it
                // was.
                exception.printStackTrace();
            }
        }
        // When the config is invalid, no listener, request info, observers or loader are set up,
        // and this view shows only the error message.
        if (configValid)
        {
            this.listener = adListener;
            if (settingVersions == null)
            {
                settingVersions = new SettingVersions();
            }
            this.adRequestInfo = new BannerInfo();
            // -1 marks the size as unknown until updateSize writes the laid-out size.
            this.adRequestInfo.setWidth(-1);
            this.adRequestInfo.setHeight(-1);
            // A location service is only created when the permissions allow it and none exists
            // yet; the cached location file gives lbsData a value until the service callback a
            // reports new data.
            if ((this.lbsService == null) && (!noLocationPermission))
            {
                this.lbsService = new QLBSService(context, this, "YOUR_LBS_APP_ID", "YOUR_LBS_KEY", "MobWIN_TEST");
                lbsData = null;
                this.lbsService.a();
                lbsData = StoragePaths.readLocationCache(getContext());
                Logger.verbose("AdDebugLBS", "qLbsService create.");
            }
            this.adLoader = new AdRequestManager();
            // Two observers are registered here, one for system settings and one for the allowed
            // location providers; onDetachedFromWindow unregisters both.
            getContext().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, this.settingsObserver);
            getContext().getContentResolver().registerContentObserver(Settings.Secure.getUriFor(Settings.Secure.LOCATION_PROVIDERS_ALLOWED), false, this.locationObserver);
            // Stats from the previous session are restored so that play and load times continue
            // across view instances.
            this.statsRecord = AdPlayData.load(context);
            this.adStyle.backgroundColor = backgroundColor;
            AdSettings.defaultBackgroundColor = backgroundColor;
            this.adStyle.frameColor = frameColor;
            AdSettings.defaultFrameColor = frameColor;
            // Alpha is clamped to 153..255: a style alpha of 100 becomes 153, 300 becomes 255 and
            // 200 stays 200, and the result is also stored as the shared default.
            if (alpha < 153)
            {
                this.adStyle.alpha = 153;
                AdSettings.defaultAlpha = 153;
            }
            else if (alpha > 255)
            {
                this.adStyle.alpha = 255;
                AdSettings.defaultAlpha = 255;
            }
            else
            {
                this.adStyle.alpha = alpha;
                AdSettings.defaultAlpha = alpha;
            }
            this.adStyle.textColor = textColor;
            AdSettings.defaultTextColor = textColor;
            if (adConfig == null)
            {
                adConfig = new AdConfig();
            }
            adConfig.load(context);
            // Both versions come from the freshly loaded config so the first request tells the
            // server which settings the device already has.
            if ((settingVersions != null) && (adConfig != null))
            {
                settingVersions.setAdVersion(adConfig.getAdVersion());
                settingVersions.setPlayVersion(adConfig.getPlayVersion());
            }
            long cacheMaxAge = adConfig.getCacheMaxAge();
            Context appContext = getContext();
            SharedPreferences preferences = appContext.getSharedPreferences("mobwin", Context.MODE_PRIVATE);
            long createTime = preferences.getLong("MOBWIN_FILE_CREATE_TIME", 0L);
            long now = System.currentTimeMillis();
            // Cached files are cleared when their age exceeds the config's maximum: with a max age
            // of 86400000 ms, a create time of 1000 and now at 86402000, the age of 86401000 is
            // larger, so the directory is deleted and the stored time reset to 0.
            if ((createTime != 0L) && (now != 0L) && (cacheMaxAge != 0L) && (now - createTime > cacheMaxAge))
            {
                StoragePaths.deleteDirectory(StoragePaths.getDirectory(appContext, "/Tencent/MobWIN/"));
                SharedPreferences.Editor editor = preferences.edit();
                editor.putLong("MOBWIN_FILE_CREATE_TIME", 0L);
                editor.commit();
            }
            else if (createTime == 0L)
            {
                StoragePaths.deleteDirectory(StoragePaths.getDirectory(appContext, "/Tencent/MobWIN/"));
            }
            // Applies interval, test mode and style from the loaded config before any ad is
            // requested.
            refreshConfig();
            Logger.verbose("AdModel", "color " + textColor + " " + alpha);
            // The first view created in a given context sends the app launch request, plus the
            // activation request until the activation preference is true; later views in the same
            // context call loadAd directly.
            if (AdSession.context != context)
            {
                AdSession.context = context;
                AdSession.count = 1;
                if (!getContext().getSharedPreferences("tencent.ad.activation", Context.MODE_PRIVATE).getBoolean("activation", false)) {
                    this.adLoader.requestActivate(getContext(), "http://ads.example/", this.adHandler);
                }
                this.adLoader.requestAppLaunch(getContext(), "http://ads.example/", adConfig.getAdVersion(), adConfig.getPlayVersion(), this.adHandler);
            }
            else
            {
                // Each later view increments the shared count and loads while the new count is
                // within the config's maximum; a failed check increments the count once more and
                // then tests it with strict less-than, so with a maximum of 3 and a count of 3 the
                // count goes to 4 and then 5 and no load is started.
                if (++AdSession.count <= adConfig.getMaxLoadCount())
                {
                    loadAd();
                }
                else if (++AdSession.count < adConfig.getMaxLoadCount())
                {
                    loadAd();
                }
                this.loadCount = AdSession.count;
            }
        }
    }

    /**
     * Returns the key given to the constructor, or the empty string if it was null.
     */
    public static String getAppKey()
    {
        return appKey;
    }

    /**
     * Applies one ad response: rotates the session token, updates play and ad settings, takes the
     * first ad and resolves its badge and main image. A text ad is shown at once; for image ads a
     * cached image goes to adHandler as message 7 and an uncached one is requested. An empty list,
     * a null first ad or a null image URL reports failure code 10.
     */
    static void handleAdResponse(MobWinBannerView view, ResGetAD response)
    {
        // Cleared first so that a response without a usable ad leaves no earlier ad in place.
        view.currentAd = null;
        if (view.adResult == null)
        {
            view.adResult = new AdResult();
        }
        // An empty token means the session did not change; otherwise the previous token is kept
        // alongside the new one.
        if (!"".equals(response.sessionToken))
        {
            view.statsRecord.lastSessionToken = view.statsRecord.sessionToken;
            view.statsRecord.sessionToken = response.sessionToken;
        }
        // Play settings and ad settings are applied separately, and each updates only its own
        // version in settingVersions.
        if (response.getPlaySettings() != null)
        {
            adConfig.update(view.getContext(), null, response.getPlaySettings());
            if (settingVersions != null)
            {
                settingVersions.setPlayVersion(adConfig.getPlayVersion());
            }
        }
        if (response.getAdSettings() != null)
        {
            adConfig.update(view.getContext(), response.getAdSettings(), null);
            if (settingVersions != null)
            {
                settingVersions.setAdVersion(adConfig.getAdVersion());
            }
        }
        // Runs after the settings update so a new interval, test mode or style takes effect for
        // this ad.
        view.refreshConfig();
        ArrayList adList = response.getAdList();
        if (adList.size() > 0)
        {
            view.currentAd = (ADInfo) adList.get(0);
            if (view.currentAd != null)
            {
                view.adResult.adInfo = view.currentAd;
                view.adResult.reported = false;
                int badgeType = view.currentAd.badgeType;
                // The badge is looked up by its type; a cache miss or bytes that fail to decode
                // start a request with mode 1, and the ad goes on without a badge for now.
                String badgeUrl = adConfig.getBadgeUrl(badgeType);
                AdResult result = view.adResult;
                Bitmap badgeBitmap;
                if (badgeUrl != null && !badgeUrl.equals(""))
                {
                    Logger.verbose("AdModel", "ImageUrl : " + badgeUrl);
                    byte[] data = StoragePaths.readCachedFile(MobWinUtils.getCacheFileName(badgeUrl), view.getContext());
                    if (data == null)
                    {
                        view.adLoader.requestImage(view.getContext(), badgeUrl, view.adHandler, 1);
                        badgeBitmap = null;
                    }
                    else
                    {
                        badgeBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                        if (badgeBitmap == null)
                        {
                            view.adLoader.requestImage(view.getContext(), badgeUrl, view.adHandler, 1);
                            badgeBitmap = null;
                        }
                    }
                }
                else
                {
                    Logger.verbose("AdModel", "url is empty or null");
                    badgeBitmap = null;
                }
                result.badgeBitmap = badgeBitmap;
                // Type 0 needs no image: the previous image bitmap is kept in lastBitmap, the
                // current one is cleared, and the ad is shown at once.
                if (view.currentAd.type == 0)
                {
                    if (view.adResult.imageBitmap != null)
                    {
                        view.lastBitmap = view.adResult.imageBitmap;
                    }
                    view.adResult.imageBitmap = null;
                    view.showAd();
                }
                else
                {
                    String imageUrl = view.currentAd.imageUrl;
                    if (imageUrl != null)
                    {
                        byte[] data = StoragePaths.readCachedFile(MobWinUtils.getCacheFileName(imageUrl), view.getContext());
                        if (data == null)
                        {
                            view.adLoader.requestImage(view.getContext(), imageUrl, view.adHandler, 0);
                        }
                        else
                        {
                            // A cached image is passed to adHandler as message 7, the same path a
                            // finished download would take, with arg1 1 meaning raw GIF bytes and
                            // arg1 0 meaning a decoded bitmap, plus the URL in the bundle.
                            Message message = Message.obtain();
                            message.what = 7;
                            // GIF detection goes only by the file name ending in .gif, ignoring
                            // case.
                            if (MobWinUtils.getFileName(imageUrl).toLowerCase().endsWith(".gif"))
                            {
                                message.arg1 = 1;
                                message.obj = data;
                            }
                            else
                            {
                                Bitmap imageBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                                if (imageBitmap == null)
                                {
                                    view.adLoader.requestImage(view.getContext(), imageUrl, view.adHandler, 0);
                                    // Undecodable cached bytes start a fresh download, and no
                                    // message is sent.
                                    return;
                                }
                                message.arg1 = 0;
                                message.obj = imageBitmap;
                            }
                            Bundle bundle = new Bundle();
                            bundle.putString("url", imageUrl);
                            message.setData(bundle);
                            view.adHandler.sendMessage(message);
                        }
                    }
                    else
                    {
                        // An image ad with no URL cannot be shown, so it counts as failure code 10
                        // and the ad is dropped.
                        view.reportFailure(10);
                        view.currentAd = null;
                    }
                }
            }
            else
            {
                view.reportFailure(10);
                view.currentAd = null;
            }
        }
        else
        {
            view.reportFailure(10);
        }
    }

    /**
     * Covers the banner with a layer that is black at alpha 128 out of 255 (about half opaque) and
     * the size of the anchor, and places a close button at the right edge, centred vertically. A
     * zero width or height makes createBitmap throw, which the catch below only prints.
     */
    static void showCloseOverlay(MobWinBannerView view, View anchor)
    {
        try
        {
            view.backgroundLayer = new RelativeLayout(anchor.getContext());
            RelativeLayout.LayoutParams layerParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            int width = anchor.getWidth();
            int height = anchor.getHeight();
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas();
            canvas.setBitmap(bitmap);
            Paint paint = new Paint();
            paint.setColor(Color.BLACK);
            paint.setAlpha(128);
            canvas.drawRect(new Rect(0, 0, width, height), paint);
            view.backgroundLayer.setBackgroundDrawable(new BitmapDrawable(bitmap));
            view.addView(view.backgroundLayer, layerParams);
            RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            buttonParams.addRule(RelativeLayout.CENTER_VERTICAL);
            buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            view.closeButton = new CloseButton(anchor.getContext());
            view.closeButton.setImages(ResourceManager.getInstance().getBitmap("button.png", 1), ResourceManager.getInstance().getBitmap("button_pressed.png", 1));
            view.closeButton.setOnClickListener(new CloseClickListener(view));
            view.addView(view.closeButton, buttonParams);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Shows an error text in the banner area over a background the size of the values from
     * MobWinUtils.getScreenWidth and getScreenHeight; it reuses titleViewId, so it replaces
     * neither the layout nor other views already added.
     */
    private void showMessage(String message)
    {
        setBackgroundDrawable(new BitmapDrawable(ImageUtils.createBackground(MobWinUtils.getScreenWidth(getContext()), MobWinUtils.getScreenHeight(getContext()), this.adStyle.backgroundColor, this.adStyle.alpha)));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        layoutParams.topMargin = MobWinUtils.dpToPx(4, getContext());
        layoutParams.leftMargin = MobWinUtils.dpToPx(24, getContext());
        TextView textView = new TextView(getContext());
        textView.setText(message);
        textView.setTextColor(Color.WHITE);
        textView.setSelected(true);
        textView.setId(this.titleViewId);
        addView(textView, layoutParams);
    }

    /**
     * Handles a failed load: stores the code, schedules the next load, measures the load time,
     * sends a play report with the current ad ID or 0, then resets the timing fields for the next
     * cycle and tells the listener. The report request is issued before the fields are reset, so
     * it is made while failureCode and the times still hold this failure.
     */
    final void reportFailure(int errorCode)
    {
        this.statsRecord.failureCode = errorCode;
        // Scheduling comes first so a failed load is retried after refreshInterval even if the
        // report call fails.
        scheduleNextLoad();
        recordLoadTime();
        this.statsRecord.reportTime = currentTimeString();
        if ((this.adResult != null) && (this.adResult.adInfo != null))
        {
            this.adLoader.requestReportPlayInfo(getContext(), "http://ads.example/", this.statsRecord, this.adResult.adInfo.adId, this.adRequestInfo, this.adHandler);
        }
        else
        {
            this.adLoader.requestReportPlayInfo(getContext(), "http://ads.example/", this.statsRecord, 0, this.adRequestInfo, this.adHandler);
        }
        Logger.error("AdDebug", "获取AD失败上报");
        if ((this.adResult != null) && (this.adResult.adInfo != null))
        {
            this.statsRecord.adId = this.adResult.adInfo.adId;
        }
        else
        {
            this.statsRecord.adId = 0;
        }
        this.statsRecord.beginTime = System.currentTimeMillis();
        this.statsRecord.endTime = System.currentTimeMillis();
        this.statsRecord.playDuration = 0L;
        this.statsRecord.loadDuration = 0;
        this.statsRecord.failureCode = 0;
        this.statsRecord.reportTime = "";
        if ((this.listener != null) && (this.listener.getListener() != null)) {
            this.listener.getListener().onReceiveFailed(errorCode);
        }
    }

    static void handleRequestError(MobWinBannerView view, int code)
    {
        // Any code other than HttpTask.ERROR_NETWORK reports code 1, and so does a code inside the
        // range 520193..520224; ERROR_NETWORK outside that range reports 13.
        if (code >= 520193 && code <= 520224 || code != HttpTask.ERROR_NETWORK)
        {
            view.reportFailure(1);
        }
        else
        {
            view.reportFailure(13);
        }
    }

    /**
     * Location bytes are returned only while location permission is available; otherwise null.
     */
    public static byte[] getLbsData()
    {
        return !noLocationPermission ? lbsData : null;
    }

    public static String getAppId()
    {
        return appId;
    }

    public static String getAppChannel()
    {
        return appChannel;
    }

    public static boolean isSdkTestMode()
    {
        return sdkTestMode;
    }

    public static String getSdkVersion()
    {
        // The SDK version is a fixed string.
        return "1.3";
    }

    static void mark()
    {
        marked = true;
    }

    /**
     * Copies the laid-out width and height into the request info, then walks up the ancestors up
     * to the root view; the first one that is INVISIBLE or GONE marks the request as invisible and
     * stops the walk. This view's own visibility is not checked.
     */
    final void updateSize()
    {
        this.adRequestInfo.setHeight(getHeight());
        this.adRequestInfo.setWidth(getWidth());
        Logger.verbose("BANNER_WIDTH", String.valueOf(this.adRequestInfo.getWidth()));
        Logger.verbose("BANNER_HEIGHT", String.valueOf(this.adRequestInfo.getHeight()));
        if (this.backgroundLayer != null)
        {
            Logger.verbose("BUTTON_WIDTH", String.valueOf(this.backgroundLayer.getWidth()));
            Logger.verbose("BUTTON_HEIGHT", String.valueOf(this.backgroundLayer.getHeight()));
        }
        // Each parent is cast to ViewGroup; a parent of another type would throw
        // ClassCastException.
        ViewGroup parent = (ViewGroup) getParent();
        View rootView = getRootView();
        for (; parent != null && parent != rootView; parent = (ViewGroup) parent.getParent())
        {
            if ((parent.getVisibility() == View.INVISIBLE) || (parent.getVisibility() == View.GONE))
            {
                this.adRequestInfo.markInvisible();
                Logger.verbose("parent_visible", parent + " parent is no visible view");
                break;
            }
            Logger.verbose("parent_visible", parent + " parent is visible view");
        }
    }

    static void registerWithActivity(MobWinBannerView view)
    {
        // Casts the context to Activity, so this only works for a view created with an Activity
        // context.
        ResourceManager.attach((Activity) view.getContext(), view.adHandler);
    }

    final void loadAd()
    {
        // Before each new load, a report that failed last time is sent again from the saved stats,
        // and the flag is cleared first so it is retried only once per failure.
        Logger.verbose("AdModel", "" + this.adLoader);
        SharedPreferences preferences = getContext().getSharedPreferences("mobwin", Context.MODE_PRIVATE);
        if (preferences.getBoolean("REPORTADPLAYDATAFAILED", false))
        {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("REPORTADPLAYDATAFAILED", false);
            editor.commit();
            this.statsRecord = AdPlayData.load(getContext());
            this.adLoader.requestReportPlayInfo(getContext(), "http://ads.example/", this.statsRecord, 0, this.adRequestInfo, this.adHandler);
            Logger.error("AdDebug", "因为上次发送失败上报");
        }
        // Truncated to int; recordLoadTime subtracts another truncated value, and int subtraction
        // still gives the right elapsed time for spans below about 24 days.
        this.requestStartTime = (int) System.currentTimeMillis();
        Logger.verbose("AdDebug", "当前beginGetAdTime" + this.requestStartTime);
        // Only load mode 2 sends an ad request; in any other mode loadAd only handles the failed
        // report and the start time.
        if (adConfig.getLoadMode() == 2) {
            this.adLoader.requestAd(getContext(), "http://ads.example/", this.adRequestInfo, settingVersions, this.adHandler);
        }
    }

    final void addLogo()
    {
        // The logo sits at the bottom right, added after the text views so it is drawn on top of
        // them.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ImageView imageView = new ImageView(getContext());
        imageView.setImageBitmap(ResourceManager.getInstance().getBitmap("mobwinLogo.png", 1));
        addView(imageView, layoutParams);
    }

    /**
     * Synchronized with other synchronized methods of this view; the lbsService calls run only
     * when a service exists and location is allowed, and the field is then set to null so they
     * cannot run twice.
     */
    private synchronized void releaseLbs()
    {
        try
        {
            ResourceManager.releaseResources();
            if ((this.lbsService != null) && (!noLocationPermission))
            {
                this.lbsService.b();
                this.lbsService.d();
                Logger.verbose("AdDebugLBS", "qLbsService release.");
                this.lbsService = null;
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Rebuilds the banner's child views for the current ad's type: 0 is a text banner with title
     * and switching text, 1 a full image or animated GIF, 2 an icon with switching text. After
     * layout it checks the measured size against the minimum ratio and replaces the ad with an
     * error message if it is too small. Any exception is only printed, which also covers a null
     * adResult.
     */
    static void buildAdViews(MobWinBannerView view)
    {
        try
        {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
            // The view is resized to the values MobWinUtils gives for screen width and height
            // before the children are added; getLayoutParams must already be RelativeLayout params
            // or the cast throws.
            layoutParams.width = MobWinUtils.getScreenWidth(view.getContext());
            layoutParams.height = MobWinUtils.getScreenHeight(view.getContext());
            view.setLayoutParams(layoutParams);
            view.removeAllViews();
            view.textIndex = 0;
            switch (view.adResult.adInfo.type)
            {
                case 0:
                {
                    // The text layout starts the switcher at text index 1, because the first text
                    // is already shown in the title view.
                    view.textIndex = 1;
                    view.setBackgroundDrawable(new BitmapDrawable(ImageUtils.createBackground(MobWinUtils.getScreenWidth(view.getContext()),
                            MobWinUtils.getScreenHeight(view.getContext()), view.adStyle.backgroundColor, view.adStyle.alpha)));
                    view.setOnTouchListener(view.bannerTouchListener);
                    view.setOnClickListener(view.bannerClickListener);
                    RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    ImageView frameView = new ImageView(view.getContext());
                    frameView.setImageBitmap(ResourceManager.getInstance().getBitmap("banner_frame.png", 1));
                    frameView.setScaleType(ImageView.ScaleType.FIT_XY);
                    view.addView(frameView, frameParams);
                    RelativeLayout.LayoutParams badgeParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    badgeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    badgeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    ImageView badgeView = new ImageView(view.getContext());
                    if (view.adResult != null)
                    {
                        badgeView.setImageBitmap(view.adResult.badgeBitmap);
                    }
                    badgeView.setId(view.badgeViewId);
                    view.addView(badgeView, badgeParams);
                    RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    // The title keeps left of the badge so long titles scroll under the marquee
                    // instead of overlapping the badge.
                    titleParams.addRule(RelativeLayout.LEFT_OF, view.badgeViewId);
                    titleParams.topMargin = MobWinUtils.dpToPx(4, view.getContext());
                    titleParams.leftMargin = MobWinUtils.dpToPx(24, view.getContext());
                    TextView titleView = new TextView(view.getContext());
                    if (view.adResult.adInfo.texts != null && view.adResult.adInfo.texts.size() > 0)
                    {
                        titleView.setText(view.adResult.adInfo.texts.get(0));
                    }
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, MobWinUtils.dpToPx(36, view.getContext()));
                    titleView.setTextColor(view.adStyle.textColor);
                    titleView.setSingleLine();
                    titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    titleView.setSelected(true);
                    titleView.setId(view.titleViewId);
                    view.addView(titleView, titleParams);
                    RelativeLayout.LayoutParams switcherParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    // The switcher sits under the title and, like it, stops at the badge's left
                    // edge.
                    switcherParams.addRule(RelativeLayout.BELOW, view.titleViewId);
                    switcherParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    switcherParams.addRule(RelativeLayout.LEFT_OF, view.badgeViewId);
                    switcherParams.leftMargin = MobWinUtils.dpToPx(24, view.getContext());
                    view.textSwitcher = new TextSwitcher(view.getContext());
                    view.textSwitcher.setFactory(new TextFactory(view));
                    // The created array holds the out animation at index 0 and the in animation at
                    // index 1.
                    Animation[] animations = AdAnimations.createAnimations(view.textSwitcher, null, AnimationType.SwitchText);
                    view.textSwitcher.setInAnimation(animations[1]);
                    view.textSwitcher.setOutAnimation(animations[0]);
                    view.addView(view.textSwitcher, switcherParams);
                    view.addLogo();
                    // Text layouts start the delayed message 2; image layouts do not.
                    view.scheduleRefresh();
                    break;
                }
                case 1:
                    // A decoded image wins; otherwise the GIF frames in imageList are played, and
                    // with neither the banner stays empty.
                    if (view.adResult.imageBitmap != null)
                    {
                        view.setOnTouchListener(view.bannerTouchListener);
                        view.setOnClickListener(view.bannerClickListener);
                        ImageView imageView = new ImageView(view.getContext());
                        imageView.setImageBitmap(view.adResult.imageBitmap);
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        view.addView(imageView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                        break;
                    }
                    if (view.imageList != null)
                    {
                        view.setOnTouchListener(view.bannerTouchListener);
                        view.setOnClickListener(view.bannerClickListener);
                        GifImageView gifView = new GifImageView(view.getContext());
                        gifView.setFrames(view.imageList);
                        gifView.prepare();
                        gifView.setScaleType(ImageView.ScaleType.FIT_XY);
                        gifView.play();
                        view.addView(gifView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                    }
                    break;
                case 2:
                {
                    view.textIndex = 0;
                    view.setBackgroundDrawable(new BitmapDrawable(ImageUtils.createBackground(MobWinUtils.getScreenWidth(view.getContext()),
                            MobWinUtils.getScreenHeight(view.getContext()), view.adStyle.backgroundColor, view.adStyle.alpha)));
                    view.setOnTouchListener(view.bannerTouchListener);
                    view.setOnClickListener(view.bannerClickListener);
                    RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    ImageView frameView = new ImageView(view.getContext());
                    frameView.setImageBitmap(ResourceManager.getInstance().getBitmap("banner_frame.png", 1));
                    frameView.setScaleType(ImageView.ScaleType.FIT_XY);
                    view.addView(frameView, frameParams);
                    // The icon image is 80 dp, drawn into a bitmap 2 px wider and 3 px taller, and
                    // its view is 82 by 83 dp so the extra space frames the image.
                    int iconSize = MobWinUtils.dpToPx(80, view.getContext());
                    int iconFrameWidth = MobWinUtils.dpToPx(82, view.getContext());
                    int iconFrameHeight = MobWinUtils.dpToPx(83, view.getContext());
                    RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(iconFrameWidth, iconFrameHeight);
                    iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    iconParams.leftMargin = MobWinUtils.dpToPx(12, view.getContext());
                    iconParams.rightMargin = MobWinUtils.dpToPx(12, view.getContext());
                    ImageView iconView = new ImageView(view.getContext());
                    Bitmap adBitmap = view.adResult.imageBitmap;
                    Bitmap iconBitmap = Bitmap.createBitmap(iconSize + 2, iconSize + 3, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas();
                    canvas.setBitmap(iconBitmap);
                    // With no image, the icon stays a transparent bitmap of the same size.
                    if (adBitmap != null)
                    {
                        // scale the ad image to the icon size and clip it to rounded corners
                        Canvas scaledCanvas = new Canvas();
                        Bitmap scaledBitmap = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
                        scaledCanvas.setBitmap(scaledBitmap);
                        scaledCanvas.drawBitmap(adBitmap, new Rect(0, 0, adBitmap.getWidth(), adBitmap.getHeight()),
                                new Rect(0, 0, iconSize, iconSize), null);
                        Bitmap roundedBitmap = Bitmap.createBitmap(scaledBitmap.getWidth(), scaledBitmap.getHeight(),
                                Bitmap.Config.ARGB_8888);
                        Canvas roundedCanvas = new Canvas(roundedBitmap);
                        Paint paint = new Paint();
                        Rect rect = new Rect(0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight());
                        RectF rectF = new RectF(rect);
                        paint.setAntiAlias(true);
                        // The canvas is cleared to transparent, then a rounded rectangle with 9 px
                        // corners is drawn as a mask; SRC_IN then keeps the scaled image's pixels
                        // only where the mask was drawn.
                        roundedCanvas.drawARGB(0, 0, 0, 0);
                        paint.setColor(-12434878);
                        roundedCanvas.drawRoundRect(rectF, 9.0F, 9.0F, paint);
                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                        roundedCanvas.drawBitmap(scaledBitmap, rect, rect, paint);
                        // The rounded image is placed from (1,1) to (iconSize,iconSize), one pixel
                        // smaller than itself: with an iconSize of 160 it fills 159 by 159 inside
                        // the 162 by 163 bitmap.
                        canvas.drawBitmap(roundedBitmap, new Rect(0, 0, roundedBitmap.getWidth(), roundedBitmap.getHeight()),
                                new Rect(1, 1, iconSize, iconSize), null);
                        // The two temporary bitmaps are recycled once their pixels are copied into
                        // iconBitmap.
                        roundedBitmap.recycle();
                        scaledBitmap.recycle();
                    }
                    iconView.setImageDrawable(new BitmapDrawable(iconBitmap));
                    iconView.setScaleType(ImageView.ScaleType.FIT_XY);
                    iconView.setId(view.iconViewId);
                    view.addView(iconView, iconParams);
                    RelativeLayout.LayoutParams badgeParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    badgeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    badgeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    ImageView badgeView = new ImageView(view.getContext());
                    if (view.adResult != null)
                    {
                        badgeView.setImageBitmap(view.adResult.badgeBitmap);
                    }
                    badgeView.setId(view.badgeViewId);
                    view.addView(badgeView, badgeParams);
                    RelativeLayout.LayoutParams switcherParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    switcherParams.addRule(RelativeLayout.RIGHT_OF, view.iconViewId);
                    switcherParams.addRule(RelativeLayout.LEFT_OF, view.badgeViewId);
                    switcherParams.topMargin = MobWinUtils.dpToPx(18, view.getContext());
                    view.textSwitcher = new TextSwitcher(view.getContext());
                    view.textSwitcher.setFactory(new IconTextFactory(view));
                    Animation[] animations = AdAnimations.createAnimations(view.textSwitcher, null, AnimationType.SwitchText);
                    view.textSwitcher.setInAnimation(animations[1]);
                    view.textSwitcher.setOutAnimation(animations[0]);
                    view.addView(view.textSwitcher, switcherParams);
                    view.addLogo();
                    view.scheduleRefresh();
                    break;
                }
                default:
                    break;
            }
            // Listeners are set again after the switch so every type, including the empty default,
            // reacts to touches and clicks.
            view.setOnTouchListener(view.bannerTouchListener);
            view.setOnClickListener(view.bannerClickListener);
            view.updateSize();
            // Width is checked first, then height, and a size of 0 or less skips the check; with a
            // ratio of 0.8 and a 480 px screen width, a banner narrower than 384 px is rejected,
            // timers are cancelled and the ad is replaced by the error message.
            if (view.adRequestInfo.getWidth() > 0 && view.adRequestInfo.getWidth() < MobWinUtils.getScreenWidth(view.getContext()) * adConfig.getMinSizeRatio())
            {
                sizeInvalid = true;
                view.cancelTimers();
                view.removeAllViews();
                view.setOnClickListener(null);
                view.setOnTouchListener(null);
                view.showMessage("AdWidth不能小于规定尺寸的80%，请重新设置");
            }
            else if (view.adRequestInfo.getHeight() > 0 && view.adRequestInfo.getHeight() < MobWinUtils.getScreenHeight(view.getContext()) * adConfig.getMinSizeRatio())
            {
                sizeInvalid = true;
                view.cancelTimers();
                view.removeAllViews();
                view.setOnClickListener(null);
                view.setOnTouchListener(null);
                view.showMessage("AdHeight不能小于规定尺寸的80%，请重新设置");
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Starts showing the current ad: listeners are removed during the change, the view is resized,
     * and the in step runs at once when there are no children yet or after the out animation ends
     * otherwise. The listener hears onReceiveAd as soon as the change starts, not when the ad is
     * visible.
     */
    final synchronized void showAd()
    {
        setOnClickListener(null);
        setOnTouchListener(null);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        layoutParams.width = MobWinUtils.getScreenWidth(getContext());
        layoutParams.height = MobWinUtils.getScreenHeight(getContext());
        setLayoutParams(layoutParams);

        EndActionListener endActionListener = new EndActionListener(this);
        Animation[] animations = AdAnimations.createAnimations(this, endActionListener, AnimationType.SwitchAd);
        ShowAdRunnable showAdRunnable = new ShowAdRunnable(this, animations[1]);
        // The out animation's end listener is given the same runnable that is posted directly when
        // the view is empty, so both paths lead to the same in step.
        endActionListener.endAction = showAdRunnable;
        if (getChildCount() == 0) {
            post(showAdRunnable);
        } else {
            startAnimation(animations[0]);
        }
        if ((this.listener != null) && (this.listener.getListener() != null)) {
            this.listener.getListener().onReceiveAd();
        }
    }

    /**
     * Recycles every bitmap in imageCache and drops the list; an exception on one entry is printed
     * and leaves the remaining entries and the list in place.
     */
    final void recycleBitmaps()
    {
        try
        {
            if (this.imageCache != null)
            {
                for (int index = 0; index < this.imageCache.size(); index++)
                {
                    CachedBitmap cachedBitmap = (CachedBitmap) this.imageCache.get(index);
                    cachedBitmap.bitmap.recycle();
                    cachedBitmap.bitmap = null;
                }
                this.imageCache.clear();
                this.imageCache = null;
                return;
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    private void recordLoadTime()
    {
        // Only the first call after a request measures load time; it then clears the start time,
        // so later calls in the same cycle keep the first value.
        if ((this.statsRecord.loadDuration == 0) && (this.requestStartTime != 0))
        {
            this.statsRecord.loadDuration = ((int) System.currentTimeMillis() - this.requestStartTime);
            Logger.verbose("AdDebug", "拉取广告时间" + this.statsRecord.loadDuration);
            this.requestStartTime = 0;
        }
    }

    static void notifyAdClick(MobWinBannerView view)
    {
        // Passes the click to the app listener only when both the wrapper and its inner listener
        // exist.
        if ((view.listener != null) && (view.listener.getListener() != null))
        {
            view.listener.getListener().onAdClick();
        }
    }

    /**
     * Adds the time since beginTime to playDuration when there is a begin time and an ad ID;
     * beginTime and endTime are then cleared, so a second call adds nothing until a new begin time
     * is set. It also records a still-pending load time.
     */
    final void recordPlayTime()
    {
        long elapsed;
        if ((this.statsRecord.beginTime == 0L) || (this.statsRecord.adId == 0))
        {
            elapsed = 0L;
        }
        else
        {
            this.statsRecord.endTime = System.currentTimeMillis();
            elapsed = this.statsRecord.endTime - this.statsRecord.beginTime;
            this.statsRecord.beginTime = 0L;
            this.statsRecord.endTime = 0L;
        }
        this.statsRecord.playDuration = (elapsed + this.statsRecord.playDuration);
        recordLoadTime();
    }

    static String currentTimeString()
    {
        // Formats the current time as year, month and day with hour, minute and second, for the
        // reportTime field.
        return new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss").format(new Date(System.currentTimeMillis()));
    }

    /**
     * Removes the close button and dark layer made by showCloseOverlay; either may be null if the
     * overlay was never shown.
     */
    static void removeCloseOverlay(MobWinBannerView view)
    {
        if (view.closeButton != null)
        {
            view.removeView(view.closeButton);
        }
        if (view.backgroundLayer != null)
        {
            view.removeView(view.backgroundLayer);
        }
    }

    final void scheduleRefresh()
    {
        // Message 2 arrives after refreshDelay milliseconds; the handler decides what it does.
        this.timerHandler.sendEmptyMessageDelayed(2, refreshDelay);
    }

    final void cancelTimers()
    {
        // Removes both pending timer messages, the one from scheduleRefresh and the one from
        // scheduleNextLoad.
        this.timerHandler.removeMessages(2);
        this.timerHandler.removeMessages(1);
    }

    /**
     * Reports the current ad's play statistics after adding the latest play time, remembers the ad
     * ID and marks the result as reported, then restarts the timing for the next cycle. Without a
     * current ad no report is sent, but the timing is still reset.
     */
    static void reportAdPlay(MobWinBannerView view)
    {
        try
        {
            view.recordPlayTime();
            view.statsRecord.reportTime = currentTimeString();
            if ((view.adResult != null) && (view.adResult.adInfo != null))
            {
                Logger.error("SEND_AD_PLAY", "正常上报了哈");
                view.adLoader.requestReportPlayInfo(view.getContext(), "http://ads.example/", view.statsRecord, view.adResult.adInfo.adId, view.adRequestInfo, view.adHandler);
                view.statsRecord.adId = view.adResult.adInfo.adId;
                view.adResult.reported = true;
            }
            view.statsRecord.beginTime = System.currentTimeMillis();
            view.statsRecord.endTime = System.currentTimeMillis();
            view.statsRecord.playDuration = 0L;
            view.statsRecord.loadDuration = 0;
            view.statsRecord.reportTime = "";
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    final void scheduleNextLoad()
    {
        // An interval of 0 means no automatic next load after a failure.
        if (refreshInterval != 0)
        {
            this.timerHandler.sendEmptyMessageDelayed(1, refreshInterval);
        }
    }

    private void flushStats()
    {
        // Does nothing before the first ad result exists; otherwise it adds the play time, saves
        // the stats and stops both timers.
        if (this.adResult != null)
        {
            recordPlayTime();
            AdPlayData.save(getContext(), this.statsRecord);
            cancelTimers();
        }
    }

    /**
     * 根据url下载APK到SD卡
     */
    public final File downloadApk(Context context, String url, int nID) throws IOException
    {
        // Downloads the file with an ongoing notification that shows progress, and when the byte
        // count reaches the reported content length it starts the package installer and listens
        // for the install through installHandler. Returns null without any request when external
        // storage is not mounted.
        Notification notification = new Notification(android.R.drawable.stat_sys_download,
                "正在下载", System.currentTimeMillis());
        notification.flags = Notification.FLAG_ONGOING_EVENT;

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            URL mUrl = new URL(url);
            HttpURLConnection http = (HttpURLConnection) mUrl.openConnection();
            http.setConnectTimeout(5 * 1000);
            // The name runs from after the last slash to just past the last "apk": for
            // .../d/game.apk it is game.apk; when the URL has no "apk" the end index falls back to
            // the start, the name is empty and a random UUID name is used instead.
            String fileName = url.substring(url.lastIndexOf('/') + 1, Math.max(url.lastIndexOf('/') + 1, url.lastIndexOf("apk") + 3));
            if (fileName == null || "".equals(fileName.trim())) {
                fileName = UUID.randomUUID() + ".apk";
            }
            long fileSize = http.getContentLength();
            InputStream is = http.getInputStream();
            File resultFile = new File(StoragePaths.getDirectory(context, "/Tencent/MobWIN/"), fileName);
            FileOutputStream fos = new FileOutputStream(resultFile);
            BufferedInputStream bis = new BufferedInputStream(is);
            byte[] buffer = new byte[1024];

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            PendingIntent pIntent = null;
            // Intent for the completion notification: opens the saved file with the package
            // installer type.
            Intent i = new Intent();
            i
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            i.setAction(Intent.ACTION_VIEW);
            i.setDataAndType(Uri.fromFile(resultFile),
                    "application/vnd.android.package-archive");
            pIntent = PendingIntent.getActivity(
                    context, 0, i,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            Intent mIntent;
            PendingIntent mPendingIntent;
            // While downloading, tapping the notification opens the browser activity rather than
            // the file.
            mIntent = new Intent(context.getApplicationContext(),
                    MobinWINBrowserActivity.class);
            mPendingIntent = PendingIntent.getActivity(
                    context.getApplicationContext(), 0, mIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            long curSize = 0;
            int lastProgress = 0;
            int len = 0;
            try {
                while ((len = bis.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                    curSize += len;
                    // The notification is updated on the first chunk and then about every 10
                    // percent: with a 1000 byte file read 100 bytes at a time, updates go out at
                    // 10%, 20% and so on, each raising lastProgress by 10.
                    if (lastProgress == 0 || (int) (curSize * 100 / fileSize) - 10 >= lastProgress) {
                        lastProgress = lastProgress + 10;

                        notification.setLatestEventInfo(context
                                        .getApplicationContext(), fileName,
                                "正在下载    " + curSize * 100 / fileSize + "%",
                                mPendingIntent);
                        notificationManager.notify(nID, notification);
                    }
                    // Install starts only when the bytes read equal the reported content length;
                    // if the length is unknown the loop ends without this step.
                    if (curSize == fileSize) {
                        notification
                                .setLatestEventInfo(context.getApplicationContext(),
                                        fileName, "下载完成", pIntent);
                        notificationManager.notify(nID, notification);
                        try {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setDataAndType(Uri.fromFile(resultFile),
                                    "application/vnd.android.package-archive");
                            getContext().getApplicationContext().startActivity(intent);

                            NotificationManager nfm = (NotificationManager) this
                                    .getContext().getSystemService(
                                            Context.NOTIFICATION_SERVICE);
                            nfm.cancel(nID);
                            String saveFilePath = Uri.fromFile(resultFile).getPath();
                            ApkInstalReceiver apkinstal = new ApkInstalReceiver();
                            apkinstal.listenForInstall(this.getContext(), installHandler,
                                    saveFilePath);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } finally {
                // Streams and the connection are closed even if reading or writing throws, and the
                // exception then goes to the caller.
                fos.close();
                bis.close();
                is.close();
                http.disconnect();
            }
            return resultFile;
        }
        return null;
    }

    /**
     * Callback from the location service: flag 1 stores the new location bytes and writes them to
     * location.txt in the cache directory, 0 logs that hardware location failed, and any other
     * value is logged as a start error code. It does nothing when location is off or the service
     * is already released.
     */
    @Override
    public final void a(int flag) {
        if ((!noLocationPermission) && (this.lbsService != null))
        {
            if (flag == 1)
            {
                this.lbsService.e();
                this.lbsService.f();
                lbsData = this.lbsService.c();
                // Empty or null data is not written, so the previous location file stays in place.
                if ((lbsData != null) && (lbsData.length > 0))
                {
                    Context context = getContext();
                    byte[] data = lbsData;
                    try
                    {
                        String dirPath = StoragePaths.getDirectory(context, "/Tencent/MobWIN/");
                        Logger.verbose("OperateCard:", "saveAdBitmap 1:save bitmap:" + dirPath + "location.txt");
                        File dir = new File(dirPath);
                        try
                        {
                            if (!dir.exists())
                            {
                                dir.mkdirs();
                            }
                            File locationFile = new File(dirPath, "location.txt");
                            // Any existing file is deleted and recreated so the new bytes replace
                            // the old ones instead of being added after them.
                            if (locationFile.exists())
                            {
                                locationFile.delete();
                            }
                            locationFile.createNewFile();
                            FileOutputStream stream = new FileOutputStream(locationFile);
                            stream.write(data);
                            stream.flush();
                            stream.close();
                        }
                        catch (Exception exception)
                        {
                            exception.printStackTrace();
                        }
                    }
                    catch (Exception exception)
                    {
                        exception.printStackTrace();
                    }
                }
                Logger.error("AdModel", "获取位置信息成功.");
            }
            else if (flag == 0)
            {
                Logger.error("AdModel", "获取硬件位置信息失败.");
            }
            else
            {
                Logger.error("AdModel", "LBS启动失败,错误码=" + flag);
            }
        }
    }

    protected final void startApkDownload(int notificationId, String url)
    {
        // Runs the download on a new thread so the network and file work stays off the UI thread.
        new ApkDownloadThread(this, url, notificationId).start();
    }

    /**
     * Applies the current config: test mode, refresh interval and style colours, each from the
     * server when it does not use the default and from the SDK defaults otherwise. When the load
     * mode is not 2, stats are flushed and timers stopped.
     */
    public final void refreshConfig()
    {
        if (!adConfig.getSdkTestSetting().useDefault)
        {
            // Test mode is on exactly when the server value is 0.
            sdkTestMode = adConfig.getSdkTestSetting().value == 0;
        }
        else
        {
            sdkTestMode = false;
        }
        if (!adConfig.getIntervalSetting().useDefault)
        {
            // The server sends seconds: a value of 30 gives a 30000 ms interval.
            refreshInterval = (adConfig.getIntervalSetting().value * 1000);
            Logger.error("INTERVAL", "interval=" + refreshInterval);
        }
        else
        {
            refreshInterval = sdkInterval;
            Logger.error("INTERVAL", "interval=sdkInterval=" + refreshInterval);
        }
        if (!adConfig.isDefaultStyle())
        {
            this.adStyle.alpha = adConfig.getAlpha();
            this.adStyle.backgroundColor = adConfig.getBackgroundColor();
            this.adStyle.frameColor = adConfig.getFrameColor();
            this.adStyle.textColor = adConfig.getTextColor();
        }
        else
        {
            this.adStyle.alpha = AdSettings.defaultAlpha;
            this.adStyle.backgroundColor = AdSettings.defaultBackgroundColor;
            this.adStyle.frameColor = AdSettings.defaultFrameColor;
            this.adStyle.textColor = AdSettings.defaultTextColor;
        }
        // Load modes other than 2 do not request ads, so the running cycle is closed out here.
        if (adConfig.getLoadMode() != 2)
        {
            flushStats();
        }
    }

    /**
     * Saves the stats with the end time, unregisters both observers, stops the timers, recycles
     * the image bitmap and the GIF frames, drops the listener and loader, and releases the
     * location service. Nothing is done except the super call when the config was invalid, since
     * these fields were never set up then.
     */
    @Override
    protected final void onDetachedFromWindow()
    {
        this.detached = true;
        if (configValid)
        {
            this.statsRecord.endTime = System.currentTimeMillis();
            AdPlayData.save(getContext(), this.statsRecord);
            // Clearing the shared context makes the next view, even in the same context, send the
            // launch request again as a first view.
            AdSession.context = null;
            Logger.verbose("TEST", "admodel destroy");
            getContext().getContentResolver().unregisterContentObserver(this.settingsObserver);
            getContext().getContentResolver().unregisterContentObserver(this.locationObserver);
            cancelTimers();
            removeAllViews();
            if ((this.adResult != null) && (this.adResult.imageBitmap != null))
            {
                this.adResult.imageBitmap.recycle();
                this.adResult.imageBitmap = null;
            }
            AdSession.context = null;
            AdRequestManager.initTemplates();
            try
            {
                if (this.imageList != null)
                {
                    for (int index = 0; index < this.imageList.size(); index++)
                    {
                        CachedBitmap cachedBitmap = (CachedBitmap) this.imageList.get(index);
                        cachedBitmap.bitmap.recycle();
                        cachedBitmap.bitmap = null;
                    }
                    this.imageList.clear();
                    this.imageList = null;
                }
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
            }
            recycleBitmaps();
            // The listener and loader are dropped, so calls made after detach that use adLoader
            // would throw NullPointerException.
            this.listener = null;
            this.adLoader = null;
            releaseLbs();
        }
        super.onDetachedFromWindow();
    }

    /**
     * When the window becomes visible in load mode 2, the saved stats are reloaded and, if they
     * belong to the current ad, its play time continues and the next load is due after the rest of
     * the interval. When it is hidden, the stats are flushed. The super call runs only when the
     * config is valid.
     */
    @Override
    protected final void onWindowVisibilityChanged(int visibility)
    {
        if (configValid)
        {
            Logger.verbose("TEST", "admonWindowVisibilityChanged" + visibility);
            super.onWindowVisibilityChanged(visibility);
            if (visibility == View.VISIBLE)
            {
                if ((adConfig.getLoadMode() == 2) && (this.adResult != null))
                {
                    long playedTime = 0L;
                    this.statsRecord = AdPlayData.load(getContext());
                    // Earlier play time counts only for the same ad ID; for another ad the full
                    // interval is used.
                    if ((this.adResult.adInfo != null) && (this.adResult.adInfo.adId == this.statsRecord.adId))
                    {
                        playedTime = this.statsRecord.playDuration;
                        this.statsRecord.beginTime = System.currentTimeMillis();
                    }
                    cancelTimers();
                    // The next load waits for what is left of the interval: with 20000 ms and 8000
                    // ms already played it comes after 12000 ms, and message 2 is sent again after
                    // refreshDelay.
                    this.timerHandler.sendEmptyMessageDelayed(1, refreshInterval - playedTime);
                    this.timerHandler.sendEmptyMessageDelayed(2, refreshDelay);
                }
            }
            else
            {
                flushStats();
            }
        }
    }
}
