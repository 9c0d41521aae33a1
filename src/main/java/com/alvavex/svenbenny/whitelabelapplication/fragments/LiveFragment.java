package com.alvavex.svenbenny.whitelabelapplication.fragments;

import com.alvavex.svenbenny.applib.fragments.SectionFragment;

/** The Live section. */
public class LiveFragment extends SectionFragment {
}
