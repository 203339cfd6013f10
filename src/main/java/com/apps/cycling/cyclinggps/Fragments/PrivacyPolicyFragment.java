/*
 * Shows the privacy policy screen by inflating one fixed layout; it takes no arguments and keeps
 * no state.
 */
package com.apps.cycling.cyclinggps.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.apps.cycling.cyclinggps.R;

public class PrivacyPolicyFragment extends Fragment {

    /**
     * Android recreates fragments through this public no-argument constructor, so it must stay.
     */
    public PrivacyPolicyFragment() {
    }
    public static PrivacyPolicyFragment newInstance() {
        return new PrivacyPolicyFragment();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Passing false leaves attaching the view to the container to the fragment manager.
        View view = inflater.inflate(R.layout.fragment_privacy_policy, container, false);

        return view;
    }

}
