/*
 * Top-level helper functions grouped by concern: dialog builders, a small string encoding, theme
 * and display lookups, connectivity, HTTP helpers, Retrofit coroutine bridges and assertion
 * helpers. joinWithMarkers builds strings that splitParts and afterMarker read back, and
 * isCurrentMediaItem uses afterMarker to compare media ids. The await helpers enqueue a Retrofit
 * call and resume the suspended caller from its callback, cancelling the call when the coroutine
 * is cancelled. assertEquals builds its failure text through assertionMessage and describe, then
 * throws through fail. Most functions are inline, so their bodies are copied into each call site.
 */
@file:JvmName("AppUtils")

package app.util.ext

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.session.MediaControllerCompat
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import g.a.a.b_2.a_2
import g.a.a.m.i_2
import okhttp3.HttpUrl
import java.util.regex.Pattern
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Invocation
import retrofit2.Response
import kotlin.KotlinNullPointerException
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Returns a fresh a_2 built from the activity, with the title resolved from titleResId and
 * textResId stored as the text; textResId is used as a plain string, not as a resource id.
 */
inline fun createTitledDialog(activity: Activity, titleResId: Int,
                              textResId: String) : a_2{
    val builder = a_2(activity)
    builder.a.o = true
    builder.a.a = activity.getString(titleResId)
    builder.b.a = null
    builder.a.b_4 = textResId
    return builder
}

/**
 * A null view leaves the builder exactly as createTitledDialog returns it.
 */
inline fun createTitledDialogWithView(activity: Activity, titleResId: Int,
                              textResId: String, view: View?) : a_2{
    val builder = createTitledDialog(activity, titleResId, textResId)
    if (view != null) {
        builder.a.I = i_2(view)
    }
    return builder
}

//--------------- encoding and parsing string functions ---------------
/** Splits the part before the '\u00AA' marker at each '\u00A9' separator; trailing empty parts are dropped. */
inline fun String.splitParts(): Array<String> = Pattern.compile("\u00A9").split(indexOf('\u00AA').takeIf { it >= 0 }
    ?.let { substring(0, it) } ?: this)

inline fun String.afterMarker() = ((indexOf('\u00AA'))
    .takeIf { it >= 0 }?.let { substring(it + 1) })

inline fun joinWithMarkers(text: String?, vararg parts: String?) = StringBuilder().apply {
    parts?.forEachIndexed { i, part ->
        if (part?.let { it.indexOf('\u00A9') < 0 && it.indexOf('\u00AA') < 0 } != false)
            this.append(parts[i]).apply {
                if (i < parts.size - 1)
                    this.append('\u00A9')
            }
    }
    text?.let {
        this.append('\u00AA')
        this.append(it)
    }
}.toString()

//--------------- display functions ---------------
inline fun getStatusBarHeight(context: Context) = context.resources.run {
    // getIdentifier returns 0 when the platform dimen is not found, so the height falls back to 0.
    getIdentifier("status_bar_height", "dimen", "android").let {
        return@run if (it > 0) getDimensionPixelSize(it) else 0
    }
}

/**
 * The colour is read from the theme declared in the manifest, not from the context's current
 * theme; if the package lookup fails the result is 0, not default.
 */
inline fun getAppThemeColor(context: Context, attr: Int, default: Int) : Int {
    var color = 0
    val packageName = context.packageName
    try {
        val packageContext: Context = context.createPackageContext(packageName, 0)

        val applicationInfo = context.packageManager
            .getApplicationInfo(packageName, 0)
        packageContext.setTheme(applicationInfo.theme)
        val t = packageContext.theme
        val a = t.obtainStyledAttributes(intArrayOf(attr))
        color = a.getColor(0, default)
        a.recycle()
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
    }
    return color
}

inline fun isCurrentMediaItem(activity: Activity, mediaItem: MediaBrowserCompat.MediaItem) : Boolean {
    val currentMediaId =
        MediaControllerCompat.getMediaController(activity)?.metadata?.description?.mediaId
    val newMediaId = mediaItem.description?.mediaId?.afterMarker()
    return (currentMediaId != null && TextUtils.equals(currentMediaId, newMediaId))
}


//--------------- system functions ---------------
inline fun getThemeColor(context: Context, attr: Int): Int {
    val theme = context.theme
    val typedValue = TypedValue()
    theme.resolveAttribute(attr, typedValue, true)
    // An attribute set to a literal colour has no resource id: its data is the colour itself.
    val colorRes = typedValue.resourceId.let {
        if (it == 0) return typedValue.data else it
    }
    return ContextCompat.getColor(context, colorRes)
}

/**
 * A missing active network counts as not connected.
 */
inline fun isNetworkConnected(context: Context) : Boolean {
    val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE)
            as ConnectivityManager?
    val networkInfo = manager!!.activeNetworkInfo
    return networkInfo != null && networkInfo.isConnected
}

//--------------- http functions ---------------
inline fun HttpUrl.getUrlWithQuery() = encodedPath().let {
    // With path "/a/b" and query "x=1" the result is "/a/b?x=1"; with no query it is just "/a/b".
    return@let encodedQuery()?.let { query -> "$it?$query" } ?: it
}

inline fun String.hasRequestBody(): Boolean {
    // The comparison is case-sensitive, so "get" counts as having a body.
    return !("GET".equals(this) || "HEAD".equals(this))
}

//---------------------------------
inline fun Float.roundToInt(): Int {
    // Math.round rounds halves up, so 2.5f gives 3 and -2.5f gives -2, and values beyond the Int
    // range clamp to its bounds.
    if (isNaN()) throw IllegalArgumentException("Cannot round NaN value.")
    return Math.round(this)
}

/**
 * Goes two parents above the content view.
 */
inline fun Activity.getRootView() =
    (findViewById<View>(android.R.id.content) as ViewGroup).parent.parent as ViewGroup


//--------------- call functions ---------------
suspend inline fun <T: Any> Call<T>.await(): T = suspendCancellableCoroutine { cont ->
    cont.invokeOnCancellation { cancel() }
    // enqueue runs the call asynchronously; the coroutine stays suspended until one of the two
    // callbacks resumes it.
    enqueue(object: Callback<T> {
        override fun onResponse(
            call: Call<T>,
            response: Response<T>
        ) {
            // A success with a null body resumes with an exception naming the declaring method,
            // and a non-success resumes with HttpException built from the response.
            if (response.isSuccessful()) {
                val body = response.body()
                if (body == null) {
                    // Retrofit tags each request it creates with an Invocation, which supplies the
                    // declaring method for the message.
                    val invocation = call.request().tag(Invocation::class.java)!!
                    val method = invocation.method()
                    val e = KotlinNullPointerException("Response from " +
                        method.declaringClass.name +
                        '.' +
                        method.name +
                        " was null but response body type was declared as non-null")
                    cont.resumeWithException(e)
                } else {
                    cont.resume(body)
                }
            } else
                cont.resumeWithException(HttpException(response))
        }
        override fun onFailure(call: Call<T>, t: Throwable) {
            cont.resumeWithException(t)
        }
    })
}

/**
 * Unlike await, non-success responses resume normally with the raw Response; only transport
 * failures resume with an exception.
 */
suspend inline fun <T: Any> Call<T>.awaitResponse(): Response<T> = suspendCancellableCoroutine { cont ->
    cont.invokeOnCancellation { cancel() }
    enqueue(object: Callback<T> {
        override fun onResponse(
            call: Call<T>,
            response: Response<T>
        ) {
            cont.resume(response)
        }
        override fun onFailure(call: Call<T>, t: Throwable) {
            cont.resumeWithException(t)
        }
    })
}

// Suspends and resumes the caller with this exception from the default dispatcher.
suspend fun Exception.suspendAndThrow(): Nothing {
    // Returning COROUTINE_SUSPENDED means the caller always suspends, and intercepted() makes the
    // resume go back through the caller's own dispatcher.
    suspendCoroutineUninterceptedOrReturn<Nothing> { continuation ->
        Dispatchers.Default.dispatch(continuation.context, Runnable {
            continuation.intercepted().resumeWithException(this@suspendAndThrow)
        })
        COROUTINE_SUSPENDED
    }
}

fun fail(message: String?): Nothing {
    if (message == null) throw AssertionError()
    throw AssertionError(message)
}
/**
 * When the two strings differ the output is "expected:<1> but was:<2>". When they match, class
 * names are added, so Int 1 against String "1" gives "expected: java.lang.Integer<1> but was:
 * java.lang.String<1>". A non-empty message is prefixed with a space after it.
 */
fun assertionMessage(message: String?, expected: Any?, actual: Any?): String = buildString {
    if (!message.isNullOrEmpty()) append(message).append(' ')
    val expectedString = expected.toString()
    val actualString = actual.toString()
    if (expectedString == actualString) {
        append("expected: ")
        append(expected.describe(expectedString))
        append(" but was: ")
        append(actual.describe(actualString))
    } else {
        append("expected:<$expectedString> but was:<$actualString>")
    }
}

/**
 * A null receiver is shown as "null<s>".
 */
fun Any?.describe(s: String) = "${if (this == null) "null" else this.javaClass.name}<$s>"
fun assertEquals(message: String?, expected: Any?, actual: Any?) {
    if (expected == actual) return

    // Two unequal strings go to assertions.ExpectedActualFailure, with an empty message when none
    // is given; all other mismatches fail with the text from assertionMessage.
    if (expected is String && actual is String) {
        throw assertions.ExpectedActualFailure(message ?: "", expected, actual)
    }

    fail(assertionMessage(message, expected, actual))
}
