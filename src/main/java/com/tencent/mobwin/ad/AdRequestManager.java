/*
 * Builds and sends the SDK's server requests. Each request method fills a request struct from
 * session, device and network data, encodes it into a packet under the key "req", and submits an
 * HttpTask to the server URL plus the function name. Each task carries a type code (1 app launch,
 * 2 get ad, 3 play report, 4 click, 5 image, 6 activation) that AdResponseCallback uses to pick
 * decodeResponse's template and the handler message to send. Results never come back as return
 * values; they arrive as messages on the Handler passed in. prepareRequest must run before
 * sessionInfo is used, since it creates the session lazily.
 */
package com.tencent.mobwin.ad;

import MobWin.ADClickInfo;
import MobWin.BannerInfo;
import MobWin.ReqActivateApp;
import MobWin.ReqAppLaunch;
import MobWin.ReqClickAD;
import MobWin.ReqGetAD;
import MobWin.ReqReportAdPlayInfo;
import MobWin.ResActivateApp;
import MobWin.ResAppLaunch;
import MobWin.ResClickAD;
import MobWin.ResGetAD;
import MobWin.ResReportAdPlayInfo;
import MobWin.SettingVersions;

import android.content.Context;
import android.os.Handler;

import com.codec.packet.base.Packet;
import com.codec.struct.base.Struct;
import com.tencent.mobwin.ad.model.AdPlayData;
import com.tencent.mobwin.ad.data.DeviceInfoHelper;
import com.tencent.mobwin.ad.data.SessionInfo;
import com.tencent.mobwin.ad.http.HttpCallback;
import com.tencent.mobwin.ad.http.HttpTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 负责处理广告请求.
 */
final class AdRequestManager {
	private static final String UTF8 = "UTF-8";
	private static final String SERVICE_NAME = "mobilewin";

	/**
	 * These response templates are shared by every instance. decodeResponse hands the one for the
	 * matching type to the packet decoder, and initTemplates preloads them all.
	 */
	static ResAppLaunch launchTemplate = new ResAppLaunch();

	static ResActivateApp activateTemplate = new ResActivateApp();

	static ResGetAD getAdTemplate = new ResGetAD();

	static ResReportAdPlayInfo playInfoTemplate = new ResReportAdPlayInfo();

	static ResClickAD clickTemplate = new ResClickAD();

	/**
	 * Request ids come from this counter, which is shared across instances and starts at 1; each
	 * prepared packet takes the current value and advances it.
	 */
	private static int requestSequence = 1;

	/**
	 * Handles replies for every request except images, which get their own ImageDownloadCallback.
	 */
	HttpCallback callback;
	private SessionInfo sessionInfo;

	public AdRequestManager() {
		this.callback = new AdResponseCallback(this);
	}

	/**
	 * 预先初始化各响应模板.
	 */
	public static void initTemplates() {
		activateTemplate.preload();
		launchTemplate.preload();
		getAdTemplate.preload();
		playInfoTemplate.preload();
		clickTemplate.preload();
	}

	/**
	 * Each request method calls this first. It creates the SessionInfo on first use, which the
	 * later getAppInfo and getUserInfo calls need, then stamps the packet with UTF-8, the next
	 * request id and the service name.
	 */
	private void prepareRequest(Context context, Packet encoder) {
		if (sessionInfo == null) {
			sessionInfo = new SessionInfo(context);
		}
		encoder.setEncoding(UTF8);
		encoder.setRequestId(requestSequence++);
		encoder.setServiceName(SERVICE_NAME);

	}

	/**
	 * 按请求类型解码响应, 无数据或类型未知时返回null.
	 */
	static Struct decodeResponse(byte[] data, int type) {
		// Maps the task type to its template: 1 launch, 2 get ad, 3 play report, 4 click, 6
		// activation. Type 5, any other value, and null data all leave the result null.
		Struct res = null;
		if (data != null) {
			Packet decoder = new Packet();
			decoder.setEncoding(UTF8);
			decoder.decode(data);
			switch (type) {
			case 1:
				res = (Struct) decoder.get("res", launchTemplate);
				break;
			case 2:
				res = (Struct) decoder.get("res", getAdTemplate);
				break;
			case 3:
				res = (Struct) decoder.get("res", playInfoTemplate);
				break;
			case 4:
				res = (Struct) decoder.get("res", clickTemplate);
				break;
			case 6:
				res = (Struct) decoder.get("res", activateTemplate);
				break;
			}
		}
		return res;
	}

	/**
	 * Copies the stream into memory one byte at a time. A read error is printed and makes the
	 * result null, so callers must accept null as well as an empty array for an empty body.
	 */
	static byte[] readStream(final InputStream inputStream) {
		if (inputStream == null) {
			return null;
		}
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] data = null;
		try {
			int ch = -1;
			while ((ch = inputStream.read()) != -1) {
				baos.write(ch);
			}
			data = baos.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				baos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return data;
	}

	/**
	 * 请求广告, 结果通过resHandler返回. 始终返回null.
	 */
	public final ResGetAD requestAd(Context context, String serverUrl, BannerInfo bannerInfo, SettingVersions versions,
			Handler resHandler) {
		// The URL is the server URL followed by the function name, so "p" becomes "pget_ad". A
		// null server URL becomes "nullget_ad".
		final String url = serverUrl + "get_ad";

		Packet encoder = new Packet();
		prepareRequest(context, encoder);
		encoder.setFunctionName("get_ad");
		ReqGetAD ad = new ReqGetAD();
		ad.setAppInfo(sessionInfo.getAppInfo(context));
		ad.setUserInfo(sessionInfo.getUserInfo(context));
		ad.setSettingVersions(versions);
		ad.initDefaults();
		ad.initOptionals();
		ad.setDeviceInfo(DeviceInfoHelper.getDeviceInfo(context));
		ad.setNetworkInfo(DeviceInfoHelper.getNetworkInfo(context));
		ad.setExtraInfo(sessionInfo.getExtraInfo(context));
		ad.bannerInfo = bannerInfo;
		encoder.put("req", ad);
		Logger.verbose("IORY", "开始编码时间：" + System.currentTimeMillis());
		byte[] data = encoder.encode();
		Logger.verbose("IORY", "编码结束时间：" + System.currentTimeMillis());
		// With type 2 the reply goes to the get-ad branch of AdResponseCallback: message 5 with
		// the decoded ResGetAD on success, 6 otherwise.
		HttpTask.submit(new HttpTask(url, true, 2, data, callback, resHandler));
		return null;
	}

	public final void requestClick(Context context, String serverUrl, int adAction, int actionType, String actionUrl,
			BannerInfo bannerInfo, String adId, Handler resHandler) {
		// In SDK test mode the click is not reported and nothing is sent, so the handler gets no
		// message.
		if (MobWinBannerView.isSdkTestMode()) {
			return;
		}
		final String url = serverUrl + "click";
		Packet encoder = new Packet();
		prepareRequest(context, encoder);
		encoder.setFunctionName("click");
		ReqClickAD ad = new ReqClickAD();
		ad.setAppInfo(sessionInfo.getAppInfo(context));
		ad.setUserInfo(sessionInfo.getUserInfo(context));
		ADClickInfo clickInfo = new ADClickInfo();
		// The click info carries the ad's action, its action type and its URL; the ad id is set on
		// the request itself.
		clickInfo.setAction(adAction);
		clickInfo.setActionUrl(actionUrl);
		clickInfo.setActionType(actionType);
		ad.setAdId(adId);
		ad.setClickInfo(clickInfo);
		ad.bannerInfo = bannerInfo;
		ad.setExtraInfo(sessionInfo.getExtraInfo(context));
		Logger.verbose("LinkData", "getAdClickData 2:" + ad.toString());
		encoder.put("req", ad);
		byte[] data = encoder.encode();
		// With type 4, a successful reply sends message 9 to the handler, and a transport failure
		// sends message 10.
		HttpTask.submit(new HttpTask(url, true, 4, data, callback, resHandler));
	}

	public final void requestAppLaunch(Context context, String serverUrl, long mobVersion, long clientVer,
			Handler resHandler) {
		final String url = serverUrl + "appLaunch";
		Packet encoder = new Packet();
		prepareRequest(context, encoder);
		encoder.setFunctionName("appLaunch");
		ReqAppLaunch req = new ReqAppLaunch();
		req.setAppInfo(sessionInfo.getAppInfo(context));
		req.setUserInfo(sessionInfo.getUserInfo(context));
		req.settingVersions = new SettingVersions(mobVersion, clientVer);
		encoder.put("req", req);
		byte[] data = encoder.encode();
		// With type 1, success delivers message 3 with the decoded ResAppLaunch, and any failure
		// delivers message 4.
		HttpTask.submit(new HttpTask(url, true, 1, data, callback, resHandler));
	}

	public final void requestActivate(Context context, String serverUrl, Handler resHandler) {
		final String url = serverUrl + "activateApp";
		Packet encoder = new Packet();
		prepareRequest(context, encoder);
		encoder.setFunctionName("activateApp");
		ReqActivateApp req = new ReqActivateApp();
		req.setAppInfo(sessionInfo.getAppInfo(context));
		req.setUserInfo(sessionInfo.getUserInfo(context));
		Logger.verbose("LinkData", "getAdActivateData 2:" + req.toString());
		encoder.put("req", req);
		byte[] data = encoder.encode();
		// With type 6, success sends message 1, and failure sends message 2 with the server result
		// or the error code.
		HttpTask.submit(new HttpTask(url, true, 6, data, callback, resHandler));
	}

	/**
	 * 下载广告图片资源.
	 */
	public final void requestImage(Context context, String url, Handler resHandler, int adType) {
		// Image tasks carry no request body and use type 5. The image URL is the task's URL, and
		// the image callback reads it back from the task.
		HttpTask.submit(new HttpTask(url, false, 5, null, new ImageDownloadCallback(this,
				context, adType, resHandler), resHandler));
	}

	public final void requestReportPlayInfo(Context context, String serverUrl, AdPlayData playInfo, int actionType,
			BannerInfo bannerInfo, Handler resHandler) {
		if (MobWinBannerView.isSdkTestMode()) {
			return;
		}
		// Nothing is sent when nothing was played and no action is being reported. For example,
		// playCount 0 with actionType 0 is skipped, while playCount 0 with actionType 1 is still
		// reported.
		if (playInfo.playCount == 0 && actionType == 0) {
			return;
		}
		final String url = serverUrl + "reportAdPlayInfo";
		Packet encoder = new Packet();
		prepareRequest(context, encoder);
		encoder.setFunctionName("reportAdPlayInfo");
		ReqReportAdPlayInfo req = new ReqReportAdPlayInfo();
		req.setAppInfo(sessionInfo.getAppInfo(context));
		req.setUserInfo(sessionInfo.getUserInfo(context));
		req.actionType = actionType;
		// The stored duration is in milliseconds and is sent as whole seconds, truncated: 12999 ms
		// becomes 12.
		req.playDuration = (int) (playInfo.playDuration / 1000);
		req.showCount = playInfo.showCount;
		req.playCount = playInfo.playCount;
		req.bannerInfo = bannerInfo;
		req.playRecords = playInfo.playRecords;
		req.startTime = playInfo.startTime;
		req.endTime = playInfo.endTime;
		// The report time is the device's local time in yyyy-MM-dd HH:mm:ss form, with a new
		// formatter made per call.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		req.reportTime = sdf.format(new Date(System.currentTimeMillis()));
		encoder.put("req", req);
		byte[] data = encoder.encode();
		// With type 3, a success reply yields message 11. A failed or undecodable reply sends
		// nothing; only a transport failure sends 12.
		HttpTask.submit(new HttpTask(url, true, 3, data, callback, resHandler));
	}
}
