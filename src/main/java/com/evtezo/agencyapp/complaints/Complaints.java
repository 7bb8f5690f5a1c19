/*
 * Loads the signed-in user's complaints from the network service and shows them in two tabs: a
 * status list and per-category summary rows. getsameerapi sends user_id and agency_id from the
 * "MyPrefs" preferences. Its callback refills the shared lists and counters, writes four status
 * counts into two sets of labels, then setAdapters binds fresh adapters to the two RecyclerViews.
 * Tile clicks and the filter popup then narrow the complaint list through the complaints adapter.
 * They combine a date or season choice with the status held in statusselected, which the trends
 * menu item also stores before opening ComplaintTrends. Tile clicks and the popup's Apply reach an
 * adapter only after a successful response has run setAdapters.
 */
package com.evtezo.agencyapp.complaints;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.evtezo.agencyapp.NavigationActivity;
import com.evtezo.agencyapp.R;
import com.evtezo.agencyapp.Utils.AppConstants;
import com.evtezo.agencyapp.Utils.CommonUtils;
import com.evtezo.agencyapp.complaintTrends.ComplaintTrends;
import com.evtezo.agencyapp.complaints.othercomplaints.ApiotherComplaints;
import com.evtezo.agencyapp.complaints.othercomplaints.otherComplaintsAdaptor;
import com.evtezo.agencyapp.complaints.sameercomplaints.ApiComplaints;
import com.evtezo.agencyapp.complaints.sameercomplaints.ComplaintList;
import com.evtezo.agencyapp.complaints.sameercomplaints.ComplaintsAdaptor;
import com.evtezo.agencyapp.retrofit.NetworkService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment is its own click listener for the four status tiles, so all tile handling goes
 * through onClick below.
 */
public class Complaints extends Fragment implements View.OnClickListener {
    View rootView;
    /**
     * Date fields in the filter popup, reassigned each time filter builds the popup; they hold the
     * picker's text or the placeholders "From" and "To".
     */
    static TextView from, to;
    /**
     * Status count labels in the List tab, written as decimal strings by the response callback;
     * onClick reads them back and compares with "0".
     */
    public static TextView open, inprogress, closed, transferred;
    /**
     * Labels in the Category tab; the response callback writes the same four totals into them as
     * into the labels above.
     */
    public static TextView openot, inprogressot, closedot, transferredot;
    RecyclerView complaintsrv;
    RecyclerView otherrv;
    private ComplaintsAdaptor complaintsadaptor;
    /**
     * The current filter popup; the Apply handler dismisses it once the chosen filter has run.
     */
    public static PopupWindow popup;
    private static DatePickerDialog datePickerDialog;
    /**
     * category picks time interval or seasonal filtering; daycat picks a quick window of one day,
     * one week or 30 days. Apply checks category first.
     */
    static RadioGroup category, daycat;
    /**
     * Season spinner in the popup, backed by the seasons list from the last response.
     */
    static Spinner season;
    Button viewApply;
    MenuItem trends, filter;
    SharedPreferences sharedpreferences;
    public static final String MyPREFERENCES = "MyPrefs";
    LinearLayout openbt, closedbt, inprogressbt, transferredbt;
    private Context context;
    /**
     * Status filter in effect: "" for none, otherwise "Open", "Under Investigation", "Resolved" or
     * "Transferred". Tile clicks set it, the Category tab clears it, and Apply and the trends item
     * read it.
     */
    private String statusselected = "";
    private List<ComplaintList> complaintlist = new ArrayList<>();
    static int year, month, day;
    static Calendar mcurrentdate;
    /**
     * Parallel lists filled per category, in the order the categories first appear: index i in
     * each list describes the same category. Names are lowercased, and counts are kept as decimal
     * strings.
     */
    ArrayList<String> complaintcategory = new ArrayList<>();
    ArrayList<String> catcomplaintcount = new ArrayList<>();
    ArrayList<String> catopen = new ArrayList<>();
    ArrayList<String> catinp = new ArrayList<>();
    ArrayList<String> catclosed = new ArrayList<>();
    ArrayList<String> cattrans = new ArrayList<>();
    /**
     * One press flag per status tile. After any tile click at most one is true, and a second press
     * on the tile whose flag is true clears it and the status filter.
     */
    private boolean doublepressactive = false;
    private boolean doublepressinactive = false;
    private boolean doublepresspartial = false;
    private boolean doublepresstransfer = false;
    /**
     * Distinct season values from the last response, in first-seen order, compared with exact
     * string equality.
     */
    List<String> seasons = new ArrayList<>();
    /**
     * Length in milliseconds of the quick window chosen in daycat. It keeps its last value until
     * another day, week or month choice sets it again.
     */
    long timeminus = 0;
    /**
     * Category summary rows; each response gives this field a new list, which is why setAdapters
     * must build a new adapter for it.
     */
    private List<ApiotherComplaints> othercomplaintlist = new ArrayList<>();
    /**
     * Per-category tallies, kept as fields and zeroed for every complaint the outer loop visits in
     * the response callback.
     */
    int catcount = 0;
    int opencatcot = 0;
    int clocatcnt = 0;
    int inpcatcnt = 0;
    int transcatcnt = 0;
    private otherComplaintsAdaptor othercomplaintsadaptor;

    public Complaints() {
        // Required empty public constructor
    }

    /**
     * Stores the host context; onCreateView needs it for the preferences lookup, and the adapters,
     * toasts and dialogs use it later.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Without this, onCreateOptionsMenu and onOptionsItemSelected would not be called for this
     * fragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    Map<String, String> datestatusmap = new HashMap<>();

    /**
     * Inflates the layout, binds the tiles and labels, starts the first fetch and sets up the
     * tabs. The fetch is asynchronous, so its result arrives after this method has returned the
     * view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The views found below are fields, and the response callback writes into them later.
        rootView = inflater.inflate(R.layout.fragment_complaints, container, false);
        sharedpreferences = this.context.getSharedPreferences(
                MyPREFERENCES, Context.MODE_PRIVATE);


        openbt = rootView.findViewById(R.id.openbt);
        inprogressbt = rootView.findViewById(R.id.inprogressbt);
        closedbt = rootView.findViewById(R.id.closedbt);
        transferredbt = rootView.findViewById(R.id.transferbt);
        // All four tiles share one listener, this fragment, and onClick tells them apart by view
        // id.
        openbt.setOnClickListener(this);
        inprogressbt.setOnClickListener(this);
        closedbt.setOnClickListener(this);
        transferredbt.setOnClickListener(this);
        open = rootView.findViewById(R.id.opencomplaints);
        inprogress = rootView.findViewById(R.id.inprogresscomplaints);
        closed = rootView.findViewById(R.id.closedcomplaints);
        transferred = rootView.findViewById(R.id.transfercomplaints);
        openot = rootView.findViewById(R.id.openothercomplaints);
        inprogressot = rootView.findViewById(R.id.inprogressothercomplaints);
        closedot = rootView.findViewById(R.id.closedothercomplaints);
        transferredot = rootView.findViewById(R.id.transferredothercomplaints);
        complaintsrv = rootView.findViewById(R.id.actionslist);
        otherrv = rootView.findViewById(R.id.othercomplist);
        // Any exception thrown while building or queuing the request is only printed; the fragment
        // then shows its layout without counts or adapters.
        try {
            getsameerapi();

        } catch (Exception e) {
            e.printStackTrace();
        }

        NavigationActivity.setToolbar("Complaints");
        // Tabs are set up after the fetch is queued; the response callback touches only labels and
        // RecyclerViews, not the tabs.
        setTabs(rootView);

        return rootView;
    }

    /**
     * Binds new adapters with new layout managers to both RecyclerViews. complaintlist is the same
     * list instance each time, refilled in place, while othercomplaintlist is a new list per
     * response.
     */
    private void setAdapters() {
        // An empty complaint list still gets its adapters bound; CommonUtils.CustomPopup is called
        // first.
        if(complaintlist.isEmpty()){
            CommonUtils.CustomPopup(getActivity());
        }
        complaintsadaptor = new ComplaintsAdaptor(context, complaintlist);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
        complaintsrv.setLayoutManager(mLayoutManager);
        complaintsrv.setAdapter(complaintsadaptor);

        // The category adapter is rebuilt here so it is bound to the list the latest response
        // created.
        othercomplaintsadaptor = new otherComplaintsAdaptor(context, othercomplaintlist);
        RecyclerView.LayoutManager mLayoutManager1 = new LinearLayoutManager(context);
        otherrv.setLayoutManager(mLayoutManager1);
        otherrv.setAdapter(othercomplaintsadaptor);
    }

    /**
     * Adds a "List" tab over tab1 and a "Category" tab over tab2. The listener below compares the
     * tab tag strings, so these tags and the case labels must stay identical.
     */
    private void setTabs(View rootView) {
        final TabHost host = (TabHost) rootView.findViewById(R.id.tabHost);
        host.setup();
        TabHost.TabSpec spec = host.newTabSpec("List");
        spec.setContent(R.id.tab1);
        spec.setIndicator("List");

        host.addTab(spec);
        TabHost.TabSpec spec1 = host.newTabSpec("Category");
        spec1.setContent(R.id.tab2);
        spec1.setIndicator("Category");
        host.addTab(spec1);
        // List is the current tab right after setup, so only its indicator gets the highlight
        // colour and white title at first.
        host.getTabWidget().getChildAt(0).setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
        final TextView tv1 = (TextView) host.getTabWidget().getChildAt(0).findViewById(android.R.id.title);
        final TextView tv2 = (TextView) host.getTabWidget().getChildAt(1).findViewById(android.R.id.title);
        tv1.setTextColor(Color.WHITE);
        // Each switch recolours both indicators, so the selected tab is dark with white text and
        // the other is white with grey text.
        host.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String s) {
                switch (s) {
                    case "List":
                        host.getTabWidget().getChildAt(0).setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));

                        tv1.setTextColor(Color.WHITE);

                        host.getTabWidget().getChildAt(1).setBackgroundColor(Color.WHITE);
                        tv2.setTextColor(Color.DKGRAY);

                        // trends and filter are the menu items captured in onCreateOptionsMenu;
                        // the List tab shows both.
                        trends.setVisible(true);
                        filter.setVisible(true);
                        // Returning to the List tab fetches again, and the response rebuilds both
                        // adapters from fresh data.
                        try {
                            getsameerapi();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    case "Category":
                        // The category view has no status selection, so the stored status, the
                        // tiles' press flags and their highlights are cleared. A later trends
                        // launch then passes an empty status.
                        statusselected = "";
                        doublepressactive = doublepressinactive = doublepresspartial = doublepresstransfer = false;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            for (LinearLayout tile : new LinearLayout[]{openbt, inprogressbt, closedbt, transferredbt}) {
                                tile.setForeground(getResources().getDrawable(R.drawable.shapetransp));
                            }
                        }
                        host.getTabWidget().getChildAt(0).setBackgroundColor(Color.WHITE);

                        host.getTabWidget().getChildAt(1).setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                        tv2.setTextColor(Color.WHITE);
                        tv1.setTextColor(Color.DKGRAY);


                        trends.setVisible(true);
                        // The filter popup acts only on the complaints adapter, so its menu item
                        // is hidden while the category rows are shown.
                        filter.setVisible(false);
                        break;

                }
            }
        });

    }


    /**
     * Shows a progress indicator and posts a JSON body with user_id and agency_id to
     * getcomplaints. Both callbacks dismiss the indicator. A successful body refills every list
     * and count in this fragment and rebinds the adapters.
     */
    private void getsameerapi() throws Exception {
        CommonUtils.showprogress(context);
        // When a key is missing, the literal string "false" is sent in its place.
        final String user_id = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getString("user_id", "false");
        final String agency_id = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getString("agency_id", "false");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("user_id", user_id);
        jsonObject.addProperty("agency_id", agency_id);
        // enqueue runs the call off the calling thread; on Android, Retrofit delivers onResponse
        // and onFailure back on the main thread, which lets the callbacks touch views.
        NetworkService.getApiService(context).getcomplaints(jsonObject).enqueue(new Callback<ApiComplaints>() {
            @Override
            public void onResponse(Call<ApiComplaints> call, Response<ApiComplaints> response) {
                // The indicator is dismissed before any parsing, so it closes even if the code
                // below throws or returns early.
                CommonUtils.dismissprogress();
                if (response != null) {
                    try {
                        // A response without a body, such as a non-success HTTP status in
                        // Retrofit, returns here silently with no toast, and the old counts stay
                        // on screen.
                        if (response.body() == null) {
                            return;
                        }
                        // The body's toString result serves as the emptiness test; an empty string
                        // takes the "No complaints found" branch further down.
                        if (!response.body().toString().isEmpty()) {
                            if (response.body() != null) {
                                if (response.body() != null) {
                                    // Every list is cleared before the refill, so a second fetch
                                    // from the List tab replaces data instead of appending to it.
                                    complaintcategory.clear();
                                    catcomplaintcount.clear();
                                    catopen.clear();
                                    catinp.clear();
                                    catclosed.clear();
                                    cattrans.clear();
                                    complaintlist.clear();
                                    seasons.clear();
                                    complaintlist.addAll(response.body().getComplaintList());
                                    // A new list object is created here instead of being cleared;
                                    // setAdapters builds an adapter around it.
                                    othercomplaintlist = new ArrayList<>();
                                    // Per-status totals for this response, local so each fetch
                                    // starts at zero.
                                    int openinc = 0;
                                    int closedinc = 0;
                                    int inprogressinc = 0;
                                    int transferinc = 0;
                                    // Each complaint adds to at most one total. Open with
                                    // is_tarnsferred "false" counts as open, Open with any other
                                    // value as transferred, Resolved as closed, Under
                                    // Investigation as in progress, and other statuses as none.
                                    // Example: Open/false, Open/true, Resolved, Pending gives 1,
                                    // 1, 1, 0.
                                    for (int p = 0; p < response.body().getComplaintList().size(); p++) {
                                        // Seasons are deduplicated here as they appear, and the
                                        // filter popup's spinner shows them in this order.
                                        if(!seasons.contains(response.body().getComplaintList().get(p).getSeason()))
                                            seasons.add(response.body().getComplaintList().get(p).getSeason());
                                        // Status matching ignores case, but the transferred flag
                                        // is lowercased and compared with "false" exactly, so any
                                        // other text, including "no", counts as transferred.
                                        if (response.body().getComplaintList().get(p).getStatus().equalsIgnoreCase("Open")) {
                                            if (response.body().getComplaintList().get(p).getIs_tarnsferred().toLowerCase().equals("false")) {
                                                openinc++;
                                            } else {
                                                transferinc++;
                                            }
                                        } else if (response.body().getComplaintList().get(p).getStatus().equalsIgnoreCase("Resolved")) {
                                            closedinc = closedinc + 1;
                                        } else if (response.body().getComplaintList().get(p).getStatus().equalsIgnoreCase("Under Investigation")) {
                                            inprogressinc = inprogressinc + 1;
                                        }
                                        String category = response.body().getComplaintList().get(p).getCategory();
                                        // The counters are zeroed for every complaint, but they
                                        // only matter when the check below finds a new category.
                                        // Rescanning the whole list for each new category costs up
                                        // to n times n comparisons for n complaints.
                                        catcount = 0;
                                        opencatcot = 0;
                                        clocatcnt = 0;
                                        inpcatcnt = 0;
                                        transcatcnt = 0;
                                        // Only the first complaint of each category, ignoring
                                        // case, builds a row. That row then rescans the whole list
                                        // for matching categories, ignoring case. Example:
                                        // categories A, B, a with statuses Open, Resolved, Resolved
                                        // give two rows; A has total 2, open 1, closed 1.
                                        if (!complaintcategory.contains(category.toLowerCase())) {
                                            // The inner rescan follows the same status rules as
                                            // the outer tally, and catcount grows only for the
                                            // four matched cases, so total equals open plus
                                            // transferred plus closed plus in progress.
                                            for (int o = 0; o < response.body().getComplaintList().size(); o++) {
                                                if (category.equalsIgnoreCase(response.body().getComplaintList().get(o).getCategory())) {
                                                    if (response.body().getComplaintList().get(o).getStatus().equalsIgnoreCase("Open")) {
                                                        if (response.body().getComplaintList().get(o).getIs_tarnsferred().toLowerCase().equals("false")) {
                                                            opencatcot = opencatcot + 1;
                                                            catcount = catcount + 1;
                                                        } else {
                                                            transcatcnt = transcatcnt + 1;
                                                            catcount = catcount + 1;
                                                        }
                                                    } else if (response.body().getComplaintList().get(o).getStatus().equalsIgnoreCase("Resolved")) {
                                                        clocatcnt = clocatcnt + 1;
                                                        catcount = catcount + 1;
                                                    } else if (response.body().getComplaintList().get(o).getStatus().equalsIgnoreCase("Under Investigation")) {
                                                        inpcatcnt = inpcatcnt + 1;
                                                        catcount = catcount + 1;
                                                    }
                                                }
                                            }
                                            // The lowercased name is the key the contains check
                                            // above uses, which makes matching ignore case. The
                                            // summary row below keeps the first occurrence's
                                            // original spelling.
                                            complaintcategory.add(category.toLowerCase());
                                            catcomplaintcount.add(String.valueOf(catcount));
                                            catopen.add(String.valueOf(opencatcot));
                                            catclosed.add(String.valueOf(clocatcnt));
                                            catinp.add(String.valueOf(inpcatcnt));
                                            cattrans.add(String.valueOf(transcatcnt));
                                            // The constructor arguments run total, open, in
                                            // progress, closed, transferred, which differs from
                                            // the order the parallel lists above are filled in.
                                            othercomplaintlist.add(new ApiotherComplaints(category,
                                                    String.valueOf(catcount),
                                                    String.valueOf(opencatcot),
                                                    String.valueOf(inpcatcnt),
                                                    String.valueOf(clocatcnt),
                                                    String.valueOf(transcatcnt)));
                                        }


                                    }
                                    // The List tab labels and the Category tab labels get the same
                                    // four totals.
                                    open.setText(String.valueOf(openinc));
                                    closed.setText(String.valueOf(closedinc));
                                    inprogress.setText(String.valueOf(inprogressinc));
                                    transferred.setText(String.valueOf(transferinc));
                                    openot.setText(String.valueOf(openinc));
                                    closedot.setText(String.valueOf(closedinc));
                                    inprogressot.setText(String.valueOf(inprogressinc));
                                    transferredot.setText(String.valueOf(transferinc));
                                    // Fresh adapters are bound first; the notify calls then run on
                                    // those new adapters.
                                    setAdapters();
                                    othercomplaintsadaptor.notifyDataSetChanged();
                                    complaintsadaptor.notifyDataSetChanged();

                                } else {
                                    try {
                                        Toast.makeText(context, "No complaints found", Toast.LENGTH_LONG).show();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                            }
                        } else {
                            // Reached when the body's string form is empty; the lists and labels
                            // are left as they were.
                            try {
                                Toast.makeText(context, "No complaints found", Toast.LENGTH_LONG).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        // Any exception while tallying, such as a complaint without a status or
                        // category, ends the update there, so lists and labels can keep partially
                        // refilled values.
                        e.printStackTrace();
                    }
                }
            }

            // Network or conversion failure: shows a retry toast and closes the progress
            // indicator; data from the last success stays.
            @Override
            public void onFailure(Call<ApiComplaints> call, Throwable t) {
                try {
                    Toast.makeText(context, "Error Please try again", Toast.LENGTH_LONG).show();
                    CommonUtils.dismissprogress();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Looks up items in the menu passed in rather than inflating one: trends and filter are shown
     * and kept as fields for setTabs, and filtertrends is hidden.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        trends = menu.findItem(R.id.trends);
        trends.setVisible(true);
        filter = menu.findItem(R.id.filter);
        filter.setVisible(true);
        MenuItem item = menu.findItem(R.id.filtertrends);
        item.setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Builds and shows the filter popup centred on screen, then wires its controls. The date
     * fields, spinner and Apply start disabled, and one of the radio groups enables them. The
     * popup is rebuilt on every call, and its controls replace the static fields.
     */
    public void filter(Activity context) {

        // The popup layout is inflated into the activity's filterpop container, if that view
        // exists in the current activity layout.
        LinearLayout viewGroup = (LinearLayout) context.findViewById(R.id.filterpop);

        LayoutInflater layoutInflater
                = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.filterpop, viewGroup);
        // The last argument makes the popup focusable, so it takes touch and key input ahead of
        // the fragment beneath it.
        popup = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popup.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // These sizes are set after setWindowLayoutMode has asked for WRAP_CONTENT in both
        // directions.
        popup.setHeight(1);
        popup.setWidth(1);

        popup.setFocusable(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popup.setElevation(10.0f);
        }
        // A background drawable is set so the popup window has one.
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.showAtLocation(layout, Gravity.CENTER, 10, 10);
        from = (TextView) layout.findViewById(R.id.from);
        to = (TextView) layout.findViewById(R.id.to);
        season = layout.findViewById(R.id.season);
        viewApply = layout.findViewById(R.id.Apply);
        // Nothing can be chosen until a radio group selection: seasonal enables the spinner, time
        // interval enables the dates, and any daycat choice enables Apply.
        from.setEnabled(false);
        to.setEnabled(false);
        season.setEnabled(false);
        viewApply.setEnabled(false);
        category = layout.findViewById(R.id.categoryrb);
        daycat = layout.findViewById(R.id.daycat);
        Button reset = layout.findViewById(R.id.reset);
        // Reset restores the placeholder texts, disables the spinner and Apply, returns the
        // spinner to its first item and unchecks both groups; timeminus keeps its last value.
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                from.setText("From");
                to.setText("To");
                season.setEnabled(false);
                viewApply.setEnabled(false);
                season.setSelection(0);
                category.clearCheck();
                daycat.clearCheck();
            }
        });
        // Any check change enables Apply; day, week and month set timeminus to 86,400,000,
        // 604,800,000 and 2,592,000,000 ms.
        daycat.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                viewApply.setEnabled(true);
                switch (checkedId) {
                    case R.id.day:
                        timeminus = TimeUnit.DAYS.toMillis(1);
                        viewApply.setEnabled(true);
                        break;
                    case R.id.week:
                        timeminus = TimeUnit.DAYS.toMillis(7);
                        viewApply.setEnabled(true);
                        break;
                    case R.id.month:
                        timeminus = TimeUnit.DAYS.toMillis(30);
                        viewApply.setEnabled(true);
                        break;
                }
            }
        });
        // The two category choices are exclusive: seasonal enables only the spinner, and time
        // interval enables only the From and To fields. Either one enables Apply.
        category.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.seasonal:
                        from.setEnabled(false);
                        to.setEnabled(false);
                        season.setEnabled(true);
                        viewApply.setEnabled(true);
                        break;
                    case R.id.time_interval:
                        from.setEnabled(true);
                        to.setEnabled(true);
                        season.setEnabled(false);
                        viewApply.setEnabled(true);
                        break;
                }
            }
        });
        // Each date field opens a picker that writes its result back into that same field.
        from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDateTimeField(from);
            }
        });
        to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDateTimeField(to);
            }
        });
        try {
            // The spinner shares the seasons list from the last response, so it is empty if no
            // response has filled it yet.
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, R.layout.customspinner, seasons);
            season.setAdapter(dataAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Apply picks one filter. A checked category group wins over daycat: time interval, then
        // seasonal, then day, week or month. Each branch calls the plain adapter filter when no
        // status tile is selected and the status variant otherwise.
        viewApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picker text has no zero padding; SimpleDateFormat does not enforce the pattern's
                // digit counts for numbers when parsing, so single-digit months and days still
                // parse. Parsing happens in UTC.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                // The window's upper bound is the current time. Day therefore covers the last 24
                // hours, Week the last seven days and Month the last 30 days.
                long epochtime = System.currentTimeMillis();
                String from_data = from.getText().toString();
                String to_date = to.getText().toString();
                long fromlong = 0;
                long tolong = 0;
                // The date fields are parsed only in this branch; the other branches ignore them.
                if (category.getCheckedRadioButtonId() == R.id.time_interval) {
                    try {
                        // From is taken at 00:00:00 and To at 23:59:59, both in UTC, so picking
                        // the same day for both gives a window of 86,399,000 ms. If From still
                        // reads "From", parsing throws before To is tried and both stay 0.
                        fromlong = dateFormat.parse(from_data + " 00:00:00").getTime();
                        tolong = dateFormat.parse(to_date + " 23:59:59").getTime();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A parsed From with an unparsed To gives tolong 0, which is not a wrong range
                    // but a missing To date.
                    if (tolong != 0 && fromlong > tolong) {
                        // With both parsed, a From later than To shows only this toast and calls
                        // no filter.
                        Toast.makeText(getContext(), "please select a correct date range", Toast.LENGTH_LONG).show();
                    } else if (fromlong == 0) {
                        // 0 stands for an unparsed field: with From unparsed, To is 0 too, so this
                        // From toast is the one shown.
                        Toast.makeText(getContext(), "please select from date", Toast.LENGTH_LONG).show();
                    } else if (tolong == 0) {
                        Toast.makeText(getContext(), "please select to date", Toast.LENGTH_LONG).show();
                    } else if (statusselected.equals("")) {
                        try {
                            // With no status tile selected, only the date range filters the list.
                            complaintsadaptor.filterdate(fromlong, tolong);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            complaintsadaptor.filterdatestatus(fromlong, tolong, statusselected);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (category.getCheckedRadioButtonId() == R.id.seasonal) {
                    // If the spinner has no selected item, the lookup throws, the exception is
                    // printed, and the filter gets the empty string.
                    String selectedseason = "";
                    try {
                        selectedseason = season.getSelectedItem().toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The season is combined with the selected status when a tile is active.
                    if (statusselected.equals("")) {
                        try {
                            complaintsadaptor.filterseason(selectedseason);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            complaintsadaptor.filterseasonstatus(selectedseason, statusselected);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } else if (daycat.getCheckedRadioButtonId() == R.id.day) {
                    // The window ends at the time Apply was pressed and starts timeminus earlier,
                    // so a day choice covers the 86,400,000 ms before the press.
                    if (statusselected.equals("")) {
                        try {
                            complaintsadaptor.filterdate(epochtime - timeminus, epochtime);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            complaintsadaptor.filterdatestatus(epochtime - timeminus, epochtime, statusselected);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (daycat.getCheckedRadioButtonId() == R.id.week) {
                    // Same window calculation as the day branch; timeminus holds the week length
                    // set by the daycat listener.
                    if (statusselected.equals("")) {
                        try {
                            complaintsadaptor.filterdate(epochtime - timeminus, epochtime);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            complaintsadaptor.filterdatestatus(epochtime - timeminus, epochtime, statusselected);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (daycat.getCheckedRadioButtonId() == R.id.month) {
                    // Same window calculation; timeminus holds 30 days, not a calendar month.
                    if (statusselected.equals("")) {
                        try {
                            complaintsadaptor.filterdate(epochtime - timeminus, epochtime);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            complaintsadaptor.filterdatestatus(epochtime - timeminus, epochtime, statusselected);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The flag is set and the popup closed after every Apply press, whichever branch
                // ran.
                AppConstants.okclicked = true;
                popup.dismiss();
            }
        });
    }

    /**
     * Opens a date picker on today's date and writes the chosen date into textview as
     * year-month-day, with no zero padding. The static year, month and day are only the picker's
     * starting values.
     */
    private void setDateTimeField(final TextView textview) {

        // A new Calendar is read on each call, so the picker always opens on the current day
        // rather than on the last chosen date.
        mcurrentdate = Calendar.getInstance();
        day = mcurrentdate.get(Calendar.DAY_OF_MONTH);
        month = mcurrentdate.get(Calendar.MONTH);
        year = mcurrentdate.get(Calendar.YEAR);

        datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

            // Calendar months start at 0, so 1 is added for display: monthOfYear 0 is written as
            // 1. These parameters shadow the static fields of the same names.
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
                textview.setText( year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);

            }


        }, year, month, day);

        // The latest selectable day is today, so a range cannot end in the future.
        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
        datePickerDialog.show();
    }

    /**
     * Returns true for the handled trends and filter items; false for settings, filtertrends and
     * unknown ids lets other handlers try them.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_settings:
                return false;
            case R.id.trends:
                // The activity is started before the status is saved. SharedPreferences.apply
                // updates the in-memory values at once, so a reader in this process sees
                // statustrend even though the disk write is deferred.
                Intent intent = new Intent(context, ComplaintTrends.class);
                startActivity(intent);
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString("statustrend", statusselected);
                editor.apply();
                return true;
            case R.id.filtertrends:
                return false;
            // The popup is built against the host activity; any exception while building it is
            // only printed, and the item still counts as handled.
            case R.id.filter:
                try {
                    filter(getActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
        }

        return false;
    }

    /**
     * Toggles a status filter on the complaint list. A tile whose label reads "0" only shows a
     * toast. A first press filters by that status, sets its flag, clears the other three flags
     * and, on API 23 or later, highlights that tile alone. A second press clears the filter with
     * "".
     */
    @Override
    public void onClick(View view) {
        try {
            // The four cases differ only in tile, label, flag and status string: openbt "Open",
            // inprogressbt "Under Investigation", closedbt "Resolved", transferbt "Transferred".
            switch (view.getId()) {
                case R.id.openbt:
                    // The label holds the count from the last response, so an empty status is
                    // never selected.
                    if (open.getText().toString().equals(("0"))) {
                        Toast.makeText(context, getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // View.setForeground exists from API 23, so older devices get the same filter
                    // and flag changes without any highlight.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!doublepressactive) {
                            // Every other tile is set back to the transparent shape, so only one
                            // tile looks selected even if another was highlighted before.
                            openbt.setForeground(getResources().getDrawable(R.drawable.shapesorthighlight));
                            closedbt.setForeground(getResources().getDrawable(R.drawable.shapetransp));
                            inprogressbt.setForeground(getResources().getDrawable(R.drawable.shapetransp));
                            transferredbt.setForeground(getResources().getDrawable(R.drawable.shapetransp));
                            doublepressactive = true;
                            doublepressinactive = false;
                            doublepresspartial = false;
                            doublepresstransfer = false;
                            try {
                                complaintsadaptor.filterstatus("Open");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            statusselected = "Open";
                        } else {
                            // Only this tile's flag is cleared; the other flags are already false,
                            // because setting one flag clears the rest.
                            openbt.setForeground(getResources().getDrawable(R.drawable.shapetransp));
                            doublepressactive = false;
                            try {
                                complaintsadaptor.filterstatus("");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            statusselected = "";
                        }
                    } else {
                        // Below API 23 the flags and status change exactly as above, with no
                        // drawable changes.
                        if (!doublepressactive) {
                            doublepressactive = true;
                            doublepressinactive = false;
                            doublepresspartial = false;
                            doublepresstransfer = false;
                            try {
                                complaintsadaptor.filterstatus("Open");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            statusselected = "Open";
                        } else {
                            doublepressactive = false;
                            try {
                                complaintsadaptor.filterstatus("");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            statusselected = "";
                        }
                    }
                    break;
                // In-progress tile; its status string matches the "Under Investigation" status
                // counted in the response callback.
                case R.id.inprogressbt:
                    if (inprogress.getText().toString().equals(("0"))) {
                        Toast.makeText(context, getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Same toggle as the open tile, with doublepresspartial as the flag.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!doublepresspartial) {
                            openbt.setForeground(getResources().getDrawable(R.drawable.shapetransp));
                            closedbt.setForeground(getResources().getDrawable(R.drawable.shapetransp));
                            transferredbt.setForeground(getResources().getDrawable(R.drawable.shapetransp));
                            inprogressbt.setForeground(getResources().getDrawable(R.drawable.shapesorthighlight));
                            doublepresspartial = true;
                            doublepressactive = false;
                            doublepressinactive = false;
                            doublepresstransfer = false;
                            try {
                                complaintsadaptor.filterstatus("Under Investigation");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            statusselected = "Under Investigation";
                        } else {
                            inprogressbt.setForeground(getResources().getDrawable(R.drawable.shapetransp));
                            doublepresspartial = false;
                            try {
                                complaintsadaptor.filterstatus("");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            statusselected = "";
                        }
                    } else {
                        if (!doublepresspartial) {
                            doublepresspartial = true;
                            doublepressactive = false;
                            doublepressinactive = false;
                            doublepresstransfer = false;
                            try {
                                complaintsadaptor.filterstatus("Under Investigation");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            statusselected = "Under Investigation";
                        } else {
                            doublepresspartial = false;
                            try {
                                complaintsadaptor.filterstatus("");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            statusselected = "";
                        }

                    }
                    break;
                // Closed tile, filtering by "Resolved", the status that fills the closed count.
                case R.id.closedbt:
                    if (closed.getText().toString().equals(("0"))) {
                        Toast.makeText(context, getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Same toggle as the open tile, with doublepressinactive as the flag.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!doublepressinactive) {
                            openbt.setForeground(getResources().getDrawable(R.drawable.shapetransp));
                            closedbt.setForeground(getResources().getDrawable(R.drawable.shapesorthighlight));
                            inprogressbt.setForeground(getResources().getDrawable(R.drawable.shapetransp));
                            transferredbt.setForeground(getResources().getDrawable(R.drawable.shapetransp));
                            doublepressinactive = true;
                            doublepressactive = false;
                            doublepresspartial = false;
                            doublepresstransfer = false;
                            try {
                                complaintsadaptor.filterstatus("Resolved");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            statusselected = "Resolved";
                        } else {
                            closedbt.setForeground(getResources().getDrawable(R.drawable.shapetransp));
                            doublepressinactive = false;
                            try {
                                complaintsadaptor.filterstatus("");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            statusselected = "";
                        }
                    } else {
                        if (!doublepressinactive) {
                            doublepressinactive = true;
                            doublepressactive = false;
                            doublepresspartial = false;
                            doublepresstransfer = false;
                            try {
                                complaintsadaptor.filterstatus("Resolved");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            statusselected = "Resolved";
                        } else {
                            doublepressinactive = false;
                            try {
                                complaintsadaptor.filterstatus("");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            statusselected = "";
                        }

                    }
                    break;
                // Transfer tile, filtering by "Transferred". Its count comes from Open complaints
                // whose is_tarnsferred is not "false".
                case R.id.transferbt:
                    if (transferred.getText().toString().equals(("0"))) {
                        Toast.makeText(context, getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!doublepresstransfer) {
                            openbt.setForeground(getResources().getDrawable(R.drawable.shapetransp));
                            transferredbt.setForeground(getResources().getDrawable(R.drawable.shapesorthighlight));
                            inprogressbt.setForeground(getResources().getDrawable(R.drawable.shapetransp));
                            closedbt.setForeground(getResources().getDrawable(R.drawable.shapetransp));
                            doublepresstransfer = true;
                            doublepressinactive = false;
                            doublepressactive = false;
                            doublepresspartial = false;
                            try {
                                complaintsadaptor.filterstatus("Transferred");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            statusselected = "Transferred";
                        } else {
                            transferredbt.setForeground(getResources().getDrawable(R.drawable.shapetransp));
                            doublepresstransfer = false;
                            try {
                                complaintsadaptor.filterstatus("");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            statusselected = "";
                        }
                    } else {
                        // The older-platform branch toggles the same flag and status, with no
                        // highlight.
                        if (!doublepresstransfer) {
                            doublepresstransfer = true;
                            doublepressinactive = false;
                            doublepressactive = false;
                            doublepresspartial = false;
                            try {
                                complaintsadaptor.filterstatus("Transferred");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            statusselected = "Transferred";
                        } else {
                            doublepresstransfer = false;
                            try {
                                complaintsadaptor.filterstatus("");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            statusselected = "";
                        }

                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
