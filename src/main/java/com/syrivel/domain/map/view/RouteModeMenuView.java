package com.syrivel.domain.map.view;

import com.syrivel.domain.map.presenter.RouteModeMenuPresenter;

/**
 * The menu of the smart route: previous / next stop and what the current and next stops are.
 */
public interface RouteModeMenuView {

    void setPresenter(RouteModeMenuPresenter presenter);

    void disableNextButton();

    void disablePreviewButton();

    void enableNextButton();

    void enablePreviewButton();

    void setCurrentBooth(String caption, String boothNumber);

    void setNextBooth(String caption, String boothNumber);

    /**
     * The caption of a booth of several exhibitors.
     */
    String getManyExhibitorCaptionText();

    void setCurrentBoothNumber(String currentBoothNumber);
}
