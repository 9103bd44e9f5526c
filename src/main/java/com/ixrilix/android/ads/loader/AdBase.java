/*
 * Holds the state shared by an ad loader's two worker threads: the ad loop and the click-tracking
 * loop, which subclasses implement in runAdLoop and runTrackQueue. parseAd fills a set of
 * StringBuffers from the adserver's XML through a tag-to-buffer map built in the constructor. When
 * the server gives no stream, it falls back to the last cached response. Workers pass results to
 * the main thread through sendMessage, which posts to a main-looper Handler whose callback is this
 * object. start builds request params and then launches both threads; stop sets the flags the
 * loops read.
 */
package com.ixrilix.android.ads.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Xml;

import com.ixrilix.android.ads.AdActionHelper;
import com.ixrilix.android.ads.AdEventListener;
import com.ixrilix.android.ads.AdModel;
import com.ixrilix.android.ads.AdState;
import com.ixrilix.android.ads.TrackState;
import com.ixrilix.android.ads.Utils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.util.HashMap;
import java.util.LinkedList;

import org.xmlpull.v1.XmlPullParser;

/**
 * 广告加载器的基类：保存adserver应答中的广告信息、状态以及跟踪列表，
 * 运行广告循环{@link AdLoopTask}与跟踪循环{@link TrackTask}，并在主线程中处理它们发出的消息。
 */
public abstract class AdBase implements Handler.Callback {
    private static final String AD_SERVER_URL = "http://ads.example/ixrilix/ad";
    private static final String BACKUP_AD_SERVER_URL = "http://ads.example/ixrilix/backup/ad";

    /**
     * Volatile so a state written on one thread is seen by the others without locking.
     */
    protected volatile AdState adState = AdState.EReceiveAd;
    protected volatile TrackState trackState = TrackState.EIdle;
    /**
     * 为true时两个循环结束
     */
    public volatile boolean stopped = false;
    protected boolean displayed = false;
    protected boolean refreshed = false;

    // adserver应答中的广告信息
    protected volatile AdModel adModel = AdModel.EAdNONE;
    /**
     * Every parseAd call empties each buffer and refills it from the tag paired with it in the
     * constructor.
     */
    protected final StringBuffer txtContent = new StringBuffer();
    protected final StringBuffer bannerImgUrl = new StringBuffer();
    protected final StringBuffer refreshIntervalText = new StringBuffer();
    protected final StringBuffer landingUrl = new StringBuffer();
    protected final StringBuffer trackBaseUrl = new StringBuffer();
    protected final StringBuffer thdImpUrlText = new StringBuffer();
    protected final StringBuffer thdClkTrackUrlText = new StringBuffer();
    protected final StringBuffer btnThdClkUrlText = new StringBuffer();
    protected final StringBuffer touchAction = new StringBuffer();
    /**
     * The rectangle values are kept as the raw trimmed text of the left, top, width and height
     * tags.
     */
    protected final StringBuffer rectLeftPct = new StringBuffer();
    protected final StringBuffer rectTopPct = new StringBuffer();
    protected final StringBuffer rectWidthPct = new StringBuffer();
    protected final StringBuffer rectHeightPct = new StringBuffer();
    protected final StringBuffer downloadUrl = new StringBuffer();
    protected final StringBuffer smsNumber = new StringBuffer();
    protected final StringBuffer smsBody = new StringBuffer();
    protected final StringBuffer callNumber = new StringBuffer();

    // 待发送的第三方跟踪url
    protected final LinkedList thdImpUrls = new LinkedList();
    protected final LinkedList thdClkUrls = new LinkedList();
    protected final LinkedList btnThdClkUrls = new LinkedList();

    protected final Context context;
    protected final Handler handler;
    public AdEventListener listener;
    /**
     * Package-private so AdHost can share this same HttpHelper.
     */
    final Logger logger = new Logger();
    final HttpHelper httpHelper = new HttpHelper();
    protected final StringBuffer requestParams = new StringBuffer();

    /**
     * 应答XML的标签名与保存其内容的字段
     */
    private final HashMap fields = new HashMap();
    private AdLoopTask adLoopTask;
    private TrackTask trackTask;

    protected AdBase(Context context) {
        this.context = context;
        // Bound to the main looper whatever thread constructs this object, so messages reach this
        // object's callback on the UI thread.
        handler = new Handler(Looper.getMainLooper(), this);
        // Sets the context of the shared action helper, so the most recently built loader's
        // context is the one used.
        AdActionHelper.getInstance().context = context;
        // buffers and tags are parallel arrays: index i pairs tag i with buffer i, for example
        // "smsto" with smsNumber. Both arrays must change together.
        StringBuffer[] buffers = {txtContent, bannerImgUrl, refreshIntervalText, landingUrl, trackBaseUrl,
                thdImpUrlText, thdClkTrackUrlText, btnThdClkUrlText, touchAction, rectLeftPct, rectTopPct,
                rectWidthPct, rectHeightPct, downloadUrl, smsNumber, smsBody, callNumber};
        String[] tags = {"txt", "img", "refresh", "landing", "track", "thdimp", "thdclk", "btnthdclk",
                "action", "left", "top", "width", "height", "download", "smsto", "smsbody", "tel"};
        for (int i = 0; i < tags.length; ++i) {
            fields.put(tags[i], buffers[i]);
        }
    }

    /**
     * 启动广告循环与跟踪循环
     */
    public final void start() {
        // Runs on the caller's thread before either loop exists.
        buildRequestParams();
        adLoopTask = new AdLoopTask();
        trackTask = new TrackTask();
        adLoopTask.start();
        trackTask.start();
    }

    /**
     * 停止两个循环
     */
    public final void stop() {
        // Set first, so a loop woken by the interrupt below already sees it.
        stopped = true;
        // Null means start was never called; both tasks are created together, so checking one
        // covers both.
        if (adLoopTask != null) {
            adLoopTask.cancelled = true;
            // The interrupt wakes the ad thread from a sleep or blocking wait; the track task only
            // gets its flag set.
            adLoopTask.interrupt();
            trackTask.cancelled = true;
        }
    }

    protected final void setAdState(AdState state) {
        adState = state;
    }

    protected final void setTrackState(TrackState state) {
        trackState = state;
    }

    protected final void sendMessage(int what, Object obj) {
        // obtainMessage takes a pooled Message, and the handler delivers it to this object's
        // callback on the main thread.
        handler.sendMessage(handler.obtainMessage(what, obj));
    }

    protected final String getAdServerUrl() {
        return AD_SERVER_URL;
    }

    protected final String getBackupAdServerUrl() {
        return BACKUP_AD_SERVER_URL;
    }

    /**
     * Appends "&time=" followed by the current local time as 14 digits.
     */
    protected final String getTrackSuffix() {
        return Utils.concat("&time=", Utils.formatDate("yyyyMMddHHmmss"));
    }

    /**
     * 解析adserver的XML应答，填入广告信息；in为null（无法连接adserver）时使用上次缓存的应答，
     * 成功解析出广告的应答被缓存。
     */
    protected final void parseAd(InputStream in) throws Exception {
        String xml;
        if (in != null) {
            // The whole body is read first so the same text can be both parsed and cached.
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] data = new byte[4096];
            int len;
            // With a 4096-byte buffer, read returns at least 1 until the end of the stream, where
            // it returns -1.
            while ((len = in.read(data)) > 0) {
                bos.write(data, 0, len);
            }
            // Decoded as UTF-8 whatever charset the server declares.
            xml = bos.toString("UTF-8");
        } else {
            logger.debug("adserver unreachable, use cached ad");
            // A null result is replaced by an empty string below; parse errors propagate to the
            // caller.
            xml = loadFromFile();
        }
        // Reset before parsing so a response without a matching type tag leaves EAdNONE and no
        // text from the previous ad survives.
        adModel = AdModel.EAdNONE;
        for (Object buffer : fields.values()) {
            ((StringBuffer) buffer).setLength(0);
        }
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml == null ? "" : xml));
        // Visits every start tag at any depth; nesting is not checked, so a known tag name
        // anywhere counts.
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                // A known tag that appears twice is appended to its buffer, so both texts are
                // joined without a separator.
                String tag = parser.getName();
                if ("type".equals(tag)) {
                    // nextText moves the parser to the end tag, so the loop's next() continues
                    // after this element.
                    String type = parser.nextText().trim();
                    for (AdModel model : AdModel.values()) {
                        // Case-insensitive match on "EAd" plus the type text, for example "gif"
                        // becomes EAdGIF. An unknown type leaves adModel as it was, and a later
                        // type tag overrides an earlier one.
                        if (model.name().equalsIgnoreCase("EAd" + type)) adModel = model;
                    }
                } else if (fields.containsKey(tag)) {
                    ((StringBuffer) fields.get(tag)).append(parser.nextText().trim());
                }
            }
        }
        // Only a fresh server response that yielded an ad is cached, so a fallback parse never
        // rewrites the cache and an adless reply never replaces a good one.
        if (in != null && adModel != AdModel.EAdNONE) {
            saveToFile(xml);
        }
    }

    /**
     * Writes app-private storage and replaces any existing file; a failure is only logged.
     */
    protected final void writeCacheFile(String text, String name) {
        FileOutputStream fos = null;
        try {
            fos = context.openFileOutput(name, Context.MODE_PRIVATE);
            fos.write(text.getBytes("UTF-8"));
        } catch (Exception e) {
            logger.debug(Utils.concat("Failed to write ", name, ", err = ", e.toString()));
        } finally {
            Utils.closeQuietly(fos);
        }
    }

    /**
     * Returns null when the file is missing or reading fails.
     */
    protected final String readCacheFile(String name) {
        FileInputStream fis = null;
        try {
            fis = context.openFileInput(name);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Copies one byte at a time and decodes the full bytes as UTF-8 only at the end, so
            // multibyte characters are not split.
            for (int b = fis.read(); b != -1; b = fis.read()) {
                bos.write(b);
            }
            return bos.toString("UTF-8");
        } catch (Exception e) {
            return null;
        } finally {
            Utils.closeQuietly(fis);
        }
    }

    /**
     * Runs on the AdLoopTask thread; the task is passed in so the loop can read its cancelled
     * flag.
     */
    public abstract void runAdLoop(AdLoopTask task);

    public abstract void runTrackQueue(TrackTask task);

    /**
     * parseAd calls saveToFile only after a fresh response yields an ad, and it calls loadFromFile
     * only when it is given no stream.
     */
    protected abstract void saveToFile(String xml);

    protected abstract String loadFromFile();

    protected abstract void buildRequestParams();

    /**
     * AdView.show calls this after making a material visible.
     */
    public abstract void onDisplayed();

    public abstract void onClick();

    /**
     * 广告循环线程
     */
    public final class AdLoopTask extends Thread {
        /**
         * Written by stop and read by the loop thread, hence volatile.
         */
        volatile boolean cancelled = false;

        @Override
        public void run() {
            runAdLoop(this);
        }
    }

    /**
     * 跟踪循环线程
     */
    public final class TrackTask extends Thread {
        /**
         * Written by stop and read by the tracking thread, hence volatile.
         */
        volatile boolean cancelled = false;

        @Override
        public void run() {
            runTrackQueue(this);
        }
    }
}
