package com.livesafemobile.livesafesdk.tip;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.livesafemobile.livesafesdk.base.LiveSafeSDK;
import com.livesafemobile.livesafesdk.common.Theme;

/**
 * Stand-in for LiveSafe's SDK tip form (not served): a message field and a send button; sending
 * keeps the tip on the device (Tip.record) and returns it as the result extra.
 */
public class ReportTipActivity extends AppCompatActivity {

    private static final String TIP_TYPE = "tipType";
    private static final String MESSAGE = "message";
    private static final String TIP = "tip";

    public static Intent createIntent(Context context, TipType tipType) {
        return new Intent(context, ReportTipActivity.class).putExtra(TIP_TYPE, tipType);
    }

    public static Intent createEmergencyMessageIntent(Context context, String message) {
        return createIntent(context, TipType.EMERGENCY).putExtra(MESSAGE, message);
    }

    public static Tip getTipExtra(Intent data) {
        return (Tip) data.getSerializableExtra(TIP);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final TipType tipType = (TipType) getIntent().getSerializableExtra(TIP_TYPE);
        applyTheme(this, tipType.getName());

        final EditText message = new EditText(this);
        message.setHint(tipType.getName());
        message.setText(getIntent().getStringExtra(MESSAGE));
        Button send = new Button(this);
        send.setText(android.R.string.ok);
        send.setOnClickListener(v -> {
            Tip tip = Tip.record(this, tipType.getId(), message.getText().toString());
            setResult(RESULT_OK, new Intent().putExtra(TIP, tip));
            finish();
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(message);
        layout.addView(send);
        setContentView(layout);
    }

    /**
     * The theme given to LiveSafeSDK.setTheme colours the action bar; its title leads the screen's.
     */
    public static void applyTheme(AppCompatActivity activity, String subtitle) {
        Theme theme = LiveSafeSDK.getInstance().getTheme();
        if (theme != null && activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setTitle(theme.getActionBarTitle());
            activity.getSupportActionBar().setSubtitle(subtitle);
            activity.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(theme.getPrimaryColor()));
        }
    }
}
