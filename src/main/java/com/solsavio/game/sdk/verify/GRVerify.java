/*
 * Requests a login token from the game server and passes the resulting GRToken to a callback along
 * with a handler bound to the main thread. auth builds query parameters from manifest metadata, a
 * stored platform type, device identifiers and the SDK version. It signs them with an MD5 digest,
 * performs an HTTP GET and hands the reply to parseAuthResult. On an exception or an unusable
 * reply, a default GRToken is delivered instead. The handler is created lazily and kept in a
 * static field shared across calls.
 */
package com.solsavio.game.sdk.verify;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;

import com.solsavio.game.sdk.GRSDK;
import com.solsavio.game.sdk.utils.GREncryptUtils;
import com.solsavio.game.sdk.utils.GRHttpUtils;
import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.sdk.net.GrRequestCallback;
import com.solsavio.sdk.net.utilss.GrRequestSend;
import com.solsavio.statistics.util.Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GRVerify {

    private static WeakHandler mainLoopHandler;//获取主线程的Handler

    public static void auth(Activity context, String extension, String solsavioRequestID, GrRequestCallback callback) {
        try {
            Map<String, String> paramsList = new HashMap<String, String>();
            paramsList.put("appID", String.valueOf(GRHttpUtils.getIntFromMateData(context, "SOLSAVIO_GAME_ID")));
            paramsList.put("channelID", String.valueOf(ImageUtils.getIntKeyForValue(context, "solsavio_login_platformType")));
            paramsList.put("extension", extension);
            paramsList.put("uuid", Util.getDeviceParams(context) + "");
            paramsList.put("oaid", Util.getMSADeviceParams(context) + "");
            paramsList.put("sdkVersionCode", GRSDK.getInstance().getSDKVersionCode());
            // The signed text joins appID, channelID and extension in this fixed order with no
            // separators, then appends the app key; for appID 5, channelID 3 and extension "x" it
            // begins "appID=5channelID=3extension=x".
            String sign = "appID=" + GRHttpUtils.getIntFromMateData(context, "SOLSAVIO_GAME_ID") + ""
                    + "channelID=" + ImageUtils.getIntKeyForValue(context, "solsavio_login_platformType") + ""
                    + "extension=" + extension + ""
                    + GRHttpUtils.getStringFromMateData(context, "SOLSAVIO_APP_KEY");
            paramsList.put("sign", GREncryptUtils.md5(sign).toLowerCase());
            String source = GRHttpUtils.httpGet(GRSDK.getInstance().getDomain() + "/user/getToken/", paramsList);
            GRToken result = parseAuthResult(source);
            // Returning right after delivery keeps the fallback below from sending a second result
            // for the same request.
            GrRequestSend.doGrRequestFinished(solsavioRequestID, result, callback, getMainLoopHandler());
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when something above threw, so the callback still receives an empty token.
        GRToken authResult = new GRToken();
        GrRequestSend.doGrRequestFinished(solsavioRequestID, authResult, callback, getMainLoopHandler());
    }

    /**
     * 获取主线程的Handler
     */
    public static WeakHandler getMainLoopHandler() {
        if (mainLoopHandler == null) {
            // Bound to the main Looper, so messages posted through it run on the UI thread.
            mainLoopHandler = new WeakHandler(Looper.getMainLooper());
        }
        return mainLoopHandler;
    }

    private static GRToken parseAuthResult(String source) {
        GRToken authResult;
        if (source == null || TextUtils.isEmpty(source)) {
            authResult = new GRToken();
            return authResult;
        }
        try {
            JSONObject json = new JSONObject(source);
            int state = json.getInt("ret");
            // Any ret other than 1 is a failure whose msg text becomes the token's content.
            if (state != 1) {
                String message = json.getString("msg");
                Log.d("solsavio", "auth failed. the state is " + state);
                authResult = new GRToken(message);
            } else {
                JSONObject resp = json.getJSONObject("data");
                // All seven data fields are required; a missing one throws JSONException and falls
                // back to the default token.
                authResult = new GRToken(resp.getInt("userID"), resp.getString("sdkUserID"), resp
                        .getString("username"), resp.getString("sdkUserName"), resp
                        .getString("token"), resp.getString("extension"), resp.getString("channelID"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            authResult = new GRToken();
        }
        return authResult;
    }

}
