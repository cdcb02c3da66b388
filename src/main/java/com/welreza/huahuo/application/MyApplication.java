/*
 * Starts the app in two stages and acts as a static hub for the context, the EventBus, the
 * main-thread Handler and the image loaders. onCreate sets the push config and initialises Rong IM
 * in both the main process and the io.rong.push process. In the main process it then runs initCore
 * synchronously and posts initAsync to the main looper, which sets up the image loaders and
 * third-party SDKs and sets imageLoaderReady and then initialized. A lifecycle callback counts
 * started activities to track foreground state, pausing media and posting a BackgroundEvent once
 * the count falls to zero or below.
 */
package com.welreza.huahuo.application;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.net.http.HttpResponseCache;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.support.multidex.MultiDexApplication;

import com.bun.miitmdid.core.JLibrary;
import com.welreza.huahuo.R;
import com.welreza.huahuo.common.ConnectChangeReceiver;
import com.welreza.huahuo.common.ApiConfig;
import com.welreza.huahuo.common.ThirdPartyKeys;
import com.welreza.huahuo.common.ThirdPartyKeys.StoragePaths;
import com.welreza.huahuo.log.Logger;
import com.welreza.huahuo.function.chatroom.payload.BackgroundEvent;
import com.welreza.huahuo.function.message.RongMessageHelper;
import com.welreza.huahuo.function.thirdparty.ThirdPartyManager;
import com.welreza.huahuo.function.thirdparty.qq.QqAccessProvider;
import com.welreza.huahuo.function.thirdparty.wechat.WeChatProvider;
import com.welreza.huahuo.manager.PreferenceHelper;
import com.welreza.huahuo.network.SignInterceptor;
import com.welreza.huahuo.startup.StartupManager;
import com.welreza.huahuo.utils.AppUtils;
import com.welreza.huahuo.utils.ChannelUtils;
import com.welreza.huahuo.utils.DensityUtils;
import com.welreza.huahuo.utils.LocationHelper;
import com.welreza.huahuo.utils.RenderScriptHolder;
import com.welreza.huahuo.utils.ToastUtils;
import com.welreza.huahuo.utils.crypto.AesTool;
import com.welreza.huahuo.utils.encrypt.RsaTool;
import com.welreza.huahuo.utils.imageLoader.AsyncImageLoader;
import com.loader.image.core.ImageLoader;
import com.loader.image.core.LoaderConfig;
import com.loader.image.decode.DecoderType;
import com.jni.KeyStoreJni;
import com.mob.MobSDK;
import com.opensource.svgaplayer.SVGAParser;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.commonsdk.UMConfigure;
import com.renrerel.devkit.httplibrary.ConnectSingleton;
import com.renrerel.devkit.httplibrary.encrypt.EncryptionFactory;
import com.renrerel.devkit.httplibrary.util.Utils;
import com.renrerel.devkit.media.core.MediaController;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongIM;
import io.rong.push.RongPushClient;
import io.rong.push.pushconfig.PushConfig;

import java.io.File;
import java.io.IOException;

public class MyApplication extends MultiDexApplication {
    public static final String TAG = "MyApplication";

    /**
     * Created and registered in initWechat during initThirdParty, so it is null until initAsync
     * has run.
     */
    public static IWXAPI wxApi;// 微信

    /**
     * Assigned in the constructor, so getInstance and getAppContext return this object even before
     * onCreate runs.
     */
    private static MyApplication instance;// 单例自己

    /**
     * Assigned only in initCore, so it stays null in any process other than the main one.
     */
    private PreferenceHelper appManager;// app数据缓存，类似sp

    /**
     * Incremented in onActivityStarted and decremented in onActivityStopped; the app counts as
     * backgrounded once this reaches zero or below.
     */
    private int startedActivityCount;// 启动的activity
    /**
     * Starts false, so the app reads as foreground until every started activity has stopped once.
     */
    private boolean inBackground;
    /**
     * Built near the end of initThirdParty; getImageLoader returns null before that point.
     */
    private static ImageLoader imageLoader;// 图片加载
    /**
     * Set true as the final step of initThirdParty, after every SDK set up there.
     */
    private boolean initialized = false;
    /**
     * Set true in initAsync right after AsyncImageLoader.init, before the rest of the third-party
     * setup runs.
     */
    private boolean imageLoaderReady = false;

    // EventBus
    private static EventBus eventBus = EventBus.getDefault();

    /**
     * Bound to the main looper when the class loads, so runOnMainThread can be called from any
     * thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public MyApplication() {
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Android can run this Application in more than one process, and the process name decides
        // which initialisation each process gets.
        final String processName = AppUtils.getProcessName(this);// 当前进程名
        if (getPackageName().equals(processName)
                || "io.rong.push".equals(processName)) {
            // Vendor push channels are handed to RongPushClient before RongIM.init runs, in both
            // the main process and the io.rong.push process.
            PushConfig pushConfig = new PushConfig.Builder()
                    .enableHWPush(true)
                    .enableMiPush("YOUR_MI_APP_ID", "YOUR_MI_APP_KEY")
                    .enableOppoPush("YOUR_OPPO_APP_KEY", "YOUR_OPPO_APP_SECRET")
                    .enableMeiZuPush("YOUR_MEIZU_APP_ID", "YOUR_MEIZU_APP_KEY")
                    .enableVivoPush(true)
                    .build();
            RongPushClient.setPushConfig(pushConfig);

            // The app key is fetched by name from KeyStoreJni.
            RongIM.init(this, KeyStoreJni.getInstance().getAuthKey("RONG_CLOUD_APP_KEY"));
        }

        if (getPackageName().equals(processName)) {// 主进程
            // Runs synchronously inside onCreate, so preferences, storage paths, networking and
            // lifecycle tracking exist before any activity is created.
            initCore();
            // The rest runs after onCreate returns, while the launch page waits for isInitialized.
            runOnMainThread(() -> initAsync(this, () -> Logger.info(TAG, "initialized")));
        }
    }

    // 初始化核心类
     private void initCore() {
         // getAppManager and getPreferences both return this same instance.
         appManager = PreferenceHelper.getInstance(this);

         // Set here, before initAsync passes StoragePaths.imageCachePath to AsyncImageLoader.
         StoragePaths.setRootPath(getExternalFilesDir("").getAbsolutePath());// 存储路径

         DensityUtils.init(getApplicationContext());// 设备像素密度初始化

         ToastUtils.init(getApplicationContext());

         // 网络框架初始化
         ConnectSingleton.init(this, ApiConfig.apiBaseUrl, 60, new SignInterceptor());

         // 添加常用的加密插件
         EncryptionFactory.GetInstance().add("AES256", new AesTool());
         EncryptionFactory.GetInstance().add("RSA", new RsaTool());

         // The signing secret for the http library's Utils is fetched by name from KeyStoreJni.
         Utils.setSECRET(KeyStoreJni.getInstance().getAuthKey("MD5_SECRET"));

         JLibrary.InitEntry(this);

         // activity在前台还是后台
         registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
             public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
             }

             public void onActivityDestroyed(Activity activity) {
             }

             public void onActivityCreated(Activity activity, Bundle bundle) {
             }

             // Any start clears the background flag, including the start of the next activity
             // during a transition.
             public void onActivityStarted(Activity activity) {
                 startedActivityCount++;
                 inBackground = false;
             }

             public void onActivityResumed(Activity activity) {
             }

             public void onActivityPaused(Activity activity) {
             }

             // Android starts the incoming activity before it stops the outgoing one, so during
             // normal navigation the count only reaches zero when none of the app's activities is
             // visible.
             public void onActivityStopped(Activity activity) {
                 --startedActivityCount;
                 if (startedActivityCount <= 0) {
                     // On going to background, current media playback is paused first, subscribers
                     // are then notified through EventBus, and the flag is set last.
                     MediaController.PAUSE_CURRENT();

                     postEvent(new BackgroundEvent());

                     inBackground = true;
                 }
             }
         });
     }

    // 调试
     @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
     private void setupStrictMode() {
         StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
         StrictMode.setVmPolicy(builder.build());
         builder.detectFileUriExposure();
     }

     // 三方等初始化
     public static void initAsync(MyApplication app, InitCallback callback) {
         // Runs on the main thread after onCreate returns, because onCreate posts it through
         // runOnMainThread; callback.onFinished fires only after initThirdParty has returned, when
         // initialized is already true.
         MobSDK.init(app);

         // getMemoryClass gives the per-app heap limit in MB, and one eighth of it in bytes
         // becomes the memory cache: a class of 256 gives 1024*1024*256/8 = 33554432 bytes. The
         // int product stays in range for classes below 2048.
         int memClass = ((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
         final int cacheSize = 1024 * 1024 * memClass / 8;
         AsyncImageLoader.getInstance().init(app,
                 R.drawable.bg_square_empty, R.drawable.bg_square_empty, R.drawable.ic_pic_load_fail,
                 cacheSize, StoragePaths.imageCachePath);
         app.imageLoaderReady = true;

         app.initThirdParty();

         callback.onFinished();
     }

     /**
      * getAppManager and getPreferences are two names for the same PreferenceHelper, and both
      * return null outside the main process.
      */
     public PreferenceHelper getAppManager() {
         return appManager;
     }

     public PreferenceHelper getPreferences() {
         return appManager;
     }

     // 第三方插件初始化
     private void initThirdParty() {
         // ThirdPartyManager is initialised before the WeChat and QQ providers register with its
         // singleton, and initWechat creates wxApi before the WeChat provider is added.
         ThirdPartyManager.init(this);
         initWechat();
         ThirdPartyManager.getInstance().register(new WeChatProvider());
         ThirdPartyManager.getInstance().register(new QqAccessProvider());

         LocationHelper.getInstance(this).start();

         SVGAParser.Companion.shareParser().init(this);

         // The HTTP response cache lives in cacheDir/http and is capped at 134217728 bytes.
         File httpCacheDir = new File(getAppContext().getApplicationContext().getCacheDir(), "http");
         long httpCacheSize = 128 * 1024 * 1024; // 128 MiB
         try {
             // If install throws, the stack trace is printed and setup carries on without an HTTP
             // cache.
             HttpResponseCache.install(httpCacheDir, httpCacheSize);
         } catch (IOException e) {
             e.printStackTrace();
         }//HTTP response cache

         ConnectChangeReceiver.refreshNetworkType(getApplicationContext());

         StartupManager.getInstance().init(getApplicationContext());

         // 1 << 19 = 524288 bytes of memory and 1 << 20 = 1048576 bytes of disk; this config is
         // used only to build imageLoader further down.
         LoaderConfig configuration = new LoaderConfig.Builder()
                 .memoryCacheSize(1 << 19)// 使用512KB内存
                 .diskCacheSize(1 << 20)// 使用1Mb存储
                 .threadPoolSize(10)// 10线程
                 .retryInterval(60)// 加载失败自动再次加载
                 .decoderType(DecoderType.COMPAT)// 图片解码方式
                 .build();

         setupStrictMode();

         RenderScriptHolder.init(this);

         System.currentTimeMillis();
         // This is the static instance that getImageLoader returns.
         imageLoader = new ImageLoader(configuration);

         RongMessageHelper.init(this);

         // 初始化友盟SDK
         UMConfigure.init(this, KeyStoreJni.getInstance().getAuthKey("UMENG_APPKEY"),
                 ChannelUtils.getChannel(),
                 UMConfigure.DEVICE_TYPE_PHONE, null);

         // Because this is the last step, isInitialized turns true only after everything above has
         // run.
         initialized = true;
     }

     // 微信
     public void initWechat() {
         // The WeChat API handle is created without an app id, and the id from ThirdPartyKeys is
         // registered on the next line.
         wxApi = WXAPIFactory.createWXAPI(this, null, true);
         wxApi.registerApp(ThirdPartyKeys.wxAppId);
     }

     /**
      * Passed to initAsync, which calls onFinished once all third-party setup is done.
      */
     public static  interface InitCallback {
         void onFinished();
     }

     public boolean isInitialized() {
         return initialized;
     }

     public boolean isImageLoaderReady() {
         return imageLoaderReady;
     }

     /**
      * Always posts, even from the main thread, so the runnable runs later and never inline.
      */
     public static void runOnMainThread(Runnable r) {
         mainHandler.post(r);
     }

    @Override
    public void onTerminate() {
        Logger.info(TAG, "onTerminate");
        super.onTerminate();
    }

    @Override
    public void onLowMemory() {
        Logger.warn(TAG, "onLowMemory");
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        Logger.info(TAG, "onTrimMemory");

        // The image loader is only set up in the main process, so only that process stops it, at
        // every trim level.
        String processName = AppUtils.getProcessName(this);
        if (getPackageName().equals(processName)) {
            AsyncImageLoader imageLoader = AsyncImageLoader.getInstance();
            imageLoader.stop();
        }

        super.onTrimMemory(level);
    }

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * Returns the Application itself, as assigned in the constructor.
     */
    public static Context getAppContext() {
        return MyApplication.instance;
    }

    public static EventBus getEventBus() {
        return eventBus;
    }

    // EventBus
    public static void postEvent(Object event) {
        // Every helper below uses the single default EventBus held in eventBus.
        eventBus.post(event);
    }

    public static void postStickyEvent(Object event) {
        eventBus.postSticky(event);
    }

    public static void registerEvent(Object subscriber) {
        // The isRegistered check means a second call for the same subscriber does nothing.
        if (!eventBus.isRegistered(subscriber)) {
            eventBus.register(subscriber);
        }
    }

    public static void registerStickyEvent(Object subscriber) {
        // Uses the same guard as registerEvent, but registers through registerSticky so that
        // events sent with postStickyEvent also reach the subscriber.
        if (!eventBus.isRegistered(subscriber)) {
            eventBus.registerSticky(subscriber);
        }
    }

    /**
     * Set true when the last started activity stops, and false again at the next
     * onActivityStarted.
     */
    public boolean isInBackground() {
        return inBackground;
    }

    public static void unregisterEvent(Object subscriber) {
        eventBus.unregister(subscriber);
    }

    public static ImageLoader getImageLoader() {
        return imageLoader;
    }
}
