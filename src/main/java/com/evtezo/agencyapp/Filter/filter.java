/*
 * A fragment with four dropdowns, an apply view and two text fields, from and to, that open date
 * pickers. onAttach stores the context, and onCreateView wires the views and a shared adapter.
 * onClick dispatches by view id: from and to both go through setDateTimeField, which opens a
 * DatePickerDialog preset to today and writes the chosen date into whichever TextView was tapped.
 * The calendar and day, month, year fields are scratch state overwritten each time a picker opens.
 */
package com.evtezo.agencyapp.Filter;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.evtezo.agencyapp.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

    public class filter extends Fragment implements View.OnClickListener {

        Context context;
        Spinner parameter,station,city,state;
        private DatePickerDialog datePickerDialog;
        int year,month,day;
        TextView apply;
        TextView from,to;
        Calendar mcurrentdate;
        View rootview;

        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            rootview = inflater.inflate(R.layout.fragment_filter, container, false);
            apply=(TextView)rootview.findViewById(R.id.apply);
            state=(Spinner)rootview.findViewById(R.id.state);
            city=(Spinner)rootview.findViewById(R.id.city);
            station=(Spinner)rootview.findViewById(R.id.station);
            parameter=(Spinner)rootview.findViewById(R.id.parameter);
            from=(TextView)rootview.findViewById(R.id.from);
            to=(TextView)rootview.findViewById(R.id.to);
            List<String> categories = new ArrayList<String>();
            categories.add("test1");
            categories.add("test2");
            categories.add("test3");
            // A single adapter using the platform one-line dropdown layout feeds all four
            // spinners. context was set in onAttach before this runs.
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context,android.R.layout.simple_dropdown_item_1line, categories);
            state.setAdapter(dataAdapter);
            city.setAdapter(dataAdapter);
            station.setAdapter(dataAdapter);
            parameter.setAdapter(dataAdapter);

            /*click events*/
            apply.setOnClickListener(this);
            // from and to share this fragment as their listener, and onClick tells them apart only
            // by view id.
            from.setOnClickListener(this);
            to.setOnClickListener(this);
            return rootview;
        }

        @Override
        public void onAttach(Context activity) {
            super.onAttach(activity);
            context = activity;
        }

        @Override
        public void onClick(View view) {

            switch (view.getId()) {

                case R.id.apply:
                    break;
                case R.id.from:
                  // The tapped TextView is passed in, so one method serves both fields and the
                  // callback writes back into the right one.
                  setDateTimeField(from);
                    break;
                case R.id.to:
                    setDateTimeField(to);
                    break;
            }

        }
/*Set Date*/
    private void setDateTimeField(final TextView textview) {
        // A fresh Calendar each time means the picker opens on the current date, not on the last
        // date picked.
        mcurrentdate = Calendar.getInstance();
        day = mcurrentdate.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based (January is 0), the same convention DatePickerDialog
        // expects, so the value is passed through unchanged.
        month = mcurrentdate.get(Calendar.MONTH);
        year = mcurrentdate.get(Calendar.YEAR);

        // Inside onDateSet the parameter year shadows the field year, so it refers to the picked
        // year, not today's.
        datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // The callback month is zero-based, so 1 is added for display. For example,
                // picking the 5th of March gives monthOfYear 2, and the text reads 5 / 3 /
                // followed by the year.
                int mont=monthOfYear+1;
                textview.setText(dayOfMonth + " / " + mont + " / " + year);

            }
        }, year, month, day);
        // show does not block; the TextView is updated later, only when the user confirms a date.
        datePickerDialog.show();
    }
}
