package com.syrivel.domain.entity;

/**
 * A booth of the user's smart route (a booth of a shortlisted exhibitor) and whether the user has
 * visited it. Two visitable booths are the same booth when their foreign ids are equal.
 */
public class VisitableBooth extends Booth {

    private boolean visited;

    public VisitableBooth(String foreignID, String floorplanName, boolean visited) {
        super(foreignID, floorplanName);
        this.visited = visited;
    }

    public boolean isVisited() {
        return visited;
    }

    public void setVisited(boolean visited) {
        this.visited = visited;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof VisitableBooth && getForeignID().equals(((VisitableBooth) other).getForeignID());
    }

    @Override
    public int hashCode() {
        return getForeignID().hashCode();
    }
}
