package com.syrivel.infrastructure.android.myscore;

/**
 * The rank service's answer: "success" with the user's rank, or why not.
 */
public class MyRankResponse {

    public String result;

    public String userRank;

    public String failureReason;
}
