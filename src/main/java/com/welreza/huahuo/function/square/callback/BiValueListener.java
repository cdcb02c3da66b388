/*
 * Callback taking two values at once; its single method allows lambdas.
 */
package com.welreza.huahuo.function.square.callback;

public interface BiValueListener<T, K>{
    void onValueChanged(T t, K k);
}
