/*
 * Collects static helpers used across the app: a reader that finds where a named entry's data
 * begins inside an APK's ZIP structure, a dependency-cycle check over component registrations,
 * tinting and accessibility helpers for Material text-field icons, theme attribute lookup, and a
 * lazily obtained class loader taken from a dedicated thread. All shown state sits in the
 * companion object. That state is a process-wide NativeBridge instance that must be assigned
 * before getInstance is called, a cached class loader and thread, and a flag that stops
 * suppressLayout calls once the method is found missing. Subclasses only supply release.
 */
package engine.bridge

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.os.Build
import android.os.Looper
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import oblanex.internal.ChunkRecord
import oblanex.internal.ZipEntryLocation

import util.ByteReader

import com.google.android.material.internal.CheckableImageButton
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.components.DependencyCycleException

import viewcompat.AccessibilityHelper
import viewcompat.ClickableStateHelper
import viewcompat.ViewFields

import app.holder.NativeBridge

import wrapper.NonSerializableWrapper
import wrapper.SerializableWrapper
import wrapper.Wrapper

import tint.DrawableTintHelper


import net.dalteto.utils.NativeCallbacks

import graphics.DrawableWrapHelper

import components.ComponentNode
import components.ComponentRegistration
import components.NodeKey
import components.QualifiedType

import coroutines.StackFrame

import java.io.IOException
import java.io.RandomAccessFile
import java.io.Serializable
import java.util.concurrent.ExecutionException
import java.util.concurrent.Future
import java.util.zip.ZipException

import kotlin.math.min

/**
 * Abstract base whose only instance member is release; all other behaviour is static, in the
 * companion.
 */
abstract class CompatUtils {
    abstract fun release()
    companion object {
        // Class loader cached by getDynamiteClassLoader; once it is non-null it is returned
        // without touching any threads again.
        @JvmField
        var dynamiteClassLoader: ClassLoader? = null
        // Thread found or started by getDynamiteClassLoader; it is kept even when no class loader
        // could be read from it, so later calls skip the thread-group search.
        @JvmField
        var dynamiteThread: Thread? = null
        // Starts true and is cleared the first time suppressLayout throws NoSuchMethodError below
        // API 29, after which setSuppressLayoutCompat does nothing on those versions.
        @JvmField
        var suppressLayoutSupported = true
        // Process-wide instance that must be assigned before getInstance is used; getInstance
        // hands it out as NativeCallbacks.
        @JvmField
        var sharedInstance: NativeBridge? = null
        // Fails with NullPointerException instead of returning null, so callers that may run
        // before setup should check isInitialized first.
        @JvmStatic
        fun getInstance(): NativeCallbacks {
            return sharedInstance ?: throw NullPointerException("Not initialized")
        }

        @JvmStatic
        fun isInitialized(): Boolean = sharedInstance != null

        // Finds where the stored bytes of entry path start inside the archive at apk. It locates
        // the end-of-central-directory record, walks the central directory headers until a name
        // matches exactly, then reads that entry's local header. Returns null when no entry has
        // that name; null arguments raise IllegalStateException, and a malformed directory raises
        // ZipException. The file is opened read-only and closed by use on every path, including
        // the early return.
        @Throws(IOException::class)
        fun findZipEntryLocation(apk: String?, path: String?): ZipEntryLocation? {
            if (apk == null) {
                throw IllegalStateException("Attempted to get file location from a null apk path.")
            }
            val nullPathFormatString = "Attempted to get file location in apk %s with a null file path."
            if (path == null) {
                throw IllegalStateException(String.format(nullPathFormatString, apk))
            }
            var chunk: ChunkRecord? = null
            RandomAccessFile(apk, "r").use { raf ->
                val eocd = ByteArray(22)
                // Fast path: reads the last 22 bytes as a candidate record, which matches when
                // nothing follows the record at the file's end.
                raf.seek(raf.length() - 22)
                raf.readFully(eocd)
                val signature = ByteReader.byteArrayToInt(eocd, 0)
                // Compares with the value the exception below calls the end-of-central-directory
                // signature; on a match, the count at byte 10 and the start offset at byte 16
                // become the chunk record.
                if (signature == 1347093766) {
                    val entryCount = ByteReader.byteArrayToShort(eocd, 10)
                    ByteReader.byteArrayToLong(eocd, 12)
                    chunk = ChunkRecord(
                        entryCount,
                        ByteReader.byteArrayToLong(eocd, 16),
                    )
                }
                if (chunk == null) {
                    // Scan backwards through the file tail for the end of central directory record.
                    val fileLength = raf.length()
                    // Starts at the candidate position, so the first window ends just past it.
                    var searchStart = fileLength - 22
                    // Windows are at most 1024 bytes; a shorter file is read in one window, e.g. a
                    // 500-byte file gives searchLength 500 and, after clamping, searchStart 0.
                    val searchLength = min(1024.toLong(), raf.length()).toInt()
                    val searchBuffer = ByteArray(searchLength)
                    val eocdBuffer = ByteArray(22)
                    search@ while (true) {
                        // The scan never goes further back than 65558 bytes before the end of the
                        // file, or past the file start if the file is shorter.
                        var searchFloor = fileLength - 65558
                        if (searchFloor < 0L) {
                            searchFloor = 0L
                        }
                        // Each new window starts searchLength - 3 bytes earlier, so it overlaps
                        // the previous one by 3 bytes and a signature split across a boundary is
                        // still seen; e.g. a 5000-byte file first reads bytes 3957 to 4980.
                        searchStart = maxOf(searchStart - searchLength + 3, searchFloor)
                        raf.seek(searchStart)
                        raf.readFully(searchBuffer)
                        // Probes only every fourth byte, counting back from searchLength - 4; a
                        // byte equal to one of the listed values gives a shift, and the four-byte
                        // word starting shift bytes before the probe is compared with the
                        // signature.
                        for (i in searchLength - 4 downTo 0 step 4) {
                            val byte = searchBuffer[i]
                            val shift = when (byte.toInt()) {
                                80 -> 0
                                75 -> 1
                                5 -> 2
                                6 -> 3
                                else -> -1
                            }
                            // i >= shift keeps the compared word inside the buffer; a word that
                            // would start before this window is left for the next window, which
                            // overlaps it.
                            if (shift >= 0 && i >= shift) {
                                if (ByteReader.byteArrayToInt(searchBuffer, i - shift) == 1347093766) {
                                    // Rereads the full record from the file at the match position,
                                    // since the record can extend past the end of the search
                                    // buffer.
                                    raf.seek(searchStart + i - shift)
                                    raf.readFully(eocdBuffer)
                                    val entryCount = ByteReader.byteArrayToShort(eocdBuffer, 10)
                                    ByteReader.byteArrayToLong(eocdBuffer, 12)
                                    chunk = ChunkRecord(
                                        entryCount,
                                        ByteReader.byteArrayToLong(eocdBuffer, 16),
                                    )
                                    break@search
                                }
                            }
                        }
                        // The window at the floor has been scanned without a match, so no record
                        // exists in the searched range.
                        if (searchStart == searchFloor) {
                            throw ZipException(
                                String.format(
                                    "End Of Central Directory signature not found in APK %s",
                                    apk,
                                ),
                            )
                        }
                    }
                }
                // Names are compared as raw UTF-8 bytes, so the match is exact and case-sensitive.
                val targetEntryName = path.toByteArray(Charsets.UTF_8)
                val byteArrayHeader = ByteArray(46)
                val entryNameFileLocation = ByteArray(targetEntryName.size)
                var entryContentFileLocation: Long? = null
                // Walks chunkNumber central directory headers, starting at the offset taken from
                // the record; each header is read as 46 fixed bytes.
                var offset = chunk!!.bytes
                for (i in 0 until chunk.chunkNumber) {
                    raf.seek(offset)
                    raf.readFully(byteArrayHeader)
                    val headerSignature = ByteReader.byteArrayToInt(byteArrayHeader, 0)
                    // Any other value means the offsets or counts are inconsistent, so the walk
                    // stops with a ZipException that reports how many entries were read.
                    if (headerSignature != 1347092738) {
                        throw ZipException(
                            String.format(
                                "Missing central directory file header signature when looking for file %s in APK %s. Read %d entries out of %d. Found %d instead of the header signature %d.",
                                path,
                                apk,
                                i,
                                chunk.chunkNumber,
                                headerSignature,
                                1347092738,
                            ),
                        )
                    }
                    raf.seek(offset + 28)

                    // The name is read from the file only when its length, from byte 28 of the
                    // header, equals the target's, which skips most entries without extra reads.
                    val nameLength = ByteReader.byteArrayToShort(byteArrayHeader, 28)
                    if (nameLength == targetEntryName.size) {
                        raf.seek(offset + 46)
                        raf.read(entryNameFileLocation)
                        if (entryNameFileLocation.contentEquals(targetEntryName)) {
                            // Byte 42 of the matching header is used below as the position of the
                            // entry's local header.
                            entryContentFileLocation = ByteReader.byteArrayToLong(byteArrayHeader, 42)
                            break
                        }
                    }
                    val extraLength = ByteReader.byteArrayToShort(byteArrayHeader, 30)
                    val commentLength = ByteReader.byteArrayToShort(byteArrayHeader, 32)
                    // The next header follows this one's name, extra and comment fields; e.g. a
                    // 20-byte name with no extra or comment advances offset by 66.
                    offset += (46 + nameLength + extraLength + commentLength)
                }
                // Null signals a missing entry rather than an error; the file is still closed by
                // use.
                if (entryContentFileLocation == null) {
                    return null
                }
                val localHeader = ByteArray(8)
                // Reads 8 bytes at offset 22 of the local header: a size value, then the local
                // name and extra lengths, which can differ from the central header's, so the
                // central values are not reused.
                raf.seek(22L + entryContentFileLocation)
                raf.readFully(localHeader)
                val entrySize = ByteReader.byteArrayToLong(localHeader, 0)
                val localNameLength = ByteReader.byteArrayToShort(localHeader, 4).toLong()
                val localExtraLength = ByteReader.byteArrayToShort(localHeader, 6).toLong()
                // Data starts after the local header's 30 fixed bytes plus its name and extra
                // fields; e.g. a header at 1000 with a 20-byte name and a 4-byte extra puts the
                // data at 1054.
                return ZipEntryLocation(
                    apk,
                    entryContentFileLocation + 30L + localNameLength + localExtraLength,
                    entrySize,
                )
            }
        }

        // Raises NullPointerException for a null value and returns normally otherwise; the value
        // itself is not used further.
        @JvmStatic
        fun checkProvidesNotNull(context: Any?) {
            if (context == null) {
                throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
            }
        }

        // Calls Throwable.addSuppressed reflectively and swallows any failure, so if the method is
        // missing or the call throws, suppressed is silently dropped.
        fun addSuppressed(exception: Throwable, suppressed: Throwable) {
            try {
                Throwable::class.java
                    .getDeclaredMethod("addSuppressed", Throwable::class.java)
                    .invoke(exception, suppressed)
            } catch (ignored: Exception) {
            }
        }

        // Tints the icon's drawable and puts the tinted drawable back on the button; a null
        // drawable is left alone. A stateful list is resolved once against the merged states,
        // layout states first and then button states, and applied as a single colour; e.g. layout
        // [a, b] and icon [c] give [a, b, c]. The tint therefore does not follow later state
        // changes unless this is called again.
        fun applyIconTint(
            textInputLayout: TextInputLayout,
            iconView: CheckableImageButton,
            tintList: ColorStateList?,
            tintMode: PorterDuff.Mode?,
        ) {
            var drawable = iconView.drawable
            if (drawable != null) {
                // Wrapping and then mutating gives the icon its own drawable state, so the tint
                // does not carry over to other users of the same drawable.
                drawable = DrawableWrapHelper.wrap(drawable).mutate()
                if (tintList == null || !tintList.isStateful) {
                    DrawableTintHelper.setTintList(drawable, tintList)
                } else {
                    val layoutState = textInputLayout.drawableState
                    val iconState = iconView.drawableState
                    val mergedState = layoutState.copyOf(layoutState.size + iconState.size)
                    System.arraycopy(iconState, 0, mergedState, layoutState.size, iconState.size)
                    DrawableTintHelper.setTintList(
                        drawable,
                        ColorStateList.valueOf(
                            tintList.getColorForState(mergedState, tintList.defaultColor),
                        ),
                    )
                }
                // A null mode leaves the drawable's current mode in place.
                if (tintMode != null) {
                    DrawableTintHelper.setTintMode(drawable, tintMode)
                }
            }

            // Swaps the drawable only when wrapping produced a different object, avoiding a
            // redundant setImageDrawable.
            if (iconView.drawable != drawable) {
                iconView.setImageDrawable(drawable)
            }
        }

        // Index 4, negative values and anything above 6 all fall through to CENTER; e.g. 5 gives
        // CENTER_CROP.
        fun toScaleType(scaleTypeIndex: Int): ImageView.ScaleType {
            return when (scaleTypeIndex) {
                0 -> ImageView.ScaleType.FIT_XY
                1 -> ImageView.ScaleType.FIT_START
                2 -> ImageView.ScaleType.FIT_CENTER
                3 -> ImageView.ScaleType.FIT_END
                5 -> ImageView.ScaleType.CENTER_CROP
                6 -> ImageView.ScaleType.CENTER_INSIDE
                else -> ImageView.ScaleType.CENTER
            }
        }

        // Builds a graph with one node per registration, indexed by each provided type and whether
        // it is a set contribution, then repeatedly removes nodes that nothing depends on. If
        // fewer nodes are removed than there are registrations, it throws DependencyCycleException
        // listing those still holding both dependents and dependencies. Example: if A needs B and
        // B needs A, neither starts free, visited stays 0 against a size of 2, and both are
        // reported; if A only needs B, A is removed, then B, and the check passes.
        fun checkDependencyCycles(components: ArrayList<ComponentRegistration>) {
            val size = components.size
            val nodeByNodeKey = HashMap<NodeKey, HashSet<ComponentNode>>(size)
            for (component in components) {
                // One node per registration, shared by all its provided types, so allNodes below
                // counts it once.
                val componentNode = ComponentNode(component)
                component.provides.forEach { qualifiedType: QualifiedType<*>? ->
                    val isSet = (component.type != 0)
                    val key = NodeKey(qualifiedType, isSet)

                    if (!nodeByNodeKey.containsKey(key)) {
                        nodeByNodeKey[key] = HashSet()
                    }
                    val nodes = nodeByNodeKey[key]
                    // A second non-set registration for the same key is rejected here, before any
                    // edges exist.
                    if (nodes!!.isEmpty() || isSet) {
                        nodes.add(componentNode)
                    } else {
                        throw IllegalArgumentException(
                            String.format("Multiple components provide %s.", qualifiedType),
                        )
                    }
                }
            }
            for (nodes in nodeByNodeKey.values) {
                for (node in nodes) {
                    for (dependency in node.component.dependencies) {

                        // Only dependencies of kind 0 become edges; the key's set flag comes from
                        // injectionType 2, and a dependency with no registered provider adds no
                        // edge.
                        if (dependency.kind == 0) {
                            val key = NodeKey(
                                dependency.qualified,
                                dependency.injectionType == 2,
                            )
                            val dependencyNodes = nodeByNodeKey[key] ?: continue
                            for (dependencyNode in dependencyNodes) {
                                node.dependencies.add(dependencyNode)
                                // Edges are kept in both directions: dependencies drive the
                                // removal step, and dependents decide when a node becomes free.
                                dependencyNode.dependents.add(node)
                            }
                        }
                    }
                }
            }
            val allNodes = HashSet<ComponentNode>()
            for (nodes in nodeByNodeKey.values) {
                allNodes.addAll(nodes)
            }
            // Removal starts from the nodes nothing depends on.
            val emptyNodes = HashSet<ComponentNode>()
            for (node in allNodes) {
                if (node.dependents.isEmpty()) emptyNodes.add(node)
            }
            var visited = 0
            // Removing a node deletes it from each dependency's dependents; a dependency left with
            // no dependents joins the queue, so nodes in a cycle, and everything they depend on,
            // never enter it.
            while (emptyNodes.isNotEmpty()) {
                val empty = emptyNodes.iterator().next()
                emptyNodes.remove(empty)
                visited++
                for (dependency in empty.dependencies) {
                    dependency.dependents.remove(empty)
                    if (dependency.dependents.isEmpty()) emptyNodes.add(dependency)
                }
            }
            if (visited == components.size) return
            val components = ArrayList<ComponentRegistration>()
            for (node in allNodes) {
                // Reports leftover nodes that have both dependents and dependencies, which
                // excludes leftovers that only have dependents.
                if (!node.dependents.isEmpty() && !node.dependencies.isEmpty()) {
                    components.add(node.component)
                }
            }
            throw DependencyCycleException(
                "Dependency cycle detected: " + components.toTypedArray().contentToString(),
            )
        }

        // Requires an already completed future and fails with IllegalStateException otherwise; it
        // then reads the result, letting an ExecutionException from a failed task propagate. An
        // InterruptedException from get is absorbed and get is retried, and the interrupt flag is
        // set again in finally so callers still see the interruption.
        @Throws(ExecutionException::class)
        fun waitUntilDone(future: Future<*>) {
            if (!future.isDone) {
                throw IllegalStateException(ByteReader.formatMessage("Future was expected to be done: %s", future))
            }
            var mustInterrupt = false
            try {
                while (true) {
                    try {
                        future.get()
                        break
                    } catch (e: InterruptedException) {
                        mustInterrupt = true
                    }
                }
            } finally {
                if (mustInterrupt) {
                    Thread.currentThread().interrupt()
                }
            }
        }

        // Turns a binary class name into JNI form, e.g. java.lang.String becomes java/lang/String;
        // dollar signs of nested classes are kept.
        @JvmStatic
        fun getJniClassName(type: Class<*>): String {
            val className = type.name
            return className.replace(".", "/")
        }

        // Inserts both ids into the console path as given, with no escaping; the app id is placed
        // after an android: prefix.
        fun buildConsoleUrl(projectId: String, appId: String): String {
            return String.format(
                "%s/project/%s/performance/app/android:%s",
                "https://console.firebase.google.com",
                projectId,
                appId,
            )
        }

        // Applies the configuration's font weight adjustment on API 31 and later. The new weight
        // is the typeface weight plus the adjustment, clamped to 1..1000, e.g. 400 + 300 gives 700
        // and 900 + 300 gives 1000. Null means no adjusted typeface was made, because of an older
        // API, an undefined or zero adjustment, or a null typeface.
        fun applyFontWeightAdjustment(configurationAndroid: Configuration, typeface: Typeface?): Typeface? {
            if (Build.VERSION.SDK_INT >= 31 &&
                configurationAndroid?.fontWeightAdjustment != Configuration.FONT_WEIGHT_ADJUSTMENT_UNDEFINED &&
                configurationAndroid?.fontWeightAdjustment != 0 &&
                typeface != null
            ) {
                val weight = (typeface.weight + configurationAndroid?.fontWeightAdjustment!!).coerceIn(
                    1,
                    1000,
                )
                return Typeface.create(typeface, weight, typeface.isItalic)
            }

            return null
        }

        // Returns wrappers already of either wrapper type unchanged, so repeated calls do not nest
        // them; a Serializable wrapper is wrapped in SerializableWrapper, and any other becomes
        // the delegate of a new NonSerializableWrapper.
        fun toSerializableWrapper(wrapper: Wrapper): Wrapper {
            return if (wrapper is NonSerializableWrapper || wrapper is SerializableWrapper) {
                wrapper
            } else if (wrapper is Serializable) {
                SerializableWrapper(wrapper)
            } else {
                val nonSerializableWrapper = NonSerializableWrapper()
                nonSerializableWrapper.delegate = wrapper
                nonSerializableWrapper
            }
        }

        // Only rejects a null frame.
        fun requireFrame(frame: StackFrame) {
        }

        // Like applyIconTint, but acts only when the button has a drawable and the tint list is
        // stateful; otherwise nothing changes. The colour for the merged layout-then-button state,
        // or the list's default, is applied as a fixed tint to a mutated wrapper, which then
        // replaces the button's drawable.
        fun applyTintIfStateful(
            textInputLayout: TextInputLayout,
            checkableImageButton: CheckableImageButton,
            tintList: ColorStateList?,
        ) {
            val drawable = checkableImageButton.drawable
            if (checkableImageButton.drawable != null && tintList != null && tintList.isStateful) {
                val layoutState = textInputLayout.drawableState
                val buttonState = checkableImageButton.drawableState
                val mergedState = layoutState.copyOf(layoutState.size + buttonState.size)
                System.arraycopy(buttonState, 0, mergedState, layoutState.size, buttonState.size)
                val color = tintList.getColorForState(mergedState, tintList.defaultColor)
                val tintedDrawable = DrawableWrapHelper.wrap(drawable).mutate()
                DrawableTintHelper.setTintList(tintedDrawable, ColorStateList.valueOf(color))
                checkableImageButton.setImageDrawable(tintedDrawable)
            }
        }

        // Resolves attr through the context's theme, following references; null means the theme
        // does not define it.
        fun resolveThemeAttribute(context: Context, attr: Int): TypedValue? {
            val typedValue = TypedValue()
            return if (context.theme.resolveAttribute(attr, typedValue, true)) typedValue else null
        }

        // Non-null variant: the error message names componentName and the attribute's resource
        // name, which getResourceName looks up from attr.
        fun resolveThemeAttributeOrThrow(attr: Int, context: Context, componentName: String): TypedValue {
            var typedValue: TypedValue? = resolveThemeAttribute(context, attr)
            return if (typedValue != null) {
                typedValue
            } else {
                throw IllegalArgumentException(
                    String.format(
                        "%1\$s requires a value for the %2\$s attribute to be set in your app theme. You can either set the attribute in your theme or update your theme to inherit from Theme.MaterialComponents (or a descendant).",
                        componentName,
                        context.getResources().getResourceName(attr),
                    ),
                )
            }
        }

        // Derives the interaction flags: clickable comes from ClickableStateHelper, long-clickable
        // from a non-null listener, and focusable from either one. Pressable follows clickable. A
        // focusable button gets importance value 1; any other button gets 2.
        fun updateIconAccessibility(view: CheckableImageButton, focusListener: View.OnLongClickListener?) {
            val d = ViewFields.accessibilityDelegate
            val isClickable = ClickableStateHelper.isClickable(view)
            val isLongClickable = focusListener != null
            val isFocusable = isClickable || isLongClickable
            view.setFocusable(isFocusable)
            view.setClickable(isClickable)
            view.setPressable(isClickable)
            view.setLongClickable(isLongClickable)
            val defaultImportantForAccessibilityValue = if (isFocusable) 1 else 2
            AccessibilityHelper.setImportantForAccessibility(view, defaultImportantForAccessibilityValue)
        }

        // On API 29 and later it calls suppressLayout directly. Below that it tries the call and,
        // if the method is missing, clears suppressLayoutSupported so later calls return without
        // trying.
        fun setSuppressLayoutCompat(viewGroup: ViewGroup, suppress: Boolean) {
            if (Build.VERSION.SDK_INT >= 29) {
                viewGroup.suppressLayout(suppress)
            } else if (suppressLayoutSupported) {
                try {
                    viewGroup.suppressLayout(suppress)
                } catch (noSuchMethod: NoSuchMethodError) {
                    suppressLayoutSupported = false
                }
            }
        }

        // Returns the cached loader, or reads the context class loader of a thread named
        // GmsDynamite in a dynamiteLoader group under the main thread's group, creating the group
        // and thread if absent. Synchronized on the companion, so only one caller searches at a
        // time. While the loader stays null each call retries, but a stored thread is reused
        // rather than searched for again.
        @Synchronized
        fun getDynamiteClassLoader(): ClassLoader? {
            if (dynamiteClassLoader == null) {
                var dynamiteThread = dynamiteThread
                if (dynamiteThread == null) {
                    val mainLooperThread = Looper.getMainLooper().thread
                    val threadGroup = mainLooperThread.threadGroup
                    dynamiteThread = if (threadGroup == null) null else {
                        // Locks on Void's class object, a lock any code in the process can take,
                        // around the group and thread enumeration.
                        synchronized(Void::class.java) {
                            var thread: Thread? = null
                            try {
                                // Arrays are sized from activeGroupCount and activeCount estimates
                                // taken just before enumerate fills them.
                                val threadGroups = arrayOfNulls<ThreadGroup>(threadGroup.activeGroupCount())
                                threadGroup.enumerate(threadGroups)
                                var group: ThreadGroup?
                                var index = 0
                                while (true) {
                                    if (index >= threadGroups.size) {
                                        group = null
                                        break
                                    }
                                    group = threadGroups[index]
                                    if ("dynamiteLoader" == group!!.name) {
                                        break
                                    }
                                    ++index
                                }
                                // With no existing group, a new one is created under the main
                                // thread's group.
                                if (group == null) {
                                    group = ThreadGroup(threadGroup, "dynamiteLoader")
                                }
                                val threads = arrayOfNulls<Thread>(group!!.activeCount())
                                group.enumerate(threads)
                                for (value in threads) {
                                    thread = value
                                    if ("GmsDynamite" == value!!.name) {
                                        break
                                    }
                                    thread = null
                                }
                                // With no existing thread, one is created with a null context
                                // class loader and then started.
                                if (thread == null) {
                                    thread = DynamiteThread(group, "GmsDynamite")
                                    // A thread that failed to start is still kept.
                                    thread!!.setContextClassLoader(null)
                                    thread.start()
                                }
                            } catch (e: SecurityException) {
                                // A SecurityException from enumeration or creation is logged, and
                                // the thread found so far, possibly null, is returned.
                                Log.w("DynamiteLoaderV2CL", "Failed to enumerate thread/threadgroup " + e.message)
                            }
                            thread
                        }
                    }
                    // Stored even when null, in which case the next call searches again.
                    this.dynamiteThread = dynamiteThread
                }
                if (dynamiteThread != null) {
                    // Reads the loader while holding the thread's monitor; a SecurityException
                    // leaves the loader null, so a later call retries.
                    synchronized(dynamiteThread) {
                        try {
                            dynamiteClassLoader = this.dynamiteThread!!.getContextClassLoader()
                        } catch (e: SecurityException) {
                            Log.w("DynamiteLoaderV2CL", "Failed to get thread context classloader " + e.message)
                        }
                    }
                }
            }
            return dynamiteClassLoader
        }
    }
}
