package com.alvavex.svenbenny.whitelabelapplication.fragments;

import com.alvavex.svenbenny.applib.fragments.SectionFragment;

/** The Help section. */
public class HelpFragment extends SectionFragment {
}
