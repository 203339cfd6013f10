/*
 * Shows one of three information screens (guide, privacy policy or suggestions) in a single
 * container, chosen by an integer extra on the launching intent, and reports a matching screen
 * view to Google Analytics. onCreate picks the fragment and the action-bar title. onStart reads
 * the same extra again to pick the analytics screen name, and onStop tells Google Analytics that
 * the activity has stopped.
 */
package com.apps.cycling.cyclinggps;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.apps.cycling.cyclinggps.Fragments.GuideFragment;
import com.apps.cycling.cyclinggps.Fragments.PrivacyPolicyFragment;
import com.apps.cycling.cyclinggps.Fragments.SuggestionsFragment;
import com.apps.cycling.cyclinggps.Helpers.helperClass;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class GuideandPrivacyActivity extends AppCompatActivity {
    Tracker mTracker;
    /**
     * Selector read from the intent extra. It stays 0 when the extra is absent, which leaves the
     * container empty and the title blank.
     */
    int number=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guideand_privacy);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mTracker = ((AnalyticsApplication) getApplication()).getDefaultTracker();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // Only values 1, 2 and 3 load a fragment. Any other value, or a missing extra, commits
        // nothing, so the transaction begun above is never committed.
        if (getIntent().hasExtra(helperClass.guidePrivacy)){
            number=getIntent().getIntExtra(helperClass.guidePrivacy,0);

            if (number==1){
                getSupportActionBar().setTitle("Guide");
                transaction.replace(R.id.ac_guidePrivacy_fragmentContainer, GuideFragment.newInstance());
                transaction.commit();
            }else if (number==2){
                getSupportActionBar().setTitle("Privacy Policy");
                transaction.replace(R.id.ac_guidePrivacy_fragmentContainer, PrivacyPolicyFragment.newInstance());
                transaction.commit();
            }else if (number==3){
                getSupportActionBar().setTitle("Suggestions");
                transaction.replace(R.id.ac_guidePrivacy_fragmentContainer, SuggestionsFragment.newInstance());
                transaction.commit();
            }
        }
    }

    @Override
    protected void onStart() {
        try{
            String title="Guide and Privacy Activity";
            if (getIntent().hasExtra(helperClass.guidePrivacy)){
                number=getIntent().getIntExtra(helperClass.guidePrivacy,0);
            }
            // Any value other than 1 to 3 keeps the generic name, so an extra of 4 reports "Guide
            // and Privacy Activity".
            if (number==1){
                title="Guide Activity";
            }else if (number==2){
                title="Privacy Policy Activity";
            }else if (number==3){
                title="Suggestions Activity";
            }

            // Tracker exceptions are printed and swallowed, so an analytics failure can't stop
            // super.onStart() below from running.
            mTracker.setScreenName(title);
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        try{
            GoogleAnalytics.getInstance(this).reportActivityStop(this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
