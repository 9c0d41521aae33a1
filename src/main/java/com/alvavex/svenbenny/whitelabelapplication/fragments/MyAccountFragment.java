package com.alvavex.svenbenny.whitelabelapplication.fragments;

import com.alvavex.svenbenny.applib.fragments.SectionFragment;

/** The My Account section. */
public class MyAccountFragment extends SectionFragment {
}
