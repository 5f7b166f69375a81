package com.syrivel.atouch.domain.resource;

/**
 * An image of the edition's file resources; the released copy is file_resources/&lt;MD5 of the
 * image path&gt;.
 */
public class ImageResource {

    private final String imagePath;

    public ImageResource(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImagePath() {
        return imagePath;
    }
}
