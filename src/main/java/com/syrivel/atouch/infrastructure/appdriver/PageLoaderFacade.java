package com.syrivel.atouch.infrastructure.appdriver;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.syrivel.infrastructure.plist.XMLNode;

/**
 * A {@code PageLoaderFacade} loads pages through an {@link AppDriverItemReader}.
 *
 */
public class PageLoaderFacade {

    private final Context context;
    /**
     * Failures are counted, and the loop stops once that count reaches MAX_RETRIES. With 0 the
     * body still runs once, giving exactly one attempt and no delay.
     */
    private static int MAX_RETRIES = 0;
    private static int DELAY_BEFORE_RETRY_MS = 700;

    private final AppDriverItemReader itemReader;

    public PageLoaderFacade(Context context) {
        this.itemReader = new AppDriverItemReader();
        this.context = context;
    }

    /**
     * Loads synchronously a page with the page name.
     * @param pageName the page name.
     */
    public XMLNode loadPageXml(String pageName) throws Exception {
        return itemReader.readPage(this.context, pageName);
    }

    /**
     * Loads a page with the page name on the calling thread. At the end of loading, call
     * {@link com.syrivel.atouch.infrastructure.appdriver.PageLoadListener#onPageLoaded(com.syrivel.infrastructure.plist.XMLNode)}
     * only if the page has been loaded successfully, otherwise show the error in a {@link android.widget.Toast}.
     * A failed loading is retried up to {@code MAX_RETRIES} times.
     * @param pageName the page name.
     * @param pageLoadListener the page load listener.
     */
    public void loadPage(final String pageName, final PageLoadListener pageLoadListener) {
        XMLNode page = null;
        int nbIterations = 0;
        String errorMessage = "";
        do {
            try {
                page = loadPageXml(pageName);
            } catch (Exception e) {
                nbIterations++;
                errorMessage = e.getMessage();
                Log.e(getClass().getName(), "Unable to load page: " + pageName + "\n" + errorMessage);
                // Sleeps only when another attempt follows, so the last failure reports without
                // waiting.
                if (nbIterations < MAX_RETRIES) {
                    delay();
                }
            }
        } while (nbIterations < MAX_RETRIES && page == null);

        // Only the last failure's message is shown. The listener is never called when every
        // attempt failed.
        if (page == null) {
            android.widget.Toast.makeText(context, errorMessage, android.widget.Toast.LENGTH_LONG).show();
        } else {
            pageLoadListener.onPageLoaded(page);
        }
    }

    /**
     * Delay the current thread for 700ms before doing a retry.
     */
    private void delay() {
        try {
            Thread.sleep(DELAY_BEFORE_RETRY_MS);
        } catch (InterruptedException e) {
            // nothing to do
        }
    }

}
