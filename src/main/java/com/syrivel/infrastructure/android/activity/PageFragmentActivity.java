package com.syrivel.infrastructure.android.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.syrivel.android.R;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.uicomponents.menu.ActionMenuInflater;
import com.syrivel.atouch.infrastructure.android.activity.AbstractFragmentDrawerActivity;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalDestroyEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalPauseEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalRefreshEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalResumeEvent;
import com.syrivel.atouch.infrastructure.appdriver.AppDriverItemReader;
import com.syrivel.atouch.infrastructure.appdriver.PageLoadListener;
import com.syrivel.atouch.infrastructure.appdriver.PageLoaderFacade;
import com.syrivel.domain.appdriver.AppDriverStandardViewFactory;
import com.syrivel.domain.appdriver.IViewFactoryListener;
import com.syrivel.domain.view.IView;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.android.appdriver.AndroidViewGroup;
import com.syrivel.infrastructure.android.appdriver.AndroidViewProvider;
import com.syrivel.infrastructure.android.appdriver.NavigationBehavior;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.utils.ActionUtils;
import com.syrivel.infrastructure.plist.XMLNode;

import java.util.Objects;

/**
 * Shows the edition page named by the intent's PAGE_KEY: its title, its items built by
 * AppDriverStandardViewFactory, its action menu and the drawer. The page's views hear the
 * activity's resume, pause and destroy as OnLocal* events carrying the page's view group; a
 * navigation to the page already shown refreshes it (OnLocalRefreshEvent), any other replaces it.
 * A search (ACTION_SEARCH, "query") shows the search results page.
 */
public class PageFragmentActivity extends AbstractFragmentDrawerActivity implements PageLoadListener, IViewFactoryListener<View> {

    protected XMLNode page;
    private ViewGroup pageView;
    private final NavigationBehavior navigationBehavior = new NavigationBehavior();

    @Override
    protected int getLayout() {
        return R.layout.activity_page;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageView = findViewById(R.id.page_content);
        loadPage();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        String shownPageId = getPageId();
        String shownParameterId = getParameterId();
        super.onNewIntent(intent);
        if (Objects.equals(shownPageId, getPageId()) && Objects.equals(shownParameterId, getParameterId())) {
            BaseEventBus.post(new OnLocalRefreshEvent(pageView));
        } else {
            // the page shown is replaced, not left behind: it leaves the history too
            BaseEventBus.post(new OnLocalDestroyEvent(pageView));
            getATouchApplication().popPreviousPageId();
            pageView.removeAllViews();
            loadPage();
        }
    }

    private void loadPage() {
        if (Intent.ACTION_SEARCH.equals(getIntent().getAction())) {
            getIntent().putExtra(NavigationIntentFactory.PAGE_KEY, getString(R.string.search_result_page_id));
        }
        new PageLoaderFacade(this).loadPage(getPageId(), this);
    }

    @Override
    public void onPageLoaded(XMLNode page) {
        this.page = page;
        String title = page.getAttribute("title");
        if (title != null) {
            setPageTitle(title);
        }
        buildInto(page, pageView);
        storePageInHistory(false);
        invalidateOptionsMenu();
    }

    private void buildInto(XMLNode node, ViewGroup parent) {
        IView<View> view = new AppDriverStandardViewFactory<>(new AndroidViewProvider(this), this).buildView(node, parent);
        view.addTo(new AndroidViewGroup(parent));
    }

    @Override
    public void onViewCreated(IView<View> view, XMLNode node) {
        view.apply(navigationBehavior, node);
    }

    @Override
    public void onChildNodeAddedToGroup(IViewGroup<View> group, XMLNode childNode) {
    }

    /**
     * False on the login pages: onboarding must not cover a login that comes back from the browser.
     */
    public boolean isShowOnBoarding() {
        String pageId = getPageId();
        return !getString(R.string.login_required_page_id).equals(pageId)
                && !getString(R.string.login_required_old_short_login_page).equals(pageId);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (page != null) {
            ActionMenuInflater.inflate(this, menu, page);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_share) {
            startActivity(Intent.createChooser(ActionUtils.buildShareIntent(page), null));
            return true;
        }
        if (item.getItemId() == R.id.action_tutorial) {
            showTutorial();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The page's tutorial ("tutorialRef": a .tutorial file, items as in a page) in a dialog.
     */
    private void showTutorial() {
        try {
            XMLNode tutorial = new AppDriverItemReader().readTutorial(this, page.getAttribute("tutorialRef"));
            LinearLayout content = new LinearLayout(this);
            content.setOrientation(LinearLayout.VERTICAL);
            buildInto(tutorial, content);
            new AlertDialog.Builder(this).setTitle(tutorial.getAttribute("title")).setView(content)
                    .setPositiveButton(android.R.string.ok, null).show();
        } catch (Exception e) {
            Logger.getLogger().e(PageFragmentActivity.class, "Cannot read tutorial of " + getPageId(), e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        BaseEventBus.post(new OnLocalResumeEvent(pageView));
    }

    @Override
    protected void onPause() {
        BaseEventBus.post(new OnLocalPauseEvent(pageView));
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        BaseEventBus.post(new OnLocalDestroyEvent(pageView));
        super.onDestroy();
    }
}
