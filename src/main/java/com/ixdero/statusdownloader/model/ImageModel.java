package com.ixdero.statusdownloader.model;

/**
 * A status image of a grid: its file name in the grid's folder, its time, whether it is selected.
 */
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
