// Stands in for the io.rong IM SDK (PrivateConversationProvider): a plain private chat row showing
// the title and the last message's summary.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.net.Uri;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.RongContext;
import io.rong.imkit.model.ConversationProviderTag;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.model.UserInfo;

/**
 * The SDK's template inflates a row with portrait, time and unread badge, but this one builds a
 * bare TextView holding only the title and the summary.
 */
@ConversationProviderTag(conversationType = "private", portraitPosition = 1)
public class PrivateConversationProvider implements IContainerItemProvider.ConversationProvider<UIConversation> {
    @Override
    public View newView(Context context, ViewGroup group) {
        return new TextView(context);
    }

    @Override
    public void bindView(View v, int position, UIConversation data) {
        ((TextView) v).setText(data == null ? null : data.getUIConversationTitle() + "\n" + getSummary(data));
    }

    @Override
    public Spannable getSummary(UIConversation data) {
        return data.getConversationContent();
    }

    @Override
    public String getTitle(String targetId) {
        UserInfo u = RongContext.getInstance().getUserInfoFromCache(targetId);
        return u != null ? u.getName() : targetId;
    }

    @Override
    public Uri getPortraitUri(String targetId) {
        UserInfo u = RongContext.getInstance().getUserInfoFromCache(targetId);
        return u != null ? u.getPortraitUri() : null;
    }
}
