/*
 * Puts the camera permission in front of the image plugin's click. If the plugin is enabled and
 * the camera is already granted, the click goes straight to ImagePlugin. Otherwise it asks through
 * PermissionUtils and goes on to ImagePlugin only once at least one permission is reported
 * granted, or shows a toast on denial. init must run before onClick, because the enabled flag and
 * the context used for the check both come from it.
 */
package com.welreza.huahuo.component;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.PermissionChecker;

import com.welreza.huahuo.R;
import com.welreza.huahuo.utils.ToastUtils;
import com.welreza.huahuo.utils.permission.PermissionUtils;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.ImagePlugin;

import java.util.List;

public class CameraPermissionPlugin extends ImagePlugin {
    private boolean enabled;
    private Context context;

    /**
     * Must be called before the plugin is clicked; until then enabled is false and every click
     * returns at once.
     */
    public void init(Context context, boolean enabled) {
        this.enabled = enabled;
        this.context = context;
    }

    @Override
    public void onClick(Fragment fragment, RongExtension extension) {
        if(!enabled) {
            return;
        }
        boolean permissionGranted =
         PermissionChecker.checkSelfPermission(context, Manifest.permission.CAMERA)
          == PackageManager.PERMISSION_GRANTED;

        if(!permissionGranted) {
            PermissionUtils.with(new String[]{Manifest.permission_group.CAMERA})
                    .setPermissionListener(new PermissionUtils.PermissionListener() {
                        @Override
                        public void onGranted(List<String> hasGrantedPermissions) {
                            // An empty grant list is treated like no grant, so the picker stays
                            // closed.
                            if(hasGrantedPermissions.size() < 1) {
                                return;
                            }
                            // The qualified super call reaches ImagePlugin.onClick from inside the
                            // anonymous listener, where plain super would mean the listener's own
                            // superclass.
                            CameraPermissionPlugin.super.onClick(fragment, extension);

                        }

                        @Override
                        public void onDenied(List<String> deniedPermissions,
                                             List<String> deniedForeverPermissions) {
                            ToastUtils.show(R.string.permission_denied_forever_message);
                        }
                    }).request();
        } else {
            super.onClick(fragment, extension);
        }
    }
}
