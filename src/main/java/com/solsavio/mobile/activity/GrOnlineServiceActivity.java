/*
 * Shows a customer-service web page in a WebView and lets that page upload an image picked from
 * the gallery. onCreate uses loadType to choose the page address, sets up the WebView through
 * initWebView, and then loads the address. When the page asks for a file, the chrome client stores
 * the WebView's callback in uploadMessage or uploadCallbackAboveL. selectImage then prepares a
 * target path in compressPath and launches the picker. onActivityResult passes the picked file to
 * afterChosePic, which compresses it and answers the stored callback. compressPath is shared
 * between these steps, so selectImage must run before afterChosePic.
 */
package com.solsavio.mobile.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.utils.FileUtils;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.mobile.utils.WebViewKeyBoard;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GrOnlineServiceActivity extends Activity{
	
/**
 * Filled in by loadType. If type matches none of its cases, this stays empty and onCreate loads an
 * empty address.
 */
protected String ONLINE_SERVICE_URL="";
/**
 * This request code and the next one tell onActivityResult whether to answer the single-Uri
 * callback or the Uri-array callback.
 */
private final int RESULT_CODE_PICK_FROM_ALBUM_BELLOW_LOLLILOP=1;
private final int RESULT_CODE_PICK_FROM_ALBUM_ABOVE_LOLLILOP=2;
ImageView closeBtn;
/**
 * selectImage sets this to a timestamped .png path, and afterChosePic swaps that extension for the
 * picked file's extension before compressing into it.
 */
String compressPath = "";
/**
 * Pending request from openFileChooser. While it is non-null, further openFileChooser calls are
 * ignored. It is cleared once it has received a value.
 */
private ValueCallback<Uri> uploadMessage;

/**
 * Pending request from onShowFileChooser. Each call overwrites it without checking for an earlier
 * request.
 */
private ValueCallback<Uri[]> uploadCallbackAboveL;

private Uri imageUri;

/**
 * Selects the page source in loadType: 0 and 1 use the general address, and 2 prefers the client
 * address. onCreate first replaces 0 with a stored value.
 */
private int type = 0;

	
	public GrOnlineServiceActivity(){
		
	}
	
	public GrOnlineServiceActivity(int type)
	{
		this.type = type;
	}
	
	/**
	 * Returns a Uri to a compressed copy of the picked image, or null when the intent is null, the
	 * path cannot be resolved, or compression throws. Example: for a picked file ending in
	 * photo.jpg, trueType is jpg, so compressPath keeps its text up to the first dot and becomes
	 * .../compressN.jpg.
	 */
	private Uri afterChosePic(Intent data) {
		Uri imgUri = null;
		if (data == null) {
			return null;
		}
		Uri realUri = data.getData();
		String filePath = getRealFilePath(realUri);
		if (filePath == null) {
			return null;
		}
		String[] pathParts = filePath.split("\\.");
		String trueType = null;
		if (pathParts != null) {
			trueType = pathParts[pathParts.length - 1];
		}
		if (trueType != null) {
			String[] compressPathParts = compressPath.split("\\.");
			compressPath = compressPathParts[0] + "." + trueType;
		}
		File compressFile = null;
		try {
			compressFile = FileUtils.compressFile(filePath, compressPath);
		} catch (Exception e) {
			return null;
		}
		imgUri = Uri.fromFile(compressFile);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			//通过FileProvider创建一个content类型的Uri
			imgUri = FileProvider.getUriForFile(GrOnlineServiceActivity.this, getPackageName()+".fileprovider", compressFile);
		}
		imageUri = imgUri;
		return imgUri;
	}
	
	/**
	 * Sets ONLINE_SERVICE_URL from stored string values. Type 2 uses the client address only when
	 * ImageUtils reports the client is installed, and otherwise falls back to the type 0/1
	 * handling.
	 */
	protected void loadType(WebView webView , int type){
		switch(type){
		case 0:
			case 1:
				ONLINE_SERVICE_URL = ImageUtils.getStringKeyForValue(this, "solsavio_kfaddress_url");
				WebViewKeyBoard.assistActivity(GrOnlineServiceActivity.this);
				break;
			case 2://有QQ客户端时使用QQ客服地址
				if(ImageUtils.isQQClientAvailable(this))ONLINE_SERVICE_URL = ImageUtils.getStringKeyForValue(this, "solsavio_kfqqaddress_url");
				else{
					ONLINE_SERVICE_URL = ImageUtils.getStringKeyForValue(this, "solsavio_kfaddress_url");
					WebViewKeyBoard.assistActivity(this);
				}
				break;
		}
		
	}
	
	@SuppressLint("SimpleDateFormat")
    private void selectImage(int resultCode) {
    	StringBuilder builder = new StringBuilder();
    	builder.append(Environment.getExternalStorageDirectory().getPath());//   需要sd卡权限 
    	builder.append("/QWB/temp");
    	compressPath = builder.toString();
    	File compressFile = new File(compressPath);
    	if (!compressFile.exists()) {
    		compressFile.mkdirs();
    	}
    	// The timestamp only has one-second resolution, so two picks in the same second share a
    	// name. That is why any existing file with this name is deleted first.
    	compressPath = compressPath + File.separator + "compress" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".png";
    	File file = new File(compressPath);
    	if (file.exists()) {
    		file.delete();
    	}
    	Intent intent = new Intent(Intent.ACTION_PICK,
    			MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    	startActivityForResult(intent, resultCode);
    }
	
	/**
	 * Resolves a Uri to a filesystem path. A missing scheme or the file scheme uses the path
	 * directly, and the content scheme reads the DATA column of the first row. Any other scheme,
	 * an empty cursor or a missing column returns null.
	 */
	public String getRealFilePath(Uri uri) {
		if (null == uri)
			return null;
		final String scheme = uri.getScheme();
		String data = null;
		if (scheme == null)
			data = uri.getPath();
		else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
			data = uri.getPath();
		} else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			Cursor cursor = getContentResolver().query(uri,
					new String[] { MediaStore.Images.ImageColumns.DATA },
					null, null, null);
			if (null != cursor) {
				if (cursor.moveToFirst()) {
					int index = cursor
							.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
					if (index > -1) {
						data = cursor.getString(index);
					}
				}
				cursor.close();
			}
		}
		return data;
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	public void initWebView(View error,WebView webView,final ProgressBar progressBar,
                            boolean showProgressBar) {
		error.setVisibility(View.GONE);
		if (webView != null) {
			webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			webView.setVisibility(View.VISIBLE);
			webView.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);
		    // Downloads are not saved by the WebView. The URL is handed to whichever app accepts
		    // an ACTION_VIEW intent for it.
		    webView.setDownloadListener(new DownloadListener() {
		      @Override
		      public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		        Uri uri = Uri.parse(url);
		        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		        webView.getContext().startActivity(intent);
		      }
		    });
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					try
					{
						// The close button only appears after a load finishes, for types 0 and 1,
						// or for type 2 when the client is missing, which is the fallback page
						// from loadType.
						if(type == 0 || type == 1 || !ImageUtils.isQQClientAvailable(GrOnlineServiceActivity.this)){
							closeBtn.setVisibility(View.VISIBLE);
							GrAPI.getInstance().grUploadSDKBehavior(GrOnlineServiceActivity.this, 43);
						}
						
					}catch(Exception e)
					{
						e.printStackTrace();
					}
				}
				
				@Override
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					/** 显示错误视图*/
					error.setVisibility(View.VISIBLE);
					webView.setVisibility(View.GONE);
					TextView tvErrorDesc = (TextView) error.findViewById(GrR.id.gr_error_desc);
					tvErrorDesc.setText(description);
					super.onReceivedError(view, errorCode, description, failingUrl);
				}
				
				@Override
				public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
					// Any certificate error cancels the load instead of continuing.
					handler.cancel();
				}
				
				// 非 http(s) 链接交给系统打开并关闭当前页面
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					boolean ret;
					// The check on "http" also covers "https". Any other scheme goes to the
					// system: the activity finishes if an app opens it, and stays put if none can.
					// Returning true in both cases keeps the WebView from loading the link itself.
					if(!(url.startsWith("http")||url.startsWith("https"))){
						Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
						try {
							GrOnlineServiceActivity.this.startActivity(intent);
							GrOnlineServiceActivity.this.finish();
						} catch (ActivityNotFoundException e) {
							// 没有应用能打开该链接时留在当前页面
							e.printStackTrace();
						}
						ret = true;
					}else{
						ret = super.shouldOverrideUrlLoading(view, url);
					}
					return ret;
				}
			});
			webView.getSettings().setJavaScriptEnabled(true);// 设置支持javascript脚本
			webView.setWebChromeClient(new WebChromeClient() {
				
				@Override
				public void onCloseWindow(WebView window) {
					super.onCloseWindow(window);
				}
				
				@Override
				public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
					return super.onJsAlert(view, url, message, result);
				}
				
				@Override
				public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
					return super.onJsConfirm(view, url, message, result);
				}
				
				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					// Progress 0 to 99 shows the bar, and 100 hides it.
					if (newProgress >= 0 && newProgress < 100) {
							progressBar.setVisibility(View.VISIBLE);// 开始加载网页时显示进度条
					} else {
							progressBar.setVisibility(View.GONE);// 停止加载网页时隐藏进度条
						}
						super.onProgressChanged(view, newProgress);
				}
                // These three overloads carry no @Override. They all lead to the two-argument
                // form, which only starts a pick when no single-Uri request is already pending.
                public void openFileChooser(ValueCallback<Uri> valueCallback) {
                    openFileChooser(valueCallback, "");
                }

                public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
                    // 没有判断是否多选
                    if (uploadMessage == null) {
                        uploadMessage = valueCallback;
                        selectImage(RESULT_CODE_PICK_FROM_ALBUM_BELLOW_LOLLILOP);
                    }
                }

                public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                    openFileChooser(valueCallback, acceptType);
                }

                @Override
                public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                    // Returning true commits this activity to answering filePathCallback, which
                    // onActivityResult does with the picked Uri or an empty array.
                    uploadCallbackAboveL = filePathCallback;
                    selectImage(RESULT_CODE_PICK_FROM_ALBUM_ABOVE_LOLLILOP);
                    return true;
                }
			});
		}
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// With neither callback pending, there is no file request to answer.
		if (uploadMessage == null && uploadCallbackAboveL == null) {
		return;
		}

        Uri imgUri = null;
		switch (requestCode) {
			case RESULT_CODE_PICK_FROM_ALBUM_BELLOW_LOLLILOP://5.0以下
				imgUri = afterChosePic(data);
				if (uploadMessage != null) {
					// A null Uri is delivered too, so the page's pending request still ends.
					uploadMessage.onReceiveValue(imgUri);
					uploadMessage = null;
				}
				break;
			case RESULT_CODE_PICK_FROM_ALBUM_ABOVE_LOLLILOP://5.0以上
				try
				{
					imgUri = afterChosePic(data);
					if(imgUri == null)
					{
						// An empty array tells the page nothing was chosen. Clearing the callback
						// lets the next onShowFileChooser start fresh.
						uploadCallbackAboveL.onReceiveValue(new Uri[]{});
						uploadCallbackAboveL = null;
					}
					else
					{
						if (uploadCallbackAboveL != null && imgUri != null) {
							uploadCallbackAboveL.onReceiveValue(new Uri[]{imgUri});
							uploadCallbackAboveL = null;
						}
					}
					
				}catch(Exception e )
				{
					uploadCallbackAboveL.onReceiveValue(new Uri[]{});
					uploadCallbackAboveL = null;
					e.printStackTrace();
				}
				
				break;
			default:
				break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(GrR.layout.gr_online_service);
		
		
		ProgressBar progressBar = (ProgressBar) findViewById(GrR.id.gr_web_load_progress);
		View view = findViewById(GrR.id.gr_game_error_layout);
		closeBtn = (ImageView)findViewById(GrR.id.gr_online_close_btn);
		WebView webView = (WebView) findViewById(GrR.id.gr_webview_online_service); // 找到webview并设置支持js
		webView.getSettings().setJavaScriptEnabled(true);
		// Before loadType runs, type 0 is replaced by the stored state value. If reading it
		// throws, type stays 0 and the general address is used.
		if(type == 0)
		{
			try
			{
				type = ImageUtils.getIntKeyForValue(this, "solsavio_kfaddress_state");
				
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		// Must run before loadUrl below, since it is what fills ONLINE_SERVICE_URL.
		loadType(webView,type);
		webView.setBackgroundColor(0); // 设置背景色
		webView.requestFocus();
		webView.setVerticalScrollBarEnabled(true); // 支持滚动条
		webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null); // 使用软件渲染
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setAllowFileAccess(true);
		settings.setAllowContentAccess(true);

		if (Build.VERSION.SDK_INT >= 21) {
			// On API 21 and up, http resources on an https page are blocked.
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}
		// Called before loadUrl so the clients and handlers are already in place for the first
		// load.
		initWebView(view, webView, progressBar, true);

		webView.loadUrl(ONLINE_SERVICE_URL);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GrOnlineServiceActivity.this.finish();
			}
		});
	}
	
}
