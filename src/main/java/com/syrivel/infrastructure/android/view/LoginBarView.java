/*
 * Shows a login bar with a profile icon, a user label and a sign-in or sign-out button, all chosen
 * by whether LoginService reports a logged-in user. The constructor inflates the layout, colours
 * the bar from the node's backgroundColor attribute and draws the current state once. After
 * register() subscribes it to the event bus, login, logout and user-data-sync events redraw it
 * from LoginService rather than from the event contents. Both states reuse the same views, so the
 * signed-out path clears the click listeners the signed-in path may set. The view leaves the bus
 * when a local destroy event names the view group it was registered with.
 */
package com.syrivel.infrastructure.android.view;

import android.content.Context;
import android.database.Cursor;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.core.utils.ColorParser;
import com.syrivel.android.core.utils.DensityUtils;
import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.atouch.domain.login.LoginDSL;
import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalDestroyEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnLoginEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnLogoutEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnUserDataSyncFinishedEvent;
import com.syrivel.common.util.file.FileUtil;
import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.domain.view.IView;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.view.utils.LogoutUtils;
import com.syrivel.infrastructure.plist.XMLNode;
import com.squareup.otto.Subscribe;

/**
 * A view to display the login bar with the state of the current user.
 */
public class LoginBarView extends LinearLayout implements IView<View> {

    /**
     * Kept only to recognize this view's own destroy event by reference.
     */
    private ViewGroup viewGroup;
    private ImageView profileImage;
    private LinearLayout widgetLogin;
    private LogoutUtils loginLogoutUtils;

    public LoginBarView(final Context context, final XMLNode node) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.widget_login, this);
        profileImage = findViewById(R.id.profile_on_off);
        widgetLogin = findViewById(R.id.WidgetLogin);
        widgetLogin.setBackgroundColor(ColorParser.parseColor(node.getAttribute("backgroundColor")));
        loginLogoutUtils = new LogoutUtils(context,null);
        // Drawn before any bus registration, so the bar is correct even if no login event ever
        // arrives.
        refreshDisplayForCurrentUserLogged();
    }

    /*
     * (non-Javadoc)
     *
     * @see com.syrivel.domain.view.IView#addTo(com.syrivel.domain.view.IViewGroup)
     */
    @Override
    public void addTo(final IViewGroup<View> viewGroup) {
        viewGroup.add(this);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.syrivel.domain.view.IView#apply(com.syrivel.domain.appdriver.
     * IViewBehavior, com.syrivel.infrastructure.plist.XMLNode)
     */
    @Override
    public void apply(final IViewBehavior<View> newViewBehavior, final XMLNode node) {
        newViewBehavior.apply(this, node);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.syrivel.domain.model.IModel#register(android.view.ViewGroup)
     */
    @Override
    public void register(final ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
        BaseEventBus.register(this);
    }

    @Subscribe
    public void onLocalDestroyEvent(final OnLocalDestroyEvent event) {
        // Reference comparison, so destroy events for other view groups leave the subscription in
        // place.
        if (event.getViewGroup() == viewGroup) BaseEventBus.unregister(this);
    }

    private void refreshDisplayForCurrentUserLogged() {
        final Context context = getContext();
        if (!LoginService.isUserLogged(context)) {
            displaySignedOutLogo(context);
            displaySignInButton();
        } else {
            displaySignedInLogo(context);
            displaySignOutButton();
        }
    }

    /**
     * The signed-out state uses the "_off" profile icon, found under the images folder, then the
     * density path, then the file name.
     */
    private void displaySignedOutLogo(final Context context) {
        final DisplayMetrics displayMetrics = DensityUtils.buildDisplayMetrics(context);
        // The icon path is built as images folder, then density path, then the "_off" file name,
        // and is resolved to a released file before Glide loads it.
        final String resolutionPath = DensityUtils.resolveDensityPath(context, displayMetrics);
        final String profileImagePath = FileUtil.concatFileName(context.getString(R.string.images_folder_name),
                FileUtil.concatFileName(resolutionPath, context.getString(R.string.icone_profile_45x45_off)));

        Glide.with(context).load(SherpaFileUtils.getReleasedFilePath(context, profileImagePath)).into(profileImage);
        // Removes any profile-page click that a previous signed-in draw attached.
        profileImage.setOnClickListener(null);
    }

    /**
     * The signed-in state uses the "_on" icon and also makes the image open the profile page when
     * that page is enabled.
     */
    private void displaySignedInLogo(final Context context) {
        final DisplayMetrics displayMetrics = DensityUtils.buildDisplayMetrics(context);
        final String resolutionPath = DensityUtils.resolveDensityPath(context, displayMetrics);
        final String profileImagePath = FileUtil.concatFileName(context.getString(R.string.images_folder_name),
                FileUtil.concatFileName(resolutionPath, context.getString(R.string.icone_profile_45x45_on)));

        Glide.with(context).load(SherpaFileUtils.getReleasedFilePath(context, profileImagePath)).into(profileImage);

        // The icon becomes clickable only when the profile page is enabled; otherwise its listener
        // stays as it was.
        configUserProfilePageClick(context, profileImage);
    }

    private void configUserProfilePageClick(final Context context, final View view) {
        if (hasProfilePage()) {
            // The click broadcasts a smart-action intent that names the profile page string.
            view.setOnClickListener(v -> context.sendBroadcast(NavigationIntentFactory.newSmartActionIntent(
                    context.getString(R.string.profile_page), context)));
        }
    }

    /**
     * Runs the check query on each call and returns true only when the first row's "enabled"
     * column equals 1. An exception is logged and leaves false, and the finally block closes the
     * cursor on every path.
     */
    protected boolean hasProfilePage() {
        Cursor cursor = null;
        boolean isEnabled = false;
        try {
            cursor = SQLiteQueryFactory.buildShowDataCursor(getContext(),
                    getContext().getString(R.string.sql_req_check_connect), new String[0]);
            // moveToFirst already fails on an empty cursor, so the count test adds nothing beyond
            // it.
            if (cursor.moveToFirst() && cursor.getCount() > 0) {
                final int enabledColumnIndex = cursor.getColumnIndex("enabled");
                isEnabled = cursor.getInt(enabledColumnIndex) == 1;
            }
        } catch (Exception exception) {
            Log.d(getClass().getName(), exception.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return isEnabled;
    }

    private void displayBgImageForSignInBtn() {
        final ImageView bgBtn = findViewById(R.id.bg_btn_login);
        final DisplayMetrics dm = DensityUtils.buildDisplayMetrics(getContext());
        final String resolution = DensityUtils.resolveDensityPath(getContext(), dm);
        // Unlike the icons, the button background uses fixed folder and file names joined with the
        // density path.
        final String path = FileUtil.concatFileName("images//",
                FileUtil.concatFileName(resolution, "chrome/generic_button.png"));
        Glide.with(getContext()).load(SherpaFileUtils.getReleasedFilePath(getContext(), path)).into(bgBtn);
    }

    private void setTextAndColorForSignInBar(final TextView textView, final String textToDisplay, final String colorId) {
        final int color = ContainerResources.getColor(getContext(), colorId);
        // A colour of 0 is taken as none found, and the text keeps its current colour.
        if (color != 0) {
            textView.setTextColor(color);
        }
        textView.setText(textToDisplay);
    }

    private void displaySignOutButton() {
        // In the signed-in state the user label shows the logged user's name and, when the profile
        // page is enabled, opens it on tap.
        final String loggedUserName = LoginService.getLoggedUserName(getContext());
        final TextView user = findViewById(R.id.user);
        setTextAndColorForSignInBar(user, loggedUserName, "login_text_color");
        displayBgImageForSignInBtn();
        configUserProfilePageClick(getContext(), user);
        final TextView btnText = findViewById(R.id.login_btn_text);
        setTextAndColorForSignInBar(btnText, ContainerResources.getLocalizedString(getContext(), "sign_out"), "login_button_text_color");
        // The button starts logout through the shared LogoutUtils instance; the redraw then comes
        // from the logout event.
        btnText.setOnClickListener(v -> loginLogoutUtils.beginLogout());
    }

    private void displaySignInButton() {
        final TextView user = findViewById(R.id.user);
        setTextAndColorForSignInBar(user, ContainerResources.getLocalizedString(getContext(), "guest"), "login_text_color");
        // Clears the profile-page click the signed-in state may have put on the label.
        user.setOnClickListener(null);
        displayBgImageForSignInBtn();
        final TextView btnText = findViewById(R.id.login_btn_text);
        setTextAndColorForSignInBar(btnText, ContainerResources.getLocalizedString(getContext(), "sign_in"), "login_button_text_color");
        // LoginListener.NULL means this click handles no result itself; the bar redraws from the
        // login event instead.
        btnText.setOnClickListener(v -> LoginDSL.login(v.getContext(), LoginListener.NULL));
    }

    @Subscribe
    public void onLogoutEvent(final OnLogoutEvent event) {
        // Each of these handlers rereads the current login state, so the order or repetition of
        // events does not matter.
        refreshDisplayForCurrentUserLogged();
    }

    @Subscribe
    public void onLoginEvent(final OnLoginEvent event) {
        refreshDisplayForCurrentUserLogged();
    }

    @Subscribe
    public void onUserDataSyncFinishedEvent(final OnUserDataSyncFinishedEvent event) {
        refreshDisplayForCurrentUserLogged();
    }
}
