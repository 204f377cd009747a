/*
 * Bridges JavaScript calls from the web page to the GrAPI SDK. Every @JavascriptInterface method
 * except grSDKVersion packs its arguments into an object, tags a Message with one of the int codes
 * and sends it to a WeakHandler on the main looper. handleMessage then makes the matching GrAPI
 * call, or starts GrOnlineActivity, on the main thread using the stored activity. The
 * many-argument overloads parse numbers themselves, while the one-argument pay and
 * grSubmitExtendData build their objects from JSON. A failed parse sends nothing.
 */
package com.solsavio.mobile.webui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.solsavio.game.sdk.GRPayParams;
import com.solsavio.game.sdk.GRUserExtraData;
import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.mobile.webui.wk.view.WebViewJsInterface;
import com.solsavio.sdk.net.utilss.json.JsonUtility;
import com.solsavio.sdk.net.utilss.reflection.ReflectionUtils;
import com.solsavio.statistics.util.GrRUtil;
import com.solsavio.statistics.util.ToastUtils;

public class WebViewJsInterfaceImp
        implements WebViewJsInterface {

    /**
     * Used for every SDK call and activity start made in handleMessage.
     */
    private Activity activity ;
    /**
     * Message.what codes shared by the senders below and handleMessage; each must stay distinct.
     */
    private final int GRPAY = 0;
    private final int GRSUBMITEXTENDDATA = 1;
    private final int GRLOGIN = 2;
    private final int GRLOGOUT = 3;
    private final int GRGAMEPLAYERINFO = 4;
    private final int GRAUTOLOGINFAIL = 5;
    private final int GRQQONLINE = 6;
    private final int GR53ONLINE = 7;

    public WebViewJsInterfaceImp(Activity activity){
        this.activity = activity ;
    }

    /**
     * Bound to the main looper because JavaScript interface methods are called on a webview
     * background thread, while the SDK calls and activity starts run here.
     */
    @SuppressLint("HandlerLeak")
    private WeakHandler handler = new WeakHandler(Looper.getMainLooper(),new Handler.Callback(){

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case GRPAY:
                    GrAPI.getInstance().grPay(activity, (GRPayParams) msg.obj);
                    break;
                case GRSUBMITEXTENDDATA:
                    GrAPI.getInstance().grSubmitExtendData(activity, (GRUserExtraData) msg.obj);
                    break;
                case GRLOGIN:

                    // Login starts only when the boolean stored under GR_COM_PLATFORM_SUCCESS is
                    // false.
                    if (!ImageUtils.getStringKeyForBoolValue(activity, "GR_COM_PLATFORM_SUCCESS")) {
                        GrAPI.getInstance().grLogin(activity);
                    }
                    break;
                case GRLOGOUT:
                    GrAPI.getInstance().grLogout(activity);
                    break;
                case GRGAMEPLAYERINFO:
                    // Only role id, role name and server name are passed, so the server id stored
                    // by playerInfo goes unused. Joining each with "" turns a null into the text
                    // "null".
                    GrAPI.getInstance()
                            .grSetGamePlayerInfo(activity, ((GamePlayerInfo) msg.obj).getRoleId() + "", ((GamePlayerInfo) msg.obj).getRoleName() + "", ((GamePlayerInfo) msg.obj).getServerName() + "");
                    break;
                // Unlike GRLOGIN, this shows the gr_loginfail toast and then always starts login,
                // whatever the stored success flag.
                case GRAUTOLOGINFAIL:
                    ToastUtils.toastShow(activity, GrRUtil.getString(activity, "gr_loginfail"));
                    GrAPI.getInstance().grLogin(activity);
                    break;
                case GRQQONLINE:
                    // When isQQClientAvailable reports false, a toast is shown and nothing opens;
                    // otherwise GrOnlineActivity receives the URL under the extra qqUrl.
                    if (!ImageUtils.isQQClientAvailable(activity)) {
                        ToastUtils.toastShow(activity, GrRUtil.getString(activity, "gr_install_qq"));
                        break;
                    }
                    Intent qqOnlineIntent = new Intent(activity,GrOnlineActivity.class);
                    qqOnlineIntent.putExtra("qqUrl",(String) msg.obj);
                    activity.startActivity(qqOnlineIntent);
                    break;   
                case GR53ONLINE:
                	// Same screen, but the URL goes under the extra 53Url and no app check is
                	// made.
                	Intent onlineIntent = new Intent(activity,GrOnlineActivity.class);
                	onlineIntent.putExtra("53Url",(String) msg.obj);
                    activity.startActivity(onlineIntent);
                	break;
            }
            return false;
        }

    });
    @JavascriptInterface
    @Override
    public String grSDKVersion() {
        // Returned directly with no handler hop, since it only reads a value.
        Log.e("solsavio","grSDKVersion ： " + GrAPI.getInstance().getVersion());
        return GrAPI.getInstance().getVersion();
    }

    @JavascriptInterface
    @Override
    public void grLogin() {
        Message msg = new Message();
        msg.what = GRLOGIN;
        handler.sendMessage(msg);
    }
    
    @JavascriptInterface
    @Override
    public void grQQOnline(String url) {
        Message msg = new Message();
        msg.what = GRQQONLINE;
        msg.obj = url;
        handler.sendMessage(msg);
    }
    @Override
    @JavascriptInterface
    public void gr53Online(String url) {
        Message msg = new Message();
        msg.what = GR53ONLINE;
        msg.obj = url;
        handler.sendMessage(msg);
    }


    @JavascriptInterface
    @Override
    public void grLogout() {
        Message msg = new Message();
        msg.what = GRLOGOUT;
        handler.sendMessage(msg);
    }

    @JavascriptInterface
    @Override
    public void grReLogin() {
        // 登录失败后，重新打开登录界面
        Message msg = new Message();
        msg.what = GRAUTOLOGINFAIL;
        handler.sendMessage(msg);

    }
    @JavascriptInterface
    @Override
    public void grSubmitExtendData(String datatype, String serverId, String serverName, String roleName,
            String roleLevel, String roleId, String moneyNum, String roleCreateTime, String guildId,
            String guildName, String guildLevel,
            String guildLeader, String power, String professionId, String profession, String gender,
            String professionRoleId,
            String professionRoleName, String vip, String money, String orderId) {
        // 角色数据
        GRUserExtraData extraData = new GRUserExtraData();
        // Integer.valueOf on datatype, power, professionId, professionRoleId, vip and money, and
        // Long.valueOf on roleCreateTime, throw on null or non-numeric text such as vip "v1". The
        // catch then drops the whole submission. Text fields get +"" so null becomes "null".
        try {
            extraData.setDataType(Integer.valueOf(datatype));
            extraData.setServerID(serverId+"");
            extraData.setServerName(serverName+"");
            extraData.setRoleName(roleName+"");
            extraData.setRoleLevel(roleLevel+"");
            extraData.setRoleID(roleId+"");
            extraData.setMoneyNum(moneyNum+"");
            extraData.setRoleCreateTime(Long.valueOf(roleCreateTime));
            extraData.setGuildId(guildId+"");
            extraData.setGuildName(guildName+"");
            extraData.setGuildLevel(guildLevel+"");
            extraData.setGuildLeader(guildLeader+"");
            extraData.setPower(Integer.valueOf(power));
            extraData.setProfessionid(Integer.valueOf(professionId));
            extraData.setProfession(profession+"");
            extraData.setGender(gender+"");
            extraData.setProfessionroleid(Integer.valueOf(professionRoleId));
            extraData.setProfessionrolename(professionRoleName+"");
            extraData.setVip(Integer.valueOf(vip));
            extraData.setMoney(Integer.valueOf(money));
            extraData.setOrderId(orderId+"");
            
            Message msg = new Message();
            msg.what = GRSUBMITEXTENDDATA;
            msg.obj = extraData;
            handler.sendMessage(msg);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @JavascriptInterface
    @Override
    public void pay(String buyNum, String coinNum, String extension,  String price,
            String productId, String productName, String productDesc, String roleId, String roleLevel,
            String roleName, String serverId, String serverName, String vip) {

        // Only NumberFormatException is caught. buyNum, coinNum, price and roleLevel must be
        // decimal integers: price "6" passes, while "6.00" drops the payment silently. vip stays
        // as text here.
        try {
            GRPayParams payParams = new GRPayParams();

            payParams.setBuyNum(Integer.valueOf(buyNum));
            payParams.setCoinNum(Integer.valueOf(coinNum));
            payParams.setExtension(extension+"");
            payParams.setPrice(Integer.valueOf(price));
            payParams.setProductId(productId+"");
            payParams.setProductName(productName+"");
            payParams.setProductDesc(productDesc+"");
            payParams.setRoleId(roleId+"");
            payParams.setRoleLevel(Integer.valueOf(roleLevel));
            payParams.setRoleName(roleName+"");
            payParams.setServerId(serverId+"");
            payParams.setServerName(serverName+"");
            payParams.setVip(vip+"");
        
            Message msg = new Message();
            msg.what = GRPAY;
            msg.obj = payParams;
            handler.sendMessage(msg);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

    }

    @JavascriptInterface
    public void pay(String gRPayParamsData) {
        try {
        // The JSON text becomes a GRPayParams through JsonUtility, using the type from
        // ReflectionUtils. Any exception, including one from malformed JSON, means no payment is
        // sent.
        GRPayParams params = (GRPayParams) JsonUtility
                .createStrongObjectFromJSON(
                        ReflectionUtils.discoverType(GRPayParams.class),
                        gRPayParamsData);
        
        Message msg = new Message();
        msg.what = GRPAY;
        msg.obj = params;
        handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @JavascriptInterface
    public void pay() {
        // Sends a payment built from hard-coded values, taking nothing from the page; only the
        // extension varies, as the current time in milliseconds.
        GRPayParams tmpParams = new GRPayParams();

        tmpParams.setBuyNum(1);
        tmpParams.setCoinNum(100);
        tmpParams.setExtension(String.valueOf(System.currentTimeMillis()));
        tmpParams.setPrice(1);
        tmpParams.setProductId("1");
        tmpParams.setProductName("元宝");
        tmpParams.setProductDesc("购买100元宝");
        tmpParams.setRoleId("1");
        tmpParams.setRoleLevel(1);
        tmpParams.setRoleName("测试角色名");
        tmpParams.setServerId("1");
        tmpParams.setServerName("测试");
        tmpParams.setVip("vip1");
        Message msg = new Message();
        msg.what = GRPAY;
        msg.obj = tmpParams;
        handler.sendMessage(msg);
    }


    @JavascriptInterface
    public void grSubmitExtendData(String grUserExtraData) {
        // Same JSON conversion as pay(String), here into GRUserExtraData, and the message is sent
        // only if conversion succeeds.
        try {
            // 角色数据
            GRUserExtraData extraData = (GRUserExtraData) JsonUtility
                    .createStrongObjectFromJSON(
                            ReflectionUtils
                                    .discoverType(GRUserExtraData.class),
                            grUserExtraData);
            Message msg = new Message();
            msg.what = GRSUBMITEXTENDDATA;
            msg.obj = extraData;
            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    @Override
    public void playerInfo(String roleId, String roleName, String serverId, String serverName) {
        // Values are stored as given, nulls included; the handler turns them into text later.
        GamePlayerInfo gameInfo = new GamePlayerInfo();
        gameInfo.setRoleId(roleId);
        gameInfo.setRoleName(roleName);
        gameInfo.setServerId(serverId);
        gameInfo.setServerName(serverName);
        Message msg = new Message();
        msg.what = GRGAMEPLAYERINFO;
        msg.obj = gameInfo;
        handler.sendMessage(msg);
    }

}
