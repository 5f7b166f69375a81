package com.syrivel.infrastructure.android.view.map.utils;

import com.syrivel.domain.map.utils.PointF;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GeometryUtils {

    private static final Pattern NUMBER = Pattern.compile("-?\\d+(?:\\.\\d+)?");

    /**
     * The points of a geozone's geometry: its numbers taken two by two as x and y, whatever
     * separates them ("10 20, 30 20, 30 40" or "POLYGON((10 20, ...))"). A null geometry has no
     * point; an odd last number is dropped.
     */
    public static PointF[] getGeometryPoints(String geometry) {
        List<PointF> points = new ArrayList<>();
        if (geometry != null) {
            Matcher matcher = NUMBER.matcher(geometry);
            while (matcher.find()) {
                float x = Float.parseFloat(matcher.group());
                if (matcher.find()) {
                    points.add(new PointF(x, Float.parseFloat(matcher.group())));
                }
            }
        }
        return points.toArray(new PointF[0]);
    }
}
