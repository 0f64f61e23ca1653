/*
 * Feeds a spinner with doctors shown by full name. As a side effect, it stores in preferences the
 * user ID and department ID of whatever position getItemId is asked about.
 */
package com.example.mobilefibre.mbingobaptisthospital.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.example.mobilefibre.mbingobaptisthospital.profile.DoctorProfile;
import com.example.mobilefibre.mbingobaptisthospital.utils.PrefsHelper;
import com.mobilefibre.mbingobaptisthospital.R;

import java.util.List;

public class DoctorSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {



    private List<DoctorProfile>doctors;
Context context;
    public DoctorSpinnerAdapter(Context context,List<DoctorProfile>doctors) {
        // PrefsHelper is initialised here because getItemId writes through it.
        PrefsHelper.init(context);
this.doctors=doctors;
this.context=context;
    }

    @Override
    public int getCount() {
        return doctors.size();
    }
    //return data item
    @Override
    public Object getItem(int position) {
        return doctors.get(position);
    }

    //store selected doctor and department, return position as ID
    @Override
    public long getItemId(int position) {
        // These writes happen on every call, for whichever position is asked, and the position
        // itself is returned as the ID.
        PrefsHelper.putString("DOCTORIDS",String.valueOf(doctors.get(position).getUserId()));
        Log.d("ppp", "getItemId: "+doctors.get(position).getUserId());
        PrefsHelper.putString("DEPARTMENTID",String.valueOf(doctors.get(position).getDepartmentId()));

        return position;
    }

    //generate view
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new view is inflated on each call, and the name TextView from it is what gets
        // returned.
        View view= View.inflate(context, R.layout.doctor_design,null);
TextView selectedText=view.findViewById(R.id.main);

selectedText.setText(doctors.get(position).getFirstName() +" "+ doctors.get(position).getLastName());

        return selectedText;
    }
}
