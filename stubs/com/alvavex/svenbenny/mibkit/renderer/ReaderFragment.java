package com.alvavex.svenbenny.mibkit.renderer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alvavex.svenbenny.mibkit.events.ScrubberEvent;

import de.greenrobot.event.EventBus;

/**
 * Stand-in for the MIB reader's renderer (not rebuilt here): shows which MIB, vertical and block it was
 * asked to open, and a scrubber that a ScrubberEvent "off" hides.
 */
public class ReaderFragment extends Fragment {
    public boolean scrubberShown = true;
    private SeekBar scrubber;

    public static ReaderFragment newInstance(String mibPath, String verticalId, String blockId) {
        Bundle args = new Bundle();
        args.putString("mib", mibPath);
        args.putString("vertical", verticalId);
        args.putString("block", blockId);
        ReaderFragment reader = new ReaderFragment();
        reader.setArguments(args);
        return reader;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        TextView text = new TextView(getActivity());
        text.setText("Reading " + args.getString("mib") + ", vertical " + args.getString("vertical")
                + ", block " + args.getString("block"));
        scrubber = new SeekBar(getActivity());
        scrubber.setVisibility(scrubberShown ? View.VISIBLE : View.GONE);
        LinearLayout page = new LinearLayout(getActivity());
        page.setOrientation(LinearLayout.VERTICAL);
        page.addView(text);
        page.addView(scrubber);
        return page;
    }

    public void onEventMainThread(ScrubberEvent event) {
        scrubberShown = !"off".equals(event.mAction);
        if (scrubber != null) {
            scrubber.setVisibility(scrubberShown ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
