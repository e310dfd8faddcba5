// Stand-in for the OneSignal 3 push notification SDK: what a notification carries.
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {

    public String notificationID;
    public JSONObject additionalData;
}
