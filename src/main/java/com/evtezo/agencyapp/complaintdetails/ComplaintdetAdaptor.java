/*
 * RecyclerView adapter that turns a complaint's assignment history into rows. Each bind builds a
 * sentence from the entry's assignee, agency, author and comment, converts its UTC timestamp into
 * the device's zone, and colours the statuscol view by status. Rows are read straight from the
 * list passed in, so getItemCount and every bind follow that list.
 */
package com.evtezo.agencyapp.complaintdetails;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtezo.agencyapp.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class ComplaintdetAdaptor extends RecyclerView.Adapter<ComplaintdetAdaptor.MyViewHolder> {

    private final List<ApiComplaintdetails.Assignment> arlRequests;
    private final Context context;
    private ArrayList<ApiComplaintdetails.Assignment> arraylist;
    private String username;

    /**
     * username is compared with each entry's assignedBy so the user's own comments read as "You
     * Added a Comment".
     */
    public ComplaintdetAdaptor(Context context, List<ApiComplaintdetails.Assignment> arlRequests, String username) {
        // arlRequests is held by reference, while arraylist receives a snapshot of its elements at
        // construction.
        this.context = context;
        this.arlRequests = arlRequests;
        arraylist = new ArrayList<>();
        temp = new ArrayList<>();
        arraylist.addAll(arlRequests);
        this.username=username;
    }

    private ArrayList<ApiComplaintdetails.Assignment> temp;

    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {


        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.complaintdetadaptor, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * Shows the history entry at the given position: its message, date and status colour.
     */
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        String message ="";
        // A non-empty assignee means an assignment row, e.g. assignee X, agency Y, author Z and
        // comment C give "Issue is Assigned to X,Y by Z", a new line and "Remarks:C.".
        if (!arlRequests.get(position).getAssignedTo().equals("")){
            if (!arlRequests.get(position).getComment().equals("")){
                message = "Issue is Assigned to "+arlRequests.get(position).getAssignedTo()+","+arlRequests.get(position).getAssignedToAgency()+" by "+arlRequests.get(position).getAssignedBy() +"\nRemarks:"+arlRequests.get(position).getComment()+".";
            }else {
                message = "Issue is Assigned to "+arlRequests.get(position).getAssignedTo()+","+arlRequests.get(position).getAssignedToAgency()+" by "+arlRequests.get(position).getAssignedBy()+".";
            }
        }else {
            // Otherwise the exact comment "Complaint Created." wins, then the user's own comments,
            // then anyone else's, and an empty comment is read as a status change.
            if (arlRequests.get(position).getComment().equals("Complaint Created.")){
                message = "Complaint Created.";
            }else if (arlRequests.get(position).getAssignedBy().equals(username) && !arlRequests.get(position).getComment().equals("")){
                message = "You Added a Comment:\n" +arlRequests.get(position).getComment()+".";
            }else if (!arlRequests.get(position).getComment().equals("")){
                message = arlRequests.get(position).getAssignedBy()+" added a comment\n" +arlRequests.get(position).getComment()+".";
            }else{
                try {
                    // The status change names the previous row's status, so list order matters; at
                    // position 0 the lookup at index -1 throws, is caught, and the message stays
                    // empty.
                    message =arlRequests.get(position).getAssignedBy()+" updated status from "+arlRequests.get(position-1).getStatus()+" to "+arlRequests.get(position).getStatus()+".";
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // T and Z are stripped so the input matches "yyyy-MM-dd HH:mm:ss"; the time is UTC.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        String date1 = arlRequests.get(position).getTime().replace("T", " ").replace("Z", "");
        Date date = null;
        try {
            date = sdf.parse(date1);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The same formatter is reused for output in the device's time zone; hh with aa gives
        // 12-hour time, e.g. "14:05:00" UTC shows as "02:05 PM" on a device set to UTC.
        sdf.applyPattern("dd-MMM-yyyy hh:mm aa");
        sdf.setTimeZone(TimeZone.getDefault());
        holder.date.setText(sdf.format(date));
        holder.status.setText(message);

        // The comparison ignores case: Open gets #cc0000, Resolved gets #99cc00, and any other
        // status gets #ffbb33.
        if (arlRequests.get(position).getStatus().equalsIgnoreCase("Open")) {
            holder.statuscol.setBackgroundColor(Color.parseColor("#cc0000"));
        } else if (arlRequests.get(position).getStatus().equalsIgnoreCase("Resolved")) {
            holder.statuscol.setBackgroundColor(Color.parseColor("#99cc00"));
        } else {
            holder.statuscol.setBackgroundColor(Color.parseColor("#ffbb33"));
        }

    }


    @Override
    public int getItemCount() {
        // The count comes from arlRequests, the same list onBindViewHolder indexes.
        return arlRequests.size();
    }


    /**
     * Looks up the row's views once per holder, so each bind only sets text and colour.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView date;
        private TextView status;
        private View statuscol;
        private LinearLayout llMain;

        MyViewHolder(View root) {
            super(root);
            getIds();
        }

        void getIds() {
            date = itemView.findViewById(R.id.date);
            status = itemView.findViewById(R.id.statusdet);
            statuscol = itemView.findViewById(R.id.statuscol);
            llMain = itemView.findViewById(R.id.llmain);
        }

    }

}
