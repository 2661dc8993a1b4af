/*
 * Name and value pair for one setting entry.
 */
package com.dorrara.basiclibrary.bean.setting;

public class Setting {
    public String name;
    public String value;
}
