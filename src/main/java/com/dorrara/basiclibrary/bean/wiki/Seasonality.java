package com.dorrara.basiclibrary.bean.wiki;

import java.util.List;

/**
 * The months a wiki's ingredient is in season (one flag per month) and a note on it. Fields match
 * the JSON keys.
 */
public class Seasonality {

    public int id;

    public boolean jan;
    public boolean feb;
    public boolean mar;
    public boolean apr;
    public boolean may;
    public boolean jun;
    public boolean jul;
    public boolean aug;
    public boolean sep;
    public boolean oct;
    public boolean nov;
    public boolean dec;

    public List<Contents> contents;

    public int getId() {
        return id;
    }

    public List<Contents> getContents() {
        return contents;
    }
}
