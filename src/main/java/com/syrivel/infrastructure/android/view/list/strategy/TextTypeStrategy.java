/*
 * Fills a text-type row: the base class supplies the icon, and the title may gain a count. The
 * count attribute is either a URL or a query string. A URL is fetched on a background task that
 * rewrites the title when it finishes. A query string is run at once against the local SQLite
 * database.
 */
package com.syrivel.infrastructure.android.view.list.strategy;

import android.content.Context;
import android.os.AsyncTask;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.infrastructure.android.service.BadgeCountWebService;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.plist.XMLNode;

class TextTypeStrategy extends BaseTypeStrategy implements ITypeViewStrategy {

    TextTypeStrategy(Context context) {
        super(context);
    }

    @Override
    public void populateView(ImageView imageView, TextView textView, XMLNode item) {
        buildIcon(imageView, resolveIconPath(item));
        buildTextView(item, textView);
    }

    private void buildTextView(XMLNode item, TextView textView) {
        String title = item.getAttribute("title");
        String countStringOrURL = item.getAttribute("count");
        if (StringUtils.isNotNullAndNotEmpty(countStringOrURL)) {
            // In the URL branch count stays 0 here, so the plain title is shown now and the task
            // replaces it later.
            int count = 0;
            if (URLUtil.isValidUrl(countStringOrURL)) {
                setURLCountValue(countStringOrURL, textView, title);
            } else {
                count = SQLiteQueryFactory.buildShowDataQuery(getContext(), countStringOrURL).execForInt();
            }
            // A count of zero or less leaves the title bare. Otherwise the localized
            // text_type_cell_title pattern receives the title first, then the count.
            if (count > 0) {
                title = String.format(ContainerResources.getLocalizedString(getContext(), "text_type_cell_title"),
                        title, count);
            }
        }
        textView.setText(title);
    }

    private void setURLCountValue(String url, TextView textView, String title) {
        RemoteCountTask task = new RemoteCountTask(textView, title);
        task.execute(url);
    }

    /**
     * Keeps the row's TextView and base title so the formatted text can be set once the web count
     * arrives. doInBackground runs off the main thread and onPostExecute runs on it.
     */
    private class RemoteCountTask extends AsyncTask<String, Void, Integer> {

        private TextView textView;
        private String title;

        private RemoteCountTask(TextView textView, String title) {
            super();
            this.textView = textView;
            this.title = title;
        }

        @Override
        protected Integer doInBackground(String... strings) {
            return new BadgeCountWebService(getContext()).getCount(strings[0]);
        }

        @Override
        protected void onPostExecute(Integer count) {
            // A zero count leaves the plain title that buildTextView already set.
            if (count > 0) {
                title = String.format(ContainerResources.getLocalizedString(getContext(), "text_type_cell_title"),
                        title, count);
                textView.setText(title);
            }
        }
    }
}
