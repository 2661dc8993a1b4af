package com.dorrara.dorrara.data.network;

import com.google.gson.Gson;

public abstract class Jsonable {
    /**
     * Converts an Object to JSON format. It can be inverted by calling fromJsonToObject()
     *
     * @return The JSON string
     */
    public String toJson() {
        return new Gson().toJson(this);
    }

    /**
     * Converts a JSON string to an object
     *
     * @param json The JSON string
     * @return The object
     */
    protected Object fromJsonToObject(String json) {
        Object target = this;
        Object object = null;

        try {
            // Uses the runtime subclass so that the subclass's fields are filled, not those of
            // Jsonable.
            object = new Gson().fromJson(json, getClass());
        } catch (Exception e) {
        }

        // On any parse error, or when Gson yields null, this instance is returned unchanged.
        return (object != null) ? object : target;
    }

}
