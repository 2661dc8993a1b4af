/*
 * Turns a link type, id and extra string into a NotificationType and a payload value, and hands
 * them to NotificationManager when asked. The constructor maps types 1 to 7 onto seven
 * notification kinds; any other type logs a warning and stays NOTIFICATION_INVALID. isSupported
 * lists exactly those seven kinds, so it is true only for types 1 to 7.
 */
package com.dorrara.dorrara.data.chronicles;

import android.content.Context;

import com.dorrara.dorrara.common.Logger;
import com.dorrara.dorrara.common.enums.NotificationType;
import com.dorrara.dorrara.common.manager.NotificationManager;
import com.dorrara.dorrara.utils.StringUtils;

public class ChronicleNotification {

    /**
     * An empty value is used as the marker for "nothing to send"; requestNotification skips
     * dispatch when the value equals it.
     */
    private static final String DEFAULT_NOTIFICATION = "";
    private NotificationType notificationType = NotificationType.NOTIFICATION_INVALID;
    private String notificationValueString;

    /**
     * Example: type 2 with id 57 gives a recipe notification with value "57". Type 4 gives a
     * recipe search whose value is the extra string instead of the id.
     */
    public ChronicleNotification(int foundType, int id, String extra) {
        switch (foundType) {
            case 1:
                notificationType = NotificationType.NOTIFICATION_WIKI;
                break;
            case 2:
                notificationType = NotificationType.NOTIFICATION_RECIPE;
                break;
            case 3:
                notificationType = NotificationType.NOTIFICATION_CURATION;
                break;
            case 4:
                notificationType = NotificationType.NOTIFICATION_SEARCH_RECIPE;
                break;
            case 5:
                notificationType = NotificationType.NOTIFICATION_URL;
                break;
            case 6:
                notificationType = NotificationType.NOTIFICATION_YOUTUBE;
                break;
            case 7:
                notificationType = NotificationType.NOTIFICATION_ARTICLE;
                break;
            default:
                Logger.warn("[ChronicleNotification.Class] foundType --- should not ever go to here!");
        }

        notificationValueString = String.valueOf(id);
        if (notificationValueString.equalsIgnoreCase("null") || StringUtils.isEmpty(notificationValueString)) {
            notificationValueString = DEFAULT_NOTIFICATION;
        }

        // This replacement comes after the id check, so for recipe search only extra decides
        // whether requestNotification dispatches.
        if (notificationType == NotificationType.NOTIFICATION_SEARCH_RECIPE) {
            notificationValueString = extra;
        }
    }

    /**
     * Builds the payload from the type and value and passes it to NotificationManager with the
     * given context.
     */
    public void requestNotification(Context context) {
        if (!notificationValueString.equals(DEFAULT_NOTIFICATION)) {
            String payload = NotificationManager.buildPayload(notificationType, notificationValueString);
            NotificationManager.getInstance().handleNotification(context, payload);
        }
    }

    public boolean isSupported() {
        return (notificationType == NotificationType.NOTIFICATION_RECIPE ||
                notificationType == NotificationType.NOTIFICATION_WIKI ||
                notificationType == NotificationType.NOTIFICATION_SEARCH_RECIPE ||
                notificationType == NotificationType.NOTIFICATION_YOUTUBE ||
                notificationType == NotificationType.NOTIFICATION_URL ||
                notificationType == NotificationType.NOTIFICATION_CURATION ||
                notificationType == NotificationType.NOTIFICATION_ARTICLE);
    }
}
