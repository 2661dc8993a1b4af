/*
 * Holds five boolean switches, each false until assigned, read as a group through UserPreference.
 */
package com.dorrara.basiclibrary.bean.user;

public class NotificationSetting {

    public boolean recommendation;

    public boolean upload;

    public boolean follow;

    public boolean dorrara_updates;

    public boolean add_like_cook;

}
