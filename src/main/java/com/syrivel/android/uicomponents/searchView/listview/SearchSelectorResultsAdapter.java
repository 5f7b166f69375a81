/*
 * Runs the map search query with the text, the booth and one flag per result type. It keeps two
 * parallel lists: the entities and, at the same positions, the booth names shown as subtitles.
 * loadDataRows replaces both lists and redraws the list. Binding reads both lists by the same
 * position, and a tap hands the bound entity to the listener.
 */
package com.syrivel.android.uicomponents.searchView.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syrivel.android.R;
import com.syrivel.android.uicomponents.searchView.SearchSelectorOptions.SearchObjectOfInterest;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * The exhibitors, sessions and booths whose name (or booth name) holds a text, optionally only at
 * one booth; a tap hands the row to the listener.
 */
public class SearchSelectorResultsAdapter extends RecyclerView.Adapter<SearchSelectorResultsAdapter.ViewHolder> {

    public interface OnSearchResultClickListener {
        void onClick(SearchEntity entity);
    }

    private final Context context;
    private final OnSearchResultClickListener listener;
    private List<SearchEntity> rows = new ArrayList<>();
    private List<String> boothNames = new ArrayList<>();

    public SearchSelectorResultsAdapter(Context context, OnSearchResultClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * @param boothId floor booth id (booth foreign id) the rows must be at; null for every booth
     */
    public void loadDataRows(String boothId, String query, EnumSet<SearchObjectOfInterest> types) {
        // Results go into fresh lists that are swapped in only after the query ends, so rows and
        // boothNames always have the same length when rows are bound.
        List<SearchEntity> entities = new ArrayList<>();
        List<String> names = new ArrayList<>();
        // The search text is wrapped in '%', so "cafe" becomes "%cafe%". Each type flag is "1"
        // only when the set holds that type: {EXHIBITOR} sends exhibitor=1, session=0 and
        // boothtype=0. SHARED_LOCATION has no flag.
        SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_map_search)
                .addParam(":booth", boothId)
                .addStringParam(":search", "%" + query + "%")
                .addStringParam(":exhibitor", types.contains(SearchObjectOfInterest.EXHIBITOR) ? "1" : "0")
                .addStringParam(":session", types.contains(SearchObjectOfInterest.SESSION) ? "1" : "0")
                .addStringParam(":boothtype", types.contains(SearchObjectOfInterest.BOOTH) ? "1" : "0")
                .list(cursor -> {
                    // Column 0 must be the exact name of a SearchObjectOfInterest constant, or
                    // valueOf throws. Columns 1 to 3 are the id, name and booth id, and column 5
                    // is the logo path.
                    entities.add(new SearchEntity(cursor.getString(1), cursor.getString(2), cursor.getString(3),
                            SearchObjectOfInterest.valueOf(cursor.getString(0)), cursor.getString(5)));
                    // Column 4, the booth name, lands at the same index as its entity. The lambda
                    // returns add's result.
                    return names.add(cursor.getString(4));
                });
        rows = entities;
        boothNames = names;
        notifyDataSetChanged();
    }

    public SearchEntity getDataRowsItem(int position) {
        return rows.get(position);
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.search_selector_result_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final SearchEntity entity = rows.get(position);
        holder.title.setText(entity.getName());
        // This index is valid because both lists are filled once per cursor row.
        holder.subtitle.setText(boothNames.get(position));
        // The listener is set again on every bind, so a recycled view calls back with the entity
        // it now shows.
        holder.itemView.setOnClickListener(v -> listener.onClick(entity));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView subtitle;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.search_selector_result_title);
            subtitle = itemView.findViewById(R.id.search_selector_result_subtitle);
        }
    }
}
