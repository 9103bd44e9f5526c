/*
 * Handles the reply to an ad image download. It reads the body, caches it under a file name
 * derived from the task URL, and posts one message whose what code depends on the ad type, with
 * the image in obj and the URL in the data bundle under "url". GIF images are passed as raw bytes
 * with arg1 set to 1; other images are decoded to a Bitmap with arg1 set to 0. A transport failure
 * posts message 8 with the error code.
 */
package com.tencent.mobwin.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.tencent.mobwin.ad.http.HttpCallback;
import com.tencent.mobwin.ad.http.HttpTask;
import com.tencent.mobwin.utils.MobWinUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.http.HttpResponse;

final class ImageDownloadCallback implements HttpCallback {
	final AdRequestManager requester;
	private final Context context;
	private final int adType;
	private final Handler handler;

	ImageDownloadCallback(AdRequestManager requester, Context context, int adType, Handler handler) {
		this.requester = requester;
		this.context = context;
		this.adType = adType;
		this.handler = handler;
	}

	@Override
	public final void onFailure(int error, HttpTask task) {
		final Message message = handler.obtainMessage(8);
		message.arg1 = error;
		handler.sendMessage(message);
	}

	@Override
	public final void onResponse(HttpResponse response, HttpTask task) {
		try {
			byte[] bytes = AdRequestManager.readStream(response.getEntity().getContent());
			String fileName = MobWinUtils.getCacheFileName(task.url);
			// Saving happens before the message is built, and its errors are only printed, so the
			// message is still posted when caching fails.
			saveAdBitmap(context, bytes, fileName);

			final Message message = Message.obtain();
			// Ad type 1 maps to 13, type 2 to 17, type 3 to 15, and any other value to 7.
			if (adType == 1) {
				message.what = 13;
			} else if (adType == 2) {
				message.what = 17;
			} else if (adType == 3) {
				message.what = 15;
			} else {
				message.what = 7;
			}
			Object data;
			// The GIF test uses the URL's file name in lower case, so a file named ad.GIF is also
			// passed as bytes.
			if (MobWinUtils.getFileName(task.url).toLowerCase().endsWith(".gif")) {
				message.arg1 = 1;
				data = bytes;
			} else {
				message.arg1 = 0;
				data = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			}
			message.obj = data;
			Bundle bundle = new Bundle();
			bundle.putString("url", task.url);
			message.setData(bundle);

			handler.sendMessage(message);
		} catch (Exception e) {
			throw new AdRequestException();
		}
	}

	private static void saveAdBitmap(Context context, byte[] bytes, String fileName) {
		File dir = null;
		File file = null;
		FileOutputStream outputStream = null;

		final String MO_PATH = "/AdVendor/MobWIN/";
		try {
			String path = StoragePaths.getStoragePath(context, MO_PATH);
			Logger.verbose("OperateCard:", "saveAdBitmap 1:save bitmap:" + path + fileName);
			dir = new File(path);
			try {
				// 如果文件路径不存在，重新创建
				if (!dir.exists()) {
					dir.mkdirs();
					// When the cache directory is first created, its modification time is stored
					// in the private "mobwin" preferences under MOBWIN_FILE_CREATE_TIME.
					long date = dir.lastModified();
					SharedPreferences preferences = context.getSharedPreferences("mobwin", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putLong("MOBWIN_FILE_CREATE_TIME", date);
					editor.commit();
				}
				file = new File(path, fileName);

				// 重复保存文件，删除之前的再保存
				if (file.exists()) {
					file.delete();
				}

				file.createNewFile();

				// 获得文件对应的流
				outputStream = new FileOutputStream(file);
				// 将图片同步到本地
				outputStream.write(bytes);
				outputStream.flush();
				outputStream.close();
			} catch (Exception ex) {
				ex.printStackTrace();
				if (outputStream != null) {
					outputStream.close();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
