/*
 * Fills the database directly through DatabaseHelper, then drives HistoryActivity and
 * ShowTrackDetailsActivity under Robolectric. saveTrack writes one track with fixed numbers plus
 * one location for each speed given. rows idles the main looper so the list has loaded before its
 * adapter is read, and each test checks the text the screens build from those numbers. The second
 * test follows a row click into the details screen, reads its map through TrackingTest.map and
 * then deletes the track.
 */
package com.apps.cycling.cyclinggps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.apps.cycling.cyclinggps.Helpers.DatabaseHelper;
import com.apps.cycling.cyclinggps.Helpers.helperClass;
import com.apps.cycling.cyclinggps.Models.LocationModel;
import com.apps.cycling.cyclinggps.Models.TrackModel;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.GoogleMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;

/** Jobs 9-11 and 13: history rows, track details, delete, and the screen views reported. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    private DatabaseHelper dbHelper;

    @Before
    public void setUp() {
        // A new helper for each test, on the Robolectric application.
        dbHelper = new DatabaseHelper(RuntimeEnvironment.getApplication());
    }

    private void saveTrack(String key, String... speeds) {
        TrackModel track = new TrackModel();
        track.setKey(key);
        track.setStartTime("0");
        // 3725 s is 1 h 2 min 5 s, which the list shows as 01:02:05 and the details screen as
        // 01:02 plus 05.
        track.setTotalTime("3725");
        track.setDistance("3.14159");
        track.setCalories("145.5");
        track.setDate("18 Dec 2026");
        dbHelper.insertTrackModel(track);
        for (int i = 0; i < speeds.length; i++) {
            LocationModel location = new LocationModel();
            location.setKey(key);
            // Latitude steps by 0.001 per point, so three speeds give 52.000, 52.001 and 52.002.
            location.setLati(String.valueOf(52.0 + i / 1000.0));
            location.setLongi("4.0");
            location.setSpeed(speeds[i]);
            dbHelper.insertLocation(location);
        }
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static RecyclerView rows(ActivityController<HistoryActivity> controller) {
        // Lets queued main-thread work run for one second so the list is filled before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return controller.get().mRecycler;
    }

    @Test
    public void historyListsSavedTracksAndReportsItsScreen() {
        ActivityController<HistoryActivity> empty = Robolectric.buildActivity(HistoryActivity.class).setup();
        assertEquals(0, rows(empty).getAdapter().getItemCount());
        Tracker tracker = ((AnalyticsApplication) empty.get().getApplication()).getDefaultTracker();
        // &cd is the tracker's screen-name field, set when HistoryActivity reports its view.
        assertEquals("Tracks History Activity", tracker.get("&cd"));
        // The up arrow arrives as the home menu item, and selecting it must finish the screen.
        empty.get().onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(empty.get().isFinishing());

        saveTrack("a");
        saveTrack("b");
        RecyclerView recycler = rows(Robolectric.buildActivity(HistoryActivity.class).setup());
        assertEquals(2, recycler.getAdapter().getItemCount());
        View row = recycler.getChildAt(0);
        assertEquals("18 Dec 2026", text(row, R.id.layout_showTrack_date));
        assertTrue(text(row, R.id.layout_showTrack_startTime).startsWith("Start Time "));
        assertEquals("Time 01:02:05", text(row, R.id.layout_showTrack_totalTime));
        // Values are shown with two decimals: 3.14159 as 3.14 and 145.5 as 145.50.
        assertEquals("Distance 3.14 Km", text(row, R.id.layout_showTrack_distance));
        assertEquals("Calories 145.50", text(row, R.id.layout_showTrack_calories));
    }

    @Test
    public void rowOpensItsDetailsAndDeleteRemovesTheTrack() {
        saveTrack("other", "5");
        saveTrack("ride", "10", "20", "30");
        ActivityController<HistoryActivity> history = Robolectric.buildActivity(HistoryActivity.class).setup();
        // Row 1 is the second track saved, ride, as the speed and point count checked below bear
        // out.
        rows(history).getChildAt(1).performClick();
        Intent opened = shadowOf(history.get()).getNextStartedActivity();
        assertEquals(ShowTrackDetailsActivity.class.getName(), opened.getComponent().getClassName());

        ShowTrackDetailsActivity details = Robolectric.buildActivity(ShowTrackDetailsActivity.class, opened).setup().get();
        assertEquals("01:02", details.timeText.getText().toString());
        assertEquals("05", details.secText.getText().toString());
        assertEquals("3.14 Km", details.distanceText.getText().toString());
        assertEquals("145.50", details.caloriesText.getText().toString());
        // Average of the speeds 10, 20 and 30.
        assertEquals("20.0 Km/h", details.speedText.getText().toString());
        GoogleMap map = TrackingTest.map(details);
        // One polyline runs through all three points; marker 0 is the start and marker 1 sits on
        // the last point at 52.002.
        assertEquals(3, map.getPolylines().get(0).getPoints().size());
        assertEquals("Start Location", map.getMarkers().get(0).getTitle());
        assertEquals(52.002, map.getMarkers().get(1).getPosition().latitude, 1e-9);

        // The id the row passed on, used to look the track up after it is deleted.
        int id = opened.getIntExtra(helperClass.trackId, 0);
        details.deleteBtn.performClick();
        assertTrue(details.isFinishing());
        assertNull(dbHelper.getTrackModel(id));
        // Delete removes the locations of this key only; the other track and its one point stay.
        assertEquals(0, dbHelper.getAllLocationsByKey("ride").size());
        assertEquals(1, dbHelper.getAllLocationsByKey("other").size());
        assertEquals(1, dbHelper.getAllTrackModels().size());
    }
}
