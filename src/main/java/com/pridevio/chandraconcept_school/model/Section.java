/*
 * A title with its list of Detail items, both null until set. The list reference is kept as
 * passed.
 */
package com.pridevio.chandraconcept_school.model;

import java.util.ArrayList;

public class Section {
    private String title;
    private ArrayList<Detail> items;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<Detail> getItems() {
        return items;
    }

    public void setItems(ArrayList<Detail> items) {
        this.items = items;
    }
}
