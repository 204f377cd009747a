package com.gr.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solsavio.game.sdk.GRAddictionCheck;
import com.solsavio.mobile.base.CommonFunctionUtils;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.mobile.utils.SolsaVioThreadManager;
import com.solsavio.sdk.net.GrRequestCallback;
import com.solsavio.sdk.net.service.SystemService;
import com.solsavio.statistics.util.GrRUtil;
import com.solsavio.statistics.util.ToastUtils;

import org.json.JSONObject;

/**
 * Anti-addiction plug-in (type 9): the age warning over the login screen and the real-name dialog.
 */
public class GrAddictionCheck implements GRAddictionCheck, GrRequestCallback {
	private PopupWindow ageWarnWindow;
	private Dialog realNameDialog;
	private Activity activity;

	public GrAddictionCheck(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void ageWarnTipsShow(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A window that is already showing is kept, so repeated calls never stack a second
				// warning.
				if (ageWarnWindow == null || !ageWarnWindow.isShowing()) {
					View view = LayoutInflater.from(activity).inflate(
							GrRUtil.getLayout(activity, Constant.layout.gr_age_warnwindow), null);
					ageWarnWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					// Anchored to the decor view's top-right corner with no offset.
					ageWarnWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP | Gravity.RIGHT, 0, 0);
				}
			}
		});
	}

	@Override
	public void ageWarnTipsDismiss(Activity activity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (ageWarnWindow != null && ageWarnWindow.isShowing()) {
					ageWarnWindow.dismiss();
				}
			}
		});
	}

	@Override
	public void addictionShow(final Activity activity, int type) {
		// Replaces the constructor's activity; the server reply is later posted to this one.
		this.activity = activity;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showRealNameDialog(activity);
			}
		});
	}

	/** After login: asks for the real name when the account has none yet. */
	@Override
	public boolean start(Activity activity, int platformFlag) {
		// onGrRequestFinished writes "1" and "-1" after a server status of 2 or 1. Either value
		// skips the dialog and returns false. A missing session or any other value shows the
		// dialog.
		String fcm = GrBaseInfo.gSessionObj == null ? null : GrBaseInfo.gSessionObj.getFcm();
		if ("1".equals(fcm) || "-1".equals(fcm)) {
			return false;
		}
		addictionShow(activity, platformFlag);
		return true;
	}

	@Override
	public void pause() {
		// Closes the dialog without submitting. A later start or addictionShow opens a new one.
		if (realNameDialog != null && realNameDialog.isShowing()) {
			realNameDialog.dismiss();
		}
	}

	private void showRealNameDialog(final Activity activity) {
		// An open dialog is kept, so a second call adds nothing.
		if (realNameDialog != null && realNameDialog.isShowing()) {
			return;
		}
		realNameDialog = new Dialog(activity);
		realNameDialog.setTitle(GrRUtil.getString(activity, Constant.string.gr_addiction_check_title));
		View view = LayoutInflater.from(activity).inflate(
				GrRUtil.getLayout(activity, Constant.layout.gr_addiction_check), null);
		((TextView) view.findViewById(GrRUtil.getId(activity, Constant.id.gr_addiction_check_tips)))
				.setText(GrRUtil.getString(activity, Constant.string.gr_addiction_check_tips_text));
		final EditText realName = (EditText) view.findViewById(
				GrRUtil.getId(activity, Constant.id.gr_addiction_check_realname_edit));
		final EditText idCard = (EditText) view.findViewById(
				GrRUtil.getId(activity, Constant.id.gr_addiction_check_id_card));
		view.findViewById(GrRUtil.getId(activity, Constant.id.gr_addiction_check_confirm_btn))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Both fields are trimmed; empty values are still sent.
						submit(activity, realName.getText().toString().trim(), idCard.getText().toString().trim());
					}
				});
		view.findViewById(GrRUtil.getId(activity, Constant.id.gr_addiction_check_cancel_btn))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						realNameDialog.dismiss();
					}
				});
		realNameDialog.setContentView(view);
		realNameDialog.show();
	}

	private void submit(final Activity activity, final String realName, final String idCard) {
		// The request runs on the pool, off the UI thread, and its reply comes back through
		// onGrRequestFinished on this object.
		SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				SystemService.getInstance().fcm(GrBaseInfo.gAppId, realName, idCard, String.class.getName(),
						GrAddictionCheck.this, GrBaseInfo.gChannelId,
						CommonFunctionUtils.getSolsavioGameVersion(activity));
			}
		});
	}

	@Override
	public void onGrRequestFinished(String requestTag, final Object result) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject json = new JSONObject((String) result);
					if (json.getInt("ret") == 1) {
						// Status 2 stores "1", status 1 stores "-1", anything else stores "0". For
						// example, status 0 stores "0", so the next start shows the dialog again.
						int status = json.getInt("status");
						GrBaseInfo.gSessionObj.setFcm(status == 2 ? "1" : status == 1 ? "-1" : "0");
						realNameDialog.dismiss();
					} else {
						// On a failed reply the dialog stays open so the user can correct the
						// input and resend.
						ToastUtils.toastShow(activity, json.optString("msg"));
					}
				} catch (Exception e) {
					// A reply that is not JSON, or lacks ret or status, is only printed, and the
					// dialog stays as it was.
					e.printStackTrace();
				}
			}
		});
	}
}
