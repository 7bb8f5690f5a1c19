/*
 * Binds a list of ApiotherComplaints rows into a RecyclerView, one card per category. Each card
 * shows the category, its count, the four status counts, the closed share as a percentage, and a
 * donut chart of the four counts. onCreateViewHolder inflates the row and opens the "MyPrefs"
 * preferences. onBindViewHolder fills a holder from the row at its position. Tapping a card stores
 * the category under "categoryfiltercomplaint" and starts Categorycomplaints. The working counts,
 * entries and chart data live in fields that every bind overwrites, so they only reflect the last
 * row bound.
 */
package com.evtezo.agencyapp.complaints.othercomplaints;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.evtezo.agencyapp.R;
import com.evtezo.agencyapp.category_complaints.Categorycomplaints;

import java.util.ArrayList;
import java.util.List;

public class otherComplaintsAdaptor extends RecyclerView.Adapter<otherComplaintsAdaptor.MyViewHolder> {
    /**
     * Used as given, not copied: its size drives getItemCount, and bound positions index into it.
     */
    private final List<ApiotherComplaints> arlRequests;
    private final Context context;
    PieData pieData;
    /**
     * Closed, open, in-progress and transferred counts of the row being bound, plus their sum tot.
     */
    int cl,op,inpo,trans,tot;
    View view;
    SharedPreferences sharedpreferences;
    public static final String MyPREFERENCES = "MyPrefs" ;

    public otherComplaintsAdaptor(Context context, List<ApiotherComplaints> arlRequests)
    {
        this.context=context;
        this.arlRequests = arlRequests;
    }

    @Override
    public otherComplaintsAdaptor.MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.othercomplaintsadaptor, viewGroup, false);
        // Assigned here but read by click listeners set in onBindViewHolder, which RecyclerView
        // only calls after a holder has been created.
        sharedpreferences = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

        return new MyViewHolder(view);
    }
    ArrayList<PieEntry> entries ;
    ArrayList<String> PieEntryLabels ;
    PieDataSet pieDataSet ;

    @Override
    public void onBindViewHolder(otherComplaintsAdaptor.MyViewHolder holder, final int position) {
        // Each status string must be a plain decimal integer; an empty or non-numeric value makes
        // Integer.parseInt throw NumberFormatException.
        cl = Integer.parseInt(arlRequests.get(position).getClosed());
        op = Integer.parseInt(arlRequests.get(position).getOpen());
        inpo = Integer.parseInt(arlRequests.get(position).getInprogress());
        trans = Integer.parseInt(arlRequests.get(position).getTransferred());
        tot=cl+op+inpo+trans;

            holder.complaintcat.setText(arlRequests.get(position).getCategory());
            holder.complaintnum.setText(arlRequests.get(position).getComplaintnum());
            // Closed share, truncated: cl=1, tot=3 gives 33.33…, shown as "33%". If all four
            // counts are 0, the division is 0.0/0 = NaN, and casting NaN to int gives 0, so "0%".
            holder.counter.setText((int)(((double)cl/tot)*100.00)+"%");
            // The labels show the raw strings, not the parsed ints.
            holder.open.setText(arlRequests.get(position).getOpen()+" "+context.getString(R.string.open));
            holder.inprogress.setText(arlRequests.get(position).getInprogress()+" "+context.getString(R.string.under));
            holder.close.setText(arlRequests.get(position).getClosed()+" "+context.getString(R.string.closed));
            holder.transferred.setText(arlRequests.get(position).getTransferred()+" "+context.getString(R.string.transfer));


        entries = new ArrayList<>();
        PieEntryLabels = new ArrayList<>();

        // Slice order (open, closed, in progress, transferred) must match the colour order passed
        // to setColors below, or slices get the wrong colours.
        entries.add(new PieEntry( op));
        entries.add(new PieEntry( cl));
        entries.add(new PieEntry( inpo));
        entries.add(new PieEntry( trans));

        // Empty label because the legend is disabled below.
        pieDataSet = new PieDataSet(entries, "");
        pieData = new PieData(pieDataSet);

        // Slice values are not drawn; the counts appear in the text views instead.
        pieData.setDrawValues(false);
        pieDataSet.setColors(context.getResources().getColor(R.color.open),context.getResources().getColor(R.color.resolved),context.getResources().getColor(R.color.underinvest),context.getResources().getColor(R.color.transfer));


        holder.pieChart.getLegend().setEnabled(false);
        holder.pieChart.getDescription().setEnabled(false);
        holder.pieChart.setDrawHoleEnabled(true);
        // Both radii are percentages of the chart radius, so an 80% hole leaves a thin ring.
        holder.pieChart.setTransparentCircleRadius(58f);
        holder.pieChart.setHoleRadius(80f);
        // Runs on every bind, so a row re-animates each time it is rebound while scrolling.
        holder.pieChart.animateY(1000);
        holder.pieChart.setData(pieData);
        holder.pieChart.invalidate();

          // The listener captures the position passed to this bind and reads that row's category
          // when tapped.
          holder.llmain.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                  SharedPreferences.Editor editor = sharedpreferences.edit();
                  editor.putString("categoryfiltercomplaint", arlRequests.get(position).getCategory());
                  // apply updates the in-memory preferences at once and writes to disk in the
                  // background, so the started screen can read the value.
                  editor.apply();

                  Intent intent = new Intent(context, Categorycomplaints.class);
                  context.startActivity(intent);
              }
          });

    }

    @Override
    public int getItemCount() {

        return arlRequests.size();

    }


    /**
     * Looks up every child view once per inflated row, so binding does no findViewById calls.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView complaintcat,complaintnum,open,transferred,close,inprogress,counter;

        private LinearLayout llmain;
        PieChart pieChart;

        MyViewHolder(View view) {

            super(view);
            getIds();

        }

        /**
         * Every id must exist in the othercomplaintsadaptor layout; a missing one leaves the field
         * null and binding then throws.
         */
        void getIds() {
            complaintcat = (TextView)itemView.findViewById(R.id.complaintcat);
            complaintnum = (TextView)itemView.findViewById(R.id.complaintnum);
            counter = (TextView)itemView.findViewById(R.id.counterother);
            open = (TextView)itemView.findViewById(R.id.open);
            inprogress = (TextView)itemView.findViewById(R.id.inprogress);
            transferred = (TextView)itemView.findViewById(R.id.transferred);
            close = (TextView)itemView.findViewById(R.id.close);
            llmain = (LinearLayout) itemView.findViewById(R.id.llmain);
            pieChart = (PieChart) itemView.findViewById(R.id.piechartother);
        }


    }
}
