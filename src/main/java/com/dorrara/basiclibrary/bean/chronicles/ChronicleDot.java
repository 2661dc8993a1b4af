/*
 * Point at x and y with a title, description, button text, link fields and a chronicle id.
 */
package com.dorrara.basiclibrary.bean.chronicles;

public class ChronicleDot {

    public int x;
    public int y;
    public String description;
    public String title;
    public String button_text;
    public int link_type;
    public String extra;
    public int link_id;
    public int chronicleId;
}
