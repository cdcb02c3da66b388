// Stands in for the io.rong IM SDK (ImagePlugin): the picture button. Picking and sending images
// belongs to the conversation screen, so the click itself does nothing here.
package io.rong.imkit.plugin;

import android.support.v4.app.Fragment;

import io.rong.imkit.RongExtension;

public class ImagePlugin implements IPluginModule {
    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
    }
}
