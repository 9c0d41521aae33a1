package com.alvavex.svenbenny.applib.fragments;

import com.appboy.ui.AppboyFeedbackFragment;

/** The Feedback section: Appboy's feedback screen. */
public class FeedbackFragment extends AppboyFeedbackFragment {
}
