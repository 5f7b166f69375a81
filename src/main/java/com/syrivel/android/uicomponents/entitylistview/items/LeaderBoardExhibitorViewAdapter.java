/*
 * Shows a leader board row with its rank, points, name and a round picture. The resource server
 * address is read once when the adapter is built, and each picture is loaded from that address
 * plus the row's "path". Subclasses change only the placeholder image, through getPlaceholder.
 */
package com.syrivel.android.uicomponents.entitylistview.items;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.syrivel.android.R;
import com.syrivel.android.core.service.ShowService;
import com.syrivel.infrastructure.plist.XMLNode;

/**
 * Leader board of the exhibitors: rank, logo, name and points of each.
 */
public class LeaderBoardExhibitorViewAdapter extends AbstractRecyclerViewAdapter {

    private final String resourceUrl;

    public LeaderBoardExhibitorViewAdapter(Context context, XMLNode node) {
        super(context, node, null);
        // Read once here, so every row of this adapter loads from the same server address.
        resourceUrl = ShowService.resolveShowParameters(context).getResourceUrl();
    }

    /**
     * What shows while the picture loads or when the row has none.
     */
    protected int getPlaceholder() {
        return R.drawable.exhibitor_placeholder;
    }

    @Override
    public AbstractViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateItemLayout(getLayoutId()));
    }

    @Override
    public Class getEntityClass() {
        return LeaderBoardEntry.class;
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_leaderboard;
    }

    private class ViewHolder extends AbstractViewHolder {
        private final TextView rank;
        private final TextView points;
        private final ImageView picture;

        ViewHolder(View itemView) {
            super(itemView);
            rank = itemView.findViewById(R.id.db_rank);
            points = itemView.findViewById(R.id.db_points);
            picture = itemView.findViewById(R.id.db_path);
        }

        @Override
        public void populate(AbstractEntity entity) {
            // The base class sets the name and star, then the row's own colours are applied.
            super.populate(entity);
            applyColorStyle(entity);
            // The cast holds because getEntityClass makes the rows LeaderBoardEntry instances.
            LeaderBoardEntry entry = (LeaderBoardEntry) entity;
            rank.setText(entry.rank);
            points.setText(entry.points);
            // An empty path loads null, so Glide shows the fallback; otherwise the URL is the
            // server address plus the path, e.g. "R/" and "a.png" give "R/a.png", with the
            // placeholder showing while it loads.
            Glide.with(context)
                    .load(TextUtils.isEmpty(entry.path) ? null : resourceUrl + entry.path)
                    .apply(new RequestOptions().circleCrop().placeholder(getPlaceholder()).fallback(getPlaceholder()))
                    .into(picture);
        }
    }
}
