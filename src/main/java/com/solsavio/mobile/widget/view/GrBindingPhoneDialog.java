/*
 * Runs a dialog that binds a phone number to the current session in two steps: it requests a
 * verification code for the entered number, then submits that code. Both requests go through
 * GrLoginControl on a shared thread pool, with this dialog passed as the callback, and their
 * results arrive in onGrRequestFinished. The isChanging flag and the progress dialog are set when
 * a request starts and cleared when its result comes back, so only one request runs at a time. One
 * static instance is shared through getInstance and cleared when the window detaches.
 */
package com.solsavio.mobile.widget.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.GrListeners;
import com.solsavio.mobile.GrLoginControl;
import com.solsavio.mobile.base.CommonFunctionUtils;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.base.GrSmallDialog;
import com.solsavio.mobile.custom.GrProgressDialog;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.mobile.utils.SolsaVioThreadManager;
import com.solsavio.mobile.utils.PhoneFormatCheckUtils;
import com.solsavio.sdk.net.model.CommenHttpResult;
import com.solsavio.statistics.util.ToastUtils;
import com.solsavio.statistics.util.Util;

public class GrBindingPhoneDialog extends GrSmallDialog {
    private static final String TAG = "GrBindingPhoneDialogFragment";
    private ImageView backBtn;
    private EditText phoneEdit;
    private EditText codeEdit;
    private ImageView closeBtn;
    private Button codeBtn;
    private Button phoneBtn;
    private ImageView logo;
    private boolean isChanging = false;
    private Dialog progressdialog = null;

    private GrListeners.OnBindPhoneSucListener onBindPhoneSucListener;

    /**
     * Shared dialog that getInstance returns and that the back button and a successful bind
     * dismiss.
     */
    private static GrBindingPhoneDialog instance;

    /**
     * Builds the dialog only on the first call; later calls return the same dialog and ignore the
     * passed activity until onDetachedFromWindow sets the field back to null.
     */
    public static GrBindingPhoneDialog getInstance(Activity context) {
        if (instance == null) {
            instance = new GrBindingPhoneDialog(context);
        }
        return instance;
    }


    /**
     * 倒计时
     */
    CountDownTimer timer = new CountDownTimer(60000, 1000) {
        // The timer runs 60000 ms with a 1000 ms tick, and the label shows whole seconds through
        // integer division, so 59400 ms left is shown as 59.
        @Override
        public void onTick(long millisUntilFinished) {
            phoneBtn.setText(millisUntilFinished / 1000 + "秒后重试");
        }

        // When the countdown ends, the button is enabled again and gets back its default label.
        @Override
        public void onFinish() {
            phoneBtn.setEnabled(true);
            phoneBtn.setText("获取验证码");
        }
    };


    public GrBindingPhoneDialog(Activity activity) {
        super(activity);
    }


    @Override
    public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(GrR.layout.gr_bindingphone, null);
        Log.i(TAG, "onCreateView");
        return view;
    }

    /**
     * Both fields are cleared so that the reused shared dialog opens empty the next time it is
     * shown.
     */
    @Override
    public void dismiss() {
        phoneEdit.setText("");
        codeEdit.setText("");
        super.dismiss();
    }


    /**
     * The logo image is replaced only when the metadata value is exactly 1; any other value keeps
     * the layout's own image.
     */
    @Override
    protected void updata(View view) {
        if (Util.getIntFromMateData(getActivity(), "SOLSAVIO_LOGO_SHOW") == 1) {
            logo.setImageResource(GrR.drawable.gr_login_logo_tab);
        }
    }

    /**
     * In this dialog the close button is hidden and the back button handles closing.
     */
    @Override
    protected void initView(View view) {
        backBtn = (ImageView) view.findViewById(GrR.id.gr_dialog_title_bar_button_left);
        logo = (ImageView) view.findViewById(GrR.id.gr_dialog_title_bar_button);
        closeBtn = (ImageView) view.findViewById(GrR.id.gr_dialog_title_bar_button_right);

        phoneEdit = (EditText) view.findViewById(GrR.id.gr_bindingphone_phone_edit);
        codeEdit = (EditText) view.findViewById(GrR.id.gr_bindingphone_code_edit);
        phoneBtn = (Button) view.findViewById(GrR.id.gr_bindingphone_phone_Btn);
        codeBtn = (Button) view.findViewById(GrR.id.gr_bindingphone_code_btn);
        phoneBtn.setOnClickListener(this);
        codeBtn.setOnClickListener(this);
        closeBtn.setVisibility(View.GONE);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(this);
    }


    /**
     * Each button first records a behavior event with its own id, then checks its input and shows
     * a toast on the first check that fails.
     */
    @Override
    public void onClick(View v) {
        if (v == backBtn) {
            if (instance != null) {
                instance.dismiss();
            }
        } else if (v == phoneBtn) {
            //记录用户行为
            GrAPI.getInstance().grUploadSDKBehavior(getActivity(), 25);
            String phone = phoneEdit.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.toastShow(getActivity(), "请输入手机号码");
            } else {
                // The phone is checked for emptiness before its format, so an empty field gets its
                // own message.
                if (!PhoneFormatCheckUtils.isPhoneLegal(phone)) {
                    ToastUtils.toastShow(getActivity(), "手机号码格式错误");
                } else if (!isChanging) {
                    // The countdown starts and the button is disabled before the send request
                    // returns, and only when no other request is pending. A failed type "1"
                    // result undoes both.
                    timer.start();
                    phoneBtn.setEnabled(false);
                    toGetBinding(getActivity(), phone, 1);
                }
            }
        } else if (v == codeBtn) {
            //记录用户行为
            GrAPI.getInstance().grUploadSDKBehavior(getActivity(), 26);
            String code = codeEdit.getText().toString().trim();
            String phone = phoneEdit.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.toastShow(getActivity(), "请输入手机号码");
            } else {
                if (!PhoneFormatCheckUtils.isPhoneLegal(phone)) {
                    ToastUtils.toastShow(getActivity(), "手机号码格式错误");
                } else {
                    if (TextUtils.isEmpty(code)) {
                        ToastUtils.toastShow(getActivity(), "请输入验证码");
                    } else {
                        // The code, not the phone number, is passed as toGetBinding's number
                        // argument with type 2.
                        toGetBinding(getActivity(), code, 2);
                    }
                }
            }
        }

    }

    /**
     * A call made while isChanging is true is dropped with no message. Type 1 calls
     * startGetBindingCode and any other type calls startGetBinding, and the type is sent as its
     * string form, such as "1" or "2".
     */
    private void toGetBinding(final Context context, final String phoneNumber, final int type) {
        if (!isChanging) {
            isChanging = true;
            progressdialog = new GrProgressDialog(getActivity(), GrR.style.gr_LoginDialog, getActivity().getString(GrR.string.gr_progress_wait));
            progressdialog.show();
            SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    if (type == 1) {
                        GrLoginControl.getInstance().startGetBindingCode(context, phoneNumber, type + "", GrBindingPhoneDialog.this);
                    } else {
                        GrLoginControl.getInstance().startGetBinding(context, phoneNumber, type + "", GrBindingPhoneDialog.this);
                    }

                }
            });

        }
    }

    /**
     * Clearing the static field means the next getInstance call builds a new dialog instead of
     * returning one that has left its window.
     */
    @Override
    public void onDetachedFromWindow() {
        instance = null;
        super.onDetachedFromWindow();
    }


    /**
     * The show behavior event is recorded after the dialog is shown.
     */
    public void show() {
        super.show();
        //记录用户行为
        GrAPI.getInstance().grUploadSDKBehavior(getActivity(), 24);
    }

    @Override
    public void onGrRequestFinished(String Type, Object data) {
        // The progress dialog and the busy flag are reset before the result is checked, so a new
        // request can start after a success, a failure or a null result.
        CommonFunctionUtils.cancelDialog(progressdialog);
        isChanging = false;
        // A null result is reported as a network error, and it does not cancel the countdown.
        CommenHttpResult commenHttpResult = (CommenHttpResult) data;
        if (commenHttpResult == null) {
            ToastUtils.toastShow(getActivity(), GrR.string.gr_network_error);
        } else {
            // A ret of 1 counts as success; for the code request the user is only told that the
            // code was sent.
            if (commenHttpResult.getRet() == 1) {
                if (Type.equals("1")) {
                    ToastUtils.toastShow(getActivity(), "验证码已发送");
                } else {
                    ToastUtils.toastShow(getActivity(), "绑定成功");
                    // The session is marked as bound before the home dialog's listener is called
                    // and this dialog is dismissed on the UI thread.
                    GrBaseInfo.gSessionObj.setBindPhone("1");
                    onBindPhoneSucListener = GrHomeDialog.getInstance(getActivity());
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onBindPhoneSucListener.onBindPhoneSucListener();
                            if (instance != null) {
                                instance.dismiss();
                            }
                        }
                    });

                }
            } else {
                // A failed code request stops the countdown and restores the button so the user
                // can ask again at once; the server message is shown only when it is not null.
                if (Type.equals("1")) {
                    timer.cancel();
                    phoneBtn.setEnabled(true);
                    phoneBtn.setText("获取验证码");
                }
                if (commenHttpResult.getMsg() != null) {
                    ToastUtils.toastShow(getActivity(), commenHttpResult.getMsg());
                }
            }
        }
    }

    /**
     * Sets up the dialog with these arguments and registers the outside-touch listener.
     */
    public void onStart(){
        onStart(0.9, 0.9).setOnOutSideListener();
    }

    @Override
    public void onTouchOutside() {
        // An outside touch while the keyboard is open only hides the keyboard; the dialog is
        // dismissed only when the keyboard is already closed.
        boolean isOpen = Util.checkInputMethodVisible(getActivity(), phoneEdit);
        Log.i("isOpen : " + isOpen);
        if (isOpen) {
            Util.hideSoftInputForDialogFragment(phoneEdit, getActivity());
        } else {
            dismiss();
        }
    }
}
