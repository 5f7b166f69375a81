package com.syrivel.android.map;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.syrivel.android.R;
import com.syrivel.android.common.xml.XMLParser;
import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.atouch.infrastructure.android.DialogBuilderFactory;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;

import org.apache.commons.io.IOUtils;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Utility class to manage a dialog with the floor plans available in the app and let the user
 * switch between floor plans.<br>
 * Usage:
 *
 * <code>
 *   new FloorPlanSelector(activityContext, getFloorPlanId(), onFloorPlanSelector);
 * </code>
 */
public class FloorPlanSelector {

    private  final String currentFloorPlanId;
    private final OnFloorPlanSelectorListener listener;

    /**
     * Overwritten by every lookup, so it holds the result of the most recent scan and is never
     * read back in place of a new scan.
     */
    private static ArrayList<FloorPlanInfo> cachedFloorPlanInfo;

    /**
     * Building an instance shows the dialog at once, so the caller need not keep the object. The
     * context must be able to host an alert dialog.
     */
    public FloorPlanSelector(Context context, String floorPlanId, OnFloorPlanSelectorListener listener) {
        this.currentFloorPlanId = floorPlanId;
        this.listener = listener;

        init(context);
    }

    private void init(Context context) {
        // The adapter and its click listener share one list, so a clicked position indexes the
        // same entry that was drawn.
        ArrayAdapterWithIcon adapter = new ArrayAdapterWithIcon(context, getCachedFloorPlanInfo(context));

        DialogInterface.OnClickListener onClickListener = adapter.newOnClickListener();

        DialogBuilderFactory.newAlertDialogBuilder(context)
                .setTitle(ContainerResources.getLocalizedString(context, "map_select_floorplan"))
                .setAdapter(adapter, onClickListener)
                .setNegativeButton(android.R.string.cancel, null)
                .setCancelable(true)
                .create()
                .show();
    }

    /**
     * Rescans the folder and reparses every matching page on each call, including each title
     * lookup.
     */
    private static ArrayList<FloorPlanInfo> getCachedFloorPlanInfo(Context context) {
        cachedFloorPlanInfo = loadInfo(context);
        return cachedFloorPlanInfo;
    }

    /**
     * This method is static to be accessible from other objects without an instance of this class.<br>
     * Returns the title of the floor plan passed by id. The title is taken from the floor plan page
     * 'title' property.
     *
     * @param context Application context
     * @param mapId map id of the required floor plan
     * @return map title for the specified mapId; the localized "no_item_found" text if not found
     */
    public static String getFloorPlanTitleById(Context context, String mapId) {
        // A missing id, including null, falls through to the localized "no_item_found" text.
        // Entries never hold a null mapId because empty ids are rejected when loading.
        ArrayList<FloorPlanInfo> maps = getCachedFloorPlanInfo(context);
        for (FloorPlanInfo mapInfo : maps) {
            if (mapInfo.mapId.equals(mapId)) {
                return mapInfo.title;
            }
        }

        return ContainerResources.getLocalizedString(context, "no_item_found");
    }

    /**
     * Parses .page files extracting map title with mapId if there is one (item type='map').
     * included in the specified folder.
     *
     * @param context Application context
     *
     * @return array list of floor plan info with map 'id' and 'title'
     */
    private static ArrayList<FloorPlanInfo> loadInfo(Context context) {
        // An empty list is returned when the folder is absent, holds no matching files, or no page
        // yields both an id and a title.
        ArrayList<FloorPlanInfo> floorPlans = new ArrayList<>();

        // retrieve all map page files
        final String folder = SherpaFileUtils.localizedAppDriverReleaseFilePath(context,"");
        FilenameFilter filter = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // Matching by name only; a file that passes but has no map item is dropped later
                // by lookupFloorPlanInfo.
                return name.startsWith("map") && name.endsWith(".page");
            }
        };
        File folderPath = new File(folder);
        // listFiles returns null when the path is not a readable directory, which is why null is
        // checked below.
        File[] files = folderPath.listFiles(filter);

        if (files != null && files.length > 0) {
            try {
                // The expressions and builder are made once and reused for every page file.
                XPathExpression xPathFloorPlanMap = XMLParser.newXPathExpression(XPATH_FLOORPLAN_MAP);
                XPathExpression xPathFloorPlanMapTitle = XMLParser.newXPathExpression(XPATH_FLOORPLAN_MAP_TITLE);
                DocumentBuilder builder = XMLParser.newDocumentBuilder();
                // parse all map page files and retrieve map info
                FloorPlanInfo mapInfo;
                for (File page : files) {
                    InputStream inputStream = null;
                    try {
                        inputStream = XMLParser.openStream(page.getPath());
                        Document document = builder.parse(inputStream);

                        // retrieve map info
                        mapInfo = lookupFloorPlanInfo(document, xPathFloorPlanMap, xPathFloorPlanMapTitle);
                        if (mapInfo != null) {
                            floorPlans.add(mapInfo);
                        }
                    } catch (SAXException | IOException e) {
                        // do nothing
                    } finally {
                        // Runs even when openStream threw, leaving the stream null; closeQuietly
                        // accepts null.
                        IOUtils.closeQuietly(inputStream);
                    }
                } // end page files loop

            } catch (XPathExpressionException | ParserConfigurationException e) {
                // do nothing
            }

            // sort map array
            Collections.sort(floorPlans, new Comparator<FloorPlanInfo>() {
                @Override
                public int compare(FloorPlanInfo map, FloorPlanInfo map1) {
                    // Titles are never null here since empty ones are rejected. String.compareTo
                    // is case-sensitive, so "Zone" sorts before "hall".
                    return map.title.compareTo(map1.title);
                }
            });
        }

        return floorPlans;
    }

    private static final String XPATH_FLOORPLAN_MAP = "/page/items/item[@type='map']";
    private static final String XPATH_FLOORPLAN_MAP_TITLE = "/page/title/text()";

    /**
     * @param document parsed page
     * @param xPathMap xpath expression to retrieve map info from the specified page
     * @param xPathMapTitle xpath expression to retrieve map title from the specified page
     *
     * @return map info for the specified page; null if not present
     */
    private static FloorPlanInfo lookupFloorPlanInfo(Document document, XPathExpression xPathMap,
                                                     XPathExpression xPathMapTitle) {
        // Only the first map item of a page is used, so a page yields at most one entry.
        String id = XMLParser.getFirstNodeAttributeValue(XMLParser.getNodes(document, xPathMap), "mapForeignId");
        if (TextUtils.isEmpty(id)) {
            // this is not a map page
            return null;
        }

        // retrieve the title
        String title = XMLParser.getFirstNodeTextContent(XMLParser.getNodes(document, xPathMapTitle));
        if (TextUtils.isEmpty(title)) {
            // unable to find the map title
            return null;
        }

        return new FloorPlanInfo(id, title);
    }

    /**
     * Simple inner class to contains map info: 'mapForeignId' and 'title'
     */
    private static class FloorPlanInfo {
        final String mapId;
        final String title;

        FloorPlanInfo(String id, String title) {
            this.mapId = id;
            this.title = title;
        }
    }

    /**
     * Inner, not static: getView reads currentFloorPlanId and the click handler reads listener.
     */
    private class ArrayAdapterWithIcon extends ArrayAdapter<FloorPlanInfo> {

        private final ArrayList<FloorPlanInfo> maps;
        private final int padding;
        private final Drawable icon;
        private final PorterDuffColorFilter colorFilter;
        private final PorterDuffColorFilter colorFilterUnselected;

        ArrayAdapterWithIcon(Context context, ArrayList<FloorPlanInfo> maps) {
            // The row layout must contain a TextView with id title.
            super(context, R.layout.map_floorplan_list_item, maps);
            this.maps = maps;
            padding = getContext().getResources().getDimensionPixelSize(R.dimen.icon_margin);
            icon = ContextCompat.getDrawable(context, R.drawable.ic_map);

            colorFilter = new PorterDuffColorFilter(ContainerResources.getColor(getContext(), "ton6"), PorterDuff.Mode.SRC_IN);

            colorFilterUnselected = new PorterDuffColorFilter(ContextCompat.getColor(getContext(), R.color.grey_ton2), PorterDuff.Mode.SRC_IN);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows may be recycled, so each attribute below is set for both the current and the
            // other maps to overwrite stale state.
            View view = super.getView(position, convertView, parent);

            TextView tv = view.findViewById(R.id.title);
            FloorPlanInfo map = maps.get(position);
            final boolean isCurrentMap = map.mapId.equals(currentFloorPlanId);

            tv.setText(map.title);
            tv.setCompoundDrawablePadding(padding);
            tv.setTypeface(isCurrentMap ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            // A mutated copy keeps the color filter from spreading through shared drawable state
            // to other rows.
            Drawable rowIcon = icon.getConstantState().newDrawable().mutate();
            tv.setCompoundDrawablesRelativeWithIntrinsicBounds(rowIcon, null, null, null);
            rowIcon.setColorFilter(isCurrentMap ? colorFilter : colorFilterUnselected);

            return view;
        }

        DialogInterface.OnClickListener newOnClickListener() {
            return new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int position) {
                    // Positions map straight onto maps because the list has no header rows.
                    listener.onFloorPlanSelected(maps.get(position).mapId);
                }
            };
        }
    }

    public interface OnFloorPlanSelectorListener {
        void onFloorPlanSelected(String mapID);
    }
}
