package com.alvavex.svenbenny.whitelabelapplication.fragments;

import com.alvavex.svenbenny.applib.fragments.SectionFragment;

/** The About section. */
public class AboutFragment extends SectionFragment {
}
