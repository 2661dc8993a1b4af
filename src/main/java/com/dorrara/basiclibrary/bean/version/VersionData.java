/*
 * Five string fields: platform, locale, minimum and latest version, and info.
 */
package com.dorrara.basiclibrary.bean.version;

public class VersionData {

    public String platform;
    public String locale;
    public String minimum_version;
    public String latest_version;
    public String info;
}
