/*
 * Shows a full-screen gift panel over the calling screen, where the user picks a recipient, a gift
 * and a quantity and then sends it. The static start methods pack the recipients, scene, related
 * id, tab and mic flag into the intent, and onCreate reads them back before building views and
 * loading the scene's gift page from GiftManager. That page fills both the tab pager and the
 * quantity popup. Each send becomes a command in a queue that is sent one request at a time. In
 * scenes 11 and 21, gifts flagged lian switch to a countdown repeat button that counts combo
 * rounds.
 */
package com.welreza.huahuo.function.gift;

import android.app.Activity;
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
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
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
import com.welreza.huahuo.function.gift.adapter.GiftAdapter;
import com.welreza.huahuo.function.gift.adapter.GiftCountAdapter;
import com.welreza.huahuo.function.gift.adapter.GiftTargetAdapter;
import com.welreza.huahuo.function.gift.adapter.GiftsTabAdapter;
import com.welreza.huahuo.function.gift.bean.Gift;
import com.welreza.huahuo.function.gift.bean.GiftCountItem;
import com.welreza.huahuo.function.gift.bean.GiftList;
import com.welreza.huahuo.function.gift.bean.GiftListPage;
import com.welreza.huahuo.function.gift.bean.GiftSendResult;
import com.welreza.huahuo.function.gift.bean.GiftUser;
import com.welreza.huahuo.function.gift.request.SendGiftsRequest;
import com.welreza.huahuo.function.pay.PayActivity;
import com.welreza.huahuo.function.webview.WebviewActivity;
import com.welreza.huahuo.utils.DensityUtils;
import com.welreza.huahuo.utils.ToastUtils;
import com.welreza.huahuo.utils.imageLoader.AsyncImageLoader;
import com.welreza.huahuo.view.RepeatSendButton;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.schedule.Task;

import java.util.ArrayList;
import java.util.List;

public class GiftsBoardActivity extends DialogActivity implements View.OnClickListener {

    // intent args
    private static final String INTENT_TARGET_USER = "target_user";
    private static final String INTENT_RELATED_ID = "relate_id";
    private static final String INTENT_SCENE = "scene";
    private static final String INTENT_SELECTED_TAB = "INTENT_SELECTED_TAB";
    private static final String INTENT_SHOW_MIC_MARK = "INTENT_SHOW_MIC_MARK";

    /**
     * Request code for PayActivity; onActivityResult refreshes the gold label only when this code
     * comes back with RESULT_OK.
     */
    private static final int REQ_CHARGE = 1000;


    // UI elements
    private RelativeLayout usersLayout;
    private TextView countView;
    private TextView goldText;
    private TextView giveButton;
    private LinearLayout giveLayout;
    private RepeatSendButton repeatSendButton;

    private ViewPager giftPager;
    private PagerSlidingTabStrip tabStrip;

    private PopupWindow countPopup;
    /**
     * Computed once in setupCountPopup as minus the popup's measured height plus 40dp, so the
     * popup opens above the count view.
     */
    private int countPopupYOffset;
    private PopupWindow helpPopup;
    private View helpView;
    private ImageView giftImage;
    private TextView giftNameText;
    private TextView fireDotHelpText;
    private TextView howToPlayText;
    private TextView giftDescText;

    // external args
    private int scene;
    /**
     * Initial pager page; it is ignored when it is not below the number of tabs.
     */
    private int selectedTab;
    /**
     * Candidate recipients; the first is the default target and others are chosen through the
     * horizontal list.
     */
    private List<UserInfo> users;
    private String relatedId;
    private UserInfo targetUser;
    private boolean showMicMark;

    // request data
    private SendGiftsRequest sendRequest;

    // other states
    private Gift selectedGift;
    private GiftCountItem selectedCountItem;
    private List<GiftList> giftLists = new ArrayList<>();
    /**
     * Consecutive combo rounds of the same gift. It resets to 0 when the gift, the recipient or
     * the countdown changes, and is forced to 1 for non-combo sends.
     */
    private int repeatCount = 0;
    /**
     * True only for scenes 11 and 21; it enables combo sending and suppresses the per-send success
     * toast.
     */
    private boolean lianMode = false;
    /**
     * First-in, first-out queue of sends not yet started; sendNextGift drains it one request at a
     * time, and a failure discards the rest.
     */
    private List<GiftSendCommand> pendingSends = new ArrayList<>();
    private UserInfoCardDialog userCardDialog;
    /**
     * Mirrors the quantity of selectedCountItem and is attached to each command as its extra
     * value.
     */
    private int sendCount = 1;

    public static void startWithUser(Activity activity, int scene, UserInfo user, String relatedId) {
        startWithUserAndTab(activity, scene, user, relatedId, 0);
    }

    /**
     * Wraps the single user in a list and turns the mic mark off on this path.
     */
    public static void startWithUserAndTab(Activity activity, int scene, UserInfo user, String relatedId, int tab) {
        List<UserInfo> targets = new ArrayList<>();
        targets.add(user);
        startWithUsersAndMic(activity, scene, targets, relatedId, tab, false);
    }

    /**
     * The multi-recipient launch shows the mic mark in the recipient list.
     */
    public static void startWithUsers(Activity activity, int scene, List<UserInfo> users, String relatedId, int tab) {
        startWithUsersAndMic(activity, scene, users, relatedId, tab, true);
    }

    public static void startWithUsersAndMic(Activity activity, int scene, List<UserInfo> users, String relatedId, int tab, boolean showMic) {
        Intent intent = new Intent(activity, GiftsBoardActivity.class);
        // Recipients travel as a GiftUser and are read back with getSerializableExtra in onCreate.
        intent.putExtra(INTENT_TARGET_USER, new GiftUser(users));
        intent.putExtra(INTENT_SCENE, scene);
        intent.putExtra(INTENT_RELATED_ID, relatedId);
        intent.putExtra(INTENT_SELECTED_TAB, tab);
        intent.putExtra(INTENT_SHOW_MIC_MARK, showMic);

        activity.startActivity(intent);
        // Slides the panel up from the bottom; finish() plays the matching slide-out.
        activity.overridePendingTransition(R.anim.push_bottom_in, 0);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gifts_board);
        // Fills the screen with no dimming, so the screen behind stays fully visible around the
        // panel.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getWindow().setDimAmount(0);

        Intent intent = getIntent();
        // Falls back to scene 7 when the caller passed none.
        scene = intent.getIntExtra(INTENT_SCENE, 7);
        GiftUser giftUser = (GiftUser) intent.getSerializableExtra(INTENT_TARGET_USER);
        // The recipients extra must be present, because giftUser is dereferenced without a check;
        // an empty list leaves targetUser null.
        users = giftUser.getUsers();
        if (users != null && !users.isEmpty()) {
            targetUser = users.get(0);
        }
        relatedId = intent.getStringExtra(INTENT_RELATED_ID);
        selectedTab = intent.getIntExtra(INTENT_SELECTED_TAB, 0);
        // Combo sending is on only in the same two scenes that show the recipient row in
        // initViews.
        if (scene == 11 || scene == 21) {
            lianMode = true;
        }
        showMicMark = intent.getBooleanExtra(INTENT_SHOW_MIC_MARK, false);

        // Views must exist before loadGiftList, whose callbacks write into the tab strip, the
        // count view and the gold label.
        initViews();

        // start loads
        loadGiftList();
    }


    private void initViews() {
        usersLayout = (RelativeLayout) findViewById(R.id.rlUsers);
        goldText = (TextView) findViewById(R.id.tvFireDot);
        countView = (TextView) findViewById(R.id.tvGiftCount);
        giveButton = (TextView) findViewById(R.id.tvGive);
        giveLayout = (LinearLayout) findViewById(R.id.llGive);
        // Stays disabled until a gift is picked, so this button cannot reach sendGift while
        // selectedGift is still null.
        giveButton.setEnabled(false);
        repeatSendButton = (RepeatSendButton) findViewById(R.id.rsbGiveGift);

        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pstsTabs);
        tabStrip.setCanSetTabBG(false);
        giftPager = (ViewPager) findViewById(R.id.vpGifts);

        countView.setOnClickListener(this);
        giveButton.setOnClickListener(this);

        if (scene == 11 || scene == 21) {
            usersLayout.setVisibility(View.VISIBLE);
        } else {
            usersLayout.setVisibility(View.GONE);
        }
        repeatSendButton.setOnClickListener(this);
        // When the combo countdown ends, showGiveButton brings back the normal button and resets
        // the combo counter.
        repeatSendButton.setOnTimerFinishListener(this::showGiveButton);

        // 初始化用户列表
        initUserList();
    }

    private void showGiveButton() {
        repeatCount = 0;
        giveLayout.setVisibility(View.VISIBLE);
        repeatSendButton.setVisibility(View.GONE);
    }


    private void initUserList() {
        RecyclerView userList = (RecyclerView) findViewById(R.id.rvUsers);
        GiftTargetAdapter adapter = new GiftTargetAdapter(this, users, showMicMark);
        adapter.setClickListener(this::onUserSelected);
        userList.setAdapter(adapter);
        userList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }


    /**
     * Changing the recipient restarts the combo count, so the next combo send is round 1 again.
     */
    private void onUserSelected(View view, int position) {
        repeatCount = 0;
        targetUser = users.get(position);
    }

    private void loadGiftList() {
        // The gift page arrives later through onGiftListLoaded, while the gold refresh runs
        // independently of it.
        GiftManager.getInstance().getGiftPage(scene, this::onGiftListLoaded);
        refreshGold();
    }


    /**
     * 再次请求金币数据
     */
    private void refreshGold() {
        // 距上次获取金币超过 20 秒才重新请求
        long lastGetGoldTime = MyApplication.getInstance().getAppManager().getLong("LAST_GET_GOLD_TIME", 0L);
        // The last fetch time is stored app-wide, so the 20 second window spans separate openings
        // of the panel. For example, after a fetch at t, opening at t+15s shows the cached account
        // gold, and opening at t+25s requests it again.
        if (System.currentTimeMillis() - lastGetGoldTime > 20 * 1000) {
            Task.create(this).with(new MyGoldRequest(new ResultListener() {
                @Override
                public void result(Object object) {
                    onGoldLoaded((MyGold) object);
                }

                // The fetch time is recorded only on success, so a failed request is tried again
                // on the next opening. The balance also goes into the shared account info that
                // sendGift checks prices against.
                public void onGoldLoaded(MyGold myGold) {
                    long gold = myGold.getGold();
                    MyApplication.getInstance().getAppManager().putLong("LAST_GET_GOLD_TIME", System.currentTimeMillis());
                    MyApplication.getInstance().getAppManager().commit();
                    AccountManager.getInstance().getAccountInfo().setGold(gold);
                    goldText.setText(gold + "");
                }

                // On failure the gold label keeps whatever it already showed.
                @Override
                public void fail(ResultCode error) {

                }
            })).execute();
        } else {
            goldText.setText("" + AccountManager.getInstance().getAccountInfo().getGold());
        }

    }

    private void onGiftListLoaded(GiftListPage giftListPage) {
        setupGiftTabs(giftListPage);
        setupCountPopup(giftListPage);
    }


    private void setupGiftTabs(GiftListPage giftListPage) {
        giftLists = giftListPage.getList();
        // A single category gets no tab strip.
        if (giftLists.size() <= 1) {
            tabStrip.setVisibility(View.GONE);
        } else {
            tabStrip.setVisibility(View.VISIBLE);
        }

        // 清空当前选中的礼物
        GiftAdapter.clearSelectedGift();
        GiftsTabAdapter adapter = new GiftsTabAdapter(this, giftLists);
        adapter.setClickListener(new GiftItemListener() {
            @Override
            public void onGiftSelected(View view, Gift gift) {
                // Picking a gift restarts the combo count and enables the give button.
                repeatCount = 0;
                selectedGift = gift;
                giveLayout.setSelected(true);
                giveButton.setSelected(true);
                giveButton.setEnabled(true);
            }

            @Override
            public void onGiftPreview(View view, Gift object) {
                showGiftHelp(view, object);
            }
        });
        giftPager.setAdapter(adapter);
        // The same adapter also receives page-change events from the pager.
        giftPager.addOnPageChangeListener(adapter);
        tabStrip.setViewPager(giftPager);

        // An out-of-range tab leaves the pager on its first page.
        if (selectedTab < adapter.getCount()) {
            giftPager.setCurrentItem(selectedTab);
        }
    }


    private void setupCountPopup(GiftListPage page) {
        countPopup = new PopupWindow(this);

        List<GiftCountItem> countList = page.getGiftSendNumList();
        int defaultIndex = 0;
        // If several items are flagged default, the last one wins. If none is flagged,
        // row 0 is highlighted and, when nothing was selected before, also selected.
        for (int i = 0; i < countList.size(); i++) {
            GiftCountItem item = countList.get(i);
            if (item.isDefaultSelected()) {
                selectedCountItem = item;
                countView.setText("" + selectedCountItem.getNum());
                sendCount = selectedCountItem.getNum();
                defaultIndex = i;
            }
        }
        if (selectedCountItem == null && !countList.isEmpty()) {
            selectedCountItem = countList.get(0);
            countView.setText("" + selectedCountItem.getNum());
            sendCount = selectedCountItem.getNum();
        }

        RecyclerView popupContent = (RecyclerView) LayoutInflater.from(this).inflate(R.layout.popupwindow_gift_count, null);
        GiftCountAdapter adapter = new GiftCountAdapter(this, countList);
        adapter.setSelectedPosition(defaultIndex);
        adapter.setClickListener((view1, position) -> {
            onCountSelected(countList, view1, position);
        });
        popupContent.setAdapter(adapter);
        popupContent.setLayoutManager(new LinearLayoutManager(this));

        // Measured with unspecified specs before it is ever shown so its full height is known. For
        // example, a 300px list and 40dp converting to 120px give an offset of -420.
        popupContent.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        countPopupYOffset = -(popupContent.getMeasuredHeight() + DensityUtils.dpToPx(40.0F));

        countPopup.setContentView(popupContent);
        // An empty BitmapDrawable background, together with setOutsideTouchable, lets a touch
        // outside the popup dismiss it.
        countPopup.setBackgroundDrawable(new BitmapDrawable());
        countPopup.setOutsideTouchable(true);
        // However the popup closes, the arrow flips back to pointing up.
        countPopup.setOnDismissListener(this::onCountPopupDismissed);
    }


    /**
     * Updates the shown number and sendCount from the tapped row, then dismisses the popup, which
     * resets the arrow through the dismiss listener.
     */
    private void onCountSelected(List<GiftCountItem> countList, View view, int position) {
        selectedCountItem = countList.get(position);
        countView.setText("" + selectedCountItem.getNum());
        countPopup.dismiss();
        sendCount = selectedCountItem.getNum();
    }

    private void onCountPopupDismissed() {
        setArrowIcon(countView, true);
    }

    // 礼物帮助窗口
    private void showGiftHelp(View anchorView, Gift object) {
        // The help popup and its child views are built once and reused; only their contents change
        // for each previewed gift.
        if (helpPopup == null) {
            helpPopup = new PopupWindow(this);
            helpView = LayoutInflater.from(this).inflate(R.layout.popupwindow_gift_help, null);
            helpPopup.setContentView(helpView);
            helpPopup.setBackgroundDrawable(new BitmapDrawable());
            helpPopup.setOutsideTouchable(true);

            giftImage = (ImageView) helpView.findViewById(R.id.ivGift);
            giftNameText = (TextView) helpView.findViewById(R.id.tvGiftName);
            fireDotHelpText = (TextView) helpView.findViewById(R.id.tvGiftHelpFireDot);
            howToPlayText = (TextView) helpView.findViewById(R.id.tvHowToPlay);
            giftDescText = (TextView) helpView.findViewById(R.id.tvGiftDesc);
        }

        AsyncImageLoader.getInstance().displayImageWithOptionsFirst(giftImage, object.getImgSrc());
        // Appending an empty string shows "null" instead of throwing when a field is missing.
        giftNameText.setText(object.getName() + "");
        fireDotHelpText.setText(getString(R.string.firedot_placeholder, object.getGold() + ""));
        // The listener is replaced on every call so that it opens the gift currently being
        // previewed.
        howToPlayText.setOnClickListener(view -> {
            openGiftDescription(object, view);
        });
        giftDescText.setText(object.getDescription() + "");

        helpView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Positioned above the anchor by the popup's measured height plus 22dp.
        helpPopup.showAsDropDown(anchorView, 0, -helpView.getMeasuredHeight() - DensityUtils.dpToPx(22.0F), Gravity.TOP);
    }


    private void openGiftDescription(Gift object, View view) {
        WebviewActivity.launchWithoutFlags(this, object.getDescriptionUrl() + "", false);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvGiftCount:
                // Opens upward using the precomputed offset, and the arrow points down while the
                // popup is open.
                countPopup.showAsDropDown(view, 0, countPopupYOffset, Gravity.TOP);
                setArrowIcon(countView, false);
                break;
            case R.id.tvGive:
                sendGift();
                break;
            case R.id.rsbGiveGift:
                onRepeatSend();
                break;
            default:
                break;
        }
    }


    /**
     * Bounds must be set first, because setCompoundDrawables uses the drawable's bounds exactly as
     * given.
     */
    private void setArrowIcon(TextView textView, boolean isArrowUp) {
        Drawable drawable;
        if (isArrowUp) {
            drawable = getResources().getDrawable(R.drawable.ic_gifts_board_arrow_up);
        } else {
            drawable = getResources().getDrawable(R.drawable.ic_gifts_board_arrow_down);
        }
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        textView.setCompoundDrawables(null, null, drawable, null);
    }


    /**
     * The checks run in order: self-gift, mic-only category, then balance. Any of them returns
     * before a command is queued or the combo counter moves.
     */
    private void sendGift() {
        // 送给自己？
        if (AccountManager.getInstance().getAccountInfo().getUid().equals(targetUser.getUid())) {
            ToastUtils.show(R.string.cant_give_yourself);
            return;
        }
        // 该分类的礼物只能在麦上赠送
        GiftList selectGiftName = giftLists.get(giftPager.getCurrentItem());
        if (selectGiftName != null) {
            if ("7".equals(selectGiftName.getGiftCateId())) {
                boolean isOnMic = ChatRoomManager.getInstance().isUserOnMic(AccountManager.getInstance().getAccountInfo().getUid());
                if (!isOnMic) {
                    ToastUtils.show(R.string.gift_for_on_microphone);
                    return;
                }
            }
        }

        // 钱没那么多？
        long price = selectedGift.getGold() * selectedCountItem.getNum();
        if (AccountManager.getInstance().getAccountInfo().getGold() < price) {
            PayActivity.startWithHint(this, REQ_CHARGE, scene, true);
            return;
        }

        // Each combo tap increments repeatCount and restarts the countdown with that value; any
        // other send counts as a single round.
        if (lianMode && selectedGift.isLian()) {
            // 改变按钮状态
            giveLayout.setVisibility(View.GONE);
            repeatSendButton.setVisibility(View.VISIBLE);
            repeatCount++;
            repeatSendButton.startCountdown(repeatCount);
        } else {
            repeatCount = 1;
        }

        // The command captures the gift, quantity, round, scene, recipient and related id at tap
        // time, so later selection changes do not alter queued sends.
        GiftSendCommand command = new GiftSendCommand(selectedGift, selectedCountItem.getNum(), repeatCount, scene, targetUser.getUid(), relatedId);
        command.setExtra(sendCount);
        if (!TextUtils.isEmpty(targetUser.getNickName())) {
            command.setReceiverName(targetUser.getNickName());
        }
        // The command is queued first; sendNextGift then starts it only if no request is running.
        pendingSends.add(command);
        sendNextGift();
    }


    private void onRepeatSend() {
        // Checked before sendGift increments the counter, so this path never takes repeatCount
        // above 9999.
        if (repeatCount >= 9999) {
            repeatSendButton.showLimitHint();
            ToastUtils.show(R.string.over_max_repeat_count);
            return;
        }

        sendGift();
    }


    // 上一个请求结束后再发送队列中的下一个礼物，失败时清空队列
    private void sendNextGift() {
        // Takes the head of the queue; the success callback calls back in here, chaining sends.
        // For example, three quick taps queue three commands, which go out one after another.
        if (sendRequest == null || !sendRequest.isRunning()) {
            if (!pendingSends.isEmpty()) {
                sendRequest = GiftManager.sendGifts(this, pendingSends.remove(0), new GiftManager.SendGiftCallback() {
                    @Override
                    public void onGiftSent(GiftSendCommand command, GiftSendResult result) {
                        updateAfterSend(result);
                        sendNextGift();
                    }

                    @Override
                    public void onGiftSendFailed(GiftSendCommand command, ResultCode error) {
                        // A failure drops every queued send, and the failed command itself is not
                        // retried.
                        pendingSends.clear();
                    }
                });
            }
        }
    }


    /**
     * Opens the charge screen with the hint flag false, unlike the low-balance path in sendGift.
     */
    public void charge(View view) {
        PayActivity.startWithHint(GiftsBoardActivity.this, REQ_CHARGE, scene, false);
    }


    private void updateAfterSend(GiftSendResult result) {
        // The balance and wealth fields are replaced with the values in the send result rather
        // than computed by subtracting the price locally.
        AccountManager.getInstance().getAccountInfo().setGold(result.getUserGold());
        goldText.setText(AccountManager.getInstance().getAccountInfo().getGold() + "");
        AccountManager.getInstance().getAccountInfo().setWealthLevelInt(result.getWealthLevel());
        AccountManager.getInstance().getAccountInfo().setWealthLevelFrameSrc(result.getWealthLevelFrameSrc());

        // Only non-combo sends show a success toast.
        if (!lianMode) {
            ToastUtils.show(R.string.give_gift_success);
        }
    }

    public void onClickOutside(View view) {
        finish();
    }

    public void toUserProfile(View view) {
        // Shows the current target's card; nothing happens when its uid is null.
        showUserCard(targetUser.getUid());
    }

    private void showUserCard(String userId) {
        if (userId != null) {
            // The card dialog is created on first use and reused afterwards.
            if (userCardDialog == null) {
                userCardDialog = new UserInfoCardDialog(this);
            }
            userCardDialog.showUserCard(userId, ChatRoomManager.getInstance().getMicPosition(userId), null);
            userCardDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_CHARGE && resultCode == RESULT_OK) {
            // Reads the balance from the account info, so the label shows whatever the pay flow
            // stored there.
            goldText.setText(AccountManager.getInstance().getAccountInfo().getGold() + "");
        }
    }

    @Override
    public void finish() {
        // Every finish, including onClickOutside, plays the slide-out that pairs with the slide-in
        // used at launch.
        super.finish();
        overridePendingTransition(0, R.anim.push_bottom_out);
    }
}
