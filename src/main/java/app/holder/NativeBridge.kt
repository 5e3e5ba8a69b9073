/*
 * Packs many unrelated roles into one object: each constructor sets an integer kind and fills the
 * untyped slots primary, secondary and tertiary, and each method casts those slots to the types
 * its role expects. The roles include a styled-attribute reader, a relay from platform events to a
 * native game object, builders that check required slots before creating value objects, a layout
 * measuring helper, a view-model lookup, and a settings request that builds a URL, sends an HTTPS
 * GET and parses the JSON reply. A method works only on an instance made by the matching
 * constructor. On any other kind its casts fail with ClassCastException or meet null slots.
 */
package app.holder

import analyzer.Measure
import analyzer.Measurer
import android.app.Application
import android.content.ClipDescription
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.net.Uri
import android.opengl.GLSurfaceView
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.InitializerViewModelFactory
import androidx.lifecycle.viewmodel.MutableCreationExtras
import app.games.ApiSettings
import app.games.GamesConnectClient
import app.games.GamesConnection
import appsettings.AppSettings
import callbacks.BridgeCallback
import api.ClientSettings
import colors.ColorStateLists
import com.google.android.gms.internal.measurement.c_2
import com.google.android.gms.internal.measurement.j4_2
import com.google.android.gms.internal.measurement.k4_2
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.encoders.EncodingException
import crashlytics.CommonUtils
import crashlytics.CrashlyticsController
import crashlytics.IdManager
import crashlytics.UncaughtExceptionTask
import encoders.ObjectEncoder
import fonts.FontResources
import hosts.ActivityHost
import http.HttpRequestFactory
import inputmethod.InputContentInfoImpl
import installations.ResponseCode
import installations.TokenResult
import instances.InstanceFactory
import logfile.ElementInputStream
import logfile.ElementReader
import logging.Logger
import metrics.ClientMetrics
import model.BuildIdMappingForArch
import model.Signal
import model.ThreadInfo
import net.dalteto.utils.NativeCallbacks
import network.HttpResponse
import org.json.JSONObject
import protobuf.ProtobufDataEncoderContext
import request.SettingsRequest
import resources.ResourceHelper
import runtime.TransportContext
import scheduling.ConfigValue
import solver.GoalRow
import solver.SolverVariable
import source.DataSource
import tasks.SuccessContinuation
import transport.Priority
import widgets.ConstraintWidget
import widgets.ConstraintWidgetContainer
import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.Reader
import java.io.Serializable
import java.io.UnsupportedEncodingException
import java.net.URL
import java.net.URLEncoder
import java.util.Arrays
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executor
import javax.net.ssl.HttpsURLConnection

/**
 * Each of the four interfaces is served by a different kind. The content-info getters read the
 * slots as URIs and a description, then() drives report sending, read() fills a byte buffer, and
 * the native callbacks forward to the game object in primary.
 */
open class NativeBridge : InputContentInfoImpl, SuccessContinuation, ElementReader, NativeCallbacks {
    // Selects which of the roles this instance serves; the three slots below are interpreted accordingly.
    @JvmField var kind: Int = 0
    @JvmField var primary: Any? = null
    @JvmField var secondary: Any? = null
    @JvmField var tertiary: Any? = null

    // --- Styled attribute helpers ---
    companion object {
        @JvmStatic
        fun obtainStyled(context: Context, set: AttributeSet?, attrs: IntArray, defStyleAttr: Int): NativeBridge {
            // Wraps the platform's styled attributes, with default style resource 0, into a kind 0
            // instance. The TypedArray it holds must be released with recycle2 once reading is
            // done.
            return NativeBridge(context, context.obtainStyledAttributes(set, attrs, defStyleAttr, 0))
        }

        @JvmStatic
        fun applyHeaders(request: NativeBridge, settingsRequest: SettingsRequest) {
            // Fills the header map of a kind 22 request. putHeader drops any header whose value is
            // null, so a missing id or version leaves that header out.
            putHeader(request, "X-CRASHLYTICS-GOOGLE-APP-ID", settingsRequest.googleAppId as String?)
            putHeader(request, "X-CRASHLYTICS-API-CLIENT-TYPE", "android")
            putHeader(request, "X-CRASHLYTICS-API-CLIENT-VERSION", "18.6.1")
            putHeader(request, "Accept", "application/json")
            putHeader(request, "X-CRASHLYTICS-DEVICE-MODEL", settingsRequest.deviceModel as String?)
            putHeader(request, "X-CRASHLYTICS-OS-BUILD-VERSION", settingsRequest.osBuildVersion as String?)
            putHeader(request, "X-CRASHLYTICS-OS-DISPLAY-VERSION", settingsRequest.osDisplayVersion)
            // The installation id comes from the IdManager behind installIdProvider; a provider of
            // any other type fails this cast.
            putHeader(
                request,
                "X-CRASHLYTICS-INSTALLATION-ID",
                (settingsRequest.installIdProvider as IdManager).getInstallIds().crashlyticsInstallId
            )
        }

        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun putHeader(request: NativeBridge, name: String?, value: String?) {
            // A null value leaves the map untouched rather than storing null, so execute only
            // sends headers that have a value.
            if (value != null) {
                (request.tertiary as MutableMap<Any?, Any?>)[name] = value
            }
        }

        @JvmStatic
        @Throws(UnsupportedEncodingException::class)
        fun createUrlWithParams(url: String, params: Map<*, *>): String {
            // params must hold at least one entry, because the first entry is read before hasNext
            // is checked; an empty map throws NoSuchElementException.
            val builder = StringBuilder()
            val iterator = params.entries.iterator()
            val first = iterator.next()
            builder.append(first.key as String?)
            builder.append("=")
            // Values are URL-encoded as UTF-8 and a null value becomes empty, so {a: "x y", b:
            // null} yields "a=x+y&b=", in the map's iteration order. Keys are appended without
            // encoding.
            builder.append(if (first.value != null) URLEncoder.encode(first.value as String?, "UTF-8") else "")
            while (iterator.hasNext()) {
                val entry = iterator.next()
                builder.append("&")
                builder.append(entry.key as String?)
                builder.append("=")
                builder.append(if (entry.value != null) URLEncoder.encode(entry.value as String?, "UTF-8") else "")
            }
            val query = builder.toString()
            if (query.isEmpty()) {
                return url
            }
            // Joining rule traced for the query "a=1": url "p" gives "p?a=1", "p?k=v" gives
            // "p?k=v&a=1", and "p?k=v&" gives "p?k=v&a=1" with no doubled ampersand.
            if (url.contains("?")) {
                return url + (if (!url.endsWith("&")) "&$query" else query)
            }
            return "$url?$query"
        }

        @JvmStatic
        fun getQueryParams(settingsRequest: SettingsRequest): HashMap<String, String?> {
            val params = HashMap<String, String?>()
            // build_version, display_version and source are always present. The first two may hold
            // null, which createUrlWithParams turns into an empty value; source is the integer
            // written in decimal.
            params["build_version"] = settingsRequest.buildVersion as String?
            params["display_version"] = settingsRequest.displayVersion as String?
            params["source"] = Integer.toString(settingsRequest.source)
            val instanceId = settingsRequest.instanceId
            // The instance parameter is added only for a non-null, non-empty id, so "instance="
            // never appears with an empty value.
            if (!TextUtils.isEmpty(instanceId)) {
                params["instance"] = instanceId
            }
            return params
        }
    }

    constructor(kind: Int) {
        this.kind = kind
        // kind 11 starts with two fresh c_2 values and an empty list that clone() copies. kind 14
        // takes its primary from InstanceFactory, and any other kind leaves all three slots null.
        if (kind == 11) {
            primary = c_2("", 0L, null)
            secondary = c_2("", 0L, null)
            tertiary = ArrayList<Any?>()
        } else if (kind == 14) {
            primary = InstanceFactory.newInstance()
        }
    }

    /**
     * Gives kind 13 with all three slots null.
     */
    constructor() : this(13)

    constructor(context: Context?, ta: TypedArray?) {
        this.kind = 0
        this.primary = context
        this.secondary = ta
    }

    /**
     * Uses the owner's default creation extras when it offers them and empty extras otherwise, so
     * get() always finds a CreationExtras in tertiary to copy.
     */
    constructor(owner: ViewModelStoreOwner, factory: InitializerViewModelFactory) : this(
        owner.viewModelStore,
        factory,
        if (owner is HasDefaultViewModelProviderFactory) owner.defaultViewModelCreationExtras else CreationExtras.Empty
    )

    constructor(store: ViewModelStore, factory: ViewModelProvider.Factory, defaultCreationExtras: CreationExtras) {
        this.kind = 5
        this.primary = store
        this.secondary = factory
        this.tertiary = defaultCreationExtras
    }

    /**
     * This overload stores its first argument in tertiary and its second in primary, unlike the
     * next one, which keeps argument order. Kotlin picks it only when the third argument is
     * statically Serializable, so changing that argument's type changes which slot receives what.
     */
    constructor(tertiary: Any?, primary: Any?, secondary: Serializable?, kind: Int) {
        this.kind = kind
        this.tertiary = tertiary
        this.primary = primary
        this.secondary = secondary
    }

    constructor(primary: Any?, secondary: Any?, tertiary: Any?, kind: Int) {
        this.kind = kind
        this.primary = primary
        this.secondary = secondary
        this.tertiary = tertiary
    }

    /**
     * kind 8 stores the name in tertiary, the helper in primary and the source in secondary.
     */
    constructor(name: String?, helper: ResourceHelper?, source: DataSource?) {
        this.kind = 8
        this.tertiary = name
        this.primary = helper
        this.secondary = source
    }

    /**
     * kind 15 registers a BridgeCallback wrapping this instance on the connection inside the
     * constructor, so the connection receives this object as soon as it is created. The callback
     * is kept in tertiary.
     */
    constructor(connection: GamesConnection, holder: j4_2?) {
        this.kind = 15
        this.primary = holder
        this.secondary = connection
        val callback = BridgeCallback(1, this)
        this.tertiary = callback
        connection.registerCallback(callback)
    }

    /**
     * secondary holds whatever event.clone() returns, and the event list starts empty.
     */
    constructor(event: c_2) {
        this.kind = 11
        this.primary = event
        this.secondary = event.clone() as c_2
        this.tertiary = ArrayList<Any?>()
    }

    /**
     * kind 22: execute reads the URL and query parameters from here and sends every entry of the
     * header map that applyHeaders or putHeader fill.
     */
    constructor(url: String?, queryParams: HashMap<*, *>?) {
        this.kind = 22
        this.primary = url
        this.secondary = queryParams
        this.tertiary = HashMap<Any?, Any?>()
    }

    /**
     * kind 1 leaves primary null; toString prints the strength vector of whatever SolverVariable
     * is later put into primary.
     */
    constructor(row: GoalRow?, otherRow: GoalRow?) {
        this.kind = 1
        this.tertiary = row
        this.secondary = otherRow
    }

    /**
     * kind 3 keeps the given callback in primary, starts secondary as an empty copy-on-write list
     * and starts tertiary as an empty map.
     */
    constructor(invalidateCallback: androidx.activity.a_2?) {
        this.kind = 3
        this.secondary = CopyOnWriteArrayList<Any?>()
        this.tertiary = HashMap<Any?, Any?>()
        this.primary = invalidateCallback
    }

    /**
     * Delegates with mode 0; the mode is never stored.
     */
    constructor(url: String?, requestFactory: HttpRequestFactory?) : this(url, requestFactory, 0)

    /**
     * In kind 2, primary collects the widgets chosen by updateHierarchy, secondary is the single
     * Measure reused by every measure() call, and tertiary is the container that solveLinearSystem
     * lays out.
     */
    constructor(container: ConstraintWidgetContainer?) {
        this.kind = 2
        this.primary = ArrayList<Any?>()
        this.secondary = Measure()
        this.tertiary = container
    }

    /**
     * kind 23 serves handleResponse. A null url is rejected at once, the logger is always
     * Logger.DEFAULT_LOGGER, and mode is ignored.
     */
    constructor(url: String?, requestFactory: HttpRequestFactory?, mode: Int) {
        val logger = Logger.DEFAULT_LOGGER
        this.kind = 23
        if (url == null) {
            throw IllegalArgumentException("url must not be null.")
        }
        this.tertiary = logger
        this.secondary = requestFactory
        this.primary = url
    }

    /**
     * mode is ignored; construction is the same as the single-argument form.
     */
    constructor(holder: j4_2, mode: Int) : this(holder)

    // Detects whether the app was built with Unity or Flutter.
    constructor(holder: j4_2) {
        this.kind = 16
        this.tertiary = holder
        // A non-zero identifier means the string resource exists, and its text becomes the version
        // kept in secondary. The Context comes from casting holder.d.
        val resourceId = CommonUtils.getResourcesIdentifier(
            holder.d as Context?,
            "com.google.firebase.crashlytics.unity_version",
            "string"
        )
        if (resourceId != 0) {
            primary = "Unity"
            secondary = (holder.d as Context).resources.getString(resourceId)
            val message = "Unity Editor version is: " + (secondary as String?)
            if (Log.isLoggable("FirebaseCrashlytics", 2)) {
                Log.v("FirebaseCrashlytics", message, null)
            }
        } else {
            var flutter = false
            // Opening the asset is only a presence test. The stream is closed at once, and an
            // IOException leaves the flag false.
            if ((holder.d as Context).assets != null) {
                try {
                    val stream: InputStream? = (holder.d as Context).assets.open("flutter_assets/NOTICES.Z")
                    stream?.close()
                    flutter = true
                } catch (e: IOException) {
                    // No Flutter assets present.
                }
            }
            if (flutter) {
                primary = "Flutter"
                secondary = null
                if (Log.isLoggable("FirebaseCrashlytics", 2)) {
                    Log.v("FirebaseCrashlytics", "Development platform is: Flutter", null)
                }
            } else {
                // When neither marker is found, both slots stay null, so callers see no platform
                // name and no version.
                primary = null
                secondary = null
            }
        }
    }

    /**
     * These TypedArray readers apply only to kind 0 instances and must not be called after
     * recycle2 has released the array.
     */
    fun hasValue2(index: Int): Boolean = (secondary as TypedArray).hasValue(index)
    fun getResourceId2(index: Int, defValue: Int): Int = (secondary as TypedArray).getResourceId(index, defValue)
    fun getString2(index: Int): String? = (secondary as TypedArray).getString(index)
    fun getText2(index: Int): CharSequence? = (secondary as TypedArray).getText(index)
    fun getBoolean2(index: Int, defValue: Boolean): Boolean = (secondary as TypedArray).getBoolean(index, defValue)
    fun getDimensionPixelOffset2(index: Int, defValue: Int): Int = (secondary as TypedArray).getDimensionPixelOffset(index, defValue)
    fun getDimensionPixelSize2(index: Int, defValue: Int): Int = (secondary as TypedArray).getDimensionPixelSize(index, defValue)
    fun recycle2() { (secondary as TypedArray).recycle() }
    fun getInt2(index: Int, defValue: Int): Int = (secondary as TypedArray).getInt(index, defValue)

    /**
     * A resource id is resolved through ResourceHelper with the stored context. The plain
     * TypedArray lookup runs only when the attribute is absent or holds no resource id (id 0).
     */
    fun getDrawable2(index: Int): Drawable? {
        val ta = secondary as TypedArray
        if (ta.hasValue(index)) {
            val id = ta.getResourceId(index, 0)
            if (id != 0) {
                return ResourceHelper.getDrawable(primary as Context?, id)
            }
        }
        return ta.getDrawable(index)
    }

    /**
     * Works like getDrawable2, but the TypedArray fallback also runs when ColorStateLists returns
     * null for a non-zero id.
     */
    fun getColorStateList2(index: Int): ColorStateList? {
        val ta = secondary as TypedArray
        if (ta.hasValue(index)) {
            val resId = ta.getResourceId(index, 0)
            if (resId != 0) {
                val csl = ColorStateLists.getColorStateList(primary as Context?, resId)
                if (csl != null) return csl
            }
        }
        return ta.getColorStateList(index)
    }

    /**
     * Returns null when the attribute has no font resource or the context is restricted. Otherwise
     * FontResources loads the font and receives the callback.
     */
    fun getFont(index: Int, style: Int, callback: FontCallback?): Typeface? {
        val ta = secondary as TypedArray
        val resId = ta.getResourceId(index, 0)
        if (resId == 0) return null

        // The TypedValue is created on first use and kept in tertiary, so repeated calls reuse one
        // scratch value.
        if (tertiary == null) {
            tertiary = TypedValue()
        }
        val ctx = primary as Context
        val value = tertiary as TypedValue

        return if (!ctx.isRestricted) FontResources.loadFont(ctx, resId, value, style, callback, true, false) else null
    }

    // --- Native game callbacks ---
    override fun UpdateAndRender() { (primary as NativeCallbacks).UpdateAndRender() }
    /**
     * These forwarders call the game object on the caller's thread; the methods below queue their
     * call instead.
     */
    override fun SetScreenWidthAndHeight(width: Int, height: Int) { (primary as NativeCallbacks).SetScreenWidthAndHeight(width, height) }
    override fun RegisterJavaMethod(className: String?, methodName: String?, signature: String?, objRef: Any?, constructor: Int) {
        (primary as NativeCallbacks).RegisterJavaMethod(className, methodName, signature, objRef, constructor)
    }
    override fun InitGame(width: Int, height: Int) { (primary as NativeCallbacks).InitGame(width, height) }

    // Queued onto the GL rendering thread
    override fun BackButtonPressed() {
        // queueEvent runs the lambda later on the view's rendering thread, so this returns before
        // the game has handled the event. Here the view and the game are read now, not when the
        // event runs.
        val view = secondary as GLSurfaceView
        val game = primary as NativeCallbacks
        view.queueEvent { game.BackButtonPressed() }
    }
    /**
     * Here primary is cast inside the queued lambda, so it is read when the event runs on the
     * rendering thread, unlike the methods that capture it first.
     */
    override fun GoogleGamesConnected(success: Boolean) { (secondary as GLSurfaceView).queueEvent { (primary as NativeCallbacks).GoogleGamesConnected(success) } }
    override fun ShowPopup(title: String?, message: String?, yesText: String?) { (secondary as GLSurfaceView).queueEvent { (primary as NativeCallbacks).ShowPopup(title, message, yesText) } }
    override fun LoadSavedGame(data: ByteArray?, time: Double) { (secondary as GLSurfaceView).queueEvent { (primary as NativeCallbacks).LoadSavedGame(data, time) } }
    override fun ProcessPurchase(productId: String?, amount: Int, flag0: Boolean, flag1: Boolean) { (secondary as GLSurfaceView).queueEvent { (primary as NativeCallbacks).ProcessPurchase(productId, amount, flag0, flag1) } }
    /**
     * The touch arrays are captured by reference, not copied, so their contents are read when the
     * queued event runs.
     */
    override fun ReportTouches(count: Int, currentTouches: IntArray?, previousTouches: IntArray?, arrayLength: Int, eventTime: Double) { (secondary as GLSurfaceView).queueEvent { (primary as NativeCallbacks).ReportTouches(count, currentTouches, previousTouches, arrayLength, eventTime) } }
    override fun SetProductInfo(productId: String?, title: String?, description: String?, price: String?, currency: String?, realPrice: Float) { (secondary as GLSurfaceView).queueEvent { (primary as NativeCallbacks).SetProductInfo(productId, title, description, price, currency, realPrice) } }
    override fun SetConversionData(key: String?, value: String?) { (secondary as GLSurfaceView).queueEvent { (primary as NativeCallbacks).SetConversionData(key, value) } }
    override fun CloseGame() {
        val view = secondary as GLSurfaceView
        val game = primary as NativeCallbacks
        view.queueEvent { game.CloseGame() }
    }
    override fun OnResume() {
        val view = secondary as GLSurfaceView
        val game = primary as NativeCallbacks
        view.queueEvent { game.OnResume() }
    }
    override fun OnPause() {
        val view = secondary as GLSurfaceView
        val game = primary as NativeCallbacks
        view.queueEvent { game.OnPause() }
    }

    /**
     * Prefers the host's current activity. When getActivity() returns null, it uses holder.d cast
     * to Application instead; both paths pass holder.e as the settings and ClientSettings.DEFAULT.
     */
    fun createHelper(): GamesConnectClient {
        val activity = (secondary as ActivityHost).getActivity()
        val api = GamesConnectClient.API

        if (activity != null) {
            val settings = (tertiary as k4_2).e as ApiSettings?
            return GamesConnectClient(activity, api, settings, ClientSettings.DEFAULT)
        }
        val holder = tertiary as k4_2
        val application = holder.d as Application?
        val settings = holder.e as ApiSettings?
        return GamesConnectClient(application, api, settings, ClientSettings.DEFAULT)
    }

    // --- Content info ---
    override fun getContentUri(): Uri? = primary as Uri?
    override fun getLinkUri(): Uri? = tertiary as Uri?
    override fun getDescription(): ClipDescription? = secondary as ClipDescription?
    override fun getInputContentInfo(): Any? = null
    override fun requestPermission() {}

    final override fun toString(): String {
        // Only kind 1 gets the custom text: nine goalStrengthVector entries followed by the
        // variable. A null primary prints "[ ] null".
        if (kind != 1) return super.toString()
        val variable = primary as SolverVariable?
        var out = "[ "
        if (variable != null) {
            for (i in 0 until 9) out = "$out${(primary as SolverVariable).goalStrengthVector[i]} "
        }
        return "$out] ${primary as SolverVariable?}"
    }

    @Suppress("UNCHECKED_CAST")
    @Throws(CloneNotSupportedException::class)
    fun clone(): Any {
        // Only kind 11 can be cloned. The copy is built from a clone of primary, so the copy's
        // secondary comes from cloning that clone, and each listed event is cloned into the copy's
        // fresh list.
        if (kind != 11) {
            throw CloneNotSupportedException()
        }
        val copy = NativeBridge((primary as c_2).clone() as c_2)
        for (event in tertiary as List<c_2>) {
            (copy.tertiary as MutableList<Any?>).add(event.clone() as c_2)
        }
        return copy
    }

    // --- Builders ---
    fun setBackendName(name: String?) {
        // Both setters reject null with NullPointerException at once, instead of waiting for the
        // build check.
        if (name == null) throw NullPointerException("Null backendName")
        primary = name
    }

    fun setPriority(priority: Priority?) {
        if (priority == null) throw NullPointerException("Null priority")
        tertiary = priority
    }

    fun buildTransportContext(): TransportContext {
        // Missing names are gathered into one message; with both slots null it reads "Missing
        // required properties: backendName priority". secondary is optional and may be null.
        var missing = if ((primary as String?) == null) " backendName" else ""
        if ((tertiary as Priority?) == null) {
            missing += " priority"
        }
        if (missing.isNotEmpty()) {
            throw IllegalStateException("Missing required properties:$missing")
        }
        return TransportContext(primary as String?, secondary as ByteArray?, tertiary as Priority?)
    }

    fun buildTokenResult(): TokenResult {
        // Only the expiration timestamp is required; the token in primary and the response code in
        // tertiary may be null.
        val missing = if ((secondary as Long?) == null) " tokenExpirationTimestamp" else ""
        if (missing.isNotEmpty()) {
            throw IllegalStateException("Missing required properties:$missing")
        }
        return TokenResult(primary as String?, secondary as Long?, tertiary as ResponseCode?)
    }

    fun buildConfigValue(): ConfigValue {
        // All three slots are required; a null delta and null flags give "Missing required
        // properties: delta flags".
        var missing = if ((primary as Long?) == null) " delta" else ""
        if ((secondary as Long?) == null) {
            missing += " maxAllowedDelay"
        }
        if ((tertiary as Set<*>?) == null) {
            missing += " flags"
        }
        if (missing.isNotEmpty()) {
            throw IllegalStateException("Missing required properties:$missing")
        }
        return ConfigValue(primary as Long?, secondary as Long?, tertiary as Set<*>?)
    }

    fun buildMapping(): BuildIdMappingForArch {
        // Arch, library name and build id are all required, and the message lists each missing one
        // in slot order.
        var missing = if ((primary as String?) == null) " arch" else ""
        if ((secondary as String?) == null) {
            missing += " libraryName"
        }
        if ((tertiary as String?) == null) {
            missing += " buildId"
        }
        if (missing.isNotEmpty()) {
            throw IllegalStateException("Missing required properties:$missing")
        }
        return BuildIdMappingForArch(primary as String?, secondary as String?, tertiary as String?)
    }

    fun buildSignal(): Signal {
        // All three slots are required; if only the address is missing, the message is "Missing
        // required properties: address".
        var missing = if ((primary as String?) == null) " name" else ""
        if ((secondary as String?) == null) {
            missing += " code"
        }
        if ((tertiary as Long?) == null) {
            missing += " address"
        }
        if (missing.isNotEmpty()) {
            throw IllegalStateException("Missing required properties:$missing")
        }
        return Signal(primary as String?, secondary as String?, tertiary as Long?)
    }

    fun buildThread(): ThreadInfo {
        // importance is cast as Int?, so a value of another type in secondary fails the cast
        // instead of being reported as missing.
        var missing = if ((primary as String?) == null) " name" else ""
        if ((secondary as Int?) == null) {
            missing += " importance"
        }
        if ((tertiary as List<*>?) == null) {
            missing += " frames"
        }
        if (missing.isNotEmpty()) {
            throw IllegalStateException("Missing required properties:$missing")
        }
        return ThreadInfo(primary as String?, secondary as Int?, tertiary as List<*>?)
    }

    // --- Layout measuring ---
    fun measure(measureStrategy: Int, widget: ConstraintWidget, measurer: Measurer): Boolean {
        // The single Measure in secondary is overwritten on each call. Results are copied onto the
        // widget before returning, and calls must not overlap.
        val measure = secondary as Measure
        val behaviors = widget.listDimensionBehaviors
        // The widget's two dimension behaviors and its current size seed the measure. The
        // needs-solver flag is reset so that only this measurer call can set it.
        measure.horizontalBehavior = behaviors[0]
        measure.verticalBehavior = behaviors[1]
        measure.horizontalDimension = widget.getWidth()
        (secondary as Measure).verticalDimension = widget.getHeight()
        val current = secondary as Measure
        current.measuredNeedsSolverPass = false
        current.measureStrategy = measureStrategy
        val horizontalMatch = current.horizontalBehavior == 3
        val verticalMatch = current.verticalBehavior == 3
        val horizontalUseRatio = horizontalMatch && widget.dimensionRatio > 0.0f
        val verticalUseRatio = verticalMatch && widget.dimensionRatio > 0.0f
        val resolved = widget.resolvedMatchConstraintDefault
        // When an axis has behavior 3, the widget has a positive dimensionRatio and the resolved
        // default for that axis is 4, the behavior handed to the measurer becomes 1. The widget's
        // own behaviors are left as they were.
        if (horizontalUseRatio && resolved[0] == 4) {
            current.horizontalBehavior = 1
        }
        if (verticalUseRatio && resolved[1] == 4) {
            current.verticalBehavior = 1
        }
        // The measurer fills measuredWidth, measuredHeight and the baseline fields, which are
        // copied back onto the widget below.
        measurer.measure(widget, current)
        widget.setWidth((secondary as Measure).measuredWidth)
        widget.setHeight((secondary as Measure).measuredHeight)
        val result = secondary as Measure
        widget.hasBaseline = result.measuredHasBaseline
        widget.setBaselineDistance(result.measuredBaseline)
        val after = secondary as Measure
        // The strategy is reset to 0 so a later read of the shared Measure does not see this
        // call's strategy. The returned flag tells the caller whether the measurer asked for a
        // solver pass.
        after.measureStrategy = 0
        return after.measuredNeedsSolverPass
    }

    fun solveLinearSystem(layout: ConstraintWidgetContainer, pass: Int, width: Int, height: Int) {
        // The layout's minimum sizes are zeroed while width and height are set, then restored. A
        // negative stored minimum comes back as 0, so minWidth -5 ends as 0.
        val minWidth = layout.minWidth
        val minHeight = layout.minHeight
        layout.minWidth = 0
        layout.minHeight = 0
        layout.setWidth(width)
        layout.setHeight(height)
        if (minWidth < 0) {
            layout.minWidth = 0
        } else {
            layout.minWidth = minWidth
        }
        if (minHeight < 0) {
            layout.minHeight = 0
        } else {
            layout.minHeight = minHeight
        }
        // The pass number and the layout() call go to the container in tertiary, which need not be
        // the layout argument.
        val container = tertiary as ConstraintWidgetContainer
        container.pass = pass
        container.layout()
    }

    @Suppress("UNCHECKED_CAST")
    fun updateHierarchy(layout: ConstraintWidgetContainer) {
        (primary as ArrayList<Any?>).clear()
        val size = layout.children.size
        for (i in 0 until size) {
            val widget = layout.children[i] as ConstraintWidget
            val behaviors = widget.listDimensionBehaviors
            if (behaviors[0] == 3 || behaviors[1] == 3) {
                (primary as ArrayList<Any?>).add(widget)
            }
        }
        // The dependency graph is flagged for rebuilding every time, even when no child qualified.
        layout.dependencyGraph.needBuildGraph = true
    }

    // --- View models ---
    @Suppress("UNCHECKED_CAST")
    fun get(modelClass: Class<*>, key: String): ViewModel {
        // Looks up the store's map by key. An existing entry of the requested class is returned
        // unchanged, and the factory is not called.
        val existing = (primary as ViewModelStore).a[key]
        if (modelClass.isInstance(existing)) {
            return existing as ViewModel
        }
        // Copies the default extras and adds the key, so the factory sees which key it is creating
        // for while the defaults stay unchanged.
        val extras = MutableCreationExtras(tertiary as CreationExtras)
        extras[ViewModelProvider.NewInstanceFactory.VIEW_MODEL_KEY] = key
        // A factory without the extras-taking create raises AbstractMethodError, and the
        // one-argument create is used instead.
        val viewModel: ViewModel = try {
            (secondary as ViewModelProvider.Factory).create(modelClass as Class<ViewModel>, extras)
        } catch (e: AbstractMethodError) {
            (secondary as ViewModelProvider.Factory).create(modelClass as Class<ViewModel>)
        }
        // Storing replaces any model under the same key, including one of another class, and the
        // replaced model gets onCleared().
        val previous = (primary as ViewModelStore).a.put(key, viewModel)
        previous?.onCleared()
        return viewModel
    }

    // --- Crash log reading ---
    // Copies one queue element into the shared buffer at the running offset.
    @Throws(IOException::class)
    override fun read(transport: ElementInputStream, delay: Int) {
        // Passes the buffer in primary, the current offset in secondary[0] and delay to
        // transport.read, then advances the offset by delay. Offset 0 with delay 16 leaves offset
        // 16 for the next element.
        try {
            transport.read(primary as ByteArray, (secondary as IntArray)[0], delay)
            (secondary as IntArray)[0] += delay
        } finally {
            // The stream is closed even when the read throws, and in that case the offset is not
            // advanced.
            transport.close()
        }
    }

    override fun then(result: Any?): Task<*> {
        // Null settings end in a completed task with a null result, so the chain continues without
        // sending reports.
        val settings = result as AppSettings?
        val task: Task<*>
        if (settings == null) {
            Log.w("FirebaseCrashlytics", "Received null app settings, cannot send reports at crash time.", null)
            task = Tasks.forResult(null)
        } else {
            val tasks = arrayOfNulls<Task<*>>(2)
            // Two tasks run together: logging the analytics app-exception events, and sending
            // reports on the executor in primary. The combined task completes when both have
            // completed.
            tasks[0] = CrashlyticsController.logAnalyticsAppExceptionEvents((tertiary as UncaughtExceptionTask).controller)
            val crashTask = tertiary as UncaughtExceptionTask
            val coordinator = crashTask.controller.reportingCoordinator
            val executor = primary as Executor
            // The string in secondary is passed only for on-demand tasks; otherwise sendReports
            // gets null.
            tasks[1] = coordinator.sendReports(if (crashTask.isOnDemand) secondary as String? else null, executor)
            task = Tasks.whenAll(Arrays.asList(*tasks))
        }
        return task
    }

    // --- Encoding ---
    @Throws(IOException::class)
    fun encode(value: ClientMetrics, stream: ByteArrayOutputStream) {
        // An encoder for ClientMetrics must be registered in primary's map. A missing one raises
        // EncodingException, and a null map throws NullPointerException at the !! before that
        // check.
        val objectEncoders = primary as Map<*, *>?
        val context = ProtobufDataEncoderContext(stream, objectEncoders, secondary as Map<*, *>?, tertiary as ObjectEncoder?)
        val encoder = objectEncoders!![ClientMetrics::class.java] as ObjectEncoder?
            ?: throw EncodingException("No encoder for " + ClientMetrics::class.java.toString())
        encoder.encode(value, context)
    }

    // --- Settings requests ---
    fun handleResponse(response: HttpResponse): JSONObject? {
        // Status codes 200 through 203 count as success; any other code is logged and yields null.
        val code = response.code
        (tertiary as Logger).verbose("Settings response code was: $code")
        var json: JSONObject? = null
        if (code != 200 && code != 201 && code != 202 && code != 203) {
            val logger = tertiary as Logger
            val message = StringBuilder("Settings request failed; (status: ").append(code).append(") from ")
                .append(primary as String?).toString()
            if (logger.canLog(6)) {
                Log.e("FirebaseCrashlytics", message, null)
            }
        } else {
            val body = response.body
            try {
                // A body that is not valid JSON is logged along with the raw body and also yields
                // null, so callers get null for both a status failure and a parse failure.
                json = JSONObject(body)
            } catch (e: Exception) {
                (tertiary as Logger).error("Failed to parse settings JSON from " + (primary as String?), e)
                (tertiary as Logger).error("Settings response $body", null)
            }
        }
        return json
    }

    @Throws(IOException::class)
    fun execute(): HttpResponse {
        var body: String? = null
        var stream: InputStream? = null
        var connection: HttpsURLConnection? = null
        try {
            // Query parameters come from secondary and headers from tertiary, so this runs only on
            // kind 22 instances.
            val requestUrl = createUrlWithParams(primary as String, secondary as Map<*, *>)
            val message = "GET Request URL: $requestUrl"
            if (Log.isLoggable("FirebaseCrashlytics", 2)) {
                Log.v("FirebaseCrashlytics", message, null)
            }
            connection = URL(requestUrl).openConnection() as HttpsURLConnection
            // Read and connect timeouts are both 10 seconds, and the method is always GET.
            connection.readTimeout = 10000
            connection.connectTimeout = 10000
            connection.requestMethod = "GET"
            for (entry in (tertiary as Map<*, *>).entries) {
                connection.addRequestProperty(entry.key as String?, entry.value as String?)
            }
            connection.connect()
            val responseCode = connection.responseCode
            // For error statuses, HttpURLConnection.getInputStream throws an IOException, which
            // reaches the caller instead of a response.
            stream = connection.inputStream
            if (stream != null) {
                val reader: Reader = BufferedReader(InputStreamReader(stream, "UTF-8"))
                // The body is decoded as UTF-8 and read in 8192-character chunks that are joined
                // together; a null stream leaves the body null.
                val buffer = CharArray(8192)
                val builder = StringBuilder()
                while (true) {
                    val read = reader.read(buffer)
                    if (read == -1) {
                        break
                    }
                    builder.append(buffer, 0, read)
                }
                body = builder.toString()
            }
            val response = HttpResponse()
            response.code = responseCode
            response.body = body
            return response
        } finally {
            // The stream is closed and the connection disconnected whether the request succeeds or
            // throws.
            stream?.close()
            connection?.disconnect()
        }
    }
}
