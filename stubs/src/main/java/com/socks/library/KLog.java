// Replacement for ZhaoKaiQiang's KLog: static logging to android.util.Log. a = assert level,
// d = debug, e = error; without a tag, the calling class's simple name is the tag.
package com.socks.library;

import android.util.Log;

public final class KLog {

    private KLog() {
    }

    /**
     * Messages are logged as given, without the header of the caller's file, line and method that
     * the library puts before each message.
     */
    public static void a(Object msg) {
        Log.println(Log.ASSERT, callerTag(), String.valueOf(msg));
    }

    public static void a(String tag, Object msg) {
        Log.println(Log.ASSERT, tag, String.valueOf(msg));
    }

    public static void d(Object msg) {
        Log.d(callerTag(), String.valueOf(msg));
    }

    public static void d(String tag, Object msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(Object msg) {
        Log.e(callerTag(), String.valueOf(msg));
    }

    public static void e(String tag, Object msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /** Frame 0 is this method, 1 the KLog method, 2 its caller. */
    private static String callerTag() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        if (stack.length < 3) {
            return "KLog";
        }
        String name = stack[2].getClassName();
        return name.substring(name.lastIndexOf('.') + 1);
    }
}
