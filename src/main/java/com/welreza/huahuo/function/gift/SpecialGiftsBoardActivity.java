/*
 * Shows a full-screen gift board where the user picks a gift, a send count and a recipient, then
 * sends gifts while the gold balance shown stays current. onCreate reads the intent extras, builds
 * the views, then loads the gift page and the gold balance. Once the page arrives, it fills the
 * category tabs and the count popup. Each press of a send button builds a GiftSendCommand and adds
 * it to the pendingSends queue, which is drained one request at a time. The fields repeatCount,
 * selectedGift, selectedCountItem and targetUser are shared state that the selection callbacks
 * reset or change.
 */
package com.welreza.huahuo.function.gift;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.activity.DialogActivity;
import com.welreza.huahuo.application.MyApplication;
import com.welreza.huahuo.component.PagerSlidingTabStrip;
import com.welreza.huahuo.function.account.AccountManager;
import com.welreza.huahuo.function.account.UserInfo;
import com.welreza.huahuo.function.chatroom.ChatRoomManager;
import com.welreza.huahuo.function.chatroom.bean.MyGold;
import com.welreza.huahuo.function.chatroom.request.MyGoldRequest;
import com.welreza.huahuo.function.chatroom.view.UserInfoCardDialog;
import com.welreza.huahuo.function.gift.adapter.GiftCountAdapter;
import com.welreza.huahuo.function.gift.adapter.GiftTargetAdapter;
import com.welreza.huahuo.function.gift.adapter.SpecialGiftAdapter;
import com.welreza.huahuo.function.gift.adapter.SpecialGiftsTabAdapter;
import com.welreza.huahuo.function.gift.bean.Gift;
import com.welreza.huahuo.function.gift.bean.GiftCountItem;
import com.welreza.huahuo.function.gift.bean.GiftList;
import com.welreza.huahuo.function.gift.bean.GiftListPage;
import com.welreza.huahuo.function.gift.bean.GiftSendResult;
import com.welreza.huahuo.function.gift.bean.GiftUser;
import com.welreza.huahuo.function.gift.request.SendGiftsRequest;
import com.welreza.huahuo.function.pay.PayActivity;
import com.welreza.huahuo.utils.DensityUtils;
import com.welreza.huahuo.utils.ToastUtils;
import com.welreza.huahuo.view.RepeatSendButton;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.schedule.Task;

import java.util.ArrayList;
import java.util.List;

public class SpecialGiftsBoardActivity extends DialogActivity implements View.OnClickListener {
    /**
     * Scene id taken from the intent (default 7); it is passed to the gift page query, to each
     * send command and to PayActivity.
     */
    private int scene;
    private List<UserInfo> users;
    private TextView goldView;
    private TextView giftCountView;
    private RepeatSendButton rsbGiveGift;
    private TextView giveView;

    private TextView giftDescView, giftDescView2;
    private LinearLayout giveLayout;

    private PagerSlidingTabStrip giftTabs;
    private ViewPager giftPager;
    /**
     * Combo counter for repeat sends; it is reset to 0 whenever the recipient, the gift or the
     * combo timer changes.
     */
    private int repeatCount = 0;
    private boolean singleSend = true;
    /**
     * FIFO of commands waiting to be sent; sendNextPending removes from the head and keeps at most
     * one request in flight.
     */
    private List<GiftSendCommand> pendingSends = new ArrayList<>();
    private PopupWindow countPopup;
    /**
     * Vertical offset in pixels for showing the count popup above its anchor; computed in
     * setupCountPopup.
     */
    private int countPopupOffset;
    private Gift selectedGift;
    private GiftCountItem selectedCountItem;
    private UserInfo targetUser;
    private String relateId;
    private SendGiftsRequest sendRequest;
    private UserInfoCardDialog userProfileDialog;

    private int selectedCount = 1;
    private boolean hideUncoverFaceGift = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String key_hide_uncover_face_gift_cate = "INTENT_HIDE_UNCOVER_FACE_GIFT_CATE";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_gifts_board);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setDimAmount(0);
        Intent intent = getIntent();
        // The "target_user" extra is required: it is cast to GiftUser and dereferenced directly.
        // The first user in its list becomes the default recipient.
        this.scene = intent.getIntExtra("scene", 7);
        users = ((GiftUser) intent.getSerializableExtra("target_user")).getUsers();
        if (users != null && !users.isEmpty())
            targetUser = users.get(0);
        relateId = intent.getStringExtra("relate_id");
        // Defaults to true, so category "7" is hidden unless the caller passes false.
        hideUncoverFaceGift = intent.getBooleanExtra(key_hide_uncover_face_gift_cate, true);
        initViews();
        loadGifts();
    }

    private void initViews() {
        giftDescView = (TextView) findViewById(R.id.tvGiftDesc);
        giftDescView2 = (TextView) findViewById(R.id.tvGiftDesc2);
        goldView = (TextView) findViewById(R.id.tvFireDot);
        giftCountView = (TextView) findViewById(R.id.tvGiftCount);
        giveView = (TextView) findViewById(R.id.tvGive);
        giftDescView = (TextView) findViewById(R.id.tvGiftDesc);
        giftDescView2 = (TextView) findViewById(R.id.tvGiftDesc2);
        giveLayout = (LinearLayout) findViewById(R.id.llGive);
        // Sending stays disabled until a gift is picked, so sendGift can dereference selectedGift
        // without a null check.
        giveView.setEnabled(false);
        rsbGiveGift = (RepeatSendButton) findViewById(R.id.rsbGiveGift);
        giftTabs = (PagerSlidingTabStrip) findViewById(R.id.pstsTabs);
        giftTabs.setCanSetTabBG(false);
        giftPager = (ViewPager) findViewById(R.id.vpGifts);
        giftCountView.setOnClickListener(this);
        giveView.setOnClickListener(this);
        rsbGiveGift.setOnClickListener(this);
        // When the combo countdown ends, the combo resets and the normal send layout returns in
        // place of the repeat button.
        rsbGiveGift.setOnTimerFinishListener(() -> {
            repeatCount = 0;
            giveLayout.setVisibility(View.VISIBLE);
            rsbGiveGift.setVisibility(View.GONE);
        });
        initUserList();
    }

    private void initUserList() {
        RecyclerView targetUserList = (RecyclerView) findViewById(R.id.rvUsers);
        GiftTargetAdapter adapter = new GiftTargetAdapter(this, users, true);
        adapter.setClickListener((view, position) -> {
            onUserSelected(view, position);
        });
        targetUserList.setAdapter(adapter);
        targetUserList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,
                false));
    }

    /**
     * Changing recipient restarts the combo count, so a new combo starts at 1 for the new user.
     */
    private void onUserSelected(View v, int i) {
        repeatCount = 0;
        targetUser = users.get(i);
    }

    private void loadGifts() {
        // The gift page arrives asynchronously; the gold load below starts without waiting for it.
        GiftManager.getInstance().getGiftPage(scene, page -> onGiftPageLoaded(page));
        loadGold();
    }

    private void onGiftPageLoaded(GiftListPage page) {
        setupGiftTabs(page);
        setupCountPopup(page);
    }

    @SuppressWarnings("unchecked")
    private void loadGold() {
        // Gold is refetched only if more than 20 seconds have passed since the stored timestamp.
        // For example, a fetch 15 s ago means the cached account gold is shown instead.
        long time = MyApplication.getInstance().getAppManager().getLong("LAST_GET_GOLD_TIME", 0L);
        if (System.currentTimeMillis() - time > 20 * 1000) {
            Task.create(this).with(new MyGoldRequest(new ResultListener() {
                @Override
                public void result(Object result) {
                    long gold = ((MyGold) result).getGold();
                    // The timestamp is saved only on success, so a failed fetch lets the next
                    // board open retry at once.
                    MyApplication.getInstance().getAppManager().saveLong("LAST_GET_GOLD_TIME",
                            System.currentTimeMillis()); //记录时间
                    MyApplication.getInstance().getAppManager().commit();
                    AccountManager.getInstance().getAccountInfo().setGold(gold);
                    goldView.setText(gold + "");

                }

                // On failure the gold label is left as it is.
                @Override
                public void fail(ResultCode errorCode) {

                }
            })).execute();
        } else {
            //利用已存在的gold
            long myGold = AccountManager.getInstance().getAccountInfo().getGold();
            goldView.setText(myGold + "");
        }
    }

    private void setupGiftTabs(GiftListPage page) {
        List<GiftList> list = page.getList();

        List<GiftList> tmpList = new ArrayList<>();
        for (GiftList g : list) {
            //需要隐藏时跳过分类 7 的礼物
            if (hideUncoverFaceGift && (!hideUncoverFaceGift || "7".equals(g.getGiftCateId()))) {
                continue;
            }
            tmpList.add(g);
        }

        // With zero or one category left, the tab strip is hidden and only the pager shows.
        if (tmpList.size() <= 1) {
            giftTabs.setVisibility(View.GONE);
        } else {
            giftTabs.setVisibility(View.VISIBLE);
        }

        SpecialGiftAdapter.clearSelectedGift();
        SpecialGiftsTabAdapter adapter = new SpecialGiftsTabAdapter(this, tmpList);
        // Picking a gift restarts the combo, enables the send button and shows both description
        // lines. Appending "" turns a null description into the text "null".
        adapter.setClickListener(new GiftItemListener() {
            @Override
            public void onGiftSelected(View v, Gift gift) {
                repeatCount = 0;
                selectedGift = gift;
                giveLayout.setSelected(true);
                giveView.setSelected(true);
                giveView.setEnabled(true);
                giftDescView.setText(gift.getDescription() + "");
                giftDescView2.setText(gift.getDescription2() + "");
            }

            @Override
            public void onGiftPreview(View v, Gift gift) {
            }
        });
        giftPager.setAdapter(adapter);
        // The tab adapter also listens to page changes, in addition to supplying the pages.
        giftPager.addOnPageChangeListener(adapter);
        giftTabs.setViewPager(giftPager);
    }

    /**
     * Finds the default count, builds the popup list and measures it once, so the offset is known
     * before the first show.
     */
    private void setupCountPopup(GiftListPage page) {
        countPopup = new PopupWindow(this);
        List<GiftCountItem> list = page.getGiftSendNumList();
        int selectedPosition = 0;
        for (int i = 0; i < list.size(); i++) {
            GiftCountItem item = list.get(i);
            // No break, so if several items are marked default the last one wins. If none is
            // marked, row 0 is highlighted but selectedCountItem stays null and the count stays 1.
            if (item.isDefaultSelected()) {
                selectedCountItem = item;
                giftCountView.setText(item.getNum() + "");
                selectedCount = item.getNum();
                selectedPosition = i;
            }
        }
        RecyclerView popup = (RecyclerView) LayoutInflater.from(this).inflate(
                R.layout.popupwindow_gift_count, null);
        GiftCountAdapter adapter = new GiftCountAdapter(this, list);
        adapter.setSelectedPosition(selectedPosition);
        adapter.setClickListener((v, i) -> onCountSelected(list, v, i));
        popup.setAdapter(adapter);
        popup.setLayoutManager(new LinearLayoutManager(this));
        popup.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // A negative y offset lifts the popup above its anchor. For example, a 300 px list plus
        // dp2px(40) = 120 px at density 3 gives -420.
        countPopupOffset = -popup.getMeasuredHeight() - DensityUtils.dp2px(40);
        countPopup.setContentView(popup);
        // A background drawable is set along with outside-touchable, so a tap outside the popup
        // dismisses it.
        countPopup.setBackgroundDrawable(new BitmapDrawable());
        countPopup.setOutsideTouchable(true);
        countPopup.setOnDismissListener(() -> onCountPopupDismissed());
    }

    private void onCountSelected(List<GiftCountItem> list, View v, int i) {
        selectedCountItem = list.get(i);
        giftCountView.setText(selectedCountItem.getNum() + "");
        countPopup.dismiss();
        // selectedCount starts at 1 and follows the default and the popup choice; it is what goes
        // into the command extra.
        selectedCount = selectedCountItem.getNum();

    }

    /**
     * Restores the up arrow that onClick swapped to down while the popup was open.
     */
    private void onCountPopupDismissed() {
        setArrowIcon(giftCountView, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvGiftCount:
                // Shows the popup and switches the arrow to down; the dismiss listener switches it
                // back.
                countPopup.showAsDropDown(v, 0, countPopupOffset, Gravity.TOP);
                setArrowIcon(giftCountView, false);
                break;
            case R.id.tvGive:
                sendGift();
                break;
            case R.id.rsbGiveGift:
                onGiveRepeat();
                break;
        }
    }

    private void setArrowIcon(TextView textView, boolean isUp) {
        Drawable arrow;
        if (isUp) {
            arrow = getResources().getDrawable(R.drawable.ic_gifts_board_arrow_up);
        } else {
            arrow = getResources().getDrawable(R.drawable.ic_gifts_board_arrow_down);
        }
        // setCompoundDrawables needs explicit bounds; they are set to the drawable's own size.
        arrow.setBounds(0, 0, arrow.getIntrinsicWidth(), arrow.getIntrinsicHeight());
        textView.setCompoundDrawables(null, null, arrow, null);
    }

    /**
     * Blocks sending to yourself, checks the balance, updates the combo state, then queues a
     * command and starts draining the queue.
     */
    private void sendGift() {
        if (AccountManager.getInstance().getAccountInfo().getUid().equals(targetUser.getUid())) {
            ToastUtils.showToast(R.string.cant_give_yourself);
            return;
        }
        // Uses the chosen popup item if there is one; otherwise it uses selectedCount, which is 1
        // or the default item's number.
        int count = selectedCountItem != null ? selectedCountItem.getNum() : selectedCount;
        //判断 余额是否足够
        if (AccountManager.getInstance().getAccountInfo().getGold() < selectedGift.getGold()
                * count) {
            PayActivity.startWithHint(this, 1000, scene, true);
        } else {
            // A combo gift swaps in the repeat button and restarts its countdown with the new
            // combo number. Any other send is recorded as combo 1.
            if (singleSend && selectedGift.isLian()) {
                giveLayout.setVisibility(View.GONE);
                rsbGiveGift.setVisibility(View.VISIBLE);
                repeatCount++;
                rsbGiveGift.startCountdown(repeatCount);
            } else {
                repeatCount = 1;
            }
            GiftSendCommand command = new GiftSendCommand(selectedGift,
                    count, repeatCount, scene, targetUser.getUid(), relateId);
            command.setExtra(this.selectedCount);
            if (!TextUtils.isEmpty(targetUser.getNickName())) {
                // The sender field is set only when the recipient has a non-empty nickname.
                command.setSender(targetUser.getNickName());
            }
            pendingSends.add(command);
            sendNextPending();
        }

    }

    private void onGiveRepeat() {
        // The combo is capped at 9999. At the cap, the button shows its limit hint and nothing is
        // queued.
        if (repeatCount >= 9999) {
            rsbGiveGift.showLimitHint();
            ToastUtils.showToast(R.string.over_max_repeat_count);
            return;
        }
        sendGift();
    }

    private void sendNextPending() {
        // Returns while a request is still running, so sends go out one after another in queue
        // order.
        if (sendRequest != null && sendRequest.isRunning())
            return;
        if (!pendingSends.isEmpty()) {
            sendRequest = GiftManager.sendGifts(this, pendingSends.remove(0),
                    new GiftManager.SendGiftCallback() {
                        @Override
                        public void onGiftSent(GiftSendCommand command, GiftSendResult result) {
                            // On success the balance is updated and the next queued command is
                            // sent.
                            onSendResult(result);
                            sendNextPending();
                        }

                        @Override
                        public void onGiftSendFailed(GiftSendCommand command, ResultCode errorCode) {
                            //连送一失败全失败
                            pendingSends.clear();
                        }
                    });
        }
    }

    public void charge(View v) {
        // Opens the same pay screen as a short balance, but with false as the last argument; both
        // use request code 1000.
        PayActivity.startWithHint(this, 1000, scene, false);
    }

    private void onSendResult(GiftSendResult result) {
        // The server's returned balance replaces the local one, so the label reflects the real
        // total after each send.
        AccountManager.getInstance().getAccountInfo().setGold(result.getUserGold());
        goldView.setText(AccountManager.getInstance().getAccountInfo().getGold() + "");
        // The success toast shows only when singleSend is false.
        if (!singleSend) {
            ToastUtils.showToast(R.string.give_gift_success);
        }
    }

    public void onClickOutside(View v) {
        finish();
    }

    public void toUserProfile(View v) {
        //proxy to user info dialog
        showUserProfile(targetUser.getUid());
    }

    /**
     * The profile dialog is created once and reused. A null uid shows nothing.
     */
    private void showUserProfile(String uid) {
        if (uid != null) {
            if (userProfileDialog == null) {
                userProfileDialog = new UserInfoCardDialog(this);
                // Closing the profile card also closes the gift board.
                userProfileDialog.setOnDismissListener(dialog -> {
                    onUserProfileDismissed(dialog);
                });
            }
            // The user's mic position from ChatRoomManager goes to the card together with the uid.
            userProfileDialog.showUserCard(uid, ChatRoomManager.getInstance().getMicPosition(uid),
                    null);
            userProfileDialog.show();
        }
    }

    private void onUserProfileDismissed(DialogInterface dialog) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful payment the label is refreshed from the account object, without
        // refetching from the server.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            goldView.setText(Long.toString(AccountManager.getInstance().getAccountInfo().getGold()));
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Every exit path, whether an outside tap, closing the profile or the system, ends with
        // the slide-down animation.
        overridePendingTransition(0, R.anim.push_bottom_out);
    }
}
