/*
 * Collects one floor's settings through chained setters, each storing its value and returning the
 * same builder; build() then makes a PoleStarHallConfiguration from the floor plan name and the
 * six coefficients, passed in the order latX, latY, lonX, lonY, offsetX, offsetY. Setters may be
 * called in any order and more than once, and the last value wins. A setter never called leaves
 * its field at 0.0, or null for the name.
 */
package com.syrivel.android.geolocation.polestar.configuration;

/**
 * Takes the columns of a polestar_config row. The image size, pixels per meter, altitude and
 * rotation describe the plan the georeference was made from; the georeference alone places a
 * position, so build() keeps the floor plan and its coefficients.
 */
class PoleStarHallConfigurationBuilder {

    private String floorplanName;
    private double altitude;
    /**
     * These six reach the configuration unchanged, so a coefficient that was never set becomes 0.0
     * in the georeference.
     */
    private double latX, latY, lonX, lonY, offsetX, offsetY;
    private double originalImageHeight, originalImageWidth, pixelsPerMeter, bearingClockwiseRotation;

    PoleStarHallConfigurationBuilder setFloorplanName(String floorplanName) {
        this.floorplanName = floorplanName;
        return this;
    }

    PoleStarHallConfigurationBuilder setAltitude(double altitude) {
        this.altitude = altitude;
        return this;
    }

    PoleStarHallConfigurationBuilder setLatX(double latX) {
        this.latX = latX;
        return this;
    }

    PoleStarHallConfigurationBuilder setLatY(double latY) {
        this.latY = latY;
        return this;
    }

    PoleStarHallConfigurationBuilder setLonX(double lonX) {
        this.lonX = lonX;
        return this;
    }

    PoleStarHallConfigurationBuilder setLonY(double lonY) {
        this.lonY = lonY;
        return this;
    }

    PoleStarHallConfigurationBuilder setOffsetX(double offsetX) {
        this.offsetX = offsetX;
        return this;
    }

    PoleStarHallConfigurationBuilder setOffsetY(double offsetY) {
        this.offsetY = offsetY;
        return this;
    }

    PoleStarHallConfigurationBuilder setOriginalImageHeight(double originalImageHeight) {
        this.originalImageHeight = originalImageHeight;
        return this;
    }

    PoleStarHallConfigurationBuilder setOriginalImageWidth(double originalImageWidth) {
        this.originalImageWidth = originalImageWidth;
        return this;
    }

    PoleStarHallConfigurationBuilder setPixelsPerMeter(double pixelsPerMeter) {
        this.pixelsPerMeter = pixelsPerMeter;
        return this;
    }

    PoleStarHallConfigurationBuilder setBearingClockwiseRotation(double bearingClockwiseRotation) {
        this.bearingClockwiseRotation = bearingClockwiseRotation;
        return this;
    }

    /**
     * Each call makes a new configuration from the fields as they stand, so one builder can give
     * several configurations, with setters called between the builds.
     */
    PoleStarHallConfiguration build() {
        return new PoleStarHallConfiguration(floorplanName, latX, latY, lonX, lonY, offsetX, offsetY);
    }
}
