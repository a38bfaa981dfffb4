/*
 * A heading with its list of Option entries, both null until set. The setter keeps the caller's
 * list reference itself.
 */
package com.pridevio.chandraconcept_school.model;

import java.util.ArrayList;

public class Group {
    private String heading;
    private ArrayList<Option> entries;

    public String getHeading() {
        return heading;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public ArrayList<Option> getEntries() {
        return entries;
    }

    public void setEntries(ArrayList<Option> entries) {
        this.entries = entries;
    }
}
