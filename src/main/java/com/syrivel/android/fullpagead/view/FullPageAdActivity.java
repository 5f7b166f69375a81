/*
 * Shows one full-page ad image between navigations and decides how the user leaves it. Exhibitor,
 * promo slot, purchased promo, close delay, smart action and next page all arrive as intent
 * extras. onCreate wires the buttons, builds a FullPageAdPresenter that uses this activity as both
 * service and view, and asks it to load the image. A positive close delay starts a progress-bar
 * animation whose end moves on automatically. A zero delay shows the close button at once and
 * makes taps on the ad active. The bitmap is recycled in onPause and reloaded from its file in
 * onResume.
 */
package com.syrivel.android.fullpagead.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.atouch.domain.ad.ImageResourceProvider;
import com.syrivel.atouch.domain.resource.ImageResource;
import com.syrivel.atouch.infrastructure.android.activity.AbstractFragmentActivity;
import com.syrivel.atouch.infrastructure.android.factory.DisplayContextProviderFactory;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.atouch.infrastructure.runtime.PluginFactory;
import com.syrivel.common.util.HashUtil;
import com.syrivel.common.util.file.FileUtil;
import com.syrivel.infrastructure.android.SmartActionType;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.DecoratedIntent;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.io.BitmapLoader;
import com.syrivel.infrastructure.android.service.data.EventStatType;

public class FullPageAdActivity extends AbstractFragmentActivity implements FullPageAdvertisementService, FullPageAdView {

    /**
     * Intent extra name: when it is true and there is no close delay, tapping the ad or learn-more
     * button only moves on and does not open the ad's target.
     */
    public static final String FLAG_CLOSE_ON_CLICK = "intent-flag-close-on-clicked";

    private FullPageAdPresenter fullPageAdPresenter;

    private ImageView ad;
    private Button closeButton;
    private Button learnMoreButton;

    /**
     * Set only when a close delay was given; onBackPressed relies on it to ignore Back while the
     * timed ad runs.
     */
    private ObjectAnimator progressTimer;

    /**
     * The bitmap and its hashed file name are kept so that onPause can recycle the pixels and
     * onResume can reload them from the same file.
     */
    private Bitmap currentBitmap;
    private String currentBitmapName;

    /**
     * Set once the close button is tapped, so a later animation end or a flagged ad tap does not
     * call goToNextPage a second time.
     */
    private boolean isClosedFrombtn = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullpagead);

        ad = findViewById(R.id.advertisementPage);
        closeButton = findViewById(R.id.close_button);

        learnMoreButton = findViewById(R.id.learn_more_button);

        String smartAction = getSmartAction();
        // Any smart action containing "doNothing" hides the button with INVISIBLE, which keeps its
        // layout space; a null smart action leaves it visible.
        boolean hideLearnMoreButton = smartAction != null && smartAction.contains("doNothing");
        learnMoreButton.setVisibility(hideLearnMoreButton ? View.INVISIBLE : View.VISIBLE);

        ProgressBar progressBar = findViewById(R.id.full_page_ad_progress);

        // The listeners are attached before the presenter exists; they only use
        // fullPageAdPresenter when clicked, and by then it has been set below.
        initListener();

        ImageResourceProvider imageProvider = PluginFactory.createImageResourceProviderFactory()
                .createFullPageAdResourceProvider(new DisplayContextProviderFactory().createScreenContext(FullPageAdActivity.this), FullPageAdActivity.this);
        fullPageAdPresenter = new FullPageAdPresenter(this, this, imageProvider);
        // This call may already finish the activity: if no image can be set, the presenter moves
        // on before the delay timer below is created.
        fullPageAdPresenter.displayExhibitorAd();

        if(getCloseDelay() > 0) {
            // A container resource decides whether a close button is offered during the countdown;
            // any value other than "true" (ignoring case) hides it.
            if(ContainerResources.getString(FullPageAdActivity.this, "add_btn_close_to_fpa_with_delay").equalsIgnoreCase("true"))
            {
                closeButton.setVisibility(View.VISIBLE);
            }
            else
            {
                closeButton.setVisibility(View.INVISIBLE);
            }
            progressBar.setVisibility(View.VISIBLE);
            // Fills the bar from 0 to 100 linearly over closeDelay milliseconds; for example, a
            // delay of 5000 advances it 20 per second.
            progressTimer = ObjectAnimator.ofInt(progressBar, "progress", 0, 100);
            progressTimer.setDuration(getCloseDelay());
            progressTimer.setInterpolator(new LinearInterpolator());
            progressTimer.addListener(new Animator.AnimatorListener() {
                // Android delivers onAnimationEnd after onAnimationCancel as well, so this flag
                // keeps a cancelled timer from advancing the page.
                private boolean canceled;
                @Override
                public void onAnimationStart(Animator animator) {}
                @Override
                public void onAnimationEnd(Animator animator) {
                    if(!canceled)
                    {
                        if(!isClosedFrombtn)
                        {
                            fullPageAdPresenter.goToNextPage();
                        }
                    }
                }
                @Override
                public void onAnimationCancel(Animator animator) {
                    canceled = true;
                }
                @Override
                public void onAnimationRepeat(Animator animator) {}
            });
            progressTimer.start();
        }
        else
        {
            // With no delay, the close button is always offered and the progress bar is hidden.
            closeButton.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        }

        // The view statistic is sent even when the presenter has already moved on because no image
        // could be set.
        sendViewStat();
    }

    @Override
    public void onBackPressed() {
        // Back acts only when there is no timer; during a timed ad the press is ignored, and super
        // is never called, so Back never just finishes the activity.
        if(progressTimer == null) {
            fullPageAdPresenter.goToNextPage();
        }
    }

    public void loadAd(Bitmap bitmap) {
        ad.setImageBitmap(bitmap);
    }

    @Override
    public int getExhibitorId() {
        // A missing extra reads as 0 here and in the other int getters below.
        return getIntent().getIntExtra("exhibitorId", 0);
    }

    @Override
    public int getPromoID() {
        return getIntent().getIntExtra("promoslotid", 0);
    }

    @Override
    public int getPurchasedPromoID() {
        return getIntent().getIntExtra("purchasedPromoID", 0);
    }

    @Override
    public int getCloseDelay() {
        return getIntent().getIntExtra("closeDelay", 0);
    }

    @Override
    public void goToExhibitorPage(int exhibitorId) {
        // The broadcast is marked fromAd so that FullPageAdResolver treats it as not eligible, and
        // the exhibitor page it opens gets no ad of its own.
        Intent sherpaIntent = NavigationIntentFactory.buildStickyGoToPageIntent(
                                    getApplicationContext(),
                                    SmartActionType.OPEN_EXHIBITOR.action(),
                                    String.valueOf(exhibitorId)
                              );
        sherpaIntent.putExtra("fromAd", true);
        getApplicationContext().sendBroadcast(sherpaIntent);

        sendClickStat();
    }

    private void sendClickStat(){
        // Both statistics carry the current page id and the purchased promo id as text, for
        // example "0" when that extra is missing.
        StatisticSender.send(this, EventStatType.CLICK_FPA, getATouchApplication().getCurrentPageId(), String.valueOf(getPurchasedPromoID()));
    }

    private void sendViewStat(){
        StatisticSender.send(this, EventStatType.VIEW_FPA, getATouchApplication().getCurrentPageId(), String.valueOf(getPurchasedPromoID()));
    }

    @Override
    public void goToNextPage(String nextPageId, int exhibitorId) {
        // Neither parameter is used: the next page is reached by processing the DecoratedIntent
        // carried in the extras, and without one the activity only finishes.
        DecoratedIntent decoratedIntent = getDecoratedIntent();
        if(decoratedIntent != null){
            decoratedIntent.processIntent(this);
        }else {
            finish();
        }
    }

    @Override
    public void close() {
        // The reference is dropped before finishing, so the onPause that follows finds nothing to
        // recycle.
        currentBitmap = null;
        finish();
    }

    @Override
    public String getSmartAction() {
        return getIntent().getStringExtra("smartAction");
    }

    @Override
    public void executeSmartAction(String smartAction) {
        Intent intent = NavigationIntentFactory.newSmartActionIntent(smartAction, this);
        // Marked fromAd for the same reason as the exhibitor broadcast, so the smart action's
        // target is not decorated with another ad.
        intent.putExtra("fromAd", true);
        sendBroadcast(intent);
    }

    @Override
    public void setAdImage(ImageResource imageResource) throws UnableToLoadImageException {
        // Both a null bitmap and an OutOfMemoryError while decoding become
        // UnableToLoadImageException, which the presenter treats as "no image" before moving on.
        try {
            Bitmap bmp = loadExhibitorAd(imageResource.getImagePath());
            if(bmp == null) {
                throw new UnableToLoadImageException();
            }
            loadAd(bmp);
        } catch (OutOfMemoryError oome) {
            throw new UnableToLoadImageException();
        }
    }

    @Override
    public String getNextPageName() {
        return getIntent().getStringExtra("nextPage");
    }

    private void onFullPageAdClick() {
        Intent intent = getIntent();
        ImageView ad = findViewById(R.id.advertisementPage);
        Button learnMoreButton = findViewById(R.id.learn_more_button);
        // Taps on the image or learn-more button do something only when there is no close delay;
        // with a delay the ad stays passive until the timer ends or close is tapped.
        if(getCloseDelay() <= 0) {
            if (intent.getBooleanExtra(FullPageAdActivity.FLAG_CLOSE_ON_CLICK, false)) {
                ad.setOnClickListener(v -> {
                    if(!isClosedFrombtn)
                    {
                        fullPageAdPresenter.goToNextPage();
                    }
                });

                learnMoreButton.setOnClickListener(v -> {
                    if(!isClosedFrombtn)
                    {
                        fullPageAdPresenter.goToNextPage();
                    }
                });
            } else {
                // Without the close-on-click flag, a tap opens the ad's target (the smart action,
                // or else the exhibitor page) and records a click.
                ad.setOnClickListener(v -> {
                    fullPageAdPresenter.handleFullPageAdClick();
                    sendClickStat();
                });

                learnMoreButton.setOnClickListener(v -> {
                    fullPageAdPresenter.handleFullPageAdClick();
                    sendClickStat();
                });
            }
        }
    }

    private DecoratedIntent getDecoratedIntent(){
        // The extra key is the Class toString(), i.e. "class
        // com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.DecoratedIntent",
        // so the sender must store it under the same key.
        return getIntent().getParcelableExtra(DecoratedIntent.class.toString());
    }

    private void onCloseAdButtonClick(){
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // goToNextPage runs before the flag is set; afterwards the flag stops the timer
                // end and flagged ad taps from moving on again.
                fullPageAdPresenter.goToNextPage();
                isClosedFrombtn = true;
            }
        });
    }

    private void initListener(){
        onFullPageAdClick();
        onCloseAdButtonClick();
    }

    /**
     * Loads the ad image stored in the release directory under the MD5 hash of its path.
     * @param imagePath : path of the ad image
     * @return the loaded bitmap, or null if it could not be loaded
     */
    public Bitmap loadExhibitorAd(String imagePath) {
        currentBitmapName = HashUtil.hashMD5(imagePath);
        currentBitmap = BitmapLoader.loadFromReleaseDirectory(this, FileUtil.concatFileName("file_resources",
                currentBitmapName));

        return currentBitmap;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads only after a pause released the bitmap: the name is set once an image was
        // requested, and a null bitmap means onPause recycled it. The first onResume after
        // onCreate finds the bitmap still set and loads nothing.
        if(currentBitmapName != null && currentBitmap == null) {
            currentBitmap = BitmapLoader.loadFromReleaseDirectory(this, FileUtil.concatFileName("file_resources",
                    currentBitmapName));
            loadAd(currentBitmap);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(currentBitmap != null) {
            // Frees the pixels while the activity is hidden and empties the image view so it no
            // longer refers to the recycled bitmap; onResume decodes the file again.
            currentBitmap.recycle();
            currentBitmap = null;
            loadAd(null);
        }
    }
}
