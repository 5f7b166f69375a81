package com.syrivel.android.uicomponents.searchView;

/**
 * What the map's search finds.
 */
public class SearchSelectorOptions {

    public enum SearchObjectOfInterest {
        EXHIBITOR(DetailPage.EXHIBITOR), SESSION(DetailPage.SESSION), BOOTH(DetailPage.NONE), SHARED_LOCATION(DetailPage.NONE);

        /**
         * The detail page that "more info" opens.
         */
        public final DetailPage detailPage;

        SearchObjectOfInterest(DetailPage detailPage) {
            this.detailPage = detailPage;
        }
    }

    /**
     * Detail pages of the edition, by page id.
     */
    public enum DetailPage {
        EXHIBITOR("exhibitordetail"), SESSION("sessiondetail"), NONE("");

        private final String type;

        DetailPage(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }
}
