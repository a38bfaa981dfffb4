/*
 * Holds a named section with a list of items, each item having a name and a description. The
 * section stores the list it is given and getItems returns that same list, so changes made through
 * either reference show in both.
 */
package com.pridevio.chandraconcept_school;

import java.util.ArrayList;

public class ContentSection {
    private String name;
    private ArrayList<ContentItem> items;

    public ContentSection(String name, ArrayList<ContentItem> items){
        this.name = name;
        this.items = items;
    }

    public ArrayList<ContentItem> getItems() {
        return items;
    }

    public String getName() {
        return name;
    }

    /**
     * Static nested, so an item can be built without a ContentSection instance.
     */
    public static class ContentItem{
        private String name;
        private String description;

        public ContentItem(String name, String description, ArrayList<Object> resources){
            this.name = name;
            this.description = description;
        }

        public String getDescription() {
            return description;
        }

        public String getName() {
            return name;
        }
    }
}
