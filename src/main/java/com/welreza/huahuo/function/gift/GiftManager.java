/*
 * Caches the gift catalogue and the gift pages for each type fetched from the server, and sends
 * gifts. A lazily created singleton loads the catalogue on demand. A background timer refreshes
 * the catalogue and any pages already cached, and a missed refresh is replayed when a connected
 * network event arrives. Static sendGift checks the local gold balance, builds a GiftSendCommand
 * and hands it to sendGifts, which runs a SendGiftsRequest. On success, dispatchGift turns the
 * command into RongIM private and/or chatroom messages chosen by command type. The cached gifts
 * list is read by findGift and findGifts and replaced whole by each successful catalogue load,
 * while page listeners wait in pageCallbacks until the page for their type arrives.
 */
package com.welreza.huahuo.function.gift;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;

import com.welreza.huahuo.R;
import com.welreza.huahuo.application.MyApplication;
import com.welreza.huahuo.common.ConnectChangeReceiver;
import com.welreza.huahuo.function.account.AccountInfo;
import com.welreza.huahuo.function.account.AccountManager;
import com.welreza.huahuo.function.account.UserInfo;
import com.welreza.huahuo.function.chatroom.message.RoomGiftMessage;
import com.welreza.huahuo.function.chatroom.payload.MessageWrapper;
import com.welreza.huahuo.function.gift.bean.Gift;
import com.welreza.huahuo.function.gift.bean.GiftListPage;
import com.welreza.huahuo.function.gift.bean.GiftSendResult;
import com.welreza.huahuo.function.gift.bean.GiftsWrapper;
import com.welreza.huahuo.function.gift.request.GiftSendListRequest;
import com.welreza.huahuo.function.gift.request.GiftsRequest;
import com.welreza.huahuo.function.gift.request.SendGiftsRequest;
import com.welreza.huahuo.function.message.provide.PrivateGiftMessage;
import com.welreza.huahuo.function.pay.PayActivity;
import com.welreza.huahuo.utils.UrlUtils;
import com.welreza.huahuo.utils.ToastUtils;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.schedule.Task;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public class GiftManager {

    /**
     * Created on the first getInstance call; creating it starts the refresh timer and event
     * registration.
     */
    private static GiftManager instance;

    /**
     * Application context, so the singleton holds no Activity; used for the network check in the
     * timer task.
     */
    private Context context;

    /**
     * Catalogue from the last successful gift list load; null until one succeeds, and replaced
     * whole, never merged, by each later success.
     */
    private List<Gift> gifts;

    /**
     * Page types that the timer and the reconnect refresh re-request; requestAllPages only
     * refreshes the ones already present in pageCache.
     */
    private int[] giftTypes = {7, 11, 12, 13, 14, 16, 18, 21};

    private Timer refreshTimer;

    private TimerTask refreshTask;

    /**
     * Set by the timer task when it finds no network; the next connected event then performs the
     * skipped refresh and clears it.
     */
    private boolean pendingRefresh = false;

    /**
     * At most one waiting listener per page type: a second getGiftPage for the same type before
     * the response replaces the first listener, which is then never called.
     */
    private ConcurrentHashMap<Integer, GiftPageListener> pageCallbacks = new ConcurrentHashMap<>();
    /**
     * Last page received for each type, kept for the life of the singleton and overwritten by each
     * refresh of that type.
     */
    private SparseArray<GiftListPage> pageCache = new SparseArray<>();

    /**
     * Synchronized so two threads cannot both see null and build two instances, each with its own
     * timer and event registration.
     */
    public static synchronized GiftManager getInstance() {
        if (instance == null)
            instance = new GiftManager();

        return instance;
    }

    public interface AllGiftsListener {
        void onGetGiftAllList(List<Gift> gifts);
    }

    public interface GiftPageListener {
        void onGetSendGiftPageList(GiftListPage page);
    }

    public interface GiftFoundListener {
        void onGetGift(Gift gift);
    }

    public interface SendGiftCallback {

        void onGiftSent(GiftSendCommand command, GiftSendResult result);

        void onGiftSendFailed(GiftSendCommand command, ResultCode result);

    }

    /**
     * Runs once. The first timer tick comes 30 minutes later, so until then the catalogue is
     * loaded only through refresh, loadAllGifts or getGift.
     */
    private GiftManager() {
        this.context = MyApplication.getAppContext();
        startTimer();

        // Registers for event delivery so that onEventMainThread receives network change events.
        MyApplication.registerEvent(this);
    }

    /**
     * Runs a SendGiftsRequest for the command, tied to the activity, and returns it. On success,
     * the callback is told before the IM messages are dispatched. On error, the callback is told
     * first, then either the pay page opens or the error is shown as a toast.
     */
    public static SendGiftsRequest sendGifts(Activity activity, GiftSendCommand command, SendGiftCallback callback) {
        SendGiftsRequest request = new SendGiftsRequest(new GiftSendListener() {
            @Override
            public void onSendResult(GiftSendCommand command, GiftSendResult result) {
                if (callback != null) {
                    // The local gold balance is updated from the result only when a callback is
                    // passed; dispatchGift below runs either way.
                    AccountManager.getInstance().getAccountInfo().setGold(result.getUserGold());
                    callback.onGiftSent(command, result);
                }

                GiftManager.dispatchGift(activity, command);
            }

            @Override
            public void onSendError(GiftSendCommand command, ResultCode errorCode) {
                if (callback != null) {
                    callback.onGiftSendFailed(command, errorCode);
                }

                // 10011: not enough gold, open the pay page
                if (errorCode.getCode() == 10011) {
                    PayActivity.startWithHint(activity, 1000, command.getType(), true);
                } else {
                    ToastUtils.show(errorCode + "");
                }
            }
        });

        request.setSendGiftCommand(command);
        Task.create(activity).after(request).execute();
        return request;
    }

    /**
     * Sends a single gift with quantity 1 and combo count 1. The check is strictly less-than: with
     * 50 gold and a gift costing 100, the pay page opens and no request is made, while with
     * exactly 100 the request goes ahead.
     */
    public static void sendGift(Activity activity, Gift gift, int type, int payScene, UserInfo receiver, String roomId, SendGiftCallback callback) {
        long gold = AccountManager.getInstance().getAccountInfo().getGold();
        if (gold < gift.getGold()) {
            PayActivity.start(activity, payScene, 7);
            return;
        }

        GiftSendCommand command = new GiftSendCommand(gift, 1, 1, type, receiver.getUid(), roomId);
        command.setReceiverName(receiver.getNickName());
        // The sender field receives the account avatar source, not a name or id.
        command.setSender(AccountManager.getInstance().getAccountInfo().getAvatarSrc());
        GiftManager.sendGifts(activity, command, callback);
    }

    /**
     * Type 7 sends only a private message to the receiver. Each of the types 11, 12, 13, 14, 16,
     * 18 and 21 sends a chatroom message, plus a private one when the gift reports isOtherSend.
     * Any other type sends nothing.
     */
    public static void dispatchGift(Context context, GiftSendCommand command) {
        if (command.getType() == 7) {
            sendPrivateGiftMessage(context, command);
        } else if (command.getType() == 11
                || command.getType() == 12
                || command.getType() == 13
                || command.getType() == 14
                || command.getType() == 16
                || command.getType() == 18
                || command.getType() == 21) {

            sendRoomGiftMessage(command);
            if (command.getGift().isOtherSend()) {
                sendPrivateGiftMessage(context, command);
            }
        }
    }

    private static void sendPrivateGiftMessage(Context context, GiftSendCommand command) {

        Gift gift = command.getGift();

        // Text comes from a string resource formatted with the quantity and then the gift name;
        // the same text is also given as the second argument of sendMessage.
        String content = context.getString(R.string.private_gift_message_content_placeholder, command.getQuantity(), gift.getName());
        PrivateGiftMessage msg = new PrivateGiftMessage(gift.getId(), content, gift.getImgSrc());

        RongIM imInstance = RongIM.getInstance();
        // With no RongIM instance the message is dropped, and nothing reports this to the caller.
        if (imInstance != null) {
            Message message = new Message();
            message.setTargetId(command.getReceiverId());
            message.setSenderUserId(AccountManager.getInstance().getAccountInfo().getUid());
            message.setConversationType(Conversation.ConversationType.PRIVATE);
            message.setContent(msg);

            // No send callback is passed, so delivery success or failure is not observed here.
            imInstance.sendMessage(message, content, null, (IRongCallback.ISendMessageCallback) null);
        }
    }

    /**
     * Builds a chatroom gift message from the current account and the command, then sends it to
     * the room id of the command.
     */
    private static void sendRoomGiftMessage(GiftSendCommand command) {
        AccountInfo accountInfo = AccountManager.getInstance().getAccountInfo();
        RoomGiftMessage msg = new RoomGiftMessage();

        msg.setGiftType(command.getGift().getType());
        msg.setSenderID(accountInfo.getUid());
        msg.setSenderName(accountInfo.getNickName());
        msg.setSenderPortrait(accountInfo.getAvatarSrc());
        msg.setSenderWealthLevelInt(accountInfo.getWealthLevelInt());
        msg.setWealthLevelIconSrc(accountInfo.getWealthLevelFrameSrc());
        msg.setSenderGender(accountInfo.getGender());

        msg.setRecieverID(command.getReceiverId());
        msg.setRecieverName(command.getReceiverName());

        Gift gift = command.getGift();
        // Integer.parseInt throws NumberFormatException when the gift id is null or not a decimal
        // integer, so room gifts need numeric ids.
        msg.setGiftID(Integer.parseInt(gift.getId()));
        msg.setGiftNum(command.getQuantity());

        // sendGift sets the combo count to 1; the six-argument constructor leaves it at 0.
        msg.setLianCount(command.getComboCount());

        msg.setPosition(gift.getPosition());

        msg.setSvga(gift.getSvgSrc());
        msg.setGiftName(gift.getName());
        msg.setGiftIcon(gift.getImgSrc());
        msg.setGold(gift.getGold());
        msg.setWeight(gift.getWeight());
        msg.setDuration(gift.getDuration());
        msg.setSenderMedal(accountInfo.getMedal());
        msg.setSenderPortraitBorders(accountInfo.getPortraitBorders());

        RongIM imInstance = RongIM.getInstance();
        if (imInstance != null) {
            Message message = new Message();
            message.setTargetId(command.getRoomId());
            message.setSenderUserId(accountInfo.getUid());
            message.setConversationType(Conversation.ConversationType.CHATROOM);
            message.setContent(msg);

            imInstance.sendMessage(message, null, null, (IRongCallback.ISendMessageCallback) null);

            // Also posts the sent message as a MessageWrapper through MyApplication, so event
            // subscribers in this app receive it.
            MyApplication.postEvent(new MessageWrapper(message));
        }
    }

    /**
     * Reloads only the catalogue; the page cache is left as it is.
     */
    public void refresh() {
        requestGiftList();
    }

    private void startTimer() {
        // Runs on the Timer's own background thread, not the main thread.
        refreshTask = new TimerTask() {
            @Override
            public void run() {
                if (UrlUtils.isNetworkAvailable(context)) {
                    pendingRefresh = false;
                    requestGiftList();
                    requestAllPages();
                } else {
                    pendingRefresh = true;
                }
            }
        };

        refreshTimer = new Timer();
        // First run comes 30 minutes (1,800,000 ms) after construction, then repeats every 60
        // minutes (3,600,000 ms).
        refreshTimer.schedule(refreshTask, 30 * 60 * 1000, 60 * 60 * 1000);
    }

    /**
     * Acts only on a connected event that follows a skipped timer run, so an ordinary reconnect
     * causes no request.
     */
    public void onEventMainThread(ConnectChangeReceiver.NetworkChangeEvent e) {
        if (e.isConnected() && pendingRefresh) {
            requestGiftList();
            requestAllPages();
            pendingRefresh = false;
        }
    }

    /**
     * Catalogue load with no caller: success swaps in the new list, and failure keeps the old one.
     */
    private void requestGiftList() {
        GiftsRequest giftListRequest = new GiftsRequest(new ResultListener<GiftsWrapper>() {
            @Override
            public void result(GiftsWrapper result) {
                handleGifts(result);
            }

            private void handleGifts(GiftsWrapper result) {
                gifts = result.getList();
            }

            @Override
            public void fail(ResultCode error) {
            }
        });

        Task.create(this).with(giftListRequest).execute();
    }

    /**
     * Loads the catalogue regardless of the cache, stores it, then passes the stored list to the
     * listener. On failure the listener is never called.
     */
    public void loadAllGifts(AllGiftsListener listener) {
        GiftsRequest giftListRequest = new GiftsRequest(new ResultListener<GiftsWrapper>() {
            @Override
            public void result(GiftsWrapper result) {
                handleGifts(result);
            }

            private void handleGifts(GiftsWrapper result) {
                gifts = result.getList();
                if (listener != null) {
                    listener.onGetGiftAllList(gifts);
                }
            }

            @Override
            public void fail(ResultCode errorCode) {

            }
        });
        Task.create(this).with(giftListRequest).execute();
    }

    /**
     * Answers synchronously when the id is cached; otherwise it reloads the catalogue and answers
     * after the reload. The listener must not be null, and it receives null if the id is still
     * absent after the reload.
     */
    public void getGift(String id, GiftFoundListener listener) {
        Gift gift = findGift(id);
        if (gift != null) {
            listener.onGetGift(gift);
        } else {
            loadAllGifts((gifts) -> resolveGift(id, listener, gifts));
        }
    }

    /**
     * The gifts argument is ignored; the lookup goes through findGift, which reads the field that
     * loadAllGifts has just replaced.
     */
    private void resolveGift(String id, GiftFoundListener listener, List gifts) {
        Gift gift = findGift(id);
        listener.onGetGift(gift);
    }

    /**
     * Linear scan that returns the first gift whose id equals id. It returns null when the cache
     * is null or empty, when id is null, or when nothing matches, and it never triggers a load.
     */
    public Gift findGift(String id) {
        if (gifts == null || gifts.isEmpty()) {
            return null;
        }

        for (Gift gift : gifts) {
            if (gift.getId() != null && gift.getId().equals(id)) {
                return gift;
            }
        }
        return null;
    }

    /**
     * Returns cached gifts matching ids, in the order of ids, keeping only gifts inside their time
     * window. Null ids are skipped, and duplicate ids, or several cached gifts sharing one id,
     * each add an entry. With no catalogue loaded the result is empty.
     */
    public List<Gift> findGifts(List<String> ids) {
        List<Gift> result = new ArrayList<>();

        for (String id : ids) {
            if (id == null) {
                continue;
            }
            if (gifts == null) {
                return result;
            }
            for (Gift gift : gifts) {
                if (gift != null && id.equals(gift.getId())) {
                    // skip gifts outside their availability window (seconds)
                    long current = System.currentTimeMillis() / 1000;
                    // A startedAt of 0 means no window. Otherwise the gift is kept only when
                    // startedAt <= now <= endedAt: with startedAt 1000 and endedAt 2000, a now of
                    // 2500 skips it and a now of 1500 keeps it.
                    if (gift.getStartedAt() != 0 && (current < gift.getStartedAt() || current > gift.getEndedAt())) {
                        continue;
                    }
                    result.add(gift);
                }
            }
        }

        return result;
    }

    /**
     * Answers synchronously from pageCache when the type is cached. Otherwise the listener is
     * parked in pageCallbacks and called from the response handler. If the request fails, the
     * listener is not called and stays parked until a later successful response for that type.
     */
    public void getGiftPage(int type, GiftPageListener listener) {
        GiftListPage giftListPage = pageCache.get(type);
        if (giftListPage != null) {
            listener.onGetSendGiftPageList(giftListPage);
        } else {
            pageCallbacks.put(type, listener);
            requestPage(type);
        }
    }

    /**
     * Re-requests only page types that already have a cached page; types never asked for through
     * getGiftPage are not preloaded.
     */
    private void requestAllPages() {

        for (int type : giftTypes) {
            if (pageCache.indexOfKey(type) != -1) {
                GiftSendListRequest request = new GiftSendListRequest(new ResultListener<GiftListPage>() {
                    private void handlePage(GiftListPage page) {
                        // Overwrites the cached page, then calls and removes any listener parked
                        // by getGiftPage, so each parked listener fires once.
                        pageCache.put(type, page);
                        if (pageCallbacks.containsKey(type)) {
                            pageCallbacks.get(type).onGetSendGiftPageList(page);
                            pageCallbacks.remove(type);
                        }
                    }

                    @Override
                    public void result(GiftListPage r) {
                        GiftListPage page = r;
                        handlePage(page);
                    }

                    @Override
                    public void fail(ResultCode resultCode) {

                    }
                }, type);
                Task.create(this).with(request).execute();
            }


        }
    }

    /**
     * Single-type request whose success handling matches requestAllPages: cache the page, then
     * call and remove the waiting listener.
     */
    private void requestPage(int type) {
        GiftSendListRequest request = new GiftSendListRequest(new ResultListener<GiftListPage>() {
            private void handlePage(GiftListPage result) {
                pageCache.put(type, result);
                if (pageCallbacks.containsKey(type)) {
                    pageCallbacks.get(type).onGetSendGiftPageList(result);
                    pageCallbacks.remove(type);
                }
            }

            @Override
            public void result(GiftListPage r) {
                handlePage(r);
            }

            @Override
            public void fail(ResultCode resultCode) {

            }
        }, type);
        Task.create(this).with(request).execute();
    }


}
