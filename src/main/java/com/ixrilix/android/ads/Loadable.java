/*
 * A task run off the main thread whose Object result goes to a Callback.
 */
package com.ixrilix.android.ads;

/**
 * 在工作线程中执行的加载任务，结果交给{@link Callback}
 */
public interface Loadable {
    Object load();
}
