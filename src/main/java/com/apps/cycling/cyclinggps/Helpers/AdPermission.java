/*
 * Answers ad requests on a repeating cycle. Starting from 2, calls return true, false, true,
 * false, false, and then repeat, because the counter wraps from 6 to 1.
 */
package com.apps.cycling.cyclinggps.Helpers;

public class AdPermission {
    private static int ad_counter = 2;

    public static boolean ad_getPermission() {

        boolean checkCounter = false;
        if (ad_counter % 2 == 0) {
            checkCounter = true;
            ad_counter++;
        }
        else if (ad_counter % 2 != 0) {
            ad_counter++;
        }

        if (ad_counter == 6) {
            ad_counter = 1;
        }

        return checkCounter;
    }
}
