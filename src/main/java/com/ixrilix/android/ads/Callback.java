/*
 * Main-thread receiver for a worker's load result, passed as a plain Object.
 */
package com.ixrilix.android.ads;

/**
 * 在主线程接收{@link Loadable#load()}的结果
 */
public interface Callback {
    void onLoaded(Object ret);
}
