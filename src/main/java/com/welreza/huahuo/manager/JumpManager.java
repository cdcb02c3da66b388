/*
 * Holds one pending navigation request in a single static Bundle. Each setter builds a new Bundle
 * with a JUMP_TYPE code and its parameters, replacing whatever was pending. The codes are: 1 room,
 * 2 target, 3 main index, 4 moment, 5 URL, 6 topic, 7 named target, 79 default. getBundle reads
 * the pending request without removing it, and clearBundle drops it.
 */
package com.welreza.huahuo.manager;

import android.os.Bundle;

/**
 * saves the pending jump type and its parameters
 */

public class JumpManager {

    /**
     * Shared across the whole process and null when nothing is pending; it is not synchronized, so
     * the last setter call wins.
     */
    private static Bundle currentBundle;

    public static void setRoomJump(long room_id) {
        // A fresh Bundle means keys from a previous jump, for example ROOM_ID, never linger in the
        // new one.
        Bundle bundle = new Bundle();
        bundle.putInt("JUMP_TYPE", 1);
        bundle.putLong("ROOM_ID", room_id);
        currentBundle = bundle;
    }

    public static void setTargetJump(String target, String name) {
        Bundle bundle = new Bundle();
        bundle.putInt("JUMP_TYPE", 2);
        bundle.putString("TARGET_ID", target);
        bundle.putString("TARGET_NAME", name);
        currentBundle = bundle;
    }

    public static void setMainIndexJump(int mainIndex) {
        Bundle bundle = new Bundle();
        bundle.putInt("JUMP_TYPE", 3);
        bundle.putInt("MAIN_INDEX", mainIndex);
        currentBundle = bundle;
    }

    public static void setMomentJump(String discover_id) {
        Bundle bundle = new Bundle();
        bundle.putInt("JUMP_TYPE", 4);
        bundle.putString("MOMENT_ID", discover_id);
        currentBundle = bundle;
    }

    public static void setUrlJump(String url) {
        Bundle bundle = new Bundle();
        bundle.putInt("JUMP_TYPE", 5);
        bundle.putString("URL", url);
        currentBundle = bundle;
    }

    public static void setTopicJump(String topic) {
        Bundle bundle = new Bundle();
        bundle.putInt("JUMP_TYPE", 6);
        bundle.putString("TOPIC_NAME", topic);
        currentBundle = bundle;
    }

    /**
     * Carries only the type code 79, with no parameters.
     */
    public static void setDefaultJump() {
        Bundle bundle = new Bundle();
        bundle.putInt("JUMP_TYPE", 79);
        currentBundle = bundle;
    }

    /**
     * Uses the same keys as setTargetJump; readers can tell the two apart only by JUMP_TYPE 7
     * versus 2.
     */
    public static void setNamedTargetJump(String target, String name) {
        Bundle bundle = new Bundle();
        bundle.putInt("JUMP_TYPE", 7);
        bundle.putString("TARGET_ID", target);
        bundle.putString("TARGET_NAME", name);
        currentBundle = bundle;
    }

    /**
     * Returns the stored instance itself; the request stays pending until clearBundle is called.
     */
    public static Bundle getBundle() {
        return currentBundle;
    }

    public static void clearBundle() {
        currentBundle = null;
    }
}
