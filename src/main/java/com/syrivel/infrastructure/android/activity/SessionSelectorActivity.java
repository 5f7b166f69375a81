/*
 * Lets the user pick a session from a list and hands it back to the calling activity as a result.
 * onCreate inflates a search bar into the container, reads an optional date filter from the
 * launching intent, and adds a SessionListView built with that filter. Each change to the search
 * text is passed to the list's filter. A click in the list copies the session's name, location,
 * start, end and id into fields, and returnSelectedSessionToParentActivity packs them into a
 * result intent under the key constants, hides the keyboard and finishes.
 */
package com.syrivel.infrastructure.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.SimpleDateFormatCache;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.infrastructure.android.view.SessionListView;

import java.util.Date;

public class SessionSelectorActivity extends AppCompatActivity {

    /**
     * Filter key to be passed to this activity: data should be a date in the
     * SQL date format
     */
    public static final String SESSION_DATE_FILTER_KEY = "filter";
    /**
     * Extra keys of the result intent built in returnSelectedSessionToParentActivity; the caller
     * must read the values back under these same names.
     */
    public static final String LOCATION = "location";
    public static final String SESSION_NAME = "sessionName";
    public static final String START_DATE = "startDate";
    public static final String END_DATE = "endDate";
    public static final String SESSION_ID = "id";

    /**
     * Selected-session state, written by the list click listener just before the result is built;
     * until then it holds empty strings, null dates and id 0.
     */
    protected String location = "";
    protected String sessionName = "";
    protected Date sessionStart;
    protected Date sessionEnd;
    protected Integer foreignObjectId = 0;

    private EditText boothLocationEditText;

    private SessionListView sessionListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_location_search);

        LinearLayout view = findViewById(R.id.location_search_view_container);

        LinearLayout.LayoutParams parentLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout searchBar = (LinearLayout) getLayoutInflater().inflate(R.layout.location_search_bar_layout, null);
        parentLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins and padding here are raw pixels, not density-independent units.
        parentLayoutParams.setMargins(10, 20, 10, 0);
        searchBar.setPadding(0, 10, 0, 20);
        view.addView(searchBar, parentLayoutParams);

        // New params object for the session list, so the margins set on the search bar's params
        // are not carried over.
        parentLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // Read session date filter
        Bundle extras = getIntent().getExtras();
        Date filter = null;
        if (extras != null) {
            // A missing key and an empty value are handled alike: isoString is "" and filter stays
            // null.
            String isoString = extras.containsKey(SESSION_DATE_FILTER_KEY) ? extras.getString(SESSION_DATE_FILTER_KEY) : "";
            if (StringUtils.isNotNullAndNotEmpty(isoString)) {
                // A value that does not match the SQL date format throws, and the exception is
                // swallowed, leaving filter null, so a bad extra does not stop the screen from
                // opening.
                try {
                    // Try to parse
                    filter = SimpleDateFormatCache.getSQLDateFormat().parse(isoString);
                } catch (Exception ignored) {
                }
            }
        }

        // Create list view with filter if applicable
        sessionListView = new SessionListView(this, new SessionListView.SessionListOnClickListener() {
            @Override
            public void onClick(String name, String location, Date start, Date end, Integer id) {
                sessionName = name;
                // Qualified with the outer class because the listener parameter named location
                // hides the field.
                SessionSelectorActivity.this.location = location;
                sessionStart = start;
                sessionEnd = end;
                foreignObjectId = id;
                SessionSelectorActivity.this.returnSelectedSessionToParentActivity();
            }
        }, filter);

        // The search field belongs to the search bar layout, which is only in the view hierarchy
        // after it was added to the container above.
        boothLocationEditText = findViewById(R.id.location_selection_search_editText);
        boothLocationEditText.addTextChangedListener(filterTextWatcher);

        view.addView(sessionListView, parentLayoutParams);
    }

    /**
     * Initialised at construction, before onCreate, but sessionListView is only read when the text
     * changes, by which time onCreate has assigned it.
     */
    private TextWatcher filterTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Passes the whole current text on every change, not just the edited part.
            sessionListView.filter(s);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    protected void returnSelectedSessionToParentActivity() {
        Intent returnedIntent = new Intent();
        returnedIntent.putExtra(LOCATION, location);
        returnedIntent.putExtra(SESSION_NAME, sessionName);
        returnedIntent.putExtra(START_DATE, sessionStart);
        returnedIntent.putExtra(END_DATE, sessionEnd);
        returnedIntent.putExtra(SESSION_ID, foreignObjectId);
        this.hideKeyboard();
        // The result is set before finish so that the caller receives this intent with RESULT_OK.
        this.setResult(Activity.RESULT_OK, returnedIntent);
        finish();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token comes from the list view, which is attached to this window;
        // HIDE_NOT_ALWAYS leaves the keyboard up if it was forced open.
        imm.hideSoftInputFromWindow(sessionListView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

}
