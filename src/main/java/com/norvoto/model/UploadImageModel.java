/*
 * Pairs the Base64 text of an attached image with a type label; both are fixed at construction.
 */
package com.norvoto.model;

/**
 * An attached image as a Base64 string. equals is not overridden, so lists remove by identity.
 */
public class UploadImageModel {
    private final String imageBase64;
    private final String imageType;

    /**
     * The strings are stored as given, with no check of their content.
     */
    public UploadImageModel(String imageBase64, String imageType) {
        this.imageBase64 = imageBase64;
        this.imageType = imageType;
    }

    public String getImageBase64() {
        return imageBase64;
    }
}
