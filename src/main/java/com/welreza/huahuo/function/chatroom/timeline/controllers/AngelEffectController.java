/*
 * Ties the angel effect to a timeline entry: the constructor forwards every argument unchanged to
 * TimeLineController, then attaches one player for the effect.
 */
package com.welreza.huahuo.function.chatroom.timeline.controllers;

import android.content.Context;
import android.view.ViewGroup;

import com.welreza.huahuo.function.chatroom.timeline.TimeLineController;
import com.welreza.huahuo.function.chatroom.timeline.TimeLineManager;
import com.welreza.huahuo.function.chatroom.timeline.players.AngelEffectPlayer;

import java.util.Map;

public class AngelEffectController extends TimeLineController {
    public static final String TAG = AngelEffectController.class.getSimpleName();

    public AngelEffectController(Context context, String type, ViewGroup parent, TimeLineManager manager, Map<String, String> param, int priority, long beginTime) {
        super(context, type, parent, manager, param, priority, beginTime);

        // AngelEffectPlayer reads the keys svga, leftAvatar, rightAvatar, leftName and rightName
        // from getParam().
        addPlayer(new AngelEffectPlayer(context));
    }
}
