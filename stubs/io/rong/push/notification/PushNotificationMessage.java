// Stands in for the io.rong IM SDK (PushNotificationMessage): a push notification's fields.
package io.rong.push.notification;

public class PushNotificationMessage {
    /**
     * No setters, so every getter returns null, unlike the SDK's class.
     */
    private String pushId;
    private String pushContent;
    private String pushData;
    private String objectName;
    private String targetId;
    private String targetUserName;

    public String getPushId() { return pushId; }
    public String getPushContent() { return pushContent; }
    public String getPushData() { return pushData; }
    public String getObjectName() { return objectName; }
    public String getTargetId() { return targetId; }
    public String getTargetUserName() { return targetUserName; }
}
