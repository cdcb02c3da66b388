/*
 * Lets a player read the parameter map held by its owning controller.
 */
package com.welreza.huahuo.function.chatroom.timeline;

import java.util.Map;

public interface OnPlayerGetParams {

    Map<String,String> getParams();
}
