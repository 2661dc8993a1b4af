/*
 * Pairs a voice string with notification switches; the constructor allocates the switches, so
 * push_notifications starts non-null.
 */
package com.dorrara.basiclibrary.bean.user;

public class UserPreference {

    public String voice;

    public NotificationSetting push_notifications;

    public UserPreference() {
        push_notifications = new NotificationSetting();
    }

}
