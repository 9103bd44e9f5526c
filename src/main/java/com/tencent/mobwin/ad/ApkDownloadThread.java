package com.tencent.mobwin.ad;

/** Downloads an ad's APK off the main thread; a failed download sends message 1 (a toast). */
final class ApkDownloadThread extends Thread {
	final MobWinBannerView adView;
	private final String url;
	private final int notificationId;

	ApkDownloadThread(MobWinBannerView adView, String url, int notificationId) {
		this.adView = adView;
		this.url = url;
		this.notificationId = notificationId;
	}

	@Override
	public final void run() {
		try {
			// A non-null result means the download went through. A null result or an exception
			// falls through to the failure message.
			if (adView.downloadApk(adView.getContext(), url, notificationId) != null) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		adView.installHandler.sendEmptyMessage(1);
	}
}
