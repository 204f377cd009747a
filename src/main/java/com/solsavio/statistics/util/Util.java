/*
 * Static helpers for the SDK's statistics flow: MD5 hashing, Chinese-text checks, manifest
 * meta-data reads (with a copy kept in a file on external storage), screen and density math, click
 * timers, and device and network probes. setGrPhoneModel fills the static PhoneModel fields, and
 * activate reads them later, so setGrPhoneModel must run first or the upload carries whatever
 * PhoneModel already held. activate builds one parameter map from meta-data, shared preferences,
 * the kernel version and device ids, and hands it to GetDataImpl only when a network is connected
 * or connecting. Two static timestamps, mLastClickTime and firsttime, hold click state shared by
 * every caller in the process.
 */
package com.solsavio.statistics.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.solsavio.game.sdk.GRSDK;
import com.solsavio.game.sdk.plugin.SolsavioMSAID;
import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.base.CommonFunctionUtils;
import com.solsavio.mobile.base.PhoneBaseInfoHelper;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.sdk.net.model.PhoneModel;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.Character.UnicodeBlock;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class Util {

    /**
     * Debounce window in milliseconds for isFastDoubleClick: a call within 1500 ms of the last
     * accepted click counts as a fast click.
     */
    private static final long mIntervalTime = 1500;
    /**
     * Time of the last accepted click. It starts at 0, so the first call sees a huge gap and is
     * always accepted.
     */
    private static long mLastClickTime;

    // 将字符串转成MD5值
    public static final String MD5Calc(String in) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
            // Hashes the UTF-8 bytes of the input. A null input throws NullPointerException here,
            // which the catch blocks below do not handle.
            md.update(in.getBytes("utf-8"));
            byte b[] = md.digest();
            int i;
            StringBuffer buf = new StringBuffer("");
            for (int offset = 0; offset < b.length; offset++) {
                // Java bytes are signed, so adding 256 maps negatives into 0..255. For example,
                // byte 0xF0 reads as -16, becomes 240 and prints as "f0".
                i = b[offset];
                if (i < 0) {
                    i += 256;
                }
                // Values under 16 print as one hex digit, so a leading zero is added (10 becomes
                // "0a"). Every byte then yields two characters and the result is always 32
                // characters long.
                if (i < 16) {
                    buf.append("0");
                }
                buf.append(Integer.toHexString(i));
            }
            md.reset();
            return buf.toString().toLowerCase();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Null is returned only when MD5 or UTF-8 is unavailable on the platform.
        return null;
    }

    /**
     * 检查EditeText是否为中文
     *
     * @param value
     * @return
     */
    public static boolean checkNameChese(String value) {
        // An empty string returns true because the loop never runs. Otherwise every character must
        // pass isChinese, and the loop stops at the first one that fails.
        boolean flag = true;
        char[] charsOfStrNameC = value.toCharArray();// 获取姓名字符串的字符数组
        for (int i = 0; i < value.length(); i++) {
            if (!isChinese(charsOfStrNameC[i])) {
                flag = false;
                break;// 若判断非中文字符,则直接跳出循环
            }
        }
        return flag;
    }

    /**
     * 检验是否是中文
     *
     * @param a
     * @return
     */
    public static boolean isChinese(char a) {
        // Accepts CJK ideographs and also general punctuation, CJK punctuation and the
        // halfwidth/fullwidth block. So a fullwidth comma or a fullwidth "Ａ" passes, while ASCII
        // letters and digits fail.
        UnicodeBlock ub = UnicodeBlock.of(a);
        return ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || ub == UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || ub == UnicodeBlock.GENERAL_PUNCTUATION
                || ub == UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || ub == UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
    }

    /**
     * 获取android_id和imei作为cplaceid参数
     *
     * @param context
     * @return
     */
    public static String getDeviceParams(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // The result has the form "androidId-imei". String.valueOf and StringBuilder.append write
        // a null as "null", so a missing id shows up as, for example, "null-123".
        String imei = telephonyManager.getDeviceId();
        String androidID = Settings.System.getString(
                context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String deviceID = (new StringBuilder(String.valueOf(androidID)))
                .append("-").append(imei).toString();
        return deviceID;
    }

    /**
     * 获取MSA 作为oaid参数
     *
     * @param context
     * @return
     */
    public static String getMSADeviceParams(Context context) {
        // Returns whatever the singleton currently holds, which may be null. activate appends ""
        // to it, so a null is sent as the text "null".
        String deviceId = SolsavioMSAID.getInstance().getDeviceID();
        Log.e("solsavio", "msa device id : " + deviceId);
        return deviceId;
    }

    /**
     * Reads an int from this app's manifest meta-data. It returns 0 when there is no meta-data
     * bundle, when the key is absent or not an int (Bundle.getInt defaults to 0), or when any
     * exception is thrown.
     */
    public static int getIntFromMateData(Context context, String key) {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = null;
        int sdkResourceID = 0;
        try {
            applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            if (bundle != null) {
                sdkResourceID = bundle.getInt(key);
            }
        } catch (Exception e) {

        }

        return sdkResourceID;
    }

    /**
     * Reads a string from manifest meta-data and mirrors it to a file named after the key at the
     * root of external storage. That file supplies the value when the manifest entry is empty.
     */
    public static String getStringFromMateData(Context context, String key) {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = null;
        String sdkResourceID = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            if (bundle != null) {
                // Bundle.getString returns null when the entry is not a string. A numeric manifest
                // value such as 123 therefore takes the file-fallback branch below.
                sdkResourceID = bundle.getString(key);
            }
        } catch (Exception e) {

        }
        String sdcardPath = Environment.getExternalStorageDirectory()
                .getAbsolutePath();
        // 写读sd卡
        String filename = sdcardPath + "/" + key;
        // An empty or "0" meta-data value falls back to the file written by an earlier call. Any
        // other value overwrites that file, so the file always holds the last real value seen.
        if (TextUtils.isEmpty(sdkResourceID) || "0".equals(sdkResourceID)) {
            // 读sd卡获取id
            File phoneFile = new File(filename);
            if (phoneFile.exists()) {
                try {
                    InputStream is = new FileInputStream(phoneFile);
                    // The whole file is read in one read call, sized by available(), and decoded
                    // as UTF-8. If the file does not exist, the result stays null or "0".
                    int lenght = is.available();
                    byte[] buffer = new byte[lenght];
                    is.read(buffer);
                    is.close();
                    sdkResourceID = new String(buffer, "UTF-8");

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                FileOutputStream fout = new FileOutputStream(filename);
                // getBytes() uses the platform default charset, which is UTF-8 on Android,
                // matching the decoding above.
                byte[] bytes = sdkResourceID.getBytes();
                fout.write(bytes);
                fout.flush();
                fout.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return sdkResourceID;
    }

    public static void hideSoftInputForDialogFragment(View v, Activity act) {
        InputMethodManager inputManger = (InputMethodManager) act
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS hides the keyboard only if the user did not open it explicitly.
        inputManger.hideSoftInputFromWindow(v.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 设置窗口透明度
     *
     * @param bgAlpha
     */
    public static void backgroundAlpha(Activity context, float bgAlpha) {
        // Sets the opacity of the whole activity window: 0.5f is half transparent and 1f is
        // opaque. FLAG_DIM_BEHIND is added on each call and is never cleared here.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().setAttributes(lp);
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * 检查输入法是否可见
     *
     */
    public static boolean checkInputMethodVisible(Activity activity, View view) {

        InputMethodManager inputMethodManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // hideSoftInputFromWindow returns true only when it actually hid the keyboard. A true
        // result therefore means the keyboard was visible, and as a side effect it is now hidden.
        return inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),
                0);
    }

    /**
     * 屏幕计算
     */
    public static class GetScreenParams {
        public static int getWidth(Context context) {
            WindowManager wm = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point p = new Point();
            // getSize reports the area available to the app, which excludes system decorations
            // such as a navigation bar.
            display.getSize(p);
            return p.x;
        }

        public static int getHeight(Context context) {
            WindowManager wm = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point p = new Point();
            display.getSize(p);
            return p.y;
        }

        public static int getTotalHeight(Context context) {
            int h = 0;
            WindowManager wm = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            Class c;
            try {
                c = Class.forName("android.view.Display");
                // getRealMetrics is looked up by reflection and reports the full physical height,
                // including system bars. If the lookup or call fails, 0 is returned.
                Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
                method.invoke(display, dm);
                h = dm.heightPixels;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return h;
        }

        public static int getTotalWidth(Context context) {
            int w = 0;
            WindowManager wm = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            Class c;
            try {
                c = Class.forName("android.view.Display");
                // Same reflective lookup as getTotalHeight, but returns the full physical width.
                // It returns 0 on any failure.
                Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
                method.invoke(display, dm);
                w = dm.widthPixels;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return w;
        }

        /**
         * Compares the full physical metrics with the metrics available to the app. A gap in
         * either dimension means system bars take space; for example, a real height of 2340
         * against a usable height of 2210 gives true. getRealMetrics needs API 17.
         */
        @TargetApi(17)
        public static boolean hasSoftKeys(Context ct) {
            WindowManager windowManager = (WindowManager) ct
                    .getSystemService(Context.WINDOW_SERVICE);
            Display d = windowManager.getDefaultDisplay();

            DisplayMetrics realDisplayMetrics = new DisplayMetrics();
            d.getRealMetrics(realDisplayMetrics);

            int realHeight = realDisplayMetrics.heightPixels;
            int realWidth = realDisplayMetrics.widthPixels;

            DisplayMetrics displayMetrics = new DisplayMetrics();
            d.getMetrics(displayMetrics);

            int displayHeight = displayMetrics.heightPixels;
            int displayWidth = displayMetrics.widthPixels;

            return (realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0;
        }
    }

    /**
     * Converts between dp and pixels using the display density. Adding 0.5 before the int cast
     * rounds positive results to the nearest whole number.
     */
    public static class DensityUtil {

        /**
         * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
         */
        public static int dip2px(Context context, float dpValue) {
            final float scale = context.getResources().getDisplayMetrics().density;
            // Example with density 2.75: 10 dp gives 27.5 + 0.5 = 28.0, which becomes 28 px.
            return (int) (dpValue * scale + 0.5f);
        }

        /**
         * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
         */
        public static int px2dip(Context context, float pxValue) {
            final float scale = context.getResources().getDisplayMetrics().density;
            // Example with density 2.75: 28 px gives about 10.18 + 0.5 = 10.68, which becomes 10
            // dp.
            return (int) (pxValue / scale + 0.5f);
        }
    }

    /**
     * Copies the asset named dexName into toFile in 2048-byte chunks. It returns true after a full
     * copy; on an IOException it closes whichever streams were opened and returns false.
     */
    public static boolean prepareDex(Context context, File toFile, String dexName) {
        InputStream is = null;
        OutputStream os = null;
        try {
            is = new BufferedInputStream(context.getAssets().open(dexName));
            os = new BufferedOutputStream(new FileOutputStream(toFile));
            byte[] buf = new byte[2048];
            int len = 0;
            // read returns -1 at end of stream, and the "> 0" test stops the loop there.
            while ((len = is.read(buf, 0, buf.length)) > 0) {
                os.write(buf, 0, len);
            }
            os.close();
            is.close();
            return true;
        } catch (IOException e) {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Fills the static PhoneModel fields that activate later puts into the upload. Numeric values
     * are turned into strings by concatenating them with "".
     */
    public static void setGrPhoneModel(Activity activity) {
        PhoneModel.processor_model = PhoneBaseInfoHelper.getCpuName(activity);
        PhoneModel.baseband = PhoneBaseInfoHelper.getBaseband_Ver();
        PhoneModel.cpu_max_frequency = PhoneBaseInfoHelper.getMaxCpuFreq();
        PhoneModel.cpu_count = PhoneBaseInfoHelper.getNumCpuCores()+"";
        PhoneModel.system = Build.VERSION.RELEASE;
        PhoneModel.device_model = Build.MODEL;
        PhoneModel.device_brand = Build.MANUFACTURER;
        PhoneModel.memory = (PhoneBaseInfoHelper.getTotalMemory(activity))+"";
        PhoneModel.remain_memory = (PhoneBaseInfoHelper.getAvailMemory(activity))+"";
        PhoneModel.disk_size = (PhoneBaseInfoHelper.getTotalInternalMemorySize())+"";
        PhoneModel.remain_disk_size = (PhoneBaseInfoHelper.getAvailableInternalMemorySize())+"";

        boolean checkSimulator = PhoneBaseInfoHelper.isSimulator(activity);
        boolean checkRoot = PhoneBaseInfoHelper.isRoot();

        PhoneModel.isSimulator = checkSimulator;
        PhoneModel.isRoot = checkRoot;
        // The network name and the two device ids are fetched fresh on each call, so calling this
        // again refreshes them.
        PhoneModel.network = NetUtils.getNetworkStateName(activity);

        PhoneModel.oaid = Util.getMSADeviceParams(activity);
        PhoneModel.device_id = Util.getDeviceParams(activity);
        PhoneModel.screen_resolution = ScreenUtils.getScreenResolution(activity);
        PhoneModel.app_version = CommonFunctionUtils.getSolsavioGameVersion(activity);

    }

    /**
     * Returns true when called within 1500 ms of the last accepted click. A rejected call does not
     * move the timestamp. With an accepted click at t, a call at t+1000 returns true and a call at
     * t+1600 returns false, because both are measured from t.
     */
    public static boolean isFastDoubleClick(Context context) {
        long time = System.currentTimeMillis();
        boolean bClicked;
        if (time - mLastClickTime >= mIntervalTime) {
            mLastClickTime = time;
            bClicked = false;
        } else {
            bClicked = true;
        }
        return bClicked;

    }

    public static int[] getFloatPosition(Context context) {
        int[] location = new int[2];
        // The value is expected in "x|y" form and is read through getStringFromMateData, so the
        // external-storage copy can supply it.
        String location_str = getStringFromMateData(context, "SOLSAVIO_FLOAT_POSITION");
        if (location_str != null && !location_str.equals("")
                && !location_str.equals("null")) {
            String[] str = location_str.split("\\|");
            try {
                // x is made non-negative with abs and y keeps its sign: "-20|300" gives [20, 300].
                // A missing value, "null" or a non-numeric part gives [0, 0].
                location[0] = Math.abs(Integer.parseInt(str[0]));
                location[1] = Integer.parseInt(str[1]);
            } catch (NumberFormatException e) {
                location[0] = 0;
                location[1] = 0;
                e.printStackTrace();

            }
        } else {
            location[0] = 0;
            location[1] = 0;
        }
        return location;
    }

    public static int[] getFloatLocation(Context context) {

        int[] location = new int[2];

        // Reads the position saved in preferences in "x|y" form. A null or empty value leaves the
        // array at its default [0, 0].
        String location_str = ImageUtils.getStringKeyForValue(context, "solsavio_float_location");
        if (location_str != null && !location_str.equals("")) {
            String[] str = location_str.split("\\|");
            try {
                location[0] = Math.abs(Integer.parseInt(str[0]));
                location[1] = Integer.parseInt(str[1]);
            } catch (NumberFormatException e) {
                // On a parse failure the stored value is cleared so the next call sees an empty
                // value, and this call returns null, which callers must handle.
                ImageUtils.setSharePreferences(context, "solsavio_float_location",
                        "");
                e.printStackTrace();
                location = null;
            }
        }
        return location;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager;
        NetworkInfo info;
        boolean is_conn = false;
        connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        info = connectivityManager.getActiveNetworkInfo();
        // A network that is still connecting counts as connected.
        if (info != null && info.isConnectedOrConnecting()) {
            is_conn = true;
        }
        return is_conn;
    }

    /**
     * Timestamp of the previous call to isdoubleclick, where 0 means no call yet. It is separate
     * from mLastClickTime.
     */
    private static long firsttime = 0;


    /**
     * 是否不切换activity的全屏
     *
     * @param dialog
     */
    public static void applyDialogCompat(Dialog dialog) {
        // Only on KitKat and later is the dialog window marked fullscreen; earlier versions leave
        // the dialog unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
            dialog.getWindow().setFlags(flag, flag);
        }
    }

    /**
     * 判断双击
     *
     * @param time 秒
     * @return
     */
    public static boolean isdoubleclick(int time) {

        boolean is_doubleclick = false;

        // The first call only records the time and returns false. Every later call compares
        // against the previous call and then always updates the timestamp. With time = 2 and calls
        // at 0 s, 1.5 s and 4 s, the results are false, true, false, since 4 - 1.5 = 2.5 > 2.
        if (firsttime == 0) {
            Date date = new Date();
            long currTime = date.getTime();
            firsttime = currTime;
        } else {
            Date date = new Date();
            long currTime = date.getTime();

            Log.i("solsavio", "两次单击间隔时间：" + (currTime - firsttime));
            if ((currTime - firsttime) <= time * 1000) {
                is_doubleclick = true;
                Log.i("solsavio", "两次单击间隔时间少于" + time + "秒：");
            }
            firsttime = currTime;
        }

        return is_doubleclick;
    }

    /**
     * 获取内核版本
     */
    public static String getKernelVersion() {
        String kernelVersion = "";
        InputStream inputStream = null;
        try {
            // /proc/version is a single line of kernel text. If it cannot be opened, an empty
            // string is returned.
            inputStream = new FileInputStream("/proc/version");

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return kernelVersion;
        }
        BufferedReader bufferedReader = new BufferedReader(
                new InputStreamReader(inputStream), 8 * 1024);
        String line = "";
        try {
            while ((line = bufferedReader.readLine()) != null) {
                kernelVersion += line;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                bufferedReader.close();
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            if (kernelVersion != "") {
                // Takes the token between "version " and the next space, so "Linux version
                // 4.14.117-perf (...)" gives "4.14.117-perf". If no space follows, the caught
                // exception leaves the full unparsed text as the result.
                int i = kernelVersion.indexOf("version ");
                String str = kernelVersion.substring(i + "version ".length());
                kernelVersion = str.substring(0, str.indexOf(" "));
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return kernelVersion;
    }

    /**
     * 设置激活标志
     *
     * @param flag
     * @param app_context
     */
    public static void setActivateFlag(String flag, Context app_context) {

        // The key joins a fixed prefix with GrBaseInfo.gAppId, so each app id keeps its own flag.
        // apply() writes to disk asynchronously.
        SharedPreferences sp = app_context.getSharedPreferences("activate_xml", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("gaoreflag" + GrBaseInfo.gAppId, flag);
        editor.apply();
    }

    /**
     * 激活搜集设备硬件信息
     *
     * @param cx
     */
    public static void activate(final Activity cx) {

        final String s_id = CommonFunctionUtils.getSiteId(cx);
        final String uid = CommonFunctionUtils.getAgentId(cx);
        // The game id is the int meta-data value as text, so it is never null or empty, and "0"
        // means the entry is missing.
        final String activate_ID = new StringBuilder(String.valueOf(getIntFromMateData(cx,
                "SOLSAVIO_GAME_ID"))).toString();
        final String url = GRSDK.getInstance().getDomainTj() + "/tongji.php";
        Log.i("feng", "s_id:" + s_id + "   u_id:" + uid + "   gameId:"
                + activate_ID + "   url:" + url + "      包名:"
                + cx.getPackageName());
        // These checks only log. The upload below still proceeds with "0" or empty ids.
        if (activate_ID == null || "0".equals(activate_ID)
                || "".equals(activate_ID)) {
            Log.i("feng", "不存在gid");
        }
        if (s_id == null || "0".equals(s_id) || "".equals(s_id)) {
            Log.i("feng", "不存在sid");
        }
        if (uid == null || "0".equals(uid) || "".equals(uid)) {
            Log.i("feng", "不存在uid");

        }

        // The PhoneModel values read here are the ones filled by setGrPhoneModel. Without that
        // call they hold whatever was there before.
        String android_version = PhoneModel.system;
        String kernel_version = getKernelVersion();

        SharedPreferences msharedPreferences = cx.getSharedPreferences("activate_xml",
                Context.MODE_PRIVATE);
        String flag = msharedPreferences.getString("gaoreflag"
                + GrBaseInfo.gAppId, "NULL");
        // Battery level comes from a preference stored elsewhere under this key.
        int power = ImageUtils.getIntKeyForValue(cx, "solsavio_phone_battery");
        String appVersion = PhoneModel.app_version;
        Map<String, String> params = new HashMap<String, String>();
        params.put("ref", cx.getPackageName());
        params.put("uid", uid);
        params.put("gid", activate_ID);
        // Several fields are sent as fixed values: empty aid, rand and type, step "3", adagent "2"
        // and platform "GR".
        params.put("aid", "");
        params.put("sid", s_id);
        params.put("channelID", GrBaseInfo.gChannelId);
        params.put("rand", "");
        params.put("type", "");
        params.put("step", "3");
        params.put("adagent", "2");
        params.put("android_version", android_version + "");
        params.put("kernel_version", kernel_version + "");
        params.put("battery", power + "");
        params.put("game_version", appVersion);
        params.put("oaid", getMSADeviceParams(cx)+"");
        params.put("cplaceid", getDeviceParams(cx));
        params.put("model", PhoneModel.device_model);
        params.put("memory", PhoneModel.memory);
        params.put("remain_memory", PhoneModel.remain_memory);
        params.put("cpu_name", PhoneModel.processor_model);
        params.put("cpu_count", PhoneModel.cpu_count);
        params.put("cpu_max_frequency", PhoneModel.cpu_max_frequency);
        params.put("disk_size", PhoneModel.disk_size);
        params.put("remain_disk_size", PhoneModel.remain_disk_size);
        params.put("resolution", PhoneModel.screen_resolution);
        params.put("network", PhoneModel.network);
        params.put("platform", "GR");
        params.put("is_simulator", PhoneModel.isSimulator + "");
        params.put("is_root", PhoneModel.isRoot + "");
        // The behavior report with code 1 is sent before and regardless of the connectivity check.
        GrAPI.getInstance().grUploadSDKBehavior(cx, 1);
        if ("NULL".equals(flag)) {
            setActivateFlag("no", cx);
        }

        // The activation request goes out only when a network is connected or connecting.
        // Otherwise the parameter map is dropped and nothing is retried here.
        boolean is_net = isNetworkConnected(cx);
        if (is_net == true) {
            GetDataImpl
                    .getInstance(cx)
                    .activateGame(url, params, true);
        }
    }

    //vivo刘海屏区域内手动调节偏移量
    public static int[] adapterNotchIn(Context context, int ax, int ay) {

        // Returns the input point unchanged unless ScreenUtils reports a notched screen. On such a
        // screen, a point within 30 dp of the left edge and within half of 103 dp above or below y
        // = 0 has its x pushed to the 30 dp edge. With density 3: dy = 309 / 2 = 154 and width =
        // 90, so (40, 100) becomes (90, 100) while (40, 200) is left unchanged.
        int[] result = new int[2];
        result[0] = ax;
        result[1] = ay;
        boolean isScreenAthorVivo = ScreenUtils.hasNotchInScreenAtVoio(context);
        if (isScreenAthorVivo) {
            android.util.Log.e("solsavio", "enter vivo notch in screen");
            android.util.Log.e("solsavio", " notch dx = " + ax + ", dy = " + ay);
            int dy = DensityUtil.dip2px(context, 103) / 2;
            int notchAreaWidth = DensityUtil.dip2px(context, 30);
            if (ay >= -dy && ay < dy && ax >= 0 && ax < notchAreaWidth) {
                android.util.Log.e("solsavio", "in vivo notch in screen area");
                result[0] = notchAreaWidth;
            }
            // y is never changed, since it is reassigned to the input value.
            result[1] = ay;
        }
        return result;
    }

}
