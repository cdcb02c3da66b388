/*
 * Ties the emoji effect to a timeline entry: the constructor forwards every argument unchanged to
 * TimeLineController, then attaches one EmojiPlayer made from the same Context.
 */
package com.welreza.huahuo.function.chatroom.timeline.controllers;

import android.content.Context;
import android.view.ViewGroup;

import com.welreza.huahuo.function.chatroom.timeline.TimeLineController;
import com.welreza.huahuo.function.chatroom.timeline.TimeLineManager;
import com.welreza.huahuo.function.chatroom.timeline.players.EmojiPlayer;

import java.util.Map;

public class EmojiController extends TimeLineController {
    /**
     * A fixed tag string, where AngelEffectController derives its TAG from the class name.
     */
    public static final String TAG = "EMOJI";

    public EmojiController(Context context, String type, ViewGroup parent, TimeLineManager manager, Map<String, String> param, int priority, long beginTime) {
        super(context, type, parent, manager, param, priority, beginTime);

        addPlayer(new EmojiPlayer(context));
    }
}
