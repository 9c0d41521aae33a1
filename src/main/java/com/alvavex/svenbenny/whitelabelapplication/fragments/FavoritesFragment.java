package com.alvavex.svenbenny.whitelabelapplication.fragments;

import com.alvavex.svenbenny.applib.fragments.SectionFragment;

/** The Favorites section. */
public class FavoritesFragment extends SectionFragment {
}
