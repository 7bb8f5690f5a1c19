/*
 * Feeds a RecyclerView with complaint rows and narrows them by status, by logged-on time range, by
 * season, or by a range or season followed by a status. Every filter clears and refills
 * arlRequests, which is the list the caller passed in, so the caller's list changes too. savelist
 * keeps the constructor's rows so the date and season filters can start again from them. Those two
 * filters also store their matches in filterlist, which a later filterstatus call searches. They
 * also write per-status totals into static labels on Complaints and Categorycomplaints. Tapping a
 * row opens ComplaintDetails.
 */
package com.evtezo.agencyapp.complaints.sameercomplaints;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtezo.agencyapp.R;
import com.evtezo.agencyapp.category_complaints.Categorycomplaints;
import com.evtezo.agencyapp.complaintdetails.ComplaintDetails;
import com.evtezo.agencyapp.complaints.Complaints;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class ComplaintsAdaptor extends RecyclerView.Adapter<ComplaintsAdaptor.MyViewHolder> {

    /**
     * Rows currently shown and counted by getItemCount; it is the caller's own list, cleared and
     * refilled in place by each filter method.
     */
    private final List<ComplaintList> arlRequests;
    /**
     * Base set searched by filterstatus; the date and season filters reset it to savelist, and
     * filterstatus swaps in filterlist whenever that holds rows.
     */
    private ArrayList<ComplaintList> arraylist;
    /**
     * When this holds rows, every filter searches it instead of arraylist, and an empty filter
     * text or an unbounded range shows it.
     */
    private  ArrayList<ComplaintList> temp;
    private final Context context;
    /**
     * Matches of the latest date or season filter; cleared at the start of each of those filters,
     * so it stays empty when no bound or season was given.
     */
    private ArrayList<ComplaintList> filterlist=new ArrayList<>();
    /**
     * Snapshot of the constructor's rows; nothing in this class changes it afterwards, so the date
     * and season filters can undo earlier narrowing.
     */
    private ArrayList<ComplaintList> savelist;
    int openCount = 0, closedCount = 0, inProgressCount = 0, transferredCount = 0;

    public ComplaintsAdaptor(Context context, List<ComplaintList> arlRequests) {
        this.context = context;
        this.arlRequests = arlRequests;
        arraylist = new ArrayList<>();
        temp=new ArrayList<>();
        savelist = new ArrayList<>();
        // Copies are taken before any filter runs, because the filters clear arlRequests itself
        // and the rows would otherwise be lost.
        arraylist.addAll(arlRequests);
        savelist.addAll(arlRequests);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sameercomplaintsadaptor, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        holder.action.setText(arlRequests.get(position).getActionTaken());
        holder.complaint.setText(arlRequests.get(position).getDescription());
        // The T separator becomes a space and any Z is dropped, so an ISO-style timestamp shows as
        // date, space, time.
        holder.takenon.setText(arlRequests.get(position).getActionTakenOn().replace("T"," ").replace("Z",""));

        // The marker label shows only when the source matches this literal, ignoring case;
        // INVISIBLE rather than GONE keeps the row's layout space.
        if(arlRequests.get(position).getSource().equalsIgnoreCase("Sameer")){
            holder.sameer.setVisibility(View.VISIBLE);
        }
        else{
            holder.sameer.setVisibility(View.INVISIBLE);
        }

        // The status picks the button tint: an open row splits on the transferred flag, which must
        // read exactly false, in any case, to count as not transferred; a status other than the
        // three checked here gets no tint from this code.
        if (arlRequests.get(position).getStatus().equalsIgnoreCase("Open")){
            if(arlRequests.get(position).getIs_tarnsferred().toLowerCase().equals("false")){
                holder.status.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.open)));
            }else{
                holder.status.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.transfer)));
            }
        }else if(arlRequests.get(position).getStatus().equalsIgnoreCase("Resolved")){
            holder.status.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.resolved)));
        }else if(arlRequests.get(position).getStatus().equalsIgnoreCase("Under Investigation")){
            holder.status.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.underinvest)));
        }

        holder.llMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The details screen gets the row's id, its description under the summary key, and
                // its source.
                Intent i=new Intent(context, ComplaintDetails.class);
                i.putExtra("complaintid",arlRequests.get(position).getComplaintId());
                i.putExtra("summary",arlRequests.get(position).getDescription());
                i.putExtra("source",arlRequests.get(position).getSource());
                context.startActivity(i);
            }
        });

    }

    @Override
    public int getItemCount() {
        return arlRequests.size();
    }

    /**
     * Narrows the shown rows by status and leaves the count labels alone. After lowercasing, open
     * keeps rows whose status contains open and whose flag is false. transferred keeps open rows
     * with any other flag. Any other text is a substring match on status, so resolved matches
     * Resolved and invest would match Under Investigation. Empty text shows the whole base list.
     */
    public void filterstatus(String text) {
        try{
            String charText = text.toLowerCase(Locale.getDefault());
            try{
                // Once a date or season filter has found rows, those rows become the base, so the
                // status filter narrows that result rather than all rows; otherwise the base stays
                // as it was last set.
                if(filterlist.size()!=0)
                {
                    arraylist.clear();
                    arraylist.addAll(filterlist);
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            // The loops read this separate copy while arlRequests is cleared and refilled.
            ArrayList<ComplaintList> searchlist=new ArrayList<>();
            if(temp.size()==0){
                searchlist.addAll(arraylist);
            }else{
                searchlist.addAll(temp);
            }
            arlRequests.clear();
            if (charText.length() == 0) {
                if(temp.size()==0){
                    arlRequests.addAll(arraylist);
                }else{
                    arlRequests.addAll(temp);
                }
            }
            else {
                // charText is already lowercase here; the case-ignored compare also accepts the
                // lowercase form.
                if(charText.equalsIgnoreCase("Open")) {

                    for (ComplaintList complaint : searchlist)
                    {
                        if (complaint.getStatus().toLowerCase().contains(charText) && complaint.getIs_tarnsferred().toLowerCase().equals("false")) {
                            arlRequests.add(complaint);
                        }
                    }
                }else if(charText.equalsIgnoreCase("Transferred")) {

                    for (ComplaintList complaint : searchlist)
                    {
                        if (complaint.getStatus().toLowerCase().contains("open") && !complaint.getIs_tarnsferred().toLowerCase().equals("false")) {
                            arlRequests.add(complaint);
                        }
                    }
                }
                else{
                    for (ComplaintList complaint : searchlist)
                    {
                        if (complaint.getStatus().toLowerCase().contains(charText) ) {
                            arlRequests.add(complaint);
                        }
                    }
                }
            }
            notifyDataSetChanged();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Keeps rows whose logged-on time, in UTC epoch milliseconds, lies from fromtime to totime
     * with both ends included; 0 for both shows every row. The matches also go into filterlist for
     * a later filterstatus call, and the status totals of the shown rows are written to the
     * labels.
     */
    public void filterdate(long fromtime,long totime) {
        // Restore the full list and drop the previous filter result
        arraylist.clear();
        arraylist.addAll(savelist);

        filterlist.clear();

        ArrayList<ComplaintList> searchlist=new ArrayList<>();
        if(temp.size()==0){
            searchlist.addAll(arraylist);
        }else{
            searchlist.addAll(temp);
        }
        arlRequests.clear();
        int openCount = 0;
        int closedCount = 0;
        int inProgressCount = 0;
        int transferredCount = 0;

        // Only the pair 0 and 0 means no range; a zero start with a real end is still a range from
        // the epoch.
        if(fromtime == 0 && totime == 0){
            if(temp.size()==0){
                arlRequests.addAll(arraylist);
            }else{
                arlRequests.addAll(temp);
            }
        }else {
            for (ComplaintList complaint : searchlist) {
                SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                fmt.setTimeZone(TimeZone.getTimeZone("UTC"));
                // The date part before T and the time part after it are rejoined with a space to
                // fit the pattern. parse reads from the start and may stop early, so text after
                // the seconds, such as Z, is ignored.
                String []str=complaint.getLoggedOn().split("T");
                // If parsing fails, dateTime stays 0, and the row is kept only when the range
                // includes 0.
                long dateTime=0;
                try {
                    dateTime=fmt.parse(str[0]+" "+str[1]).getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // For example, with fromtime 1000 and totime 5000, rows at 1000 and 5000 are kept
                // and a row at 5001 is not.
                if (dateTime >= fromtime && dateTime <= totime) {
                    arlRequests.add(complaint);
                    filterlist.add(complaint);
                }

            }
        }
        // Every shown row is counted, also when no bound or season narrows the list.
        for (ComplaintList complaint : arlRequests) {
            // Resolved rows count as closed and Under Investigation rows as in progress; a status
            // matching none of the three is counted nowhere.
            if(complaint.getStatus().equalsIgnoreCase("Open")) {
                if (complaint.getIs_tarnsferred().toLowerCase().equals("false")) {
                    openCount += 1;
                } else {
                    transferredCount += 1;
                }
            }else if(complaint.getStatus().equalsIgnoreCase("Resolved")){
                closedCount+=1;
            }else if(complaint.getStatus().equalsIgnoreCase("Under Investigation")){
                inProgressCount+=1;
            }
        }
        // With no match, the labels are skipped; a toast is shown and the list shows empty.
        if(arlRequests.size()!=0){
            // Each screen's labels get their own try, so if setting one screen's labels throws,
            // the other screen still updates.
            try {
                Complaints.open.setText(String.valueOf(openCount));
                Complaints.closed.setText(String.valueOf(closedCount));
                Complaints.inprogress.setText(String.valueOf(inProgressCount));
                Complaints.transferred.setText(String.valueOf(transferredCount));
            }catch (Exception e){
                e.printStackTrace();
            }
            try{
                Categorycomplaints.open.setText(String.valueOf(openCount));
                Categorycomplaints.closed.setText(String.valueOf(closedCount));
                Categorycomplaints.inprogress.setText(String.valueOf(inProgressCount));
                Categorycomplaints.transfertv.setText(String.valueOf(transferredCount));
            }catch (Exception e){
                e.printStackTrace();
            }
            notifyDataSetChanged();
        }
        else{
            Toast.makeText(context,"No data available for selected filter",Toast.LENGTH_LONG).show();
            notifyDataSetChanged();
        }
    }

    /**
     * Keeps rows whose season contains the lowercased text, so part of a season name is enough to
     * match it. Empty text shows all rows and leaves filterlist empty. Totals for the shown rows
     * go to both screens' labels; this method doesn't filter by status.
     */
    public void filterseason(String season) {
        String charText = season.toLowerCase(Locale.getDefault());
        // Restore the full list and drop the previous filter result
        arraylist.clear();
        arraylist.addAll(savelist);

        filterlist.clear();

        ArrayList<ComplaintList> searchlist=new ArrayList<>();
        if(temp.size()==0){
            searchlist.addAll(arraylist);
        }else{
            searchlist.addAll(temp);
        }
        arlRequests.clear();
        int openCount = 0;
        int closedCount = 0;
        int inProgressCount = 0;
        int transferredCount = 0;

        if (charText.length() == 0) {
            if(temp.size()==0){
                arlRequests.addAll(arraylist);
            }else{
                arlRequests.addAll(temp);
            }


        } else {

        for (ComplaintList complaint : searchlist)
        {
            // The season is lowercased too, so the match ignores case.
            if (complaint.getSeason().toLowerCase().contains(charText) ) {

                arlRequests.add(complaint);
                filterlist.add(complaint);

                }


        }
        }
        // Every shown row is counted, also when no bound or season narrows the list.
        for (ComplaintList complaint : arlRequests) {
            if(complaint.getStatus().equalsIgnoreCase("Open")) {
                if (complaint.getIs_tarnsferred().toLowerCase().equals("false")) {
                    openCount += 1;
                } else {
                    transferredCount += 1;
                }
            }
            else if(complaint.getStatus().equalsIgnoreCase("Resolved")){
                closedCount+=1;
            }
            else if(complaint.getStatus().equalsIgnoreCase("Under Investigation")){
                inProgressCount+=1;
            }
        }
        // Totals go to the labels only when something matched; otherwise the toast is shown and
        // the emptied list is drawn.
        if(arlRequests.size()!=0){
            try {
                Complaints.open.setText(String.valueOf(openCount));
                Complaints.closed.setText(String.valueOf(closedCount));
                Complaints.inprogress.setText(String.valueOf(inProgressCount));
                Complaints.transferred.setText(String.valueOf(transferredCount));
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
                Categorycomplaints.open.setText(String.valueOf(openCount));
                Categorycomplaints.closed.setText(String.valueOf(closedCount));
                Categorycomplaints.inprogress.setText(String.valueOf(inProgressCount));
                Categorycomplaints.transfertv.setText(String.valueOf(transferredCount));
            }catch (Exception e){
                e.printStackTrace();
            }
            notifyDataSetChanged();
        }
        else{
            Toast.makeText(context,"No data available for selected filter",Toast.LENGTH_LONG).show();
            notifyDataSetChanged();
        }
    }

    /**
     * Looks up the row's views once per holder, so binding only sets values.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView action,complaint,takenon;
        private FloatingActionButton status;
        private LinearLayout llMain;
        private TextView sameer;
        MyViewHolder(View itemView) {
            super(itemView);
            getIds();
        }

        /**
         * Ids come from the row layout inflated in onCreateViewHolder.
         */
        void getIds(){
            action=itemView.findViewById(R.id.action);
            complaint=itemView.findViewById(R.id.complaint);
            takenon=itemView.findViewById(R.id.takenon);
            status=itemView.findViewById(R.id.status);
            llMain=itemView.findViewById(R.id.llmain);
            sameer=itemView.findViewById(R.id.sameer);

        }
    }

    /**
     * Runs the date range filter, writes the totals, and then narrows by status through
     * filterstatus. The labels therefore show totals for the whole range, not just the chosen
     * status. When the range matches nothing, filterstatus isn't called and the empty list is
     * shown.
     */
    public void filterdatestatus(long fromtime, long totime, String status) {
        String charText= status.toLowerCase(Locale.getDefault());
        // Restore the full list and drop the previous filter result
        arraylist.clear();
        arraylist.addAll(savelist);
        filterlist.clear();

        ArrayList<ComplaintList> searchlist=new ArrayList<>();
        if(temp.size()==0){
            searchlist.addAll(arraylist);
        }else{
            searchlist.addAll(temp);
        }
        arlRequests.clear();
        int openCount = 0;
        int closedCount = 0;
        int inProgressCount = 0;
        int transferredCount = 0;

        // With no range, every row is shown and filterlist stays empty.
        if(fromtime == 0 && totime == 0){
            if(temp.size()==0){
                arlRequests.addAll(arraylist);
            }else{
                arlRequests.addAll(temp);
            }
        }else {
            for (ComplaintList complaint : searchlist) {
                SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                fmt.setTimeZone(TimeZone.getTimeZone("UTC"));
                String []str=complaint.getLoggedOn().split("T");
                long dateTime=0;
                try {
                    dateTime=fmt.parse(str[0]+" "+str[1]).getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (dateTime >= fromtime && dateTime <= totime) {
                    arlRequests.add(complaint);
                    filterlist.add(complaint);


                }

            }
        }
        // Every shown row is counted, also when no bound or season narrows the list.
        for (ComplaintList complaint : arlRequests) {
            if(complaint.getStatus().equalsIgnoreCase("Open")) {
                if (complaint.getIs_tarnsferred().toLowerCase().equals("false")) {
                    openCount += 1;
                } else {
                    transferredCount += 1;
                }
            }else if(complaint.getStatus().equalsIgnoreCase("Resolved")){
                closedCount+=1;
            }else if(complaint.getStatus().equalsIgnoreCase("Under Investigation")){
                inProgressCount+=1;
            }
        }
        if(arlRequests.size()!=0){
            try{
                Complaints.open.setText(String.valueOf(openCount));
                Complaints.closed.setText(String.valueOf(closedCount));
                Complaints.inprogress.setText(String.valueOf(inProgressCount));
                Complaints.transferred.setText(String.valueOf(transferredCount));
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
                Categorycomplaints.open.setText(String.valueOf(openCount));
                Categorycomplaints.closed.setText(String.valueOf(closedCount));
                Categorycomplaints.inprogress.setText(String.valueOf(inProgressCount));
                Categorycomplaints.transfertv.setText(String.valueOf(transferredCount));
            }catch (Exception e){
                e.printStackTrace();
            }
            // filterlist now holds the range matches, so filterstatus narrows them. With no range,
            // filterlist is empty and filterstatus uses arraylist, which was just reset to all
            // rows. filterstatus also triggers the redraw.
            filterstatus(charText);
        }
        else{
            Toast.makeText(context,"No data available for selected filter",Toast.LENGTH_LONG).show();
            notifyDataSetChanged();
        }
    }

    /**
     * Same flow as filterdatestatus, but the first pass matches the season text as a substring,
     * case-ignored, instead of a time range. The labels show totals for the season matches before
     * the status narrowing.
     */
    public void filterseasonstatus(String season,String status){
        String charText = season.toLowerCase(Locale.getDefault());
        String statustext=status.toLowerCase(Locale.getDefault());
        // Restore the full list and drop the previous filter result
        arraylist.clear();
        arraylist.addAll(savelist);
        filterlist.clear();
        ArrayList<ComplaintList> searchlist=new ArrayList<>();
        if(temp.size()==0){
            searchlist.addAll(arraylist);
        }else{
            searchlist.addAll(temp);
        }
        arlRequests.clear();
        int openCount = 0;
        int closedCount = 0;
        int inProgressCount = 0;
        int transferredCount = 0;

        // Empty season text shows every row and leaves filterlist empty, so the status filter
        // below then searches all rows.
        if (charText.length() == 0) {
            if(temp.size()==0){
                arlRequests.addAll(arraylist);
            }else{
                arlRequests.addAll(temp);
            }


        } else {

            for (ComplaintList complaint : searchlist)
            {
                if (complaint.getSeason().toLowerCase().contains(charText) ) {

                    arlRequests.add(complaint);
                    filterlist.add(complaint);

                }


            }
        }
        // Every shown row is counted, also when no bound or season narrows the list.
        for (ComplaintList complaint : arlRequests) {
            if(complaint.getStatus().equalsIgnoreCase("Open")) {
                if (complaint.getIs_tarnsferred().toLowerCase().equals("false")) {
                    openCount += 1;
                } else {
                    transferredCount += 1;
                }
            }else if(complaint.getStatus().equalsIgnoreCase("Resolved")){
                closedCount+=1;
            }else if(complaint.getStatus().equalsIgnoreCase("Under Investigation")){
                inProgressCount+=1;
            }
        }
        if(arlRequests.size()!=0){
            try{
                Complaints.open.setText(String.valueOf(openCount));
                Complaints.closed.setText(String.valueOf(closedCount));
                Complaints.inprogress.setText(String.valueOf(inProgressCount));
                Complaints.transferred.setText(String.valueOf(transferredCount));
            }catch (Exception e){
                e.printStackTrace();
            }

            try {
                Categorycomplaints.open.setText(String.valueOf(openCount));
                Categorycomplaints.closed.setText(String.valueOf(closedCount));
                Categorycomplaints.inprogress.setText(String.valueOf(inProgressCount));
                Categorycomplaints.transfertv.setText(String.valueOf(transferredCount));
            }catch (Exception e){
                e.printStackTrace();
            }
            // The season matches in filterlist are the base that filterstatus narrows; it also
            // triggers the redraw.
            filterstatus(statustext);
        }
        else{
            Toast.makeText(context,"No data available for selected filter",Toast.LENGTH_LONG).show();
            notifyDataSetChanged();
        }
    }
}
