/*
 * Adapts the GrPlatform game SDK to the BaseSDK lifecycle. getParams reads the screen orientation
 * and channel id, and init wires the activity callbacks and starts GrPlatform. login turns a
 * platform session into a JSON login string for GRSDK, and pay forwards an order with its role
 * details. submitExtraData must run before pay, because pay reads the role record it stores and
 * returns early without it. Results go back to GRSDK as numbered onResult calls, and most
 * GDTAction and ActionUtils reporting depends on the GDT_INIT_SWITCH metadata value being 1.
 */
package com.gr.sdk.control;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.solsavio.game.sdk.GRActivityCallbackAdapter;
import com.solsavio.game.sdk.GRAgentReportData;
import com.solsavio.game.sdk.GRPayParams;
import com.solsavio.game.sdk.GRSDK;
import com.solsavio.game.sdk.GRSDKParams;
import com.solsavio.game.sdk.GRUserExtraData;
import com.solsavio.game.sdk.utils.GRHttpUtils;
import com.solsavio.gamesdk.SolsaVioActivityCallback;
import com.solsavio.mobile.SolsaVioCallBackListener;
import com.solsavio.gamesdk.GrPlatform;
import com.solsavio.mobile.base.CommonFunctionUtils;
import com.solsavio.mobile.dialog.common.GrExitDialog;
import com.solsavio.mobile.floatView.GrFloatView;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.statistics.util.Util;
import com.solsavio.gamesdk.widget.GrTransferInfo;
import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.utils.ImageUtils;
import com.gr.sdk.BaseSDK;
import com.gr.sdk.Constants;
import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.GDTAction;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class SolsavioSDK extends BaseSDK {
    /**
     * Created lazily by getInstance; the private constructor means every caller shares this one
     * object.
     */
    private static SolsavioSDK mInstance;
    /**
     * Holds the last role record from submitExtraData. pay reads create time, power, career,
     * gender and money from it, and will not pay while it is null.
     */
    private GRUserExtraData extraData;
    /**
     * Both fields are set in getParams and hold 0 until then. init would pass that 0 to
     * grSetScreenOrientation, and login would send it as platflag.
     */
    private int mScreen_orientation, mChannelId;
    /**
     * Refreshed at each login call and copied into the login JSON.
     */
    private String mAgentId, mSiteId, mDeviceId;

    private SolsavioSDK() {
    }

    public static SolsavioSDK getInstance() {
        if (null == mInstance) {
            mInstance = new SolsavioSDK();
        }
        return mInstance;
    }

    @Override
    protected void getParams(GRSDKParams params) {
        Log.i("solsavio", "s get params");
        mScreen_orientation = params.getInt("SCREEN_ORIENTATION");
        mChannelId = params.getInt("SOLSAVIO_CHANNELID");
        Log.i("solsavio", "mScreen_orientation : " + mScreen_orientation);
    }

    @Override
    protected void init() {
        Log.i("solsavio", "s init sdk");
        //是否开启广点通
        final boolean isOpen = GRHttpUtils.getIntFromMateData(GRSDK.getInstance().getApplication(), Constants.GDT_INIT_SWITCH) == 1;
        //上传激活
        if (isOpen) {
            // The switch is read once and captured as the final isOpen, so the callbacks below
            // reuse this value instead of reading metadata again. START_APP is logged here and
            // again in the activity onCreate callback.
            GDTAction.logAction("START_APP");
            Log.i("solsavio", "gdt start and active on");
        } else {
            Log.i("solsavio", "gdt start and active off");
        }

        GRSDK.getInstance().setActivityCallback(new GRActivityCallbackAdapter() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // Activity results reach GrPlatform only through this adapter, because the
                // callback given to grInitSDK below ignores them.
                GrPlatform.sharedInstance().onActivityResult(requestCode, resultCode, data);
            }

            @Override
            public void onCreate(Bundle savedInstanceState) {
                //上传激活onCreate
                if (isOpen) {
                    GDTAction.logAction("START_APP");
                    Log.i("solsavio", "gdt start on");
                } else {
                    Log.i("solsavio", "gdt start off");
                }
            }

            @Override
            public void onResume() {
                // 在onResume中初始化广点通
                if (isOpen) {
                    // GDTAction.init runs on every onResume. The action set id is read from
                    // metadata as an int and passed on as text, so 12345 becomes "12345".
                    int gdtAppID = GRHttpUtils.getIntFromMateData(GRSDK.getInstance().getApplication(), Constants.GDT_USER_ACTION_SET_ID);
                    String gdtKey = GRHttpUtils.getStringFromMateData(GRSDK.getInstance().getApplication(), Constants.GDT_APP_SECRET_KEY);
                    GDTAction.init(GRSDK.getInstance().getApplication(), gdtAppID + "", gdtKey);
                    Log.i("solsavio", "gdt init on create");
                } else {
                    Log.i("solsavio", "gdt init off create");
                }
            }
        });
        // The orientation is set before grInitSDK starts the platform.
        GrPlatform.sharedInstance().grSetScreenOrientation(mScreen_orientation);
        // Every method of this callback is empty, so GrPlatform receives no lifecycle calls
        // through it.
        GrPlatform.sharedInstance().grInitSDK(GRSDK.getInstance().getContext(), new SolsaVioActivityCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onStop() {
            }

            @Override
            public void onSaveInstanceState(Bundle outState) {
            }

            @Override
            public void onResume() {
            }

            @Override
            public void onRestart() {
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onNewIntent(Intent intent) {
            }

            @Override
            public void onDestroy() {
            }

            @Override
            public void onCreate(Bundle savedInstanceState) {
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {
            }

            @Override
            public void onBackPressed() {
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode,
                                         Intent data) {
            }
        });
        // The state and the success result (code 1) are set as soon as grInitSDK returns, not from
        // any completion callback.
        state = SDKState.StateInited;
        GRSDK.getInstance().onResult(1, "init success");

    }

    @Override
    protected void getTokenSuccess() {
        // Closes the progress dialog that the login success branch opens, so the two calls pair
        // up.
        hideProgressDialog(GRSDK.getInstance().getContext());
    }

    // 登录，调用该接口展示登录界面
    @Override
    protected void login() {
        // The agent, site and device ids are read before each login starts, then copied into the
        // login JSON on success.
        Log.i("solsavio", "s login sdk");
        mAgentId = CommonFunctionUtils.getAgentId(GRSDK.getInstance().getContext());
        mSiteId = CommonFunctionUtils.getSiteId(GRSDK.getInstance().getContext());
        mDeviceId = Util.getDeviceParams(GRSDK.getInstance().getContext());

        GrPlatform.sharedInstance().grLogin(GRSDK.getInstance().getContext(),
                new SolsaVioCallBackListener.OnLoginProcessListener() {
                    @Override
                    public void finishLoginProcess(int code) {
                        // Assigned only in the success branch, which reads the GDT switch again on
                        // every login.
                        boolean isOpen;
                        // 通过CODE来判断登录的结果
                        switch (code) {
                            // Codes -100 and -5 both report result 5, but only -100 also resets
                            // the state to StateInited. A code not listed here matches no case and
                            // sends no result.
                            case -100:
                                state = SDKState.StateInited;
                                // The failure toast appears only when SOLSAVIO_VERSION_TAG metadata
                                // is 1; onResult is sent either way.
                                if(Util.getIntFromMateData(GRSDK.getInstance().getContext(), "SOLSAVIO_VERSION_TAG")==1)
                                    Toast.makeText(GRSDK.getInstance().getContext(),"登录失败",Toast.LENGTH_SHORT).show();
                                GRSDK.getInstance().onResult(5, "login failed");
                                break;
                            case -5:
                                if(Util.getIntFromMateData(GRSDK.getInstance().getContext(), "SOLSAVIO_VERSION_TAG")==1)
                                    Toast.makeText(GRSDK.getInstance().getContext(),"登录失败",Toast.LENGTH_SHORT).show();
                                GRSDK.getInstance().onResult(5, "login failed");
                                break;
                            // A cancel is reported as result 7 and leaves the state unchanged.
                            case -1:
                                Log.i("solsavio", "GR_COM_PLATFORM_ERROR_CANCELL");
                                GRSDK.getInstance().onResult(7, "login cancel");
                                break;
                            case 0:
                                // The state moves to StateLogined before the login string goes to
                                // GRSDK. The dialog stays up until getTokenSuccess hides it.
                                showProgressDialog(GRSDK.getInstance().getContext(), "正在进入游戏，请稍后...");
                                state = SDKState.StateLogined;
                                // Builds the JSON from GrBaseInfo.gSessionObj, which must already
                                // hold this login's session. The channel id is sent as text under
                                // platflag.
                                String result = getSolsavioLoginParam(GrBaseInfo.gSessionObj.getUname(),
                                        GrBaseInfo.gSessionObj.getSessionid(), mDeviceId,
                                        mAgentId, mSiteId, mChannelId + "");
                                // Any check_verified value other than 1 turns the check off.
                                if (GrBaseInfo.gSessionObj.getCheck_verified() == 1) {
                                    GrAPI.getInstance().grSetCheckVerified(true);
                                } else {
                                    GrAPI.getInstance().grSetCheckVerified(false);
                                }
                                GRSDK.getInstance().onLoginResult(result, GRSDK.getInstance().getContext());
                                //账号首次登录时上报注册
                                isOpen = GRHttpUtils.getIntFromMateData(GRSDK.getInstance().getApplication(), Constants.GDT_INIT_SWITCH) == 1;
                                // A boolean preference keyed by the user name stays false until it
                                // is set below. The register action is therefore attempted at most
                                // once per name on this device, and the flag is written even when
                                // the switch is off.
                                boolean flag = ImageUtils.getStringKeyForBoolValue(GRSDK.getInstance().getContext(), GrBaseInfo.gSessionObj.getUname());
                                if (!flag) {
                                    if (isOpen) {
                                        ActionUtils.onRegister("Solsavio", true);
                                        Log.i("solsavio", "gdt register on");
                                    } else {
                                        Log.i("solsavio", "gdt register off");
                                    }
                                    ImageUtils.setSharePreferences(GRSDK.getInstance().getContext(),
                                            GrBaseInfo.gSessionObj.getUname(), true);
                                }
                                break;
                        }
                    }

                    @Override
                    public void finishLogoutProcess(int code) {
                        // A logout from the platform is passed straight to GRSDK, whatever the
                        // code.
                        GRSDK.getInstance().onLogout();
                    }
                });
    }

    @Override
    protected void pay(GRPayParams params) {
        Log.i("solsavio", "s pay");
        // submitExtraData must have run first. Otherwise pay logs and returns without sending any
        // result to GRSDK.
        if (extraData == null) {
            Log.e("solsavio", "extraData is null,confirm interface data reporting interface");
            return;
        }
        // Gathers role and product fields under fixed keys, to be sent alongside the order.
        GrTransferInfo mInfo = new GrTransferInfo(9000);
        mInfo.addElement("payServerName", params.getServerName());
        mInfo.addElement("payRoleId", params.getRoleId());
        mInfo.addElement("payRoleLevel", params.getRoleLevel());
        mInfo.addElement("payVipLevel", params.getVip());
        mInfo.addElement("payProductId", params.getProductId());
        mInfo.addElement("payProductName", params.getProductName());
        mInfo.addElement("payProductDesc", params.getProductDesc());
        mInfo.addElement("payRoleCreateTime", extraData.getRoleCreateTime());
        mInfo.addElement("payRoleFight", extraData.getPower());
        mInfo.addElement("payRoleCareer", extraData.getProfessionid());
        // The gender text maps to 1 for 男, 2 for 女 and 0 for anything else. getGender must not
        // return null, since equals is called on its result.
        int role_sex = 0;
//            1 男
//            2 女
        if (extraData.getGender().equals("男"))//男
        {
            role_sex = 1;
        } else if (extraData.getGender().equals("女")) {
            role_sex = 2;
        }
        mInfo.addElement("payRoleSex", role_sex);
        mInfo.addElement("payRemainCurrency", extraData.getMoneyNum());
        // The price is multiplied by 100 before it is sent, so a price of 6 goes out as 600. The
        // purchase action below reports the same scaled value.
        GrPlatform.sharedInstance().grPay(GRSDK.getInstance().getContext(),
                params.getPrice() * 100, params.getOrderID(), params.getServerId(),
                params.getRoleName(), params.getPaid_amount(), params.getDiscount(), mInfo,
                new SolsaVioCallBackListener.OnPayProcessListener() {

                    @Override
                    public void finishPayProcess(int code) {
                        // Success sends result 10, while failure and cancel both send 11 and
                        // differ only in the message. Any other code sends nothing.
                        switch (code) {
                            // 支付成功
                            case 0:
                                GRSDK.getInstance().onResult(10, "pay success");
                                //是否开启广点通
                                boolean isOpen = GRHttpUtils.getIntFromMateData(GRSDK.getInstance().getApplication(), Constants.GDT_INIT_SWITCH) == 1;
                                //支付
                                if (isOpen) {
                                    // The product name fills both of the first two arguments.
                                    ActionUtils.onPurchase(params.getProductName(), params.getProductName(),
                                            params.getOrderID(), params.getBuyNum(), "Solsavio",
                                            "CNY", params.getPrice() * 100, true);
                                    Log.i("solsavio", "gdt purchase on");
                                } else {
                                    Log.i("solsavio", "gdt purchase off");
                                }
                                break;
                            // 支付失败
                            case -150:
                                GRSDK.getInstance().onResult(11, "pay failed. error:");
                                break;
                            // 取消支付
                            case -152:
                                GRSDK.getInstance().onResult(11, "pay canceled");
                                break;
                        }
                    }
                });
        //onAddToCart
        boolean isOpen = GRHttpUtils.getIntFromMateData(GRSDK.getInstance().getApplication(), Constants.GDT_INIT_SWITCH) == 1;
        // Runs right after grPay is called rather than in the result callback, so add-to-cart is
        // logged for every order started.
        if (isOpen) {
            ActionUtils.onAddToCart(params.getProductName(), params.getProductName(),
                    params.getOrderID(), params.getBuyNum(), true);
            Log.i("solsavio", "gdt add to cart on");
        } else {
            Log.i("solsavio", "gdt add to cart off");
        }
    }

    /**
     * Returns a JSON object string with the keys openid, sessionid, uuid, agent_id, site_id and
     * platflag. If a put throws, the trace is printed and the keys added so far are still
     * returned.
     */
    private String getSolsavioLoginParam(String userName, String sessionId, String deviceid, String agentId,
                                        String siteId, String solsavioFlag) {
        JSONObject ext = new JSONObject();
        try {
            ext.put("openid", userName);
            ext.put("sessionid", sessionId);
            ext.put("uuid", deviceid);
            ext.put("agent_id", agentId);
            ext.put("site_id", siteId);
            ext.put("platflag", solsavioFlag);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ext.toString();
    }

    /**
     * Tracks a one-time retention event per package in preferences. On the first call it stores
     * today's date and logs ACTIVATE_APP. On a later call with a newer date, it logs START_APP
     * with length_of_stay 1 and claim_type 4 and sets a stay-out flag that skips this block from
     * then on. A plain START_APP is logged on every call.
     */
    private void GDTActionUpload() {
        String packageName = GRSDK.getInstance().getContext().getPackageName();
        boolean isGDTStayOut = ImageUtils.getStringKeyForBoolValue(GRSDK.getInstance().getContext(), Constants.YSDK_GDT_STAY_OUT + "_" + packageName);
        if (!isGDTStayOut) {
            String last_time = ImageUtils.getStringKeyForValue(GRSDK.getInstance().getContext(), Constants.YSDK_GDT_LAST_TIME + "_" + packageName);
            Date date = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String curr_time_format = sdf.format(date);
            String[] curr_times = curr_time_format.split("-");
            String curr_year, curr_month, curr_day;
            curr_year = curr_times[0];
            curr_month = curr_times[1];
            curr_day = curr_times[2];
            // Drops one leading zero, so a month of "07" becomes "7", while "10" is kept because
            // its zero is not at index 0.
            if (curr_month.indexOf("0") == 0) {
                curr_month = curr_month.substring(1);
            }
            if (curr_day.indexOf("0") == 0) {
                curr_day = curr_day.substring(1);
            }
            Log.e("solsavio", "curr_year = " + curr_year + ", curr_month = " + curr_month + ", curr_day = " + curr_day);
            // An empty stored value means no earlier date was recorded. The date is written only
            // in that branch and is never updated afterwards.
            if (!last_time.equals("")) {
                String[] last_times = last_time.split("-");
                String last_year, last_month, last_day;
                last_year = last_times[0];
                last_month = last_times[1];
                last_day = last_times[2];
                Log.e("solsavio", "last_year = " + last_year + ", last_month = " + last_month + ", last_day = " + last_day);

                boolean isStayOutOne = false;
                // A later year, or else a later month, or else a later day counts as a return on a
                // newer date. Integer.valueOf makes "7" and "07" compare equal.
                if (Integer.valueOf(curr_year) - Integer.valueOf(last_year) > 0) {
                    isStayOutOne = true;
                } else if (Integer.valueOf(curr_month) - Integer.valueOf(last_month) > 0) {
                    isStayOutOne = true;
                } else if (Integer.valueOf(curr_day) - Integer.valueOf(last_day) > 0) {
                    isStayOutOne = true;
                }
                if (isStayOutOne) {
                    JSONObject actionParam = new JSONObject();
                    try {
                        actionParam.put("length_of_stay", 1);
                        actionParam.put("claim_type", 4);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    GDTAction.logAction("START_APP", actionParam);
                    // Once this flag is set, later calls go straight to the final START_APP.
                    ImageUtils.setSharePreferences(GRSDK.getInstance().getContext(), Constants.YSDK_GDT_STAY_OUT + "_" + packageName, true);
                    Log.e("solsavio", "GDTAction -- START_APP, length_of_stay = 1, claim_type = 4");
                }
            } else {
                ImageUtils.setSharePreferences(GRSDK.getInstance().getContext(), Constants.YSDK_GDT_LAST_TIME + "_" + packageName, curr_year + "-" + curr_month + "-" + curr_day);
                GDTAction.logAction("ACTIVATE_APP");
                Log.e("solsavio", "GDTAction -- ACTIVATE_APP");
            }
        }
        GDTAction.logAction("START_APP");
    }

    @Override
    protected void logout() {
        Log.i("solsavio", "s logout sdk");
        // The float view is removed on the UI thread while onLogout is called at once, so GRSDK
        // may hear of the logout before the view is gone.
        GRSDK.getInstance().getContext().runOnUiThread(
                new Runnable() {
                    public void run() {
                        if (GrFloatView.getInstance().isShowing()) {
                            GrFloatView.getInstance().onDestroyFloatView();
                        }
                    }
                });
        GRSDK.getInstance().onLogout();
    }

    @Override
    protected void exit() {
        // Only the success callback acts. It uploads a behavior record, finishes the activity and
        // ends the process with System.exit(0).
        GrPlatform.sharedInstance().grExit(GRSDK.getInstance().getContext(), new GrExitDialog.GrExitListener() {
            @Override
            public void exitSuccess(int resultCode) {
                GrPlatform.sharedInstance().uploadSDKBehavior(GRSDK.getInstance().getContext(), 48);
                GRSDK.getInstance().getContext().finish();
                System.exit(0);
            }
        });
    }

    @Override
    protected void submitExtraData(GRUserExtraData extraData) {
        // Stored before anything else, so pay can read it even if a later step here throws.
        this.extraData = extraData;
        int role_sex = 0;
//            1 男
//            2 女
        if (extraData.getGender().equals("男"))//男
        {
            role_sex = 1;
        } else if (extraData.getGender().equals("女")) {
            role_sex = 2;
        }
        // The user id falls back to "nologin" when GRSDK has no token. The platform type comes
        // from an int preference, and numeric fields are sent as text.
        GrPlatform.sharedInstance().grUpData(
                GRSDK.getInstance().getContext(),
                extraData.getDataType(),
                ImageUtils.getIntKeyForValue(GRSDK.getInstance().getContext(), "solsavio_login_platformType") + "",
                extraData.getServerID(),
                extraData.getServerName(),
                GRSDK.getInstance().getUToken() == null ? "nologin" : GRSDK.getInstance().getUToken().getUserID() + "",
                extraData.getRoleID(),
                extraData.getRoleName(),
                extraData.getRoleLevel(),
                extraData.getMoneyNum(), GrBaseInfo.gSessionObj.getUname(),
                extraData.getProfession() + "",
                extraData.getRoleCreateTime() + "",
                extraData.getPower() + "",
                role_sex + "",
                extraData.getVip() + "",
                extraData.getMoney(),
                extraData.getOrderId() + "");
        // Only the enter-game event also registers the role and server name with GrAPI.
        if (extraData.getDataType() == GRUserExtraData.TYPE_ENTER_GAME) {
            GrAPI.getInstance().grSetGamePlayerInfo(GRSDK.getInstance().getContext(),
                    extraData.getRoleID(),
                    extraData.getRoleName(),
                    extraData.getServerName());
        }
    }

    @Override
    protected void reportAgent(GRAgentReportData agentReportData) {
        Log.i("solsavio", "gdt reportAgent");
        // Only "reg" and "pay" send actions, and neither checks the GDT switch. "login" only logs,
        // and any other type does nothing.
        if (agentReportData.getType().equals("reg")) {
            Log.i("solsavio", "gdt reportAgent type : reg");
            ActionUtils.onRegister("Solsavio", true);
            Log.i("solsavio", "gdt reportAgent register");
        } else if (agentReportData.getType().equals("pay")) {
            Log.i("solsavio", "gdt reportAgent type : pay");
            // The purchase carries no product or order data, a count of 1, and the reported money
            // without the scaling pay applies.
            ActionUtils.onPurchase(null, null,
                    null, 1, "Solsavio",
                    "CNY", agentReportData.getMoney(), true);
            Log.i("solsavio", "gdt reportAgent pay");
        } else if (agentReportData.getType().equals("login")) {
            Log.i("solsavio", "gdt reportAgent type : login");
            Log.i("solsavio", "gdt reportAgent login");
        }
    }
}
