/*
 * Drawer toggle that shows a count of new items on the row at drawer position 2, reading the count
 * from the "Badge New" prefs. The row is found by tag inside the activity's drawer layout. The
 * drawer's row for that position must therefore carry the issuesTitle tag, or the badge is never
 * shown.
 */
package com.alvavex.svenbenny.whitelabelapplication;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.TextView;

import com.alvavex.svenbenny.applib.BaseActivity;
import com.alvavex.svenbenny.applib.NavDrawerToggle;

import uk.co.plotr.android.R;

final class WhiteLabelDrawerToggle extends NavDrawerToggle {
    final WhiteLabelActivity activity;

    WhiteLabelDrawerToggle(WhiteLabelActivity activity, BaseActivity baseActivity, DrawerLayout drawerLayout, int drawerIcon, int openDescription, int closeDescription, ColorDrawable colorDrawable) {
        // The icon and description arguments are ignored; fixed values are passed to the
        // superclass instead.
        super(baseActivity, drawerLayout,
                R.drawable.ic_drawer,
                0 /* "open drawer" description */,
                0 /* "close drawer" description */, colorDrawable);
        this.activity = activity;
    }

    @Override
    public final void refreshNewBadge(int tabPosition) {
        // Only drawer position 2 has a badge.
        if (tabPosition == 2) {
            // The count is read again on every call, so a count written elsewhere shows at the
            // next refresh of position 2.
            SharedPreferences prefs = activity.getSharedPreferences("Badge New", Context.MODE_PRIVATE);
            int count = prefs.getInt("Badge Count", 0);
            // The row is found by a tag equal to issuesTitle; if it is missing, nothing is
            // updated.
            View issuesView = activity.drawerLayout.findViewWithTag(WhiteLabelActivity.issuesTitle);
            if (issuesView != null) {
                // This assumes the tagged row contains nav_drawer_new_items. The text is set even
                // when the badge ends up hidden, so a stored 3 shows "3" and makes it visible.
                TextView newItemsTextView = issuesView.findViewById(R.id
                        .nav_drawer_new_items);
                newItemsTextView.setText(String.valueOf(count));
                // The badge is hidden when the stored count is 0 or the count was never written.
                newItemsTextView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            }
        }
    }
}
