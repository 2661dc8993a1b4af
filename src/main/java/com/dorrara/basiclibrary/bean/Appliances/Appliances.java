/*
 * Describes one appliance record as plain fields with matching getters and setters, plus a
 * toString that prints every field. Gson's SerializedName annotation ties one field to a JSON key
 * that cannot be a Java identifier. The other fields carry no annotation, so under Gson's default
 * naming their names, underscores included, are the JSON keys. Nothing is validated or derived, so
 * each getter returns exactly what was last set or read in.
 */
package com.dorrara.basiclibrary.bean.Appliances;

import com.google.gson.annotations.SerializedName;

public class Appliances {

    private int id;
    private int user_id;
    private String partner;
    private String external_id;
    private String model;
    private String model_image;
    private String alias;
    private String type;
    private String location;
    /**
     * default is a reserved word in Java, so the field is named defaultX and this annotation maps
     * it to the JSON key "default"; renaming the Java field is harmless, but changing the
     * annotation value breaks the mapping.
     */
    @SerializedName("default")
    private boolean defaultX;
    private String current_state;
    /**
     * Typed Object, so the value arrives in whatever runtime type the parser chose, or null;
     * callers must check its type before treating it as a number.
     */
    private Object target_temp;
    private String target_temp_unit;
    /**
     * Same loose Object typing as target_temp, with the same need to check the runtime type before
     * use.
     */
    private Object target_seconds;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getPartner() {
        return partner;
    }

    public void setPartner(String partner) {
        this.partner = partner;
    }

    public String getExternal_id() {
        return external_id;
    }

    public void setExternal_id(String external_id) {
        this.external_id = external_id;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getModel_image() {
        return model_image;
    }

    public void setModel_image(String model_image) {
        this.model_image = model_image;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public boolean isDefaultX() {
        return defaultX;
    }

    public void setDefaultX(boolean defaultX) {
        this.defaultX = defaultX;
    }

    public String getCurrent_state() {
        return current_state;
    }

    public void setCurrent_state(String current_state) {
        this.current_state = current_state;
    }

    public Object getTarget_temp() {
        return target_temp;
    }

    public void setTarget_temp(Object target_temp) {
        this.target_temp = target_temp;
    }

    public String getTarget_temp_unit() {
        return target_temp_unit;
    }

    public void setTarget_temp_unit(String target_temp_unit) {
        this.target_temp_unit = target_temp_unit;
    }

    public Object getTarget_seconds() {
        return target_seconds;
    }

    public void setTarget_seconds(Object target_seconds) {
        this.target_seconds = target_seconds;
    }

    /**
     * String-typed fields are wrapped in single quotes while the ints, the boolean and the two
     * Object fields are not; a null String prints as 'null' in quotes, a null Object as bare null.
     */
    @Override
    public String toString() {
        return "Appliances{" +
                "id=" + id +
                ", user_id=" + user_id +
                ", partner='" + partner + '\'' +
                ", external_id='" + external_id + '\'' +
                ", model='" + model + '\'' +
                ", model_image='" + model_image + '\'' +
                ", alias='" + alias + '\'' +
                ", type='" + type + '\'' +
                ", location='" + location + '\'' +
                ", defaultX=" + defaultX +
                ", current_state='" + current_state + '\'' +
                ", target_temp=" + target_temp +
                ", target_temp_unit='" + target_temp_unit + '\'' +
                ", target_seconds=" + target_seconds +
                '}';
    }
}
