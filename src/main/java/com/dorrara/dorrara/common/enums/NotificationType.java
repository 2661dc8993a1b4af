/*
 * Push notification kinds, each pairing a numeric id, matched against a payload's T field, with
 * the key its value is stored under; fromId looks an id up in a map built once from values().
 */
package com.dorrara.dorrara.common.enums;

import java.util.HashMap;
import java.util.Map;

public enum NotificationType {
    /**
     * Ids are unique, so each map entry holds one constant; keys repeat, for example R for eight
     * kinds and URL for two.
     */
    NOTIFICATION_INVALID(0, ""),
    NOTIFICATION_FOLLOW(1, "U"),
    NOTIFICATION_LIKED(2, "R"),
    NOTIFICATION_COOKBOOK(3, "R"),
    NOTIFICATION_REVIEW(7, "R"),
    NOTIFICATION_COOK_OVER(10, "R"),
    NOTIFICATION_DO_ACTIVITIES(12, "R"),
    NOTIFICATION_EARN_BADGE(11, ""),
    NOTIFICATION_SEARCH_RECIPE(22, "SR"),
    NOTIFICATION_COMMENT(39, "R"),
    NOTIFICATION_UPLOAD(37, "R"),
    NOTIFICATION_MARKET(43, "M"),

    NOTIFICATION_WIKI(999, "W"),
    NOTIFICATION_CURATION(998, "CURATION"),
    NOTIFICATION_RECIPE(997, "R"),
    NOTIFICATION_URL(996, "URL"),
    NOTIFICATION_YOUTUBE(995, "URL"),
    NOTIFICATION_ARTICLE(994, "ARTICLE");

    private int id;
    private String key;

    NotificationType(int id, String key) {
        this.id = id;
        this.key = key;
    }

    public int getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    private static final Map<Integer, NotificationType> typeMap = new HashMap<>();

    static {
        for (NotificationType c : NotificationType.values()) {
            typeMap.put(c.getId(), c);
        }
    }

    /**
     * Returns null for an id with no constant, such as 5.
     */
    public static NotificationType fromId(int id) {
        return typeMap.get(id);
    }
}
