/*
 * When feedback ends, it pops the top entry of the activity's support back stack. This returns to
 * the previous fragment only if the feedback screen was added to the back stack.
 */
package com.alvavex.svenbenny.whitelabelapplication;

import com.appboy.ui.AppboyFeedbackFragment;

/** Feedback is finished: back to where the user was. */
final class FeedbackFinishedHandler implements AppboyFeedbackFragment.FeedbackFinishedListener {
    final WhiteLabelActivity activity;

    FeedbackFinishedHandler(WhiteLabelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFeedbackFinished() {
        activity.getSupportFragmentManager().popBackStack();
    }
}
