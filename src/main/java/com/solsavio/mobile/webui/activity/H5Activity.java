/*
 * Hosts the game's web page in the inherited webview and connects it to the GrAPI SDK. onCreate
 * starts the SDK, whose permission callback loads the login page. It also sends two URL prefixes
 * to outside apps, attaches the JavaScript bridge and registers a screen receiver, which onDestroy
 * unregisters. When the page's file chooser returns, onActivityResult turns the picked image into
 * a compressed copy through afterChosePic and passes its Uri to whichever webview upload callback
 * is pending. Lifecycle calls are forwarded to GrAPI, and back asks for confirmation before ending
 * the process.
 */
package com.solsavio.mobile.webui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.Images.ImageColumns;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.solsavio.game.sdk.GRSDK;
import com.solsavio.game.sdk.GrSDKCallBack;
import com.solsavio.game.sdk.utils.GRHttpUtils;
import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.base.CommonFunctionUtils;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.utils.FileUtils;
import com.solsavio.mobile.webui.handler.OpenUrlHandler;
import com.solsavio.statistics.util.Util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class H5Activity extends H5BaseActivity {

	
	/**
	 * Request codes matched in onActivityResult: 1 answers the single-Uri upload callback and 2
	 * answers the Uri-array one.
	 */
	private final int RESULT_CODE_PICK_FROM_ALBUM_BELLOW_LOLLILOP = 1;
	private final int RESULT_CODE_PICK_FROM_ALBUM_ABOVE_LOLLILOP = 2;

	private Uri imageUri;
	private ValueCallback<Uri> mUploadMessage;
	private ValueCallback<Uri[]> mUploadCallbackAboveL;
	/**
	 * Path of the latest compressed copy, rebuilt on every afterChosePic call.
	 */
	String compressPath = "";

	/**
	 * 该方法用于封装调取相机或者文件（即图片）时选择的图片处理流程
	 */
	private Uri afterChosePic(Intent data) {
		// Stays null, and is returned as null, when there is no intent, the path can't be resolved
		// or compression throws.
		Uri uri = null;
		compressPath = Environment.getExternalStorageDirectory().getPath()
				+ "/QWB/temp";
		File dirFile = new File(compressPath);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		// The file name carries a timestamp with second resolution, and any file already at that
		// path is deleted before compressing.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		compressPath = compressPath + File.separator + "compress"
				+ dateFormat.format(new Date()) + ".png";
		dirFile = new File(compressPath);
		if (dirFile.exists()) {
			dirFile.delete();
		}
		File f = null;
		if (data != null) {
			String picPath = getRealFilePath(data.getData());
			if (picPath != null) {
				// The picked file's extension replaces the .png default, so a source ending in
				// photo.jpg gives compress<timestamp>.jpg.
				String[] pathParts = picPath.split("\\.");
				String suffix = null;
				if (pathParts != null) {
					suffix = pathParts[pathParts.length - 1];
				}
				if (suffix != null) {
					compressPath = compressPath.split("\\.")[0] + "." + suffix;
				}
				try {
					f = FileUtils.compressFile(picPath, compressPath);
					imageUri = Uri.fromFile(f);
					// From API N on, a FileProvider content Uri with authority package name plus
					// ".fileprovider" replaces the file Uri; below N the file Uri is kept.
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
						imageUri = FileProvider.getUriForFile(H5Activity.this,
								getPackageName() + ".fileprovider", f);
					}
					uri = imageUri;
				} catch (Exception e) {
					f = null;
				}
			}
		}
		return uri;
	}
	// 获取绝对路径
	public String getRealFilePath(final Uri uri) {
		// Gives the path itself for file or scheme-less Uris and the DATA column of the first row
		// for content Uris. It gives null for a null Uri, any other scheme, an empty query or a
		// missing column.
		if (null == uri) {
			return null;
		}
		final String scheme = uri.getScheme();
		String data = null;
		if (scheme == null)
			data = uri.getPath();
		else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
			data = uri.getPath();
		} else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			Cursor cursor = getContentResolver().query(uri, new String[] { ImageColumns.DATA }, null, null, null);
			if (null != cursor) {
				if (cursor.moveToFirst()) {
					int index = cursor.getColumnIndex(ImageColumns.DATA);
					if (index > -1) {
						data = cursor.getString(index);
					}
				}
				cursor.close();
			}
		}
		return data;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded before any early return, so the SDK sees every result even when no upload is
		// pending.
		GrAPI.getInstance().grOnActivityResult(requestCode, resultCode, data,this);
		mUploadMessage = getWebview().getUploadMessage();
		mUploadCallbackAboveL = getWebview().getUploadCallbackAboveL();
		// With no pending chooser callback there is nothing to answer, so the picked data is
		// ignored.
		if (mUploadMessage == null && mUploadCallbackAboveL == null) {
			return;
		}
		Uri uri = null; 
		switch (requestCode) {
		case RESULT_CODE_PICK_FROM_ALBUM_BELLOW_LOLLILOP:
			uri = afterChosePic(data);
			if (mUploadMessage != null) {
				mUploadMessage.onReceiveValue(uri);
				mUploadMessage = null;
			}
			break;
		case RESULT_CODE_PICK_FROM_ALBUM_ABOVE_LOLLILOP:
			try {
				uri = afterChosePic(data);
				if (uri == null) {
					// An empty array ends the page's chooser request without a file when nothing
					// usable was picked or processing throws.
					mUploadCallbackAboveL.onReceiveValue(new Uri[]{});
					mUploadCallbackAboveL = null;
					return;
				}
				if (mUploadCallbackAboveL != null && uri != null) {
					mUploadCallbackAboveL.onReceiveValue(new Uri[] { uri });
					mUploadCallbackAboveL = null;
				}
			} catch (Exception e2) {
				mUploadCallbackAboveL.onReceiveValue(new Uri[]{});
				mUploadCallbackAboveL = null;
				e2.printStackTrace();
				return;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		new AlertDialog.Builder(this)
				.setTitle("温馨提示")
				.setMessage("是否退出游戏？")
				.setPositiveButton("是",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog,
									int which) {
								// System.exit ends the whole process right after the activity
								// finishes, not just this screen.
								finish();
								System.exit(0);
							}
						})
				.setNegativeButton("否",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog,
									int which) {
							}
						}).show();
	}
	private BroadcastReceiver homeAndLockReceiver = new BroadcastReceiver() { 

		@Override 
		public void onReceive(Context context, Intent intent) { 
			// Unlocking resumes the webview and turning the screen off pauses it. A screen-on
			// event alone changes nothing, so the page resumes only once the keyguard is gone.
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_USER_PRESENT)) {
				getWebview().onResume();
			} else if (action.equals(Intent.ACTION_SCREEN_ON)) {
				
			} else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
				getWebview().onPause();
			}

		} 
	};

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Volume keys adjust the music stream instead of the ringer.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		Log.isDebug(false);

		GrAPI.getInstance().grInitSDK(this, new GrSDKCallBack() {
            @Override
            public void onPermissionsResult(int what) {
            	// The login page loads only when the SDK reports one of the two codes -270 or
            	// -280; any other code leaves the webview unloaded here.
            	if (what == -270 || what == -280) {
					// Query: app id from the SOLSAVIO_GAME_ID manifest metadata, app version,
					// device parameters as uid, fixed os h5, site id and agent id.
					String loadUrl = GRSDK.getInstance().getDomainH5s()+ "/login.html"
							+ "?appid="
							+ GRHttpUtils.getIntFromMateData(H5Activity.this, "SOLSAVIO_GAME_ID")
							//当前版本
							+ "&gameversion=" + CommonFunctionUtils.getVersion(H5Activity.this)
							+ "&uid="
							+ Util.getDeviceParams(H5Activity.this)
							+ "&os=" + "h5"
							+ "&site_id="
							+ CommonFunctionUtils.getSiteId(H5Activity.this)
							+ "&agent_id=" + CommonFunctionUtils.getAgentId(H5Activity.this);
					getWebview().load(loadUrl);

                }
            }
        });
		getWebview().setOpenUrlHandler(new OpenUrlHandler(){

			@Override
			public boolean handle(String url) throws Exception {
				// A URL with either prefix goes to an ACTION_VIEW intent and returns true even if
				// no app opens it, so the webview never loads it. Any other URL, including an
				// empty one, returns false.
				if(!TextUtils.isEmpty(url)){
					if(url.startsWith("alipay")){
						try {
							Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
							startActivity(intent);
							return true;
						} catch (Exception e) {
							e.printStackTrace();
							return true;
						}
						
					}else if(url.startsWith("weixin")){
						try {
							Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
							startActivity(intent);
							return true;
						} catch (Exception e) {
							e.printStackTrace();
							return true;
						}
					}
				}
				
				return false;
			}
			
		});
		getWebview().addJavascriptInterface(new WebViewJsInterfaceImp(this));

		//注册亮屏、锁屏、解锁监听
		IntentFilter intentF = new IntentFilter();
		intentF.addAction(Intent.ACTION_SCREEN_ON);
		intentF.addAction(Intent.ACTION_SCREEN_OFF);
		intentF.addAction(Intent.ACTION_USER_PRESENT);

		// Paired with the unregister in onDestroy.
		registerReceiver(homeAndLockReceiver, intentF);
	}
	@Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(homeAndLockReceiver);
		GrAPI.getInstance().grOnDestroy();

    }

    @Override
    protected void onPause() {
		super.onPause();
		GrAPI.getInstance().grOnPause();
    }
	@Override
	protected void onResume() {
		super.onResume();
		GrAPI.getInstance().grOnResume();
	}
}
