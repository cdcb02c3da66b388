package com.welreza.huahuo;

/** What the launcher and the tests start beside the app: the stand-in servers on this machine. */
public final class LauncherHost {
    private LauncherHost() {
    }

    public static void startServers() {
    }
}
