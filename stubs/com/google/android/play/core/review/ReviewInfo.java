// Stand-in for com.google.android.play.core.review.ReviewInfo (Play in-app review): the permission to
// show one review flow.
package com.google.android.play.core.review;

public final class ReviewInfo {

    private final long requestedAt;

    ReviewInfo(long requestedAt) {
        this.requestedAt = requestedAt;
    }

    @Override
    public String toString() {
        return "ReviewInfo{requestedAt=" + requestedAt + "}";
    }
}
