package com.tencent.mobwin.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import java.io.File;

/**
 * Waits for a downloaded APK to be installed, then deletes the file and sends message 0, with
 * itself, to the handler.
 */
public final class ApkInstalReceiver extends BroadcastReceiver {
	private Context context;
	private Handler handler;
	private String apkPath;

	public void listenForInstall(Context context, Handler handler, String apkPath) {
		// The application context outlives the caller, so the registration can be held until
		// release.
		this.context = context.getApplicationContext();
		this.handler = handler;
		this.apkPath = apkPath;
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		filter.addDataScheme("package");
		this.context.registerReceiver(this, filter);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		new File(apkPath).delete();
		// The receiver goes along as obj so the handler can call release on it.
		handler.obtainMessage(0, this).sendToTarget();
	}

	public void release() {
		// After the first call this is null, so a second release does not unregister again.
		if (context != null) {
			context.unregisterReceiver(this);
			context = null;
		}
	}
}
