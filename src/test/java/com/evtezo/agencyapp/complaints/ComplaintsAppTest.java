package com.evtezo.agencyapp.complaints;

import static com.evtezo.agencyapp.Screens.pick;
import static com.evtezo.agencyapp.Screens.text;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.PopupWindow;
import android.widget.Spinner;

import com.evtezo.agencyapp.AppTest;
import com.evtezo.agencyapp.NavigationActivity;
import com.evtezo.agencyapp.R;
import com.evtezo.agencyapp.RealTabHost;
import com.evtezo.agencyapp.RealTabSpec;
import com.evtezo.agencyapp.Screens;

import org.robolectric.annotation.Config;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Base of the complaint screens' tests: opens Complaints from the drawer and works its lists and filter popups. */
@Config(shadows = {RealTabHost.class, RealTabSpec.class})
public abstract class ComplaintsAppTest extends AppTest {

    /** When the complaint "Fresh" was logged: 12 hours ago. */
    protected static final Instant FRESH = Instant.now().minus(12, ChronoUnit.HOURS).truncatedTo(ChronoUnit.SECONDS);

    /**
     * Until close(), getcomplaints answers two Open complaints of category Smoke: "Fresh", logged
     * at FRESH, and "Old", logged on 5 Nov 2024.
     */
    protected static AutoCloseable freshComplaint() throws Exception {
        String row = "{'complaint_id':'%s','description':'%s smoke','logged_on':'%s','status':'Open','is_tarnsferred':'false',"
                + "'category':'Smoke','source':'Web','season':'Winter','action_taken_on':'%3$s','action_taken':'Logged'}";
        return answer(Collections.singletonMap("getcomplaints", ("{'status':'success','complaint_list':["
                + String.format(row, "C1", "Fresh", FRESH) + "," + String.format(row, "C2", "Old", "2024-11-05T10:20:30Z")
                + "]}").replace('\'', '"')));
    }

    /** Signs in, taps the drawer item Complaints and waits for the list to come in. */
    protected static Complaints openComplaints() throws Exception {
        NavigationActivity nav = signIn();
        nav.onNavigationItemSelected(((NavigationView) nav.findViewById(R.id.nav_view)).getMenu().findItem(R.id.Complaints));
        Fragment[] shown = new Fragment[1];
        Screens.waitFor(() -> (shown[0] = nav.getSupportFragmentManager().findFragmentById(R.id.flContainer)) instanceof Complaints
                && ((RecyclerView) shown[0].getView().findViewById(R.id.actionslist)).getAdapter() != null);
        return (Complaints) shown[0];
    }

    /** Lays a list out at full length and returns its rows. */
    protected static List<View> rows(View screen, int listId) {
        RecyclerView list = screen.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** The first word of each listed complaint's description, e.g. "Garbage Sand" for C1001, C1002. */
    protected static String shown(View screen) {
        StringBuilder words = new StringBuilder();
        for (View row : rows(screen, R.id.actionslist)) {
            words.append(' ').append(text(row, R.id.complaint).split(" ")[0]);
        }
        return words.toString().trim();
    }

    /**
     * In a complaint filter popup: checks a choice (day/week/month, time_interval or seasonal),
     * picks the season or the From and To dates (y, m, d, y, m, d) and presses Apply.
     */
    protected static void filter(PopupWindow popup, int choice, String season, int... dates) {
        View view = popup.getContentView();
        view.findViewById(choice).performClick();
        if (season != null) {
            Spinner seasons = view.findViewById(R.id.season);
            seasons.setSelection(((ArrayAdapter<String>) seasons.getAdapter()).getPosition(season));
        }
        if (dates.length == 6) {
            pick(view.findViewById(R.id.from), dates[0], dates[1], dates[2]);
            pick(view.findViewById(R.id.to), dates[3], dates[4], dates[5]);
        }
        view.findViewById(R.id.Apply).performClick();
    }
}
