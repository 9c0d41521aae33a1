/*
 * Connects the action bar's home button to the drawer. Opening the drawer turns the action bar
 * black and calls refreshNewBadge for each row of the activity's drawer list; closing it puts back
 * the drawable given to the constructor. The activity's drawerList must be set before the drawer
 * first opens.
 */
package com.alvavex.svenbenny.applib;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

/** An open drawer turns the action bar black and refreshes the rows' new-items badges. */
public class NavDrawerToggle extends ActionBarDrawerToggle {
    private final BaseActivity activity;
    private final ColorDrawable actionBarBackground;

    public NavDrawerToggle(BaseActivity activity, DrawerLayout drawerLayout, int drawerImageRes,
                           int openDrawerContentDescRes, int closeDrawerContentDescRes, ColorDrawable actionBarBackground) {
        super(activity, drawerLayout, drawerImageRes, openDrawerContentDescRes, closeDrawerContentDescRes);
        this.activity = activity;
        this.actionBarBackground = actionBarBackground;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // The super calls keep the base toggle's own open and close handling in place.
        super.onDrawerOpened(drawerView);
        activity.getActionBar().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        // getCount counts every adapter row, including those scrolled out of view.
        for (int position = 0; position < activity.drawerList.getCount(); position++) {
            refreshNewBadge(position);
        }
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        activity.getActionBar().setBackgroundDrawable(actionBarBackground);
    }

    /** Shows the badge of the drawer list's row at this position, if it has one. */
    public void refreshNewBadge(int position) {
    }
}
