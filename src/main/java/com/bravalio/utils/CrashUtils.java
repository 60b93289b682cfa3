package com.bravalio.utils;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * Writes a crash report into the given folder when an uncaught exception ends a thread, then lets
 * the handler that was there before finish the crash.
 */
public class CrashUtils {

    public static void initbreakpad(final String dumpDir) {
        // The old handler is read before it is replaced, so the chain can still end in it.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                // The millisecond timestamp keeps reports from successive crashes from overwriting
                // each other.
                File report = new File(dumpDir, "crash_" + System.currentTimeMillis() + ".txt");
                try (PrintWriter writer = new PrintWriter(new FileWriter(report))) {
                    writer.println("thread: " + thread.getName());
                    throwable.printStackTrace(writer);
                } catch (Exception e) {
                    // A failed write is only printed. The previous handler below still runs.
                    e.printStackTrace();
                }
                // With no previous handler, the crash ends here once the report is written.
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        });
    }
}
