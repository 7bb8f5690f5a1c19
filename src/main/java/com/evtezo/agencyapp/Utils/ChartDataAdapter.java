/*
 * Builds one bar chart for each BarDataSet in a list. The list position selects that chart's bar
 * colors, its x-axis date labels and its description text from the parallel collections given to
 * the fullest constructor. Rows are reused through a ViewHolder kept in the view tag, so each call
 * only rebinds data and styling. A missing color list, label map or name for a position is caught
 * and logged, and the chart falls back to library defaults or blank text.
 */
package com.evtezo.agencyapp.Utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.evtezo.agencyapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChartDataAdapter extends ArrayAdapter<BarDataSet> {
    Context ctx;
    /**
     * Outer key is the list position; inner key is the integer x value of a bar; the value is the
     * label shown under that bar.
     */
    Map<Integer, Map<Integer, String>> dates = new HashMap<>();
    List<String> datescheck = new ArrayList<>();
    String[] parameter_name;
    /**
     * One color list per position; it is applied to that position's data set on every bind.
     */
    List<List<Integer>> colors = new ArrayList<>();

    /**
     * Leaves dates, colors and parameter_name at their defaults, so every per-position lookup in
     * getView fails and is caught.
     */
    public ChartDataAdapter(Context context,
                            List<BarDataSet> objects) {
        super(context, 0, objects);
        ctx = context;
    }

    public ChartDataAdapter(Context context,
                            List<BarDataSet> objects, Map<Integer, Map<Integer, String>> dates) {
        super(context, 0, objects);
        ctx = context;
        this.dates = dates;
    }

    public ChartDataAdapter(Context context,
                            List<BarDataSet> objects, Map<Integer, Map<Integer, String>> dates, List<List<Integer>> colors, String[] parameter_name) {
        super(context, 0, objects);
        ctx = context;
        this.dates = dates;
        this.colors = colors;
        this.parameter_name = parameter_name;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        try {
            // assign the data to the view objects
            BarDataSet data = getItem(position);
            data.setDrawValues(false);
            try {
                // Where no color list exists for this position, get throws, the catch logs it, and
                // the data set keeps whatever colors it already had.
                data.setColors(colors.get(position));
            } catch (Exception e) {
                e.printStackTrace();
            }
            ViewHolder holder = null;
            // check if view is already inflated or not
            if (convertView == null) {
                holder = new ViewHolder();

                // inflate the layout
                LayoutInflater inflater = LayoutInflater.from(getContext());
                // Inflated with no parent, so the row layout's own layout params from the XML are
                // not applied.
                convertView = inflater.inflate(R.layout.list_item_barchart, null);

                // well set up the ViewHolder
                holder.barChart = (BarChart) convertView.findViewById(R.id.chart);
                // store the holder with the view.
                convertView.setTag(holder);

            } else {
                // we've just avoided calling findViewById() on resource
                // everytime just use the viewHolder
                holder = (ViewHolder) convertView.getTag();
            }
            // A bar width of 0.7 of one x unit leaves a gap of 0.3 between neighboring bars.
            BarData bardata = new BarData(data);
            bardata.setBarWidth(0.7f);

            XAxis xAxis = holder.barChart.getXAxis();
            // label each bar with the date stored for its x index
            xAxis.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    String s = "";
                    try {
                        Map<Integer, String> labels = dates.get(position);
                        if (labels.get(Integer.valueOf((int) value)) != null)
                            s = dates.get(position).get(Integer.valueOf((int) value));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return s;
                }
            });
            xAxis.setLabelRotationAngle(-20);
            xAxis.setTextSize(9);
            holder.barChart.setData(bardata);
            try {
                Description des = holder.barChart.getDescription();
                // parameter_name is null with the shorter constructors, and an index past its end
                // also throws; either way the catch leaves the description unchanged.
                des.setText(parameter_name[position]);
                des.setTextSize(10);
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.barChart.getAxisLeft().setDrawGridLines(false);
            holder.barChart.getXAxis().setDrawGridLines(false);
            holder.barChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
            holder.barChart.getAxisRight().setEnabled(false);
            holder.barChart.getLegend().setEnabled(false);
            holder.barChart.setScaleEnabled(false);
            holder.barChart.setPinchZoom(true);
            holder.barChart.setHorizontalScrollBarEnabled(true);
            holder.barChart.setDragEnabled(true);
            // Called after setData because the visible range is worked out against the loaded
            // data. It shows at most 6 x units at a time; dragging is enabled above to reach the
            // rest.
            holder.barChart.setVisibleXRange(0, 6);
            holder.barChart.animateXY(500, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    public class ViewHolder {
        BarChart barChart;
    }
}
