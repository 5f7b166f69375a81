package com.syrivel.infrastructure.android.activity.onboarding;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.infrastructure.android.activity.startup.StartupScreenActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The edition's splash screens (config.xml, read by ConfigFileParser). The first time an edition
 * opens it shows the ordered splash screens, once per edition (ONBOARDING_DISPLAYED); on later
 * starts and returns from background, one of the random splash screens. Each image stays for its
 * displayTime in seconds, or until tapped. The activity finishes after the last image, or at once
 * when there is none.
 */
public class OnboardingActivity extends StartupScreenActivity {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable showNextImage = this::showNextImage;
    private Iterator<Map.Entry<String, Integer>> images;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);
        findViewById(R.id.onboarding_image).setOnClickListener(view -> showNextImage());

        ConfigFileParser config = new ConfigFileParser(this);
        List<Map.Entry<String, Integer>> entries;
        if (ContainerPreferencesKt.isOnBoardingDisplayed(this)) {
            entries = new ArrayList<>(config.getImageNamesAndIntervalsRandom().entrySet());
            Collections.shuffle(entries);
            entries = entries.subList(0, Math.min(1, entries.size()));
        } else {
            entries = new ArrayList<>(config.getImageNamesAndIntervals().entrySet());
            ContainerPreferencesKt.setOnBoardingDisplayed(this);
        }
        images = entries.iterator();
        showNextImage();
    }

    private void showNextImage() {
        handler.removeCallbacks(showNextImage);
        if (!images.hasNext()) {
            finish();
            return;
        }
        Map.Entry<String, Integer> image = images.next();
        Bundle arguments = new Bundle();
        arguments.putString("imageRes", image.getKey());
        Fragment fragment = new FileImageFragment();
        fragment.setArguments(arguments);
        // The timer may fire after onSaveInstanceState; the image is not worth keeping then.
        getSupportFragmentManager().beginTransaction().replace(R.id.onboarding_image, fragment).commitAllowingStateLoss();
        handler.postDelayed(showNextImage, image.getValue() * 1000L);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(showNextImage);
        super.onDestroy();
    }
}
