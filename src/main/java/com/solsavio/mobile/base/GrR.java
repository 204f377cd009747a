package com.solsavio.mobile.base;

import android.content.Context;

import java.lang.reflect.Field;

/**
 * Resource ids the SDK uses, looked up by name in the host package by {@link #init(Context)},
 * so that the SDK needs no generated R class. A name the host lacks stays 0.
 */
public final class GrR {

	/**
	 * Each nested class's simple name is passed to getIdentifier as the resource type. So these
	 * classes must keep the exact type names: anim, color, drawable, id, layout, string and style.
	 */
	public static final class anim {
		/**
		 * Every field name must equal the resource name exactly; a renamed field no longer matches
		 * and stays 0.
		 */
		public static int gr_login_anim;
	}

	/**
	 * These hold resource ids, not color values; they have to be resolved through the resources
	 * before use.
	 */
	public static final class color {
		public static int gr_black;
	}

	public static final class drawable {
		public static int gr_already_gotomsg;
		public static int gr_bbs_logo;
		public static int gr_gotomsg;
		public static int gr_login_logo_tab;
		public static int gr_msg_notice;
		public static int gr_msg_notice_already;
		public static int gr_pay_select_false_vivo;
		public static int gr_pay_select_true_vivo;
		public static int gr_pop_back;
		public static int gr_toolbar_normalbtn;
		public static int gr_toolbar_normalbtn_left;
		public static int gr_xiaomi_pay_select_background;
		public static int gr_xiaomi_pay_unselected_background;
	}

	/**
	 * A view id left at 0 matches no id the layout declares, so findViewById returns null for it.
	 */
	public static final class id {
		public static int gr_account_forgetpwd_log_dialog;
		public static int gr_account_is_select;
		public static int gr_account_layout;
		public static int gr_account_login_account;
		public static int gr_account_login_log;
		public static int gr_account_login_more;
		public static int gr_account_login_password;
		public static int gr_account_login_reg;
		public static int gr_bindingphone_code_btn;
		public static int gr_bindingphone_code_edit;
		public static int gr_bindingphone_phone_Btn;
		public static int gr_bindingphone_phone_edit;
		public static int gr_btn_download;
		public static int gr_btn_getgift;
		public static int gr_btn_lookforgamecode;
		public static int gr_cbox_showpwd;
		public static int gr_changepwd_confirm_btn;
		public static int gr_changepwd_confirm_pwd;
		public static int gr_changepwd_new_pwd;
		public static int gr_changepwd_old_pwd;
		public static int gr_code_forgetpwd_dialog;
		public static int gr_current_account;
		public static int gr_dialog_title_bar_button;
		public static int gr_dialog_title_bar_button_left;
		public static int gr_dialog_title_bar_button_right;
		public static int gr_download_cencal;
		public static int gr_download_sure;
		public static int gr_error_desc;
		public static int gr_exit_cencal;
		public static int gr_exit_sure;
		public static int gr_fcm_confirm_btn;
		public static int gr_fcm_limt_confirm_btn;
		public static int gr_fcm_limt_tips_content;
		public static int gr_float_menu_gift;
		public static int gr_float_menu_homepage;
		public static int gr_float_menu_kf;
		public static int gr_float_menu_msg;
		public static int gr_forgetpwd_account_dialog;
		public static int gr_forgetpwd_phone_dialog;
		public static int gr_game_error_layout;
		public static int gr_getcode_forgetpwd_dialog;
		public static int gr_getgiftcode_copy;
		public static int gr_gift_gameicon;
		public static int gr_gift_gameicon_detail;
		public static int gr_gift_part_logo;
		public static int gr_giftname_detail;
		public static int gr_history_account;
		public static int gr_idCard;
		public static int gr_img_detail_back;
		public static int gr_img_detail_gameicon;
		public static int gr_img_gameicon;
		public static int gr_img_gamenotife;
		public static int gr_img_icon_giftdetail;
		public static int gr_img_icon_suregame;
		public static int gr_kefu_online_layout_dialog;
		public static int gr_kefu_phone_layout_dialog;
		public static int gr_kefu_phone_tv_dialog;
		public static int gr_kefu_qqonline_layout_dialog;
		public static int gr_kefu_sdkversion;
		public static int gr_listview_fragment_gift;
		public static int gr_listview_fragment_msg;
		public static int gr_ll_getgiftdata;
		public static int gr_ll_login_progress;
		public static int gr_login_del_account;
		public static int gr_login_del_password;
		public static int gr_login_forget_password;
		public static int gr_login_progress;
		public static int gr_login_remote;
		public static int gr_logout_account;
		public static int gr_msg_gotomsg;
		public static int gr_msg_img;
		public static int gr_msg_part_logo;
		public static int gr_online_close_btn;
		public static int gr_online_service_forgetpwd;
		public static int gr_pay_comfirm;
		public static int gr_pay_dialog_title_bar_button_close;
		public static int gr_pay_game_coin;
		public static int gr_pay_intercept_msg;
		public static int gr_pay_intercept_okButtom;
		public static int gr_pay_part_layout_alipay;
		public static int gr_pay_part_layout_weichat;
		public static int gr_pay_product_name;
		public static int gr_pay_select_alipay;
		public static int gr_pay_select_weichat;
		public static int gr_personal_center_changebindphone_layout;
		public static int gr_personal_center_changebindphone_status;
		public static int gr_personal_center_changepwd_layout;
		public static int gr_personal_center_fcm_layout;
		public static int gr_personal_center_fcm_status;
		public static int gr_personcenter_fragment;
		public static int gr_progress_tip;
		public static int gr_rbtn_gift_allgift;
		public static int gr_rbtn_gift_alreadygift;
		public static int gr_realname_edit;
		public static int gr_realname_repeat;
		public static int gr_register_account;
		public static int gr_register_account_layout;
		public static int gr_register_agreement;
		public static int gr_register_agreement_confirm;
		public static int gr_register_btn;
		public static int gr_register_code;
		public static int gr_register_getcode;
		public static int gr_register_password;
		public static int gr_register_phone;
		public static int gr_register_phone_layout;
		public static int gr_register_phone_password;
		public static int gr_register_tab_account;
		public static int gr_register_tab_phone;
		public static int gr_relat_getgift_getting;
		public static int gr_relat_giftcode;
		public static int gr_relat_gifttitle;
		public static int gr_setpwd_account_dialog;
		public static int gr_setpwd_del_account_dialog;
		public static int gr_setpwd_del_password_dialog;
		public static int gr_setpwd_log_dialog;
		public static int gr_setpwd_password_dialog;
		public static int gr_time;
		public static int gr_tip_dialogfragment_cancel_btn;
		public static int gr_tip_dialogfragment_confirm_btn;
		public static int gr_tip_dialogfragment_msg;
		public static int gr_title;
		public static int gr_title_bar_button_left;
		public static int gr_title_bar_title;
		public static int gr_tv_back_detail;
		public static int gr_tv_detail_gameintroduce;
		public static int gr_tv_detail_gamename;
		public static int gr_tv_game_introduce;
		public static int gr_tv_gamename;
		public static int gr_tv_gamename_suregame;
		public static int gr_tv_gift_content_detail;
		public static int gr_tv_gift_deadline;
		public static int gr_tv_gift_deadline_detail;
		public static int gr_tv_gift_getgift_detail;
		public static int gr_tv_gift_name;
		public static int gr_tv_gift_name_detail;
		public static int gr_tv_gift_surplus;
		public static int gr_tv_gift_surplus_detail;
		public static int gr_tv_giftcode;
		public static int gr_tv_login_agreement;
		public static int gr_tv_msg_back_detail;
		public static int gr_tv_msg_content;
		public static int gr_tv_msg_content_detail;
		public static int gr_tv_msg_date;
		public static int gr_tv_msg_title;
		public static int gr_version_update;
		public static int gr_vivo_dialog_title_bar_button_close;
		public static int gr_vivo_dialog_title_bar_titletext;
		public static int gr_vivo_pay_comfirm;
		public static int gr_vivo_pay_game_coin;
		public static int gr_vivo_pay_part_layout_alipay;
		public static int gr_vivo_pay_part_layout_weichat;
		public static int gr_vivo_select_alipay;
		public static int gr_vivo_select_weichat;
		public static int gr_web_load_progress;
		public static int gr_web_recharge;
		public static int gr_web_recharge_close;
		public static int gr_web_recharge_layout;
		public static int gr_webview_online_service;
		public static int gr_xiaomi_pay_comfirm;
		public static int gr_xiaomi_pay_comfirm_text;
		public static int gr_xiaomi_pay_game_coin;
		public static int gr_xiaomi_pay_game_price;
		public static int gr_xiaomi_pay_part_layout_alipay;
		public static int gr_xiaomi_pay_part_layout_weichat;
		public static int gr_xiaomi_pay_select_iv_alipay;
		public static int gr_xiaomi_pay_select_iv_weichat;
		public static int img_floatwindows;
	}

	/**
	 * Layout ids passed to inflate; inflating an id left at 0 throws Resources.NotFoundException.
	 */
	public static final class layout {
		public static int gr_bindingphone;
		public static int gr_changepwd;
		public static int gr_downloadgame_sure;
		public static int gr_exit_fragment;
		public static int gr_fcm;
		public static int gr_fcm_limt_tips;
		public static int gr_float_menu;
		public static int gr_forgetpwd;
		public static int gr_gamenotice;
		public static int gr_getgiftcode_pop;
		public static int gr_gift;
		public static int gr_gift_fragment_detail;
		public static int gr_homepage;
		public static int gr_kefu;
		public static int gr_listview_fragment_personcenter_download;
		public static int gr_listview_fragment_personcenter_gift;
		public static int gr_listview_fragment_personcenter_msg;
		public static int gr_login;
		public static int gr_login_history_popup;
		public static int gr_msg;
		public static int gr_msg_fragment_detail;
		public static int gr_online_service;
		public static int gr_pay_frame;
		public static int gr_pay_frame_vivo;
		public static int gr_pay_frame_xiaomi;
		public static int gr_pay_intercept;
		public static int gr_pay_intercept_ysdk;
		public static int gr_personcenter_gameintroduce;
		public static int gr_personcenter_gift_fragment;
		public static int gr_personcenter_msg_fragment;
		public static int gr_register;
		public static int gr_register_agreement;
		public static int gr_service_floatwindow;
		public static int gr_setpwd;
		public static int gr_tip_dialogfragment;
		public static int gr_version_update;
		public static int gr_web_recharge;
	}

	/**
	 * Reading the text of a string id left at 0 throws Resources.NotFoundException.
	 */
	public static final class string {
		public static int gr_cancel;
		public static int gr_error_parameters;
		public static int gr_grAcount_check;
		public static int gr_important_update;
		public static int gr_input_form_error;
		public static int gr_install_qq;
		public static int gr_is_logining;
		public static int gr_network_error;
		public static int gr_no_login;
		public static int gr_password_null;
		public static int gr_progress_wait;
		public static int gr_update_now;
		public static int gr_update_tip;
		public static int gr_version_download_progress;
		public static int gr_version_download_progress_2;
		public static int gr_version_update_loaded;
		public static int gr_version_update_loading;
	}

	/**
	 * Style ids given to dialog constructors. A theme id of 0 makes a Dialog fall back to the
	 * default dialog theme.
	 */
	public static final class style {
		public static int gr_LoginDialog;
		public static int gr_LoginDialog_red;
		public static int gr_PayDialog_vivo;
		public static int gr_dialogWindowAnim;
	}

	/**
	 * Must run before any id here is read; until then every field is 0. The lookup uses the
	 * context's package, so it finds resources merged into the host app.
	 */
	public static void init(Context context) {
		for (Class<?> type : GrR.class.getDeclaredClasses()) {
			// Every field must be a public static non-final int: setInt with a null target only
			// works on static fields, and a final field throws IllegalAccessException.
			for (Field field : type.getDeclaredFields()) {
				try {
					field.setInt(null, context.getResources().getIdentifier(field.getName(),
							type.getSimpleName(), context.getPackageName()));
				} catch (IllegalAccessException e) {
					// Reached only if a field becomes final or inaccessible; thrown so that this
					// shows at startup instead of an id quietly staying 0.
					throw new IllegalStateException(e);
				}
			}
		}
	}
}
