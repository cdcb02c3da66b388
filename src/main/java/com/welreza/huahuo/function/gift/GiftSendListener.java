/*
 * Result callbacks for a gift send request; each one receives the command that was sent.
 */
package com.welreza.huahuo.function.gift;

import com.welreza.huahuo.function.gift.bean.GiftSendResult;
import com.renrerel.devkit.httplibrary.error.ResultCode;

public interface GiftSendListener {

    void onSendResult(GiftSendCommand command, GiftSendResult result);

    void onSendError(GiftSendCommand command, ResultCode errorCode);
}
