/*
 * Ties the enter-room effect to a timeline entry: the constructor forwards every argument
 * unchanged to TimeLineController, then attaches one EnterRoomPlayer made from the same Context.
 */
package com.welreza.huahuo.function.chatroom.timeline.controllers;

import android.content.Context;
import android.view.ViewGroup;

import com.welreza.huahuo.function.chatroom.timeline.TimeLineController;
import com.welreza.huahuo.function.chatroom.timeline.TimeLineManager;
import com.welreza.huahuo.function.chatroom.timeline.players.EnterRoomPlayer;

import java.util.Map;

public class EnterRoomEffectController extends TimeLineController {
    /**
     * Derived from the class itself, so this tag follows any rename of the type.
     */
    public static final String TAG = EnterRoomEffectController.class.getSimpleName();

    public EnterRoomEffectController(Context context, String type, ViewGroup parent, TimeLineManager manager, Map<String, String> param, int priority, long beginTime) {
        super(context, type, parent, manager, param, priority, beginTime);

        addPlayer(new EnterRoomPlayer(context));
    }
}
