/*
 * Asks the server on a worker thread whether a newer app version exists, shows a dialog chosen by
 * the returned state, and reports the outcome as an int code to the constructor's
 * OnCallbackListener. checkUpdte posts internal codes through sendMsg to the instance's
 * WeakHandler. That handler shows the dialog for -65 or maps the code to a listener code, and the
 * dialog buttons feed their own codes back through it. A static flag drops checks started while
 * another check runs. Declining a forced update exits the app.
 */
package com.solsavio.mobile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.solsavio.mobile.base.CommonFunctionUtils;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.service.GrVersionUpdateService;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.sdk.net.model.GrNewAppVersionInfo;
import com.solsavio.sdk.net.service.SystemService;
import com.solsavio.statistics.util.ToastUtils;
import com.solsavio.statistics.util.Util;

public class SolsaVioVisionUpdate {
	private static final String TAG = "SolsaVioVisionUpdate";
	private Activity context = null;
	/**
	 * Static, so all instances share it: it is set before the worker starts and cleared once the
	 * worker has posted its result. A call made meanwhile only logs, and its listener gets no
	 * code.
	 */
	private static boolean isDoing = false;
	private SolsaVioCallBackListener.OnCallbackListener listener;

	public SolsaVioVisionUpdate(Activity activity, SolsaVioCallBackListener.OnCallbackListener listener) {
		context = activity;
		this.listener = listener;
	}

	private WeakHandler handler = new WeakHandler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// 1 means nothing to report; -65 keeps it because the dialog's buttons post a later
			// code. Mapping: 1 or 2 become -205, 3 becomes -204, and -70, -68 and -67 become -202;
			// unknown values stay 1.
			int code = 1;
			switch (msg.what) {
			case -65:
				GrNewAppVersionInfo info = (GrNewAppVersionInfo) msg.obj;
				showUpdate(context, info);
				break;
			case 1:
			case 2:
				// 较可选更新点击 否
				code = -205;
				break;
			case 3:
				// 强制更新，点击否
				code = -204;
				break;
			case -70:
			case -68:
			case -67:
				// 异常
				code = -202;
				break;
			default:
				break;
			}

			if (listener != null && code != 1) {
				listener.sendEmptyMessage(code);
			}

			// The listener is told -204 first, and only then is CommonFunctionUtils.exitApp
			// called.
			if (code == -204) {
				CommonFunctionUtils.exitApp(context);
			}

			return false;
		}
	});

	public void checkUpdte(final Activity activity, final String userName) {
		if (isDoing) {
			Log.i(TAG, "checkUpdte is doing");
		} else {
			isDoing = true;
			new Thread(new Runnable() {

				@Override
				public void run() {
					SystemService sService = new SystemService();
					final String version = CommonFunctionUtils.getSolsavioGameVersion(activity);
					GrNewAppVersionInfo versionInfo = null;
					try {
						// Any exception is printed and leaves versionInfo null, which is reported
						// as -67.
						versionInfo = sService.checkAppUpdate(GrBaseInfo.gAppId, version, Util.getDeviceParams(activity), userName);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					if (null != versionInfo) {
						Log.i(TAG, "update info:" + versionInfo.toString());
						// State 0 posts -70, so the listener gets -202; any other state goes to
						// showUpdate.
						if (versionInfo.getState() != 0) {
							sendMsg(-65, versionInfo);
						} else {
							sendMsg(-70, "");
						}
					} else {
						sendMsg(-67, "");
					}
					isDoing = false;
				}
			}).start();
		}
	}

	@SuppressLint("SdCardPath")
	public static void _91StartUpdate(String url, String name, String gameVersion, int size, Context context) {
		String apkName = "";
		if (name != null && !name.trim().equals("".trim())) {
			apkName = name;
		}

		String sdpath;
		String storagePath = Environment.getExternalStorageDirectory().getPath();
		if (storagePath == null || storagePath.equals(""))
			sdpath = "/sdcard";
		else
			sdpath = storagePath;
		// 应用默认保存路径
		sdpath = sdpath + "/grcommplatform/downapp/";
		Intent i = new Intent(context, GrVersionUpdateService.class);
		i.putExtra("url", url);
		i.putExtra("name", name);
		i.putExtra("size", size);
		i.putExtra("notifyId", android.os.Process.myPid());
		if (name != null && !name.trim().equals("".trim())) {
			i.putExtra("sdCardPath", sdpath + "" + apkName + "_" + gameVersion + ".apk");
		} else {
			i.putExtra("sdCardPath", sdpath);
		}

		context.startService(i);
	}

	private void sendMsg(int what, Object obj) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		handler.sendMessage(msg);
	}

	private void showUpdate(final Context context, final GrNewAppVersionInfo info) {
		// State 1: update now only opens the URL in a viewer and posts nothing, so the listener
		// hears nothing; cancel posts -68, which becomes -202.
		if (info.getState() == 1) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(context);
			dialog.setTitle(GrR.string.gr_update_tip);
			dialog.setMessage(info.getMessage());
			dialog.setPositiveButton(GrR.string.gr_update_now, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					Uri content_url = Uri.parse(info.getUrl());
					intent.setData(content_url);
					context.startActivity(intent);
				}
			});

			dialog.setNegativeButton(GrR.string.gr_cancel, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialoginterface, int i) {
					sendMsg(-68, null);
				}
			});
			AlertDialog alertDialog = dialog.show();
			alertDialog.setCanceledOnTouchOutside(false);
		} else if (info.getState() == 3) {
			// State 3 has only the upgrade button, which opens the URL and posts 3, leading to
			// -204 and the app exiting; touches outside do not close the dialog.
			AlertDialog.Builder dialog = new AlertDialog.Builder(context);
			dialog.setTitle(GrR.string.gr_important_update);
			dialog.setMessage(info.getMessage());
			dialog.setPositiveButton("立即升级", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					Uri content_url = Uri.parse(info.getUrl());
					intent.setData(content_url);
					context.startActivity(intent);
					sendMsg(3, null);
				}
			});

			AlertDialog alertDialog = dialog.show();
			alertDialog.setCanceledOnTouchOutside(false);
		} else if (info.getState() == 2) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(context);
			dialog.setTitle(GrR.string.gr_update_tip);
			dialog.setMessage(info.getMessage());
			dialog.setPositiveButton(GrR.string.gr_update_now, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					ToastUtils.toastShow(context, "开始下载...");
					sendMsg(2, null);
					String gameName = info.getGame_name();
					// Only the first matching substring is replaced, with "666" checked before
					// "777", and the result becomes the APK file name.
					if (gameName.contains("666")) {
						gameName = gameName.replace("666", "西游");
					} else if (gameName.contains("777")) {
						gameName = gameName.replace("777", "封神");
					}
					_91StartUpdate(info.getUrl(), gameName, info.getGame_version(), 0, context);
				}
			});

			dialog.setNegativeButton(GrR.string.gr_cancel, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialoginterface, int i) {
					sendMsg(-68, null);
				}
			});
			AlertDialog alertDialog = dialog.show();
			alertDialog.setCanceledOnTouchOutside(false);
		} else {
			// Any other state is reported as -68, so the listener gets -202.
			sendMsg(-68, null);
		}
	}
}
