package com.syrivel.infrastructure.android.view.map.shapeprovider;

import com.syrivel.domain.map.utils.PointF;

import java.util.HashMap;
import java.util.Map;

/**
 * The booth shapes of one floor plan, as compiled in its released shapes file (ShapesSerializer):
 * for each shape its booth (foreign id), outline (floor plan units) and kind (empty, normal or
 * featured booth), coloured by kind unless a booth was given its own colour (a favourite).
 */
public class CompiledShapeProvider {

    public static final byte EMPTY_BOOTH = 0;
    public static final byte NORMAL_BOOTH = 1;
    public static final byte FEATURED_BOOTH = 2;

    private final String floorPlanId;
    private String[] boothIds = new String[0];
    private PointF[][] outlines = new PointF[0][];
    private byte[] boothKinds = new byte[0];
    private final Map<String, Integer> boothColors = new HashMap<>();
    private int emptyBoothColor;
    private int normalBoothColor;
    private int featuredBoothColor;

    public CompiledShapeProvider(String floorPlanId) {
        this.floorPlanId = floorPlanId;
    }

    /**
     * The outline of shape i is the next pointCounts[i] points of x and y.
     */
    public void setShapes(String[] boothIds, float[] x, float[] y, short[] pointCounts, byte[] boothKinds) {
        outlines = new PointF[boothIds.length][];
        for (int i = 0, point = 0; i < boothIds.length; i++) {
            outlines[i] = new PointF[pointCounts[i]];
            for (int j = 0; j < pointCounts[i]; j++, point++) {
                outlines[i][j] = new PointF(x[point], y[point]);
            }
        }
        this.boothIds = boothIds;
        this.boothKinds = boothKinds;
    }

    public void setEmptyBoothColor(int emptyBoothColor) {
        this.emptyBoothColor = emptyBoothColor;
    }

    public void setNormalBoothColor(int normalBoothColor) {
        this.normalBoothColor = normalBoothColor;
    }

    public void setFeaturedBoothColor(int featuredBoothColor) {
        this.featuredBoothColor = featuredBoothColor;
    }

    /**
     * Colours the shapes of a booth (foreign id) whatever their kind.
     */
    public void setBoothColor(String boothId, int color) {
        boothColors.put(boothId, color);
    }

    public int getShapeCount() {
        return boothIds.length;
    }

    public String getBoothId(int shape) {
        return boothIds[shape];
    }

    public PointF[] getOutline(int shape) {
        return outlines[shape];
    }

    public int getColor(int shape) {
        Integer color = boothColors.get(boothIds[shape]);
        if (color != null) {
            return color;
        }
        switch (boothKinds[shape]) {
            case EMPTY_BOOTH:
                return emptyBoothColor;
            case FEATURED_BOOTH:
                return featuredBoothColor;
            default:
                return normalBoothColor;
        }
    }
}
