// Stands in for the io.rong IM SDK's UI kit context (RongContext): message and conversation
// templates and the user info cache.
package io.rong.imkit;

import android.content.Context;

import io.rong.imkit.model.ConversationProviderTag;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.UserInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A singleton created by init (getInstance gives null before it), holding concurrent maps of
 * message templates keyed by their ProviderTag content class, conversation templates keyed by
 * their ConversationProviderTag type, and users keyed by id; untagged providers are dropped.
 */
public class RongContext {
    private static RongContext instance;

    private final Map<Class<?>, IContainerItemProvider.MessageProvider<?>> messageTemplates = new ConcurrentHashMap<>();
    private final Map<String, IContainerItemProvider.ConversationProvider<?>> conversationTemplates = new ConcurrentHashMap<>();
    private final Map<String, UserInfo> userInfos = new ConcurrentHashMap<>();

    public static synchronized void init(Context context) {
        if (instance == null) instance = new RongContext();
    }

    public static RongContext getInstance() {
        return instance;
    }

    public void registerMessageTemplate(IContainerItemProvider.MessageProvider<?> provider) {
        ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
        if (tag != null) messageTemplates.put(tag.messageContent(), provider);
    }

    public IContainerItemProvider.MessageProvider<?> getMessageTemplate(Class<?> contentClass) {
        return messageTemplates.get(contentClass);
    }

    public ProviderTag getMessageProviderTag(Class<?> contentClass) {
        IContainerItemProvider.MessageProvider<?> p = messageTemplates.get(contentClass);
        return p == null ? null : p.getClass().getAnnotation(ProviderTag.class);
    }

    public void registerConversationTemplate(IContainerItemProvider.ConversationProvider<?> provider) {
        ConversationProviderTag tag = provider.getClass().getAnnotation(ConversationProviderTag.class);
        if (tag != null) conversationTemplates.put(tag.conversationType(), provider);
    }

    /** The template for a conversation type name ("private", "system"), or null. */
    public IContainerItemProvider.ConversationProvider<?> getConversationTemplate(String conversationType) {
        return conversationTemplates.get(conversationType);
    }

    void putUserInfo(UserInfo userInfo) {
        if (userInfo != null && userInfo.getUserId() != null) userInfos.put(userInfo.getUserId(), userInfo);
    }

    public UserInfo getUserInfoFromCache(String userId) {
        return userId == null ? null : userInfos.get(userId);
    }
}
