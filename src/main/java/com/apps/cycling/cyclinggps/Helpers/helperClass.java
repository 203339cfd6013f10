/*
 * Holds app-wide constants and static helpers. The constants are intent action strings, a
 * notification id, named string keys and the running and paused status codes. The helpers cover
 * input validation, snackbars, dialogs and toasts, the soft keyboard, and checks for network
 * access and location settings. Most helpers catch their own exceptions and fall back to false or
 * do nothing, so callers seldom see an error.
 */
package com.apps.cycling.cyclinggps.Helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.apps.cycling.cyclinggps.R;

public class helperClass {

    public interface NOTIFICATION_ID {
        int LOCATION_SERVICE_ID = 101;
    }
    public interface ACTION {
        /**
         * The action strings start with the app's package name, which keeps them apart from
         * actions used by other apps.
         */
        String LOCATION_BROADCAST = "com.apps.cycling.cyclinggps.action.locationBroadcast";
        String STARTFOREGROUND_ACTION = "com.apps.cycling.cyclinggps.action.startforeground";
        String STOPFOREGROUND_ACTION = "com.apps.cycling.cyclinggps.action.stopforeground";
        String STARTLOCATION_UPDATE = "com.apps.cycling.cyclinggps.action.startLocationUpdate";
        String STOPLOCATION_UPDATE = "com.apps.cycling.cyclinggps.action.stopLocationUpdate";
        String REGISTER_SENSOR = "com.apps.cycling.cyclinggps.action.registerSensor";
        String UNREGISTER_SENSOR = "com.apps.cycling.cyclinggps.action.unregisterSensor";
    }

    public static String APP_PREF = "App_Pref";
    public static String onPauseTime = "onPauseTime";
    public static String pauseSeconds = "pauseSeconds";
    public static String startTime = "startTime";
    public static String runningStatus = "runningStatus";
    public static String locationLat = "LocationLat";
    public static String locationLng = "LocationLng";
    public static String locationSpeed = "LocationSpeed";
    public static String isService_Running = "isServiceRunning";
    public static String caloriesCons = "caloriesConsumed";
    public static String distanceCovered = "distanceCovered";
    public static String weightInKg = "weightInKg";
    public static String currentKey = "currentKey";
    public static String guidePrivacy = "guidePrivacy";
    public static String exerciseState = "exerciseState";
    public static String trackId = "trackId";

    /**
     * These two codes tell a running session from a paused one, so they must stay distinct.
     */
    public static int status_Running = 1;
    public static int status_Paused = 2;


    public static boolean isValidString(String mString) {
        try {
            // A null string throws inside the try and gives false. "   " is not empty but trims to
            // length 0, so it also gives false.
            return (!mString.isEmpty() && mString.trim().length()>0);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    public static boolean isValidEmail(CharSequence target) {
        if (target == null)
            return false;
        try {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }
    public static boolean isValidNumber(String mNumber) {
        try {
            // For example, "12" gives true, while "12.5", "", null and "3000000000" (above the int
            // range) all make parseInt throw and give false.
            Integer.parseInt(mNumber);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
    public static boolean isNotZeroNumber(String mNumber) {
        try {
            // "0" and "-0" give false because they parse to zero, and text that cannot be parsed
            // gives false as well.
            return Integer.parseInt(mNumber) != 0;
        } catch (Exception e) {
            return false;
        }
    }
    public static void makeSnackBar(View v,String mMessage){
        try {
            // If the snackbar cannot be made, the exception is printed and the message is dropped.
            Snackbar.make(v,mMessage,Snackbar.LENGTH_SHORT).show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public static void makeAlert(Context context, String mTitle, String mText) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    context);
            builder.setTitle(mTitle);
            builder.setMessage(mText);
            // The button label comes from R.string.close. A missing resource raises
            // Resources.NotFoundException, the only exception caught here, and then no dialog is
            // shown.
            builder.setPositiveButton(
                    context.getResources().getString(R.string.close),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

            builder.show();
        } catch (Resources.NotFoundException e1) {
            e1.printStackTrace();
        }
    }
    public static void hideKeyboard(View v, Context context){
        if(v!=null){
            try {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden for the window that v belongs to, which is why a null v
                // is skipped.
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    public static void showKeyboard(View v, Context context){
        if(v!=null){
            try {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                // v is only checked for null. SHOW_FORCED toggles the keyboard for the focused
                // window, so calling this while it is already shown hides it.
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    public static boolean checkInternetConnection(Context context) {
        boolean access=false;
        try {
            ConnectivityManager connectivityManager= (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Access needs an active network that is both available and connected. Any exception,
            // such as a missing permission, leaves access false.
            access=connectivityManager.getActiveNetworkInfo()!=null&&connectivityManager.getActiveNetworkInfo().isAvailable()&&connectivityManager.getActiveNetworkInfo().isConnected();
        }catch (Exception e){
            e.printStackTrace();
        }
        return access;
    }
    public static void showToast(Activity activity, String mMessage){
        try {
            // The custom layout is inflated with the activity's toast container as its parent, and
            // its text is set before it becomes the toast's view.
            View layout = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.layout_toast,
                    (ViewGroup) activity.findViewById(R.id.layout_toast_container));
            TextView toastText =layout.findViewById(R.id.layout_toast_text);
            toastText.setText(mMessage);
            Toast toast = new Toast(activity.getApplicationContext());
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(layout);
            toast.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @SuppressWarnings("deprecation")
    public static boolean isLocationEnabled(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                // From KitKat on, LOCATION_MODE is read, and 0 means location is off, so any other
                // mode counts as enabled.
                if(Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE)!=0) return true;
                return false;
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }

        } else {
            // Before KitKat, any non-empty list of allowed location providers counts as enabled.
            return !TextUtils.isEmpty(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED));
        }

    }

}
