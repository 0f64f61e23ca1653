/*
 * Shows doctor profiles as rows with name, specialty, designation, address and photo, lets a
 * first-name search narrow them, and opens an appointment screen for the tapped doctor. doctors
 * keeps the full data and filteredDoctors keeps the rows in view; counts, binding and clicks all
 * use filteredDoctors. Nothing shows until updateDoctors supplies the data and the context needed
 * to load photos and start activities. A search swaps only filteredDoctors, and the next update
 * replaces it with the full list again.
 */
package com.example.mobilefibre.mbingobaptisthospital.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.example.mobilefibre.mbingobaptisthospital.activities.AppointmentActivity;
import com.example.mobilefibre.mbingobaptisthospital.profile.DoctorProfile;
import com.example.mobilefibre.mbingobaptisthospital.utils.PrefsHelper;
import com.mobilefibre.mbingobaptisthospital.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class DoctorSearchAdapter extends RecyclerView.Adapter implements Filterable {

    private Context context;
    private List<DoctorProfile> doctors;
    /**
     * Holds the shown rows. It is the same object as doctors except while a non-empty search
     * result is published.
     */
    private List<DoctorProfile> filteredDoctors;

    @Override
    public SearchDoctorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.doctor_list,parent,false);
        return new SearchDoctorViewHolder(view);
    }

    public void updateDoctors(Context context,List<DoctorProfile> doctors){
        this.context=context;
        // With no earlier list there is nothing to compare, so every row is announced as inserted.
        if(this.doctors==null){
            this.doctors=doctors;
            this.filteredDoctors=doctors;
            notifyItemRangeInserted(0,filteredDoctors.size());
        }else{
            // For later lists, DiffUtil works out the changes between the shown rows and the new
            // ones.
            final DiffUtil.DiffResult result= DiffUtil.calculateDiff(new DiffUtil.Callback() {

                @Override
                public int getOldListSize() {
                    return DoctorSearchAdapter.this.filteredDoctors.size();
                }

                @Override
                public int getNewListSize() {
                    return doctors.size();
                }

                @Override
                public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                    // Identity is the first name, so two doctors with the same first name are
                    // treated as one item.
                    return DoctorSearchAdapter.this.filteredDoctors.get(oldItemPosition).getFirstName().equals(doctors.get(newItemPosition).getFirstName());
                }

                @Override
                public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                    final DoctorProfile oldDoctor=DoctorSearchAdapter.this.filteredDoctors.get(oldItemPosition);
                    final DoctorProfile newDoctor=doctors.get(newItemPosition);
                    // Content is also compared by first name only, so a change to any other field
                    // alone does not mark the row as changed.
                    return oldDoctor.getFirstName().equals(newDoctor.getFirstName());
                }


            });
            // The fields must be replaced only after calculateDiff has run, because the callback
            // reads the old list, the rows as shown, through the qualified field filteredDoctors.
            this.doctors=doctors;
            this.filteredDoctors=doctors;
            // Dispatch comes after the fields change, so rebinding reads the new list; any search
            // in effect is cleared.
            result.dispatchUpdatesTo(this);
        }
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindDoctor((SearchDoctorViewHolder) holder,position);
    }

@Override
    public int getItemCount() {
        // Guards the count until the first update, while both lists are still null.
        if (doctors != null)
            return filteredDoctors.size();
        else
            return 0;
    }

    public void bindDoctor(SearchDoctorViewHolder viewHolder,int position){
        viewHolder.nameText.setText(filteredDoctors.get(position).getFirstName()+" "+filteredDoctors.get(position).getLastName());
        viewHolder.specialistText.setText(filteredDoctors.get(position).getSpecialist());
        viewHolder.designationText.setText(filteredDoctors.get(position).getDesignation());
        viewHolder.deptText.setText(filteredDoctors.get(position).getAddress());
        // The image address joins the BASEURL preference, or an empty string if none is stored,
        // with the doctor's picture path. The search icon stands in while loading and the user
        // icon on error.
        Picasso.with(context).load(PrefsHelper.getString("BASEURL","")+filteredDoctors.get(position).getPicture())
                .placeholder(R.drawable.ic_action_action_search)
                .error( R.drawable.ic_user).into(viewHolder.photo);

    }
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String charString=constraint.toString();
                // This runs on a worker thread, so the result stays local until publishResults
                // hands it to the list on the UI thread.
                List<DoctorProfile> shownDoctors;
                // With an empty query the full list is shown.
                if (charString.isEmpty()){
                    shownDoctors=doctors;
                }else{
                    List<DoctorProfile>filteredList=new ArrayList<>();
                    for (DoctorProfile row:doctors){
                        // Both sides are lower-cased, so a query of "JO" matches a first name of
                        // "Johanna"; other fields are not searched.
                        if(row.getFirstName().toLowerCase().contains(charString.toLowerCase())){
                            filteredList.add(row);
                        }
                    }
                    shownDoctors=filteredList;
                }
                FilterResults filterResults=new FilterResults();
                filterResults.values=shownDoctors;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                filteredDoctors=(ArrayList<DoctorProfile>)results.values;
                // A full refresh is used because no diff is worked out for search results.
                notifyDataSetChanged();
            }
        };
    }


    public class SearchDoctorViewHolder extends RecyclerView.ViewHolder{
        TextView nameText,specialistText,designationText,deptText;
        CircleImageView photo;
        public SearchDoctorViewHolder(View itemView) {
            super(itemView);
            nameText=(TextView)itemView.findViewById(R.id.tv_doc_name);
            specialistText=(TextView)itemView.findViewById(R.id.tv_doc_specialist);
            designationText=(TextView)itemView.findViewById(R.id.tv_doc_designation);
            deptText=(TextView)itemView.findViewById(R.id.tv_doc_dept);
            photo=(CircleImageView)itemView.findViewById(R.id.img_doc);
            // The listener is set once per holder, and the row is looked up at click time because
            // holders are recycled across positions.
            this.itemView.setOnClickListener(v -> openAppointment(v));
        }

        private void openAppointment(View v) {
            final int position=getAdapterPosition();
            // Skips the click when the holder no longer maps to an adapter position.
            if(position!=RecyclerView.NO_POSITION){
                final DoctorProfile doctor=filteredDoctors.get(position);
                Intent intent=new Intent(context,AppointmentActivity.class);
                // Sends the doctor's name, designation, specialty, user ID, department ID and
                // picture path as extras.
                intent.putExtra("DRNAME",filteredDoctors.get(position).getFirstName()+" "+filteredDoctors.get(position).getLastName());
                intent.putExtra("DESIGNATION",filteredDoctors.get(position).getDesignation());
                intent.putExtra("SPECIALIST",filteredDoctors.get(position).getSpecialist());
                intent.putExtra("DOCTORID",filteredDoctors.get(position).getUserId());
                intent.putExtra("DEPARTMENTID",filteredDoctors.get(position).getDepartmentId());
                intent.putExtra("PICTURE",filteredDoctors.get(position).getPicture());

                // Needed for startActivity to work from a context that is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }
}
