/*
 * Shows a consent screen that the user leaves through its continue button. The checkbox image
 * mirrors the stats permission held by PolicyManager: it is set from the stored value on creation,
 * and it flips along with that stored value each time its row is tapped. Continue records through
 * PolicyManager that the screen was shown, then closes it. The back key is ignored, so continue is
 * the only exit this screen offers.
 */
package com.syrivel.infrastructure.android.activity.policy;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.atouch.infrastructure.android.gdpr.PolicyManager;

public class PolicyMainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Slide animation for entering; finish applies the same pair when the screen closes.
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);

        setContentView(R.layout.policy_activity);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ImageView checkBox = findViewById(R.id.policy_checkbox_app_user_info);

        //Coloring checkbox icons
        //Get the buttons color
        int toneColor = ContainerResources.getColor(this, "ton6");
        // The same tone tints the checkbox and, further down, the continue button background.
        checkBox.setColorFilter(toneColor);
        initToggle(checkBox);

        // Taps anywhere on the row flip the permission, not only taps on the icon.
        findViewById(R.id.policy_checkbox_app_container).setOnClickListener(someView -> toggle(checkBox));

        Button continueButton = findViewById(R.id.policy_button_continue);

        continueButton.setBackgroundColor(toneColor);

        continueButton.setOnClickListener(someView -> {
            PolicyManager.setHasBeenDisplayed(this);
            finish();
        });

        TextView link = findViewById(R.id.policy_text_footer);
        link.setMovementMethod(LinkMovementMethod.getInstance());

    }

    /**
     * Picks the opt-in or opt-out icon from the stored stats permission without changing it.
     */
    private void initToggle(ImageView checkbox) {
        if (PolicyManager.hasPermissionStats(this))  {
            checkbox.setImageResource(R.drawable.checkbox_optin);
        } else {
            checkbox.setImageResource(R.drawable.checkbox_optout);
        }
    }

    /**
     * Writes the inverse of the stored permission, then picks the icon from the old value. A
     * stored true becomes false and shows the opt-out icon; a stored false becomes true and shows
     * opt-in.
     */
    public void toggle(ImageView checkbox) {
        boolean hasPermission = PolicyManager.hasPermissionStats(this);
        PolicyManager.setPermissionStats(this, !hasPermission);
        if (hasPermission) {
            checkbox.setImageResource(R.drawable.checkbox_optout);
        } else {
            checkbox.setImageResource(R.drawable.checkbox_optin);
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
    }

    @Override
    public void onBackPressed() {
        //mandatory avoid onBackPressed
    }


}
