/*
 * Drives one timed effect made of several players that share a container. Each added player is
 * asked to load and reports back through loaded. When the last one reports, a countdown timer as
 * long as the latest player end time starts. Every 20 ms it attaches, updates or removes player
 * views by elapsed time. On finish, the controller hands its tag back to the manager so the next
 * queued controller can start, then destroys itself. Controllers waiting for the same tag are
 * chained through next by the manager.
 */
package com.welreza.huahuo.function.chatroom.timeline;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TimeLineController implements OnPlayerGetParams,OnPlayerInitListener {

    public static final String TAG = "TimeLineController";

    private Context mContext;
    private ViewGroup mContainer;
    private List<TimeLinePlayer> mPlayers = new ArrayList<>();
    private Map<String,String> mParams;
    private TimeLineCountDownTimer mTimer;
    /**
     * Incremented by each loaded callback; the timer starts only when this equals the player
     * count.
     */
    private int mLoadedCount;
    private TimeLineController mNext;
    private int weight;
    private TimeLineManager mManager;
    private boolean isDestroy;
    /** 标记view挂载的tag*/
    private String mViewTag;
    /** 设置消失时刻*/
    private long deadInFuture;

    public long getDeadInFuture() {
        return deadInFuture;
    }

    public void setDeadInFuture(long deadInFuture) {
        this.deadInFuture = deadInFuture;
    }

    /**
     * The manager builds subclasses reflectively with exactly this parameter list, so each
     * subclass needs a public constructor with the same types.
     */
    public TimeLineController(Context context, String viewTag, ViewGroup viewGroup, TimeLineManager manager,
                              Map<String, String> params, int weight, long deadInFuture) {
        mContainer = viewGroup;
        mContext = context;
        mManager = manager;
        mViewTag = viewTag;
        mParams = params;
        this.weight = weight;
        this.deadInFuture = deadInFuture;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public TimeLineController getNext() {
        return mNext;
    }

    public void setNext(TimeLineController next) {
        mNext = next;
    }

    /**
     * Registers this controller as both load listener and parameter source; players must be added
     * before start, or their loaded calls are not matched against the full count.
     */
    public void addPlayer(TimeLinePlayer player) {
        player.setListener(this);
        player.setParams(this);
        mPlayers.add(player);
    }

    public void start() {
        for(int i = 0;i< mPlayers.size(); i++) {
            mPlayers.get(i).startQuest();
        }
    }

    /**
     * Detaches any still-attached views, releases the players, cancels the timer and drops
     * references; mPlayers becomes null, so no method touching players may run on this instance
     * afterwards.
     */
    public void onDestroy() {
        isDestroy = true;
        for(int i = 0;i< mPlayers.size(); i++) {
            TimeLinePlayer player = mPlayers.get(i);
            // A view may never have been attached, or may already have been removed when its
            // player finished, so only views still in the container are removed.
            if (mContainer.indexOfChild(player.getView()) != -1) {
                mContainer.removeView(player.getView());
            }
            player.onDestroy();
        }
        mContext = null;
        mContainer = null;
        mManager = null;
        mPlayers.clear();
        if (mTimer != null) mTimer.cancel();
        mTimer = null;
        mPlayers = null;

    }

    public boolean isDestroy() {
        return isDestroy;
    }

    /**
     * Runs on each tick. A view is added once elapsed time passes startTime, updated while elapsed
     * is at most endTime, and removed, with the player marked finished, once elapsed exceeds
     * endTime. Example: start 500 and end 2000; at 520 the view is added and updated, at 2010 it
     * is removed.
     */
    private void setPlayers(long elapsedTime) {

        for(int i = 0;i< mPlayers.size(); i++) {

            TimeLinePlayer player = mPlayers.get(i);
            if (player.isFinished()) continue;

            if (!player.isPlaying() && player.startTime() < elapsedTime) {
                mContainer.addView(player.getView(),player.getLayoutParams(player.getView()));
                player.setPlaying(true);
            }
            if (player.isPlaying()) {
                if (elapsedTime > player.endTime()) {
                    mContainer.removeView(player.getView());
                    player.setFinished(true);
                } else {
                    player.update(elapsedTime);
                }
            }
        }
    }


    @Override
    public void loaded(TimeLinePlayer player) {
        mLoadedCount++;
        // The countdown lasts as long as the largest endTime; for example, players ending at 1500
        // and 3000 give a 3000 ms timer.
        if (mLoadedCount == mPlayers.size()) {
            long maxTime = 0;
            for(int i = 0;i< mPlayers.size(); i++) {
                maxTime = Math.max(maxTime,mPlayers.get(i).endTime());
            }
            mTimer = new TimeLineCountDownTimer(maxTime);
            mTimer.start();
        }
    }

    @Override
    public Map<String, String> getParams() {
        return mParams;
    }


     private class TimeLineCountDownTimer extends CountDownTimer {

        public static final String TAG = "TimeLineCountDownTimer";
        private long mEndTime;

        public TimeLineCountDownTimer(long endTime) {
            super(endTime, 20);
            mEndTime = endTime;
         }

        @Override
        public void onTick(long l) {
            // Converts time remaining into elapsed time; with mEndTime 3000 and 1200 ms left,
            // players see 1800.
            long elapsedTime = mEndTime  - l;
            setPlayers(elapsedTime);
        }

        @Override
        public void onFinish() {
            // The manager must be told before onDestroy, because onDestroy nulls mManager.
            mManager.updatePlayingMap(mViewTag, TimeLineController.this);
            TimeLineController.this.onDestroy();

        }
    }


}
