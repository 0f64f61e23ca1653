/*
 * Binds each of RegistrationActivity's eight view fields to its layout view by id, and clears them
 * again on unbind. ButterKnife.bind in the activity's onCreate creates this binding with the
 * activity and a root view to search.
 */
package com.example.mobilefibre.mbingobaptisthospital.activities;

import android.support.design.widget.TextInputEditText;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mobilefibre.mbingobaptisthospital.R;

public class RegistrationActivity_ViewBinding implements Unbinder {
  private RegistrationActivity target;

  /**
   * findRequiredViewAsType fails with an error naming the field from the description string when
   * the id is missing from the layout or the view has another type.
   */
  public RegistrationActivity_ViewBinding(RegistrationActivity target, View source) {
    this.target = target;

    target.metFirstName = Utils.findRequiredViewAsType(source, R.id.met_first_name, "field 'metFirstName'", TextInputEditText.class);
    target.metLastName = Utils.findRequiredViewAsType(source, R.id.met_last_name, "field 'metLastName'", TextInputEditText.class);
    target.metregEmail = Utils.findRequiredViewAsType(source, R.id.met_reg_email, "field 'metregEmail'", TextInputEditText.class);
    target.metRegPassword = Utils.findRequiredViewAsType(source, R.id.met_reg_password, "field 'metRegPassword'", TextInputEditText.class);
    target.metConfirmPassword = Utils.findRequiredViewAsType(source, R.id.met_confirm_password, "field 'metConfirmPassword'", TextInputEditText.class);
    target.metMobileNumber = Utils.findRequiredViewAsType(source, R.id.met_mobile_number, "field 'metMobileNumber'", TextInputEditText.class);
    target.btnSave = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'btnSave'", Button.class);
    target.signInTV = Utils.findRequiredViewAsType(source, R.id.tv_sign, "field 'signInTV'", TextView.class);
  }

  @Override
  public void unbind() {
    // The field is copied to a local and nulled first, so this binding stops referencing the
    // activity, and then each view reference on the activity is cleared.
    RegistrationActivity target = this.target;
    this.target = null;

    target.metFirstName = null;
    target.metLastName = null;
    target.metregEmail = null;
    target.metRegPassword = null;
    target.metConfirmPassword = null;
    target.metMobileNumber = null;
    target.btnSave = null;
    target.signInTV = null;
  }
}
