/*
 * Sets up the process-wide application object. onCreate stores the instance, its application
 * context and build configs in static fields, then initializes crash handling, utilities, the
 * cache database, message receiving, files, a thread pool, network helpers, voice playback, the
 * map SDK, Volley, the push service and the default EventBus. Static getters reach these objects
 * through getInstance(), so they return what onCreate built. Two weak listener sets let other code
 * react to context changes and to the app moving between foreground and background, the latter
 * tracked by counting started activities.
 */
package com.taltevo.android.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.multidex.MultiDexApplication;

import com.baidu.mapapi.SDKInitializer;
import com.taltevo.android.BuildConfig;
import com.taltevo.android.annotation.Modules;
import com.taltevo.android.build.BuildConfigs;
import com.taltevo.android.cache.CacheUtil;
import com.taltevo.android.cache.provider.CacheDBHelper;
import com.taltevo.android.core.threadpool.ThreadPool;
import com.taltevo.android.developer.Controller;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.events.ApplicationEventBusIndex;
import com.taltevo.android.manager.FileManager;
import com.taltevo.android.message.ClientController;
import com.taltevo.android.message.MessageReceiver;
import com.taltevo.android.message.UserMessageApp;
import com.taltevo.android.pushserver.PushServer;
import com.taltevo.android.support.audio.PlayVoice;
import com.taltevo.android.tools.CrashHandler;
import com.taltevo.android.tools.NetHelper;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.volley.VolleyTrigger;
import com.taltevo.android.volley.vendor.tools.NetStateHelper;

import java.io.File;
import java.util.WeakHashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * <p>Application</p>
 */
@com.taltevo.android.annotation.Module("application")
@Modules({"application", "live", "video_conference"})
public class TaltevoApp extends MultiDexApplication {
    public static final String TAG = TaltevoApp.class.getSimpleName();

    // Filled in onCreate; getContext and getBuildConfigs return null until then.
    private static Context sContext;
    private static TaltevoApp mTaltevoApp;
    private static BuildConfigs mBuildConfigs;

    private ClientController clientController;
    private MessageReceiver messageReceiver;
    private UserMessageApp userMessageApp;
    // Used as a weak set: keys are held weakly, so a listener no longer referenced elsewhere drops
    // out without being removed; the Void values are always null.
    private WeakHashMap<OnContextChangedListener, Void> mContextChangedListener = new WeakHashMap<OnContextChangedListener, Void>();
    private ThreadPool mThreadPool;
    private NetHelper mNetHelper;

    private PlayVoice mPlayVoice;

    public TaltevoApp() {
        super();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // These assignments come first because initializeVolley and the static getters read
        // sContext, mTaltevoApp and mBuildConfigs; run later, getContext() would still return null
        // in those steps.
        mTaltevoApp = TaltevoApp.this;
        sContext = this.getApplicationContext();
        mBuildConfigs = BuildConfigs.getInstance(this);

        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(this);

        StaticUtils.init(this);

        CacheDBHelper.getInstance(this);

        userMessageApp = new UserMessageApp(this);

        messageReceiver = new MessageReceiver(this);
        // Registers userMessageApp under id 1L, the same id getMessageManual passes to
        // queryMessage.
        messageReceiver.addMessageListener(1L, userMessageApp);

        FileManager.createRootFile(this);

        mThreadPool = new ThreadPool();
        mNetHelper = new NetHelper(this);
        mNetHelper.resume();

        // Built after FileManager.createRootFile, since its path comes from FileManager.getPath.
        mPlayVoice = new PlayVoice(this, new File(FileManager.getPath(FileManager.PATH_VOICE_FILE)).getAbsolutePath());

        SDKInitializer.initialize(getApplicationContext());
        // Runs after StaticUtils.init, whose server base, user agent and IMEI it reads.
        initializeVolley();

        startService(new Intent(TaltevoApp.this, PushServer.class));

        // installDefaultEventBus makes EventBus.getDefault() return this bus with the generated
        // subscriber index; in debug builds subscriber exceptions are rethrown instead of only
        // logged.
        EventBus.builder()
                .addIndex(new ApplicationEventBusIndex())
                .throwSubscriberException(BuildConfig.DEBUG)
                .installDefaultEventBus();
        // Starts the activity counting that drives the OnAppListener callbacks.
        registerActivityLifecycleCallbacks();
    }

    // Public and static, so it can be called outside onCreate; it requires getContext() and
    // getBuildConfigs() to be set, which onCreate does first.
    public static void initializeVolley() {
        NetStateHelper netStateHelper;

        netStateHelper = new NetStateHelper(getContext());
        netStateHelper.resume();

        VolleyTrigger.initialize(getContext(), StaticUtils.getServerBase(), getBuildConfigs().prefix, CacheUtil.generateCacheDir(getContext()), netStateHelper);
        VolleyTrigger.setUserAgent(StaticUtils.getUserAgent());
        VolleyTrigger.setDeviceId(StaticUtils.getIMEI());
        VolleyTrigger.setLogWriteOutPath(Controller.OUT_PATH_BASE_LOG);
        // Network logging is on only when ELog allows logging at all and network logging in
        // particular; otherwise it is forced off.
        if (ELog.isLoggable()) {
            VolleyTrigger.setDebuggable(ELog.isNetworkLoggable());
        } else {
            VolleyTrigger.setDebuggable(false);
        }
    }

    public static MessageReceiver getMessageReceiver() {
        return getInstance().messageReceiver;
    }

    // Created lazily on first call rather than in onCreate; the second null check inside the class
    // lock keeps two racing threads from each building a ClientController.
    public static ClientController getClientController() {
        if (getInstance().clientController == null) {
            synchronized (TaltevoApp.class) {
                if (getInstance().clientController == null) {
                    getInstance().clientController = new ClientController(getContext());
                }
            }
        }
        return getInstance().clientController;
    }


    public static UserMessageApp getUserMessageApp() {
        return getInstance().userMessageApp;
    }

    public static PlayVoice getPlayVoice() {
        return getInstance().mPlayVoice;
    }

    @Override
    public void onTerminate() {
        // Releases the cache database helper singleton obtained in onCreate.
        CacheDBHelper.destroyInstance();
        super.onTerminate();
    }

    public static Context getContext() {
        return sContext;
    }

    // Returns the instance stored by onCreate; only if that has not run does it construct a new
    // TaltevoApp under the class lock.
    public static TaltevoApp getInstance() {
        if (mTaltevoApp == null) {
            synchronized (TaltevoApp.class) {
                if (mTaltevoApp == null) {
                    mTaltevoApp = new TaltevoApp();
                }
            }
        }
        return mTaltevoApp;
    }

    public static BuildConfigs getBuildConfigs() {
        return mBuildConfigs;
    }

    public interface OnContextChangedListener {
        void onContextChanged();
    }

    // The listener is held weakly, so the caller must keep its own reference for it to go on
    // receiving onContextChanged.
    public static void bindContext(OnContextChangedListener l) {
        getInstance().mContextChangedListener.put(l, null);
    }

    // Calls every listener still held in the weak set; with none bound it does nothing.
    public static void onContextChanged() {
        WeakHashMap<OnContextChangedListener, Void> weakHashMap = getInstance().mContextChangedListener;
        if (weakHashMap != null && !weakHashMap.isEmpty()) {
            for (OnContextChangedListener l : weakHashMap.keySet()) {
                l.onContextChanged();
            }
        }
    }

    public static NetHelper getNetHelper() {
        return getInstance().mNetHelper;
    }

    public static ThreadPool getThreadPool() {
        return getInstance().mThreadPool;
    }

    // Triggers a query for the same id userMessageApp was registered under in onCreate.
    public static void getMessageManual() {
        getInstance().messageReceiver.queryMessage(1L);
    }

    public interface OnAppListener {
        void onForegroundToBackground();
        void onBackgroundToForeground();
    }

    private WeakHashMap<OnAppListener, Void> mAppListener = new WeakHashMap<>();
    // Number of started activities; 0 means the app is in the background
    private int activityCount = 0;

    // Null listeners are ignored; like bindContext, the set holds listeners weakly.
    public static void addOnAppListener(OnAppListener listener) {
        if(listener == null) {
            return;
        }

        getInstance().mAppListener.put(listener, null);
    }

    public static void removeOnAppListener(OnAppListener listener) {
        if(listener == null) {
            return;
        }

        getInstance().mAppListener.remove(listener);
    }

    private void registerActivityLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // A count of 0 before this start means no activity was started, so this start
                // brings the app to the foreground; the check must precede the increment.
                if (activityCount == 0) {
                    if(mAppListener != null) {
                        for (OnAppListener listener : mAppListener.keySet()) {
                            listener.onBackgroundToForeground();
                        }
                    }
                }
                
                activityCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Example: A starts (0 to 1, foreground fired), B starts (1 to 2), A stops (2 to
                // 1), B stops (1 to 0, background fired); because the next activity's onStart
                // normally runs before the previous one's onStop, switching activities does not
                // reach 0.
                activityCount--;
                if (activityCount == 0) {
                    if(mAppListener != null) {
                        for (OnAppListener listener : mAppListener.keySet()) {
                            listener.onForegroundToBackground();
                        }
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
