/*
 * A plain section view: a TextView made in code whose text is the fragment's tag, so the tag used
 * when adding the fragment is what shows.
 */
package com.alvavex.svenbenny.applib.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** A section of the app; it shows its title, which is its tag. */
public class SectionFragment extends Fragment {
    protected TextView text;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        text = new TextView(getActivity());
        text.setText(getTag());
        return text;
    }
}
