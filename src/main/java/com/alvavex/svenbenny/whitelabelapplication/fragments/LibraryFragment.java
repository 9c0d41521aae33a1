/*
 * Registers for sticky events in onCreate, so an IssuePreviewEvent posted before the fragment
 * existed is still delivered. Each event is removed from the sticky store on receipt, so a later
 * fragment will not preview it again. It is also kept in preview so onCreateView can show it once
 * the view exists.
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvavex.svenbenny.applib.fragments.SectionFragment;
import com.alvavex.svenbenny.whitelabelapplication.events.IssuePreviewEvent;

import de.greenrobot.event.EventBus;

/** The Issues section; it previews the product of the last IssuePreviewEvent. */
public class LibraryFragment extends SectionFragment {
    private IssuePreviewEvent preview;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        showPreview();
        return view;
    }

    public void onEventMainThread(IssuePreviewEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        preview = event;
        showPreview();
    }

    private void showPreview() {
        // Nothing is shown until both the text view and an event exist. With tag Issues,
        // mOnlyThisProduct true and issue 42, it reads "Issues: only issue 42".
        if (text != null && preview != null) {
            text.setText(getTag() + (preview.mOnlyThisProduct ? ": only " : ": from ")
                    + (preview.mProduct.type == 1 ? "subscription " : "issue ") + preview.mProduct.id);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering here pairs with the registration in onCreate, so a destroyed fragment no
        // longer receives events.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
