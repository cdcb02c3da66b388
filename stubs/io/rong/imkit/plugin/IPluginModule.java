// Stands in for the io.rong IM SDK (IPluginModule): one button of the input bar's plugin board.
package io.rong.imkit.plugin;

import android.support.v4.app.Fragment;

import io.rong.imkit.RongExtension;

public interface IPluginModule {
    void onClick(Fragment currentFragment, RongExtension extension);
}
