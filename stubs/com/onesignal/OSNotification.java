// Stand-in for the OneSignal 3 push notification SDK: a notification that arrived.
package com.onesignal;

public class OSNotification {

    public OSNotificationPayload payload;
}
