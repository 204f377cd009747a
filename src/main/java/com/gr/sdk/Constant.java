/*
 * String constants naming resources, grouped by resource type into nested classes: two layouts,
 * six view ids and two strings. Each value is the same text as its field name.
 */
package com.gr.sdk;

public class Constant {
	public static final class layout {
		public static final String gr_addiction_check = "gr_addiction_check";
		public static final String gr_age_warnwindow = "gr_age_warnwindow";
	}
	/**
	 * Five of these ids belong to the addiction-check form and one to the image in the age warning
	 * window.
	 */
	public static final class id {
		public static final String gr_addiction_check_tips = "gr_addiction_check_tips";
		public static final String gr_addiction_check_realname_edit = "gr_addiction_check_realname_edit";
		public static final String gr_addiction_check_id_card = "gr_addiction_check_id_card";
		public static final String gr_addiction_check_confirm_btn = "gr_addiction_check_confirm_btn";
		public static final String gr_addiction_check_cancel_btn = "gr_addiction_check_cancel_btn";
		public static final String gr_img_age_warnwindows = "gr_img_age_warnwindows";
	}
	public static final class string {
		public static final String gr_addiction_check_title = "gr_addiction_check_title";
		public static final String gr_addiction_check_tips_text = "gr_addiction_check_tips_text";
	}
}
