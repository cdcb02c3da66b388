/*
 * Plays timed effects in registered containers, with at most one controller playing per tag.
 * Callers register a ViewGroup under a tag. A start variant then packs its arguments into a string
 * map and names a controller, which is looked up in a static registry and built reflectively. If
 * nothing plays under the tag, the new controller starts at once. Otherwise it is linked into the
 * waiting chain behind the playing one. A finishing controller calls updatePlayingMap, which drops
 * expired waiters and starts the next; clean and onDestroy tear this state down.
 */
package com.welreza.huahuo.function.chatroom.timeline;

import android.content.Context;
import android.os.SystemClock;
import android.view.ViewGroup;

import com.welreza.huahuo.log.Logger;
import com.welreza.huahuo.function.chatroom.timeline.controllers.AngelEffectController;
import com.welreza.huahuo.function.chatroom.timeline.controllers.BurstLight01Controller;
import com.welreza.huahuo.function.chatroom.timeline.controllers.EmojiController;
import com.welreza.huahuo.function.chatroom.timeline.controllers.EnterRoomEffectController;
import com.welreza.huahuo.function.chatroom.timeline.controllers.GeneralSVGAController;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TimeLineManager {

    public static final String TAG = "TimeLineManager";

    private Context mContext;
    private Map<String,ViewGroup> mContainerMap;
    // value可能为空
    private Map<String,TimeLineController> mCurrentPlayingMap;
    /**
     * Maps the controller names given to start onto classes; a name missing here makes start
     * return without doing anything.
     */
    private static Map<String, Class<? extends TimeLineController>> s_controllerMap = new HashMap<>();

    static {
        s_controllerMap.put("BurstLight01", BurstLight01Controller.class);
        s_controllerMap.put("SVGA", GeneralSVGAController.class);
        s_controllerMap.put("EMOJI", EmojiController.class);
        s_controllerMap.put("AngelEffectController", AngelEffectController.class);
        s_controllerMap.put(EnterRoomEffectController.TAG, EnterRoomEffectController.class);
    }

    public TimeLineManager(Context context){
        mContext = context;
        mContainerMap = new HashMap<>();
        mCurrentPlayingMap = new HashMap<>();
    }

    /**
     * 对view进行注册
     * @param tag tag标签
     * @param group 设置的容器
     */
    public void registerContainer(String tag,ViewGroup group) {
        // A duplicate tag keeps the first container and only logs an error.
        if (mContainerMap.containsKey(tag)) {
            Logger.error(TAG,"tag = " + tag + "already exist");
        } else {
            mContainerMap.put(tag,group);
        }
    }


    /**
     * @param tag tag标签
     * @param controller 需要加载的动画控制器controllers
     */
    public void start(String tag,String controller) {
        start(tag,controller,null);
    }

    /**
     * seconds becomes a lifetime counted from now, and priority decides where the controller waits
     * in the chain.
     */
    public void startSVGA(String tag,String svga,int priority,long seconds) {
        Map<String,String> map = new HashMap<>();
        map.put("svga",svga);
        start(tag,"SVGA",map,priority,seconds);
    }

    public void startEmoji(String tag,String svga,String resultPic,int priority,long seconds,int additionalSec) {
        Map<String,String> map = new HashMap<>();
        map.put("svga",svga);
        map.put("resultPic",resultPic);
        // Stored as text because controllers receive all parameters as a string map.
        map.put("additionalSec",String.valueOf(additionalSec));
        start(tag,"EMOJI",map,priority,seconds);
    }

    public void startAngel(String tag ,String svga,String leftAvatar,String rightAvatar,String leftName,
                    String rightName ,int priority,long seconds ) {
        Map<String,String> map = new HashMap<>();
        map.put("svga",svga);
        map.put("leftAvatar",leftAvatar);
        map.put("rightAvatar",rightAvatar);
        map.put("leftName",leftName);
        map.put("rightName",rightName);
        start(tag,"AngelEffectController",map,priority,seconds);
    }
    /**
     * 进房欢迎效果
     * @param tag              tag标签
     * @param enterEffectSvga  svga效果
     * @param avatar           svga个人头像
     * @param name             svga个人昵称
     */
    public void startEnterRoom (String tag , String enterEffectSvga , String avatar , String name) {
        Map<String,String> map = new HashMap<>();
        map.put("enterEffectSvga", enterEffectSvga);
        map.put("avatar",avatar);
        map.put("name", name);
        start(tag,EnterRoomEffectController.TAG,map);
    }


    /**
     * 爆闪动画
     * @param tag   tag标签
     * @param svga  svga背景框
     * @param avatarSrc  头像地址
     * @param controllerTag   controller的tag标签
     */
    public void startBurstLight(String tag,String svga,String controllerTag,String avatarSrc) {
        Map<String,String> map = new HashMap<>();
        map.put("avatarSrc",avatarSrc);
        map.put("svga",svga);
        // Runs with priority 0 and no expiry, since it goes through the three-argument start.
        start(tag,controllerTag,map);
    }


    /**
     * @param tag tag标签
     * @param controller 需要加载的动画控制器controllers
     * @param params 对于controllers参数的一些必要配置
     */
    public void start(String tag,String controller,Map<String,String> params) {
        // Priority 0 and dead 0 give the lowest ordinary weight and a deadline that never passes.
        start(tag,controller,params,0,0);
    }

    /**
     * @param tag 标识标签
     * @param controller  控制器tag
     * @param params      controller所需参数
     * @param priority    控制器的优先级
     * @param dead        控制器存活时间
     */
    public void start(String tag,String controller, Map<String,String> params, int priority, long dead) {
        ViewGroup viewGroup = mContainerMap.get(tag);
        Class<? extends TimeLineController> controllerClass = s_controllerMap.get(controller);
        // An unregistered tag or an unknown controller name silently drops the request.
        if (viewGroup == null || controllerClass == null) return;

        TimeLineController target = null;
        try {
            // If the class lacks a public constructor with exactly these types, the exception is
            // logged and the request is dropped.
            Constructor constructor = controllerClass.getConstructor(Context.class,String.class, ViewGroup.class,
                    TimeLineManager.class, Map.class,int.class,long.class);
            /*设置存活时间*/
            long deadInFuture;
            // Turns a lifetime in seconds into an absolute elapsedRealtime deadline; dead 5 at
            // clock 100000 gives 105000. Zero or a negative value means never expire.
            if (dead > 0){
                deadInFuture = SystemClock.elapsedRealtime() + 1000 * dead;
            }else {
                deadInFuture = Long.MAX_VALUE;
            }
            target = (TimeLineController)constructor.newInstance(mContext, tag, viewGroup, this, params,priority,deadInFuture);
        } catch (Exception e) {
            Logger.error(TAG,e.getMessage());
        }
        if (target == null)  return;

        // A controller already stored under this tag is playing, so the new one waits in its chain
        // instead of starting.
        TimeLineController temp = mCurrentPlayingMap.get(tag);
        if (temp != null) {
            // Walks from the playing head and inserts before the first waiter with strictly lower
            // weight, so equal weights keep arrival order and the head is never displaced.
            // Example: chain head, 5, 2. A new 3 goes between 5 and 2, and a new 5 goes after the
            // existing 5.
            while (true) {
                /** 遍历链表节点*/
                if (temp.getNext() == null )break;
                TimeLineController curItem = temp.getNext();
                if (target.getWeight() > curItem.getWeight()){
                    /** 插入操作*/
                    temp.setNext(target);
                    target.setNext(curItem);
                    return;
                } else {
                    temp = curItem;
                }

            }
            // No waiter had lower weight, so the new controller is appended at the tail.
            temp.setNext(target);

        } else {
            mCurrentPlayingMap.put(tag,target);
            if (!target.isDestroy()) {
                // start only asks the players to load; playback begins once all of them report
                // loaded.
                target.start();
            }
        }
    }
    /** 查询下一个资源*/
    void updatePlayingMap(String tag,TimeLineController controller) {
        // Read once so every waiter is judged against the same instant.
        long curTime = SystemClock.elapsedRealtime();
        if (mCurrentPlayingMap != null) {
            // The finished head is removed first, so if no successor qualifies the tag becomes
            // idle and the next start call plays immediately.
            mCurrentPlayingMap.remove(tag);
            TimeLineController next = controller.getNext();
            if (next != null) {

                // Destroys successive waiters whose deadline has passed and stops at the first
                // valid one. Example: at time 10000, with deadlines 9000 then 12000, the first is
                // destroyed and the second starts.
                while (true) {
                    /**  判断是否超过了存活时间*/
                    if (curTime > next.getDeadInFuture()) {
                        next.onDestroy();
                        next = next.getNext();
                        if (next == null) break;

                    } else break;
                }

                if (next != null && !next.isDestroy()) {
                    mCurrentPlayingMap.put(tag, next);
                    next.start();
                }
            }
        }
    }

    /**
     * Destroys the playing controller and every waiter chained behind it, leaving the tag idle
     * while its container stays registered; getNext still works after onDestroy because next is
     * not cleared.
     */
    public void clean(String tag) {
        TimeLineController controller = mCurrentPlayingMap.get(tag);
        if (controller != null) {
            mCurrentPlayingMap.remove(tag);
            controller.onDestroy();
            TimeLineController temp = controller.getNext();
            while (temp != null) {
                temp.onDestroy();
                temp = temp.getNext();
            }
        }
    }

    /**
     * Unlike clean, this destroys only the heads held in the playing map, skipping any already
     * destroyed, and does not walk their chains.
     */
    public void onDestroy() {
        mContainerMap.clear();
        List<TimeLineController> list = new ArrayList<>();
        for (Map.Entry<String,TimeLineController> entry : mCurrentPlayingMap.entrySet()) {
            if (entry.getValue() != null) {
                list.add(entry.getValue());
            }
        }

        for(int i = 0;i < list.size(); i++) {
            if (!list.get(i).isDestroy()) {
                list.get(i).onDestroy();
            }
        }
        mCurrentPlayingMap.clear();
        mContext = null;
    }


}
