/*
 * Hosts the filter screen by placing a filter fragment into R.id.flContainer_nearby when the
 * activity is created. The static setFragment helper swaps fragments for any FragmentActivity.
 * Back finishes the activity outright instead of walking fragment history.
 */
package com.evtezo.agencyapp.Filter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.evtezo.agencyapp.R;

public class FilterData extends AppCompatActivity implements View.OnClickListener {
   TextView filter,compare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_data);
        // Passing false means this first fragment is also recorded on the back stack.
        // onBackPressed finishes the activity, so Back never pops that entry.
        setFragment(new filter(), false, FilterData.this, R.id.flContainer_nearby);

    }

    @Override
    public void onClick(View view) {
        switch(view.getId())
        {

        }
    }
    @Override
    public void onBackPressed() {
        // Finishing directly skips the fragment back stack, so one press closes the screen however
        // many fragments were stacked.
        FilterData.this.finish();
    }

/*fragment replace code*/
    public static void setFragment(Fragment myFragment, boolean adding,
                                   FragmentActivity fr, int container) {
        FragmentManager fm = fr.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // With adding true, the null name plus POP_BACK_STACK_INCLUSIVE pops every back-stack
        // entry, and the replace is not recorded, so myFragment becomes the new root. With false,
        // the replace is recorded so Back can undo it.
        if (adding) {
            fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            ft.replace(container, myFragment);
        } else {
            ft.replace(container, myFragment);
            ft.addToBackStack(null);
        }
        // commit only schedules the transaction; the fragment manager applies it later on the main
        // thread.
        ft.commit();
    }

}
