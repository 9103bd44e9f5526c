package com.tencent.mobwin.ad;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.tencent.mobwin.utils.ApkInstalReceiver;

// 下载回调处理
final class DownloadHandler extends Handler {
	final MobWinBannerView adView;

	DownloadHandler(MobWinBannerView adView) {
		this.adView = adView;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Messages that arrive after the banner is detached are ignored, so no click is reported
		// and no toast is shown for a view that is gone; a receiver handed over is still released.
		if (adView.detached) {
			if (msg.obj != null) {
				((ApkInstalReceiver) msg.obj).release();
			}
			return;
		}

		try {
			switch (msg.what) {
			case 0:
				// Without a stats record the click is still sent, with an empty ad id.
				String adId = "";

				if (adView.adResult != null && adView.adResult.adInfo != null) {
					adId = adView.statsRecord != null ? String.valueOf(adView.statsRecord.adId) : "";
					adView.adLoader.requestClick(adView.getContext(), "http://ads.example/", adView.adResult.adInfo.action, 1001,
							adView.adResult.adInfo.actionUrl, adView.adRequestInfo, adId, adView.adHandler);
				}

				if (msg.obj != null) {
					// The receiver handed over in the message is released once the click has been
					// reported.
					((ApkInstalReceiver) msg.obj).release();
				}
				break;

			case 1:
				Toast.makeText(adView.getContext(), "下载失败", Toast.LENGTH_SHORT).show();
				break;
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
}
