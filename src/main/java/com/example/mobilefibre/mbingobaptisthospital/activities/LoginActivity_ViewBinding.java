/*
 * Connects LoginActivity to its inflated layout. The constructor looks up the four views by id and
 * stores them in the activity's fields. It also sets click listeners that call
 * moveToRegistrationActivity and onLogin. unbind undoes this by nulling the fields and detaching
 * both listeners, and it may run only once.
 */
package com.example.mobilefibre.mbingobaptisthospital.activities;

import android.support.design.widget.TextInputEditText;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mobilefibre.mbingobaptisthospital.R;

public class LoginActivity_ViewBinding implements Unbinder {
    private LoginActivity target;
    /**
     * Kept only so that unbind can detach the click listener.
     */
    private View regView;
    private View loginView;

    public LoginActivity_ViewBinding(LoginActivity target, View source) {
        this.target = target;


        // findRequiredViewAsType throws if the id is absent from source or the view has another
        // type; the quoted text names the field in that error.
        target.metEmail = Utils.findRequiredViewAsType(source, R.id.met_Email, "field 'metEmail'", TextInputEditText.class);
        target.metPassword = Utils.findRequiredViewAsType(source, R.id.editTextValue, "field 'metPassword'", TextInputEditText.class);
        View view = Utils.findRequiredView(source, R.id.tv_Reg, "field 'tvReg' and method 'moveToRegistrationActivity'");
        target.tvReg = Utils.castView(view, R.id.tv_Reg, "field 'tvReg'", TextView.class);
        regView = view;
        // DebouncingOnClickListener ignores further clicks until the main thread has handled the
        // current one, so a fast double tap runs the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedViews) {
                target.moveToRegistrationActivity();
            }
        });



        view = Utils.findRequiredView(source, R.id.btn_Login, "field 'btnLogin' and method 'onLogin'");
        target.btnLogin = Utils.castView(view, R.id.btn_Login, "field 'btnLogin'", Button.class);
        loginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedViews) {
                target.onLogin();
            }
        });
    }

    @Override
    public void unbind() {
        LoginActivity target = this.target;
        // Because target is nulled below, a second unbind reaches this check and throws.
        if (target  == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.metEmail = null;
        target.metPassword = null;
        target.tvReg = null;
        target.btnLogin = null;

        regView.setOnClickListener(null);

        regView = null;
        loginView.setOnClickListener(null);

        loginView = null;
    }
}
