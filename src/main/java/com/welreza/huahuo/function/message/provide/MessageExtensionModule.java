/*
 * Supplies the plugin list for the chat input extension panel: for any conversation type,
 * getPluginModules builds a new list holding only a CameraPermissionPlugin and returns it instead
 * of the list the inherited default module would build.
 */
package com.welreza.huahuo.function.message.provide;

import com.welreza.huahuo.component.CameraPermissionPlugin;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * im 扩展类。
 *
 */

public class MessageExtensionModule extends DefaultExtensionModule {

    public MessageExtensionModule() {
        super();
    }

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {

        List<IPluginModule> pluginModules = new ArrayList<>();
        pluginModules.add(new CameraPermissionPlugin());

        return pluginModules;
    }

}
