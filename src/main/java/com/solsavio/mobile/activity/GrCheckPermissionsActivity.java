/*
 * Asks the user for the permissions in needPermissions and reports the outcome to the launching
 * activity through result codes. startActivityForResult launches the activity. onCreate shows the
 * explanation dialog at once if any permission has been denied before. On API 23+ with target 23+,
 * onResume requests the denied permissions through reflection using request code 10027.
 * onRequestPermissionsResult then either finishes with 10029 when all were granted, or shows the
 * dialog. The dialog's quit button finishes with 10028. Its settings button opens the app details
 * screen with code 10030, and onActivityResult rechecks and repeats the dialog or finishes. Static
 * flags coordinate these steps and are reset in onDestroy.
 */
package com.solsavio.mobile.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;

import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.utils.Constants;
import com.solsavio.mobile.utils.PermissionsChecker;
import com.solsavio.statistics.util.GrRUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class GrCheckPermissionsActivity extends Activity{
    protected static String[] needPermissions = Constants.SOLSAVIO_PERMISSIONS;
    private static final String EXTRA_PERMISSIONS = "com.solsavio.mobile.permission.extra_permission";

    /**
     * Guards against stacking dialogs. It is set after show and cleared when the settings button
     * is pressed or the activity is destroyed.
     */
    private static boolean isPermissionsToShowDialog = false;

    /**
     * Cleared after a denial so the next onResume, which follows the system prompt closing, does
     * not request again in a loop.
     */
    private static boolean isNeedCheck = true;

    /**
     * Returns true at the first permission for which the system advises showing a rationale, which
     * means the user denied it earlier without choosing never to be asked again. It returns false
     * for an empty array.
     */
    private static boolean checkPermissionsSelectNoMorePopUp(Activity activity, String[] permissions) {
        boolean flag = false;
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    permission)) {
                Log.i("permission = " + permission);
                flag = true;
                break;
            }
        }
        return flag;
    }

    private List<String> findDeniedPermissions(String[] permissions) {
        List<String> needRequestPermissionList = new ArrayList<String>();
        if (Build.VERSION.SDK_INT >= 23) {
            int targetSdkVersion = getApplicationInfo().targetSdkVersion;
            try {
                if (targetSdkVersion >= 23) {
                    for (String perm : permissions) {
                        // Both methods are looked up by reflection. Any failure ends the loop in
                        // the catch, which returns only the permissions collected so far.
                        Method checkSelfMethod = getClass().getMethod("checkSelfPermission", String.class);
                        Method shouldShowRequestPermissionRationaleMethod = getClass().getMethod("shouldShowRequestPermissionRationale",
                                String.class);

                        // A permission is queued if it is not granted, or if a rationale is
                        // advised for it.
                        if ((Integer) checkSelfMethod.invoke(this, perm) != PackageManager.PERMISSION_GRANTED ||
                                (Boolean) shouldShowRequestPermissionRationaleMethod.invoke(this, perm)) {
                            needRequestPermissionList.add(perm);
                        }
                    }
                } else {
                    // Apps targeting below 23 have their permissions granted at install, so an
                    // empty list is returned.
                    return needRequestPermissionList;
                }
            } catch (Throwable e) {
                return needRequestPermissionList;
            }
        }

        return needRequestPermissionList;
    }

    private void checkPermissions(String... permissions) {
        try {
            if (Build.VERSION.SDK_INT >= 23 && this.getApplicationInfo().targetSdkVersion >= 23) {
                List<String> needRequestPermissionList = findDeniedPermissions(permissions);
                if (null != needRequestPermissionList && needRequestPermissionList.size() > 0) {
                    String[] array = needRequestPermissionList.toArray(new String[needRequestPermissionList.size()]);
                    Method method = getClass().getMethod("requestPermissions", new Class[]{String[].class, int.class});

                    // 10027 is the code that onRequestPermissionsResult matches. Reflection errors
                    // are swallowed, in which case no request is made.
                    method.invoke(this, array, 10027);
                }
            }
        } catch (Throwable e) {

        }

    }


    /**
     * Returns true only when every result is granted. An empty array (an interrupted request)
     * does not pass.
     */
    private boolean verifyPermissions(int[] grantResults) {
        boolean pass = false;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return pass;
            }
        }

        pass = grantResults.length > 0;
        return pass;
    }

    private static void showMissingPermissionDialog(final Activity activity) {
        if (!isPermissionsToShowDialog) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(GrRUtil.getString(activity, "gr_help"));
            builder.setMessage(GrRUtil.getString(activity, "gr_help_text"));

            builder.setNegativeButton(GrRUtil.getString(activity, "gr_help_quit"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 10028 tells the caller that the user quit without granting.
                            activity.setResult(10028);
                            activity.finish();
                        }
                    });

            builder.setPositiveButton(GrRUtil.getString(activity, "gr_help_setting"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.parse("package:" + activity.getPackageName());

                            intent.setData(uri);
                            // 10030 is matched in onActivityResult, which rechecks the permissions
                            // when the user returns from settings.
                            activity.startActivityForResult(intent, 10030);
                            // Cleared so that the dialog can appear again if permissions are still
                            // missing after the user returns.
                            isPermissionsToShowDialog = false;
                        }
                    });

            builder.setCancelable(false);
            builder.show();
            isPermissionsToShowDialog = true;
        }
    }

    private void allPermissionsGranted() {
        // 10029 tells the caller that every requested permission is granted.
        setResult(10029);
        finish();
    }

    public static void startActivityForResult(Activity activity, int requestCode) {
        Intent onStartIntent = new Intent(activity, GrCheckPermissionsActivity.class);
        onStartIntent.putExtra(EXTRA_PERMISSIONS, needPermissions);

        ActivityCompat.startActivityForResult(activity, onStartIntent, requestCode, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10030) {
            PermissionsChecker mPermissionsChecker = new PermissionsChecker(this);
            // 仍缺少权限时, 再次提示用户
            if (mPermissionsChecker.lacksPermissions(needPermissions) || checkPermissionsSelectNoMorePopUp(this, needPermissions)) {
                showMissingPermissionDialog(this);
            } else {
                allPermissionsGranted();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(GrRUtil.getLayout(this, "gr_permissions"));
        Log.i("permission oncreate");
        // Runs before onResume, so a previously denied permission shows the dialog before any
        // request is made.
        boolean isHasPermissionNotPopUp= checkPermissionsSelectNoMorePopUp(this, needPermissions);
        if (isHasPermissionNotPopUp) {
            showMissingPermissionDialog(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // These flags are static and outlive the instance, so they are reset here for the next
        // launch.
        isPermissionsToShowDialog = false;
        isNeedCheck = true;
    }

    @TargetApi(23)
    @SuppressLint("Override")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (Build.VERSION.SDK_INT >= 23) {
            if (requestCode == 10027) {
                if (!verifyPermissions(grantResults)) {
                    showMissingPermissionDialog(this);
                    // Stops onResume from requesting again while the dialog handles the denial.
                    isNeedCheck = false;
                } else {
                    allPermissionsGranted();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The same API and target checks as checkPermissions. isNeedCheck skips the request after
        // a denial.
        if ((Build.VERSION.SDK_INT >= 23) && (this.getApplicationInfo().targetSdkVersion >= 23) && isNeedCheck) {
            checkPermissions(needPermissions);
        }
    }
}
