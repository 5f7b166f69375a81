/*
 * Hands out booths one at a time in visiting order. A start booth, if given, comes first. After
 * that come booths replayed from a deserialized order, and then whichever booth the BoothResolver
 * picks from the current location, with the first remaining candidate as a last fallback. Each
 * pick leaves the candidate list and moves the current location to that booth's lattice point, so
 * every resolver call measures from the last booth returned. Returned foreign IDs are recorded so
 * serialize can write them; deserialize should run before the next() calls that are meant to
 * follow a saved order.
 */
package com.syrivel.domain.map.route.iterator;

import com.syrivel.domain.entity.Booth;
import com.syrivel.domain.entity.VisitableBooth;
import com.syrivel.domain.map.coordinate.MapCoordinate;
import com.syrivel.domain.map.provider.FloorplanProvider;
import com.syrivel.domain.map.route.astar.LatticePointNodeProvider;
import com.syrivel.domain.map.route.resolver.BoothResolver;
import com.syrivel.domain.map.utils.SerializeStream;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * Iterator of VisitableBooth.
 * It supports boothResolver functionality so it find new Booth according to BoothResolver
 * Class is serializable.
 * @see BoothResolver
 */
public class BoothResolverIterator implements SerializableIterator<VisitableBooth> {

    private List<VisitableBooth> candidatesBooth;
    /**
     * Foreign IDs in the order next() returned them; serialize() writes them.
     */
    private Queue<String> boothOrder;
    /**
     * Foreign IDs read by deserialize; next() consumes them in order before it asks the resolver.
     */
    private Queue<String> savedBoothOrder;
    private BoothResolver resolver;
    private VisitableBooth startBooth;
    private MapCoordinate currentLocation;
    private FloorplanProvider floorplanProvider;

    BoothResolverIterator(List<VisitableBooth> booths, VisitableBooth startBooth, BoothResolver resolver, FloorplanProvider floorplanProvider) {
        this.candidatesBooth = new ArrayList<>();
        this.boothOrder = new LinkedList<>();
        this.savedBoothOrder = new LinkedList<>();
        this.candidatesBooth.addAll(booths);
        this.startBooth = startBooth;
        this.resolver = resolver;
        this.floorplanProvider = floorplanProvider;

        // Starts as a null coordinate; setCurrentLocation then calls updateCoordinate on this same
        // object after each pick.
        this.currentLocation = MapCoordinate.newNullCoordinate();
        setCurrentLocation(this.startBooth);
        // The start booth is returned by next() directly, so it must not also be offered to the
        // resolver.
        this.candidatesBooth.remove(this.startBooth);
    }

    BoothResolverIterator(List<VisitableBooth> booths, MapCoordinate currentLocation, BoothResolver resolver, FloorplanProvider floorplanProvider) {
        this.candidatesBooth = new ArrayList<>();
        this.boothOrder = new LinkedList<>();
        this.savedBoothOrder = new LinkedList<>();
        this.candidatesBooth.addAll(booths);
        this.currentLocation = currentLocation;
        this.resolver = resolver;
        this.floorplanProvider = floorplanProvider;
    }

    @Override
    public boolean hasNext() {
        // Pending saved IDs do not count here; only the start booth and the remaining candidates
        // do.
        return startBooth != null || !candidatesBooth.isEmpty();
    }

    @Override
    public VisitableBooth next() {
        VisitableBooth nextBooth = null;

        if( startBooth != null ) {
            nextBooth = startBooth;
            startBooth = null;
            candidatesBooth.remove(nextBooth);
            boothOrder.add(nextBooth.getForeignID());
            // The current location was already set to the start booth by the constructor, so only
            // the order queues change here.
            savedBoothOrder.remove(nextBooth.getForeignID());
        } else if( hasNext() ){
            // Replay the deserialized order first, skipping booths no longer candidates
            while( !savedBoothOrder.isEmpty() && nextBooth == null ){
                // poll removes each ID as it is tried; an ID no longer among the candidates gives
                // null and the loop moves on. For example, with saved [A, B] and A already taken,
                // A gives null and B is returned.
                nextBooth = findRouteBoothByForeignID(savedBoothOrder.poll());
            }

            if( nextBooth == null ){
                nextBooth = resolver.resolveNextBooth(currentLocation, candidatesBooth);
            }

            // Covers the resolver returning null while candidates remain.
            if( nextBooth == null && candidatesBooth.size() > 0 ){
                nextBooth = candidatesBooth.get(0);
            }

            boothOrder.add(nextBooth.getForeignID());
            candidatesBooth.remove(nextBooth);
            // The next resolver call measures from this booth's lattice point.
            setCurrentLocation(nextBooth);
        }

        return nextBooth;
    }

    private VisitableBooth findRouteBoothByForeignID(String savedBooth) {
        VisitableBooth routeBooth = null;

        // Linear scan that stops at the first candidate with a matching ID.
        for( int i = 0; i < candidatesBooth.size() && routeBooth == null; i++ ){
            VisitableBooth currentRouteBooth = candidatesBooth.get(i);
            if( currentRouteBooth.getForeignID().equals(savedBooth)){
                routeBooth = currentRouteBooth;
            }
        }

        return routeBooth;
    }

    private void setCurrentLocation(Booth booth) {
        LatticePointNodeProvider latticePointNodeProvider = floorplanProvider.getLatticePointProvider(booth.getFloorplanName());
        Short latticePointID = latticePointNodeProvider.getGeozonePointOID(booth.getForeignID());
        currentLocation.updateCoordinate(latticePointNodeProvider.getNodeX(latticePointID), latticePointNodeProvider.getNodeY(latticePointID), booth.getFloorplanName());
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }


    @Override
    public void serialize(SerializeStream stream) {
        // Writes the count and then each ID. boothOrder is kept, so a later call (the screen is
        // saved again) writes the whole order again.
        stream.writeInt(boothOrder.size());

        for( String boothID : boothOrder ){
            stream.writeString(boothID);
        }
    }

    @Override
    public void deserialize(SerializeStream stream) {
        // Appends a count-prefixed list of IDs, the same layout that serialize writes, to whatever
        // is already queued.
        int boothSavedSize = stream.readInt();

        for( int i = 0; i < boothSavedSize; i++ ){
            savedBoothOrder.add(stream.readString());
        }
    }
}
