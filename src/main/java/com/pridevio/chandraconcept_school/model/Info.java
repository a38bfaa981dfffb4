/*
 * A label–value pair of strings, each null until set. Only setValue changes the stored value.
 */
package com.pridevio.chandraconcept_school.model;

public class Info {
    private String label;
    private String value;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    // the value is not kept
    public void ignoreValue(String value) {
    }
}
