/*
 * Runs a native game engine inside an Android activity and connects it to platform services.
 * Loading the class loads the "moderncommand" native library. onCreate builds the JavaNative
 * bridge, Renderer and TouchSurfaceView, stores a NativeBridge in CompatUtils.sharedInstance, and
 * registers Java methods by name and JNI signature so native code can reach billing, Play Games,
 * save data, sound, analytics and this activity. The pause and resume callbacks forward to the GL
 * view, the sound manager and the shared bridge. Local pushes are alarms whose details are kept in
 * the "mc_preference" preferences under a rising id, and onResume cancels all of them.
 */
package net.dalteto.mc

import android.app.Activity
import android.app.AlarmManager
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.ViewGroup
import androidx.annotation.Keep
import app.analytics.AnalyticsConfig
import billing.BillingClientBuilder
import engine.bridge.CompatUtils
import com.appsflyer.AppsFlyerLib
import com.appsflyer.api.PurchaseClient
import com.appsflyer.api.Store
import com.velteno.moderncommand.android.rowgplay.R
import com.google.android.gms.games.snapshot.SnapshotMetadata
import com.google.android.gms.internal.measurement.k4_2
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.perf.metrics.Trace
import com.google.firebase.perf.session.gauges.GaugeManager
import oblanex.internal.AndroidHelper
import app.executors.ExecutorFactory
import app.games.ClientConnector
import app.games.ClientOptions
import app.games.OpenSnapshotRequest
import app.games.GamesManagerHolder
import app.games.PlayGamesSdkHolder
import app.alarm.GamesCallbacks
import app.alarm.MainActivityTask
import app.alarm.PlatformCompat
import app.alarm.UiVisibilityListener
import app.holder.NativeBridge
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import net.dalteto.utils.BillingStateListener
import net.dalteto.utils.ProductInfo
import net.dalteto.utils.PurchaseListener
import net.dalteto.utils.PurchaseValidationListener
import net.dalteto.utils.SoundEntry
import net.dalteto.utils.TouchSurfaceView
import net.dalteto.utils.bbAppsflyer
import net.dalteto.utils.bbBilling
import net.dalteto.utils.bbFirebase
import net.dalteto.utils.bbGameSpecificData
import net.dalteto.utils.bbSoundManager
import push.LocalPushScheduler
import tasks.ResultCallback
import app.session.TraceSession
import listeners.ConfigCallback
import app.perf.TraceConfig

@Keep
open class MainActivity : Activity() {
    @Keep
    companion object{
        @JvmField
        var assetsPath: String? = null
        @JvmField
        var internalDataPath: String? = null
        @JvmField
        var externalDataPath: String? = null

        /**
         * Returns null if no activity has run onCreate yet.
         */
        @Keep
        @JvmStatic
        fun GetAssetsPath(): String?{
            return assetsPath;
        }
        @Keep
        @JvmStatic
        fun GetInternalDataPath(): String?{
            return internalDataPath;
        }
        @Keep
        @JvmStatic
        fun GetExternalDataPath(): String?{
            return externalDataPath;
        }
        /**
         * A companion init block runs in MainActivity's static initializer, so the library is
         * loaded before any instance exists or any native method is called.
         */
        init {
            System.loadLibrary("moderncommand");
        }
    }

    /**
     * Set in onCreate. onBackPressed treats null as "engine not started" and finishes instead.
     */
    @JvmField
    var nativeBridge: JavaNative? = null
    /**
     * Written once in onCreate. QuitGame dereferences it with !!, so QuitGame must not run before
     * onCreate.
     */
    @JvmField
    var renderer: Renderer? = null
    @JvmField
    var glView: TouchSurfaceView? = null
    /**
     * Read by onPause and onResume to pause and resume music and effects. Both null-check it
     * because they can run around a failed onCreate.
     */
    @JvmField
    var soundManager: bbSoundManager? = null
    @JvmField
    var gameServiceManager: GameServiceManager? = null
    /**
     * Only its non-null state matters: once onCreate has set it, onResume cancels stored pushes.
     */
    @JvmField
    var localPushScheduler: LocalPushScheduler? = null
    @JvmField
    var analytics: bbAppsflyer? = null
    @JvmField
    var billing: bbBilling? = null


    /**
     * time is in seconds and becomes milliseconds by truncation, for example 1.2345 gives 1234.
     * That value is the alarm trigger time, which setAlarmClock reads as wall-clock milliseconds.
     */
    @Keep
    fun AddLocalPush(message: String, command: String, time: Double) {
        val t = (time * 1000).toLong();
        val currentContext = applicationContext
        val alarmClock = currentContext.getSystemService(ALARM_SERVICE) as AlarmManager
        // From Android 12 exact alarms can be denied. When canScheduleExactAlarms() is false,
        // nothing happens: no alarm, no stored entry and no id increment.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || alarmClock.canScheduleExactAlarms()) {
            val intent = Intent(currentContext, Notification::class.java)
            intent.putExtra("channelExtra", "Modern Command")
            intent.putExtra("messageExtra", message)
            intent.putExtra("Command", command)
            val preferences = currentContext.getSharedPreferences("mc_preference", Context.MODE_PRIVATE)
            // Ids start at 1 when no counter is stored and grow by one per push. Only onResume
            // sets the counter back to 0.
            val notificationId = preferences.getInt("mc_notification_id", 0) + 1
            intent.putExtra("mc_notification_id", notificationId)
            // The id is the request code, so each push has its own PendingIntent and alarm;
            // extras are ignored when intents are matched.
            val pending = PendingIntent.getBroadcast(currentContext, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            // Below API 23 the alarm is set with setAlarmClock, using the same PendingIntent as
            // the alarm's show intent. Newer versions go through PlatformCompat.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                alarmClock.setAlarmClock(AlarmManager.AlarmClockInfo(t,pending),pending)
            } else {
                PlatformCompat.scheduleExactAlarm(alarmClock, t, pending)
            }

            // The title, message and command are stored so onResume can rebuild matching intents
            // and cancel them. Keys like "Message3" have no underscore, and onResume reads exactly
            // that spelling. The counter is written in this same apply() call, so a push stored
            // under an id that is later lost keeps its entries.
            val preferencesEditor = currentContext.getSharedPreferences("mc_preference", Context.MODE_PRIVATE).edit()
            preferencesEditor.putLong("time_$notificationId", t)
            preferencesEditor.putString("Title_$notificationId", "Modern Command")
            preferencesEditor.putString("Message$notificationId", message);
            preferencesEditor.putString("Command_$notificationId", command);
            preferencesEditor.putInt("mc_notification_id", notificationId)
            preferencesEditor.apply()
        }
    }
    /**
     * runOnUiThread runs the task at once if called on the UI thread, and otherwise posts it
     * there. The integer passed to MainActivityTask selects which task it runs.
     */
    @Keep
    fun GameInitComplete() {
        runOnUiThread(MainActivityTask(this, 2))
    }


    /**
     * On API 24 and up, the first entry of the user's locale list is used. Examples: "pt_BR" gives
     * "pt-BR", zh_TW gives "zh-Hant", zh_CN or bare "zh" gives "zh-Hans", and the legacy Java code
     * "in_ID" gives "id". Anything else returns only the language, so en_US gives "en". zh_HK also
     * gives "zh", because it equals neither Chinese constant.
     */
    @Keep
    fun GetDeviceLocale(): String {
        var locale: Locale
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = resources.configuration.locales.get(0)
        } else {
            locale = resources.configuration.locale;
        }
        val result: String
        if (locale.toString().equals("pt_BR", true)) {
            result = "pt-BR"
        } else if (locale == Locale.TRADITIONAL_CHINESE) {
            result = "zh-Hant"
        } else if (locale == Locale.SIMPLIFIED_CHINESE || locale == Locale.CHINESE) {
            result = "zh-Hans"
        } else if (locale.toString() == "in_ID" || locale.toString() == "in") {
            result = "id"
        } else {
            result = locale.language
        }
        Log.d("DEBUG", "DEVICE LOCALE: "+result)
        return result
    }
    /**
     * Same posting pattern as GameInitComplete, with a different task number.
     */
    @Keep
    fun LaunchReviewFlow(){
        runOnUiThread(MainActivityTask(this, 1))

    }

    /**
     * Same posting pattern as GameInitComplete, with a different task number.
     */
    @Keep
    fun OnQuitGameComplete(){
        runOnUiThread(MainActivityTask(this, 0))
    }

    /**
     * An empty string does nothing. The intent starts only when resolveActivity finds a handler,
     * so a URL with no handling app is skipped instead of throwing ActivityNotFoundException.
     */
    @Keep
    fun OpenURL(url: String) {
        if (url == "") {
            return
        } else {
            val intent = Intent(Intent.ACTION_VIEW).setData(Uri.parse(url))
            if (intent.resolveActivity(packageManager) != null) {
                startActivity(intent)
            }
        }
    }

    /**
     * Clears renderer.ready before asking the engine to close, so the renderer sees the game as
     * not ready while shutdown runs.
     */
    fun QuitGame(){
        Log.d("DEBUG", "QuitGame()")
        renderer!!.ready = false
        CompatUtils.getInstance().CloseGame()
    }

    /**
     * Handles the Play Games saved-games UI. If the result has SNAPSHOT_METADATA, the player
     * picked an existing snapshot, which is reopened behind a progress dialog. If it has
     * SNAPSHOT_NEW, a new snapshot is opened. requestCode and resultCode are not checked. Nothing
     * happens until gameServiceManager is set near the end of onCreate, or when data is null.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intentData: Intent?) {
        super.onActivityResult(requestCode, resultCode, intentData)

        val serviceManager = gameServiceManager ?: return
        val data = intentData ?: return
        val hasMetadata = data.hasExtra("com.google.android.gms.games.SNAPSHOT_METADATA")
        if (hasMetadata) {
            val snapshotMetadata = data.getParcelableExtra<SnapshotMetadata>("com.google.android.gms.games.SNAPSHOT_METADATA")!!

            snapshotMetadata.uniqueName

            // The dialog is created once, kept on the manager and reused by later loads. Its text
            // comes from the engine's localization lookup.
            if (serviceManager.progressDialog == null) {
                serviceManager.progressDialog = ProgressDialog(serviceManager.activity)

                val message = serviceManager.nativeBridge!!.GetLocalizedTextFor("@please_wait|Loading Game..")

                serviceManager.progressDialog!!.setMessage(message)
            }

            serviceManager.progressDialog!!.show()

            // The open request chains ConfigCallback(4) for failure, then a continuation and a
            // completion listener, both GamesCallbacks(serviceManager, 0).
            val uniqueName = snapshotMetadata.uniqueName

            // Conflict policy 3, create if missing
            serviceManager.savedGamesClient!!.service.execute(OpenSnapshotRequest(3, uniqueName, true)).addOnFailureListener(ConfigCallback(4)).continueWith(GamesCallbacks(serviceManager, 0)).addOnCompleteListener(GamesCallbacks(serviceManager, 0))
        } else {
            val hasNewSnapshot = data.hasExtra("com.google.android.gms.games.SNAPSHOT_NEW")
            if (hasNewSnapshot) {
                // The name is the prefix plus the current millis, for example 12345 gives
                // "mcSnap-12345". Only GamesCallbacks(serviceManager, 2) gets the result, and no
                // progress dialog is shown.
                val snapshotName = "mcSnap-" +
                        java.lang.Long.toString(System.currentTimeMillis())

                serviceManager.savedGamesClient!!.service.execute(OpenSnapshotRequest(3, snapshotName, true)).addOnCompleteListener(GamesCallbacks(serviceManager, 2))
            }
        }
    }
    /**
     * The engine handles Back only when the bridge exists and the shared instance is set. Before
     * onCreate finishes, or after a finishing pause, Back closes the activity.
     */
    override fun onBackPressed() {
        if (nativeBridge != null && CompatUtils.isInitialized()) {
            CompatUtils.getInstance().BackButtonPressed()
        } else {
            finish()
        }
    }

    @Keep
    override fun onCreate(savedInstanceState: Bundle?) {
        // The order below matters. The shared NativeBridge must be set before any
        // RegisterJavaMethod call, since each one casts CompatUtils.getInstance(). setRenderer
        // comes last among the engine steps so rendering starts only after every callback is
        // registered.
        super.onCreate(savedInstanceState)
        FirebaseCrashlytics.getInstance().log("onCreate")
        analytics = bbAppsflyer(this)
        // The theme is set before setContentView so the inflated layout uses it.
        setTheme(R.style.Theme_ModernCommand)
        setContentView(R.layout.game)

        val sdkInt = Build.VERSION.SDK_INT
        if (window != null) {
            val decorView = window.decorView
            if (decorView != null) {
                // These flags are applied to the decor view. UiVisibilityListener receives later
                // system UI visibility changes.
                decorView.setSystemUiVisibility(5894)
                decorView.setOnSystemUiVisibilityChangeListener(UiVisibilityListener(this))
                Log.d("DEBUG", "Immersive mode. API level: " + sdkInt.toString())
            }
        }
        localPushScheduler = LocalPushScheduler()
        val channelContext = this.applicationContext
        // Notification channels exist only from API 26. The channel is created at startup so
        // alarms fired later can post into it.
        if (sdkInt >= Build.VERSION_CODES.O) {
            AndroidHelper.noOp()

            val channel = AndroidHelper.createModernCommandChannel()
            AndroidHelper.setChannelDescription(channel)

            val notificationProvider = channelContext.getSystemService(NOTIFICATION_SERVICE)
            (notificationProvider as NotificationManager).createNotificationChannel(channel)
        }
        // Static read; the value is unused
        val config = AnalyticsConfig.config
        // The trace times core initialization and is stopped as the last step of onCreate.
        val trace = Trace("InitializeCore", TraceConfig.instance, ExecutorFactory(25), TraceSession.getInstance(), GaugeManager.getInstance())

        trace.start()
        FirebaseCrashlytics.getInstance().log("InitializeCore")

        val packageManager = packageManager
        // assetsPath is the installed APK path (sourceDir). If the package cannot be looked up,
        // creation aborts with a RuntimeException.
        try {
            val applicationInfo = packageManager.getApplicationInfo(packageName, 0)
            assetsPath = applicationInfo.sourceDir
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            val exception = RuntimeException("Unable to locate assets, aborting...")
            throw exception
        }
        internalDataPath = applicationContext.filesDir.absolutePath
        externalDataPath = Environment.getExternalStorageDirectory().absolutePath
        // InitJava and InitAssetManager run before the bridge is wrapped and before the renderer
        // is attached, so native code has the context and asset manager first.
        val javaNative = JavaNative()
        nativeBridge = javaNative
        javaNative.InitJava(applicationContext)
        javaNative.InitAssetManager(assets, applicationContext)
        // The renderer starts ready but not initialized, with a zero size. QuitGame is what later
        // sets ready to false.
        val newRenderer = Renderer()
        newRenderer.initialized = false
        newRenderer.ready = true
        newRenderer.screenWidth = 0
        newRenderer.screenHeight = 0
        renderer = newRenderer

        // Each touch array has 16 slots, one set for the current state and one for the previous
        // state. Nothing is pressed at the start.
        val surfaceView = TouchSurfaceView(this)
        surfaceView.currentTouches = intArrayOf(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0)
        surfaceView.previousTouches = intArrayOf(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0)
        surfaceView.pointerCount = 0
        glView = surfaceView
        // Both settings must come before setRenderer. Preserving the EGL context asks
        // GLSurfaceView to keep GL resources across onPause, though some devices may still lose
        // them.
        surfaceView.setEGLContextClientVersion(2)
        surfaceView.setPreserveEGLContextOnPause(true)

        // Create the shared native call wrapper
        val bridgeContext = nativeBridge
        val surfaceContext = glView
        if (bridgeContext == null || surfaceContext == null) {
            throw IllegalArgumentException("Parameter is not allowed to be null.")
        }
        // The instance is static and is cleared in onPause when the activity finishes. An
        // activity recreated without finishing binds a new one to itself and its new view.
        CompatUtils.sharedInstance = NativeBridge(bridgeContext, surfaceContext, this, 27)

        // Methods the native engine calls by name
        val methodId = CompatUtils.getJniClassName(Renderer::class.java)
        (CompatUtils.getInstance() as NativeBridge).RegisterJavaMethod(methodId, "TakeScreenShot", "()V", newRenderer, 0)

        val billingContext = applicationContext

        // Billing starts with no purchase in progress and empty product data. PurchaseListener
        // receives purchase updates. BillingStateListener is used both for connection state and as
        // AppsFlyer's validator listener.
        val billingObj = bbBilling()
        billingObj.purchaseInProgress = false
        billingObj.productIds = ArrayList<String>()
        billingObj.productInfoMap = HashMap<String, ProductInfo>()
        billingObj.productSubscriptionFlags = HashMap<String, Boolean>()
        billingObj.activity = this@MainActivity

        val billingListener = PurchaseListener(billingObj)
        if (billingContext == null) {
            throw IllegalArgumentException("Please provide a valid Context.")
        }
        val builder = BillingClientBuilder(billingContext, billingListener)
        billingObj.billingClient = builder
        builder.connect(BillingStateListener(billingObj))
        val appsFlyerInstance = AppsFlyerLib.getInstance()
        appsFlyerInstance.registerValidatorListener(this, BillingStateListener(billingObj))
        billing = billingObj
        val billingClass = bbBilling::class.java
        // The signatures are JNI descriptors, for example "([Ljava/lang/String;)V" takes a
        // String[] and returns void.
        var javaKey = CompatUtils.getJniClassName(billingClass)
        (CompatUtils.getInstance() as NativeBridge).RegisterJavaMethod(javaKey, "UpdateProductList", "([Ljava/lang/String;)V", billingObj, 0)
        (CompatUtils.getInstance() as NativeBridge).RegisterJavaMethod(javaKey, "RequestPurchase", "(Ljava/lang/String;)V", billingObj, 0)
        val mainActivityClass = MainActivity::class.java
        // Each registered name must match a method on this class exactly. For example,
        // "(Ljava/lang/String;Ljava/lang/String;D)V" matches AddLocalPush(String, String, Double).
        javaKey = CompatUtils.getJniClassName(mainActivityClass)
        (CompatUtils.getInstance() as NativeBridge).RegisterJavaMethod(javaKey, "AddLocalPush", "(Ljava/lang/String;Ljava/lang/String;D)V", this, 0)
        (CompatUtils.getInstance() as NativeBridge).RegisterJavaMethod(javaKey, "OpenURL", "(Ljava/lang/String;)V", this, 0)
        (CompatUtils.getInstance() as NativeBridge).RegisterJavaMethod(javaKey, "GetDeviceLocale", "()Ljava/lang/String;", this, 0)
        (CompatUtils.getInstance() as NativeBridge).RegisterJavaMethod(javaKey, "QuitGame", "()V", this, 0)
        (CompatUtils.getInstance() as NativeBridge).RegisterJavaMethod(javaKey, "LaunchReviewFlow", "()V", this, 0)
        (CompatUtils.getInstance() as NativeBridge).RegisterJavaMethod(javaKey, "OnQuitGameComplete", "()V", this, 0)
        (CompatUtils.getInstance() as NativeBridge).RegisterJavaMethod(javaKey, "GameInitComplete", "()V", this, 0)
        // At index 0 the surface is the first child, so the layout's other views draw above it.
        val rootView = findViewById<ViewGroup>(R.id.root)
        rootView.addView(surfaceView, 0)

        val bridge = nativeBridge
        // Sign-in, leaderboard and saved-games clients start null, and signedIn starts false.
        val manager = GameServiceManager()
        manager.signInClient = null
        manager.leaderboardClient = null
        manager.savedGamesClient = null
        manager.signedIn = false
        manager.activity = this
        manager.nativeBridge = bridge

        // The SDK must be initialized before checkInitialized and getApplication are called.
        PlayGamesSdkHolder.initialize(this)
        PlayGamesSdkHolder.checkInitialized()
        val gamesManager = GamesManagerHolder.getInstance(PlayGamesSdkHolder.getApplication())
        val clientOptions = ClientOptions(0, gamesManager)

        manager.signInHolder = k4_2(gamesManager, 26, clientOptions)

        val connector = gamesManager as ClientConnector
        // The sign-in result is passed to GamesCallbacks(manager, 1).
        val signInTask = ClientConnector.taskFor(connector.client, connector.pendingCallback.get() as ResultCallback)
        signInTask.addOnCompleteListener(GamesCallbacks(manager, 1))
        val gameServiceClass = GameServiceManager::class.java
        val key = CompatUtils.getJniClassName(gameServiceClass)
        (CompatUtils.getInstance() as NativeBridge).RegisterJavaMethod(key, "ShowLeaderboard", "(Ljava/lang/String;)V", manager, 0)
        (CompatUtils.getInstance() as NativeBridge).RegisterJavaMethod(key, "ShowAchievements", "()V", manager, 0)
        (CompatUtils.getInstance() as NativeBridge).RegisterJavaMethod(key, "SignIn", "()V", manager, 0)
        (CompatUtils.getInstance() as NativeBridge).RegisterJavaMethod(key, "UnlockAchievement", "(Ljava/lang/String;)V", manager, 0)
        (CompatUtils.getInstance() as NativeBridge).RegisterJavaMethod(key, "IncrementAchievement", "(Ljava/lang/String;I)V", manager, 0)
        (CompatUtils.getInstance() as NativeBridge).RegisterJavaMethod(key, "PostScore", "(Ljava/lang/String;I)V", manager, 0)
        (CompatUtils.getInstance() as NativeBridge).RegisterJavaMethod(key, "ShowSavedGamesUI", "()V", manager, 0)
        // Assigned only after registration, so onActivityResult ignores results until this point.
        gameServiceManager = manager
        val bbFirebaseObj = bbFirebase(this)
        // internalSave takes a key and a byte[]. internalLoad returns a byte[] for a key.
        val gameData = bbGameSpecificData()
        gameData.activity = null
        val gameDataClass = bbGameSpecificData::class.java
        val gameDataKey = CompatUtils.getJniClassName(gameDataClass)
        (CompatUtils.getInstance() as NativeBridge).RegisterJavaMethod(gameDataKey, "internalSave", "(Ljava/lang/String;[B)V", gameData, 0)
        (CompatUtils.getInstance() as NativeBridge).RegisterJavaMethod(gameDataKey, "internalLoad", "(Ljava/lang/String;)[B", gameData, 0)
        gameData.activity = this
        // Volumes start at 0.5, and loaded sounds go in a concurrent map that can be reached from
        // native calls on other threads.
        val bbSoundManagerObj = bbSoundManager()
        bbSoundManagerObj.musicPlayer = null
        bbSoundManagerObj.musicVolume = 0.5f
        bbSoundManagerObj.soundVolume = 0.5f
        bbSoundManagerObj.musicLocked = false
        bbSoundManagerObj.focusLost = false
        bbSoundManagerObj.soundsByName = ConcurrentHashMap<String, SoundEntry>()
        val soundManagerClass = bbSoundManager::class.java
        val soundKey = CompatUtils.getJniClassName(soundManagerClass)
        (CompatUtils.getInstance() as NativeBridge).RegisterJavaMethod(soundKey, "loadMusic", "(Ljava/lang/String;)Z", bbSoundManagerObj, 0)
        (CompatUtils.getInstance() as NativeBridge).RegisterJavaMethod(soundKey, "playMusic", "(Z)V", bbSoundManagerObj, 0)
        (CompatUtils.getInstance() as NativeBridge).RegisterJavaMethod(soundKey, "stopMusic", "()V", bbSoundManagerObj, 0)
        (CompatUtils.getInstance() as NativeBridge).RegisterJavaMethod(soundKey, "isPlayingMusic", "()Z", bbSoundManagerObj, 0)
        (CompatUtils.getInstance() as NativeBridge).RegisterJavaMethod(soundKey, "unloadSound", "(Ljava/lang/String;I)V", bbSoundManagerObj, 0)
        (CompatUtils.getInstance() as NativeBridge).RegisterJavaMethod(soundKey, "loadSoundEffect", "(Ljava/lang/String;)I", bbSoundManagerObj, 0)
        (CompatUtils.getInstance() as NativeBridge).RegisterJavaMethod(soundKey, "playSoundEffect", "(II)I", bbSoundManagerObj, 0)
        (CompatUtils.getInstance() as NativeBridge).RegisterJavaMethod(soundKey, "setSoundVolume", "(IF)V", bbSoundManagerObj, 0)
        (CompatUtils.getInstance() as NativeBridge).RegisterJavaMethod(soundKey, "setRate", "(IF)V", bbSoundManagerObj, 0)
        (CompatUtils.getInstance() as NativeBridge).RegisterJavaMethod(soundKey, "playSoundEffectWithVolume", "(IIF)I", bbSoundManagerObj, 0)
        (CompatUtils.getInstance() as NativeBridge).RegisterJavaMethod(soundKey, "stopSound", "(I)V", bbSoundManagerObj, 0)
        (CompatUtils.getInstance() as NativeBridge).RegisterJavaMethod(soundKey, "isSoundEffectPlaying", "(I)Z", bbSoundManagerObj, 0)
        (CompatUtils.getInstance() as NativeBridge).RegisterJavaMethod(soundKey, "setMusicVolume", "(F)V", bbSoundManagerObj, 0)
        (CompatUtils.getInstance() as NativeBridge).RegisterJavaMethod(soundKey, "setSoundVolume", "(F)V", bbSoundManagerObj, 0)
        (CompatUtils.getInstance() as NativeBridge).RegisterJavaMethod(soundKey, "getMusicCurrentTime", "()F", bbSoundManagerObj, 0)
        (CompatUtils.getInstance() as NativeBridge).RegisterJavaMethod(soundKey, "setMusicCurrentTime", "(F)V", bbSoundManagerObj, 0)
        (CompatUtils.getInstance() as NativeBridge).RegisterJavaMethod(soundKey, "getSoundDuration", "(Ljava/lang/String;)F", bbSoundManagerObj, 0)
        // The pool is built and audio focus is requested after registration. The manager itself is
        // the focus listener, and its focusLost flag decides whether onPause and onResume touch
        // playback.
        bbSoundManagerObj.rebuildSoundPool()
        val audioManager = this.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        bbSoundManagerObj.audioManager = audioManager
        audioManager.requestAudioFocus(bbSoundManagerObj, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
        bbSoundManagerObj.soundVolume = 0.5f
        bbSoundManagerObj.musicVolume = 0.5f
        bbSoundManagerObj.musicLocked = false
        bbSoundManagerObj.assets = this.assets
        bbSoundManagerObj.musicPlayer = null
        soundManager = bbSoundManagerObj
        // analytics was created at the start of onCreate, so the !! holds here.
        val appsflyerObj = analytics!!
        val appsflyerClass = bbAppsflyer::class.java
        val appsflyerKey = CompatUtils.getJniClassName(appsflyerClass)
        (CompatUtils.getInstance() as NativeBridge).RegisterJavaMethod(appsflyerKey, "LogTutorialComplete", "()V", appsflyerObj, 0)
        (CompatUtils.getInstance() as NativeBridge).RegisterJavaMethod(appsflyerKey, "LogLevelComplete", "(Ljava/lang/String;)V", appsflyerObj, 0)
        (CompatUtils.getInstance() as NativeBridge).RegisterJavaMethod(appsflyerKey, "LogChapterComplete", "(I)V", appsflyerObj, 0)
        (CompatUtils.getInstance() as NativeBridge).RegisterJavaMethod(appsflyerKey, "LogAdWatched", "(Ljava/lang/String;)V", appsflyerObj, 0)
        // setRenderer starts the GL thread. Doing it after all registrations means native code on
        // that thread finds every callback in place.
        surfaceView.setRenderer(newRenderer)
        val instance = AppsFlyerLib.getInstance()
        val appsflyerContext = appsflyerObj.activity
        // AppsFlyer is started with the dev key, and a new LocalPushScheduler (not the field) is
        // passed as its listener.
        instance.start(appsflyerContext.applicationContext,appsflyerObj.devKey,LocalPushScheduler())

        // Purchase logging skips subscriptions and logs in-app purchases automatically. Sandbox
        // mode follows the analytics object's debugEnabled.
        val purchaseClient = PurchaseClient.Builder(appsflyerContext.applicationContext, Store.GOOGLE)
                .logSubscriptions(false)
                .autoLogInApps(true)
                .setSandbox(appsflyerObj.debugEnabled)
                .setInAppValidationResultListener(PurchaseValidationListener())
                .build()
        // Observation starts only after the client is fully built.
        purchaseClient.startObservingTransactions()
        FirebaseCrashlytics.getInstance().log("InitializeCore - complete")

        trace.stop()
    }

    /**
     * This method only logs. Resource release happens in onPause when the activity is finishing.
     */
    @Keep
    override fun onDestroy() {
        FirebaseCrashlytics.getInstance().log("onDestroy")
        super.onDestroy()
    }

    /**
     * The order is: GL view, then sound, then engine. When finishing, resources are released and
     * the shared bridge is cleared after the engine's OnPause, so that call still reaches it.
     */
    @Keep
    override fun onPause() {
        super.onPause()

        val view = glView
        if (view != null){
            view.onPause()
        }

        val sound = soundManager
        // If focus was already lost, playback is left alone. Setting musicLocked marks that this
        // pause stopped playback, so onResume restarts only what this pause stopped.
        if (sound != null && !sound.focusLost) {
            Log.i("MUSIC", "pause")
            val player = sound.musicPlayer
            if (player != null) {
                player.pause()
            }
            val pool = sound.soundPool
            if (pool != null) {
                pool.autoPause()
            }
            sound.musicLocked = true
        }


        // isInitialized guards calls after a finishing pause has cleared the shared instance.
        if (CompatUtils.isInitialized()) {
            (CompatUtils.getInstance() as NativeBridge).OnPause()
        }

        // Released here rather than in onDestroy because onPause always comes first. Once
        // sharedInstance is null, native calls through CompatUtils are skipped by the
        // isInitialized checks.
        if (isFinishing) {
            FirebaseCrashlytics.getInstance().log("isFinishing")
            val finishingSound = soundManager
            if (finishingSound != null) {
                val pool = finishingSound.soundPool
                if (pool != null){
                    pool.release()
                    finishingSound.soundPool = null
                }

                val audio = finishingSound.audioManager
                if (audio != null) {
                    audio.abandonAudioFocus(finishingSound)
                    audio.unloadSoundEffects()
                    finishingSound.audioManager = null
                }

                val player = finishingSound.musicPlayer
                if (player != null) {
                    player.reset()
                    player.release()
                    finishingSound.musicPlayer = null
                }
                finishingSound.musicLocked = false
            }
            FirebaseCrashlytics.getInstance().log("NIFCallWrapper Dispose")
            CompatUtils.sharedInstance = null
        }
    }

    /**
     * Playback resumes only when this activity's onPause set musicLocked and focus is not lost.
     * After that, pending pushes are cancelled and the engine is resumed last.
     */
    @Keep
    override fun onResume() {
        super.onResume()
        val view = glView
        if (view != null){
            view.onResume()
        }
        val sound = soundManager
        if (sound != null && sound.musicLocked && !sound.focusLost) {
            Log.i("MUSIC", "resume")
            val player = sound.musicPlayer
            if (player != null) {
                player.start()
            }

            val pool = sound.soundPool
            if (pool != null) {
                pool.autoResume();
            }
            sound.musicLocked = false
        }

        // Cancel every scheduled local push and reset the counter
        if (localPushScheduler != null) {
            val pushContext = this.applicationContext;
            val pushCount = pushContext.getSharedPreferences("mc_preference", Context.MODE_PRIVATE)
                    .getInt("mc_notification_id", 0)
            if (pushCount > 0) {
                // For a counter of 3, ids 1, 2 and 3 are rebuilt. The match uses the request code
                // and component, because extras are ignored. Both the alarm and the PendingIntent
                // are cancelled.
                for (pushId in 1..pushCount) {
                    val preferences = pushContext.getSharedPreferences("mc_preference", Context.MODE_PRIVATE)
                    val title = preferences.getString("Title_$pushId", "")
                    val message = preferences.getString("Message$pushId", "")
                    val command = preferences.getString("Command_$pushId", "")
                    val intent = Intent(pushContext, Notification::class.java)
                    intent.putExtra("channelExtra", title)
                    intent.putExtra("messageExtra", message)
                    intent.putExtra("Command", command)
                    intent.putExtra("mc_notification_id", pushId)
                    val pending = PendingIntent.getBroadcast(pushContext,
                            pushId, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                    (pushContext.getSystemService(ALARM_SERVICE) as AlarmManager).cancel(pending);
                    pending.cancel();
                }

                // Only the counter is reset. Stored entries stay until the next AddLocalPush
                // reuses id 1 and overwrites them.
                val preferencesEditor = pushContext.getSharedPreferences("mc_preference", Context.MODE_PRIVATE).edit()
                preferencesEditor.putInt("mc_notification_id", 0);
                preferencesEditor.apply();
            }
        }


        // The engine is resumed after the GL view, so its surface is running again first.
        if (CompatUtils.isInitialized()) {
            CompatUtils.getInstance().OnResume()
        }

    }
}
