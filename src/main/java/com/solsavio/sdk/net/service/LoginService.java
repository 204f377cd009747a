/*
 * Wraps the passport account actions (login, logout, registration, password reset and change,
 * phone and email binding) as synchronous calls. Each call builds a form string by hand, POSTs it
 * to BASE_URL and maps the JSON reply onto a model object. Every request starts with sign and time
 * and ends with PhoneModel.getBase(); in all but bindMail, sign is the MD5 of KEY formatted with
 * the appid followed by the same time. Most calls run transformsException before parsing.
 * getHistoryAccount instead hands its result to a GrRequestCallback through a static main-looper
 * WeakHandler.
 */
package com.solsavio.sdk.net.service;

import android.os.Build;
import android.os.Looper;

import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.mobile.log.Log;
import com.solsavio.sdk.net.GrRequestCallback;
import com.solsavio.sdk.net.HttpCallResult;
import com.solsavio.sdk.net.context.ApplicationContext;
import com.solsavio.sdk.net.model.CommenHttpResult;
import com.solsavio.sdk.net.model.EncryptType;
import com.solsavio.sdk.net.model.HistoryLoginResult;
import com.solsavio.sdk.net.model.LoginReturn;
import com.solsavio.sdk.net.model.PhoneModel;
import com.solsavio.sdk.net.model.RegisterModel;
import com.solsavio.sdk.net.utilss.GrRequestSend;
import com.solsavio.sdk.net.utilss.MD5;
import com.solsavio.mobile.utils.StringHelper;
import com.solsavio.sdk.net.utilss.json.JsonUtility;
import com.solsavio.sdk.net.utilss.reflection.ReflectionUtils;

import java.net.URLEncoder;
import java.util.HashMap;

public class LoginService extends BaseService {


    /**
     * Each new instance replaces the shared static handler with a fresh one on the main looper, so
     * all instances use whichever handler was assigned last.
     */
    public LoginService() {
        mainLoopHandler = new WeakHandler(Looper.getMainLooper());
    }

    /**
     * Static so that getHistoryAccount and callers without an instance reach the same main-thread
     * handler.
     */
    private static WeakHandler mainLoopHandler;

    /**
     * Creates the handler on first use if no LoginService has been constructed yet, so the
     * accessor never returns null.
     */
    public static WeakHandler getMainLoopHandler() {
        if (mainLoopHandler == null) {
            mainLoopHandler = new WeakHandler(Looper.getMainLooper());
        }
        return mainLoopHandler;
    }

    /**
     * 绑定邮箱
     *
     * @param uname
     * @param newPassword
     * @param email
     * @param channelID
     * @throws Exception
     */
    public int bindMail(String uname, String newPassword, String email, String channelID) throws Exception {
        // The clock is read once so that the sign and the time field carry the same millisecond
        // value. Unlike the other methods, no appid takes part in the sign.
        long time = System.currentTimeMillis();
        StringBuilder builder = new StringBuilder();
        builder.append("sign=");
        // 此处签名直接拼接key与时间，不做格式化
        builder.append(MD5.getMD5String(KEY + time));
        builder.append("&");
        builder.append("time=");
        builder.append(time);
        builder.append("&");
        builder.append("do=bindemail");
        builder.append("&");
        builder.append("uname=");
        builder.append(uname);
        builder.append("&");
        builder.append("pwd=");
        // Only the password is URL-encoded. uname, email and channelID go in as given, so they
        // must not contain & or =, or they would split into extra fields.
        builder.append(URLEncoder.encode(newPassword, "UTF-8"));
        builder.append("&");
        builder.append("email=");
        builder.append(email);
        builder.append("&");
        builder.append("channelID=");
        builder.append(channelID);
        // The getBase() output is appended with no separator in front of it, so it joins directly
        // onto the channelID value.
        builder.append(PhoneModel.getBase());
        String params = builder.toString();
        HttpCallResult result = callHttpRequestAndResponse(BASE_URL, "utf8", params, HttpMethod.POST);
        transformsException(result);
        // The body must be a bare integer. A JSON or empty body makes Integer.parseInt throw
        // NumberFormatException, which reaches the caller.
        return Integer.parseInt(result.result);
    }

    /**
     * 绑定手机
     *
     * @param appid
     * @param code
     * @param phpsessid
     * @param channelID
     * @throws Exception
     */
    public CommenHttpResult bindPhone(String appid, String code, String phpsessid, String channelID) throws Exception {
        // The sign is built from KEY formatted with appid. With appid 5, the %s becomes 5, the
        // time is appended, and that string is hashed.
        long time = System.currentTimeMillis();
        StringBuilder builder = new StringBuilder();
        builder.append("sign=");
        builder.append(MD5.getMD5String(String.format(KEY, appid) + time));
        builder.append("&");
        builder.append("time=");
        builder.append(time);
        builder.append("&");
        builder.append("do=bind_phone");
        builder.append("&os=android");
        builder.append("&");
        builder.append("code=");
        builder.append(code);
        builder.append("&appid=");
        builder.append(appid);
        builder.append("&phpsessid=");
        builder.append(phpsessid);
        builder.append("&channelID=");
        builder.append(channelID);
        builder.append(PhoneModel.getBase());
        String params = builder.toString();
        HttpCallResult result = callHttpRequestAndResponse(BASE_URL, "utf8", params, HttpMethod.POST);
        transformsException(result);
        // Parsing happens only after transformsException has returned, so a non-200 status never
        // reaches the JSON mapper.
        CommenHttpResult rtn = (CommenHttpResult) JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(CommenHttpResult.class), result.result);
        return rtn;
    }

    /**
     * 绑定手机验证码获取
     *
     * @param uname
     * @param appid
     * @param phone
     * @param phpsessid
     * @param channelID
     * @throws Exception
     */
    public CommenHttpResult bindPhoneCode(String uname, String appid, String phone, String phpsessid, String channelID) throws Exception {
        // Asks for a binding code for the given phone and sends uname, appid and the caller's
        // phpsessid alongside it. The parsed reply is returned without inspecting its fields.
        long time = System.currentTimeMillis();
        StringBuilder builder = new StringBuilder();
        builder.append("sign=");
        builder.append(MD5.getMD5String(String.format(KEY, appid) + time));
        builder.append("&");
        builder.append("time=");
        builder.append(time);
        builder.append("&");
        builder.append("do=bind_phone_code");
        builder.append("&os=android");
        builder.append("&");
        builder.append("uname=");
        builder.append(uname);
        builder.append("&");
        builder.append("phone=");
        builder.append(phone);
        builder.append("&appid=");
        builder.append(appid);
        builder.append("&phpsessid=");
        builder.append(phpsessid);
        builder.append("&channelID=");
        builder.append(channelID);
        builder.append(PhoneModel.getBase());

        String params = builder.toString();
        HttpCallResult result = callHttpRequestAndResponse(BASE_URL, "utf8", params, HttpMethod.POST);
        CommenHttpResult rtn = (CommenHttpResult) JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(CommenHttpResult.class), result.result);
        return rtn;
    }

    /**
     * 修改密码
     *
     * @param uname
     * @param pwd
     * @param newpwd
     * @param appid
     * @param phpsessid
     * @param channelID
     * @throws Exception
     */
    public CommenHttpResult changePassword(String uname, String pwd, String newpwd, String appid, String phpsessid, String channelID) throws Exception {
        // Needs both the current and the new password, plus the appid and phpsessid. Its sign is
        // built the same way as in bindPhone.
        long time = System.currentTimeMillis();
        StringBuilder builder = new StringBuilder();
        builder.append("sign=");
        builder.append(MD5.getMD5String(String.format(KEY, appid) + time));
        builder.append("&");
        builder.append("time=");
        builder.append(time);
        builder.append("&");
        builder.append("do=password");
        builder.append("&os=android");
        builder.append("&");
        builder.append("uname=");
        builder.append(uname);
        builder.append("&");
        builder.append("pwd=");
        // Both passwords are URL-encoded, so "a&b" is sent as a%26b and the & does not start a new
        // field.
        builder.append(URLEncoder.encode(pwd, "UTF-8"));
        builder.append("&");
        builder.append("newpwd=");
        builder.append(URLEncoder.encode(newpwd, "UTF-8"));
        builder.append("&appid=");
        builder.append(appid);
        builder.append("&phpsessid=");
        builder.append(phpsessid);
        builder.append("&channelID=");
        builder.append(channelID);
        builder.append(PhoneModel.getBase());
        String params = builder.toString();
        HttpCallResult result = callHttpRequestAndResponse(BASE_URL, "utf8", params, HttpMethod.POST);
        transformsException(result);
        CommenHttpResult rtn = (CommenHttpResult) JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(CommenHttpResult.class), result.result);
        return rtn;
    }

    /**
     * 查找密码
     *
     * @param uname
     * @param newpwd
     * @param appid
     * @param phpsessid
     * @param channelID
     * @throws Exception
     */
    public CommenHttpResult findPassword(String uname, String newpwd, String appid, String phpsessid, String channelID) throws Exception {
        // Unlike changePassword, this sends no old password field. It sends only uname, the
        // encoded newpwd, appid and the phpsessid the caller holds.
        long time = System.currentTimeMillis();
        StringBuilder builder = new StringBuilder();
        builder.append("sign=");
        builder.append(MD5.getMD5String(String.format(KEY, appid) + time));
        builder.append("&");
        builder.append("time=");
        builder.append(time);
        builder.append("&");
        builder.append("do=getpwd_mobile_reset");
        builder.append("&");
        builder.append("uname=");
        builder.append(uname);
        builder.append("&");
        builder.append("newpwd=");
        builder.append(URLEncoder.encode(newpwd, "UTF-8"));
        builder.append("&");
        builder.append("appid=");
        builder.append(appid);
        builder.append("&os=android");
        builder.append("&");
        builder.append("phpsessid=");
        builder.append(phpsessid);
        builder.append("&channelID=");
        builder.append(channelID);
        builder.append(PhoneModel.getBase());
        String params = builder.toString();
        HttpCallResult result = callHttpRequestAndResponse(BASE_URL, "utf8", params, HttpMethod.POST);
        transformsException(result);
        CommenHttpResult rtn = (CommenHttpResult) JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(CommenHttpResult.class), result.result);
        return rtn;
    }

    /**
     * 通过手机获取验证码
     *
     * @param uname
     * @param phone
     * @param appid
     * @param channelID
     * @throws Exception
     */
    public CommenHttpResult findPasswordCode(String uname, String phone, String appid, String channelID) throws Exception {
        // Requests a reset code for the uname and phone pair. This is the only password-reset
        // request here that carries no phpsessid.
        long time = System.currentTimeMillis();
        StringBuilder builder = new StringBuilder();
        builder.append("sign=");
        builder.append(MD5.getMD5String(String.format(KEY, appid) + time));
        builder.append("&");
        builder.append("time=");
        builder.append(time);
        builder.append("&");
        builder.append("do=getpwd_mobile_code");
        builder.append("&");
        builder.append("uname=");
        builder.append(uname);
        builder.append("&");
        builder.append("phone=");
        builder.append(phone);
        builder.append("&");
        builder.append("appid=");
        builder.append(appid);
        builder.append("&os=android");
        builder.append("&");
        builder.append("channelID=");
        builder.append(channelID);
        builder.append(PhoneModel.getBase());
        String params = builder.toString();
        HttpCallResult result = callHttpRequestAndResponse(BASE_URL, "utf8", params, HttpMethod.POST);
        transformsException(result);
        CommenHttpResult rtn = (CommenHttpResult) JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(CommenHttpResult.class), result.result);
        return rtn;
    }

    /**
     * 通过手机获取验证码检验
     *
     * @param uname
     * @param code
     * @param appid
     * @param phpsessid
     * @param channelID
     * @throws Exception
     */
    public int findPasswordCodeCheck(String uname, String code, String appid, String phpsessid, String channelID) throws Exception {
        // Checks a reset code against uname, appid and phpsessid, with the same sign scheme as the
        // other calls.
        long time = System.currentTimeMillis();
        StringBuilder builder = new StringBuilder();
        builder.append("sign=");
        builder.append(MD5.getMD5String(String.format(KEY, appid) + time));
        builder.append("&");
        builder.append("time=");
        builder.append(time);
        builder.append("&");
        builder.append("do=getpwd_mobile_check");
        builder.append("&");
        builder.append("uname=");
        builder.append(uname);
        builder.append("&");
        builder.append("code=");
        builder.append(code);
        builder.append("&");
        builder.append("appid=");
        builder.append(appid);
        builder.append("&os=android");
        builder.append("&");
        builder.append("phpsessid=");
        builder.append(phpsessid);
        builder.append("&");
        builder.append("channelID=");
        builder.append(channelID);
        builder.append(PhoneModel.getBase());
        String params = builder.toString();
        HttpCallResult result = callHttpRequestAndResponse(BASE_URL, "utf8", params, HttpMethod.POST);
        transformsException(result);
        CommenHttpResult rtn = (CommenHttpResult) JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(CommenHttpResult.class), result.result);
        // Folds the reply into one int. A ret of 1 returns 1, and any other ret returns the error
        // field, so ret 0 with error 3 returns 3.
        return rtn.getRet() == 1 ? rtn.getRet() : rtn.getError();
    }

    /**
     * 通过手机获取验证后再次检验
     *
     * @param uname
     * @param phone
     * @param code
     * @param appid
     * @param phpsessid
     * @param channelID
     * @throws Exception
     */
    public CommenHttpResult findPasswordCodeCheck(String uname, String phone, String code, String appid, String phpsessid, String channelID) throws Exception {
        // Same family as the int overload, but it sends do=getpwd_mobile_check_back with an extra
        // phone field and returns the whole parsed reply instead of one int.
        long time = System.currentTimeMillis();
        StringBuilder builder = new StringBuilder();
        builder.append("sign=");
        builder.append(MD5.getMD5String(String.format(KEY, appid) + time));
        builder.append("&");
        builder.append("time=");
        builder.append(time);
        builder.append("&");
        builder.append("do=getpwd_mobile_check_back");
        builder.append("&");
        builder.append("uname=");
        builder.append(uname);
        builder.append("&");
        builder.append("code=");
        builder.append(code);
        builder.append("&");
        builder.append("appid=");
        builder.append(appid);
        builder.append("&os=android");
        builder.append("&");
        builder.append("phpsessid=");
        builder.append(phpsessid);
        builder.append("&");
        builder.append("phone=");
        builder.append(phone);
        builder.append("&");
        builder.append("channelID=");
        builder.append(channelID);
        builder.append(PhoneModel.getBase());
        String params = builder.toString();
        HttpCallResult result = callHttpRequestAndResponse(BASE_URL, "utf8", params, HttpMethod.POST);
        transformsException(result);
        CommenHttpResult rtn = (CommenHttpResult) JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(CommenHttpResult.class), result.result);
        return rtn;
    }

    /**
     * 获取历史登陆列表
     *
     * @param appid
     * @param params
     * @param mtype
     * @param requestTag
     * @param callback
     * @param channelID
     * @throws Exception
     */
    public void getHistoryAccount(String appid, HashMap<String, String> params, final String mtype, final String requestTag, final GrRequestCallback callback, String channelID) throws Exception {
        // The blank-UDID check runs before any string building, so this case fails with its own
        // message before encryptUDID is reached.
        if (StringHelper.isBlank(ApplicationContext.shareContext().UDID)) {
            throw new IllegalArgumentException("设备id不能为空");
        }
        long time = System.currentTimeMillis();
        StringBuilder builder = new StringBuilder();
        builder.append("sign=");
        builder.append(MD5.getMD5String(String.format(KEY, appid) + time));
        builder.append("&");
        builder.append("time=");
        builder.append(time);
        // appid must be non-null, or equals throws NullPointerException. For "17", the request
        // adds agent_id, placeid, cplaceid, adid, server_id and reg_type=1 from params. A key
        // missing from the map is appended as the text null.
        if (appid.equals("17")) {
            builder.append("&");
            builder.append("do=autogetuuid");
            builder.append("&os=android");
            builder.append("&");
            builder.append("agent_id=");
            builder.append(params.get("agent_id"));
            builder.append("&");
            builder.append("placeid=");
            builder.append(params.get("placeid"));
            builder.append("&");
            builder.append("cplaceid=");
            builder.append(params.get("cplaceid"));
            builder.append("&adid=");
            builder.append(params.get("adid"));
            builder.append("&server_id=");
            builder.append(params.get("server_id"));
            builder.append("&reg_type=1");
            builder.append("&uuid=");
            builder.append(encryptUDID());
            builder.append("&appid=");
            builder.append(appid);
            builder.append("&mtype=");
            builder.append(mtype);
            builder.append("&channelID=");
            builder.append(channelID);
            builder.append("&network=");
            builder.append(params.get("network"));
            builder.append(PhoneModel.getBase());
        } else {

            // Every appid other than "17" sends do=getuuid with only uuid, appid, mtype, channelID
            // and network, plus the base fields.
            builder.append("&");
            builder.append("do=getuuid");
            builder.append("&");
            builder.append("os=android");
            builder.append("&");
            builder.append("uuid=");
            // encryptUDID runs while the string is being built, so a missing private key throws
            // here, before any request is sent.
            builder.append(encryptUDID());
            builder.append("&");
            builder.append("appid=");
            builder.append(appid);
            builder.append("&");
            builder.append("mtype=");
            builder.append(mtype);
            builder.append("&");
            builder.append("channelID=");
            builder.append(channelID);
            builder.append("&");
            builder.append("network=");
            builder.append(params.get("network"));
            builder.append(PhoneModel.getBase());

        }
        String signParams = builder.toString();
        HttpCallResult result = callHttpRequestAndResponse(BASE_URL, "utf8", signParams, HttpMethod.POST);
        transformsException(result);
        // A null body, or one shorter than 10 characters, skips parsing and delivers null data. A
        // 9-character body therefore takes this branch, and only bodies of 10 or more characters
        // are parsed.
        if (result.result == null || result.result.length() < 10) {
            // The result is delivered through GrRequestSend with the main-looper handler and the
            // caller's requestTag, not returned. The method itself returns nothing on either
            // branch.
            GrRequestSend.doGrRequestFinished(requestTag, null, callback, getMainLoopHandler());
        } else {
            // Only getData() of the parsed HistoryLoginResult reaches the callback; the rest of
            // the reply is dropped.
            final HistoryLoginResult rtn = (HistoryLoginResult) JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(HistoryLoginResult.class), result.result);
            GrRequestSend.doGrRequestFinished(requestTag, rtn.getData(), callback, getMainLoopHandler());
        }
    }

    /**
     * 注册时获取验证码
     *
     * @param appid
     * @param phone
     * @param channelID
     * @param network
     * @throws Exception
     */
    public CommenHttpResult getRegisterVerificationCode(String appid, String phone, String channelID, String network) throws Exception {
        // Requests a registration code for a phone and sends the encrypted uuid and network with
        // it. A missing private key or UDID throws while the string is being built, before the
        // request.
        long time = System.currentTimeMillis();
        StringBuilder builder = new StringBuilder();
        builder.append("sign=");
        builder.append(MD5.getMD5String(String.format(KEY, appid) + time));
        builder.append("&");
        builder.append("time=");
        builder.append(time);
        builder.append("&");
        builder.append("do=get_reg_phone_code");
        builder.append("&os=android");
        builder.append("&");
        builder.append("phone=");
        builder.append(phone);
        builder.append("&appid=");
        builder.append(appid);
        builder.append("&uuid=");
        builder.append(encryptUDID());
        builder.append("&channelID=");
        builder.append(channelID);
        builder.append("&network=");
        builder.append(network);
        builder.append(PhoneModel.getBase());
        String params = builder.toString();
        HttpCallResult result = callHttpRequestAndResponse(BASE_URL, "utf8", params, HttpMethod.POST);
        // The reply is parsed directly after the call returns, with no transformsException step in
        // between.
        CommenHttpResult rtn = (CommenHttpResult) JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(CommenHttpResult.class), result.result);
        // Logs the server's msg at info level under the gaoreregister tag before returning the
        // reply.
        Log.i("gaoreregister", rtn.getMsg());
        return rtn;
    }

    /**
     * 登录接口
     *
     * @param account     用户账号
     * @param password    用户密码
     * @param type
     * @param appid
     * @param agentId
     * @param siteId
     * @param gameVersion
     * @param channelId
     * @param electric
     * @param network
     */
    public LoginReturn login(String account, String password, EncryptType type, String appid, String agentId, String siteId, String gameVersion, String channelId, String electric, String network) throws Exception {
        // Builds the largest request here: credentials, the encrypted uuid, agent, site, version
        // and device fields. The sign uses KEY formatted with appid, as elsewhere.
        long time = System.currentTimeMillis();
        StringBuilder builder = new StringBuilder();
        builder.append("sign=");
        builder.append(MD5.getMD5String(String.format(KEY, appid) + time));
        builder.append("&");
        builder.append("time=");
        builder.append(time);
        builder.append("&");
        builder.append("do=login");
        builder.append("&");
        builder.append("uname=");
        // Account and password are URL-encoded; every other value is inserted as given.
        builder.append(URLEncoder.encode(account, "UTF-8"));
        builder.append("&");
        builder.append("pwd=");
        builder.append(URLEncoder.encode(password, "UTF-8"));
        builder.append("&");
        builder.append("uuid=");
        builder.append(encryptUDID());
        builder.append("&");
        builder.append("type=");
        // type is chosen only from the password length. A 32-character password sends type=2, and
        // any other length sends type=1, so "secret" (6 characters) gives 1.
        int paramByType = 1;
        if (password.length() == 32) {
            paramByType = 2;
        }
        builder.append(paramByType);
        builder.append("&");
        builder.append("appid=");
        builder.append(appid);
        builder.append("&");
        builder.append("agentid=");
        builder.append(agentId);
        builder.append("&");
        builder.append("siteid=");
        builder.append(siteId);
        builder.append("&");
        // gameVersion is sent twice, as version and as game_version.
        builder.append("version=");
        builder.append(gameVersion);
        builder.append("&");
        builder.append("channelID=");
        builder.append(channelId);
        builder.append("&");
        builder.append("electric=");
        builder.append(electric);
        builder.append("&");
        builder.append("game_version=");
        builder.append(gameVersion);
        builder.append("&");
        builder.append("model=");
        // The device fields come from PhoneModel's static values as they stand at call time.
        builder.append(PhoneModel.device_model);
        builder.append("&");
        builder.append("network=");
        builder.append(network);
        builder.append("&");
        builder.append("screen_resolution=");
        builder.append(PhoneModel.screen_resolution);
        builder.append("&system=");
        builder.append(PhoneModel.system);
        builder.append("&processor_model=");
        builder.append(PhoneModel.processor_model);
        builder.append(PhoneModel.getBase());
        String params = builder.toString();
        HttpCallResult result = callHttpRequestAndResponse(BASE_URL, "utf8", params, HttpMethod.POST);
        transformsException(result);
        LoginReturn rtn = (LoginReturn) JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(LoginReturn.class), result.result);
        return rtn;
    }

    /**
     * 登出接口
     *
     * @param appid
     * @param channelID
     * @param uid       用户uid
     * @param uname     用户名
     * @param agentId
     * @param siteId
     * @return
     * @throws Exception
     */
    public int logout(String appid, String channelID, String uid, String uname, String agentId, String siteId) throws Exception {

        // platform is always the literal GR. The user fields are spelled user_name, agent_id and
        // site_id, unlike login's agentid and siteid.
        long time = System.currentTimeMillis();
        StringBuilder builder = new StringBuilder();
        builder.append("sign=");
        builder.append(MD5.getMD5String(String.format(KEY, appid) + time));
        builder.append("&");
        builder.append("time=");
        builder.append(time);
        builder.append("&");
        builder.append("do=unlogin");
        builder.append("&");
        builder.append("appid=");
        builder.append(appid);
        builder.append("&os=android");
        builder.append("&");
        builder.append("channelID=");
        builder.append(channelID);
        builder.append("&platform=");
        builder.append("GR");
        builder.append("&uid=");
        builder.append(uid);
        builder.append("&");
        builder.append("user_name=");
        builder.append(uname);
        builder.append("&agent_id=");
        builder.append(agentId);
        builder.append("&");
        builder.append("site_id=");
        builder.append(siteId);
        builder.append(PhoneModel.getBase());
        String params = builder.toString();
        HttpCallResult result = callHttpRequestAndResponse(BASE_URL, "utf8", params, HttpMethod.POST);
        transformsException(result);
        CommenHttpResult rtn = (CommenHttpResult) JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(CommenHttpResult.class), result.result);
        // Returns only ret, so the reply's msg and error do not reach the caller.
        return rtn.getRet();
    }

    /**
     * 注册接口
     *
     * @param uname
     * @param password
     * @param params
     * @param gameVersion
     * @param agentId
     * @param siteId
     * @param channelID
     * @return
     * @throws Exception
     */
    public RegisterModel register(String uname, String password, HashMap<String, String> params, String gameVersion, String agentId, String siteId, String channelID) throws Exception {
        // appid comes from params under "appid" and feeds both the sign and the appid field. A map
        // without that key formats the template with null, so the sign is computed over the text
        // null.
        long time = System.currentTimeMillis();
        StringBuilder builder = new StringBuilder();
        builder.append("sign=");
        builder.append(MD5.getMD5String(String.format(KEY, params.get("appid")) + time));
        builder.append("&");
        builder.append("time=");
        builder.append(time);
        builder.append("&");
        builder.append("do=reg");
        builder.append("&");
        builder.append("uname=");
        builder.append(URLEncoder.encode(uname, "UTF-8"));
        builder.append("&");
        builder.append("pwd=");
        builder.append(URLEncoder.encode(password, "UTF-8"));
        builder.append("&");
        // The map's agent_id is sent here, and the agentId argument is sent separately as agentid
        // further down.
        builder.append("agent_id=");
        builder.append(params.get("agent_id"));
        builder.append("&");
        builder.append("uuid=");
        builder.append(encryptUDID());
        builder.append("&");
        builder.append("placeid=");
        builder.append(params.get("placeid"));
        builder.append("&");
        builder.append("reg_type=");
        builder.append("1");
        builder.append("&");
        builder.append("agentid=");
        builder.append(agentId);
        builder.append("&");
        builder.append("cplaceid=");
        builder.append(params.get("cplaceid"));
        builder.append("&");
        builder.append("siteid=");
        builder.append(siteId);
        builder.append("&");
        builder.append("adid=");
        builder.append(params.get("adid"));
        builder.append("&");
        builder.append("appid=");
        builder.append(params.get("appid"));
        builder.append("&");
        builder.append("server_id=");
        builder.append(params.get("server_id"));
        builder.append("&");
        builder.append("game_version=");
        builder.append(gameVersion);
        builder.append("&");
        builder.append("channelID=");
        builder.append(channelID);
        builder.append("&");
        builder.append("model=");
        // model comes from Build.MODEL here, while login sends PhoneModel.device_model.
        builder.append(Build.MODEL);
        builder.append("&network=");
        builder.append(params.get("network"));
        builder.append("&");
        builder.append("screen_resolution=");
        builder.append(PhoneModel.screen_resolution);
        builder.append("&system=");
        builder.append(PhoneModel.system);
        builder.append("&");
        builder.append("electric=");
        // electric is read from the map's battery key, not from an argument.
        builder.append(params.get("battery"));
        builder.append("&processor_model=");
        builder.append(PhoneModel.processor_model);
        builder.append("&os=android");
        builder.append(PhoneModel.getBase());
        String signParams = builder.toString();
        HttpCallResult result = callHttpRequestAndResponse(BASE_URL, "utf8", signParams, HttpMethod.POST);
        transformsException(result);
        RegisterModel rtn = (RegisterModel) JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(RegisterModel.class), result.result);
        return rtn;
    }

    /**
     * 手机注册
     *
     * @param appid
     * @param phpsessid
     * @param password
     * @param code
     * @param channelID
     * @param network
     * @return
     * @throws Exception
     */
    public RegisterModel registerByPhone(String appid, String phpsessid, String password, String code, String channelID, String network) throws Exception {
        // Completes a phone registration with the code and the caller's phpsessid. It sends no
        // phone or uname, only uuid, the encoded password, code, session, appid, channelID and
        // network.
        long time = System.currentTimeMillis();
        StringBuilder builder = new StringBuilder();
        builder.append("sign=");
        builder.append(MD5.getMD5String(String.format(KEY, appid) + time));
        builder.append("&");
        builder.append("time=");
        builder.append(time);
        builder.append("&");
        builder.append("do=reg_phone");
        builder.append("&os=android");
        builder.append("&");
        builder.append("uuid=");
        builder.append(encryptUDID());
        builder.append("&");
        builder.append("pwd=");
        builder.append(URLEncoder.encode(password, "UTF-8"));
        builder.append("&");
        builder.append("code=");
        builder.append(code);
        builder.append("&");
        builder.append("phpsessid=");
        builder.append(phpsessid);
        builder.append("&");
        builder.append("appid=");
        builder.append(appid);
        builder.append("&");
        builder.append("channelID=");
        builder.append(channelID);
        builder.append("&network=");
        builder.append(network);
        builder.append(PhoneModel.getBase());
        String params = builder.toString();
        // The result passes through transformsException before the body is mapped onto
        // RegisterModel, so a non-200 status throws instead of returning a model.
        HttpCallResult result = callHttpRequestAndResponse(BASE_URL, "utf8", params, HttpMethod.POST);
        transformsException(result);
        RegisterModel rtn = (RegisterModel) JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(RegisterModel.class), result.result);
        return rtn;
    }


}
