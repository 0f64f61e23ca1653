/*
 * Lists appointment items as cards showing patient ID, doctor name and date, with alternating
 * background colours. The view icon on each card opens the prescription screen with that row's
 * appointment ID. The constructor stores the list as given, and its size sets the row count.
 */
package com.example.mobilefibre.mbingobaptisthospital.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.mobilefibre.mbingobaptisthospital.activities.PrescriptionActivity;
import com.example.mobilefibre.mbingobaptisthospital.appointment.AppointmentItem;
import com.mobilefibre.mbingobaptisthospital.R;

import java.util.List;

public class PrescriptionAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<AppointmentItem>prescriptions;

    public PrescriptionAdapter(Context context, List<AppointmentItem> prescriptions) {
        this.context = context;
        this.prescriptions = prescriptions;
    }

    @Override
    public PrescriptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.prescription_page_design,parent,false);
        return new PrescriptionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
     bindPrescription((PrescriptionViewHolder) viewHolder,i);
    }

    @Override
    public int getItemCount() {
        return prescriptions.size();
    }
    public class PrescriptionViewHolder extends RecyclerView.ViewHolder{
CardView cardView;
TextView patientIdText,doctorNameText,dateText;
        ImageView viewButton,editButton,deleteButton;
        public PrescriptionViewHolder(View itemView) {
            super(itemView);
            cardView=itemView.findViewById(R.id.doctor_list_layout);
            patientIdText=(TextView) itemView.findViewById(R.id.patientId);
            doctorNameText=(TextView) itemView.findViewById(R.id.doctorName_id);
            dateText=(TextView) itemView.findViewById(R.id.dateId);
            viewButton=(ImageView) itemView.findViewById(R.id.viewId);
            editButton=(ImageView) itemView.findViewById(R.id.editId);
            deleteButton=(ImageView) itemView.findViewById(R.id.deleteID);
            viewButton.setOnClickListener(v -> openPrescription(v));
        }

        private void openPrescription(View v) {
            // The position is read at tap time because holders are reused. NO_POSITION means the
            // row is gone or a refresh is pending, and the tap is dropped.
            int position=getAdapterPosition();
            if(position!=RecyclerView.NO_POSITION){
                Intent intent=new Intent(context,PrescriptionActivity.class);
                // The prescription screen receives only the appointment ID, under the key ID.
                intent.putExtra("ID",prescriptions.get(position).getAppointmentId());
                // Required to start an activity from a context that might not be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    public void bindPrescription(PrescriptionViewHolder viewHolder,int position){
        // Even positions get white and odd ones the tinted colour, so rows 0, 2 and 4 are white
        // while rows 1, 3 and 5 are tinted. Both branches set a colour, so a recycled card never
        // keeps the shade of its previous row.
        viewHolder.cardView.setBackgroundColor(position%2==0?Color.WHITE:0xfff4fdfc);
        viewHolder.patientIdText.setText(prescriptions.get(position).getPatientId());
        viewHolder.doctorNameText.setText(prescriptions.get(position).getDoctorName());
        viewHolder.dateText.setText(prescriptions.get(position).getDate());
    }
}
