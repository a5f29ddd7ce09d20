/*
 * Logs through XLog under a tag taken from the calling class, and drops every message unless
 * ApkUtils.isDebug() returns true. Each logging method checks that flag first, then calls
 * callerTag, which reads a new Throwable's stack trace and passes the caller's frame to tagFor.
 * The one-argument j logs nothing.
 */
package com.minovik.common.core.utils

import android.os.Build
import com.elvishew.xlog.XLog
import java.util.regex.Pattern

object PLog {

    /**
     * Matches one or more trailing "$<digits>" groups, so "MainActivity$onCreate$1$2" becomes
     * "MainActivity$onCreate".
     */
    private val anonymousClassPattern = Pattern.compile("(\\$\\d+)+$")

    /**
     * Frame 0 is callerTag and frame 1 is the public PLog method, so frame 2 is the code that
     * called PLog; an extra helper between them would shift this.
     */
    private const val CALL_STACK_INDEX = 2

    private const val MAX_TAG_LENGTH = 23

    private fun tagFor(element: StackTraceElement): String {
        var tag = element.className.substringAfterLast('.')
        val anonymousMatcher = anonymousClassPattern.matcher(tag)
        if (anonymousMatcher.find()) {
            tag = anonymousMatcher.replaceAll("")
        }
        // Tags are truncated to MAX_TAG_LENGTH below API 26.
        if (tag.length > MAX_TAG_LENGTH && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return tag.substring(0, MAX_TAG_LENGTH)
        }
        return tag
    }

    fun d(message: String, vararg args: Any?) {
        if (!ApkUtils.isDebug()) {
            return
        }
        val tag = callerTag()
        XLog.tag(tag).d(message, *args)
    }

    fun e(message: String, vararg args: Any?) {
        if (!ApkUtils.isDebug()) {
            return
        }
        val tag = callerTag()
        XLog.tag(tag).e(message, *args)
    }

    fun i(message: String, vararg args: Any?) {
        if (!ApkUtils.isDebug()) {
            return
        }
        val tag = callerTag()
        XLog.tag(tag).i(message, *args)
    }

    // Intentionally does nothing.
    fun j(message: Any?) {
    }

    /**
     * Logs the title as a debug line, then message's Gson JSON under the same tag; a null message
     * logs nothing, not even the title.
     */
    fun j(message: Any?, title: String) {
        if (!ApkUtils.isDebug()) {
            return
        }
        if (message != null) {
            val tag = callerTag()
            XLog.tag(tag).d(title)
            XLog.tag(tag).json(
                GsonHelper.get().toJsonString(message)
            )
        }
    }

    fun d(message: String, throwable: Throwable) {
        if (!ApkUtils.isDebug()) {
            return
        }
        val tag = callerTag()
        XLog.tag(tag).d(message, throwable)
    }

    fun e(message: String, throwable: Throwable) {
        if (!ApkUtils.isDebug()) {
            return
        }
        val tag = callerTag()
        XLog.tag(tag).e(message, throwable)
    }

    fun i(message: String, throwable: Throwable) {
        if (!ApkUtils.isDebug()) {
            return
        }
        val tag = callerTag()
        XLog.tag(tag).i(message, throwable)
    }

    private fun callerTag(): String {
        val stackTrace = Throwable().stackTrace
        // The trace must reach index 2 to name the caller.
        if (stackTrace.size <= CALL_STACK_INDEX) {
            throw IllegalStateException(
                "Synthetic stacktrace didn't have enough elements: are you using proguard?"
            )
        }
        val element = stackTrace[CALL_STACK_INDEX]
        return tagFor(element)
    }
}
