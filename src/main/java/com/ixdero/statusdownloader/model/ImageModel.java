/*
 * Plain holder for one grid entry: the file name used inside the folder, its modification time and
 * whether it is selected. It has no logic; callers read and write it only through the accessors.
 */
package com.ixdero.statusdownloader.model;

public class ImageModel {
    private String url;
    private long lastModified;
    private boolean isSelected;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
