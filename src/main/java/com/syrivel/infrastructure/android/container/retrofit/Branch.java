package com.syrivel.infrastructure.android.container.retrofit;

import java.io.Serializable;

/**
 * A branch of an edition: its content line on the backend ("master", "develop"...); packages are
 * downloaded per edition code and branch.
 */
public class Branch implements Serializable {

    private String githubBranch;

    public Branch(String githubBranch) {
        this.githubBranch = githubBranch;
    }

    public String getGithubBranch() {
        return githubBranch;
    }
}
