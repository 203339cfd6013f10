/*
 * Checks DatabaseHelper, the static checks in helperClass and two numbers MapsActivity computes,
 * each against fixed inputs. JUnit makes a new instance for each test, so context and dbHelper are
 * built again every time. saveLocation adds one row with fixed coordinates and returns the row id
 * that insertLocation gives back.
 */
package com.apps.cycling.cyclinggps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationManager;

import com.apps.cycling.cyclinggps.Helpers.DatabaseHelper;
import com.apps.cycling.cyclinggps.Helpers.helperClass;
import com.apps.cycling.cyclinggps.Models.LocationModel;
import com.apps.cycling.cyclinggps.Models.TrackModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 14 and the rules the jobs rest on: storage, checks, calories and distance. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final DatabaseHelper dbHelper = new DatabaseHelper(context);

    private long saveLocation(String key) {
        LocationModel model = new LocationModel();
        model.setKey(key);
        model.setLati("52.0");
        model.setLongi("4.0");
        model.setSpeed("10.0");
        return dbHelper.insertLocation(model);
    }

    @Test
    public void databaseResultsAndKeyMatch() {
        assertEquals(0, dbHelper.getAllTrackModels().size());
        assertNull(dbHelper.getTrackModel(7));
        saveLocation("Ride-1");
        saveLocation("ride-2");
        // Key lookup ignores case: RIDE-1 finds the row saved as Ride-1, and deleting ride-1
        // removes it.
        assertEquals(1, dbHelper.getAllLocationsByKey("RIDE-1").size());
        dbHelper.deleteLocationByKey("ride-1");
        assertEquals(0, dbHelper.getAllLocationsByKey("ride-1").size());
        assertEquals(1, dbHelper.getAllLocationsByKey("ride-2").size());
        // a row without a key makes the lookup fail as a whole
        saveLocation(null);
        assertNull(dbHelper.getAllLocationsByKey("ride-2"));
    }

    @Test
    public void upgradeRecreatesEmptyTables() {
        TrackModel track = new TrackModel();
        track.setKey("ride");
        dbHelper.insertTrackModel(track);
        saveLocation("ride");
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Going from version 2 to 3 drops both tables and makes them anew, so every earlier row is
        // gone.
        dbHelper.onUpgrade(db, 2, 3);
        db.close();
        assertEquals(0, dbHelper.getAllTrackModels().size());
        assertEquals(0, dbHelper.getAllLocationsByKey("ride").size());
        // Row ids start again at 1 in the new table.
        assertEquals(1, saveLocation("ride"));
    }

    @Test
    public void numberStringAndLocationChecks() {
        assertFalse(helperClass.isValidString(null));
        assertFalse(helperClass.isValidString("  "));
        assertTrue(helperClass.isValidString("Running"));
        assertTrue(helperClass.isValidNumber("70"));
        // Only whole numbers in int range pass: 70.5 has a fraction, and 99999999999 is above
        // 2147483647.
        assertFalse(helperClass.isValidNumber("70.5"));
        assertFalse(helperClass.isValidNumber("99999999999"));
        // isNotZeroNumber fails both on zero and on text that is not a number.
        assertFalse(helperClass.isNotZeroNumber("0"));
        assertFalse(helperClass.isNotZeroNumber("x"));
        assertTrue(helperClass.isNotZeroNumber("5"));
        assertTrue(helperClass.isValidEmail("rider@example.com"));
        assertFalse(helperClass.isValidEmail("rider"));
        assertTrue(helperClass.isLocationEnabled(context));
        // The shadow LocationManager switches location off, which isLocationEnabled must then
        // report.
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        assertFalse(helperClass.isLocationEnabled(context));
    }

    @Test
    public void alertHasACloseButton() {
        MapsActivity activity = Robolectric.buildActivity(MapsActivity.class).setup().get();
        helperClass.makeAlert(activity, "Title", "Text");
        // makeAlert shows its dialog at once, so the latest dialog is the one just made.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Close", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void caloriesFollowWeightActivityAndTime() {
        MapsActivity activity = Robolectric.buildActivity(MapsActivity.class).setup().get();
        // 70 kg over 600 s: running gives 145.53 and walking 83.80, so only the activity differs
        // between the two results.
        activity.exerciseWeight = 70;
        activity.exerciseState = "Running";
        activity.reportCalories(600);
        assertEquals("145.53", activity.caloriesText.getText().toString());
        activity.exerciseState = "Walking";
        activity.reportCalories(600);
        assertEquals("83.80", activity.caloriesText.getText().toString());
        // 0.001 degree of latitude is about 0.1112 km, so calculateDistance returns kilometres.
        assertEquals(0.1112, activity.calculateDistance(52.0, 4.0, 52.001, 4.0), 1e-4);
    }
}
