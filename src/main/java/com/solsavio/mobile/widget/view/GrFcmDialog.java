/*
 * Real-name verification dialog: it asks for a name and an 18-character id and sends them to
 * SystemService.fcm on a background thread, with this dialog as the callback. When a stored pair
 * exists, updata fills in the name and a masked id. A text watcher clears the masked id as soon as
 * it is shortened, and confirm sends the stored id when the field still holds the mask. A
 * successful response maps the returned status into the session's fcm value, refreshes the home
 * dialog, notifies the handler and dismisses. The type field decides whether back, the back button
 * and outside touches may close the dialog.
 */
package com.solsavio.mobile.widget.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.GrControlCenter;
import com.solsavio.mobile.base.CommonFunctionUtils;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.base.GrSmallDialog;
import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.mobile.custom.GrProgressDialog;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.mobile.utils.SolsaVioThreadManager;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.sdk.net.service.SystemService;
import com.solsavio.statistics.util.GrRUtil;
import com.solsavio.statistics.util.ToastUtils;
import com.solsavio.statistics.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class GrFcmDialog extends GrSmallDialog {
    private static final String TAG = "GrFcmDialogFragment";

    /**
     * Filled in by beforeTextChanged and compared with the new length in afterTextChanged to
     * detect a deletion.
     */
    int beforeLength;
    private boolean isChanging = false;


    private ImageView logo;
    private ImageView backBtn;
    private ImageView closeBtn;
    private TextView realRepeat;

    private EditText realNameEdit;
    private EditText idCardEdit;


    private Button confirmBtn;

    private Dialog progressdialog = null;

    /**
     * With 0 the user may close the dialog; with 1 closing attempts only show a toast; any other
     * value makes them do nothing.
     */
    private int type = 0;

    /**
     * Hold the stored name and full id, so the real id can be sent while the field shows only a
     * masked copy.
     */
    private String realNameLocal = "";
    private String idCardLocal = "";
    /**
     * Taken from GrAPI's fcm handler or passed in; it may be null, which onGrRequestFinished
     * checks before sending.
     */
    private WeakHandler handler;


    public GrFcmDialog(Activity activity, int type) {
        super(activity);
        this.type = type;
        handler = GrAPI.getInstance().getFcmHandler();
    }

    public GrFcmDialog(Activity activity, int type,WeakHandler handler) {
        super(activity);
        this.type = type;
        this.handler = handler;
    }

    /**
     * Shared by the back key and outside touches: an open keyboard for either field is hidden
     * first, and only a later call with the keyboard closed applies the type rule.
     */
    private void dialogHide() {
        boolean isOpen = Util.checkInputMethodVisible(this.getActivity(), idCardEdit) ||
                Util.checkInputMethodVisible(this.getActivity(), realNameEdit);
        Log.i("isOpen : " + isOpen);
        if (isOpen) {
            Util.hideSoftInputForDialogFragment(idCardEdit, this.getActivity());
        } else {
            if (type == 0) {
                GrFcmDialog.this.dismiss();
            } else if (type == 1) {
                ToastUtils.toastShow(getActivity(), GrRUtil.getString(getActivity(), "gr_please_certification_now"));
            }
        }
    }

    /**
     * While a stored id is held, any deletion in a non-empty id field clears the whole field and
     * forgets the stored id; backspacing an 18-character masked value gives 17 < 18, so the field
     * empties and the user has to type a full id.
     */
    private void setEditWatcher() {
        idCardEdit.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                // The setText("") below runs this watcher again with empty text, and this
                // emptiness check ends that second pass.
                if (!TextUtils.isEmpty(s.toString())) {
                    int afterLength = s.toString().length();
                    if (beforeLength > afterLength) {
                        if (!"".equals(idCardLocal)) {
                            idCardEdit.setText("");
                            idCardLocal = "";
                        }
                    }
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforeLength = s.toString().length();
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    private void toSetFcm(final Context context, final String realName,
                          final String idCard) {

        if (!isChanging) {
            isChanging = true;
            // GrControlCenter's continue flag is set to true before the request is sent.
            GrControlCenter.getInstance().setContinue(true);
            progressdialog = new GrProgressDialog(this.getActivity(),
                    GrR.style.gr_LoginDialog, this.getActivity().getString(
                    GrR.string.gr_progress_wait));
            progressdialog.show();
            SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    // The String class name is passed so the result arrives as a raw string, which
                    // onGrRequestFinished parses as JSON.
                    SystemService.getInstance().fcm(GrBaseInfo.gAppId, realName,idCard,
                            String.class.getName(),
                            GrFcmDialog.this,
                            GrBaseInfo.gChannelId,
                            CommonFunctionUtils.getSolsavioGameVersion(GrFcmDialog.this.getActivity()));
                }
            });
        }

    }

    @Override
    public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {

        View conentView = inflater
                .inflate(GrR.layout.gr_fcm, null);
        Log.i(TAG, "onCreateView");

        return conentView;
    }

    @Override
    public void dismiss() {

        // The stored name and id are also dropped, so a later confirm cannot send an id from an
        // earlier prefill.
        realNameEdit.setText("");
        idCardEdit.setText("");
        realNameLocal = "";
        idCardLocal = "";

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

        realRepeat = (TextView) view.findViewById(GrR.id.gr_realname_repeat);

        realNameEdit = (EditText) view.findViewById(GrR.id.gr_realname_edit);
        idCardEdit = (EditText) view.findViewById(GrR.id.gr_idCard);

        confirmBtn = (Button) view.findViewById(GrR.id.gr_fcm_confirm_btn);

        confirmBtn.setOnClickListener(this);

        closeBtn.setVisibility(View.GONE);
        backBtn.setVisibility(View.VISIBLE);

        backBtn.setOnClickListener(this);
    }

    // 拦截返回监听
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dialogHide();
    }

    @Override
    public void onClick(View view) {
        if (view == backBtn) {
            if (type == 0) {
                GrFcmDialog.this.dismiss();
            } else if (type == 1) {
                ToastUtils.toastShow(getActivity(), GrRUtil.getString(getActivity(), "gr_please_certification_now"));
            }


        } else if (view == confirmBtn) {
            GrAPI.getInstance().grUploadSDKBehavior(getActivity(), 29);
            String realName = realNameEdit.getText().toString().trim();
            String idCard = idCardEdit.getText().toString().trim();
            // 验证真实姓名
            if (TextUtils.isEmpty(realName)) {
                ToastUtils.toastShow(getActivity(), GrRUtil.getString(getActivity(), "gr_real_name_not_null"));
            } else if (!Util.checkNameChese(realName)
                    || realName.length() < 2 || realName.length() > 6) {
                ToastUtils.toastShow(getActivity(), GrRUtil.getString(getActivity(), "gr_real_name_limt"));
            } else if (TextUtils.isEmpty(idCard)) {
                ToastUtils.toastShow(getActivity(), GrRUtil.getString(getActivity(), "gr_idcard_not_null"));
            } else if (idCard.length() != 18) {
                ToastUtils.toastShow(getActivity(), GrRUtil.getString(getActivity(), "gr_please_input_eighteen_idcard"));
            } else {
                // An id containing '*' is taken as the unchanged masked prefill, so the stored
                // full id is sent in its place.
                if (idCard.contains("*")) {
                    toSetFcm(getActivity(), realName, idCardLocal);
                } else {
                    toSetFcm(getActivity(), realName, idCard);
                }
            }
        }
    }

    @Override
    public void onGrRequestFinished(String requestTag, Object result) {
        // The progress dialog and the guard are reset first, so a retry is possible whatever the
        // response says.
        CommonFunctionUtils.cancelDialog(progressdialog);
        isChanging = false;
        String fcmResult = (String) result;

        try {
            JSONObject j = new JSONObject(fcmResult);
            // A missing or non-integer ret or status throws a JSONException, which is only
            // printed; the dialog then stays open.
            int ret = j.getInt("ret");
            if (ret == 1) {
                //已实名认证,是否未成年
                int status = j.getInt("status");
                // status 2 stores "1", status 1 stores "-1", and any other status stores "0" in
                // the session.
                if (status == 2) {
                    GrBaseInfo.gSessionObj.setFcm("1");
                } else if (status == 1) {
                    GrBaseInfo.gSessionObj.setFcm("-1");
                } else {
                    GrBaseInfo.gSessionObj.setFcm("0");
                }
                GrHomeDialog.getInstance(getActivity()).setFcmStuta();
                if (handler != null) {
                    Message msg = new Message();
                    // The raw status is forwarded in arg1 with what set to 100202.
                    msg.what = 100202;
                    msg.arg1 = status;
                    handler.sendMessage(msg);
                }

                GrFcmDialog.this.dismiss();
            } else if (ret == -100) {
                ToastUtils.toastShow(getActivity(), j.optString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialogHide();
        }
        // Returns false even after handling the back key, so the event is not reported as
        // consumed.
        return false;
    }

    @Override
    public void onStart() {
        onStart(0.9, 0.9).setOnOutSideListener();
    }

    @Override
    public void onTouchOutside() {
        dialogHide();
    }

    @Override
    public void show() {
        super.show();
        GrAPI.getInstance().grUploadSDKBehavior(getActivity(), 28);
    }

    @Override
    protected void updata(View view) {
        // Same logo rule as the password dialog: the image changes only when the
        // SOLSAVIO_LOGO_SHOW metadata reads 1.
        if (Util.getIntFromMateData(getActivity(),"SOLSAVIO_LOGO_SHOW") == 1) {
            logo.setImageResource(GrR.drawable.gr_login_logo_tab);
        }

        String string = ImageUtils.getStringKeyForValue(getActivity(),
                "solsavio_fcm_info");

        if (!string.equals("")) {
            realRepeat.setVisibility(View.VISIBLE);

            // A stored value is split on commas, with the first part taken as the name and the
            // second as the full id.
            String[] s = string.split(",");
            realNameLocal = s[0];
            idCardLocal = s[1];
            realNameEdit.setText(realNameLocal);
            // The mask is the first six characters, ten asterisks and the two characters before
            // the last one; an 18-character id gives 6 + 10 + 2 = 18, which passes the length
            // check and is replaced by the stored id because of the asterisks.
            String str1 = idCardLocal.substring(0, 6);
            String str2 = "**********";
            String str3 = idCardLocal.substring(idCardLocal.length() - 3,
                    idCardLocal.length() - 1);

            idCardEdit.setText(str1 + str2 + str3);
        }
        // The watcher is attached after the prefill, so filling in the masked id here does not
        // trigger the clearing logic.
        setEditWatcher();

    }
}
