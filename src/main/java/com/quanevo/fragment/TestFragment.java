/*
 * A page that shows one text, centred at 24sp, in a TextView built in code. newInstance is how to
 * create it: the text lives only in the arguments bundle, which the system restores when it
 * re-creates the fragment.
 */
package com.quanevo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A page showing one text; the text is kept in the arguments, so it survives re-creation.
 */
public class TestFragment extends Fragment {

    private static final String KEY_CONTENT = "TestFragment:Content";

    public static TestFragment newInstance(String content) {
        TestFragment fragment = new TestFragment();
        Bundle args = new Bundle();
        args.putString(KEY_CONTENT, content);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView text = new TextView(getActivity());
        text.setGravity(Gravity.CENTER);
        text.setTextSize(24);
        // Requires creation through newInstance; with the plain constructor getArguments returns
        // null.
        text.setText(getArguments().getString(KEY_CONTENT));
        return text;
    }
}
