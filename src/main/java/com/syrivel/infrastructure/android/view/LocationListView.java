/*
 * Shows a searchable, fast-scrolling list of zones loaded by a local SQLite query and reports taps
 * to two callback listeners. The four-argument constructor picks one of two SQL string resources
 * with its matching all-"%" parameter set, opens a cursor with them and hands it to the inner
 * cursor adapter. filter() prefixes the typed text with "%" and gives it to the adapter's filter,
 * which reruns the same query on a background thread with every parameter set to that text plus
 * "%". The adapter binds rows through a holder stored on each view and sends "user" rows to the
 * user-location listener and all other rows to the location listener. It also keeps an alphabet
 * section indexer on the title column in step with cursor changes, and when a stored map position
 * exists it adds a header row that reports the current position.
 */
package com.syrivel.infrastructure.android.view;

import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CursorAdapter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.common.json.JSONUtils;
import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.domain.geolocalization.GeolocationConstants;
import com.syrivel.common.util.HashUtil;
import com.syrivel.common.util.file.FileUtil;
import com.syrivel.domain.Constants;
import com.syrivel.domain.map.coordinate.MapPositionPersistentStorage;
import com.syrivel.domain.wayfinding.IExhibitorListProvider;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.utils.dataindexer.ICursorSectionIndexer;
import com.syrivel.infrastructure.android.utils.dataindexer.SectionIndexerFactory;

/**
 * The Class LocationListView.
 */
public class LocationListView extends ListView implements IExhibitorListProvider {
    /**
     * Resolved once in the constructor from one of two string resources and reused by every filter
     * query.
     */
    private final String query;
    private static final String[] EMPTY_4PARAMETERS = new String[]{"%", "%", "%", "%"};
    private static final String[] EMPTY_5PARAMETERS = new String[]{"%", "%", "%", "%", "%"};
    /**
     * The initializer is always overwritten by the constructor; the value sizes the arrays built
     * by createParameterArray, so it is kept equal to the length of emptyParameters.
     */
    private int queryParameterCount=4;
    /**
     * Set only by the five-argument constructor or by setOnLocationClickListener; the XML
     * constructor leaves it null.
     */
    private onItemClickListener listener;
    private onItemClickListener userLocationListener;
    /**
     * Points at one of the two shared static arrays above; used both for the first load and
     * whenever the filter text is empty.
     */
    private String[] emptyParameters;

    /**
     * Instantiates a new location list view.
     *
     * @param context the context
     * @param geoZoneListener the listener for location clicks
     * @param userLocationListener the listener for user location clicks
     * @param hasParameter passed to the adapter
     * @param sharedLocation selects the geozone booth list query when true
     */
    public LocationListView(Context context, onItemClickListener geoZoneListener, onItemClickListener userLocationListener, boolean hasParameter, boolean sharedLocation) {
        // The second flag becomes onlineAndShared, so true selects the geozone booth list query
        // with four parameters.
        this(context, null,hasParameter, sharedLocation);
        // The listener setters run after the chained constructor, so no row can be tapped before
        // both listeners are assigned.
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT, 1));
        setOnLocationClickListener(geoZoneListener);
        setOnUserLocationClickListener(userLocationListener);
    }

    /**
     * For attributes files.
     *
     * @param context the context
     * @param attrs the attrs
     */
    public LocationListView(Context context, AttributeSet attrs) {
        // Views inflated from XML always use the geozone booth list query with four parameters.
        this(context, attrs,false, true);
    }

    public LocationListView(Context context, AttributeSet attrs, boolean useParameters, boolean onlineAndShared) {
        super(context, attrs);

        // true gives the geozone booth list with four parameters; false gives the shared-locations
        // booth list with five.
        if (onlineAndShared) {
            query = getContext().getString(R.string.sql_req_select_geozone_booth_list);
            emptyParameters=EMPTY_4PARAMETERS;
            queryParameterCount=4;
        } else {
            query = getContext().getString(R.string.sql_req_select_booths_sharedLocations_list);
            emptyParameters=EMPTY_5PARAMETERS;
            queryParameterCount=5;
        }

        // Every parameter is "%", which gives the same unfiltered list that
        // runQueryOnBackgroundThread returns for an empty constraint.
        Cursor cursor = SQLiteQueryFactory.buildShowDataCursor(getContext(), query, emptyParameters);
        // The adapter constructor may add the position header, and it does so before setAdapter on
        // the next line, an order that older Android releases require for header views.
        LocationListViewAdapter adapter = new LocationListViewAdapter(getContext(), cursor,useParameters);
        this.setAdapter(adapter);
        // The fast-scroll thumb takes its sections from the adapter, which forwards them to its
        // alphabet indexer.
        setFastScrollEnabled(true);
        setDivider((getResources().getDrawable(R.drawable.divider)));
        setBackgroundResource(R.color.white);
    }

    /**
     * Sets the on location click listener.
     *
     * @param listener the new on location click listener
     */
    public void setOnLocationClickListener(onItemClickListener listener) {
        this.listener = listener;
    }
    public void setOnUserLocationClickListener(onItemClickListener listener) {
        this.userLocationListener = listener;
    }

    /*
      * (non-Javadoc)
      * @see com.syrivel.domain.wayfinding.IExhibitorListProvider#filter(java.lang.CharSequence)
     */
    @Override
    public void filter(CharSequence filter) {
        // A null filter becomes the empty string, so the adapter reloads with the all-"%"
        // parameters. Other text gets a leading "%", so "ab" becomes "%ab" here and "%ab%" in each
        // parameter. A non-null empty string becomes "%", has length 1, and so produces "%%"
        // parameters.
        if (filter == null) {
            filter = "";
        } else {
            filter = "%" + filter;
        }
        ((Filterable) getAdapter()).getFilter().filter(filter);
    }

    /**
     * The Class LocationListViewAdapter.
     */
    private class LocationListViewAdapter extends CursorAdapter implements ICursorSectionIndexer {
        /**
         * Each of these names must appear as a column of the chosen query; getColumnIndex returns
         * -1 for a missing one.
         */
        private static final String ID_COLUMN = "_id";
        private static final String GEOZONE_TYPE_COLUMN = "type";
        private static final String GEOZONE_TITLE_COLUMN = "title";
        private static final String GEOZONE_SUBTITLE_COLUMN = "subtitle";
        private static final String HALL_NAME_COLUMN = "hallName";
        private static final String GEOZONE_FOREIGN_ID_COLUMN = "foreignid";
        /**
         * Rows of this type get the user-location click path and the people-finder icon.
         */
        static final String ZONE_TYPE_USER = "user";

        private LayoutInflater mInflater;
        private final Context context;
        private ICursorSectionIndexer mIndexer;

        LocationListViewAdapter(Context context, Cursor cursor, boolean hasParameters) {
            // Passing false turns off CursorAdapter's automatic requery; new data only arrives
            // through changeCursor, which the filter uses.
            super(context, cursor, false);
            this.context = context;
            mInflater = LayoutInflater.from(context);

            // Built on the first cursor; changeCursor repoints it whenever the filter swaps
            // cursors.
            mIndexer = SectionIndexerFactory.createAlphabetIndexer(
                    cursor,
                    cursor.getColumnIndex(GEOZONE_TITLE_COLUMN)
                    );

        // The header exists only when a stored position type other than NONE is present at
        // construction.
        if(MapPositionPersistentStorage.getType(context) != GeolocationConstants.PositionType.NONE){
            final View myPositionLayout = View.inflate(context, R.layout.my_position_layout, null);
            final TextView myPositionTextView = myPositionLayout.findViewById(R.id.position_textview);
            LocationListView.this.addHeaderView(myPositionLayout);
            myPositionLayout.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning true for every action except ACTION_UP consumes the down and move
                    // events, so the view keeps receiving the gesture until the finger lifts.
                    boolean nonEventHandle=true;
                    switch (event.getAction()){
                        case MotionEvent.ACTION_UP:
                            nonEventHandle=false;
                            // The header passes empty type, id and poid, a null photo, and the
                            // header's displayed text as the zone name.
                            LocationListView.this.listener.onClick(new onItemClickListener.ZoneInfo(Constants.EMPTY_STRING, Constants.EMPTY_STRING) ,
                                    myPositionTextView.getText().toString(), Constants.EMPTY_STRING,
                                    null, Constants.EMPTY_STRING);
                            break;
                        default:
                            break;
                    }
                    return nonEventHandle;
                }
            });
        }
      }

        /*
               * (non-Javadoc)
               * @see android.widget.CursorAdapter#newView(android.content.Context, android.database.Cursor, android.view.ViewGroup)
              */
        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            // Inflated without a parent, so the ListView supplies the row's layout params.
            View newView = mInflater.inflate(R.layout.booth_item, null);

            GeoZoneHolder holder = new GeoZoneHolder();

            holder.icon = newView.findViewById(R.id.iconView);

            holder.title = newView.findViewById(R.id.title);
            holder.subtitle = newView.findViewById(R.id.subtitle);
            // The subtitle colour comes from the container colour "ton6" and is set once per
            // created row, not on each bind.
            holder.subtitle.setTextColor(ContainerResources.getColor(context, "ton6"));
            holder.hallName = newView.findViewById(R.id.hallName);
            holder.hallLayout = newView.findViewById(R.id.boothNumberLayout);
            newView.setTag(holder);

            return newView;
        }

        /*
        * (non-Javadoc)
        * @see android.widget.CursorAdapter#bindView(android.view.View, android.content.Context, android.database.Cursor)
       */
        @Override
        public void bindView(View view, Context context, Cursor cursor) {

            // The holder set in newView saves repeated findViewById calls on every bind.
            GeoZoneHolder holder = (GeoZoneHolder) view.getTag();

            final String geoZoneType = cursor.getString(cursor.getColumnIndex(GEOZONE_TYPE_COLUMN));
            resolveImageView(holder.icon, geoZoneType);

            final String title = cursor.getString(cursor.getColumnIndex(GEOZONE_TITLE_COLUMN));
            holder.title.setText(title);

            String subtitle = cursor.getString(cursor.getColumnIndex(GEOZONE_SUBTITLE_COLUMN));
            // Both branches set visibility and text because a row view is reused for other rows
            // and would otherwise keep the previous row's values.
            if(StringUtils.isNotNullAndNotEmpty(subtitle)){
                holder.subtitle.setVisibility(VISIBLE);
                holder.subtitle.setText(subtitle);
            }else{
                holder.subtitle.setVisibility(GONE);
                holder.subtitle.setText(Constants.EMPTY_STRING);
            }

            String hallName = cursor.getString(cursor.getColumnIndex(HALL_NAME_COLUMN));
            // The hall layout and label are shown or hidden together, following the same reset
            // rule as the subtitle.
            if(StringUtils.isNotNullAndNotEmpty(hallName)){
                holder.hallLayout.setVisibility(VISIBLE);
                holder.hallName.setVisibility(VISIBLE);
                holder.hallName.setText(hallName);
            }else{
                holder.hallLayout.setVisibility(GONE);
                holder.hallName.setVisibility(GONE);
                holder.hallName.setText(Constants.EMPTY_STRING);
            }

            // Both values are captured as finals for the click listeners below; for user rows
            // foreignID holds JSON with the sharer fields.
            final String id = cursor.getString(cursor.getColumnIndex(ID_COLUMN));
            final String foreignID = cursor.getString(cursor.getColumnIndex(GEOZONE_FOREIGN_ID_COLUMN));

            if(geoZoneType.equals(ZONE_TYPE_USER)){
                final String photoUrl = JSONUtils.getFieldFromJSON(foreignID, "sharer_photo_url");
                // The photo path is the shared-location folder joined with the MD5 hash of the
                // URL; an empty URL or the literal text "null" gives an empty path instead.
                final String photo = (StringUtils.isNotNullAndNotEmpty(photoUrl) && !photoUrl.equalsIgnoreCase("null"))?
                        FileUtil.concatFileName(context.getString(R.string.shared_location_folder_name),
                                HashUtil.hashMD5(photoUrl)):Constants.EMPTY_STRING;
                final String profileURL = JSONUtils.getFieldFromJSON(foreignID, "sharer_profile_url");
                // The click listener is replaced on every bind, so a reused view never keeps the
                // previous row's target.
                view.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // User rows pass their own id as the poid, together with the photo path
                        // and profile URL.
                        userLocationListener.onClick(new onItemClickListener.ZoneInfo(geoZoneType, id) , title, id, photo, profileURL);
                    }
                });
            }else{
                view.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Other rows pass foreignID as the poid, a null photo and an empty profile
                        // URL.
                        listener.onClick(new onItemClickListener.ZoneInfo(geoZoneType, id) , title, foreignID,  null, Constants.EMPTY_STRING);
                    }
                });
            }
        }

        /**
         * Resolve image view.
         *
         * @param icon the icon
         * @param geoZoneType the geo zone type
         */
        private void resolveImageView(ImageView icon, final String geoZoneType) {
            // Matching ignores case; a type outside these four sets no image.
            if (geoZoneType.equalsIgnoreCase("geo_zone")) {
                icon.setImageResource(R.drawable.locate_arrow_m);
            } else if (geoZoneType.equalsIgnoreCase("exhibitor")) {
                icon.setImageResource(R.drawable.easel_yellow_l);
            } else if (geoZoneType.equalsIgnoreCase("session")) {
                icon.setImageResource(R.drawable.hat_green_l);
            }else if (geoZoneType.equalsIgnoreCase(("user"))){
                icon.setImageResource(R.drawable.people_finder_list_m);
            }
        }

        /*
        * (non-Javadoc)
        * @see android.widget.CursorAdapter#runQueryOnBackgroundThread(java.lang.CharSequence)
       */
        @Override
        public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
            // Get the number of characters entered.
            final int length = constraint.length();
            final Cursor cursor;
            // If characters were entered, filter with them
            if (length > 0) {
                // A typed constraint such as "%ab" fills every parameter with "%ab%".
                String[] parameters = createParameterArray(constraint);
                cursor = SQLiteQueryFactory.buildShowDataCursor(context, query, parameters);
            }
            // Else, match everything
            else {
                // An empty constraint reuses the all-"%" array, giving the full list.
                cursor = SQLiteQueryFactory.buildShowDataCursor(context, query, emptyParameters);
            }
            return cursor;
        }

        String[] createParameterArray(CharSequence constraint){
            // The array size follows the chosen query, so with five parameters "%ab" yields five
            // copies of "%ab%".
            String[] parameters = new String[queryParameterCount];
            for(int i=0;i<queryParameterCount; i++){
                parameters[i]=constraint.toString()+"%";
            }
            return parameters;
        }

        /*
          * (non-Javadoc)
          * @see com.syrivel.infrastructure.android.utils.dataindexer.ICursorSectionIndexer#getPositionForSection(int)
          */
        @Override
        public int getPositionForSection(int section) {
           return mIndexer.getPositionForSection(section);
        }

        /*
         * (non-Javadoc)
         * @see com.syrivel.infrastructure.android.utils.dataindexer.ICursorSectionIndexer#getSectionForPosition(int)
         */
        @Override
        public int getSectionForPosition(int position) {
            int ret = 0;
            try {
                // Any position the indexer rejects with IndexOutOfBoundsException maps to section
                // 0 instead of throwing.
                ret = mIndexer.getSectionForPosition(position);
            } catch (IndexOutOfBoundsException e) {
                ret = 0;
            }
            return ret;
        }

        /*
        * (non-Javadoc)
        * @see com.syrivel.infrastructure.android.utils.dataindexer.ICursorSectionIndexer#getSections()
       */
        @Override
        public Object[] getSections() {
            return mIndexer.getSections();
        }

        /*
   * (non-Javadoc)
   * @see com.syrivel.infrastructure.android.utils.dataindexer.ICursorSectionIndexer#setCursor(android.database.Cursor)
   */
        @Override
        public void setCursor(Cursor cursor) {
            // Updates only the indexer; the adapter's own cursor stays as it is.
            mIndexer.setCursor(cursor);
        }

        /*
        * (non-Javadoc)
        * @see android.widget.CursorAdapter#changeCursor(android.database.Cursor)
       */
        @Override
        public void changeCursor(Cursor cursor) {
            // The indexer is pointed at the new cursor before super.changeCursor closes the old
            // one and notifies the list.
            mIndexer.setCursor(cursor);
            super.changeCursor(cursor);
        }
    }

    /**
     * The Interface onItemClickListener.
     */
    public static interface onItemClickListener {
        /**
         * Pairs a zone type with its id; the header row sends empty strings for both.
         */
        static class ZoneInfo{
            public final String geoZoneType;
            public final String geoZoneID;
            ZoneInfo(String geoZoneType, String geoZoneID) {
                this.geoZoneType = geoZoneType;
                this.geoZoneID = geoZoneID;
            }
        }

        /**
         * On click.
         *
         * @param geoZoneType the geo zone type
         * @param zoneName the zone name
         * @param poid the poid
         * @param sharerPhoto the sharer photo path
         * @param profileURL the sharer profile url
         */
        void onClick(ZoneInfo geoZoneType, String zoneName, String poid, String sharerPhoto, String profileURL);
    }
    /**
     * The Class GeoZoneHolder.
     */
    private class GeoZoneHolder {
        ImageView icon;
        TextView subtitle;
        TextView title;
        TextView hallName;
        RelativeLayout hallLayout;
    }
}
