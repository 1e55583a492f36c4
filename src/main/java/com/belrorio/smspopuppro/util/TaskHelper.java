/*
 * Runs an AsyncTask on an executor chosen by name, using executeOnExecutor from Honeycomb on and
 * plain execute before it.
 */
package com.belrorio.smspopuppro.util;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

import java.util.concurrent.Executor;

public class TaskHelper {
    /**
     * Passes a null parameter array, for tasks that take no arguments.
     */
    public static <P, T extends AsyncTask<P, ?, ?>> void execute(T task, String executor) {
        TaskHelper.execute(task, executor, (P[]) null);
    }
    @SuppressLint("NewApi")
    public static <P, T extends AsyncTask<P, ?, ?>> void execute(T task, String executor, P... params) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            Executor taskExecutor = AsyncTask.THREAD_POOL_EXECUTOR;
            // Only "SERIAL_EXECUTOR" selects the serial executor; any other name keeps the thread
            // pool. A null name makes the String switch throw NullPointerException.
            switch (executor) {
                case "SERIAL_EXECUTOR":
                    taskExecutor = AsyncTask.SERIAL_EXECUTOR;
                    break;
                case "THREAD_POOL_EXECUTOR":
                    taskExecutor = AsyncTask.THREAD_POOL_EXECUTOR;
                    break;
            }
            task.executeOnExecutor(taskExecutor, params);
        } else {
            // Before Honeycomb, execute is the only way to run the task.
            task.execute(params);
        }
    }
}
