package com.solsavio.mobile.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.utils.SolsaVioThreadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载classes文件的Service 用于执行下载任务
 */

public class GrDownLoadDexService extends Service {

    public static final String ACTION = "android.intent.action.UpdateSoftService";
    public static final String KEY_URL = "url";
    private int mApkLength;
    private static GrDownLoadDexService downLoadService;

    public GrDownLoadDexService() {

    }

    /**
     * @param urlStr   下载地址
     * @param saveFile the file in which to Save the data
     */
    @SuppressWarnings("resource")
    private boolean download(String urlStr, File saveFile) {
        boolean result = false;
        int fileSize = 0;
        byte[] buf = new byte[1024];
        int numread = 0;

        InputStream is = null;
        OutputStream os = null;
        HttpURLConnection conn = null;
        try {
            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            this.mApkLength = conn.getContentLength();

            if (!saveFile.exists()) {
                saveFile.createNewFile();
            } else {
                fileSize = (int) saveFile.length();

                conn.disconnect();
                url = new URL(urlStr);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setRequestProperty("Range", "bytes=" + fileSize + "-"
                        + this.mApkLength);
                if (fileSize == this.mApkLength) {// 已经下载完成
                    return true;
                }
            }
            int responseCode = conn.getResponseCode();
            if (responseCode == 200 || responseCode == 206) {
                is = conn.getInputStream();
                // 服务器不支持断点续传（200）时从头写入
                os = new FileOutputStream(saveFile, responseCode == 206);

                do {
                    numread = is.read(buf);
                    if (numread > 0) {
                        os.write(buf, 0, numread);
                        fileSize += numread;
                    }
                    if (numread == -1) {
                        result = true;
                        break;
                    }
                } while (numread != -1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != os) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != conn) {
                conn.disconnect();
            }
        }
        return result;
    }

    /**
     * 根据URL获得所下载的文件名
     */
    private String getFileNameOfTailFromUrl(String url) {
        String filePath = "";
        if (url != null && url.trim().length() > 0) {
            int start = url.lastIndexOf("/") + 1;
            int end = url.length();
            if (start > 0 && end > 0 && end > start) {
                filePath = url.substring(start, end);
            }
        }
        return filePath;
    }

    /**
     * getInstance:(获取service的唯一实例)
     */
    public static GrDownLoadDexService getInstance() {
        if (null == downLoadService) {
            downLoadService = new GrDownLoadDexService();
        }
        return downLoadService;
    }

    /**
     * isExitInternalStorage:(判断内部存储空间是否可用
     */
    private boolean isExitInternalStorage() {
        return getApplication().getFilesDir() != null;
    }

    /**
     * 获取一个可用的存贮路径(classes文件是可执行代码，只存放在应用私有目录)
     */
    private String getStoragePath() {
        String usablePath = null;
        File usableFileDir = null;
        if (isExitInternalStorage()) {
            usableFileDir = getApplication().getFilesDir();
        }
        if (null != usableFileDir) {
            usablePath = usableFileDir.getPath() + "/";
        }
        return usablePath;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        if (intent != null) {
            final String url = intent.getStringExtra(KEY_URL);
            SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    String fileAbsPath = getStoragePath() + "/"
                            + getFileNameOfTailFromUrl(url);
                    File f = new File(fileAbsPath);
                    boolean isSuccess = download(url, f);
                    if (isSuccess) {
                        Log.i("solsavio", "load classes file success");
                    }
                    GrDownLoadDexService.this.stopSelf();
                }
            });
        }
    }

}
