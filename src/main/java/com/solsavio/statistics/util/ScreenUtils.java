package com.solsavio.statistics.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;

import com.solsavio.mobile.log.Log;

import java.lang.reflect.Method;

/**
 * Screen facts and screenshots.
 */
public class ScreenUtils {

	private static final String TAG = "ScreenUtils";
	// vivo's FtFeature flag for a notch.
	private static final int VIVO_NOTCH = 0x00000020;

	/**
	 * @return the full screen size in pixels as "width x height", e.g. "1080x2340"
	 */
	public static String getScreenResolution(Context context) {
		// Both sides come from Util.GetScreenParams, so the string follows whatever size those
		// methods report.
		return Util.GetScreenParams.getTotalWidth(context) + "x"
				+ Util.GetScreenParams.getTotalHeight(context);
	}

	/**
	 * @return true on a vivo phone with a notch; false on any other phone
	 */
	public static boolean hasNotchInScreenAtVoio(Context context) {
		// Any failure, including the class being absent on phones without it, is reported as no
		// notch.
		try {
			Class<?> ftFeature = context.getClassLoader().loadClass("android.util.FtFeature");
			Method isFeatureSupport = ftFeature.getMethod("isFeatureSupport", int.class);
			// The method is static, so the receiver passed to invoke is ignored.
			return (Boolean) isFeatureSupport.invoke(ftFeature, VIVO_NOTCH);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * @return the screen diagonal in inches
	 */
	public static double getScreenInch(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		// getRealMetrics counts the whole display, including system bars, so the diagonal is the
		// physical screen's.
		activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
		// For example, 1080 px / 400 dpi = 2.7 in and 2340 px / 400 dpi = 5.85 in, which gives
		// sqrt(2.7² + 5.85²) ≈ 6.44 in.
		double x = dm.widthPixels / dm.xdpi;
		double y = dm.heightPixels / dm.ydpi;
		return Math.sqrt(x * x + y * y);
	}

	/**
	 * @return a picture of the dialog as it shows, null if it has no size yet
	 */
	public static Bitmap snapShotDialog(Activity activity, Dialog dialog) {
		View view = dialog.getWindow().getDecorView();
		// Before layout the decor view measures 0, and createBitmap rejects a zero width or
		// height.
		if (view.getWidth() <= 0 || view.getHeight() <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * Saves the picture into the phone's gallery.
	 */
	public static void saveBitmap(Context context, Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		// The millisecond timestamp gives each save its own title and description.
		String name = "solsavio_account_" + System.currentTimeMillis();
		String uri = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, name, name);
		// insertImage returns null when the save fails, and that null is only logged.
		Log.i(TAG, "saveBitmap " + name + " : " + uri);
	}
}
