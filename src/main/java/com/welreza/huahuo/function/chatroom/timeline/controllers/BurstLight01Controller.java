/*
 * Ties the burst-light effect to a timeline entry: the constructor forwards every argument
 * unchanged to TimeLineController, then attaches one BurstLightPlayer built from the same Context.
 */
package com.welreza.huahuo.function.chatroom.timeline.controllers;

import android.content.Context;
import android.view.ViewGroup;

import com.welreza.huahuo.function.chatroom.timeline.TimeLineController;
import com.welreza.huahuo.function.chatroom.timeline.TimeLineManager;
import com.welreza.huahuo.function.chatroom.timeline.players.BurstLightPlayer;

import java.util.Map;

public class BurstLight01Controller extends TimeLineController {
    public static final String TAG = "BurstLight01";

    public BurstLight01Controller(Context context, String type, ViewGroup parent, TimeLineManager manager, Map<String, String> param, int priority, long beginTime) {
        super(context, type, parent, manager, param, priority, beginTime);

        // BurstLightPlayer aborts unless getParam() holds non-empty avatarSrc and svga values.
        addPlayer(new BurstLightPlayer(context));
    }
}
