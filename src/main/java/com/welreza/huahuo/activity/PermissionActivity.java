/*
 * Forwards to the app's launcher activity. onCreate fetches the package's launch intent and adds
 * FLAG_ACTIVITY_CLEAR_TOP, so a running launcher page is reused and the pages above it close. It
 * then starts that intent and finishes itself without showing any content.
 */
package com.welreza.huahuo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * ClassName:PermissionActivity
 * Function: 重新进入应用的入口（页面被系统回收后恢复、点击推送时打开），转到应用的启动页
 */
public class PermissionActivity extends SystemBarTintActivity {

    public static void start(Context context) {
        Intent starter = new Intent(context, PermissionActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        launch.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(launch);
        finish();
    }
}
