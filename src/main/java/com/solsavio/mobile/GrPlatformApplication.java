/*
 * Installs itself as the default uncaught-exception handler when constructed and keeps the
 * previous handler. The constructor also clears the log directory on external storage and creates
 * an empty log file named with a timestamp. onCreate stores the framework-created instance so the
 * static getters can return it. On an uncaught exception, the handler writes a full logcat dump
 * and the stack trace to a crash file. It then hands the exception to the saved handler, or
 * uploads logs if there was none. isExternalStorageEnough compares a byte count against the free
 * space on external storage.
 */
package com.solsavio.mobile;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.solsavio.mobile.base.CommonFunctionUtils;
import com.solsavio.mobile.base.PhoneBaseInfoHelper;
import com.solsavio.mobile.log.GrUploadLog;
import com.solsavio.mobile.status.GrBaseInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class GrPlatformApplication extends Application implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "SolsaVio.App";
    private static final boolean DEBUG = false;

    /**
     * The handler that was installed before this one. Crashes are forwarded to it so that default
     * crash handling still runs.
     */
    private Thread.UncaughtExceptionHandler originalHandler = null;
    private static GrPlatformApplication app = null;

    /**
     * Returns the instance stored by onCreate, or one built here through the constructor
     * if onCreate has not run yet.
     */
    public static GrPlatformApplication getApp() {
    	if (app == null) {
    		app = new GrPlatformApplication();
    	}
    	return app;
    }
    /**
     * Returns null until onCreate has run. Unlike getApp, it never constructs an instance.
     */
    public static Application getApplication(){
        return app;
    }
    public GrPlatformApplication() {
        // Saves the previous handler before replacing it. Each construction, including one made
        // through getApp, chains onto whatever handler is current at that moment.
        originalHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        try {
            // If the directory cannot be created, getLogExternalRoot returns null. The resulting
            // NullPointerException is caught below and skips creating the log file.
            CommonFunctionUtils.deleteSubFile(getLogExternalRoot().getPath());
            File logExternalRoot = getLogExternalRoot();
            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd_HH.mm.ss.SSS", Locale.getDefault());
            String dateString = dateFormat.format(new Date());
            String fileName = "gr" + dateString + ".log";
            File logfile = new File(logExternalRoot, fileName);
            PrintStream ps = new PrintStream(new FileOutputStream(logfile));
            // The stream is closed at once, which leaves an empty file named with the time of
            // start-up.
            ps.close();
        } catch (Exception e) {
            Log.e(TAG, "Can not initialize log output", e);
        }
    }

    @Override
	public void attachBaseContext(Context base) {
		super.attachBaseContext(base);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		app = this;
	}

	/**
     * 获取外部存储中的SDK根目录
     *
     * @return 目录不存在且无法创建时返回null
     */
    private File getExternalRoot() {
        // Returns null when the folder is missing and mkdirs fails. Callers must cope with a null
        // directory.
        File dir = Environment.getExternalStorageDirectory();

        if (dir != null) {
            dir = new File(dir, "com.solsavio.mobile");
            if (!dir.exists()) {
                if (!dir.mkdirs()) {
                    dir = null;
                }
            }
        }

        return dir;
    }

    private File getLogExternalRoot() {
        File dir = Environment.getExternalStorageDirectory();

        if (dir != null) {
            // Same scheme as getExternalRoot, one level deeper, in a log subfolder.
            dir = new File(dir, "com.solsavio.mobile" + File.separator + "log");
            if (!dir.exists()) {
                if (!dir.mkdirs()) {
                    dir = null;
                }
            }
        }

        return dir;
    }

    private void logcat(PrintWriter printWriter) {
        try {
            ArrayList<String> log = new ArrayList<String>();
            log.add("logcat");
            // -d dumps the current log buffer and exits, so readLine reaches end of stream. -v
            // long selects the verbose line format, and *:V includes every tag at every level.
            log.add("-d");
            log.add("-v");
            log.add("long");
            log.add("*:V");
            Process process = Runtime.getRuntime().exec(log.toArray(new String[log.size()]));
            BufferedReader output = new BufferedReader(new InputStreamReader(process
                    .getInputStream()));
            String line;
            String newLine = System.getProperty("line.separator");

            while ((line = output.readLine()) != null) {
                printWriter.append(line);
                printWriter.append(newLine);
            }

            // An IOException is swallowed, so a failed dump leaves whatever lines were already
            // written.
            output.close();
        } catch (IOException e) {

        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable exception) {
        try {
            File dir = getExternalRoot();
            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd HH.mm.ss.SSS", Locale.CHINA);
            String dateString = dateFormat.format(new Date());
            // The file name combines the phone id and a timestamp, so each crash gets its own
            // file.
            String fileName = "crash_" + PhoneBaseInfoHelper.getPhoneId(GrBaseInfo.gContext) + "_" + dateString + ".html";
            File crashfile = new File(dir, fileName);
            PrintWriter printWriter = new PrintWriter(new FileOutputStream(crashfile));
            logcat(printWriter);
            // The logcat dump is written first and the stack trace is appended after it, in the
            // same file.
            exception.printStackTrace(printWriter);
            printWriter.close();
        } catch (Exception ex) {
        } finally {
            // Runs in finally, so the exception reaches the saved handler even if writing the
            // crash file failed.
            if (originalHandler != null)
                originalHandler.uncaughtException(thread, exception);
            else
                GrUploadLog.uploadLogFile();
        }
    }
    public boolean isExternalStorageEnough(long length) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File path = Environment.getExternalStorageDirectory();
			StatFs statFs = new StatFs(path.getPath());
			long blocSize = statFs.getBlockSize();
			long availableBlocks = statFs.getAvailableBlocks();
			// Both values are long, so the product does not overflow int. For example, 4096-byte
			// blocks times 1000 free blocks gives 4096000 bytes.
			long availableSize = blocSize * availableBlocks;
			// The test is strict: a length exactly equal to the free space returns false.
			// Unmounted storage also returns false.
			if (length < availableSize) return true;
			return false;
		}
		return false;
	}
}
