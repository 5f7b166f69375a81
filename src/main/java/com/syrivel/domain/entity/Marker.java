package com.syrivel.domain.entity;

/**
 * A marker of the map (a point of a layer): an icon of the marker assets or a released image,
 * placed on a geozone.
 */
public class Marker {

    public enum Type {
        /**
         * The marker's own image (a released file).
         */
        IMAGE,
        /**
         * An icon of the marker assets.
         */
        ICON
    }

    private final int id;
    private String groupName;
    private String image;
    private int priority;
    private String description;
    private String name;
    private boolean visible;
    private Type type;

    /**
     * A marker known by its id only.
     */
    public Marker(int id) {
        this.id = id;
    }

    public Marker(int id, String groupName, String image, int priority, String description, String name, boolean visible, Type type) {
        this.id = id;
        this.groupName = groupName;
        this.image = image;
        this.priority = priority;
        this.description = description;
        this.name = name;
        this.visible = visible;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    /**
     * The layer of the marker.
     */
    public String getGroupName() {
        return groupName;
    }

    /**
     * For an icon, the path of the icon file with "@replace@" where its state goes; for an image,
     * the MD5 name of its released file.
     */
    public String getImage() {
        return image;
    }

    public int getPriority() {
        return priority;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public boolean isVisible() {
        return visible;
    }

    public Type getType() {
        return type;
    }
}
