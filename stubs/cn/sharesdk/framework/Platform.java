// Stand-in for a ShareSDK share platform: a share completes at once and is reported to the
// PlatformActionListener, as the service reports a finished share.
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {

    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_SHARE = 9;

    private PlatformActionListener listener;

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        if (listener != null) {
            listener.onComplete(this, ACTION_SHARE, new HashMap<>());
        }
    }

    public static class ShareParams {
        public void setShareType(int type) {
        }

        public void setText(String text) {
        }

        public void setTitle(String title) {
        }

        public void setTitleUrl(String url) {
        }

        public void setUrl(String url) {
        }

        public void setImageUrl(String url) {
        }
    }
}
