package com.syrivel.domain.map.navigation.visitable;

import com.syrivel.domain.entity.VisitableBooth;
import com.syrivel.domain.map.route.FloorplanPath;

import java.util.List;

/**
 * A stop of a smart route: the booth, the way to it from the previous stop (one path per floor
 * plan, in walking order; none for the first stop) and what the route menu shows of it.
 */
public class VisitableLocation {

    private final VisitableBooth booth;
    private final List<FloorplanPath> paths;
    private final String caption;
    private final String boothNumber;

    /**
     * @param caption the name of the booth's exhibitor; null when the booth has several
     */
    public VisitableLocation(VisitableBooth booth, List<FloorplanPath> paths, String caption, String boothNumber) {
        this.booth = booth;
        this.paths = paths;
        this.caption = caption;
        this.boothNumber = boothNumber;
    }

    public VisitableBooth getBooth() {
        return booth;
    }

    public List<FloorplanPath> getPaths() {
        return paths;
    }

    public String getCaption() {
        return caption;
    }

    public String getBoothNumber() {
        return boothNumber;
    }
}
