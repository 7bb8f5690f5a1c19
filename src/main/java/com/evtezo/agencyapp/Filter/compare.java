/*
 * A fragment with two parallel sets of four dropdowns (state, city, station, parameter) and an
 * apply view. onAttach stores the host context before onCreateView runs. onCreateView then
 * inflates the layout and fills all eight spinners from one fixed three-entry list through a
 * single shared adapter. Clicks on apply are routed to this fragment's onClick.
 */
package com.evtezo.agencyapp.Filter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.evtezo.agencyapp.R;

import java.util.ArrayList;
import java.util.List;

public class compare extends Fragment implements View.OnClickListener {

    Context context;
    Spinner station1,city1,state1,parameter1;
    Spinner station2,city2,state2,parameter2;
   TextView apply;

    View rootview;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself. Passing true would make inflate return container rather than the new layout.
        rootview = inflater.inflate(R.layout.fragment_compare2, container, false);
        apply=(TextView)rootview.findViewById(R.id.apply);
        //dropdown
        state1=(Spinner)rootview.findViewById(R.id.state1);
        city1=(Spinner)rootview.findViewById(R.id.city1);
        station1=(Spinner)rootview.findViewById(R.id.station1);
        parameter1=(Spinner)rootview.findViewById(R.id.parameter1);
        state2=(Spinner)rootview.findViewById(R.id.state2);
        city2=(Spinner)rootview.findViewById(R.id.city2);
        station2=(Spinner)rootview.findViewById(R.id.station2);
        parameter2=(Spinner)rootview.findViewById(R.id.parameter2);

        List<String> categories = new ArrayList<String>();
        categories.add("test1");
        categories.add("test2");
        categories.add("test3");
        // One adapter instance backs all eight spinners, so changing the categories list and
        // notifying the adapter would change every dropdown at once. context here is non-null
        // because onAttach runs before onCreateView.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context,R.layout.support_simple_spinner_dropdown_item, categories);
        state1.setAdapter(dataAdapter);
        city1.setAdapter(dataAdapter);
        station1.setAdapter(dataAdapter);
        parameter1.setAdapter(dataAdapter);
        state2.setAdapter(dataAdapter);
        city2.setAdapter(dataAdapter);
        station2.setAdapter(dataAdapter);
        parameter2.setAdapter(dataAdapter);
        /*click events*/
        apply.setOnClickListener(this);

        return rootview;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Kept for onCreateView, which needs a Context to build the adapter. Fragment lifecycle
        // order guarantees this assignment happens first.
        context = activity;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {


        }
    }
}
