/*
 * Formats log messages and writes them through android.util.Log. Each level method passes its
 * parts to log. log joins the parts without separators and appends the first Throwable's stack
 * trace.
 */
package app.util;

import android.util.Log;

/**
 * The app's one logger: a tag per class, and messages built from any number of parts. A
 * Throwable among the parts is logged with its stack trace.
 */
public final class Logger {

    /**
     * Longer class names are cut to this many characters when made into a tag.
     */
    private static final int MAX_TAG_LENGTH = 23;

    private Logger() {
    }

    public static String makeLogTag(Class<?> cls) {
        String name = cls.getSimpleName();
        return name.length() > MAX_TAG_LENGTH ? name.substring(0, MAX_TAG_LENGTH) : name;
    }

    public static void debug(String tag, Object... parts) {
        log(Log.DEBUG, tag, parts);
    }

    public static void info(String tag, Object... parts) {
        log(Log.INFO, tag, parts);
    }

    public static void warn(String tag, Object... parts) {
        log(Log.WARN, tag, parts);
    }

    public static void error(String tag, Object... parts) {
        log(Log.ERROR, tag, parts);
    }

    private static void log(int level, String tag, Object... parts) {
        StringBuilder message = new StringBuilder();
        Throwable cause = null;
        for (Object part : parts) {
            // Only the first Throwable becomes the stack trace; any later one is appended as text.
            // ("No song with id ", "42") logs "No song with id 42", so callers supply their own
            // spaces.
            if (part instanceof Throwable && cause == null) {
                cause = (Throwable) part;
            } else {
                message.append(part);
            }
        }
        if (cause != null) {
            message.append('\n').append(Log.getStackTraceString(cause));
        }
        Log.println(level, tag, message.toString());
    }
}
