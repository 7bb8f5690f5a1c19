/*
 * Checks that FilterData is declared for an explicit intent, starts it, and sets both date fields
 * through their pickers before reading the text back.
 */
package com.evtezo.agencyapp.Filter;

import static com.evtezo.agencyapp.Screens.pick;
import static com.evtezo.agencyapp.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;

import com.evtezo.agencyapp.R;
import com.evtezo.agencyapp.complaints.ComplaintsAppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The filter screen, started by intent; its date pickers write "d / m / yyyy". */
public class FilterDataTest extends ComplaintsAppTest {

    @Test
    public void datePickersWriteTheDayMonthAndYear() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FilterData.class);
        // Resolving the intent first makes a missing manifest entry fail here, before the activity
        // is started.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
        View screen = start(intent).getWindow().getDecorView();
        pick(screen.findViewById(R.id.from), 2025, 3, 5);
        pick(screen.findViewById(R.id.to), 2025, 12, 31);
        // Day first and no zero padding: the 5th of month 3 reads "5 / 3 / 2025".
        assertEquals("5 / 3 / 2025", text(screen, R.id.from));
        assertEquals("31 / 12 / 2025", text(screen, R.id.to));
    }
}
