package com.livesafemobile.livesafesdk.tip;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for LiveSafe's SDK tip history (not served): the tips kept on the device, newest first.
 */
public class TipHistoryActivity extends AppCompatActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, TipHistoryActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ReportTipActivity.applyTheme(this, null);
        List<String> lines = new ArrayList<>();
        for (Tip tip : Tip.history(this)) {
            lines.add(0, DateFormat.format("yyyy-MM-dd HH:mm", tip.getTime()) + "  " + tip.getDescription());
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lines));
        setContentView(list);
    }
}
