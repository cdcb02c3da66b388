/*
 * Gives one gift to a chosen user in a chat room, asking for confirmation first unless the account
 * has turned that off. sendGiftTo picks the receiver and stores it in the receiver field, then
 * requests gift page 16. handleGiftPage takes the first gift of the page's first list and hands it
 * to showGiveHintDialog. That method either sends at once or shows a dialog whose positive button
 * sends. sendGiftNow reads the receiver field again, so a later sendGiftTo call replaces the
 * target for any dialog still open. If gold is too low, it opens PayActivity instead of sending.
 */
package com.welreza.huahuo.function.chatroom.controller;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.application.MyApplication;
import com.welreza.huahuo.function.account.AccountManager;
import com.welreza.huahuo.function.account.UserInfo;
import com.welreza.huahuo.function.chatroom.ChatRoomFragment;
import com.welreza.huahuo.function.chatroom.ChatRoomManager;
import com.welreza.huahuo.function.chatroom.bean.RoomHeartBean;
import com.welreza.huahuo.function.gift.GiftManager;
import com.welreza.huahuo.function.gift.GiftSendCommand;
import com.welreza.huahuo.function.gift.bean.Gift;
import com.welreza.huahuo.function.gift.bean.GiftList;
import com.welreza.huahuo.function.gift.bean.GiftListPage;
import com.welreza.huahuo.function.gift.bean.GiftSendResult;
import com.welreza.huahuo.function.pay.PayActivity;
import com.welreza.huahuo.function.room.bean.Microphone;
import com.welreza.huahuo.utils.ToastUtils;
import com.welreza.huahuo.view.CommonDialog;
import com.renrerel.devkit.httplibrary.error.ResultCode;

import java.util.ArrayList;
import java.util.List;

public class GiftGiveController {

    private ChatRoomFragment fragment;
    private UserInfo receiver;
    private CommonDialog giftHintDialog;
    private TextView hintText;
    private TextView showAgainCheck;

    public GiftGiveController(ChatRoomFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * With no heartbeat data nothing happens. With a null user the receiver is taken from the
     * microphone seats, and it can still end up null if the wanted seats are empty, in which case
     * sendGiftNow later does nothing.
     */
    public void sendGiftTo(UserInfo user) {

        RoomHeartBean heartBean = fragment.getRoomHeartBean();
        if (heartBean == null) {
            return;
        }

        if (user == null) {

            List<Microphone> micList = heartBean.getRoom().getMicrophones();
            if (micList == null || micList.isEmpty()) {
                return;
            }

            int gender = AccountManager.getInstance().getAccountInfo().getGender();

            // 优先选择异性所在的麦位，其次是0号麦
            List<Integer> numList = new ArrayList<>();
            // Gender value 2 makes the list [1, 0] and any other value makes it [2, 0]. So seat 1
            // (or 2) is tried first, and seat 0 only if that seat has no user.
            numList.add(gender == 2 ? 1 : 2);
            numList.add(0);

            // The inner break leaves as soon as any seat matched so far has a user, and the outer
            // break stops the search, so the earliest seat number in numList with a user wins.
            for (int curNumber : numList) {
                for (Microphone mic : micList) {
                    int num = mic.getNum();
                    if (curNumber == num) {
                        user = mic.getUser();
                    }
                    if (user != null) {
                        break;
                    }
                }
                if (user != null) {
                    break;
                }
            }
        }

        receiver = user;
        // The gift lookup is asynchronous; receiver is saved first because the callback chain ends
        // in sendGiftNow, which reads it.
        GiftManager.getInstance().getGiftPage(16, (result) -> handleGiftPage(result));
    }

    /**
     * Any empty or null level (page lists, gift ids, resolved gifts) ends the flow silently, with
     * no dialog and no send.
     */
    private void handleGiftPage(GiftListPage giftListPage) {

        List<GiftList> list = giftListPage.getList();
        if (list == null || list.isEmpty()) {
            return;
        }
        List<String> giftIds = list.get(0).getGiftIds();
        if (giftIds == null || giftIds.isEmpty()) {
            return;
        }
        List<Gift> gifts = GiftManager.getInstance().findGifts(giftIds);
        if (gifts == null || gifts.isEmpty()) {
            return;
        }

        showGiveHintDialog(gifts.get(0));
    }

    private void showGiveHintDialog(Gift gift) {

        // 默认为开启提示，可手动关闭
        String showKey = "SHOW_GIVING_INTERACTION_GIFT_DIALOG" + AccountManager.getInstance().getAccountInfo().getUid();
        // The key is suffixed with the account uid, so each account keeps its own setting; a
        // missing key means the dialog is shown.
        boolean showDialog = MyApplication.getInstance().getPreferences().getBoolean(showKey, true);
        if (!showDialog) {
            sendGiftNow(gift);
            return;
        }

        // The dialog and its views are built once and reused on later calls; only the hint text
        // and check state are refreshed below.
        if (giftHintDialog == null) {

            View contentView = LayoutInflater.from(fragment.getContext()).inflate(R.layout.dialog_content_give_hint, null);

            hintText = (TextView) contentView.findViewById(R.id.tvHintContent);
            showAgainCheck = (TextView) contentView.findViewById(R.id.tvShow);
            // A selected check means "don't show again", so the stored show flag is the inverse of
            // the selection, committed on each tap.
            showAgainCheck.setOnClickListener( v -> {
                        showAgainCheck.setSelected(!showAgainCheck.isSelected());
                        MyApplication.getInstance().getPreferences().putBoolean(showKey, !showAgainCheck.isSelected());
                        MyApplication.getInstance().getPreferences().commit();
                    }
            );

            giftHintDialog = new CommonDialog.CommonDialogBuilder(fragment.getActivity())
                    .setContentView(contentView)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.give, (view) -> sendGiftNow(gift))
                    .build();

        }

        // 默认为勾选
        String showFirstKey = "FIRST_SHOW_GIVING_INTERACTION_GIFT_DIALOG" + AccountManager.getInstance().getAccountInfo().getUid();
        // On an account's first display, the check starts selected and both flags are written as
        // false. As a result, later calls skip the dialog and send directly unless the user clears
        // the check before closing.
        boolean showFirstDialog = MyApplication.getInstance().getPreferences().getBoolean(showFirstKey, true);

        showAgainCheck.setSelected(showFirstDialog);
        if (showFirstDialog) {
            MyApplication.getInstance().getPreferences().putBoolean(showKey, false);
            MyApplication.getInstance().getPreferences().putBoolean(showFirstKey, false);
            MyApplication.getInstance().getPreferences().commit();
        }
        // The hint shows the gift's gold price.
        hintText.setText(fragment.getContext().getString(R.string.give_crane_firedot_hint, gift.getGold()));

        giftHintDialog.show();
    }

    private void sendGiftNow(Gift gift) {

        // Without a receiver (for example, no occupied seat was found) the send is dropped.
        if (receiver == null) {
            return;
        }

        // 检查金币是否足够。
        long myGold = AccountManager.getInstance().getAccountInfo().getGold();
        // Gold is compared before any request: with 50 gold and an 80-gold gift, the pay screen
        // opens with scene 21 in mic mode or 11 otherwise, and nothing is sent.
        if (myGold < gift.getGold()) {
            boolean playMode = ChatRoomManager.getInstance().isMicMode();
            int payScene = playMode ? 21 : 11;
            PayActivity.start(fragment.getActivity(), 1000, payScene);
            return;
        }

        GiftSendCommand command = new GiftSendCommand(gift, 16,
                receiver.getUid(), fragment.getRoomHeartBean().getRoom().getRoomId(), receiver.getNickName(), null);
        // Exactly one gift is sent, and the room id comes from the current heartbeat data.
        command.setQuantity(1);
        GiftManager.sendGifts(fragment.getActivity(), command, new GiftManager.SendGiftCallback() {

            @Override
            public void onGiftSent(GiftSendCommand request, GiftSendResult result) {

            }

            @Override
            public void onGiftSendFailed(GiftSendCommand request, ResultCode error) {
                // On failure only the error message is shown; success has no extra handling here.
                ToastUtils.show("" + error.getMsg());
            }
        });
    }
}
