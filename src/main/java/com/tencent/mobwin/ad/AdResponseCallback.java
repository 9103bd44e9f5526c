/*
 * Turns HTTP outcomes for the non-image requests into messages on the Handler each HttpTask
 * carries, choosing the branch by the task's type code. Transport failures go through onFailure
 * with the error in arg1. Replies are read in full, decoded by AdRequestManager.decodeResponse and
 * reported as either a success message or a failure message; for get-ad and launch the success
 * message carries the decoded struct in obj. A task without a handler is dropped silently, and any
 * exception while handling a reply is rethrown as AdRequestException.
 */
package com.tencent.mobwin.ad;

import MobWin.ResActivateApp;
import MobWin.ResAppLaunch;
import MobWin.ResClickAD;
import MobWin.ResGetAD;
import MobWin.ResReportAdPlayInfo;

import android.os.Handler;
import android.os.Message;

import com.tencent.mobwin.ad.http.HttpCallback;
import com.tencent.mobwin.ad.http.HttpTask;

import org.apache.http.HttpResponse;

final class AdResponseCallback implements HttpCallback {
	final AdRequestManager requester;

	AdResponseCallback(AdRequestManager requester) {
		this.requester = requester;
	}

	@Override
	public final void onFailure(int error, HttpTask task) {
		// Failure codes per type: get ad 6, activation 2, launch 4 and play report 12 carry the
		// error in arg1, while click sends an empty 10. Type 5 and unknown types send nothing.
		final Handler handler = task.handler;
		if (handler == null) {
			return;
		}

		switch (task.type) {
		case 2:
			// get ad
			final Message message = handler.obtainMessage(6);
			message.arg1 = error;
			handler.sendMessage(message);
			break;
		case 6:
			// activate app
			Message message2 = handler.obtainMessage(2);
			message2.arg1 = error;
			handler.sendMessage(message2);
			break;
		case 1:
			// app launch
			Message message3 = handler.obtainMessage(4);
			message3.arg1 = error;
			handler.sendMessage(message3);
			break;
		case 3:
			// report play info
			Message message4 = handler.obtainMessage(12);
			message4.arg1 = error;
			handler.sendMessage(message4);
			break;
		case 4:
			// click
			handler.sendEmptyMessage(10);
			break;
		default:
			break;
		}
	}

	@Override
	public final void onResponse(HttpResponse response, HttpTask task) {
		try {
			Handler handler = task.handler;
			if (handler == null) {
				return;
			}

			Message message;
			// The whole body is read before the type is checked. A read failure yields null, which
			// decodeResponse turns into a null struct, so the request takes the failure path with
			// ERROR_RESPONSE where one exists.
			byte[] result = AdRequestManager.readStream(response.getEntity().getContent());
			switch (task.type) {
			case 2:
				try {
					Logger.verbose("IORY", "开始解码时间：" + System.currentTimeMillis());
					ResGetAD gad = (ResGetAD) AdRequestManager.decodeResponse(result, 2);
					Logger.verbose("IORY", "解码结束时间：" + System.currentTimeMillis());
					Logger.verbose("LinkData", "get ad:" + gad);
					// Success (5) requires a decoded response with result 0; else message 6 carries
					// the result, or ERROR_RESPONSE when nothing was decoded.
					if (gad != null && gad.result == 0) {
						message = handler.obtainMessage(5);
						message.arg1 = gad.result;
						message.obj = gad;
						handler.sendMessage(message);
					} else {
						message = handler.obtainMessage(6);
						message.arg1 = gad != null ? gad.result : HttpTask.ERROR_RESPONSE;
						handler.sendMessage(message);
					}
				} catch (Exception e) {
					throw new AdRequestException();
				}
				break;

			case 6:
				try {
					ResActivateApp ren = (ResActivateApp) AdRequestManager.decodeResponse(result, 6);
					// Activation success is an empty message 1. Failure is message 2 with the
					// server's result, or ERROR_RESPONSE when nothing was decoded.
					if (ren != null && ren.result == 0) {
						handler.sendEmptyMessage(1);
					} else {
						message = handler.obtainMessage(2);
						message.arg1 = ren != null ? ren.result : HttpTask.ERROR_RESPONSE;
						handler.sendMessage(message);
					}
				} catch (Exception e) {
					throw new AdRequestException();
				}
				break;

			case 1:
				// Launch success sends message 3 with the struct in obj, and failure sends message
				// 4 with the result or ERROR_RESPONSE. This branch has no inner catch and relies
				// on the outer one.
				ResAppLaunch renc = (ResAppLaunch) AdRequestManager.decodeResponse(result, 1);
				if (renc != null && renc.result == 0) {
					message = handler.obtainMessage(3);
					message.arg1 = renc.result;
					message.obj = renc;
					handler.sendMessage(message);
				} else {
					message = handler.obtainMessage(4);
					message.arg1 = renc != null ? renc.result : HttpTask.ERROR_RESPONSE;
					handler.sendMessage(message);
				}
				break;

			case 3:
				try {
					ResReportAdPlayInfo ret = (ResReportAdPlayInfo) AdRequestManager.decodeResponse(result, 3);
					// A play report only signals success (11); a non-zero result or an undecodable
					// reply sends no message.
					if (ret != null && ret.result == 0) {
						handler.sendEmptyMessage(11);
					}
				} catch (Exception e) {
					throw new AdRequestException();
				}
				break;

			case 4:
				try {
					ResClickAD ren = (ResClickAD) AdRequestManager.decodeResponse(result, 4);
					// Clicks likewise signal only success (9), with no message for a non-zero
					// result.
					if (ren != null && ren.getResult() == 0) {
						handler.sendEmptyMessage(9);
					}
				} catch (Exception e) {
					throw new AdRequestException();
				}
				break;
			}
		} catch (Exception e) {
			throw new AdRequestException();
		}
	}
}
