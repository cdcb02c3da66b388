/*
 * Posts a gift send, marked for AES256 encryption by its annotation, with form fields taken from a
 * GiftSendCommand that is set beforehand. An internal listener receives the GiftSendResult. If the
 * result carries a gift id, it asks GiftManager for that gift, stores it on the command and only
 * then reports to the GiftSendListener; otherwise it reports at once. Failures go to onSendError
 * with the same command. Without setSendGiftCommand the form carries no fields.
 */
package com.welreza.huahuo.function.gift.request;

import android.text.TextUtils;

import com.welreza.huahuo.function.gift.GiftManager;
import com.welreza.huahuo.function.gift.GiftSendCommand;
import com.welreza.huahuo.function.gift.GiftSendListener;
import com.welreza.huahuo.function.gift.bean.Gift;
import com.welreza.huahuo.function.gift.bean.GiftSendResult;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.annotations.Encrypt;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.request.JsonPostRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 说明：发送礼物请求
 */
@Encrypt("AES256")
public class SendGiftsRequest extends JsonPostRequest<GiftSendResult> {

    private GiftSendCommand mSendGiftCommand;
    /**
     * Registered as the request's own listener in the constructor, so the caller's
     * GiftSendListener is reached only through it.
     */
    private ResultListener<GiftSendResult> mResultListener = new ResultListener<GiftSendResult>() {
        @Override
        public void result(GiftSendResult giftSendResult) {
            handleResult(giftSendResult);
        }

        public void handleResult(final GiftSendResult giftSendResult) {
            // With no outer listener the result is dropped and no gift lookup is made.
            if (mSendGiftResultListener != null) {
                //拿到 giftId 获取礼物详细信息
                if (giftSendResult != null && !TextUtils.isEmpty(giftSendResult.getGiftId())) {
                    // Dispatch waits on this callback; if onGetGift is never called, onSendResult
                    // is not called either.
                    GiftManager.getInstance().getGift(giftSendResult.getGiftId(), new GiftManager.GiftFoundListener() {
                        @Override
                        public void onGetGift(Gift gift) {
                            dispatchResult(giftSendResult, gift);
                        }
                    });
                } else {
                    // A null result or an empty gift id reports the command as it stands, passing
                    // the result through unchanged.
                    mSendGiftResultListener.onSendResult(mSendGiftCommand, giftSendResult);
                }
            }
        }

        private void dispatchResult(GiftSendResult giftSendResult, Gift gift) {
            // A null gift leaves the command's current gift in place; the result is still
            // dispatched.
            if (gift != null) {
                mSendGiftCommand.setGift(gift);
            }
            mSendGiftResultListener.onSendResult(mSendGiftCommand, giftSendResult);
        }

        @Override
        public void fail(ResultCode resultCode) {
            if (mSendGiftResultListener != null) {
                mSendGiftResultListener.onSendError(mSendGiftCommand, resultCode);
            }
        }
    };
    private GiftSendListener mSendGiftResultListener;

    /**
     * The listener may be null; the branches that use it check it first, and dispatchResult is
     * reached only after that check.
     */
    public SendGiftsRequest(GiftSendListener sendGiftResultListener) {
        this.mSendGiftResultListener = sendGiftResultListener;
        setResultListener(mResultListener);
    }

    public void setSendGiftCommand(GiftSendCommand sendGiftCommand) {
        this.mSendGiftCommand = sendGiftCommand;
    }

    @Override
    protected Type getObjectType() {
        return new TypeToken<GiftSendResult>() {
        }.getType();
    }

    @Override
    protected void makeForm(Map<String, String> form) {
        // With no command set, the form stays empty.
        if (mSendGiftCommand != null) {
            form.put("targetUid", mSendGiftCommand.getReceiverId());
            // The command's gift must be non-null here, since its id is read without a check.
            form.put("giftId", mSendGiftCommand.getGift().getId());
            // Type and quantity are sent as decimal text, e.g. quantity 10 becomes "10".
            form.put("scene", mSendGiftCommand.getType() + "");
            form.put("num", mSendGiftCommand.getQuantity() + "");
            // A null or empty room id leaves relateId out of the form entirely.
            if (!TextUtils.isEmpty(mSendGiftCommand.getRoomId())) {
                form.put("relateId", mSendGiftCommand.getRoomId());
            }
        }
    }

    @Override
    protected String url() {
        return "gifts/send";
    }
}
