// Stands in for the io.rong IM SDK (PushConfig): vendor push settings, unused in-process.
package io.rong.push.pushconfig;

public class PushConfig {
    /**
     * Ignores all arguments, while the SDK's builder records vendor push settings.
     */
    public static class Builder {
        public Builder enableHWPush(boolean enable) {
            return this;
        }

        public Builder enableMiPush(String appId, String appKey) {
            return this;
        }

        public Builder enableOppoPush(String appKey, String appSecret) {
            return this;
        }

        public Builder enableMeiZuPush(String appId, String appKey) {
            return this;
        }

        public Builder enableVivoPush(boolean enable) {
            return this;
        }

        public PushConfig build() {
            return new PushConfig();
        }
    }
}
