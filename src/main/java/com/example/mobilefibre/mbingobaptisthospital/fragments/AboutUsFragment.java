/*
 * Supplies a static screen: the fragment only inflates the fragment_about_us layout, and passes
 * attachToRoot as false so the framework, not this code, adds the view to the container.
 */
package com.example.mobilefibre.mbingobaptisthospital.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mobilefibre.mbingobaptisthospital.R;

public class AboutUsFragment extends Fragment {

    public AboutUsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_about_us, container, false);
    }
}
