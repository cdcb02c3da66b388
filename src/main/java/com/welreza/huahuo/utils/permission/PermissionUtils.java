/*
 * Requests Android runtime permissions through a chained call: with() expands each group name
 * through PermissionGroup, keeps only permissions the app's manifest declares, and stores the new
 * object in the static instance. request() splits that set into granted and ungranted lists. Below
 * API 23, or when nothing is missing, it reports results at once; otherwise it starts
 * PermissionActivity. That activity reaches the requester only through the static instance, then
 * either hands off to a rationale handler or calls requestPermissions. On the result it
 * reclassifies and dispatches. Each callback is cleared after one dispatch, and a later with()
 * call replaces the pending requester.
 */
package com.welreza.huahuo.utils.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.welreza.huahuo.application.MyApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * @describe 权限申请工具类
 */
public final class PermissionUtils {

    /**
     * Read once when the class is first used, from the app's own package info, so the application
     * context must already exist by then.
     */
    private static final List<String> manifestPermissions = getManifestPermissions();
    private PermissionRequestCallback requestCallback;
    private PermissionListener permissionListener;
    private RationaleHandler rationaleHandler;
    private ActivityCallback activityCallback;
    /**
     * LinkedHashSet keeps the order in which groups were passed and drops a permission that
     * appears in two groups.
     */
    private Set<String> permissionSet = new LinkedHashSet<>();
    /**
     * The granted and ungranted lists are rebuilt in request(); the denied and forever-denied
     * lists are rebuilt only when the activity is about to be launched.
     */
    private List<String> ungrantedPermissions;
    private List<String> grantedPermissions;
    private List<String> deniedPermissions;
    private List<String> foreverDeniedPermissions;
    /**
     * The only link between PermissionActivity and the object that started it; the constructor
     * overwrites it.
     */
    private static PermissionUtils instance;

    public interface RationaleHandler {
        /**
         * Has no members, so a handler receives only the notice that a rationale is due.
         */
        interface RationaleResult {
        }

        void handleRationale(RationaleResult rationaleResult);
    }

    public interface ActivityCallback {
        void onActivityReady(Activity activity);
    }

    public interface PermissionRequestCallback {
        void onGranted();

        void onDenied();
    }

    public interface PermissionListener {
        void onGranted(List<String> permissions);

        /**
         * The first argument receives the forever-denied subset and the second receives every
         * denied permission.
         */
        void onDenied(List<String> permissions, List<String> deniedPermissions);
    }

    public static List<String> getManifestPermissions() {
        return getPackagePermissions(MyApplication.getAppContext().getPackageName());
    }

    /**
     * An unknown package name is logged and yields an empty list, which makes the constructor keep
     * nothing.
     */
    public static List<String> getPackagePermissions(String packageName) {

        PackageManager pm = MyApplication.getAppContext().getPackageManager();

        try {
            String[] permissions = pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS).requestedPermissions;

            return Arrays.asList(permissions);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return Collections.emptyList();
        }
    }

    private static boolean isPermissionGranted(String permission) {

        // 6.0才用动态权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;

        return ContextCompat.checkSelfPermission(MyApplication.getAppContext(), permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Each argument is a group name expanded by PermissionGroup, not a single permission.
     */
    public static PermissionUtils with(String... permissions) {

        return new PermissionUtils(permissions);
    }

    private PermissionUtils(String... permissions) {

        for (String permissionGroup : permissions) {

            for (String permission : PermissionGroup.getPermissions(permissionGroup)) {

                // Permissions missing from the manifest are dropped. For example, a group
                // expanding to two permissions where the manifest declares one leaves one entry in
                // the set.
                if (manifestPermissions.contains(permission))
                    permissionSet.add(permission);
            }
        }

        instance = this;
    }

    public PermissionUtils setPermissionListener(PermissionListener permissionListener) {

        this.permissionListener = permissionListener;

        return this;
    }

    public void request() {

        grantedPermissions = new ArrayList<>();
        ungrantedPermissions = new ArrayList<>();

        // 6.0才用动态权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {  // 6.0才用动态权限

            // Below API 23 the ungranted list stays empty, so dispatchResults takes its granted
            // branch.
            grantedPermissions.addAll(permissionSet);

            dispatchResults();
        } else {

            for (String permission : permissionSet) {


                if (isPermissionGranted(permission)) {  // 表示权限能用

                    grantedPermissions.add(permission);
                } else {

                    ungrantedPermissions.add(permission);
                }
            }

            if (ungrantedPermissions.isEmpty()) {

                // deniedPermissions may still be null here; dispatchResults never reads it on this
                // path because its first test sees an empty ungranted list and short-circuits.
                dispatchResults();
            } else {

                startPermissionActivity();
            }
        }
    }

    private void startPermissionActivity() {

        // Created before the activity starts so that classifyPermissions has lists to append to.
        deniedPermissions = new ArrayList<>();
        foreverDeniedPermissions = new ArrayList<>();

        PermissionActivity.start(MyApplication.getAppContext());
    }

    /**
     * Returns true at the first ungranted permission that needs a rationale, after classifying and
     * notifying the handler, so the activity finishes without requesting. The handler is cleared
     * on every path, so it fires at most once.
     */
    private boolean showRationale(Activity activity) {

        if (rationaleHandler == null) return false;

        for (String permission : ungrantedPermissions) {

            if (activity.shouldShowRequestPermissionRationale(permission)) {

                classifyPermissions(activity);

                rationaleHandler.handleRationale(new RationaleHandler.RationaleResult() {
                });

                rationaleHandler = null;

                return true;
            }
        }

        rationaleHandler = null;

        return false;
    }

    /**
     * Re-checks every ungranted permission. For example, with [CAMERA, RECORD_AUDIO], where the
     * user grants CAMERA and denies RECORD_AUDIO with "don't ask again", CAMERA is added to
     * granted, and RECORD_AUDIO is added to both denied and forever-denied.
     */
    private void classifyPermissions(Activity activity) {

        for (String permission : ungrantedPermissions) {

            if (isPermissionGranted(permission)) {

                grantedPermissions.add(permission);
            } else {

                deniedPermissions.add(permission);

                if (!activity.shouldShowRequestPermissionRationale(permission)) {

                    foreverDeniedPermissions.add(permission);
                }
            }
        }
    }

    private void dispatchResults() {

        if (requestCallback != null) {

            // Granted means nothing was missing or every permission in the set ended up granted,
            // for example 2 of 2. onDenied fires only if something was denied; otherwise neither
            // method is called.
            if (ungrantedPermissions.size() == 0 || permissionSet.size() == grantedPermissions.size()) {

                requestCallback.onGranted();
            } else if (!deniedPermissions.isEmpty()) {

                requestCallback.onDenied();
            }

            // Nulled so that a second dispatch cannot report twice.
            requestCallback = null;
        }

        if (permissionListener != null) {

            if (ungrantedPermissions.size() == 0 || permissionSet.size() == grantedPermissions.size()) {

                permissionListener.onGranted(grantedPermissions);
            } else if (!deniedPermissions.isEmpty()) {

                permissionListener.onDenied(foreverDeniedPermissions, deniedPermissions);
            }

            permissionListener = null;
        }

        rationaleHandler = null;

        activityCallback = null;
    }

    private void onRequestResult(Activity activity) {

        classifyPermissions(activity);

        dispatchResults();
    }

    public static class PermissionActivity extends Activity {

        /**
         * FLAG_ACTIVITY_NEW_TASK is needed because the caller passes the application context, not
         * an activity.
         */
        public static void start(Context context) {

            Intent intent = new Intent(context, PermissionActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {

            // With no pending requester the activity closes at once; super.onCreate still runs
            // first, as Activity requires.
            if (instance == null) {

                super.onCreate(savedInstanceState);

                finish();

                return;
            }

            if (instance.activityCallback != null) {

                instance.activityCallback.onActivityReady(this);
            }

            super.onCreate(savedInstanceState);

            if (instance.showRationale(this)) {

                finish();  // 不继续往下执行了

                return;
            }

            if (instance.ungrantedPermissions != null) {

                int size = instance.ungrantedPermissions.size();

                if (size <= 0) return;

                // The request code is not checked when the result arrives.
                requestPermissions(instance.ungrantedPermissions.toArray(new String[size]), 1);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

            // The grant arrays are ignored; classifyPermissions re-queries each permission
            // instead.
            instance.onRequestResult(this);

            finish();
        }
    }
}
