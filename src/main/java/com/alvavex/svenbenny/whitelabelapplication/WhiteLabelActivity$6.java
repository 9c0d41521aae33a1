package com.alvavex.svenbenny.whitelabelapplication;

import com.appboy.ui.AppboyFeedbackFragment;

/** Feedback is finished: back to where the user was. */
final class WhiteLabelActivity$6 implements AppboyFeedbackFragment.FeedbackFinishedListener {
    final WhiteLabelActivity activity;

    WhiteLabelActivity$6(WhiteLabelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFeedbackFinished() {
        activity.getSupportFragmentManager().popBackStack();
    }
}
