/*
 * Fills MainActivity's toolbar, drawer and navigationView fields from the inflated layout. Each
 * lookup throws if its id is missing or the view has another type. unbind nulls the three fields
 * and throws when called again after target has been cleared.
 */
package com.example.mobilefibre.mbingobaptisthospital.activities;

import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mobilefibre.mbingobaptisthospital.R;

public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;


        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar2, "field 'toolbar'", Toolbar.class);
        target.drawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawer'", DrawerLayout.class);
        target.navigationView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'navigationView'", NavigationView.class);
    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        if (target  == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first is what lets a repeated unbind be caught by the null check above.
        this.target = null;
        target.toolbar = null;
        target.drawer = null;
        target.navigationView = null;


    }
}
