package com.alvavex.svenbenny.whitelabelapplication.fragments.archive;

import com.alvavex.svenbenny.applib.fragments.SectionFragment;

/** The Archive section. */
public class ArchiveFragment extends SectionFragment {
}
