/*
 * Backs the drawer ListView with pairs of icon resource and title. getView reuses the row it is
 * given or inflates a new one, sets the title text and start icon, and tags the row with the title
 * so BaseActivity's click listener can pass it to switchFragment.
 */
package com.alvavex.svenbenny.applib;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import uk.co.plotr.android.R;

/** The drawer's rows: icon and title, with a hidden new-items badge; a row's tag is its title. */
public class NavDrawerAdapter extends ArrayAdapter<Pair<Integer, String>> {
    public NavDrawerAdapter(Context context, BaseActivity activity, int resource, List<Pair<Integer, String>> items) {
        super(context, R.layout.nav_drawer_item, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.nav_drawer_item, parent, false);
        Pair<Integer, String> item = getItem(position);
        TextView title = row.findViewById(R.id.nav_drawer_title);
        title.setText(item.second);
        // The icon goes on the start side, which flips for right-to-left layouts; an icon value of
        // 0 leaves the row without one.
        title.setCompoundDrawablesRelativeWithIntrinsicBounds(item.first, 0, 0, 0);
        // Set on every bind, because a recycled row still carries the title of its old position.
        row.setTag(item.second);
        return row;
    }
}
