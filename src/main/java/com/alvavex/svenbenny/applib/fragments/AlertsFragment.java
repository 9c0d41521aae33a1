package com.alvavex.svenbenny.applib.fragments;

/** The Alerts section. */
public class AlertsFragment extends SectionFragment {
}
