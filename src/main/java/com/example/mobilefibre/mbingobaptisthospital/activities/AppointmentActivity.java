/*
 * Books an appointment in three steps: choose a doctor, tap one of that doctor's schedule dates,
 * then submit with a serial number and optional problem text. With a DOCTORID extra, the doctor's
 * details come from the intent and dates load at once. Without one, a prompt reveals a spinner
 * filled by loadDoctors, and each spinner selection reloads dates using the DOCTORIDS preference.
 * A date tap in DateAdapter sets selectedDateId and selectedDate, clears SERIALID and calls
 * loadSerials. bookAppointment then reads those fields plus the SERIALID preference.
 */
package com.example.mobilefibre.mbingobaptisthospital.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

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
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * Registered as the spinner's selection listener in onCreate, so picking a doctor from the list
 * runs onItemSelected.
 */
public class AppointmentActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener  {
    TextView backView, mobileView, emailView, firstNameView, lastNameView, doctorNameView, doctorSpecialistView, doctorDesignationView, availableView, promptView;
    CircleImageView doctorImage;
    Button appointmentButton;
    EditText problemInput;
    RecyclerView availableSerialRecycler, availableDatesRecycler;
    LinearLayout bookingLayout, doctorSelectLayout;
    ConstraintLayout contentLayout;
    Spinner doctorSpinner;
    /**
     * selectedDateId holds the chosen schedule's id and selectedDate that schedule's date. Both
     * are set together in DateAdapter.selectDate and stay null until a date is tapped.
     */
    String patientId, doctorId, selectedDateId, selectedDate, departmentId;
    /**
     * Built once in onCreate and shared by every request here; each call is enqueued, so responses
     * arrive later through callbacks rather than in order with the code below them.
     */
    PatientApi apiService;
    /**
     * Replaced on every successful date load and handed to a fresh DateAdapter, which reads from
     * this list by position.
     */
    List<ScheduleDate> availableDates;
    List<DoctorProfile> doctors;

    private void onBackClick(View view){
        onBackPressed();
    }
    private void onAppointmentClick(View view){
        // Validation runs in order: the date pair first, then the serial, so a user with no date
        // tapped sees the date message even when SERIALID is also empty.
        if (selectedDateId != null && selectedDate != null){
            // SERIALID is reset to empty by selectDate and after a booking reply, so only a serial
            // stored after the latest date tap lets the booking go ahead.
            if (PrefsHelper.getString("SERIALID","").isEmpty() || PrefsHelper.getString("SERIALID","").equals("")){
                Toast.makeText(this, "Please select Serial number", Toast.LENGTH_SHORT).show();
            } else {
                bookAppointment();
            }
        } else {
            Toast.makeText(this, "You must need to select apoointment date & Serial", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Hiding the prompt means it cannot be tapped again, so the doctor list is requested once per
     * prompt tap rather than on screen creation.
     */
    private void onPromptClick(View view){
        promptView.setVisibility(View.GONE);
        bookingLayout.setVisibility(View.VISIBLE);
        loadDoctors();
    }

    /**
     * Must run after setContentView, because findViewById only searches the layout already
     * inflated into this activity.
     */
    private void bindViews(){
        firstNameView = (TextView) findViewById(R.id.firstNameId);
        lastNameView = (TextView) findViewById(R.id.LastNameId);
        emailView = (TextView) findViewById(R.id.EmailId);
        mobileView = (TextView) findViewById(R.id.MobileId);
        doctorNameView = (TextView) findViewById(R.id.tv_doc_name);
        doctorSpecialistView = (TextView) findViewById(R.id.tv_doc_specialist);
        doctorDesignationView = (TextView) findViewById(R.id.tv_doc_designation);
        backView = (TextView) findViewById(R.id.backId);
        doctorImage = (CircleImageView) findViewById(R.id.img_doc);
        availableDatesRecycler = (RecyclerView) findViewById(R.id.recyclerViewAvailableDatesId);
        availableSerialRecycler = (RecyclerView) findViewById(R.id.recyclerViewAvailableSerialId);
        availableView = (TextView) findViewById(R.id.availableId);
        problemInput = (EditText) findViewById(R.id.problemId);
        appointmentButton = (Button) findViewById(R.id.appointmentBtnId);
        contentLayout = (ConstraintLayout) findViewById(R.id.layoutId);
        doctorSelectLayout = (LinearLayout) findViewById(R.id.linearLayoutId);
        bookingLayout = (LinearLayout) findViewById(R.id.layoutId2);
        promptView = (TextView) findViewById(R.id.textId);
        doctorSpinner = (Spinner) findViewById(R.id.doctorSpinnerId);
    }
    /**
     * Unlike the other requests, this one has no network check and no progress dialog. A null body
     * or missing nested response throws inside the try and ends in the connection toast.
     */
    private void loadDoctors(){
        apiService.getDoctors().enqueue(new Callback<ProfileResponse>() {
            @Override
            public void onResponse(Call<ProfileResponse> call, Response<ProfileResponse> response) {
                try{
                    doctors = response.body().getResponse().getData();
                    DoctorSpinnerAdapter adapter = new DoctorSpinnerAdapter(AppointmentActivity.this, doctors);
                    // Setting a non-empty adapter normally makes the spinner report its first item
                    // as selected, which triggers onItemSelected and a date load.
                    doctorSpinner.setAdapter(adapter);
                } catch (Exception e){

                    Toast.makeText(AppointmentActivity.this, "Check your connection!!!!", Toast.LENGTH_SHORT).show();
                }

            }
            @Override
            public void onFailure(Call<ProfileResponse> call, Throwable t) {
                Toast.makeText(AppointmentActivity.this, "Check your connection!!!!", Toast.LENGTH_SHORT).show();

            }
        });
    }
    /**
     * The window status-bar call below needs API 21, and the NewApi suppression keeps lint quiet
     * about it.
     */
    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment);
        // Called before the first preference read in this method, including the BASEURL used to
        // build the API.
        PrefsHelper.init(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Draw the status bar background in the app colour
        Window window = this.getWindow();
        // setStatusBarColor only has an effect with the translucent flag cleared and the
        // draws-system-bar-backgrounds flag set, so these two lines must come before it.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#0d8f83"));

        bindViews();
        // Retrofit's baseUrl throws IllegalArgumentException if the stored BASEURL is not a valid
        // HTTP URL, so the preference must be filled before this activity opens.
        apiService = new Retrofit.Builder()
                .baseUrl(PrefsHelper.getString("BASEURL", ""))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(PatientApi.class);

        Intent intent = getIntent();
        // This value picks the mode for the whole screen. It also decides, in loadSerials and
        // bookAppointment, whether the doctor and department come from the extras or from
        // preferences.
        doctorId = intent.getStringExtra("DOCTORID");

        Log.d("gggg", "onCreate: "+doctorId);

        // Without a doctor passed in, the user picks one from the spinner
        if (doctorId == null){

            // Spinner mode: the doctor card is hidden and nothing loads until the prompt is
            // tapped.
            contentLayout.setVisibility(View.GONE);
            doctorSelectLayout.setVisibility(View.VISIBLE);

        } else {

            doctorNameView.setText(intent.getStringExtra("DRNAME"));
            doctorSpecialistView.setText(intent.getStringExtra("SPECIALIST"));
            doctorDesignationView.setText(intent.getStringExtra("DESIGNATION"));
            // Only set in this branch. In spinner mode bookAppointment takes the department from
            // the DEPARTMENTID preference instead.
            departmentId = intent.getStringExtra("DEPARTMENTID");
            String pictureUrl = intent.getStringExtra("PICTURE");
            // The extra holds a path appended to the base address: base B and path P give the
            // string B followed by P.
            pictureUrl = PrefsHelper.getString("BASEURL", "")+ pictureUrl;

            Log.d("fff", "onCreate: "+pictureUrl);

            if (pictureUrl != null) {
                // The ic_user drawable shows while the image loads and stays if loading fails.
                Picasso.with(this)
                        .load(pictureUrl)
                        .placeholder(R.drawable.ic_user)
                        .error(R.drawable.ic_user)
                        .into(doctorImage);

                Log.d("ppp", "onCreate: "+doctorId);
            }
            loadAvailableDates(doctorId);
        }


        promptView.setOnClickListener(this::onPromptClick);

        patientId = PrefsHelper.getString("PATIENTID","");
        firstNameView.setText(PrefsHelper.getString("FIRSTNAME",""));
        lastNameView.setText(PrefsHelper.getString("LASTNAME",""));
        emailView.setText(PrefsHelper.getString("EMAIL",""));
        mobileView.setText(PrefsHelper.getString("MOBILE",""));

        // Both lists scroll sideways. Their adapters are attached later, from network callbacks.
        availableDatesRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        availableSerialRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        doctorSpinner.setOnItemSelectedListener(this);

        appointmentButton.setOnClickListener(this::onAppointmentClick);
        backView.setOnClickListener(this::onBackClick);
    }
    /**
     * Loads schedule dates for the given doctor id. The progress dialog opens only when the
     * network check passes, and both callbacks dismiss it first so it never stays on screen.
     */
    public void loadAvailableDates(String did){

        ScheduleRequest scheduleRequest = new ScheduleRequest();
        scheduleRequest.setDoctorId(did);

        Log.d("ppp", "getAvailableDates: "+ new Gson().toJson(scheduleRequest));

        if (NetworkUtils.isNetworkAvailable(this)) {
            DialogUtils.showProgress(this,"Doctor Available Dates","Loading ... Please wait...");
            apiService.getAvailableDateTimes(scheduleRequest).enqueue(new Callback<ScheduleResponse>() {
                @Override
                public void onResponse(Call<ScheduleResponse> call, Response<ScheduleResponse> response) {
                    DialogUtils.dismissProgress();
                    // Retrofit gives a null body for non-2xx replies, so this guard covers server
                    // errors as well as empty replies.
                    if (response.body() == null) {
                        Toast.makeText(AppointmentActivity.this, "Check your connection!!!!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Only the exact text "Ok" counts as success. Any other value hides the date
                    // list and shows the unavailable message instead.
                    if (response.body().getResponse().getSuccess().equals("Ok")){

                        try {

                            availableDates = response.body().getResponse().getData();
                            // A new adapter each time resets the highlighted position to -1, so no
                            // stale date stays highlighted.
                            availableDatesRecycler.setAdapter(new DateAdapter(AppointmentActivity.this, availableDates));

                        } catch (Exception e){}
                    } else {
                        availableDatesRecycler.setVisibility(View.GONE);
                        availableView.setVisibility(View.VISIBLE);
                    }
                }
                @Override
                public void onFailure(Call<ScheduleResponse> call, Throwable t) {
                    Log.d("aaa", "onFailure: ");
                    DialogUtils.dismissProgress();
                    Toast.makeText(AppointmentActivity.this, "Check your connection!!!!", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(this, "Internet Not Available", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Requests serials for the tapped date. The doctor comes from the DOCTORID extra, or from the
     * DOCTORIDS preference in spinner mode. The date sent is selectedDate, the schedule's date.
     */
    public void loadSerials(){

        ScheduleRequest request = new ScheduleRequest();
        // In spinner mode doctorId stays null, so the DOCTORIDS preference supplies the doctor.
        // Otherwise the intent's id is used.
        request.setDoctorId(doctorId==null?PrefsHelper.getString("DOCTORIDS",""):doctorId);
        // selectDate calls this method only after checking that selectedDate is non-null.
        request.setDate(selectedDate);

        Log.d("ppp", "getAvailableDates: "+ new Gson().toJson(request));

        if (NetworkUtils.isNetworkAvailable(this)) {
            DialogUtils.showProgress(this,"Doctor Apoointment Serial","Loading ... Please wait...");
            apiService.getAppointSerials(request).enqueue(new Callback<AppointmentSerialResponse>() {
                @Override
                public void onResponse(Call<AppointmentSerialResponse> call, Response<AppointmentSerialResponse> response) {
                    DialogUtils.dismissProgress();
                    if (response.body() == null) {
                        Toast.makeText(AppointmentActivity.this, "Check your connection!!!!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (response.body().getResponse().getSuccess().equals("Ok")){

                        try {

                            // Makes the list visible again after an earlier non-Ok reply or a
                            // doctor change hid it.
                            if (availableSerialRecycler.getVisibility() == View.GONE){
                                availableSerialRecycler.setVisibility(View.VISIBLE);
                            }

                            List<SerialItem> selectedSerialItems = response.body().getResponse().getData();
                            availableSerialRecycler.setAdapter(new AvailableDateAdapter(AppointmentActivity.this, selectedSerialItems));

                        } catch (Exception e){}
                    } else{
                        // A non-Ok reply hides the serial list, leaving nothing to pick, so
                        // SERIALID stays empty and booking is refused.
                        availableSerialRecycler.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(Call<AppointmentSerialResponse> call, Throwable t) {
                    Log.d("aaa", "onFailure: ");
                    DialogUtils.dismissProgress();
                    Toast.makeText(AppointmentActivity.this, "Check your connection!!!!", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(this, "Internet Not Available", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Gathers the chosen doctor, department, schedule, date, serial and problem into one request
     * and posts it. It is only reached from onAppointmentClick after its checks pass.
     */
    public void bookAppointment(){
        AppointmentRequest request = new AppointmentRequest();

        // Uses the same mode split as the doctor id: the extra-based departmentId when a doctor
        // was passed in, otherwise the DEPARTMENTID preference.
        request.setDepartmentId(doctorId==null?PrefsHelper.getString("DEPARTMENTID", ""):departmentId);
        request.setDoctorId(doctorId==null?PrefsHelper.getString("DOCTORIDS",""):doctorId);
        request.setDate(selectedDate);

        Log.d("wwww", "getAppointment: "+selectedDate);

        request.setApiKey("YOUR_API_KEY");
        request.setPatientId(patientId);
        // The schedule id stored by selectDate, paired with selectedDate from the same list entry.
        request.setScheduleId(selectedDateId);
        request.setSerialNo(PrefsHelper.getString("SERIALID",""));
        String problem = problemInput.getText().toString();
        // An empty problem is sent as one space. For example, "" becomes " ", while "fever" is
        // sent unchanged.
        request.setProblem(problem.equals("")?" ":problem);

        if (NetworkUtils.isNetworkAvailable(this)) {

            DialogUtils.showProgress(this,"Doctor Apoointment Serial","Loading ... Please wait...");

            apiService.bookAppointment(request).enqueue(new Callback<StatusResponse>() {
                @Override
                public void onResponse(Call<StatusResponse> call, Response<StatusResponse> response) {
                    DialogUtils.dismissProgress();
                    if (response.body() == null) {
                        Toast.makeText(AppointmentActivity.this, "Check your connection!!!!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Log.d("ppp", "getAvailableDates: "+response.body().getResponse().getMessage());
                    // The server's own message is shown, so success and refusal look the same here
                    // apart from their wording.
                    Toast.makeText(AppointmentActivity.this, response.body().getResponse().getMessage(), Toast.LENGTH_SHORT).show();
                    // Clearing the serial means a later booking needs a fresh serial pick.
                    PrefsHelper.putString("SERIALID", "");
                    // Any reply with a body, whatever its message, leads back to
                    // MainActivity.
                    startActivity(new Intent(AppointmentActivity.this, MainActivity.class));
                }

                @Override
                public void onFailure(Call<StatusResponse> call, Throwable t) {
                    Log.d("aaa", "onFailure: ");
                    DialogUtils.dismissProgress();
                    Toast.makeText(AppointmentActivity.this, "Check your connection!!!!", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(this, "Internet Not Available", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * The position and id arguments are not used. The doctor comes from the DOCTORIDS preference,
     * which is read when this callback runs.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // Hides serials that belong to the previous doctor until a new date is tapped.
        availableSerialRecycler.setVisibility(View.GONE);
        PrefsHelper.putString("DOCTORID", "");
        PrefsHelper.putString("DEPARTMENTID", PrefsHelper.getString("DEPARTMENTID",""));

        ScheduleRequest scheduleRequest = new ScheduleRequest();
        // Only the doctor id is set; no date is included in this request.
        scheduleRequest.setDoctorId(PrefsHelper.getString("DOCTORIDS",""));

        Log.d("ppppp", "getAvailableDates: "+ new Gson().toJson(scheduleRequest));

        if (NetworkUtils.isNetworkAvailable(this)) {
            DialogUtils.showProgress(this,"Doctor Available Dates","Loading ... Please wait...");
            apiService.getAvailableDateTimes(scheduleRequest).enqueue(new Callback<ScheduleResponse>() {
                @Override
                public void onResponse(Call<ScheduleResponse> call, Response<ScheduleResponse> response) {
                    DialogUtils.dismissProgress();
                    if (response.body() == null) {
                        Toast.makeText(AppointmentActivity.this, "Check your connection!!!!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String status = response.body().getResponse().getSuccess();
                    Log.d("pppppp", "onResponse: "+response.body().getResponse().getMessage());

                    if (status.equals("Ok")){

                        try {
                            // Undoes an earlier non-Ok reply that hid the list and showed the
                            // unavailable text.
                            if (availableDatesRecycler.getVisibility() == View.GONE){
                                availableDatesRecycler.setVisibility(View.VISIBLE);
                                availableView.setVisibility(View.GONE);
                            }
                            availableDates = response.body().getResponse().getData();
                            availableDatesRecycler.setAdapter(new DateAdapter(AppointmentActivity.this, availableDates));

                        } catch (Exception e){
                            Log.d("ppppp", "onResponse: "+e.getLocalizedMessage());
                        }
                    } else{
                        availableDatesRecycler.setVisibility(View.GONE);
                        availableView.setVisibility(View.VISIBLE);
                    }
                }
                @Override
                public void onFailure(Call<ScheduleResponse> call, Throwable t) {
                    Log.d("aaa", "onFailure: ");
                    DialogUtils.dismissProgress();
                    Toast.makeText(AppointmentActivity.this, "Check your connection!!!!", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(this, "Internet Not Available", Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * Required by the listener interface. Clearing the selection changes nothing on screen.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
    /**
     * Inner, non-static class, so selectDate writes the activity's selectedDateId and selectedDate
     * fields and calls its loadSerials directly.
     */
    private class DateAdapter extends RecyclerView.Adapter {
        private List<ScheduleDate> dates;
        private Context context;
        /**
         * -1 matches no position, so no item is highlighted until the first tap.
         */
        int selectedPosition = -1;
        public DateAdapter(Context context, List<ScheduleDate> dates) {
            this.context = context;
            this.dates = dates;
        }
        // Stores the chosen schedule, loads its serials and highlights the item
        private void selectDate(int position, View view){
            selectedDateId = dates.get(position).getScheduleId();
            selectedDate = dates.get(position).getDate();
            // Serials are requested only when the entry has both an id and a date. Either null
            // gives a toast instead.
            if (selectedDateId != null && selectedDate != null){
                PrefsHelper.putString("SERIALID", "");
                loadSerials();
            } else {
                Toast.makeText(context, "You must need to select apoointment date & Serial", Toast.LENGTH_SHORT).show();
            }
            // The highlight moves to the tapped item even when the entry lacked an id or date.
            selectedPosition = position;
            // A full rebind repaints every item, so the old highlight goes back to the plain
            // background.
            notifyDataSetChanged();
        }
        @Override
        public int getItemCount() {
            return dates.size();
        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateHolder(parent, viewType);
        }
        public DateViewHolder inflateHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.available_dates_design, parent, false);
            return new DateViewHolder(view);
        }
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((DateViewHolder)holder, position);
        }
        public void bindHolder(DateViewHolder holder, int position) {

            holder.dateText.setText(dates.get(position).getDate());
            // The listener captures the position at bind time and is replaced on each rebind, so a
            // tap always reports the row currently shown.
            holder.dateText.setOnClickListener(view -> selectDate(position, view));
            // The selected item gets the primary background with white text. Every other item is
            // reset to the plain background with black text, because recycled holders keep their
            // last colours.
            if (selectedPosition == position){
                holder.dateText.setBackgroundResource(R.drawable.available_dates_background_colorprimary);
                holder.dateText.setTextColor(Color.parseColor("#ffffff"));
            } else {
                holder.dateText.setBackgroundResource(R.drawable.available_dates_background);
                holder.dateText.setTextColor(Color.parseColor("#000000"));
            }


        }
        public class DateViewHolder extends RecyclerView.ViewHolder {
            TextView dateText;
            CardView cardView;
            public DateViewHolder(View itemView) {
                super(itemView);
                cardView = (CardView) itemView.findViewById(R.id.doctor_list_layout);
                dateText = (TextView) itemView.findViewById(R.id.date_Id);
            }
        }
    }

}
