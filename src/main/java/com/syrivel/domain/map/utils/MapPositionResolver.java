/*
 * Turns booth and geozone foreign IDs into map positions, and map positions back into a booth ID
 * or a distance. It does this through the lattice point provider of the relevant floorplan. Each
 * call builds its own data provider and AndroidFloorplanProvider from the stored Context, so
 * nothing is cached between calls. A missing booth, geozone or lattice point gives a null position
 * object instead of null.
 */
package com.syrivel.domain.map.utils;

import android.content.Context;

import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.domain.entity.Booth;
import com.syrivel.domain.entity.Geozone;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.coordinate.MapPositionPersistentStorage;
import com.syrivel.domain.map.route.astar.LatticePointNodeProvider;
import com.syrivel.infrastructure.android.dataprovider.BoothDataProvider;
import com.syrivel.infrastructure.android.dataprovider.GeozoneDataProvider;
import com.syrivel.infrastructure.android.floorplan.AndroidFloorplanProvider;

public class MapPositionResolver implements PositionResolver {

    private Context context;

    public MapPositionResolver(Context context){
        this.context = context;
    }

    @Override
    public MapPosition newPositionFromBooth(String boothForeignID) {
        Booth booth = new BoothDataProvider(context).getBoothByForeignID(boothForeignID);

        if( booth == null )
            return MapPosition.newNullPosition();

        LatticePointNodeProvider nodeProvider = new AndroidFloorplanProvider(context).getLatticePointProvider(booth.getFloorplanName());
        Short latticePointID = nodeProvider.getGeozonePointOID(boothForeignID);

        // The display name is the localized "booth" string formatted with the foreign ID.
        return selectPosition(latticePointID, nodeProvider, booth.getFloorplanName(), String.format(ContainerResources.getLocalizedString(context, "booth"), boothForeignID), boothForeignID);
    }

    private MapPosition selectPosition(Short latticePointID, LatticePointNodeProvider nodeProvider, String floorplanName, String name, String boothForeignID){
        // A negative lattice point ID means the zone has no point on the floorplan, so a null
        // position is returned; for example, -1 gives newNullPosition().
        return latticePointID < 0 ? MapPosition.newNullPosition() : MapPosition.newPosition(nodeProvider.getNodeX(latticePointID), nodeProvider.getNodeY(latticePointID), floorplanName, name, boothForeignID);
    }

    @Override
    public float distanceFromClosestLatticePoint(MapPosition mapPosition) {
        LatticePointNodeProvider nodeProvider = new AndroidFloorplanProvider(context).getLatticePointProvider(mapPosition.getFloorplanName());
        // Returns how far the position lies from its nearest lattice point on its own floorplan.
        return nodeProvider.getClosestPointOIDDistance(mapPosition.getX(), mapPosition.getY());
    }

    @Override
    public MapPosition newPositionFromGeozone(String geozoneForeignID) {
        // Uses the same localized booth label as newPositionFromBooth for the default name.
        return newPositionFromGeozone(geozoneForeignID, String.format(ContainerResources.getLocalizedString(context, "booth"), geozoneForeignID));
    }

    @Override
    public MapPosition newPositionFromGeozone(String geozoneForeignID, String geozoneName) {
        // A name equal to the localized "my position" button label returns the stored user
        // position, with no geozone lookup.
        if( geozoneName != null && geozoneName.equals(ContainerResources.getLocalizedString(context, "map_wayfinding_my_position_button"))){
            return MapPositionPersistentStorage.loadAsMapPosition(context);
        }

        Geozone geozone = GeozoneDataProvider.getGeozoneByForeignID(context, geozoneForeignID);

        if( geozone == null )
            return MapPosition.newNullPosition();

        LatticePointNodeProvider nodeProvider = new AndroidFloorplanProvider(context).getLatticePointProvider(geozone.getFloorplanName());
        Short latticePointID = nodeProvider.getGeozonePointOID(geozoneForeignID);

        return selectPosition(latticePointID, nodeProvider, geozone.getFloorplanName(), geozoneName, geozone.getForeignID());
    }

    @Override
    public String boothForeignIDFromLocation(MapPosition position) {
        LatticePointNodeProvider nodeProvider = new AndroidFloorplanProvider(context).getLatticePointProvider(position.getFloorplanName());
        // Snaps the position to its nearest lattice point and returns the booth ID stored for that
        // point.
        Short latticePointID = nodeProvider.getClosestPointOID(position.getX(), position.getY());
        return nodeProvider.getBoothID(latticePointID);
    }
}
