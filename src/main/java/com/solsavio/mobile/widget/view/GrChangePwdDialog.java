/*
 * Shows a password-change form in a small dialog and checks the three fields when confirm is
 * tapped. A valid request goes to a background thread, which calls the login control and passes
 * this dialog as the callback. The result comes back in onGrRequestFinished, which closes the
 * progress dialog and clears the isChanging guard. It then shows an error, or on success writes a
 * shared-preference flag and dismisses. One static instance is handed out by getInstance and
 * cleared when the window detaches, and every dismiss empties the three fields.
 */
package com.solsavio.mobile.widget.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.GrControlCenter;
import com.solsavio.mobile.GrLoginControl;
import com.solsavio.mobile.base.CommonFunctionUtils;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.base.GrSmallDialog;
import com.solsavio.mobile.custom.GrProgressDialog;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.utils.SolsaVioThreadManager;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.sdk.net.model.CommenHttpResult;
import com.solsavio.statistics.util.ToastUtils;
import com.solsavio.statistics.util.Util;

public class GrChangePwdDialog extends GrSmallDialog {
    private static final String TAG = "GrChangePwdDialogFragment";
    /**
     * Created lazily by getInstance and reset in onDetachedFromWindow; while it exists,
     * getInstance ignores the activity passed in, so the dialog stays bound to the activity it was
     * first built with.
     */
    private static GrChangePwdDialog instance;
    /**
     * Set true just before a request is started and reset when its result arrives, so confirm taps
     * while a request is pending start nothing.
     */
    private boolean isChanging = false;


    private ImageView logo;
    private ImageView backBtn;
    private ImageView closeBtn;

    private EditText oldPwdEdit;
    private EditText newPwdEdit;
    private EditText confirmPwdEdit;

    private Button confirmBtn;

    /**
     * A new progress dialog is built for each request and cancelled through
     * CommonFunctionUtils.cancelDialog when the result callback runs.
     */
    private Dialog progressDialog = null;

    public GrChangePwdDialog(Activity activity) {
        super(activity);
    }

    public static GrChangePwdDialog getInstance(Activity activity) {
        if (instance == null) {
            instance = new GrChangePwdDialog(
                    activity);
        }
        return instance;
    }

    /**
     * The progress dialog is shown on the calling thread and only the network call is posted to
     * the shared thread pool; the response is delivered to onGrRequestFinished on this same
     * dialog.
     */
    private void toChangePwd(final Context context, final String account,
                             final String oldpwd, final String newpwd) {

        if (!isChanging) {
            isChanging = true;
            progressDialog = new GrProgressDialog(this.getActivity(),
                    GrR.style.gr_LoginDialog, this.getActivity().getString(
                    GrR.string.gr_progress_wait));
            progressDialog.show();
            SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    // The CommenHttpResult class name is passed so the result can be cast to that
                    // type in onGrRequestFinished.
                    GrLoginControl.getInstance().startChangePassword(context,
                            account, oldpwd, newpwd,
                            CommenHttpResult.class.getName(),
                            GrChangePwdDialog.this);
                }
            });
        }

    }

    @Override
    public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        // The fullscreen flag is set on this dialog's window before the layout is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
            View conentView = inflater
                    .inflate(GrR.layout.gr_changepwd, null);
            Log.i(TAG, "onCreateView");

        return conentView;
    }

    @Override
    public void dismiss() {

        // Because the same instance can be shown again, the fields are emptied here so old
        // passwords never reappear.
        oldPwdEdit.setText("");
        newPwdEdit.setText("");
        confirmPwdEdit.setText("");

        super.dismiss();
    }

    @Override
    protected void initView(View view) {
        logo = (ImageView) view
                .findViewById(GrR.id.gr_dialog_title_bar_button);
        backBtn = (ImageView) view
                .findViewById(GrR.id.gr_dialog_title_bar_button_left);
        closeBtn = (ImageView) view
                .findViewById(GrR.id.gr_dialog_title_bar_button_right);

        oldPwdEdit = (EditText) view
                .findViewById(GrR.id.gr_changepwd_old_pwd);
        newPwdEdit = (EditText) view
                .findViewById(GrR.id.gr_changepwd_new_pwd);
        confirmPwdEdit = (EditText) view
                .findViewById(GrR.id.gr_changepwd_confirm_pwd);

        confirmBtn = (Button) view
                .findViewById(GrR.id.gr_changepwd_confirm_btn);

        // Only the left title-bar button is used to leave; the right one is hidden.
        closeBtn.setVisibility(View.GONE);
        backBtn.setVisibility(View.VISIBLE);

        // Both listeners point to this dialog, and onClick tells them apart by comparing view
        // identity.
        backBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dismisses through the static instance, so after a detach has cleared it a back tap does
        // nothing.
        if (view == backBtn) {
            if (instance != null) {
                instance.dismiss();
            }
        } else if (view == confirmBtn) {
            // Behavior code 22 is uploaded on every confirm tap, before any field is checked.
            GrAPI.getInstance().grUploadSDKBehavior(getActivity(),22);
            // Values are trimmed, so surrounding spaces count toward neither emptiness nor length.
            String oldpwd = oldPwdEdit.getText().toString().trim();
            String newpwd = newPwdEdit.getText().toString().trim();
            String confirmpwd = confirmPwdEdit.getText().toString().trim();
            // Checks run in order and the first failure shows a toast and stops; a new password of
            // 5 characters hits the too-short branch and nothing is sent, while lengths 6 to 18
            // inclusive pass.
            if (TextUtils.isEmpty(oldpwd)) {
                ToastUtils.toastShow(getActivity(), "旧密码不能为空");
            } else if (TextUtils.isEmpty(newpwd)) {
                ToastUtils.toastShow(getActivity(), "新密码不能为空");
            } else if (newpwd.length() < 6) {
                ToastUtils.toastShow(getActivity(), "新密码不能小于6个字符");
            } else if (newpwd.length() > 18) {
                ToastUtils.toastShow(getActivity(), "新密码不能大于18个字符");
            } else if (TextUtils.isEmpty(confirmpwd)) {
                ToastUtils.toastShow(getActivity(), "确认密码不能为空");
            } else if (confirmpwd.length() < 6) {
                ToastUtils.toastShow(getActivity(), "确认密码不能小于6个字符");
            } else if (confirmpwd.length() > 18) {
                ToastUtils.toastShow(getActivity(), "确认密码不能大于18个字符");
            } else if (!newpwd.equals(confirmpwd)) {
                ToastUtils.toastShow(getActivity(), "密码不一致");
            } else {
                toChangePwd(getActivity(),
                        GrControlCenter.getInstance().getAccount(getActivity()),
                        oldpwd, newpwd);
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Clearing the static reference makes the next getInstance build a fresh dialog for the
        // current activity.
        instance = null;
        super.onDetachedFromWindow();
    }

    @Override
    public void onGrRequestFinished(String requestTag, Object result) {
        // The progress dialog and the guard are reset before the result is inspected, so a retry
        // is possible whatever the outcome.
        CommonFunctionUtils.cancelDialog(progressDialog);
        isChanging = false;
        CommenHttpResult commenHttpResult = (CommenHttpResult) result;

        // A null result gets a network-error toast and the dialog stays open with the typed
        // values.
        if(commenHttpResult==null){
            ToastUtils.toastShow(getActivity(),GrR.string.gr_network_error);
        }else {
            // ret 1 means success. It also stores false under "solsavio_login" in shared preferences,
            // and then dismisses the dialog.
            if (commenHttpResult.getRet() == 1) {
                ToastUtils.toastShow(getActivity(), "修改密码成功");
                ImageUtils.setSharePreferences(this.getActivity(),
                        "solsavio_login", false);
                if (instance != null) {
                    instance.dismiss();
                }
            } else {
                // A failure with no message shows nothing, leaving only the closed progress dialog
                // as feedback.
                if(commenHttpResult.getMsg()!=null){
                    ToastUtils.toastShow(getActivity(), commenHttpResult.getMsg());

                }
            }
        }

    }

    @Override
    public void onStart() {


        onStart( 0.9, 0.9).setOnOutSideListener();
    }

    @Override
    public void onTouchOutside() {
        // If the keyboard is open for any of the three fields, an outside touch only hides it; a
        // second outside touch with the keyboard closed dismisses the dialog.
        boolean isOpen = Util.checkInputMethodVisible(this.getActivity(), oldPwdEdit) ||
                Util.checkInputMethodVisible(this.getActivity(), newPwdEdit)|| Util.
                checkInputMethodVisible(this.getActivity(), confirmPwdEdit);
        Log.i("isOpen : "+isOpen);
        if(isOpen){
            Util.hideSoftInputForDialogFragment(oldPwdEdit, this.getActivity());
        }else{
            this.dismiss();
        }
    }

    @Override
    public void show() {
        super.show();
        // Behavior code 21 is uploaded after the dialog has been shown.
        GrAPI.getInstance().grUploadSDKBehavior(getActivity(),21);
    }

    @Override
    protected void updata(View view) {
        // The logo is replaced only when the manifest metadata SOLSAVIO_LOGO_SHOW equals 1.
        if (Util.getIntFromMateData(getActivity(),"SOLSAVIO_LOGO_SHOW") == 1) {
            logo.setImageResource(GrR.drawable.gr_login_logo_tab);
        }
    }
}
