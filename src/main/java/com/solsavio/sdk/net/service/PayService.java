/*
 * Builds signed form-encoded POST requests for the payment backend and either returns the response
 * body or hands it to a callback. A lazily created singleton holds a handler on the main looper,
 * which the callback-style methods pass along with each result. Most methods sign with an MD5 of a
 * per-game key template plus the current millisecond time. The same time value is sent as the time
 * parameter, so the server can rebuild the signature. The two upload methods parse the body into a
 * RechargeWebJavaBean, while the order lookups return raw text or an int.
 */
package com.solsavio.sdk.net.service;

import android.os.Looper;

import com.solsavio.game.sdk.GRPayParams;
import com.solsavio.game.sdk.GRSDK;
import com.solsavio.game.sdk.GRUserExtraData;
import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.sdk.net.GrRequestCallback;
import com.solsavio.sdk.net.HttpCallResult;
import com.solsavio.sdk.net.HttpUtility;
import com.solsavio.sdk.net.model.PhoneModel;
import com.solsavio.sdk.net.model.RechargeWebJavaBean;
import com.solsavio.sdk.net.utilss.GrRequestSend;
import com.solsavio.sdk.net.utilss.MD5;
import com.solsavio.sdk.net.utilss.json.JsonUtility;
import com.solsavio.sdk.net.utilss.reflection.ReflectionUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PayService extends BaseService{
	
	/**
	 * Created on the first getInstance call; getInstance also creates mainLoopHandler at that
	 * moment.
	 */
	private static PayService instance = null;
	/**
	 * Bound to the main looper, so results posted through it run on the UI thread; it is also
	 * rebuilt on demand by getMainLoopHandler.
	 */
	private static WeakHandler mainLoopHandler = null;

	public static PayService getInstance(){
		if(instance == null){
			instance = new PayService();
			mainLoopHandler = new WeakHandler(Looper.getMainLooper());
		}
		return instance;
	}
	
	/**
	 * Recreates the handler if it is still null, so callers get a handler even when getInstance
	 * has not run yet.
	 */
	public static WeakHandler getMainLoopHandler(){
		if(mainLoopHandler == null)
			mainLoopHandler = new WeakHandler(Looper.getMainLooper());
		return mainLoopHandler;
	}

	/**
	 * 汇付宝支付
	 * */
	public RechargeWebJavaBean alipayUpload(String game_id, String sdk_version, String server_id, String pay_money, String uid, String user_name,
			String agent_id, String place_id, String order_id, GRUserExtraData ext, GRPayParams gpp, String channel_id) throws Exception {
		long time = System.currentTimeMillis() ;
		// The game id is formatted into the key template and the millisecond time is appended
		// before hashing. With game_id "7" and time 1000, the hashed text is the template around
		// "7" followed by "1000".
		String sign_key = String.format("YOUR_PAY_KEY_PREFIX#%s#YOUR_PAY_KEY_SUFFIX", game_id);
		String sign_src = sign_key + time;
		
		String sign_str = MD5.getMD5String(sign_src);
		int sex = 0 ;
		// Gender text maps to role_sex: "男" gives 1, "女" gives 2, and any other value leaves 0.
		// Unlike wechatUpload, this method reads ext without a null check.
		if (ext.getGender().equals("男")){
			sex = 1;
		}else if (ext.getGender().equals("女")){
			sex = 2;
		}
		// Server name, role name, product name and product description go through URLEncoder as
		// UTF-8. Appending "" first turns a null into the literal text "null" before encoding.
		// PhoneModel.getBase() is concatenated with no separator after cp_order_id.
		String Param_str = "sign=" + sign_str + "&do=sdk_heepay_alipay&appid=" + game_id + "&serverid=" + server_id +"&os=android"
				+ "&paymoney=" + pay_money + "&channelid=" + channel_id + "&username=" + user_name+ "&agentid=" + agent_id + "&placeid=" + place_id
				+ "&time=" + time + "&orderid=" + order_id + "&login_flag=1&remark_id=0&server_name="
				+ URLEncoder.encode(gpp.getServerName() + "", "UTF-8") + "&uid=" + uid + "&role_name=" + URLEncoder.encode(gpp.getRoleName() + "", "UTF-8") + "&role_id=" + gpp.getRoleId()
				+ "&role_level=" + gpp.getRoleLevel() + "&role_create_time=" + ext.getRoleCreateTime()+ "&fight=" + ext.getPower()
				+ "&role_career=" + ext.getProfession() + "&role_sex=" + sex + "&vip_level=" + gpp.getVip() + "&remain_currency=" + ext.getMoneyNum()
				+ "&product_id=" + gpp.getProductId()+ "&product_name=" + URLEncoder.encode(gpp.getProductName() + "", "UTF-8") + "&product_desc=" + URLEncoder.encode(gpp.getProductDesc() + "", "UTF-8")
				+ "&cp_order_id=" + gpp.getExtension() + PhoneModel.getBase();
		HttpCallResult result = callHttpRequestAndResponse(BASE_PAY_URL, "utf8", Param_str,HttpUtility.HttpMethod.POST);
		// Runs on the raw result before the body is parsed, so parsing only happens once that call
		// returns normally.
		transformsException(result);
		return (RechargeWebJavaBean) JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(RechargeWebJavaBean.class), result.result);
	}

	/**
	 * 微信支付
	 * */
	public RechargeWebJavaBean wechatUpload(String game_id, String sdk_version, String server_id, String pay_money, String uid, String user_name,
			String agent_id, String order_id, String place_id, GRUserExtraData ext, GRPayParams gpp, String channel_id) throws Exception {
		long time = System.currentTimeMillis() ;
		String sign_key = String.format("YOUR_PAY_KEY_PREFIX#%s#YOUR_PAY_KEY_SUFFIX", game_id);
		String sign_src = sign_key + time;
		String sign_str = MD5.getMD5String(sign_src);
		String Param_str = "";
		// The role fields are built only when ext is non-null; otherwise Param_str stays empty and
		// the request carries no role_sex, fight or related fields.
		if (ext != null){
			int sex = 0;
			if (ext.getGender().equals("男")) {
				sex = 1;
			} else if (ext.getGender().equals("女")) {
				sex = 2;
			}

			Param_str = "&role_create_time=" + ext.getRoleCreateTime() + "&role_sex=" + sex + "&fight=" + ext.getPower()
					+ "&role_career=" + ext.getProfession() + "&remain_currency=" + ext.getMoneyNum();

		}
		String p = "sign=" + sign_str + "&do=wap_xw&appid=" + game_id + "&serverid=" + server_id +"&os=android"
				+ "&paymoney=" + pay_money + "&channelid=" + channel_id + "&username=" + user_name+ "&agentid=" + agent_id + "&orderid=" + order_id
				+ "&placeid=" + place_id+ "&time=" + time + "&login_flag=1&server_name="
				+ URLEncoder.encode(gpp.getServerName() + "", "UTF-8") + "&uid=" + uid + "&role_name=" + URLEncoder.encode(gpp.getRoleName() + "", "UTF-8") + "&role_id=" + gpp.getRoleId()
				+ "&role_level=" + gpp.getRoleLevel() + "&vip_level=" + gpp.getVip() + "&product_id=" + gpp.getProductId()+ "&cp_order_id=" + gpp.getExtension()
				+ "&product_name=" + URLEncoder.encode(gpp.getProductName() + "", "UTF-8") + "&product_desc=" + URLEncoder.encode(gpp.getProductDesc() + "", "UTF-8") + PhoneModel.getBase();

		// The optional role fields go last, after the PhoneModel.getBase() text.
		p = p + Param_str;

		HttpCallResult result = callHttpRequestAndResponse(BASE_PAY_URL, "utf8", p,HttpUtility.HttpMethod.POST);
		transformsException(result);
		return (RechargeWebJavaBean) JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(RechargeWebJavaBean.class), result.result);
	}

	/**
	 * 请求订单
	 */
	public String getOrderId(String body, String appId) throws Exception {
		long time = System.currentTimeMillis();
		String sign_key = String.format("YOUR_PAY_KEY_PREFIX#%s#YOUR_PAY_KEY_SUFFIX", appId);
		String sign_src = sign_key + time;
		String sign_str = MD5.getMD5String(sign_src);
		String p = "sign=" + sign_str + "&time=" + time + "&do=getorderid&"
				+ body + "&channelID=" + appId
				+ PhoneModel.getBase();
		HttpCallResult result = callHttpRequestAndResponse(BASE_URL, "utf8", p, HttpUtility.HttpMethod.POST);
		transformsException(result);
		// Returns the response text unparsed once transformsException has run on it.
		return result.result;
	}

	/**
	 * 查询订单支付结果
	 */
	public int getPayResult(String order_id, String appId) throws Exception {
		long time = System.currentTimeMillis();
		String sign_key = String.format("YOUR_PAY_KEY_PREFIX#%s#YOUR_PAY_KEY_SUFFIX", appId);
		String sign_src = sign_key + time;
		String sign_str = MD5.getMD5String(sign_src);
		String p = "sign=" + sign_str + "&time=" + time + "&do=getorderresult&orderid="
				+ order_id + "&channelID=" + appId
				+ PhoneModel.getBase();
		HttpCallResult result = callHttpRequestAndResponse(BASE_URL, "utf8", p, HttpUtility.HttpMethod.POST);
		transformsException(result);
		// The body must be a plain integer string; any other text makes Integer.parseInt throw
		// NumberFormatException to the caller.
		return  Integer.parseInt(result.result);
	}

	/**
	 * 查询第三方支付平台标识
	 *
	 */
	public void getChargePlatformFlag(String game_id, String platform, String user_id, String agent_id, String site_id, String channelkey,
			String game_version, String login_flag,String uuid,String oaid, String requestCode, final GrRequestCallback callback) {
		// Uses seconds, not milliseconds, and signs game_id + time + platform with no key. For
		// example, game "12", time 1000 and platform "android" hash "121000android".
		long time = System.currentTimeMillis() / 1000;
		String sign_str = MD5.getMD5String(game_id + time + platform);
		String p = "sign=" + sign_str + "&do=pay&appid=" + game_id
				+ "&platform=" + platform
				+ "&time=" + time
				+ "&uname=" + user_id
				+ "&agent_id=" + agent_id
				+ "&site_id=" + site_id
				+ "&channelkey=" + channelkey
				+ "&gameVersion=" + game_version
				+"&login_flag="+login_flag
				+"&uuid="+uuid
				+ "&oaid="+ oaid;

		HttpCallResult result = callHttpRequestAndResponse(BASE_PLATFORMSTATE, "utf8", p,HttpUtility.HttpMethod.POST);
		// The raw body, the request code and the main-thread handler go to GrRequestSend, which
		// hands the result to the callback.
		GrRequestSend.doGrRequestFinished(requestCode, result.result, callback,getMainLoopHandler());
	}

	/**
	 * 查询第三方登陆平台标识
	 *
	 */
	public void getLoginPlatformFlag(String game_id, String platform, String agent_id, String site_id,String channelkey,String gameVersion, String requestCode, final GrRequestCallback callback) {
		// Same seconds-based signature as getChargePlatformFlag. Here uuid and oaid come from
		// PhoneModel's static fields rather than from parameters.
		long time = System.currentTimeMillis() / 1000;
		String sign_str = MD5.getMD5String(game_id + time + platform);
		String p = "sign=" + sign_str + "&do=login&appid=" + game_id + "&platform=" + platform
				+ "&time=" + time
				+ "&agent_id=" + agent_id
				+ "&site_id=" + site_id
				+ "&channelkey=" + channelkey
				+ "&gameVersion=" + gameVersion
				+"&uuid="+ PhoneModel.device_id
				+ "&oaid=" + PhoneModel.oaid;
		HttpCallResult result = callHttpRequestAndResponse(BASE_PLATFORMSTATE, "utf8", p,HttpUtility.HttpMethod.POST);
		GrRequestSend.doGrRequestFinished(requestCode, result.result, callback,getMainLoopHandler());
	}

	/**
	 * 获取wft支付渠道
	 *
	 */
	public String getWftPayWay(String game_id) {
		long time = System.currentTimeMillis();
		String sign_key = String.format("YOUR_PAY_KEY_PREFIX#%s#YOUR_PAY_KEY_SUFFIX", game_id);
		String sign_src = sign_key + time;
		String sign_str = MD5.getMD5String(sign_src);
		String p = "sign=" + sign_str + "&time=" + time + "&appid=" + game_id + "&do=wft_wx";

		// The body is returned without passing through transformsException, so callers receive
		// whatever text the server sent.
		HttpCallResult result = callHttpRequestAndResponse(PAY_WFT_WAY, "utf8", p,HttpUtility.HttpMethod.POST);
		return result.result;
	}
	/**
	 * 获取第三方 订单号
	 *
	 */
	public void getThirdOrderId(String game_id, String game_key, String channel_id, String extension, String gameVersion, String agent_id, String site_id, String requestCode, final GrRequestCallback callback) {
		try {
			// The signature covers the unencoded extension concatenated with game_key, while the
			// request sends the URL-encoded form. The server must therefore decode before checking
			// the signature.
			String sign_str = MD5.getMD5String("appID=" +game_id + "channelID=" + channel_id + "extension=" + extension + game_key);
			String p = "sign=" + sign_str + "&appID=" + game_id + "&channelID=" + channel_id
					+ "&extension=" + URLEncoder.encode(extension,"UTF-8")
					+ "&version=" + gameVersion
					+ "&os=android"
					+ "&remark_id=0"
					+ "&user_name=" + GRSDK.getInstance().getUToken().getUsername()
					+ "&agent_id=" + agent_id
					+ "&site_id=" + site_id
					+ "&uuid=" + PhoneModel.device_id
					+ "&game_version=" + gameVersion
					+ PhoneModel.getBase();

			HttpCallResult result = callHttpRequestAndResponse(GETORDER_URL, "utf8", p,HttpUtility.HttpMethod.POST);
			GrRequestSend.doGrRequestFinished(requestCode, result.result, callback,getMainLoopHandler());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			GrRequestSend.doGrRequestFinished(requestCode, null, callback,getMainLoopHandler());
		}
	}

	/**
	 * 获取订单支付状态
	 */
	public void getOrderPayState(String ordernum, String game_id, String requestCode, final GrRequestCallback callback){
		long time = System.currentTimeMillis();
		String secret_key= "YOUR_SECRET_KEY";
		// The order number, millisecond time and game id are followed by the secret wrapped in '#'
		// characters, in that order. The server must concatenate the same fields identically.
		String paramstr = ordernum + time + game_id +"#" + secret_key + "#";
		String sign_str = MD5.getMD5String(paramstr);
		// Lowercasing ensures the sent hex digest is lowercase whatever case MD5.getMD5String
		// produces.
		String secret_str = sign_str.toLowerCase();
		String p = "sign=" + secret_str + "&orderid=" + ordernum + "&time=" + time + "&game_id=" + game_id + PhoneModel.getBase();
		HttpCallResult result = callHttpRequestAndResponse(BASE_PAY_CALLBACK_URL, "utf8", p, HttpUtility.HttpMethod.POST);
		GrRequestSend.doGrRequestFinished(requestCode, result.result, callback,getMainLoopHandler());
	}


}
