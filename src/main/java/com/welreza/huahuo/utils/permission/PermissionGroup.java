/*
 * Maps a permission group name to runtime permissions. The camera and microphone groups each
 * become one permission. Any other string comes back as a one-element array, so plain permission
 * names pass through unchanged.
 */
package com.welreza.huahuo.utils.permission;

import android.Manifest;

/**
 * 权限组名到其中运行时权限的对应
 */
public class PermissionGroup {

    public static String[] getPermissions(String group) {
        // Switching on a null group throws NullPointerException.
        switch (group) {
            case Manifest.permission_group.CAMERA:
                return new String[]{Manifest.permission.CAMERA};
            case Manifest.permission_group.MICROPHONE:
                return new String[]{Manifest.permission.RECORD_AUDIO};
            default:
                return new String[]{group};
        }
    }
}
