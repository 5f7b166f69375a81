/*
 * Shows one edition's details, received as a serialized Edition extra, and lets the user download,
 * open or delete one branch of it. onCreate fills the texts and image carousel, picks the branch,
 * then sets the buttons from whether that branch is downloaded. A download runs through
 * ContainerAPI.AsyncDownload; when it completes, it either opens the edition after a short delay
 * or restores the buttons. Opening ends by starting EditionLoaderActivity and finishing this
 * screen. A visible progress bar blocks branch changes and deletion, and a non-null asyncDownload
 * makes Back ask before cancelling.
 */
package com.syrivel.infrastructure.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.container.ContainerEdition;
import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.android.uicomponents.entitylistview.items.EditionImageAdapter;
import com.syrivel.atouch.infrastructure.android.DialogBuilderFactory;
import com.syrivel.atouch.infrastructure.android.service.IForceUpdate;
import com.syrivel.atouch.infrastructure.android.task.EditionLoaderActivity;
import com.syrivel.atouch.infrastructure.runtime.PluginFactory;
import com.syrivel.infrastructure.android.container.retrofit.Branch;
import com.syrivel.infrastructure.android.container.retrofit.Edition;
import com.syrivel.infrastructure.android.container.retrofit.EditionTrackingProvider;
import com.syrivel.infrastructure.android.service.container.ContainerAPI;
import com.syrivel.infrastructure.android.service.container.ContainerConfig;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class EditionDetailActivity extends AppCompatActivity {

    /**
     * The branch that download, open and delete act on; it is assigned only in setCurrentBranch.
     */
    private  Branch currentBranch;
    private ProgressBar mProgressBar;
    private TextView mProgressTitle;
    private Edition selectedEdition;
    /**
     * Set when the user stops a download from the Back dialog. onDownloadComplete reads it to
     * finish the Back navigation once the cancelled download reports in, then clears it.
     */
    private boolean backRequested = false;
    /**
     * True only when the container config type is "develop"; it gates the branch spinner and the
     * use of a saved branch.
     */
    private boolean devMode = false;
    private RelativeLayout branchDropDown;
    private Spinner selectBranchSpinner;
    private RecyclerView recyclerViewImage;
    private ImageView downloadEdition;
    private Button openEditionButton;
    private float dpWidth;
    private Button openButton;
    private  TextView deleteButton;
    /**
     * Non-null from the download click until onDownloadComplete runs; onBackPressed uses it to
     * tell whether a download is in progress.
     */
    private ContainerAPI.AsyncDownload asyncDownload;
    public static final String EDITION = "edition";
    /**
     * Static, so one value is shared by every instance in the process; it is set each time this
     * screen resumes.
     */
    public static boolean isEditionDetailActivityFromBackground = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be read before everything else here, since initWidgets and every later step read
        // selectedEdition.
        this.selectedEdition = (Edition) getIntent().getSerializableExtra(EDITION);

        setContentView(R.layout.edition_detail_layout);
        openEditionButton = findViewById(R.id.btn_open_edition);
        downloadEdition = findViewById(R.id.btn_download);
        branchDropDown = findViewById(R.id.develop_spinner);
        mProgressBar = findViewById(R.id.edition_progress_bar);
        mProgressTitle = findViewById(R.id.progress_title);
        selectBranchSpinner = findViewById(R.id.select_branch);

        // Needs the views found just above, because it attaches click listeners to downloadEdition
        // and openEditionButton.
        initWidgets();

        devMode = ContainerConfig.containerConfig(this).type.equals("develop");
        branchDropDown.setVisibility(devMode ? View.VISIBLE:View.GONE);

        // Must run after devMode is set, since it returns without building the spinner when
        // devMode is false.
        initBranchSelector();
        String currentBranchName = ContainerConfig.containerConfig(this).githubBranch;

        if(devMode) {
            String savedBranch = ContainerPreferencesKt.getSelectedBranch(this, selectedEdition.getCode());
            // A saved branch is used only if the edition still lists it; otherwise the configured
            // branch name stays in effect.
            if (savedBranch != null && selectedEdition.branchNames().indexOf(savedBranch) != -1) {
                currentBranchName = savedBranch;
            }
        }

        // set current branch
        setCurrentBranch(currentBranchName);
        loadImageRecyclerAdapter();
        // Runs after currentBranch is set, because the downloaded check is keyed by edition code
        // and branch.
        isEditionBranchDownloaded();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isEditionDetailActivityFromBackground = true;
    }

    private void setCurrentBranch(String branchName) {
        // An unknown name falls back to the first branch. An edition with no branches keeps the name.
        currentBranch = selectedEdition.branchByName(branchName);
        if(currentBranch == null) {
            currentBranch = selectedEdition.getBranches().isEmpty() ? new Branch(branchName) : selectedEdition.getBranches().get(0);
        }

        // Finds the chosen branch's position so the spinner shows it; after the fallback to the
        // first branch this position is 0.
        Integer index = selectedEdition.branchNames().indexOf(currentBranch.getGithubBranch());
        selectBranchSpinner.setSelection(index);

        // Saves the requested name, not currentBranch's, so a name that fell back to the first
        // branch is stored as given. If that name is not in the edition's branch list, onCreate's
        // existence check skips it next time.
        ContainerPreferencesKt.setSelectedBranch(this, selectedEdition.getCode(), branchName);
    }

    private void initBranchSelector() {
        if(! devMode) {
            return;
        }

        List<String> spinnerArray =  selectedEdition.branchNames();

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, spinnerArray);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        selectBranchSpinner.setAdapter(spinnerArrayAdapter);

        selectBranchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Ignores selections while a download or opening is in progress, so the branch
                // cannot change under it. The spinner then shows the new item, but currentBranch
                // stays as it was.
                if(mProgressBar.getVisibility() == View.VISIBLE) {
                    return;
                }

                // The position indexes the same branchNames list the adapter was built from.
                String branchName = selectedEdition.branchNames().get(position);
                setCurrentBranch(branchName);
                isEditionBranchDownloaded();
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });


    }

    /**
     * Queries the edition tracking table by code and branch and returns true only when the first
     * row has pkg_type "full". An empty result yields "" and therefore false.
     */
    private boolean isEditionLoadedLecacy() {
        String[] whereValues = new String[]{
                selectedEdition.getCode(),
                currentBranch.getGithubBranch()
        };

        EditionTrackingProvider etp = EditionTrackingProvider.getInstance(this);

        Cursor c = etp.rawQuery(getResources().getString(R.string.sql_req_download_edition_tracking), whereValues);

        String pkgType = c.moveToFirst() ? c.getString(c.getColumnIndex("pkg_type")):"";

        if (pkgType.equals("full")){
            return true;
        }
        return false;
    }

    private void isEditionBranchDownloaded() {
        // Three states: branch already downloaded (open and delete shown); edition with no
        // branches (download shown but disabled and tinted with the disabled colour); or
        // downloadable (download enabled).
        if(ContainerPreferencesKt.isEditionDownloaded(this,selectedEdition.getCode(),currentBranch.getGithubBranch())) {
            downloadEdition.setVisibility(View.GONE);
            isVisibleOpenDeleteButton(true);
        }else if (selectedEdition.getBranches().isEmpty()){
            downloadEdition.setVisibility(View.VISIBLE);
            downloadEdition.setEnabled(false);
            ImageViewCompat.setImageTintList(downloadEdition, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.container_btn_color_disabled)));
            isVisibleOpenDeleteButton(false);
        }else{
            downloadEdition.setVisibility(View.VISIBLE);
            downloadEdition.setEnabled(true);
            ImageViewCompat.setImageTintList(downloadEdition, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.container_btn_color)));
            isVisibleOpenDeleteButton(false);
        }
    }

    private void openEdition(){
        // Shows the progress bar first, which also blocks branch changes and deletion until the
        // screen finishes.
        mProgressBar.setVisibility(View.VISIBLE);
        openEditionButton.setVisibility(View.GONE);

        ContainerCore.initEdition(
                this,
                new ContainerEdition(selectedEdition.getCode(), currentBranch.getGithubBranch()),
                () -> {
                    // Runs after the force-update step: launches the loader in a new task, resets
                    // the progress UI and closes this screen.
                    Runnable runAfterInstall = () -> {
                        Intent intent = new Intent(this, EditionLoaderActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        mProgressBar.setVisibility(View.GONE);
                        openEditionButton.setVisibility(View.VISIBLE);
                        mProgressTitle.setText("");
                        finish();
                    };
                    PluginFactory.implementationsOf(IForceUpdate.class).each()
                            .executeDownload(this, runAfterInstall, false, true);
                    // The callback produces no value of its own; null satisfies its declared
                    // return type.
                    return null;
                }
        );
    }

    private void onDownloadComplete(boolean success, boolean aborted) {
        // Cleared first, so a Back press from now on leaves directly instead of offering to stop
        // the download.
        asyncDownload = null;
        mProgressBar.setVisibility(View.GONE);

        // If we were backing out of the screen, now it's the time to finish the navigation
        if(aborted) {
            if(backRequested) {
                // Calls the superclass directly, so the screen closes without showing the
                // stop-download prompt.
                super.onBackPressed();
            }
            backRequested = false;
            return;
        }
        backRequested = false;

        // Check if the container stop to be downloaded or not
        if(success) {
            String completeText = ContainerResources.getLocalizedString(this, "container_download_install");
            // A lookup that returns the key itself is taken to mean no translation exists, and an
            // English default is shown instead. The same pattern is used for every localized
            // string in this class.
            if (completeText.equals("container_download_install")) {
                completeText = "Installing packages...";
            }

            mProgressTitle.setText(completeText);
            downloadEdition.setVisibility(View.GONE);

            // After 50 ms the check mark is hidden, the open and delete buttons are shown and
            // openEdition is called, so a successful download opens the edition without another
            // tap.
            final Handler handler = new Handler();
            final ImageView downloadComplete = findViewById(R.id.download_complete);
            downloadComplete.setVisibility(View.VISIBLE);
            handler.postDelayed(() -> {
                downloadComplete.setVisibility(View.GONE);
                isVisibleOpenDeleteButton(true);
                openEdition();
            }, 50);
        }else {
            // On failure the buttons are reset to match the current branch's download state, and
            // an error toast is shown.
            isEditionBranchDownloaded();
            if(!aborted) {
                Toast.makeText(this, ContainerResources.getLocalizedString(this, "force_update_general_error"), Toast.LENGTH_LONG).show();
            }
        }
    }

    private void showDialog(final Context context)
    {
        // Does nothing while the progress bar is visible, so a branch cannot be deleted while it
        // is being downloaded or opened.
        if(mProgressBar.getVisibility() == View.VISIBLE) {
            return;
        }
        DialogBuilderFactory.newAlertDialogBuilder(context)
                .setMessage(getString(R.string.container_alert_dialog_prompt))
                .setCancelable(false)
                .setPositiveButton("Delete", (dialog, which) -> {
                    // Delete
                    ContainerCore.deleteEdition(this, selectedEdition.getCode(), currentBranch.getGithubBranch());
                    // Refreshes the buttons so the download button reappears for the branch just
                    // deleted.
                    isEditionBranchDownloaded();
                    dialog.dismiss();
                })
                .setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss())
                .create().show();
    }

    @Override
    public void onBackPressed() {
        // While a download is running, Back asks first. The positive button requests cancellation,
        // passing false to cancel. The screen then closes later, when onDownloadComplete reports
        // the abort with backRequested set.
        if(asyncDownload != null ) {
            DialogBuilderFactory.newAlertDialogBuilder(this)
                    .setMessage(getString(R.string.container_stop_download))
                    .setPositiveButton(getString(R.string.container_stop_download_cancel), (dialog, which) -> {
                        dialog.dismiss();
                        // Checked again because the download may have finished while the dialog
                        // was open; in that case Back proceeds at once.
                        if(asyncDownload != null) {
                            asyncDownload.cancel(false);

                            mProgressTitle.setText("Cancelling download...");
                            backRequested = true;
                        } else
                            super.onBackPressed();
                    })
                    .setNegativeButton(getString(R.string.container_stop_download_continue), (dialog, which) -> dialog.dismiss())
                    .setCancelable(false)
                    .create().show();
        } else {
            super.onBackPressed();
        }
    }

    private void initWidgets()
    {
        // widgets
        ((TextView)findViewById(R.id.edition_title)).setText(selectedEdition.getTitle());
        ((TextView)findViewById(R.id.catchphrase)).setText(selectedEdition.getSubTitle());
        ((TextView)findViewById(R.id.edition_description)).setText(selectedEdition.getDescription());
        ((TextView)findViewById(R.id.edition_city)).setText(selectedEdition.getVenueCity() +", "+ selectedEdition.getVenueCountry());
        TextView showDate = findViewById(R.id.edition_show_date);

        // date
        try {
            // Parses the yyyy-MM-dd start and end strings and shows them as month name, day and
            // year joined by a dash; month names follow the device's default locale. On a parse
            // error the date view keeps whatever text the layout gave it.
            SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date startDate = originalFormat.parse(selectedEdition.getStartDate());
            Date endDate = originalFormat.parse(selectedEdition.getEndDate());
            SimpleDateFormat targetFormat = new SimpleDateFormat("MMMM dd, yyyy");
            String firstDate = targetFormat.format(startDate);
            String secondDate = targetFormat.format(endDate);
            showDate.setText(firstDate + " - " + secondDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Download & Open button disabling mechanism
        downloadEdition.setOnClickListener(v -> {
            // Disabling and hiding the button right away stops a second tap from starting a second
            // download.
            downloadEdition.setEnabled(false);
            mProgressBar.setVisibility(View.VISIBLE);
            mProgressTitle.setVisibility(View.VISIBLE);
            String startDownText = ContainerResources.getLocalizedString(this, "container_download_start");
            if (startDownText.equals("container_download_start")) {
                startDownText = "Starting download...";
            }
            mProgressTitle.setText(startDownText);
            downloadEdition.setVisibility(View.GONE);
            // Launch download
            asyncDownload = new ContainerAPI.AsyncDownload(
                    this,
                    selectedEdition.getCode(),
                    currentBranch.getGithubBranch(),
                    this::onDownloadComplete,
                    (current, total, step) -> {
                        // Only step 0 updates the title; any other step leaves the text unchanged.
                        if(step == 0) {
                            // needed for correct indexing not from 0, but from 1 to total
                            String progressDownloading = ContainerResources.getLocalizedString(this, "container_download_progress");
                            if (progressDownloading.equals("container_download_progress")) {
                                progressDownloading = "Downloading %d of %d";
                            }

                            // For example, current 2 and total 7 show "Downloading 3 of 7" with
                            // the English default.
                            mProgressTitle.setText(String.format(progressDownloading, (current+1), total));
                        }
                    }
            );
            asyncDownload.execute();
        });
        // open edition button
        openEditionButton.setOnClickListener(v -> openEdition());

        // delete button
        findViewById(R.id.btn_del_edition).setOnClickListener(v -> showDialog(this));
    }

    private void loadImageRecyclerAdapter() {

        //image recycler view adapter
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        // Converts the screen width to density-independent units: 1080 pixels at density 3.0 gives
        // 360, so the adapter receives 324.0 as the 90% image width.
        this.dpWidth = displaymetrics.widthPixels / displaymetrics.density;

        float recyclerImageWidth = (float) (dpWidth * 0.9);

        LinearLayoutManager mLayout = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

        recyclerViewImage = findViewById(R.id.editionRecyclerViewImage);
        recyclerViewImage.setHasFixedSize(true);
        recyclerViewImage.setLayoutManager(mLayout);
        recyclerViewImage.setFocusable(false);
        // Makes horizontal scrolling settle with one image centred.
        LinearSnapHelper linearSnapHelper = new LinearSnapHelper();
        linearSnapHelper.attachToRecyclerView(recyclerViewImage);

        RecyclerView.Adapter adapter = new EditionImageAdapter(getApplicationContext(), selectedEdition.getCode(),
                selectedEdition.getImages(), recyclerImageWidth, R.layout.edition_selection_image_caroussel);
        recyclerViewImage.setAdapter(adapter);

    }

    private void isVisibleOpenDeleteButton(boolean isDownloaded) {

        // Looks the buttons up again on every call; openButton is the same view as
        // openEditionButton.
        openButton = findViewById(R.id.btn_open_edition);
        deleteButton = findViewById(R.id.btn_del_edition);

        if (isDownloaded){
                openButton.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.VISIBLE);
        }else{
            // Whenever the branch is not downloaded, the progress title is reset to the Download
            // label, replacing any leftover progress text.
            String currentText = ContainerResources.getLocalizedString(this, "container_download");
            if (currentText.equals("container_download")) {
                currentText = "Download";
            }
            mProgressTitle.setText(currentText);

            openButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        }
    }
}
