/*
 * A single callback through which an object frees what it holds.
 */
package com.renrerel.devkit.schedule;

/**
 * 可在宿主关闭时释放资源的对象
 */
public interface Dispose {
    void onDestroy();
}
