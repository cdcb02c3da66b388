/*
 * Ties a general SVGA effect to a timeline entry: the constructor forwards every argument
 * unchanged to TimeLineController, then attaches one GeneralSVGAPlayer made from the same Context.
 */
package com.welreza.huahuo.function.chatroom.timeline.controllers;

import android.content.Context;
import android.view.ViewGroup;

import com.welreza.huahuo.function.chatroom.timeline.TimeLineController;
import com.welreza.huahuo.function.chatroom.timeline.TimeLineManager;
import com.welreza.huahuo.function.chatroom.timeline.players.GeneralSVGAPlayer;

import java.util.Map;

public class GeneralSVGAController extends TimeLineController {
    /**
     * A short fixed tag rather than the class name.
     */
    public static final String TAG = "SVGA";

    public GeneralSVGAController(Context context, String type, ViewGroup parent, TimeLineManager manager, Map<String, String> param, int priority, long beginTime) {
        super(context, type, parent, manager, param, priority, beginTime);

        addPlayer(new GeneralSVGAPlayer(context));
    }

}
