/*
 * Collects a new password twice for the account passed in, checks it locally and submits it as a
 * password reset. Input filters keep both fields to at most 18 ASCII letters or digits. onClick
 * validates the pair, and toFindPwd posts the request to a background pool with this dialog as the
 * result listener. onGrRequestFinished closes the progress dialog and clears the busy flag; on
 * success it saves an MD5 of the new password in shared preferences and tells the caller through
 * the listener. initView must run before updata, which attaches focus listeners to the fields that
 * initView looked up.
 */
package com.solsavio.mobile.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.LoginFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.solsavio.mobile.GrListeners;
import com.solsavio.mobile.GrLoginControl;
import com.solsavio.mobile.base.CommonFunctionUtils;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.base.GrSmallDialog;
import com.solsavio.mobile.custom.GrProgressDialog;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.utils.SolsaVioThreadManager;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.sdk.net.model.CommenHttpResult;
import com.solsavio.sdk.net.utilss.MD5;
import com.solsavio.statistics.util.GrRUtil;
import com.solsavio.statistics.util.ToastUtils;
import com.solsavio.statistics.util.Util;

/**
 * 使用手机重置游戏密码
 */
public class GrSetPwdDialog extends GrSmallDialog {

    private final static String TAG = "GrSetPwdDialog";
    private GrListeners.OnChangePwdUsePhoneListener onChangePwdUsePhoneListener;
    private ImageView backBtn;
    private ImageView deletePwd;
    private EditText pwdEdit;
    private ImageView deleteConferm;
    private EditText confermEdit;
    private Button confirmBtn;
    /**
     * Guards against a second reset request while one is pending; set in toFindPwd and cleared in
     * onGrRequestFinished.
     */
    private boolean isChanging = false;
    private Dialog progressDialog = null;

    /**
     * Account whose password is reset; passed unchanged to the request.
     */
    private String account = null;

    private ImageView logo;
    public GrSetPwdDialog(Activity activity,GrListeners.OnChangePwdUsePhoneListener onChangePwdUsePhoneListener,String account) {
        super(activity);
        this.onChangePwdUsePhoneListener = onChangePwdUsePhoneListener;
        this.account = account;
    }

    @SuppressLint("InflateParams")
    @Override
    public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        getWindow().setWindowAnimations(GrR.style.gr_dialogWindowAnim);
        View view = inflater.inflate(GrR.layout.gr_setpwd, null);
        Log.i(TAG, "onCreate");
        return view;

    }

    @Override
    public void dismiss() {
        // Both fields are emptied before closing so that showing this instance again starts blank;
        // onGrRequestFinished reads the password before this runs.
        pwdEdit.setText("");
        confermEdit.setText("");
        super.dismiss();

    }

    @Override
    protected void initView(View view) {
        pwdEdit = (EditText) view.findViewById(GrR.id.gr_setpwd_account_dialog);
        confermEdit = (EditText) view.findViewById(GrR.id.gr_setpwd_password_dialog);
        logo = (ImageView)view.findViewById(GrR.id.gr_dialog_title_bar_button);
        // Characters outside ASCII letters and digits are dropped as they are typed, and input
        // stops at 18 characters, so pasting "ab-c1" leaves "abc1".
        pwdEdit.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(18),
                new LoginFilter.UsernameFilterGeneric() {
                    @Override
                    public boolean isAllowed(char c) {
                        String str = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
                        if (str.indexOf(c) != -1) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                }
        });
        // Same 18-character, letters-and-digits rule as the first field.
        confermEdit.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(18),
                new LoginFilter.UsernameFilterGeneric() {
                    @Override
                    public boolean isAllowed(char c) {
                        String str = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
                        if (str.indexOf(c) != -1) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                }
        });
        backBtn = (ImageView)view.findViewById(GrR.id.gr_dialog_title_bar_button_left);
        backBtn.setOnClickListener(this);
        deletePwd = (ImageView)view.findViewById(GrR.id.gr_setpwd_del_account_dialog);
        deletePwd.setOnClickListener(this);
        deleteConferm = (ImageView)view.findViewById(GrR.id.gr_setpwd_del_password_dialog);
        deleteConferm.setOnClickListener(this);
        confirmBtn = (Button)view.findViewById(GrR.id.gr_setpwd_log_dialog);
        confirmBtn.setOnClickListener(this);

        // Outside taps do not cancel the dialog; they are left to onTouchOutside, which chooses
        // between hiding the keyboard and dismissing.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        // Clear buttons empty their field and hide themselves; the focus listeners in updata show
        // them again only when the field gains focus while holding text.
        if(v == deletePwd){
            pwdEdit.setText("");
            deletePwd.setVisibility(View.GONE);
        }

        if(v == deleteConferm){
            confermEdit.setText("");
            deleteConferm.setVisibility(View.GONE);
        }

        if(v == backBtn){
            dismiss();
        }

        // Checks run in order and stop at the first failure: first field empty, first field
        // shorter than 6, confirmation empty, confirmation shorter than 6, then mismatch. For
        // example "abc12" stops at the six-character check, and "abc123" with "abc124" reaches the
        // mismatch toast; only an equal pair of 6 to 18 characters is submitted.
        if(v == confirmBtn){
            String pwd = pwdEdit.getText().toString().trim();
            String conferm = confermEdit.getText().toString().trim();
            // The keyboard is hidden and focus cleared before any toast, which also hides both
            // clear buttons through the focus listeners.
            Util.hideSoftInputForDialogFragment(pwdEdit,getActivity());
            pwdEdit.clearFocus();
            confermEdit.clearFocus();
            if(TextUtils.isEmpty(pwd)){
                ToastUtils.toastShow(getContext(),GrRUtil.getString(getActivity(), "gr_setpwd_new_pwd_not_null"));
            }else if(pwd.length()< 6){
                ToastUtils.toastShow(getContext(),GrRUtil.getString(getActivity(), "gr_setpwd_new_pwd_lower_six"));
            }else if(TextUtils.isEmpty(conferm)){
                ToastUtils.toastShow(getContext(),GrRUtil.getString(getActivity(), "gr_setpwd_comfirm_pwd_not_null"));
            }else if(conferm.length()< 6){
                ToastUtils.toastShow(getContext(),GrRUtil.getString(getActivity(), "gr_setpwd_comfirm_pwd_lower_six"));
            }else if(!pwd.equals(conferm)){
                ToastUtils.toastShow(getContext(),GrRUtil.getString(getActivity(), "gr_setpwd_pwd_not_same"));
            }else{
                toFindPwd(account,pwd);
            }
        }
    }



    /**
     * @param newPwd  输入的密码
     */
    private void toFindPwd(final String account,final String newPwd) {
        // A click while a request is in flight is ignored, so only one progress dialog and one
        // request exist at a time.
        if (!isChanging) {
            isChanging = true;
            progressDialog = new GrProgressDialog(getContext(), GrR.style.gr_LoginDialog, getContext().getString(GrR.string.gr_progress_wait));
            progressDialog.show();
            // The network call runs on the shared pool, not the UI thread; its outcome arrives in
            // onGrRequestFinished because this dialog is passed as the listener.
            SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {

                @Override
                public void run() {
                    GrLoginControl.getInstance().startFindPassword(getContext(), account, newPwd, CommenHttpResult.class.getName(), GrSetPwdDialog.this);
                }
            });
        }
    }

    @Override
    public void onGrRequestFinished(String tag, Object obj) {
        // The progress dialog is closed and the busy flag reset on every outcome, so a failed
        // attempt can be retried.
        CommonFunctionUtils.cancelDialog(progressDialog);
        isChanging = false;
        // A null result is treated as a network error; ret 1 is success, and any other ret shows
        // the server's message.
        CommenHttpResult result = (CommenHttpResult) obj;
        if (result == null) {
            ToastUtils.toastShow(getContext(), GrR.string.gr_network_error);
            return;
        } else if (result.getRet() == 1) {
            ToastUtils.toastShow(getContext(), "重置成功");
            // The hash is taken from the field rather than from the submitted value, so this must
            // run before backBtn.performClick, whose dismiss empties the field.
            ImageUtils.setSharePreferences(getActivity(), "solsavio_password", MD5.getMD5String(pwdEdit.getText().toString().trim()));
            //设置密码成功回调
            onChangePwdUsePhoneListener.onChangePwdUsePhoneListener();
            // Closes the dialog the same way the back button does.
            backBtn.performClick();
        } else {
            ToastUtils.toastShow(getContext(), result.getMsg());
        }
    }

    @Override
    public void onStart() {
        // Passes 0.9 for both factors to the base sizing helper and then enables outside-touch
        // handling.
        onStart(0.9, 0.9).setOnOutSideListener();
    }

    @Override
    public void onTouchOutside() {
        // A first outside tap while the keyboard is open for either field only hides the keyboard;
        // a tap with no keyboard showing dismisses.
        boolean isOpen = false;
        if (Util.checkInputMethodVisible(getActivity(), pwdEdit) || Util.checkInputMethodVisible(getActivity(), confermEdit)) {
            isOpen = true;
        }
        Log.i("isOpen : " + isOpen);
        if (isOpen) {
            Util.hideSoftInputForDialogFragment(pwdEdit, getActivity());
        } else {
            dismiss();
        }
    }

    @Override
    public void updata(View v) {
        // The logo is swapped only when the SOLSAVIO_LOGO_SHOW value read for the activity equals
        // 1; any other value keeps the layout's image.
        if(Util.getIntFromMateData(getActivity(), "SOLSAVIO_LOGO_SHOW") == 1){
            logo.setImageResource(GrR.drawable.gr_login_logo_tab);
        }

        // Shows the clear button when the field gains focus holding text and hides it whenever
        // focus leaves, so only the focused field can show one.
        pwdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String pwdText = pwdEdit.getText().toString();
                if(hasFocus){
                    if(pwdText!=null &&!pwdText.equals("")){
                        deletePwd.setVisibility(View.VISIBLE);
                    }
                }else{
                    deletePwd.setVisibility(View.GONE);
                }
            }
        });

        // Same rule for the confirmation field and its clear button.
        confermEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String confermText = confermEdit.getText().toString();
                if(hasFocus){
                    if(confermText!=null &&!confermText.equals("")){
                        deleteConferm.setVisibility(View.VISIBLE);
                    }
                }else{
                    deleteConferm.setVisibility(View.GONE);
                }
            }
        });
    }
}
