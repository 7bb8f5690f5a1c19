/*
 * Hosts a two-tab trends screen that swaps the Aqi and Concentration fragments inside
 * flContainer_nearby and recolors the two tab labels so the active tab has the filled background.
 * Aqi is loaded when the view is created, and each tab tap creates a fresh fragment through
 * setFragment.
 */
package com.evtezo.agencyapp.trends;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtezo.agencyapp.NavigationActivity;
import com.evtezo.agencyapp.R;

public class Trends extends Fragment implements View.OnClickListener {
    View rootview;
    Context context;
    TextView aqi, concentration;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_trends, container, false);
        // The attached context is cast to FragmentActivity to reach its fragment manager. The
        // first Aqi is also pushed onto the back stack, because false selects the branch that
        // records the transaction.
        setFragment(new Aqi(), false, (FragmentActivity) context, R.id.flContainer_nearby);
        NavigationActivity.setToolbar(getString(R.string.Trends));
        aqi = (TextView) rootview.findViewById(R.id.aqi);
        concentration = (TextView) rootview.findViewById(R.id.concentration);

        aqi.setOnClickListener(this);
        concentration.setOnClickListener(this);

        return rootview;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * When isAddBack is true, the whole back stack is popped and the frame is replaced without
     * recording the change. When it is false, the replacement is pushed onto the back stack, so
     * back returns to the previous fragment.
     */
    public static void setFragment(Fragment mfragment, boolean isAddBack, FragmentActivity fragmentActivity, int frameId) {
        FragmentManager manager = fragmentActivity.getSupportFragmentManager();
        FragmentTransaction mTranscation = manager.beginTransaction();
        if (isAddBack) {
            // popBackStack with a null name and POP_BACK_STACK_INCLUSIVE removes every entry. Like
            // commit, it runs asynchronously.
            manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            mTranscation.replace(frameId, mfragment);

        } else {
            mTranscation.replace(frameId, mfragment);
            mTranscation.addToBackStack(null);

        }

        mTranscation.commit();
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {

            case R.id.aqi:
                // The tapped tab gets the dark background with white text, and the other tab gets
                // the reverse colors.
                aqi.setBackgroundColor(Color.parseColor("#01345E"));
                concentration.setBackgroundColor(Color.parseColor("#ffffff"));
                aqi.setTextColor(Color.parseColor("#ffffff"));
                concentration.setTextColor(Color.parseColor("#01345E"));
                // Each tap adds a new back-stack entry, even when the tab is already active, so
                // back steps through earlier tab choices.
                setFragment(new Aqi(), false, (FragmentActivity) context, R.id.flContainer_nearby);
                break;

            case R.id.concentration:
                concentration.setBackgroundColor(Color.parseColor("#01345E"));
                aqi.setBackgroundColor(Color.parseColor("#ffffff"));
                concentration.setTextColor(Color.parseColor("#ffffff"));
                aqi.setTextColor(Color.parseColor("#01345E"));
                setFragment(new Concentration(), false, (FragmentActivity) context, R.id.flContainer_nearby);
                break;
            default:
                break;
        }

    }
}
