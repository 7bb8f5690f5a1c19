/*
 * Shows action records in a RecyclerView and narrows them in place by creation-time range, season
 * text and status text. The adapter holds the caller's list as the displayed list. Each filter
 * refills it from savelist, the snapshot taken at construction, or from temp when temp holds
 * items. The date and season filters also count the shown items by status into the static open,
 * closed and inprogress views of Actions. The combined filters then hand their result to
 * filterstatus, which narrows it further through filterlist, and every filter path ends with
 * notifyDataSetChanged so the view redraws.
 */
package com.evtezo.agencyapp.actions;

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
import com.evtezo.agencyapp.actions.updateactions.Update_Actions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class ActionsAdaptor extends RecyclerView.Adapter<ActionsAdaptor.MyViewHolder> {

    private final Context context;
    /**
     * This is the same list object the caller passed, not a copy, so the clear and add calls below
     * change the caller's list too; binding and getItemCount read only this list.
     */
    private final List<ApiActions.ActionList> arlRequests;
    /**
     * Working copy that the date and season filters reset from savelist at their start;
     * filterstatus swaps it for filterlist when that has items.
     */
    private ArrayList<ApiActions.ActionList> arraylist;
    /**
     * Holds the items matched by the last date or season pass. Those filters clear it at their
     * start, and filterstatus reads it as its base, so a status filter narrows the prior match.
     */
    private ArrayList<ApiActions.ActionList> filterlist = new ArrayList<>();
    /**
     * When not empty, the filters read from this list instead of the full set, and empty bounds or
     * empty text restore this list rather than everything.
     */
    private ArrayList<ApiActions.ActionList> temp;
    /**
     * Snapshot of the constructor's items; because filtering clears arlRequests, this is what lets
     * a later filter start again from the full set.
     */
    private ArrayList<ApiActions.ActionList> savelist;

    public ActionsAdaptor(Context c, List<ApiActions.ActionList> actions) {
        context = c;
        arlRequests = actions;
        arraylist = new ArrayList<>();
        temp = new ArrayList<>();
        savelist = new ArrayList<>();
        arraylist.addAll(actions);
        savelist.addAll(actions);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row the parent's layout params while
        // leaving attachment to the RecyclerView.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.actionsadaptor, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        holder.action.setText(arlRequests.get(position).getDescription());
        holder.createdby.setText(arlRequests.get(position).getCreatedBy());
        // Turns a timestamp shaped like yyyy-MM-ddTHH:mm:ssZ into yyyy-MM-dd HH:mm:ss for display;
        // every T and Z in the string is replaced, not only the separator.
        holder.createdon.setText(arlRequests.get(position).getCreatedDate().replace("T", " ").replace("Z", ""));
        holder.assignedto.setText(arlRequests.get(position).getAssignedTo());
        holder.implementedon.setText(arlRequests.get(position).getImplementedOn().replace("T", " ").replace("Z", ""));

        // The status button is tinted by status in any case: Yet to Start or open use the open
        // color, Completed uses resolved, and any other status falls to underinvest. The counters
        // in the filters use the same three buckets.
        if (arlRequests.get(position).getStatus().equalsIgnoreCase("Yet to Start") || arlRequests.get(position).getStatus().equalsIgnoreCase("open")) {
            holder.status.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.open)));
        } else if (arlRequests.get(position).getStatus().equalsIgnoreCase("Completed")) {
            holder.status.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.resolved)));
        } else {
            holder.status.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.underinvest)));
        }

        // Tapping the row opens Update_Actions with the record's id under action_id and its status
        // under intentstring, both read from arlRequests at tap time.
        holder.llMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Update_Actions.class);
                intent.putExtra("action_id", arlRequests.get(position).getActionId());
                intent.putExtra("intentstring", arlRequests.get(position).getStatus());
                context.startActivity(intent);
            }
        });
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView action, createdby, createdon, assignedto, implementedon;
        private FloatingActionButton status;
        private LinearLayout llMain;

        MyViewHolder(View itemView) {
            super(itemView);
            getIds();
        }

        /**
         * Looks up the row's views once per holder, so binding only sets values.
         */
        void getIds() {

            action = itemView.findViewById(R.id.action);
            createdby = itemView.findViewById(R.id.createdby);
            createdon = itemView.findViewById(R.id.createdon);
            assignedto = itemView.findViewById(R.id.assignedto);
            implementedon = itemView.findViewById(R.id.implementedon);
            status = itemView.findViewById(R.id.status);
            llMain = itemView.findViewById(R.id.llmain);
        }
    }

    @Override
    public int getItemCount() {
        // Counts the displayed list, so after a filter the row count follows the filtered result.
        return (arlRequests.size());
    }

    /**
     * Bounds are milliseconds since the epoch, compared inclusively with each item's created time
     * read as UTC; both 0 means no date bound. Example: fromdate 1000 and todate 5000 keep items
     * created at 1000 or 5000 ms but drop one at 5001.
     */
    public void filterdate(long fromdate, long todate) {
        // Restoring from savelist first makes each call filter the full set, not the previous
        // result.
        arraylist.clear();
        arraylist.addAll(savelist);
        filterlist.clear();
        int open = 0, completed = 0, underinvet = 0;
        ArrayList<ApiActions.ActionList> filteredData = new ArrayList<>();

        if (temp.size() == 0) {
            filteredData.addAll(arraylist);
        } else {
            filteredData.addAll(temp);
        }
        arlRequests.clear();

        // Only both bounds at zero skip the date test; one zero bound still filters, so fromdate 0
        // with todate 5000 keeps items up to 5000 ms.
        if (fromdate == 0 && todate == 0) {

            if (temp.size() == 0) {
                arlRequests.addAll(arraylist);
            } else {
                arlRequests.addAll(temp);
            }

        } else {


            for (ApiActions.ActionList action : filteredData) {

                // The parser is set to UTC because the parsed part of the created date carries no
                // offset.
                SimpleDateFormat necessaryFormat = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                necessaryFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                // Splitting at T gives the date and time parts, which match the pattern once
                // rejoined with a space; parse(String) stops after the seconds, so a trailing Z is
                // left unread.
                String[] strDate = action.getCreatedDate().split("T");

                long createdon = 0;
                try {
                    createdon = necessaryFormat.parse(strDate[0] + " " + strDate[1]).getTime();

                } catch (ParseException e) {
                    // An unparsable date leaves createdon at 0, so that item passes only when
                    // fromdate is 0 or less.
                    e.printStackTrace();
                }

                if (createdon >= fromdate && createdon <= todate) {
                    // Add if it matches the filter constraint
                    arlRequests.add(action);
                    filterlist.add(action);
                }
            }
        }
        // Every shown item is counted, also when no bound or season narrows the list.
        for (ApiActions.ActionList action : arlRequests) {
            if (action.getStatus().equalsIgnoreCase("Yet to Start") || action.getStatus().equalsIgnoreCase("open")) {
                open = open + 1;
            } else if (action.getStatus().equalsIgnoreCase("Completed")) {
                completed = completed + 1;
            } else {
                underinvet = underinvet + 1;
            }
        }
        // With no match, the toast runs and the list shows empty. The counters on Actions keep
        // their old values.
        if (arlRequests.size() != 0) {
            Actions.open.setText(String.valueOf(open));
            Actions.closed.setText(String.valueOf(completed));
            Actions.inprogress.setText(String.valueOf(underinvet));
            notifyDataSetChanged();

        } else {
            Toast.makeText(context, "No data available for selected filter", Toast.LENGTH_LONG).show();
            notifyDataSetChanged();
        }
    }

    /**
     * Keeps items whose season contains name, ignoring case; an empty name restores the base list.
     * Example: name Sum matches seasons Summer and summer-2 but not Spring.
     */
    public void filterseason(String name) {
        arraylist.clear();
        arraylist.addAll(savelist);
        name = name.toLowerCase(Locale.getDefault());
        int open = 0, completed = 0, underinvet = 0;
        filterlist.clear();
        ArrayList<ApiActions.ActionList> filteredData = new ArrayList<>();
        if (temp.size() == 0) {
            filteredData.addAll(arraylist);
        } else {
            filteredData.addAll(temp);
        }
        arlRequests.clear();
        if (name.length() == 0) {
            if (temp.size() == 0) {
                arlRequests.addAll(arraylist);
            } else {
                arlRequests.addAll(temp);
            }
        } else {
            for (ApiActions.ActionList action : filteredData) {
                if (action.getSeason().toLowerCase().contains(name)) {
                    arlRequests.add(action);
                    filterlist.add(action);
                }
            }
        }

        // Every shown item is counted, also when no bound or season narrows the list.
        for (ApiActions.ActionList action : arlRequests) {
            if (action.getStatus().equalsIgnoreCase("Yet to Start") || action.getStatus().equalsIgnoreCase("open")) {
                open = open + 1;
            } else if (action.getStatus().equalsIgnoreCase("Completed")) {
                completed = completed + 1;
            } else {
                underinvet = underinvet + 1;
            }
        }
        // An empty match still calls notifyDataSetChanged, so the view redraws with no rows
        // instead of keeping the old ones.
        if (arlRequests.size() != 0) {
            Actions.open.setText(String.valueOf(open));
            Actions.closed.setText(String.valueOf(completed));
            Actions.inprogress.setText(String.valueOf(underinvet));
            notifyDataSetChanged();

        } else {
            Toast.makeText(context, "No data available for selected filter", Toast.LENGTH_LONG).show();
            notifyDataSetChanged();
        }
    }

    /**
     * Applies the date range as filterdate does, then narrows by status through filterstatus if
     * anything matched. The counters show the date result before the status cut, so their total
     * can exceed the rows shown.
     */
    public void filterdatestatus(long fromdate, long todate, String name) {
        name = name.toLowerCase(Locale.getDefault());
        arraylist.clear();
        arraylist.addAll(savelist);
        filterlist.clear();
        int open = 0, completed = 0, underinvet = 0;
        ArrayList<ApiActions.ActionList> filteredData = new ArrayList<>();

        if (temp.size() == 0) {
            filteredData.addAll(arraylist);
        } else {
            filteredData.addAll(temp);
        }
        arlRequests.clear();

        if (fromdate == 0 && todate == 0) {

            if (temp.size() == 0) {
                arlRequests.addAll(arraylist);
            } else {
                arlRequests.addAll(temp);
            }

        } else {


            for (ApiActions.ActionList action : filteredData) {

                SimpleDateFormat necessaryFormat = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                necessaryFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                String[] strDate = action.getCreatedDate().split("T");

                long createdon = 0;
                try {
                    createdon = necessaryFormat.parse(strDate[0] + " " + strDate[1]).getTime();

                } catch (ParseException e) {
                    e.printStackTrace();
                }


                // Both ends of the range are inclusive here, the same as in filterdate.
                if (createdon >= fromdate && createdon <= todate) {
                    // Add if it matches the filter constraint
                    arlRequests.add(action);
                    // Recorded so that filterstatus, called below, narrows this match instead of
                    // the full set.
                    filterlist.add(action);
                }

            }
        }
        // Every shown item is counted, also when no bound or season narrows the list.
        for (ApiActions.ActionList action : arlRequests) {
            if (action.getStatus().equalsIgnoreCase("Yet to Start") || action.getStatus().equalsIgnoreCase("open")) {
                open = open + 1;
            } else if (action.getStatus().equalsIgnoreCase("Completed")) {
                completed = completed + 1;
            } else {
                underinvet = underinvet + 1;
            }
        }
        if (arlRequests.size() != 0) {
            Actions.open.setText(String.valueOf(open));
            Actions.closed.setText(String.valueOf(completed));
            Actions.inprogress.setText(String.valueOf(underinvet));
            // filterstatus calls notifyDataSetChanged itself, so this branch makes no separate
            // call.
            filterstatus(name);
        } else {
            Toast.makeText(context, "No data available for selected filter", Toast.LENGTH_LONG).show();
            notifyDataSetChanged();
        }
    }

    /**
     * Season counterpart of filterdatestatus: the season text picks the base, the counters reflect
     * that base, and then name narrows it by status when anything matched.
     */
    public void filterseasonstatus(String season, String name) {
        season = season.toLowerCase(Locale.getDefault());
        arraylist.clear();
        arraylist.addAll(savelist);
        filterlist.clear();
        int open = 0, completed = 0, underinvet = 0;
        ArrayList<ApiActions.ActionList> filteredData = new ArrayList<>();

        if (temp.size() == 0) {
            filteredData.addAll(arraylist);
        } else {
            filteredData.addAll(temp);
        }
        arlRequests.clear();

        // With an empty season, filterlist stays empty, so filterstatus falls back to arraylist,
        // which at this point holds the full savelist copy.
        if (season.length() == 0) {

            if (temp.size() == 0) {
                arlRequests.addAll(arraylist);
            } else {
                arlRequests.addAll(temp);
            }

        } else {


            for (ApiActions.ActionList action : filteredData) {

                if (action.getSeason().toLowerCase().contains(season)) {
                    arlRequests.add(action);
                    filterlist.add(action);
                }

            }
        }
        // Every shown item is counted, also when no bound or season narrows the list.
        for (ApiActions.ActionList action : arlRequests) {
            if (action.getStatus().equalsIgnoreCase("Yet to Start") || action.getStatus().equalsIgnoreCase("open")) {
                open = open + 1;
            } else if (action.getStatus().equalsIgnoreCase("Completed")) {
                completed = completed + 1;
            } else {
                underinvet = underinvet + 1;
            }
        }
        if (arlRequests.size() != 0) {
            Actions.open.setText(String.valueOf(open));
            Actions.closed.setText(String.valueOf(completed));
            Actions.inprogress.setText(String.valueOf(underinvet));
            filterstatus(name);

        } else {
            Toast.makeText(context, "No data available for selected filter", Toast.LENGTH_LONG).show();
            notifyDataSetChanged();
        }
    }

    /**
     * Keeps items whose status contains name, ignoring case, and leaves the counters on Actions
     * unchanged. Example: name start matches Yet to Start, and name open matches Open.
     */
    public void filterstatus(String name) {
        name = name.toLowerCase(Locale.getDefault());
        try {
            // An empty filterlist leaves arraylist as the last filter left it. Called on its own,
            // this method reuses the match of the last date or season filter, since only those
            // methods clear filterlist.
            if (filterlist.size() != 0) {
                arraylist.clear();
                arraylist.addAll(filterlist);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ArrayList<ApiActions.ActionList> filteredData = new ArrayList<>();

        if (temp.size() == 0) {
            filteredData.addAll(arraylist);
        } else {
            filteredData.addAll(temp);
        }

        arlRequests.clear();

        // Empty status text shows the whole base, so a combined filter with an empty name shows
        // its full date or season result.
        if (name.length() == 0) {
            if (temp.size() == 0) {
                arlRequests.addAll(arraylist);
            } else {
                arlRequests.addAll(temp);
            }
        } else {
            for (ApiActions.ActionList action : filteredData) {
                if (action.getStatus().toLowerCase().contains(name)) {
                    arlRequests.add(action);
                }
            }
        }
        // This one redraw covers the final list; both combined filters rely on it after their own
        // pass.
        notifyDataSetChanged();
    }
}
