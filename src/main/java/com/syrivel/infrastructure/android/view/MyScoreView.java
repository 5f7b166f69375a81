/*
 * Shows the logged-in user's avatar, points and rank on a bar coloured from the node's
 * backgroundColor attribute. Everything is loaded once in the constructor. The SQL text from the
 * node's "sql" child runs locally, and its first row supplies the labels, points and picture path.
 * A Retrofit call then fetches the rank and fills it in asynchronously. When the query returns no
 * row, every value keeps its layout default and no rank request is made. register() joins the
 * event bus, and a destroy event for the same view group leaves it.
 */
package com.syrivel.infrastructure.android.view;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.syrivel.android.R;
import com.syrivel.android.core.service.ShowService;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.core.utils.ColorParser;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalDestroyEvent;
import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.domain.view.IView;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.myscore.MyRankResponse;
import com.syrivel.infrastructure.android.myscore.MyScoreServices;
import com.syrivel.infrastructure.plist.XMLNode;
import com.squareup.otto.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A view to display the user's score and rank.
 */
public class MyScoreView extends LinearLayout implements IView<View> {

    private ViewGroup viewGroup;

    /**
     * Instantiates a new my score view.
     *
     * @param context the context
     * @param node the node
     */
    public MyScoreView(Context context, XMLNode node) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.widget_myscore, this);

        String bgColor = node.getAttribute("backgroundColor");
        // The query text is taken from the content of the node's "sql" child.
        String query = node.getUniqueChildNodesByTag("sql").getContent();

        findViewById(R.id.myscore_view).setBackground(new ColorDrawable(ColorParser.parseColor(bgColor)));
        final TextView rankLabel = findViewById(R.id.myscore_rank_label);
        final TextView myscore_rank_value = findViewById(R.id.myscore_rank_value);
        final TextView pointsLabel = findViewById(R.id.myscore_points_label);
        final TextView pointsValue = findViewById(R.id.myscore_points_value);
        final ImageView pic = findViewById(R.id.myscore_image);

        // Only the first row is read; the cursor is closed after the rank request is enqueued,
        // which is possible because the callback uses only captured views.
        final Cursor myScoreCursor = SQLiteQueryFactory.buildShowDataQuery(context, query).execForCursor();
        if (myScoreCursor.moveToFirst()) {
            String path = myScoreCursor.getString(myScoreCursor.getColumnIndex("path"));
            String fileResourceFullPath = myScoreCursor.getString(myScoreCursor.getColumnIndex("file_resource_full_path"));
            String points = myScoreCursor.getString(myScoreCursor.getColumnIndex("points"));
            final String rankLabelText = myScoreCursor.getString(myScoreCursor.getColumnIndex("rank_label"));
            final String pointsLabelText = myScoreCursor.getString(myScoreCursor.getColumnIndex("points_label"));

            rankLabel.setText(rankLabelText);
            pointsLabel.setText(pointsLabelText);
            pointsValue.setText(points);

            // TextUtils.isEmpty treats null and "" alike, so either one shows the circle-cropped
            // placeholder.
            if(TextUtils.isEmpty(path)) {
                Glide.with(context)
                        .load(R.drawable.user_pic_placeholder)
                        .apply(new RequestOptions().circleCrop())
                        .into(pic);
            } else {
                // The URL joins the show's resource base URL, file_resource_full_path and path
                // exactly as given, with no separator added.
                String resource = ShowService.resolveShowParameters(context).getResourceUrl() + fileResourceFullPath + path;
                // The placeholder also covers the load time and any load error.
                Glide.with(context)
                        .load(resource)
                        .apply(new RequestOptions()
                                .circleCrop()
                                .placeholder(R.drawable.user_pic_placeholder)
                                .error(R.drawable.user_pic_placeholder))
                        .into(pic);

            }

            // The request carries the show_code string and the logged user's id; enqueue returns
            // at once, and Retrofit on Android delivers the callback on the main thread, so
            // setText is allowed there.
            MyScoreServices.myScoreService(context).userRank(context.getString(R.string.show_code), LoginService.getLoggedUserId(context)).enqueue(new Callback<MyRankResponse>() {
                @Override
                public void onResponse(Call<MyRankResponse> call, Response<MyRankResponse> response) {
                    try {
                        // A missing body or result makes this line throw, which the catch below
                        // only logs.
                        final boolean success = response.body().result.equalsIgnoreCase("success");
                        final String rank = response.body().userRank;
                        // The rank is shown only for a "success" result with a non-empty rank;
                        // otherwise the value view keeps its layout text.
                        if(success && !TextUtils.isEmpty(rank)) {
                            myscore_rank_value.setText(rank);
                        }

                        if(!success) {
                            Log.d(getClass().getSimpleName(), response.body().failureReason);
                        }

                        if(TextUtils.isEmpty(rank)) {
                            Log.d(getClass().getSimpleName(), "rank == null");
                        }

                    } catch (Exception e) {
                        Log.d(getClass().getSimpleName(), e.getMessage(), e);
                    }
                }

                @Override
                public void onFailure(Call<MyRankResponse> call, Throwable t) {
                    // A network failure is only logged; the rank stays at its layout default.
                    Log.d(getClass().getSimpleName(), t.getMessage(), t);
                }
            });
        }
        myScoreCursor.close();
    }

    /*
     * (non-Javadoc)
     *
     * @see com.syrivel.domain.view.IView#addTo(com.syrivel.domain.view.IViewGroup)
     */
    @Override
    public void addTo(IViewGroup<View> viewGroup) {
        viewGroup.add(this);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.syrivel.domain.view.IView#apply(com.syrivel.domain.appdriver.
     * IViewBehavior, com.syrivel.infrastructure.plist.XMLNode)
     */
    @Override
    public void apply(IViewBehavior<View> newViewBehavior, XMLNode node) {
        newViewBehavior.apply(this, node);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.syrivel.domain.model.IModel#register(android.view.ViewGroup)
     */
    @Override
    public void register(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
        BaseEventBus.register(this);
    }

    @Subscribe
    public void onLocalDestroyEvent(OnLocalDestroyEvent event) {
        // Reference comparison, so only the destroy event for the group passed to register ends
        // the subscription.
        if (event.getViewGroup() == viewGroup) BaseEventBus.unregister(this);
    }
}
