/*
 * Carries six string values through plain getters and setters that store and return each one
 * exactly as given. Nothing is validated or defaulted, so every field reads null until its setter
 * runs, and calling a setter twice keeps only the last value.
 */
package com.pridevio.chandraconcept_school.model;

public class Contact {
    private String thumbnail;
    private String title;
    private String category;
    private String videoLink;
    private String files;
    private String fileUrl;

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getVideoLink() {
        return videoLink;
    }

    public void setVideoLink(String videoLink) {
        this.videoLink = videoLink;
    }

    public String getFiles() {
        return files;
    }

    public void setFiles(String files) {
        this.files = files;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }
}
