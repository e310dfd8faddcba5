// Stand-in for the OneSignal 3 push notification SDK (not served here): nothing is received, init keeps the handler.
package com.onesignal;

import android.content.Context;

public class OneSignal {

    /** The handler given to the last init; notifications would be handed to it. */
    public static NotificationReceivedHandler notificationReceivedHandler;

    public enum OSInFocusDisplayOption { Notification }

    public interface NotificationReceivedHandler {
        void notificationReceived(OSNotification notification);
    }

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static class Builder {

        private NotificationReceivedHandler handler;

        public Builder setNotificationReceivedHandler(NotificationReceivedHandler handler) {
            this.handler = handler;
            return this;
        }

        /**
         * The option is dropped here, as is the flag below; the SDK applies both.
         */
        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean unsubscribe) {
            return this;
        }

        public void init() {
            notificationReceivedHandler = handler;
        }
    }
}
