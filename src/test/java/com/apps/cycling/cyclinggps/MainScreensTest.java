/*
 * Clicks each launcher button and checks which screen is started and with what guidePrivacy extra.
 * It also checks the pattern of AdPermission answers. Finally it opens GuideandPrivacyActivity
 * with each number and checks the title and fragment shown.
 */
package com.apps.cycling.cyclinggps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.apps.cycling.cyclinggps.Fragments.GuideFragment;
import com.apps.cycling.cyclinggps.Fragments.PrivacyPolicyFragment;
import com.apps.cycling.cyclinggps.Fragments.SuggestionsFragment;
import com.apps.cycling.cyclinggps.Helpers.AdPermission;
import com.apps.cycling.cyclinggps.Helpers.helperClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 1 and 12: the launcher leads to every screen, and the guide screen shows its fragment. */
@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {

    @Test
    public void mainScreenOpensEveryScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] buttons = {R.id.ac_main_startTrackingBtn, R.id.ac_main_historyBtn, R.id.ac_main_guideBtn,
                R.id.ac_main_privacyBtn, R.id.ac_main_suggestionsBtn};
        Class<?>[] screens = {MapsActivity.class, HistoryActivity.class, GuideandPrivacyActivity.class,
                GuideandPrivacyActivity.class, GuideandPrivacyActivity.class};
        // 0 stands for an absent extra, because getIntExtra falls back to its default of 0.
        int[] guidePrivacy = {0, 0, 1, 2, 3};
        for (int i = 0; i < buttons.length; i++) {
            // Each click is expected to start its screen at once, which is the path in openScreen
            // where no ad is shown.
            activity.findViewById(buttons[i]).performClick();
            Intent opened = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
            assertEquals(guidePrivacy[i], opened.getIntExtra(helperClass.guidePrivacy, 0));
        }
    }

    @Test
    public void adPermissionAllowsTwoAdsInEveryFiveAsks() {
        boolean[] asked = new boolean[10];
        int allowed = 0;
        // Ten asks in a row; only the first five count toward allowed.
        for (int i = 0; i < asked.length; i++) {
            asked[i] = AdPermission.ad_getPermission();
            allowed += i < 5 && asked[i] ? 1 : 0;
        }
        // Two of the first five must be allowed, and asks 6 to 10 must repeat asks 1 to 5 one for
        // one, so the answers repeat with a period of five.
        assertEquals(2, allowed);
        for (int i = 0; i < 5; i++) {
            assertEquals(asked[i], asked[i + 5]);
        }
    }

    @Test
    public void guideScreenShowsTheChosenFragmentAndTitle() {
        Class<?>[] fragments = {null, GuideFragment.class, PrivacyPolicyFragment.class, SuggestionsFragment.class};
        String[] titles = {"", "Guide", "Privacy Policy", "Suggestions"};
        for (int number = 0; number < fragments.length; number++) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuideandPrivacyActivity.class);
            // Number 0 sends no extra at all, which must give an empty title and no fragment in
            // the container.
            if (number > 0) {
                intent.putExtra(helperClass.guidePrivacy, number);
            }
            GuideandPrivacyActivity activity = Robolectric.buildActivity(GuideandPrivacyActivity.class, intent).setup().get();
            Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.ac_guidePrivacy_fragmentContainer);
            assertEquals(titles[number], activity.getSupportActionBar().getTitle().toString());
            if (number == 0) {
                assertNull(shown);
            } else {
                assertEquals(fragments[number], shown.getClass());
                // The fragment's view must be attached and visible, not just created.
                assertTrue(shown.getView().isShown());
            }
        }
    }
}
