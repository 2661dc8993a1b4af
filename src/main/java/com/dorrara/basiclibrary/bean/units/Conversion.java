/*
 * Conversion row from the unit tables that links a source unit to a target unit by id and name,
 * with its value kept as text; DataTable stores the rows by id.
 */
package com.dorrara.basiclibrary.bean.units;

public class Conversion {
    public int id;
    public int source_id;
    public String source_name;
    public int target_id;
    public String target_name;
    public String value;

    public int getId() {
        return id;
    }

    public int getSource_id() {
        return source_id;
    }

    public String getSource_name() {
        return source_name;
    }

    public int getTarget_id() {
        return target_id;
    }

    public String getTarget_name() {
        return target_name;
    }

    public String getValue() {
        return value;
    }

    public Conversion() {
        super();
    }

    /**
     * Copies every field from another row; the string fields refer to the same immutable String
     * objects.
     */
    public Conversion(Conversion conversion) {
        this.id = conversion.id;
        this.source_id = conversion.source_id;
        this.source_name = conversion.source_name;
        this.target_id = conversion.target_id;
        this.target_name = conversion.target_name;
        this.value = conversion.value;
    }

    /**
     * Debug text listing every field, with string values in single quotes.
     */
    @Override
    public String toString() {
        return "Conversion{" +
            "id=" + id +
            ", source_id=" + source_id +
            ", source_name='" + source_name + '\'' +
            ", target_id=" + target_id +
            ", target_name='" + target_name + '\'' +
            ", value='" + value + '\'' +
            '}';
    }
}
