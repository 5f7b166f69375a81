package com.syrivel.infrastructure.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.container.ContainerEdition;
import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.infrastructure.android.container.retrofit.Edition;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.service.container.ContainerAPI;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the editions that the backend offers, then the downloaded ones that it does not list (all
 * of them when it can't be reached); a tap opens EditionDetailActivity for the edition.
 */
public class EditionSelectionActivity extends AppCompatActivity {

    private ArrayAdapter<Edition> adapter;
    private View progress;
    private TextView emptyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edition_selection_layout);
        setTitle(R.string.container_select_edition);
        progress = findViewById(R.id.edition_list_progress);
        emptyText = findViewById(R.id.edition_list_empty);

        adapter = new ArrayAdapter<Edition>(this, android.R.layout.simple_list_item_2, android.R.id.text1) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                Edition edition = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(edition.getTitle());
                ((TextView) view.findViewById(android.R.id.text2)).setText(isDownloaded(edition)
                        ? getString(R.string.container_downloaded) : edition.getSubTitle());
                return view;
            }
        };
        ListView list = findViewById(R.id.edition_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, EditionDetailActivity.class);
            intent.putExtra(EditionDetailActivity.EDITION, adapter.getItem(position));
            startActivity(intent);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every return, e.g. after an edition was deleted.
        progress.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.GONE);
        ContainerAPI.editions(this).enqueue(new Callback<List<Edition>>() {
            @Override
            public void onResponse(Call<List<Edition>> call, Response<List<Edition>> response) {
                showEditions(response.isSuccessful() && response.body() != null ? response.body() : new ArrayList<>());
            }

            @Override
            public void onFailure(Call<List<Edition>> call, Throwable t) {
                showEditions(new ArrayList<>());
            }
        });
    }

    /**
     * From the selection opened by the home page, back returns to the current edition's home.
     */
    @Override
    public void onBackPressed() {
        if (getIntent().getBooleanExtra(NavigationIntentFactory.FROM_HOME, false) && ContainerCore.hasCurrentEdition()) {
            startActivity(NavigationIntentFactory.getResetHomeActivityIntent(this));
            finish();
        } else {
            super.onBackPressed();
        }
    }

    private void showEditions(List<Edition> offered) {
        List<Edition> editions = new ArrayList<>(offered);
        for (ContainerEdition downloaded : ContainerCore.getAllEdition(this)) {
            if (!isListed(offered, downloaded)) {
                editions.add(new Edition(downloaded.getEditionCode(), downloaded.getBranch()));
            }
        }
        adapter.clear();
        adapter.addAll(editions);
        progress.setVisibility(View.GONE);
        emptyText.setVisibility(editions.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private static boolean isListed(List<Edition> offered, ContainerEdition downloaded) {
        for (Edition edition : offered) {
            if (edition.getCode().equals(downloaded.getEditionCode()) && edition.branchByName(downloaded.getBranch()) != null) {
                return true;
            }
        }
        return false;
    }

    private boolean isDownloaded(Edition edition) {
        for (String branch : edition.branchNames()) {
            if (ContainerPreferencesKt.isEditionDownloaded(this, edition.getCode(), branch)) {
                return true;
            }
        }
        return false;
    }
}
