/*
 * One-method callback receiving a single changed value; lambdas can implement it.
 */
package com.welreza.huahuo.function.square.callback;

public interface ValueListener<T>{
    void onValueChanged(T t);
}
