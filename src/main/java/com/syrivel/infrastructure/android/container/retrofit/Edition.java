package com.syrivel.infrastructure.android.container.retrofit;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An edition that the edition backend offers (EditionService.editions), with its branches. Passed
 * to EditionDetailActivity as the Serializable extra "edition".
 */
public class Edition implements Serializable {

    private String code;
    private String title;
    private String subTitle;
    private String description;
    private String venueCity;
    private String venueCountry;
    /** yyyy-MM-dd */
    private String startDate;
    private String endDate;
    /** Addresses of the pictures of the edition. */
    private List<String> images = new ArrayList<>();
    private List<Branch> branches = new ArrayList<>();

    private Edition() {
    }

    /**
     * A downloaded edition that the backend does not list (or can't be reached): known by its code
     * and branch only.
     */
    public Edition(String code, String githubBranch) {
        this.code = code;
        this.title = code;
        this.subTitle = "";
        this.description = "";
        this.venueCity = "";
        this.venueCountry = "";
        this.startDate = "";
        this.endDate = "";
        this.branches.add(new Branch(githubBranch));
    }

    public String getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getDescription() {
        return description;
    }

    public String getVenueCity() {
        return venueCity;
    }

    public String getVenueCountry() {
        return venueCountry;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public List<String> getImages() {
        return images == null ? Collections.emptyList() : images;
    }

    public List<Branch> getBranches() {
        return branches == null ? Collections.emptyList() : branches;
    }

    public List<String> branchNames() {
        List<String> names = new ArrayList<>();
        for (Branch branch : getBranches()) {
            names.add(branch.getGithubBranch());
        }
        return names;
    }

    /**
     * The branch of this name, or null.
     */
    public Branch branchByName(String name) {
        for (Branch branch : getBranches()) {
            if (branch.getGithubBranch().equals(name)) {
                return branch;
            }
        }
        return null;
    }
}
