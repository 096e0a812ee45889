/*
 * Sets the optional activity and PNG arguments as the run.activity and run.png properties, runs
 * ViewTreeDump with JUnitCore, prints failure traces to stderr, and exits with 0 on success or 1
 * otherwise.
 */
package com.miredor.weather;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** "Starts the app": java -cp (test class path) com.miredor.weather.Run [activity class] [png path]. */
public final class Run {
    public static void main(String[] args) {
        if (args.length > 0) {
            System.setProperty("run.activity", args[0]);
        }
        if (args.length > 1) {
            System.setProperty("run.png", args[1]);
        }
        Result result = new JUnitCore().run(ViewTreeDump.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
