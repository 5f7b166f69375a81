/*
 * Lets the user write, save or delete one text note attached to a target given by an id and a type
 * in the launching intent. onCreate parses the target, then initNoteEditor loads any stored note
 * and records the starting text in originalNoteText. Every text edit re-runs
 * updateToolbarIconsVisibility, which compares the editor against that text and sets
 * isNoteChanged. The save and delete menu items, the back key and the toolbar cancel icon all go
 * through saveNote, deleteNote or a confirmation dialog, and each of these paths ends in
 * exitNoteActivity. isNoteStored decides between insert and update, and whether a delete touches
 * stored data.
 */
package com.syrivel.android.gui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.android.core.utils.DateUtils;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.DialogBuilderFactory;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.domain.Constants;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.domain.entity.userdata.UserNote;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.service.EntityService;
import com.syrivel.infrastructure.android.service.data.EventStatType;

import java.util.Date;

public class NoteActivity extends AppCompatActivity {

    /**
     * Intent extra keys; both values are read as strings, and the id string must parse as an int.
     */
    public static final String NOTE_TYPE = "NOTE_TYPE";
    public static final String NOTE_ID = "id";

    private UserNote note;

    /**
     * Set only by updateToolbarIconsVisibility; while false, leaving closes the screen with no
     * prompt.
     */
    private boolean isNoteChanged = false;
    /**
     * True when a note already exists for this target; chooses update over insert and gates
     * deletion.
     */
    private boolean isNoteStored;

    private Integer targetID;
    private TargetType targetType;

    private MenuItem saveIcon;
    private MenuItem deleteIcon;

    private EditText noteEditor;

    /**
     * Baseline text that the editor is compared against to decide whether the note changed.
     */
    String originalNoteText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.note_activity);
        noteEditor = findViewById(R.id.note);
        findViewById(R.id.note_toolbar).setBackgroundColor(ContainerResources.getColor(this,"ton6"));

        try {
            // A missing id extra gives parseInt a null, which throws and lands in the catch below,
            // as does any failure in fromString.
            targetID = Integer.parseInt(getIntent().getStringExtra(NOTE_ID));
            targetType = TargetType.fromString(getIntent().getStringExtra(NOTE_TYPE));
        } catch (Exception e) {
            Toast.makeText(this, ContainerResources.getLocalizedString(this, "note_not_found"), Toast.LENGTH_SHORT).show();
            ATouchApplication.getInstance(this).sendException(e);
            // Return right after finish so the editor and toolbar are never set up without a
            // target.
            finish();
            return;
        }
        initNoteEditor();
        initToolBar();
    }

    private void initNoteEditor() {
        note = new UserNote();
        note.setTargetID(targetID);
        note.setTargetType(targetType);

        // The existence check must run first; when it succeeds, the stored entity is read into the
        // same note object, so note.getContent() below reflects saved data.
        isNoteStored = UserDataProvider.containUserData(
                this, targetID, targetType, note);

        if (isNoteStored) {
            UserDataProvider.getEntityByTarget(
                    this, targetID, targetType, note);
        }

        // Text passed in the intent takes priority; the stored content is used only when this
        // extra is null or empty.
        originalNoteText = getIntent().getStringExtra("activ_touch_note_content");
        if(TextUtils.isEmpty(originalNoteText)) {
            originalNoteText = note.getContent();
        }

        noteEditor.setText(originalNoteText);
        noteEditor.requestFocus();
    }



    public void initToolBar() {
        Toolbar toolbar = findViewById(R.id.note_toolbar);
        toolbar.setTitle(EntityService.resolveEntityTargetName(this, targetID, targetType));
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.grey_ton0));

        // The last-edit subtitle is shown only for a stored note that has a timestamp; otherwise
        // it is cleared.
        if (isNoteStored && note.getLastEdit() != null) {
            toolbar.setSubtitle(DateUtils.formatShortDayShortMonthAndHour(this, note.getLastEdit()));
            toolbar.setSubtitleTextColor(ContextCompat.getColor(this, R.color.grey_ton0));
        } else {
            toolbar.setSubtitle(Constants.EMPTY_STRING);
        }

        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.drawable.cancel_ta);
        toolbar.setContentInsetStartWithNavigation(0);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboardWhenGoingToPreviousActivity();
                onCancelOrBackButtonPressed();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Also hides the keyboard whenever the screen loses the foreground, not only on explicit
        // exits.
        hideKeyboardWhenGoingToPreviousActivity();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_bar_note_activity, menu);
        deleteIcon = menu.findItem(R.id.action_note_delete);
        deleteIcon.setTitle(ContainerResources.getLocalizedString(this, "remove"));
        saveIcon = menu.findItem(R.id.action_note_save);
        saveIcon.setTitle(ContainerResources.getLocalizedString(this, "save"));
        // Icons are looked up before the text watcher is added, so the watcher never runs while
        // saveIcon or deleteIcon is still null.
        updateToolbarIconsVisibility();
        setNoteChangeListener();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_note_delete) {
            hideKeyboardWhenGoingToPreviousActivity();
            showDeleteDialog();
            return true;
        }

        if (id == R.id.action_note_save) {
            hideKeyboardWhenGoingToPreviousActivity();
            saveNote();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void setNoteChangeListener() {
        noteEditor.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateToolbarIconsVisibility();
            }
        });
    }

    /**
     * Example: stored "abc" edited to "abcd" shows save and delete; cleared to "  " hides both,
     * since trimmed blank text counts as empty; back to "abc" hides save only and leaves delete as
     * it was. If originalNoteText is null, equals returns false, so the note counts as changed.
     */
    private void updateToolbarIconsVisibility( ) {
        isNoteChanged = !noteEditor.getText().toString().equals(originalNoteText);

        if (isNoteChanged) {
            if (isNoteEmpty()) {
                saveIcon.setVisible(false);
                deleteIcon.setVisible(false);
            } else {
                if (isNoteStored) {
                    deleteIcon.setVisible(true);
                }
                saveIcon.setVisible(true);
            }
        } else {
            saveIcon.setVisible(false);
        }
    }

    private void showDeleteDialog() {
        DialogBuilderFactory.newAlertDialogBuilder(this)
                .setMessage(ContainerResources.getLocalizedString(this, "delete_note"))
                .setPositiveButton(ContainerResources.getLocalizedString(this, "yes"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteNote();
                    }
                })
                .setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        noteEditor.requestFocus();
                    }
                })
                .create()
                .show();
    }

    /**
     * Three choices: yes deletes the stored note, cancel returns to editing, and no leaves without
     * deleting.
     */
    private void showDeleteDialogOnEmptyNote() {
        DialogBuilderFactory.newAlertDialogBuilder(this)
                .setMessage(ContainerResources.getLocalizedString(this, "delete_empty_note"))
                .setPositiveButton(ContainerResources.getLocalizedString(this, "yes"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteNote();
                    }
                })
                .setNeutralButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        noteEditor.requestFocus();
                    }
                })
                .setNegativeButton(ContainerResources.getLocalizedString(this, "no"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exitNoteActivity();
                    }
                })
                .create()
                .show();
    }

    /**
     * Yes saves and exits, cancel returns to editing, and no discards the edits and exits.
     */
    private void showCancelDialog() {
        DialogBuilderFactory.newAlertDialogBuilder(this)
                .setMessage(ContainerResources.getLocalizedString(this, "save_note"))
                .setPositiveButton(ContainerResources.getLocalizedString(this, "yes"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveNote();
                    }
                })
                .setNeutralButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        noteEditor.requestFocus();
                    }
                })
                .setNegativeButton(ContainerResources.getLocalizedString(this, "no"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exitNoteActivity();
                    }
                })
                .create()
                .show();
    }

    /**
     * The same ADD_NOTE statistic is sent for both a first insert and an update, and the new
     * last-edit time is stamped on each save.
     */
    private void saveNote() {
        note.setContent(noteEditor.getText().toString());
        note.setLastEdit(new Date());
        if (!isNoteStored) {
            UserDataProvider.insert(getBaseContext(), note);
        } else {
            UserDataProvider.update(getBaseContext(), note);
        }
        sendStat(EventStatType.ADD_NOTE);
        exitNoteActivity();
    }

    private void deleteNote() {
        // An unsaved note has nothing to remove, so it just exits without sending a statistic.
        if (isNoteStored) {
            UserDataProvider.delete(this, note);
            sendStat(EventStatType.REMOVE_NOTE);
        }
        exitNoteActivity();
    }

    /**
     * Whitespace-only text is treated as empty.
     */
    private boolean isNoteEmpty() {
        return TextUtils.isEmpty(noteEditor.getText().toString().trim());
    }

    /**
     * Hide soft keyboard programmatically when going to previous activity.
     */
    private void hideKeyboardWhenGoingToPreviousActivity() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED.
        imm.hideSoftInputFromWindow(noteEditor.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void sendStat(EventStatType type) {
        // The target type and id identify which item the note event concerns.
        StatisticSender.send(this, type, note.getTargetType().toString() , String.valueOf(note.getTargetID()));
    }


    @Override
    public void onBackPressed() {
        hideKeyboardWhenGoingToPreviousActivity();
        onCancelOrBackButtonPressed();
    }

    /**
     * Unchanged text exits directly. Changed but empty text exits silently if nothing was stored,
     * or asks to delete the stored note. Changed, non-empty text asks whether to save.
     */
    private void onCancelOrBackButtonPressed() {
        if (isNoteChanged) {
            if (isNoteEmpty() && !isNoteStored) {
                exitNoteActivity();
            } else if (isNoteEmpty() && isNoteStored) {
                showDeleteDialogOnEmptyNote();
            } else {
                showCancelDialog();
            }
        } else {
            exitNoteActivity();
        }
    }

    private void exitNoteActivity() {
        hideKeyboardWhenGoingToPreviousActivity();
        finish();
    }
}
