package com.syrivel.infrastructure.android.service.container;

import android.content.Context;

import com.google.gson.Gson;
import com.syrivel.android.R;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * The app's container config, a JSON file that the app ships in its assets
 * (R.string.container_config_file_name): the edition to open directly at first start
 * (directActivTouchLaunchEdition, empty for the edition selection), the branch to use, and the
 * type ("develop" shows the branch picker of EditionDetailActivity).
 */
public class ContainerConfig {

    public String directActivTouchLaunchEdition = "";
    public String githubBranch = "";
    public String type = "";

    public static ContainerConfig containerConfig(Context context) {
        try (Reader reader = new InputStreamReader(context.getAssets().open(context.getString(R.string.container_config_file_name)), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, ContainerConfig.class);
        } catch (IOException e) {
            throw new IllegalStateException("The app ships no container config", e);
        }
    }
}
