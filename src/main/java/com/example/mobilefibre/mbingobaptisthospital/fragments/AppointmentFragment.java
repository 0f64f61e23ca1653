/*
 * Drives appointment booking in three network steps that share state through fields and through
 * PrefsHelper preferences. Tapping the continue text reveals the form and loads the doctor list
 * into the spinner. Each spinner selection requests that doctor's available dates, shown by the
 * inner adapter in a horizontal list. Tapping a date stores its schedule id and full date in
 * fields and requests serial numbers for it. The book button sends an AppointmentRequest built
 * from those fields and from preference values, and refuses to send while SERIALID is empty. Every
 * request goes through the Retrofit client built in onCreateView, so that method must run before
 * any of them.
 */
package com.example.mobilefibre.mbingobaptisthospital.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.mobilefibre.mbingobaptisthospital.activities.MainActivity;
import com.example.mobilefibre.mbingobaptisthospital.adapter.AvailableDateAdapter;
import com.example.mobilefibre.mbingobaptisthospital.adapter.DoctorSpinnerAdapter;
import com.example.mobilefibre.mbingobaptisthospital.api.PatientApi;
import com.example.mobilefibre.mbingobaptisthospital.model.booking.AppointmentRequest;
import com.example.mobilefibre.mbingobaptisthospital.model.booking.AppointmentSerialResponse;
import com.example.mobilefibre.mbingobaptisthospital.model.booking.SerialItem;
import com.example.mobilefibre.mbingobaptisthospital.profile.DoctorProfile;
import com.example.mobilefibre.mbingobaptisthospital.profile.ProfileResponse;
import com.example.mobilefibre.mbingobaptisthospital.model.schedule.ScheduleDate;
import com.example.mobilefibre.mbingobaptisthospital.model.schedule.ScheduleRequest;
import com.example.mobilefibre.mbingobaptisthospital.model.schedule.ScheduleResponse;
import com.example.mobilefibre.mbingobaptisthospital.status.StatusResponse;
import com.example.mobilefibre.mbingobaptisthospital.utils.DialogUtils;
import com.example.mobilefibre.mbingobaptisthospital.utils.NetworkUtils;
import com.example.mobilefibre.mbingobaptisthospital.utils.PrefsHelper;
import com.google.gson.Gson;
import com.mobilefibre.mbingobaptisthospital.R;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AppointmentFragment extends Fragment implements Spinner.OnItemSelectedListener {

    /**
     * Retrofit client created in onCreateView; it is null until then, so every request method
     * depends on the view having been created.
     */
    PatientApi apiService;

    TextView firstNameView, lastNameView, emailView, mobileView;
    RecyclerView recyclerView, slotRecyclerView;
    EditText problemEditText;
    Button bookButton;
    /**
     * Dates from the last successful date reply; each such reply replaces the list and builds a
     * new adapter from it.
     */
    List<ScheduleDate> dates;
    TextView availableLabel, continueView;
    Spinner doctorSpinner;
    /**
     * Full date of the last tapped date. It is assigned on every tap, even a rejected one, and is
     * sent by both the serial request and the booking request.
     */
    String selectedDate;
    LinearLayout contentLayout;
    /**
     * Doctors from the last doctor reply, handed to the spinner adapter.
     */
    List<DoctorProfile> doctors;
    /**
     * patientId is read from preferences once per view creation; selectedDateId is the schedule id
     * of the last tapped date and is sent with the booking.
     */
    String patientId, selectedDateId;

    public AppointmentFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_appointments, container, false);
        // PrefsHelper must be initialised before any of the getString calls below, which fall back
        // to an empty string when a key is missing.
        PrefsHelper.init(getActivity());
        firstNameView = (TextView) view.findViewById(R.id.firstNameId);
        lastNameView = (TextView) view.findViewById(R.id.LastNameId);
        emailView = (TextView) view.findViewById(R.id.EmailId);
        mobileView = (TextView) view.findViewById(R.id.MobileId);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerViewAvailableDatesId);
        slotRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerViewAvailableSerialId);
        availableLabel = (TextView) view.findViewById(R.id.availableId);
        problemEditText = (EditText) view.findViewById(R.id.problemId);
        bookButton = (Button) view.findViewById(R.id.appointmentBtnId);
        continueView = (TextView) view.findViewById(R.id.textId);
        doctorSpinner = (Spinner) view.findViewById(R.id.doctorSpinnerId);
        contentLayout = (LinearLayout) view.findViewById(R.id.layoutId2);
        // The form stays hidden behind this text until it is tapped, and only that tap triggers
        // the doctor request.
        continueView.setOnClickListener(view12 -> onContinueClick(view12));
        patientId = PrefsHelper.getString("PATIENTID", "");
        firstNameView.setText(PrefsHelper.getString("FIRSTNAME", ""));
        lastNameView.setText(PrefsHelper.getString("LASTNAME", ""));
        emailView.setText(PrefsHelper.getString("EMAIL", ""));
        mobileView.setText(PrefsHelper.getString("MOBILE", ""));
        // Both lists scroll horizontally; a RecyclerView shows nothing without a layout manager.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        slotRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // The base URL is read from the BASEURL preference each time the view is created.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(PrefsHelper.getString("BASEURL", "")).addConverterFactory(GsonConverterFactory.create()).build();
        apiService = retrofit.create(PatientApi.class);
        // The listener is registered before the spinner has any adapter, so selections can only
        // arrive after loadDoctors fills it.
        doctorSpinner.setOnItemSelectedListener(this);
        bookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBookClick(view);
            }
        });
        return view;
    }

    private void onBookClick(View view) {
        Log.d("wwwww", "onCreateView: " + PrefsHelper.getString("SERIALID", ""));
        // isEmpty and equals("") test the same condition. Booking proceeds only when SERIALID
        // holds a non-empty value; this fragment itself only ever clears it, on a doctor change,
        // on a date tap and after a booking reply.
        if (PrefsHelper.getString("SERIALID", "").isEmpty() || PrefsHelper.getString("SERIALID", "").equals("")) {
            Toast.makeText(getActivity(), "Please select Serial number", Toast.LENGTH_SHORT).show();
        } else {
            bookAppointment();
        }
    }

    private void onContinueClick(View view) {
        // Once the continue text is gone it cannot be tapped again, so the doctor list is fetched
        // once per view.
        continueView.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        loadDoctors();
    }

    /**
     * Unlike the date and serial requests, this call makes no network check first. A missing body
     * or missing nested data throws inside the try block and is reported as a connection toast;
     * onFailure covers transport errors.
     */
    private void loadDoctors() {
        apiService.getDoctors().enqueue(new Callback<ProfileResponse>() {
            @Override
            public void onResponse(Call<ProfileResponse> call, Response<ProfileResponse> response) {
                try {
                    doctors = response.body().getResponse().getData();
                    DoctorSpinnerAdapter spinnerAdapter = new DoctorSpinnerAdapter(getActivity(), doctors);
                    doctorSpinner.setAdapter(spinnerAdapter);
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "Check your connection!!!!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ProfileResponse> call, Throwable t) {
                Toast.makeText(getActivity(), "Internet Not Available", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * On each spinner selection this hides the old serial list, clears the chosen serial and
     * requests dates. The position argument is not used: the doctor id comes from the DOCTORIDS
     * preference, which this fragment does not write.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        slotRecyclerView.setVisibility(View.GONE);
        PrefsHelper.putString("DOCTORID", "");
        // A serial picked for the previous doctor's date must not be booked with this doctor.
        PrefsHelper.putString("SERIALID", "");
        // The department id written here is the value just read from the same key.
        PrefsHelper.putString("DEPARTMENTID", PrefsHelper.getString("DEPARTMENTID", ""));
        ScheduleRequest scheduleRequest = new ScheduleRequest();
        scheduleRequest.setDoctorId(PrefsHelper.getString("DOCTORIDS", ""));
        Log.d("ppppp", "getAvailableDates: " + new Gson().toJson(scheduleRequest));
        // Connectivity is checked before the progress dialog is shown, so no dialog appears when
        // offline.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            DialogUtils.showProgress(getActivity(), "Doctor Available Dates", "Loading ... Please wait...");
            apiService.getAvailableDateTimes(scheduleRequest).enqueue(new Callback<ScheduleResponse>() {
                @Override
                public void onResponse(Call<ScheduleResponse> call, Response<ScheduleResponse> response) {
                    // The dialog is dismissed before any branch, so every outcome, including an
                    // early return, closes it.
                    DialogUtils.dismissProgress();
                    // An error reply has no body and is shown like a reply without dates.
                    if (response.body() == null) {
                        recyclerView.setVisibility(View.GONE);
                        availableLabel.setVisibility(View.VISIBLE);
                        return;
                    }
                    String code = response.body().getResponse().getSuccess();
                    Log.d("pppppp", "onResponse: " + response.body().getResponse().getMessage());
                    // The success flag must equal "Ok" exactly, case included. Any other value
                    // hides the date list and shows the no-dates label instead.
                    if (code.equals("Ok")) {
                        try {
                            // Makes the list visible again after an earlier reply had hidden it.
                            if (recyclerView.getVisibility() == View.GONE) {
                                recyclerView.setVisibility(View.VISIBLE);
                                availableLabel.setVisibility(View.GONE);
                            }
                            dates = response.body().getResponse().getData();
                            // A fresh adapter starts with selectedPosition at -1, so no date is
                            // highlighted after a doctor change.
                            recyclerView.setAdapter(new AvailableDatesAdapter(getActivity(), dates));
                        } catch (Exception e) {
                            // A failure while showing the dates is only logged; the list keeps
                            // whatever it showed before.
                            Log.d("ppppp", "onResponse: " + e.getLocalizedMessage());
                        }
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        availableLabel.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(Call<ScheduleResponse> call, Throwable t) {
                    Log.d("aaa", "onFailure: ");
                    DialogUtils.dismissProgress();
                    Toast.makeText(getActivity(), "Internet Not Available", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(getActivity(), "Internet Not Available", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }


    /**
     * Inner, non-static adapter, so date taps write the fragment's selectedDate and selectedDateId
     * fields directly. A selectedPosition of -1 means no item is highlighted.
     */
    private class AvailableDatesAdapter extends RecyclerView.Adapter {
        private Context context;
        private List<ScheduleDate> dates;
        int selectedPosition = -1;

        public AvailableDatesAdapter(Context context, List<ScheduleDate> dates) {
            this.context = context;
            this.dates = dates;
        }

        @Override
        public int getItemCount() {
            return dates.size();
        }

        /**
         * Stores the tapped date's schedule id and full date. When both are non-null it clears any
         * chosen serial and loads serials; otherwise it shows a toast. Either way the highlight
         * moves. For example, tapping item 2 after item 0 sets selectedPosition to 2, and
         * notifyDataSetChanged rebinds every row, so item 0 gets the plain background and item 2
         * the primary one.
         */
        private void onDateClicked(int position, View v) {
            selectedDateId = dates.get(position).getScheduleId();
            selectedDate = dates.get(position).getFullDate();
            if (selectedDateId != null && selectedDate != null) {
                // A serial chosen for the previous date must not be sent with the new one.
                PrefsHelper.putString("SERIALID", "");
                loadSerials();
            } else {
                Toast.makeText(context, "You must need to select apoointment date & Serial", Toast.LENGTH_SHORT).show();
            }
            // The highlight moves even when the tap was rejected for a null id or date.
            selectedPosition = position;
            notifyDataSetChanged();
        }

        public class DateViewHolder extends RecyclerView.ViewHolder {
            CardView cardView;
            TextView dateText;

            public DateViewHolder(View view) {
                super(view);
                cardView = (CardView) view.findViewById(R.id.doctor_list_layout);
                dateText = (TextView) view.findViewById(R.id.date_Id);
            }
        }

        public DateViewHolder createDateViewHolder(ViewGroup parent, int viewType) {
            // The row is inflated against the parent for its layout params, but not attached,
            // because RecyclerView adds it itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.available_dates_design, parent, false);
            return new DateViewHolder(view);
        }

        public void bindDate(DateViewHolder holder, int pos) {
            holder.dateText.setText(dates.get(pos).getDate());
            // The click listener captures pos when the row is bound. That stays correct because
            // every selection change rebinds every row.
            holder.dateText.setOnClickListener(view -> onDateClicked(pos, view));
            // Both branches set a background because holders are recycled: without the else, a
            // reused row would keep an old highlight.
            if (selectedPosition == pos) {
                holder.dateText.setBackgroundResource(R.drawable.available_dates_background_colorprimary);
            } else {
                holder.dateText.setBackgroundResource(R.drawable.available_dates_background);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The adapter has a single view type, so the viewType argument is only passed along.
            return createDateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindDate((DateViewHolder) holder, position);
        }
    }

    /**
     * Requests serials for the DOCTORIDS doctor on selectedDate, so it relies on a date tap having
     * set that field. A missing body or a flag other than "Ok" hides the serial list; a successful
     * reply shows it with a new adapter.
     */
    public void loadSerials() {
        ScheduleRequest scheduleRequest = new ScheduleRequest();
        scheduleRequest.setDoctorId(PrefsHelper.getString("DOCTORIDS", ""));
        scheduleRequest.setDate(selectedDate);
        Log.d("ppp", "getAvailableDates: " + new Gson().toJson(scheduleRequest));
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            DialogUtils.showProgress(getActivity(), "Doctor Apoointment Serial", "Loading ... Please wait...");
            apiService.getAppointSerials(scheduleRequest).enqueue(new Callback<AppointmentSerialResponse>() {
                @Override
                public void onResponse(Call<AppointmentSerialResponse> call, Response<AppointmentSerialResponse> response) {
                    DialogUtils.dismissProgress();
                    if (response.body() == null) {
                        slotRecyclerView.setVisibility(View.GONE);
                        return;
                    }
                    String code = response.body().getResponse().getSuccess();
                    if (code.equals("Ok")) {
                        try {
                            if (slotRecyclerView.getVisibility() == View.GONE) {
                                slotRecyclerView.setVisibility(View.VISIBLE);
                            }
                            List<SerialItem> list = response.body().getResponse().getData();
                            // An exception while building the list is swallowed, leaving the
                            // serial list as it was.
                            slotRecyclerView.setAdapter(new AvailableDateAdapter(getActivity(), list));
                        } catch (Exception e) {

                        }
                    } else {
                        slotRecyclerView.setVisibility(View.GONE);
                    }

                }

                @Override
                public void onFailure(Call<AppointmentSerialResponse> call, Throwable t) {
                    Log.d("aaa", "onFailure: ");
                    DialogUtils.dismissProgress();
                    Toast.makeText(getActivity(), "Internet Not Available", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(getActivity(), "Internet Not Available", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the booking from the preferences, the patient id read at view creation, and the date
     * fields set by the last date tap, then posts it. onBookClick only calls this after checking
     * that SERIALID is non-empty.
     */
    public void bookAppointment() {
        AppointmentRequest appointmentRequest = new AppointmentRequest();
        appointmentRequest.setDoctorId(PrefsHelper.getString("DOCTORIDS", ""));
        appointmentRequest.setDate(selectedDate);
        appointmentRequest.setApiKey("YOUR_API_KEY");
        appointmentRequest.setDepartmentId(PrefsHelper.getString("DEPARTMENTID", ""));
        appointmentRequest.setPatientId(patientId);
        appointmentRequest.setScheduleId(selectedDateId);
        appointmentRequest.setSerialNo(PrefsHelper.getString("SERIALID", ""));
        String problem = problemEditText.getText().toString();
        // An empty problem is sent as a single space: "" becomes " ", while "fever" is sent
        // unchanged.
        appointmentRequest.setProblem(problem.equals("") ? " " : problem);
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            DialogUtils.showProgress(getActivity(), "Doctor Apoointment Serial", "Loading ... Please wait...");
            apiService.bookAppointment(appointmentRequest).enqueue(new Callback<StatusResponse>() {
                @Override
                public void onResponse(Call<StatusResponse> call, Response<StatusResponse> response) {
                    DialogUtils.dismissProgress();
                    // An error reply has no body: nothing was booked, so the screen stays for a retry.
                    if (response.body() == null) {
                        Toast.makeText(getActivity(), "Check your connection!!!!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Log.d("ppp", "getAvailableDates: " + response.body().getResponse().getStatus());
                    // The server's status text is shown as the toast whatever its value.
                    Toast.makeText(getActivity(), response.body().getResponse().getStatus(), Toast.LENGTH_SHORT).show();
                    // Clearing the serial means a further booking needs a new serial pick.
                    PrefsHelper.putString("SERIALID", "");
                    // The app returns to MainActivity after any reply with a body, whatever the
                    // status says.
                    startActivity(new Intent(getActivity(), MainActivity.class));
                }

                @Override
                public void onFailure(Call<StatusResponse> call, Throwable t) {
                    Log.d("aaa", "onFailure: ");
                    DialogUtils.dismissProgress();
                    Toast.makeText(getActivity(), "Internet Not Available", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(getActivity(), "Internet Not Available", Toast.LENGTH_SHORT).show();
        }
    }


}
