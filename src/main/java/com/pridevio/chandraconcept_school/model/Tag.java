/*
 * Carries a title, a colour string and an icon through plain getters and setters.
 */
package com.pridevio.chandraconcept_school.model;

public class Tag {
    private String title;
    private String color;
    /**
     * icon is a boxed Integer, so it reads null until set, and unboxing it into an int at that
     * point throws.
     */
    private Integer icon;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public Integer getIcon() {
        return icon;
    }

    public void setIcon(Integer icon) {
        this.icon = icon;
    }
}
