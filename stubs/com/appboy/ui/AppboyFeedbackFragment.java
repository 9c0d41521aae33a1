package com.appboy.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

/** Appboy feedback screen stand-in (the vendor service cannot be had): a Send button that finishes it. */
public class AppboyFeedbackFragment extends Fragment {
    public interface FeedbackFinishedListener {
        void onFeedbackFinished();
    }

    private FeedbackFinishedListener listener;

    public void setFeedbackFinishedListener(FeedbackFinishedListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Button send = new Button(getActivity());
        send.setText("Send feedback");
        // Finishes without sending anything, unlike Appboy's form, which submits the feedback
        // first.
        send.setOnClickListener(v -> listener.onFeedbackFinished());
        return send;
    }
}
