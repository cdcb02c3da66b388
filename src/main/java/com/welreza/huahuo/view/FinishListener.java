/*
 * Callback interface with a single no-argument method, called when something finishes.
 */
package com.welreza.huahuo.view;

/** 关闭的切面 */
public interface FinishListener {
  void onFinish();
}
