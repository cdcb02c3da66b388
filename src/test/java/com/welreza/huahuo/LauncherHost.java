package com.welreza.huahuo;

import standin.api.ApiServer;

/**
 * What the launcher and the tests start beside the app: the API stand-in server on this machine
 * (inside Robolectric's sandbox, so that it shares the IM stand-in with the app). The app reaches it
 * through the setting huahuo.apiBaseUrl, which the build sets for the test JVM.
 */
public final class LauncherHost {
    private LauncherHost() {
    }

    public static String startServers() {
        return ApiServer.start();
    }
}
