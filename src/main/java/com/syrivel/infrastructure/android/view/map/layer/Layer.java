/*
 * Holds one marker group's type id, caption and icon resource, which are fixed at construction. A
 * visibility flag is the only state that can change.
 */
package com.syrivel.infrastructure.android.view.map.layer;

/**
 * A group of map markers the user can show or hide (layers filter dialog).
 */
public class Layer {

    private final short typeID;
    private final String caption;
    private final int imageRessourceID;
    /**
     * Starts false because the constructor never sets it, so a new layer stays hidden until
     * setVisible(true) is called.
     */
    private boolean visible;

    public Layer(short typeID, String caption, int imageRessourceID) {
        this.typeID = typeID;
        this.caption = caption;
        this.imageRessourceID = imageRessourceID;
    }

    public short getTypeID() {
        return typeID;
    }

    public String getCaption() {
        return caption;
    }

    public int getImageRessourceID() {
        return imageRessourceID;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
