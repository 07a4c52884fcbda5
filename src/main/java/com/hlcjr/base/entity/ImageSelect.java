package com.hlcjr.base.entity;

/**
 * One picture of an image grid: its local path or URL, and its upload status (0 = not uploaded).
 */
public class ImageSelect {
    private String imagePath;
    private int uploadStatus;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public int getUploadStatus() {
        return uploadStatus;
    }

    public void setUploadStatus(int uploadStatus) {
        this.uploadStatus = uploadStatus;
    }
}
