/*
 * An eager singleton: the one instance is created when the class loads and is reached through
 * getInstance.
 */
package com.welreza.huahuo.startup;

import android.content.Context;

import com.welreza.huahuo.common.ThirdPartyKeys.StoragePaths;

import java.io.File;

/**
 * 启动资源管理：应用初始化时准备启动页素材的存放目录
 */
public class StartupManager {

    private static final StartupManager instance = new StartupManager();

    private StartupManager() {
    }

    public static StartupManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        // mkdirs also creates any missing parent directories. It returns false without throwing
        // when the directory already exists.
        new File(StoragePaths.startUpMediaPath).mkdirs();
    }
}
