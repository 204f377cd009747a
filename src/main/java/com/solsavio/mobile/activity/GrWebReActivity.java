/*
 * Shows a payment web page passed in by intent and hands payment-app links to the system. On
 * close, it asks the server for the order's state before reporting success or failure. Closing can
 * come from the close button, the back key, or the page calling close() on the JavaScript object
 * registered as "imagelistner". Each route ends in payCallback, whose isCallBack flag lets only
 * one state query run at a time. The query runs on a pool thread and replies through
 * onGrRequestFinished. That method sends a message to the static handler to report the outcome,
 * shows the server message and finishes the activity.
 */
package com.solsavio.mobile.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsavio.game.sdk.GRSDK;
import com.solsavio.game.sdk.utils.GRHttpUtils;
import com.solsavio.mobile.SolsaVioCallBackListener;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.mobile.custom.GrProgressDialog;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.utils.SolsaVioThreadManager;
import com.solsavio.sdk.net.GrRequestCallback;
import com.solsavio.sdk.net.service.PayService;
import com.solsavio.statistics.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GrWebReActivity extends Activity implements GrRequestCallback {
    private WebView webRecharge;
    private String path;
    private String orderId;
    private RelativeLayout relativeLayout;
    private TextView textBtnClose;
    /**
     * Keys of the intent extras read in onCreate.
     */
    private final String ORDER_ID = "order_id";
    private final String PAY_URL = "pay_url";
    private final String REFERER_URL = "referer_url";
    private final String BACKGROUND = "bg";
    private final String BACKGROUND_ALIPAY = "alipay";
    /**
     * URL markers checked in shouldOverrideUrlLoading to decide which links go to an external app.
     */
    private final String PAY_WX = "weixin:";
    private final String PAY_ALIPAYS = "alipays://";
    private final String PAY_ALIPAY = "alipay://";
    private String refererUrl;
    private String selectBgStr = "";
    private int cnt;
    /**
     * Created in onCreate. cancelProgressdialog dismisses it only if it is showing.
     */
    private Dialog progressDialog = null;
    /**
     * Set by payCallback and cleared when the state query replies, so close requests in between
     * are ignored.
     */
    private boolean isCallBack = false;
    private GrProgressDialog loadingDialog= null;
    /**
     * Creates and shows a dialog that cannot be cancelled, only if none is held.
     * hideProgressDialog must run before another one can appear.
     */
    public void showProgressDialog(Activity act,String msg){
	if (loadingDialog == null) {
		loadingDialog = new GrProgressDialog(act, android.R.style.Theme_Dialog,msg);
		loadingDialog.setCancelable(false);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				
			}
		});
		loadingDialog.show();
	}
}
public void hideProgressDialog(Activity act){
	if (loadingDialog != null) {
		loadingDialog.dismiss();
		loadingDialog = null;
	}
}

    @Override
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(GrR.layout.gr_web_recharge);
        Intent intent = getIntent();
        path = intent.getStringExtra(PAY_URL);
        orderId = intent.getStringExtra(ORDER_ID);
        selectBgStr = intent.getStringExtra(BACKGROUND);
        refererUrl = intent.getStringExtra(REFERER_URL);
        webRecharge = (WebView) findViewById(GrR.id.gr_web_recharge);
        relativeLayout = (RelativeLayout) findViewById(GrR.id.gr_web_recharge_layout);
        textBtnClose = (TextView) findViewById(GrR.id.gr_web_recharge_close);
        webRecharge.setBackgroundColor(Color.TRANSPARENT);
        textBtnClose.setVisibility(View.VISIBLE);
        progressDialog = new GrProgressDialog(this,android.R.style.Theme_Dialog,"加载中...");
        // The bg extra must be present because equals is called on it directly. With the alipay
        // value, the overlay layout stays visible until onPageFinished hides it. Any other value
        // gives the overlay a black background instead.
        if (intent.getStringExtra(BACKGROUND).equals(BACKGROUND_ALIPAY)) {
            relativeLayout.setVisibility(View.VISIBLE);
        } else {
            Log.i(BACKGROUND, "enter ");
            webRecharge.setVisibility(View.VISIBLE);
            relativeLayout.setBackgroundResource(GrR.color.gr_black);
        }
        webRecharge.setVisibility(View.VISIBLE);
        webRecharge.getSettings().setJavaScriptEnabled(true);
        webRecharge.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webRecharge.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webRecharge.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webRecharge.getSettings().setLoadsImagesAutomatically(true);
        webRecharge.getSettings().setDomStorageEnabled(true);
        // The cache lives under the app's files directory, capped at 1024 * 1024 * 20 = 20971520
        // bytes.
        String cachePath = this.getFilesDir().getAbsolutePath() +"/cache/";
        webRecharge.getSettings().setAppCachePath(cachePath);
        webRecharge.getSettings().setAppCacheMaxSize(1024 * 1024 * 20);//20M
        webRecharge.getSettings().setAppCacheEnabled(true);
        // The Referer header is only sent when the caller supplied referer_url.
        if (null != refererUrl) {
            Map<String, String> extraHeaders = new HashMap<String, String>();
            extraHeaders.put("Referer", refererUrl+"");
            webRecharge.loadUrl(path, extraHeaders);
        } else {
            webRecharge.loadUrl(path);
        }
        // Page scripts reach close() through the name "imagelistner".
        webRecharge.addJavascriptInterface(new JavascriptInterfaces(this), "imagelistner");
        webRecharge.setWebViewClient(new SampleWebViewClient());
        textBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            // The click is posted through the handler rather than calling payCallback directly.
            handler.post(new Runnable() {
				
				@Override
				public void run() {
					payCallback();
				}
			});
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Clears the WebView background before starting the payment check. setBackground is used
        // above API 16, and setBackgroundDrawable otherwise.
        if (Build.VERSION.SDK_INT > 16) {
            webRecharge.setBackground(null);
        } else {
            webRecharge.setBackgroundDrawable(null);
        }
        payCallback();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d("solsavio", "OnKeyDown:" + keyCode);
        // The back key is consumed here and routed to payCallback instead of closing the activity.
        if (keyCode == event.KEYCODE_BACK) {
            if (Build.VERSION.SDK_INT > 16) {
                webRecharge.setBackground(null);
            } else {
                webRecharge.setBackgroundDrawable(null);
            }
            payCallback();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    
    private void cancelProgressdialog() {
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private class SampleWebViewClient extends WebViewClient {
        private boolean parseAlipayScheme(String url) {
            if (url.contains(PAY_ALIPAY) || url.contains(PAY_ALIPAYS) ) {
                    return true;
            } else {
                Log.i("pay", "return fasle ");
                return false;
            }
        }
        
        @Override
        public void onPageFinished(WebView view, String url) {
         super.onPageFinished(view, url);
         
         relativeLayout.setVisibility(View.GONE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("solsavio", "url : " + url);
            if (parseAlipayScheme(url)) {
                try {
                    cancelProgressdialog();
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if(url.startsWith(PAY_WX)){
            	 try {
            		 cancelProgressdialog();
                      Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                      startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }else {
                Log.i("solsavio", "wx times :" + cnt);
                return super.shouldOverrideUrlLoading(view, url);
            }
            return true;
        }
    }

    public class JavascriptInterfaces {
        private Context context;

        public JavascriptInterfaces(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void close() {
        	// Methods marked @JavascriptInterface run on a WebView thread, not the main one, so
        	// the work is posted through the handler.
        	handler.post(new Runnable() {
				
				@Override
				public void run() {
					payCallback();
				}
			});
        }
    }

    private void payCallback() {
    	// The flag blocks a second query until onGrRequestFinished clears it, so repeated taps or
    	// back presses start only one check.
    	if (!isCallBack) {
    		isCallBack = true;
    		showProgressDialog(this, "正在完成支付");
    		// The network query runs off the calling thread. The action name "check_pay_state"
    		// must match the check in onGrRequestFinished, or the reply is ignored.
    		SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
    			
    			@Override
    			public void run() {
    				PayService.getInstance().getOrderPayState(orderId,
    						GRHttpUtils.getIntFromMateData(GrWebReActivity.this, "SOLSAVIO_GAME_ID")+"", "check_pay_state", GrWebReActivity.this);
    			}
    		});
    	}
    }

    /**
     * Shared by all instances. Message -62 reports success to onPayProcessListener when one is
     * registered, and otherwise to GRSDK with code 10. Message -61 reports failure to GRSDK with
     * code 11. Other message codes do nothing.
     */
    private static WeakHandler handler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case -62:
                    if (SolsaVioCallBackListener.onPayProcessListener != null) {
                        SolsaVioCallBackListener.onPayProcessListener.finishPayProcess(0);
                    } else {
                        GRSDK.getInstance().onResult(10, "pay success");
                    }
                    break;
                case -61:
                    GRSDK.getInstance().onResult(11, "pay failed");
                    break;
            }
            return false;
        }
    });

	@Override
	public void onGrRequestFinished(String action, Object back) {
		// Replies for other actions are ignored. For this one, the busy flag and the dialog are
		// cleared first, so a new check can start.
		if (action.equals("check_pay_state")) {
			String callback = (String)back;
			isCallBack = false;
			hideProgressDialog(this);
			// A null reply or one not starting with "{" skips reporting but still reaches finish.
			// Text that starts with "{" but fails to parse becomes an empty object, whose ret of 0
			// also skips reporting.
			if (callback!=null && callback.startsWith("{")) {
				JSONObject json = null;
				try {
					json = new JSONObject(callback);
				} catch (JSONException e) {
					e.printStackTrace();
					json = new JSONObject();
				}
				int ret = json.optInt("ret");
				final int state = json.optInt("state");
				final String message = json.optString("msg");
				// Example: {"ret":1,"state":0,"msg":"x"} sends -61 and shows x in a toast, while
				// state 1 would send -62. An empty msg shows no toast.
				if (ret == 1 ) {
					if (state == 1 ) {
						handler.sendEmptyMessage(-62);
					}else {
						handler.sendEmptyMessage(-61);
					}
					if (message == null) {
						return;
					}else if(!message.equals("")){
						ToastUtils.toastShow(this, message);
						
					}
				}
			}
			// Reached for every check_pay_state reply that passes the return above, whether it
			// parsed or not.
			this.finish();
		}
	}
}
