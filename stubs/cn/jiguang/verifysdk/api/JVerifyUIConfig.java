// Stand-in for the JVerification login page look; the page is never shown here (no SIM card).
package cn.jiguang.verifysdk.api;

import android.view.View;

public class JVerifyUIConfig {

    public static class Builder {
        public Builder setAuthBGImgPath(String path) { return this; }
        public Builder setNavHidden(boolean hidden) { return this; }
        public Builder setLogoHidden(boolean hidden) { return this; }
        public Builder setNumberColor(int color) { return this; }
        public Builder setLogBtnText(String text) { return this; }
        public Builder setLogBtnHeight(int height) { return this; }
        public Builder setLogBtnTextColor(int color) { return this; }
        public Builder setLogBtnImgPath(String path) { return this; }
        public Builder setAppPrivacyColor(int baseColor, int linkColor) { return this; }
        public Builder setSloganHidden(boolean hidden) { return this; }
        public Builder setNumFieldOffsetY(int y) { return this; }
        public Builder setLogBtnOffsetY(int y) { return this; }
        public Builder setNumberSize(int size) { return this; }
        public Builder setPrivacyState(boolean checked) { return this; }
        public Builder setNavTransparent(boolean transparent) { return this; }
        public Builder setPrivacyOffsetY(int y) { return this; }
        public Builder setPrivacyCheckboxHidden(boolean hidden) { return this; }
        public Builder setPrivacyTextCenterGravity(boolean center) { return this; }
        public Builder setPrivacyTextSize(int size) { return this; }
        public Builder addCustomView(View view, boolean finishFlag, JVerifyUIClickCallback callback) { return this; }

        /**
         * Each setter of this Builder ignores its argument and returns the builder, and build
         * gives an empty config, unlike the JVerification SDK, whose builder carries these
         * settings to the login page.
         */
        public JVerifyUIConfig build() {
            return new JVerifyUIConfig();
        }
    }
}
