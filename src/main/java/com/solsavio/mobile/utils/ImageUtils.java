package com.solsavio.mobile.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.solsavio.mobile.base.CommonFunctionUtils;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.netControl.GrHttpUtil;
import com.solsavio.sdk.net.model.CoinInfo;
import com.solsavio.statistics.util.Util;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The SDK's stored settings (one SharedPreferences file) and its picture cache under
 * &lt;external storage&gt;/SolsavioDownload/.
 */
public class ImageUtils {

	private static final String TAG = "ImageUtils";
	private static final String SP_NAME = "solsavio_sdk_info";
	private static final String CACHE_DIR = "/SolsavioDownload/";

	/**
	 * Every setting shares this one private prefs file, so keys from all callers share one
	 * namespace.
	 */
	private static SharedPreferences getSharedPreferences(Context context) {
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * apply() writes to disk in the background, and a read in this process right after it already
	 * sees the new value.
	 */
	public static void setSharePreferences(Context context, String key, String value) {
		getSharedPreferences(context).edit().putString(key, value).apply();
	}

	public static void setSharePreferences(Context context, String key, int value) {
		getSharedPreferences(context).edit().putInt(key, value).apply();
	}

	public static void setSharePreferences(Context context, String key, boolean value) {
		getSharedPreferences(context).edit().putBoolean(key, value).apply();
	}

	/**
	 * @return the stored string, or "" if the key was never set
	 */
	public static String getStringKeyForValue(Context context, String key) {
		return getSharedPreferences(context).getString(key, "");
	}

	/**
	 * @return the stored int, or 0 if the key was never set
	 */
	public static int getIntKeyForValue(Context context, String key) {
		return getSharedPreferences(context).getInt(key, 0);
	}

	/**
	 * @return the stored boolean, or false if the key was never set
	 */
	public static boolean getStringKeyForBoolValue(Context context, String key) {
		return getSharedPreferences(context).getBoolean(key, false);
	}

	/**
	 * Stores the game's coin name and how many coins 1 yuan buys.
	 */
	public static void setCoinInfoToSharePreferences(Context context, CoinInfo info) {
		setSharePreferences(context, "solsavio_coin_name", info.getCoin_name());
		setSharePreferences(context, "solsavio_coin_ratio", info.getRatio());
	}

	public static boolean isQQClientAvailable(Context context) {
		return CommonFunctionUtils.isAppInstalled(context, "com.tencent.mobileqq");
	}

	public static String getApplicationName(Context context) {
		return CommonFunctionUtils.getAppName(context);
	}

	/**
	 * Dims the activity while the popup shows, and undims it when the popup is dismissed.
	 */
	public static void setBackGroundAlpha(PopupWindow popupWindow, final Activity activity) {
		Util.backgroundAlpha(activity, 0.5f);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				Util.backgroundAlpha(activity, 1f);
			}
		});
	}

	/**
	 * Saves the picture as &lt;external storage&gt;/SolsavioDownload/fileName, where the adapters and
	 * the notice screen look for it before they download it again.
	 */
	public static void addImageToCache(Bitmap bitmap, String fileName) {
		// The result of mkdirs is not checked; if the directory cannot be made, opening the stream
		// throws below and the failure is only logged.
		File dir = new File(Environment.getExternalStorageDirectory() + CACHE_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(dir, fileName));
			// PNG is lossless, so the quality argument does not change the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
		} catch (Exception e) {
			Log.e(TAG, "addImageToCache " + fileName + " : " + e.toString());
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Downloads the picture of list row position on the pool, caches it as cacheName and shows it
	 * in imageView, unless the list has scrolled so that imageView no longer shows that row.
	 */
	public static void downLoadAndSetBitmap(final int position, final ImageView imageView,
			final ViewGroup parent, final String cacheName, final String url) {
		// The context is taken on the calling thread. The bitmap reaches the view through
		// parent.post, so setImageBitmap runs on the UI thread.
		final Context context = parent.getContext();
		SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = GrHttpUtil.getBitmap(url, null, context);
				// If the download fails, nothing is cached and the view keeps whatever it showed
				// before.
				if (bitmap == null) {
					return;
				}
				addImageToCache(bitmap, cacheName);
				parent.post(new Runnable() {
					@Override
					public void run() {
						// A recycled row may have handed imageView to another position by the time
						// the download ends, and this check stops the wrong picture from showing
						// there.
						if (isShowingRow(parent, position, imageView)) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	/**
	 * Parents that are not an AdapterView recycle nothing, so they always pass. For example, with
	 * first visible position 10, position 12 is child 2. An off-screen row has no child, which
	 * gives false.
	 */
	private static boolean isShowingRow(ViewGroup parent, int position, View view) {
		if (!(parent instanceof AdapterView)) {
			return true;
		}
		AdapterView<?> list = (AdapterView<?>) parent;
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		if (row == null) {
			return false;
		}
		// The view passes if it sits anywhere inside the row's hierarchy or is the row itself.
		for (ViewParent p = view.getParent(); p != null; p = p.getParent()) {
			if (p == row) {
				return true;
			}
		}
		return view == row;
	}
}
