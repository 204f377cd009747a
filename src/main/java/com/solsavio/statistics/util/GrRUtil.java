/*
 * Resolves resource IDs by name at runtime. Each method passes a name and one type string to
 * Resources.getIdentifier, always within the caller's own package. The result is 0 when no
 * resource of that name and type exists, so callers must check for 0 before using it.
 */
package com.solsavio.statistics.util;

import android.content.Context;
import android.content.res.Resources;

public class GrRUtil {
	/**
	 * Each type string must match the resource type name exactly, or no lookup can succeed.
	 */
	private static String animType = "anim";
	private static String colorType = "color";
	private static String dimenType = "dimen";
	private static String drawableType = "drawable";
	private static String idType = "id";
	private static String layoutType = "layout";
	private static String stringType = "string";
	/**
	 * String arrays are declared under the "array" type, not "string".
	 */
	private static String stringArrayType = "array";
	private static String styleType = "style";

	public static int getAnim(Context context, String anim) {
		Resources res = context.getResources();
		// The package name comes from the context passed in, so resources from other packages are
		// never found here.
		int resId = res.getIdentifier(anim, animType, context.getPackageName());
		return resId;
	}

	public static int getColor(Context context, String color) {
		Resources res = context.getResources();
		int resId = res.getIdentifier(color, colorType,
				context.getPackageName());
		return resId;
	}

	public static int getDimen(Context context, String dimen) {
		Resources res = context.getResources();
		int resId = res.getIdentifier(dimen, dimenType,
				context.getPackageName());
		return resId;
	}

	public static int getDrawable(Context context, String drawable) {
		Resources res = context.getResources();
		int resId = res.getIdentifier(drawable, drawableType,
				context.getPackageName());
		return resId;
	}

	public static int getId(Context context, String id) {
		Resources res = context.getResources();
		int resId = res.getIdentifier(id, idType, context.getPackageName());
		return resId;
	}

	public static int getLayout(Context context, String layout) {
		Resources res = context.getResources();
		int resId = res.getIdentifier(layout, layoutType,
				context.getPackageName());
		return resId;
	}

	public static int getString(Context context, String string) {
		Resources res = context.getResources();
		int resId = res.getIdentifier(string, stringType,
				context.getPackageName());
		return resId;
	}

	public static int getStringArray(Context context, String array) {
		Resources res = context.getResources();
		int resId = res.getIdentifier(array, stringArrayType,
				context.getPackageName());
		return resId;
	}

	public static int getStyle(Context context, String style) {
		Resources res = context.getResources();
		int resId = res.getIdentifier(style, styleType,
				context.getPackageName());
		return resId;
	}
}
