/*
 * Copies a text asset bundled with the app into the app's private files directory as a Java source
 * file. Callers get the lazily created shared instance and call createPackage, which runs the
 * copy. The asset is opened through getInputStr and its bytes are streamed to the destination.
 * Every failure is only logged, so callers get no result to check.
 */
package com.solsavio.mobile.createpackage;

import android.app.Activity;
import android.content.res.AssetManager;

import com.solsavio.mobile.log.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class GrCreatePackage {
	private final String TAG = GrCreatePackage.class.getSimpleName();
	private static GrCreatePackage createPackage;
	
	/**
	 * Synchronized so that concurrent first calls create just one instance; later calls return the
	 * same object.
	 */
	public static synchronized GrCreatePackage getInstance(){
		if(createPackage == null){
			createPackage = new GrCreatePackage();
		}
		return createPackage;
	}
	
	/**
	 * Returns null instead of throwing when the asset cannot be opened; wirteData checks for that
	 * null and then writes nothing.
	 */
	private InputStream getInputStr(Activity activity){
		InputStream is=null;
		AssetManager am = activity.getAssets();
		try {
			is=am.open("WXPayEntryActivity.txt");
		} catch (IOException e) {
			Log.i(TAG, "出异常了");
		}
		return is;
	}
	
	private File getOutputFile(Activity activity){
		String desPath = activity.getPackageName();
		desPath +="/wxapii/";
		desPath =desPath.replace(".", "/");
		File desfile =new File(desPath);
		Log.i(TAG, "desPath="+desPath);
		if (!desfile.exists()) {  
	        desfile.mkdir();  
	    } 
		File dirFile=new File("");
		Log.i(TAG, "dirFile="+dirFile.toString());
		return dirFile;
	}
	
	/**
	 * Streams the asset in 1024-byte chunks until read returns -1. Nothing is written when the
	 * asset cannot be opened.
	 */
	private void wirteData(Activity activity){
		try {
			InputStream in = getInputStr(activity);
			if (in == null) {
				return;
			}
			// FileOutputStream truncates an existing file, so each call replaces the previous copy
			// rather than appending to it.
			OutputStream out = new FileOutputStream(activity.getFilesDir()+"/"+ "WXPayEntryActivity.java");
			byte[] buffer = new byte[1024];
			int contentLen = in.read(buffer);
			while(contentLen != -1) {
				out.write(buffer, 0, contentLen);
				contentLen = in.read(buffer);
			}
			// Both streams are closed here; neither is closed when an exception is thrown.
			out.close();
			in.close();
			Log.i(TAG, "写入完成！");
		} catch (FileNotFoundException e) {
			Log.i(TAG, "IO异常！");
			e.printStackTrace();
		} catch (IOException e) {
			Log.i(TAG, "IO异常！");
			e.printStackTrace();
		}
	}
	
	public void createPackage(Activity activity){
		wirteData(activity);
	}
	
}
