/*
 * Android layout that hosts the route menu and carries out the view side of the route-mode
 * presenter. The constructor inflates the layout and finds the inner menu view. setPresenter then
 * creates the previous, booth-number and next actions and asks the presenter to build the menu.
 * The presenter must therefore be set before any enable, disable or setCurrentBoothNumber call,
 * because those use fields filled by createActions. Clicks on the clear button and the two image
 * actions go to the presenter, which pushes captions and numbers back through the setters.
 */
package com.syrivel.infrastructure.android.view.map.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.domain.map.presenter.RouteModeMenuPresenter;
import com.syrivel.domain.map.view.RouteModeMenuView;
import com.syrivel.infrastructure.android.view.map.MapImageAction;
import com.syrivel.infrastructure.android.view.map.MapMenuAction;
import com.syrivel.infrastructure.android.view.map.MapMenuView;
import com.syrivel.infrastructure.android.view.map.MapTextNullAction;

public class RouteModeMapMenu extends LinearLayout implements RouteModeMenuView{

    private RouteModeMenuPresenter presenter;
    private MapMenuView menuView;

    private MapMenuAction previewAction;
    private MapMenuAction nextAction;

    private MapTextNullAction currentBoothNumberAction;

    public RouteModeMapMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as root attaches the layout's children to this LinearLayout, which
        // is why findViewById on this finds the mapMenu view.
        LayoutInflater.from(context).inflate(R.layout.map_route_menu, this);
        menuView = findViewById(R.id.mapMenu);
    }

    @Override
    public void setPresenter(RouteModeMenuPresenter presenter) {
        this.presenter = presenter;
        // createActions runs before onBuildMenu so the action fields are already filled if the
        // presenter calls back into the enable or disable methods while building.
        createActions();
        presenter.onBuildMenu();
    }

    /**
     * Adds the actions in the order previous, booth number, next. The click handlers read the
     * presenter field when clicked, not when created.
     */
    public void createActions(){
        Button clearRoute = findViewById(R.id.clear_route);
        clearRoute.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onCloseRouteMenuClicked();
            }
        });

        previewAction = new MapImageAction(R.drawable.route_previous_m) {
            @Override
            public void performAction(View view) {
                presenter.onPreviousMenuClicked();
            }
        };
        menuView.addAction(previewAction);

        // This text-only action sits between the two arrows, and its text is filled later through
        // setCurrentBoothNumber.
        currentBoothNumberAction = new MapTextNullAction();
        menuView.addAction(currentBoothNumberAction);

        nextAction = new MapImageAction(R.drawable.route_next_m) {
            @Override
            public void performAction(View view) {
                presenter.onNextMenuClicked();
            }
        };
        menuView.addAction(nextAction);
    }

    @Override
    public void disableNextButton() {
        menuView.disableAction(nextAction);
    }

    @Override
    public void disablePreviewButton() {
        menuView.disableAction(previewAction);
    }

    @Override
    public void enableNextButton() {
        menuView.enableAction(nextAction);
    }

    @Override
    public void enablePreviewButton() {
        menuView.enableAction(previewAction);
    }

    @Override
    public void setCurrentBooth(String caption, String boothNumber){
        // The text views are looked up again on each call rather than kept in fields.
        TextView currentCaption = findViewById(R.id.textViewCurrentBoothCaption);
        currentCaption.setText(caption);

        TextView currentNumber = findViewById(R.id.textViewCurrentBoothNumber);
        currentNumber.setText(boothNumber);
    }

    @Override
    public void setNextBooth(String caption, String boothNumber) {
        TextView nextCaption = findViewById(R.id.textViewNextBoothCaption);
        nextCaption.setText(caption);

        TextView nextNumber = findViewById(R.id.textViewNextBoothNumber);
        nextNumber.setText(boothNumber);
    }

    @Override
    public String getManyExhibitorCaptionText() {
        // Resolves the caption by its resource name through ContainerResources, using this view's
        // context.
        return ContainerResources.getLocalizedString(getContext(), "map_booth_caption_many_exhibitors");
    }

    @Override
    public void setCurrentBoothNumber(String currentBoothNumber) {
        // Throws NullPointerException if called before setPresenter, since
        // currentBoothNumberAction is only assigned in createActions.
        currentBoothNumberAction.setText(currentBoothNumber);
    }
}
