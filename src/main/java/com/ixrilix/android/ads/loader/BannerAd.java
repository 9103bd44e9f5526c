/*
 * Fetches a banner ad from the ad server, loads its material (text, a JPEG or PNG bitmap, a GIF,
 * or an HTML5 URL), shows it in every attached AdView and reports impressions and clicks to
 * tracking URLs. Two polling loops do the work, each sleeping 50 ms per pass: runAdLoop steps
 * through AdState values (receive, load image, impression tracking, third-party impressions, wait
 * and refresh), and runTrackQueue steps through TrackState values for click and button-click
 * tracking. handleMessage acts on message codes 1 (show), 2 (failure) and 3 (refresh), which the
 * loops post with sendMessage, and then sets the next AdState. Downloaded images are cached on
 * disk, and localImgPaths maps each image URL to its file; that map is saved as "url|||path" lines
 * in a private file so later ads can reuse the images.
 */
package com.ixrilix.android.ads.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.ixrilix.android.ads.AdActionHelper;
import com.ixrilix.android.ads.AdConfig;
import com.ixrilix.android.ads.AdModel;
import com.ixrilix.android.ads.AdState;
import com.ixrilix.android.ads.Constants;
import com.ixrilix.android.ads.GifMaterial;
import com.ixrilix.android.ads.TrackState;
import com.ixrilix.android.ads.Utils;
import com.ixrilix.android.ads.views.AdView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Set;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Banner广告
 * 本类主要用于处理banner广告的下载、解析等工作，并组合处理文字、gif、jpeg、png、HTML5等多种类型的广告，最后通知显示到前端{@link AdView}控件中。</br>
 * 控制流程大致如下所示：
 * <ul>
 *     <li>step1：AdState状态为EReceiveAd，则开始从adserver获取广告信息；</li>
 *     <li>step2：获取广告信息后，解析广告信息；</li>
 * </ul>
 *
 */
public final class BannerAd extends AdBase {

    /**
     * 显示本广告的{@link AdView}控件列表
     */
    private LinkedList adViews;

    private long startTime = 0;

    /**
     * banner图片的缓存路径，key为图片在adserver中的url，value为图片从adserver下载到本地{@link Constants#imgCacheDir}后的路径
     */
    private HashMap localImgPaths;

    /**
     * banner广告的宽度，单位像素
     */
    private int adWidth = 0;
    /**
     * banner广告的高度，单位像素
     */
    private int adHeight = 0;

    /**
     * 是否需要自动拉取广告，如果为true表示产生请求广告，否则表示不构造广告请求的url。该成员变量主要配合{@link #hidden}成员变量使用。
     */
    private boolean autoRefresh = true;
    /**
     * 当前广告bean是否已经隐藏，如果为true表示当前没有{@link AdView}列表中的控件显示，则不需要再去后台为其刷新界面；
     * 如果为false则代表相反的结果
     */
    private boolean hidden = false;

    /**
     * 构造函数
     * @param context 应用程序上下文
     */
    public BannerAd(Context context) {
        super(context);
        // Both collections start empty. localImgPaths is reloaded from the saved list each time an
        // image ad is received, and it grows as new images are downloaded.
        adViews = new LinkedList();
        localImgPaths = new HashMap();
    }

    /**
     * 设置广告可供显示的尺寸大小
     *
     * @param w - 广告的宽度
     * @param h - 广告的高度
     */
    private void setSize(int w, int h) {
        // Stores the decoded material's pixel size. onAdTouch needs both values to be non-zero to
        // map the button rectangle onto the view; until then, touches fall back to onClick.
        adWidth = w;
        adHeight = h;
    }

    /**
     * 下载广告图片，并缓存到本地
     *
     * @param fullUrl - 图片信息
     */
    private InputStream downloadBannerImg(String fullUrl) {
        // Returns a stream over the image. Normally this is a FileInputStream on the freshly
        // written cache file. If the copy failed before any byte was consumed, the untouched
        // remote stream is returned; in the other failure cases a newly opened remote stream is
        // returned.
        InputStream inputStream = null;
        // 是否已有数据从远程流写入本地文件
        boolean buildFile = false;
        try {
            logger.debug(Utils.concat("++ start to download Banner Img file", fullUrl));
            File file = new File(Constants.imgCacheDir);
            if (!file.exists()) {
                file.mkdirs();
            }
            inputStream = httpHelper.openStream(fullUrl);
            // If the cache directory could not be created, caching is skipped and the remote
            // stream opened above is returned unchanged.
            if (file.exists()) {
                // The temp name is a timestamp with one-second resolution plus "bnImg.tmp". Two
                // downloads in the same second therefore get the same name, and the earlier file
                // is deleted before writing.
                File imgFile = new File(file, Utils.concat(Utils.formatDate("yyyyMMddHHmmss"), "bnImg.tmp"));
                if (imgFile.exists()) imgFile.delete();
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(imgFile);
                    byte[] data = new byte[1024 * 16];
                    int len;
                    // Copies in 16 KB chunks. buildFile turns true on the first chunk, which marks
                    // that the remote stream can no longer be handed out from its start.
                    while ((len = inputStream.read(data)) > 0) {
                        fos.write(data, 0, len);
                        buildFile = true;
                    }
                } catch (Exception e) {
                    // A write failure removes the partial file and rethrows, so the outer handler
                    // chooses a fallback stream.
                    e.printStackTrace();
                    if (imgFile.exists()) imgFile.delete();
                    throw e;
                } finally {
                    // The remote stream is closed here only when bytes were consumed. An untouched
                    // stream stays open so the outer handler can return it if the copy failed.
                    if (buildFile) {
                        httpHelper.closeStream(inputStream);
                    }
                    Utils.closeQuietly(fos);
                }
                // An empty response copies nothing, and its stream is closed here. Its empty file
                // is still recorded in the map below.
                if (!buildFile) {
                    httpHelper.closeStream(inputStream);
                }
                // The mapping is saved at once, which rewrites the whole persisted list. The
                // caller then reads from the local copy rather than the network.
                localImgPaths.put(fullUrl, imgFile.getAbsolutePath());
                saveLocalBannerImgList();
                inputStream = new FileInputStream(imgFile.getAbsolutePath());
            }
        } catch (Exception e) {
            String err = Utils.concat("Failed to download Banner Img file, err = ", e.toString());
            logger.debug(err);
            Log.e("IxriLixError", err);
            // 原始流未被读取过时直接使用，否则重新打开远程流
            if (!buildFile && inputStream != null) {
                return inputStream;
            }
            return httpHelper.openStream(fullUrl);
        } catch (Throwable t) {
            if (buildFile || inputStream == null) {
                httpHelper.closeStream(httpHelper.openStream(fullUrl));
            }
            throw t;
        }
        // A null stream from the first open gets one more remote attempt.
        if (inputStream == null) {
            inputStream = httpHelper.openStream(fullUrl);
        }
        return inputStream;
    }

    private void loadImgMaterial() {
        logger.debug("++ onGetImgMaterial");
        // Moves the ad loop to EIdle first, so the next 50 ms pass does not load the material
        // again. The state stays there until another state is set, for example by handleMessage on
        // failure or by onDisplayed.
        setAdState(AdState.EIdle);
        InputStream inputStream = null;
        try {
            String fullUrl = bannerImgUrl.toString();
            // Text and no-model ads need no image, so inputStream stays null. A URL already in the
            // map is read from its local file instead of being downloaded again.
            if (AdModel.EAdNONE != adModel && AdModel.EAdTXT != adModel) {
                if (!localImgPaths.containsKey(fullUrl)) {
                    inputStream = downloadBannerImg(fullUrl);
                    logger.debug("++ load remote banner img");
                } else {
                    inputStream = new FileInputStream((String) localImgPaths
                            .get(fullUrl));
                    logger.debug("++ load local banner img");
                }
            }
            if (AdModel.EAdJPG == adModel) {
                Bitmap bitmap = Utils.decodeBitmap(inputStream);
                if (bitmap != null) {
                    // The size is stored before the bitmap is posted, so touch handling scales the
                    // button rectangle for this material.
                    setSize(bitmap.getWidth(), bitmap.getHeight());
                    sendMessage(1, bitmap);
                } else {
                    // A decode failure is reported with code 2, which notifies the failure
                    // listeners and schedules a refresh.
                    sendMessage(2, "JPG AdMaterial is null");
                }
            } else if (AdModel.EAdPNG == adModel) {
                Bitmap bitmap = Utils.decodeBitmap(inputStream);
                if (bitmap != null) {
                    setSize(bitmap.getWidth(), bitmap.getHeight());
                    sendMessage(1, bitmap);
                } else {
                    sendMessage(2, "PNG AdMaterial is null");
                }
            } else if (AdModel.EAdGIF == adModel) {
                // GIF bytes are gathered one byte at a time until the end of the stream and then
                // decoded as a whole. Any exception thrown while reading or decoding becomes a
                // code 2 failure in the catch below.
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                while (true) {
                    int b = inputStream.read();
                    if (b == -1) {
                        byte[] bytes = bos.toByteArray();
                        if (bytes != null) {
                            GifMaterial gifMaterial = GifMaterial.decode(bytes);
                            setSize(gifMaterial.getWidth(), gifMaterial.getHeight());
                            sendMessage(1, gifMaterial);
                        }
                        bos.close();
                        break;
                    }
                    bos.write(b);
                }
            }
        } catch (Exception e) {
            // Any error becomes a code 2 message carrying the error text, including a cached file
            // that cannot be opened.
            String err = Utils.concat("Failed to get ad material, err = ", e.toString());
            if(err.contains("Null"))
                err+=1;
            sendMessage(2, err);
            logger.debug(err);
            Log.e("IxriLixError", err);
        } finally {
            httpHelper.closeStream(inputStream);
            logger.debug(Utils.concat("-- onGetImgMaterial, AdModel = ", adModel));
        }

    }
    /**
     * 删除无用的本地banner广告图片，删除图片过程为：获得{@link Constants#imgCacheDir}中所有文件列表，
     * 逐一检测这些文件是否包含在{@link #localImgPaths}列表中，如果包含，则认为该文件是需要用到的，
     * 否则如果不包含在该列表中，则认为该文件无用，可以直接删除；
     */
    private void deleteUnusedBannerImgs() {
        // Runs after the saved list has been reloaded. A file is kept only if its absolute path is
        // one of the map's values, so files whose entries were expired, missing or never re-added
        // are removed.
        File bannerImgDir = new File(Constants.imgCacheDir);
        if (bannerImgDir.exists()) {
            File[] files = bannerImgDir.listFiles();
            for (File file : files) {
                if (!localImgPaths.containsValue(file.getAbsolutePath())) {
                    file.delete();
                }
            }
        }
    }

    /**
     * 将广告下载到本地的记录表写入到本地
     */
    private void saveLocalBannerImgList() {
        logger.debug("saveLocalBannerImgList");
        FileOutputStream OptWriter = null;
        OutputStreamWriter OptStr = null;
        try {
            // MODE_PRIVATE replaces the file, so each call writes the full map from scratch. Each
            // entry becomes one "url|||path" line, which is the format the reader in runAdLoop
            // splits on.
            OptWriter = context.openFileOutput("ixrilixBNImgs.fc", Context.MODE_PRIVATE);
            OptStr = new OutputStreamWriter(OptWriter);
            for (String s : (Set<String>) localImgPaths.keySet()) {
                OptStr.write(s);
                OptStr.write("|||");
                OptStr.write((String) localImgPaths.get(s));
                OptStr.write("\n");
            }
            OptStr.flush();
        } catch (Exception e) {
            // Write errors are only logged. The in-memory map stays current, but a later load may
            // read an older list.
            logger.debug(Utils.concat("Exceptions in saveLocalBannerImgList, err = ", e.toString()));
        } finally {
            try {
                if (OptStr != null)
                    OptStr.close();
                if (OptWriter != null)
                    OptWriter.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * 刷新广告Banner界面可见性状态：
     * 如果{@link AdView}列表中没有可见的控件，则将广告标记为隐藏
     */
    public final void refreshHiddenState() {
        // Counts the AdViews whose visibility is View.VISIBLE.
        int visibleNum = 0;
        for (int i = 0; i < adViews.size(); ++i) {
            if (((AdView) adViews.get(i)).getVisibility() == View.VISIBLE) {
                visibleNum++;
            }
        }
        // With no visible view, including an empty list, hidden becomes true and the receive step
        // stops requesting ads. This method never sets hidden back to false; only resumeDisplay
        // does.
        if (visibleNum <= 0) {
            hidden = true;
        }
    }
    /**
     * 点击跟踪循环，依次发送点击跟踪、第三方点击跟踪、按钮点击跟踪以及第三方按钮点击跟踪请求
     */
    @Override
    public final void runTrackQueue(TrackTask task) {
        // Polls trackState every 50 ms until the ad stops or the task is cancelled. Each step sets
        // EIdle before its request so a slow send is not repeated. It then advances in finally, so
        // a failed request still moves the chain on.
        while (!stopped && !task.cancelled) {
            switch (trackState) {
                case ESendClkTrack:
                    logger.debug("++ onSendClkTrack");
                    setTrackState(TrackState.EIdle);
                    try {
                        // The click track URL is trackBaseUrl, then the code "1" and ",0,0,0",
                        // then getTrackSuffix(). Button clicks use "200" and impressions use "2"
                        // in the same layout.
                        String url = Utils.concat(trackBaseUrl, "1", ",0,0,0", getTrackSuffix());
                        httpHelper.sendRequest(url);
                        logger.debug(Utils.concat("send ClkTrack to ", url));
                    } catch (Exception e) {
                        String err = Utils.concat("Exceptions in onSendClkTrack, err = ", e.toString());
                        logger.debug(err);
                        Log.e("IxriLixError", err);
                    } finally {
                        setTrackState(TrackState.ESendThdClkTrack);
                        logger.debug("-- onSendClkTrack");
                    }
                    break;
                case ESendThdClkTrack: {
                    setTrackState(TrackState.EIdle);
                    int size = thdClkUrls.size();
                    logger.debug(Utils.concat("++ onSendThdClkTrack, Size of list is ", Integer.valueOf(size)));
                    if (size > 0) {
                        try {
                            // One third-party URL is sent per pass, taken from the end of
                            // thdClkUrls; a list of three takes three passes and is sent in
                            // reverse order. The URL is removed before sending, so a failed
                            // request is not retried. Once the list is empty, the state stays
                            // EIdle.
                            String url = (String) thdClkUrls.get(size - 1);
                            thdClkUrls.removeLast();
                            httpHelper.sendRequest(url);
                            logger.debug(Utils.concat("send ThdClkTrack to ", url));
                        } catch (Exception e) {
                            String err = Utils.concat("Failed to onSendThdClkTrack, err = ", e.toString());
                            logger.debug(err);
                            Log.e("IxriLixError", err);
                        } finally {
                            setTrackState(TrackState.ESendThdClkTrack);
                            logger.debug("-- onSendThdClkTrack");
                        }
                    }
                    break;
                }
                case ESendBtnClkTrack:
                    logger.debug("++ onSendBtnClkTrack");
                    setTrackState(TrackState.EIdle);
                    try {
                        String url = Utils.concat(trackBaseUrl, "200", ",0,0,0", getTrackSuffix());
                        httpHelper.sendRequest(url);
                        logger.debug(Utils.concat("send BtnClkTrack to ", url));
                    } catch (Exception e) {
                        String err = Utils.concat("Exceptions in onSendBtnClkTrack, err = ", e.toString());
                        logger.debug(err);
                        Log.e("IxriLixError", err);
                    } finally {
                        // btnThdClkUrls is filled from btnThdClkUrlText just before the button
                        // third-party step, whether or not the button click request succeeded.
                        Utils.splitToList(btnThdClkUrlText.toString(), btnThdClkUrls);
                        setTrackState(TrackState.ESendBtnThdClkTrack);
                        logger.debug("-- onSendBtnClkTrack");
                    }
                    break;
                case ESendBtnThdClkTrack: {
                    setTrackState(TrackState.EIdle);
                    int size = btnThdClkUrls.size();
                    logger.debug(Utils.concat("++ onSendBtnThdClkTrack, Size of list is ", Integer.valueOf(size)));
                    if (size > 0) {
                        try {
                            // Drains the list tail-first, one URL per pass, the same way as the
                            // click list. When it is empty, tracking idles until a new click sets
                            // another state.
                            String url = (String) btnThdClkUrls.get(size - 1);
                            btnThdClkUrls.removeLast();
                            httpHelper.sendRequest(url);
                            logger.debug(Utils.concat("send btnthdclktrack to ", url));
                        } catch (Exception e) {
                            String err = Utils.concat("Failed to onSendBtnThdClkTrack, err = ", e.toString());
                            logger.debug(err);
                            Log.e("IxriLixError", err);
                        } finally {
                            setTrackState(TrackState.ESendBtnThdClkTrack);
                            logger.debug("-- onSendBtnThdClkTrack");
                        }
                    }
                    break;
                }
                default:
                    break;
            }
            try {
                // An interrupt only cuts one pause short; the loop keeps running.
                Thread.sleep(50L);
            } catch (InterruptedException e) {
            }
        }
    }
    /**
     * <ul>
     *     <li>step1：AdState状态为EReceiveAd，则开始从adserver获取广告信息并解析；</li>
     *     <li>step2：如果是图片广告，则进入EGetImgMaterial状态加载图片素材；</li>
     *     <li>step3：ESendImpTrack状态发送Imptrack请求；</li>
     *     <li>step4：ESendThdImpTrack状态逐个发送第三方展示跟踪请求；</li>
     *     <li>step5：ERefreshAd状态等待刷新间隔后重新请求广告。</li>
     * </ul>
     */
    @Override
    public final void runAdLoop(AdLoopTask task) {
        // Each pass acts on the current adState. Steps that start work set EIdle first so they run
        // once, and the next state is set by the step itself or later by handleMessage.
        while (!stopped && !task.cancelled) {
            switch (adState) {
                case EReceiveAd:
                    // 仅在允许自动拉取且当前未隐藏时请求广告
                    if (!autoRefresh || hidden) {
                        // Breaking without changing the state keeps the loop in EReceiveAd. It
                        // rechecks every 50 ms until resumeDisplay clears hidden.
                        break;
                    }
                    logger.debug("++ onReceiveAd");
                    setAdState(AdState.EIdle);
                    InputStream inputStream = null;
                    try {
                        // With the backup server enabled, a null backup URL leaves inputStream
                        // null, and it is still passed to parseAd.
                        if (AdConfig.isBackupServerEnabled()) {
                            String url = getBackupAdServerUrl();
                            if (url != null) {
                                logger.debug(Utils.concat("AdserverUrl:", url));
                                inputStream = httpHelper.postRequest(url,
                                        requestParams.toString());
                            }
                        } else {
                            String url = getAdServerUrl();
                            logger.debug(Utils.concat("AdserverUrl:", url));
                            inputStream = httpHelper.postRequest(url,
                                    requestParams.toString());
                        }
                        parseAd(inputStream);
                        // Unless the interval is fixed, the server's value replaces it. Text "45"
                        // gives 45, while empty or non-numeric text falls back to
                        // defaultRefreshInterval.
                        if (!AdConfig.fixedRefreshInterval) {
                            try {
                                AdConfig.refreshInterval = Integer.valueOf(refreshIntervalText.toString());
                            } catch (NumberFormatException e) {
                                AdConfig.refreshInterval = AdConfig.defaultRefreshInterval;
                            }
                        }
                        if (AdModel.EAdTXT == adModel) {
                            sendMessage(1, txtContent
                                    .toString());
                        } else if (AdModel.EAdJPG == adModel
                                || AdModel.EAdPNG == adModel
                                || AdModel.EAdGIF == adModel) {
                            logger.debug("loadLocalBannerImgList");
                            InputStreamReader isr = null;
                            FileInputStream ipstr = null;
                            String content = null;
                            try {
                                // The char buffer is sized from the file's byte length and filled
                                // by a single read. The map is cleared only after the file opens,
                                // so a missing list leaves the previous entries in place.
                                char[] buffer = new char[(int) context.getFileStreamPath("ixrilixBNImgs.fc").length()];
                                ipstr = context.openFileInput("ixrilixBNImgs.fc");
                                isr = new InputStreamReader(ipstr);
                                isr.read(buffer);
                                content = new String(buffer);
                                localImgPaths.clear();
                                String[] lines = content.split("\n");
                                for (int j = 0; j < lines.length; ++j) {
                                    String line = lines[j];
                                    // Each line "u|||p" splits at the first separator: pos is 1,
                                    // url is "u" and path is "p". A line without the separator
                                    // makes substring throw, which ends parsing with only the
                                    // entries added so far.
                                    int pos = line.indexOf("|||");
                                    String url = line.substring(0, pos);
                                    String path = line.substring(pos + 3);
                                    File f = new File(path);
                                    // An entry is kept only if its file exists and Utils.isExpired
                                    // does not report the file name as expired. The files of
                                    // dropped entries are deleted by deleteUnusedBannerImgs below.
                                    if (f.exists() && !Utils.isExpired(f.getName())) {
                                        localImgPaths.put(url, path);
                                    }
                                }
                            } catch (Exception e) {
                                logger.debug(Utils.concat("Exceptions in loadLocalBannerImgList , err = ", e.toString()));
                            } finally {
                                try {
                                    if (isr != null)
                                        isr.close();
                                    if (ipstr != null)
                                        ipstr.close();
                                    // Cleanup runs even when reading failed. It deletes every
                                    // cached file whose path is not in the map at that moment.
                                    deleteUnusedBannerImgs();
                                } catch (IOException e3) {
                                    logger.debug(Utils.concat("Exceptions in loadLocalBannerImgList , err = ", e3.toString()));
                                }
                            }
                            // Image ads continue in EGetImgMaterial on the next pass. Text and
                            // HTML5 ads leave the state at EIdle after posting code 1.
                            setAdState(AdState.EGetImgMaterial);
                        } else if (AdModel.EAdHTML5 == adModel
                                || AdModel.EAdIHTML5 == adModel) {
                            sendMessage(1, bannerImgUrl.toString());
                        } else {
                            // Any other model is turned into an exception. The catch below reports
                            // it as a code 2 failure, which schedules a refresh.
                            throw new XmlPullParserException("Invalidate mAdModel，可能因为不在广告定向区域，所以Banner广告位上现在没有可供展示的广告");
                        }
                        // The third-party lists are filled only when the ad was accepted; a thrown
                        // error skips these calls.
                        Utils.splitToList(thdClkTrackUrlText.toString(), thdClkUrls);
                        Utils.splitToList(thdImpUrlText.toString(), thdImpUrls);
                        Utils.splitToList(btnThdClkUrlText.toString(), btnThdClkUrls);
                    } catch (Exception e) {
                        String err = Utils.concat("Exceptions in onReceiveAd, err = ", e.toString());
                        sendMessage(2, err);
                        logger.debug(err);
                        Log.e("IxriLixError", err);
                    } finally {
                        httpHelper.closeStream(inputStream);
                        logger.debug("-- onReceiveAd");
                    }
                    break;
                case EGetImgMaterial:
                   loadImgMaterial();
                    break;
                case ESendImpTrack:
                    logger.debug("++ onSendImpTrack");
                    try {
                        // This step does not set EIdle first. The finally always advances to
                        // ESendThdImpTrack, even when the request fails.
                        String url = Utils.concat(trackBaseUrl.toString(), "2", ",0,0,0", getTrackSuffix());
                        httpHelper.sendRequest(url);
                        logger.debug(Utils.concat("send ImpTrack to ", url));
                    } catch (Exception e) {
                        String err = Utils.concat("Exceptions in onSendImpTrack, err = ", e.toString());
                        logger.debug(err);
                        Log.e("IxriLixError", err);
                    } finally {
                        setAdState(AdState.ESendThdImpTrack);
                        logger.debug("-- onSendImpTrack");
                    }
                    break;
                case ESendThdImpTrack:
                    setAdState(AdState.EIdle);
                    int size = thdImpUrls.size();
                    logger.debug(Utils.concat("++ onSendThdImpTrack, Size of list is ", Integer.valueOf(size)));
                    if (size > 0) {
                        try {
                            // Third-party impressions drain from the tail, one per pass, and are
                            // removed before sending. After each send, the finally returns to this
                            // state for the next URL.
                            String url = (String) thdImpUrls.get(size - 1);
                            thdImpUrls.removeLast();
                            httpHelper.sendRequest(url);
                            logger.debug(Utils.concat("send ThdImpTrack to ", url));
                        } catch (Exception e) {
                            String err = Utils.concat("Failed to onSendThdImpTrack, err = ", e.toString());
                            logger.debug(err);
                            Log.e("IxriLixError", err);
                        } finally {
                            setAdState(AdState.ESendThdImpTrack);
                        }
                    } else if(AdConfig.refreshInterval != AdConfig.noRefreshInterval){
                        sendMessage(3, "RefreshAd");
                    }
                    logger.debug("-- onSendThdImpTrack");
                    break;
                case ERefreshAd:
                    logger.debug("++ onRefreshAd");
                    // 无法读取刷新间隔时按30秒处理
                    int delay = 30;
                    try {
                        delay = AdConfig.refreshInterval;
                    } finally {
                        try {
                            // Sleeps for refreshInterval seconds, so 45 gives 45000 ms. The
                            // stopped and cancelled flags are not checked during this sleep.
                            // Afterwards the state returns to EReceiveAd, even if the sleep was
                            // interrupted.
                            Thread.sleep(delay * 1000);
                        } catch (Exception e) {
                        } finally {
                            setAdState(AdState.EReceiveAd);
                            logger.debug(Utils.concat("-- onRefreshAd, delay = ", Integer.valueOf(delay)));
                        }
                    }
                    break;
                default:
                    break;
            }
            try {
                Thread.sleep(50L);
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * 增加{@link AdView}显示控件
     * @param adView - 一个广告显示控件
     */
    public final void addAdView(AdView adView) {
        // A null view is ignored. A view already in the list is not added twice, but it is still
        // linked back to this ad.
        if ((adView != null)) {
            if (!adViews.contains(adView)) {
                adViews.add(adView);
            }
            adView.setBannerAd(this);
        }
    }

    /**
     * 处理{@link AdView}上的触屏事件：触点落在按钮区域内时执行下载、短信或电话动作，否则按普通点击处理。
     * @param adView - 一个广告显示控件
     * @param event  - 触屏情况下的相关的事情。
     */
    public final void onAdTouch(AdView adView, MotionEvent event) {
        // The touch coordinates are in the view's own pixel space, the same space as the button
        // rectangle built below.
        float x = event.getX();
        float y = event.getY();
        boolean inButton = false;
        try {
            // With no touch action set, any touch is a plain click. Otherwise the four percentage
            // strings must parse as floats; if they do not, the NumberFormatException is logged
            // and the touch does nothing.
            if (touchAction.length() > 0) {
                Rect clickRect;
                float xPct = Float.valueOf(rectLeftPct.toString()) / 100.0F;
                float yPct = Float.valueOf(rectTopPct.toString()) / 100.0F;
                float wPct = Float.valueOf(rectWidthPct.toString()) / 100.0F;
                float hPct = Float.valueOf(rectHeightPct.toString()) / 100.0F;

                if (adView.getWidth() == 0 || adView.getHeight() == 0
                        || adWidth == 0 || adHeight == 0) {
                    // A zero view size or ad size gives an empty rectangle, so the touch falls
                    // through to onClick.
                    clickRect = new Rect(0, 0, 0, 0);
                } else {
                    int viewW, viewH, gapW = 0, gapH = 0;
                    // The ad is treated as scaled to fit and centered in the view. A view wider in
                    // ratio than the ad keeps full height with side gaps; otherwise it keeps full
                    // width with top and bottom gaps. Example: a view of 800x200 and an ad of
                    // 640x100 give viewW 800, viewH 125 and gapH 38. With left 50 and top 20
                    // percent, the rectangle starts at (400, 63).
                    if (adView.getWidth() * 1.0 / adView.getHeight() > adWidth
                            * 1.0 / adHeight) {
                        viewH = adView.getHeight();
                        viewW = (int) Math.round(viewH * 1.0 / adHeight
                                * adWidth);
                        gapW = (int) Math
                                .round(((adView.getWidth() - viewW) / 2.0));
                    } else {
                        viewW = adView.getWidth();
                        viewH = (int) Math.round(viewW * 1.0 / adWidth
                                * adHeight);
                        gapH = (int) Math
                                .round(((adView.getHeight() - viewH) / 2.0));
                    }
                    int rectX = Math.round(xPct * viewW) + gapW;
                    int rectY = Math.round(yPct * viewH) + gapH;
                    int rectW = Math.round(wPct * viewW);
                    int rectH = Math.round(hPct * viewH);
                    clickRect = new Rect(rectX, rectY, rectX + rectW, rectY + rectH);
                }
                inButton = clickRect.contains((int) x, (int) y);
                if (inButton) {
                    // Button click tracking is queued before the action runs, even for an action
                    // string that matches none of the cases below.
                    setTrackState(TrackState.ESendBtnClkTrack);
                    if (touchAction.toString().equalsIgnoreCase("down")) {
                        logger.debug(Utils.concat("++ open ", downloadUrl, " with browser"));
                        AdActionHelper.getInstance().openBrowser(downloadUrl.toString());
                        logger.debug("-- open browser");
                    } else if (touchAction.toString().equalsIgnoreCase("sms")) {
                        // sent unless the listener declines
                        boolean dosms = true;
                        try {
                            // A null listener throws here, and the exception is caught with dosms
                            // still true, so the SMS is sent.
                            dosms = listener.OnRecvSms(adView, Utils.concat("SMS:", smsBody, " To:", smsNumber));
                        } catch (Exception e) {
                            logger.debug(e.toString());
                        }
                        if (dosms) {
                            logger.debug(Utils.concat("++ send sms to number ", smsNumber));
                            AdActionHelper.getInstance().sendSms(smsNumber.toString(), smsBody.toString());
                            logger.debug("-- send sms");
                        }
                    } else if (touchAction.toString().equalsIgnoreCase("call")) {
                        logger.debug(Utils.concat("++ make call to number ", callNumber));
                        AdActionHelper.getInstance().makeCall(callNumber.toString());
                        logger.debug("-- make call");
                    }
                } else {
                    onClick();
                }
            } else {
                onClick();
            }
        } catch (Exception e) {
            String err = Utils.concat("Failed to AdView.onTouchEvent, err = ", e.toString());
            logger.debug(err);
        }
    }

    /**
     * 将一次获取的广告信息缓存到文件
     * @param xml - 广告的XML数据源。
     */
    @Override
    protected final void saveToFile(String xml) {
        // Uses the same cache file name that loadFromFile reads back.
        writeCacheFile(xml, "ixrilixFC.fc");
    }

    /**
     * 恢复当前广告的显示请求：清除{@link #hidden}状态，使广告可以重新被拉取。
     */
    public final void resumeDisplay() {
        // The only place in this class that clears hidden, which refreshHiddenState sets. The
        // EReceiveAd step can then request again on its next pass.
        hidden = false;
    }

    /**
     * 移除当前的广告View，列表为空时停止广告
     *
     * @param adView - 一个广告显示控件
     */
    public final void removeAdView(AdView adView) {
        if ((adView != null)) {
            // Removing a view that is not in the list has no effect, but stop() is still called
            // whenever the list ends up empty.
            if (adViews.contains(adView)) {
                adViews.remove(adView);
            }
            if (adViews.size() == 0) {
                stop();
            }
        }
    }

    @Override
    protected final void buildRequestParams() {
        // Clears the buffer first, so repeated builds do not append the parameters twice.
        requestParams.setLength(0);
        requestParams.append(AdConfig.getRequestParams());
    }

    @Override
    protected final String loadFromFile() {
        return readCacheFile("ixrilixFC.fc");
    }

    @Override
    public final void onDisplayed() {
        // Marks the ad as shown and starts impression tracking, which runAdLoop picks up on its
        // next pass.
        displayed = true;
        setAdState(AdState.ESendImpTrack);
        logger.debug("-- onDisplayAd");
    }

    @Override
    public final void onClick() {
        logger.debug("++ onClick");
        // Without a landing URL nothing happens, not even click tracking.
        if (landingUrl.length() > 0) {
            logger.debug(Utils.concat("++ open ", landingUrl, " with browser"));
            AdActionHelper.getInstance().openBrowser(landingUrl.toString());
            logger.debug("-- open browser");
            // Third-party click URLs are loaded before ESendClkTrack is set, so runTrackQueue
            // finds them after the main click request.
            Utils.splitToList(thdClkTrackUrlText.toString(), thdClkUrls);
            setTrackState(TrackState.ESendClkTrack);
            logger.debug("-- onClick");
        }
    }

    @Override
    public final boolean handleMessage(Message message) {
        if (message != null) {
            switch (message.what) {
                case 1:
                    // Listeners get onReceiveAd for the first result and onRefreshAd afterwards,
                    // because refreshed is set only after the callbacks. Listener exceptions are
                    // logged per view, so the remaining views are still notified.
                    if (listener != null) {
                        for (AdView adView : (LinkedList<AdView>) adViews) {
                            if (refreshed) {
                                try {
                                    listener.onRefreshAd(adView);
                                } catch (Exception e) {
                                    logger.debug(e.toString());
                                }
                            } else {
                                try {
                                    listener.onReceiveAd(adView);
                                } catch (Exception e) {
                                    logger.debug(e.toString());
                                }
                            }

                        }
                    }
                    logger.debug(Utils.concat("++ onDisplayAd, mAdModel = ", adModel));
                    refreshed = true;
                    // Without any AdView the ad counts as not displayed, and the loop moves on to
                    // wait for the next refresh.
                    if (adViews == null || adViews.size() == 0) {
                        logger.debug(Utils.concat("Failed to DisplayAd, err = ", "no AdView is visible"));
                        displayed = false;
                        setAdState(AdState.ERefreshAd);
                    } else {
                        for (AdView adView2 : (LinkedList<AdView>) adViews) {
                            try {
                                if (AdModel.EAdTXT == adModel) {
                                    adView2.showText(txtContent
                                            .toString());
                                } else if (AdModel.EAdJPG == adModel
                                        || AdModel.EAdPNG == adModel) {
                                    Bitmap bitmap = (Bitmap) message.obj;
                                    // Each view gets its own mutable copy of the bitmap rather
                                    // than one shared instance.
                                    adView2.showBitmap(bitmap.copy(
                                            bitmap.getConfig(), true));
                                } else if (AdModel.EAdGIF == adModel) {
                                    adView2.showGif(((GifMaterial) message.obj).getImage());
                                } else if (AdModel.EAdHTML5 == adModel) {
                                    // HTML5 ads are shown from bannerImgUrl rather than from the
                                    // message object.
                                    adView2.showHtml5(bannerImgUrl.toString());
                                } else if (AdModel.EAdIHTML5 == adModel) {
                                    adView2.showIHtml5(bannerImgUrl.toString());
                                }
                            } catch (Exception e1) {
                                Log.e("IxriLixError", Utils.concat("Failed to DisplayAd, err = ", e1.toString()));
                            }
                        }
                    }
                    break;
                case 2:
                    if (listener != null) {
                        for (AdView adView1 : (LinkedList<AdView>) adViews) {
                            if (refreshed) {
                                try {
                                    listener.onFailedToRefreshAd(adView1);
                                } catch (Exception e) {
                                    logger.debug(e.toString());
                                }
                            } else {
                                try {
                                    listener.onFailedToReceiveAd(adView1);
                                } catch (Exception e) {
                                    logger.debug(e.toString());
                                }
                            }
                        }
                    }
                    // A failure marks the ad as not displayed and always schedules a refresh. The
                    // refreshed flag chooses between the failed-receive and failed-refresh
                    // callbacks.
                    displayed = false;
                    setAdState(AdState.ERefreshAd);
                    break;
                case 3:
                    // Code 3 comes from the third-party impression step once its list is empty.
                    setAdState(AdState.ERefreshAd);
                    break;
                default:
                    break;
            }
        }
        // Drops any queued messages with the same code, so pending posts of that code are
        // discarded after this one is handled.
        if (message != null)
            handler.removeMessages(message.what);
        return true;
    }
}
