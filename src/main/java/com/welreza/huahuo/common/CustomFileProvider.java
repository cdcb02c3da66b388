/*
 * Adds nothing to the support-library FileProvider; all of its behaviour is inherited.
 */
package com.welreza.huahuo.common;

import android.support.v4.content.FileProvider;

public class CustomFileProvider extends FileProvider {
}
