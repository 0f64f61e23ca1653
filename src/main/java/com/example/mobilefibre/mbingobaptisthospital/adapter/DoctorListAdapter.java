/*
 * Lists doctor profiles with name, specialty, designation, address and photo, narrows them by a
 * first-name search and opens a detail screen on tap. It shares two lists: doctors holds the full
 * data and filteredDoctors holds the rows on screen, and every count, bind and click reads
 * filteredDoctors. updateDoctors must run first, since it supplies both the lists and the context
 * used to load photos and start activities; until then the count is zero. A search replaces only
 * filteredDoctors, and a later update resets it to the full list.
 */
package com.example.mobilefibre.mbingobaptisthospital.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.example.mobilefibre.mbingobaptisthospital.activities.DoctorInfoActivity;
import com.example.mobilefibre.mbingobaptisthospital.profile.DoctorProfile;
import com.example.mobilefibre.mbingobaptisthospital.utils.PrefsHelper;
import com.mobilefibre.mbingobaptisthospital.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class DoctorListAdapter extends RecyclerView.Adapter implements Filterable {
    private Context context;
    private List<DoctorProfile> doctors;
    /**
     * Starts as the same list object as doctors. A search replaces it with a new subset or, for an
     * empty query, with doctors again.
     */
    private List<DoctorProfile> filteredDoctors;

    @Override
    public DoctorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.doctor_list,parent,false);
        return new DoctorViewHolder(view);
    }

    public void updateDoctors(Context context,List<DoctorProfile> doctors){
        this.context=context;
        // The first call has nothing to diff against, so the whole list is reported as inserted.
        if(this.doctors==null){
            this.doctors=doctors;
            this.filteredDoctors=doctors;
            notifyItemRangeInserted(0,filteredDoctors.size());
        }else{
            // Later calls compare the rows now shown with the new list and send only the
            // differences to the view.
            final DiffUtil.DiffResult result= DiffUtil.calculateDiff(new DiffUtil.Callback() {

                @Override
                public int getOldListSize() {
                    return DoctorListAdapter.this.filteredDoctors.size();
                }

                @Override
                public int getNewListSize() {
                    return doctors.size();
                }

                @Override
                public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                    // Items are matched by first name alone, so two doctors sharing a first name
                    // look like the same item to the diff.
                    return DoctorListAdapter.this.filteredDoctors.get(oldItemPosition).getFirstName().equals(doctors.get(newItemPosition).getFirstName());
                }

                @Override
                public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                    // Contents are also judged by first name only, so a matched item whose other
                    // fields change counts as unchanged.
                    final DoctorProfile oldDoctor=DoctorListAdapter.this.filteredDoctors.get(oldItemPosition);
                    final DoctorProfile newDoctor=doctors.get(newItemPosition);
                    return oldDoctor.getFirstName().equals(newDoctor.getFirstName());
                }


            });
            // This must follow calculateDiff, because the callback reads the old list through
            // DoctorListAdapter.this.filteredDoctors, the rows as shown, which a search may have filtered.
            this.doctors=doctors;
            this.filteredDoctors=doctors;
            // This is dispatched after the fields are replaced, so rows rebound by these updates
            // read the new list. Any active search result is dropped here.
            result.dispatchUpdatesTo(this);
        }
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindDoctor((DoctorViewHolder) holder,position);
    }

@Override
    public int getItemCount() {
        // doctors is null until the first updateDoctors call, and filteredDoctors is set only at
        // that point.
        if (doctors != null)
            return filteredDoctors.size();
        else
            return 0;
    }

    public void bindDoctor(DoctorViewHolder viewHolder,int position){
        viewHolder.nameText.setText(filteredDoctors.get(position).getFirstName()+" "+filteredDoctors.get(position).getLastName());
        viewHolder.specialistText.setText(filteredDoctors.get(position).getSpecialist());
        viewHolder.designationText.setText(filteredDoctors.get(position).getDesignation());
        viewHolder.deptText.setText(filteredDoctors.get(position).getAddress());

        Log.d("aaaa", "onBindViewHolder: http://media.example/hospital_v6.1/"+filteredDoctors.get(position).getPicture());
        // The photo URL is the BASEURL preference, or an empty string when unset, followed by the
        // picture path. The placeholder shows while loading and the user icon shows on failure.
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
                if (charString.isEmpty()){
                    shownDoctors=doctors;
                }else{
                    List<DoctorProfile>filteredList=new ArrayList<>();
                    for (DoctorProfile row:doctors){
                        // An empty query restores the full list. Otherwise matching is a
                        // case-insensitive substring test on first name only: the query "an" keeps
                        // both "Daniel" and "Anna".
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
                // No diff is computed for a search, so every visible row is redrawn.
                notifyDataSetChanged();
            }
        };
    }


    public class DoctorViewHolder extends RecyclerView.ViewHolder{
        TextView nameText,specialistText,designationText,deptText;
        CircleImageView photo;
        public DoctorViewHolder(View itemView) {
            super(itemView);
            nameText=(TextView)itemView.findViewById(R.id.tv_doc_name);
            specialistText=(TextView)itemView.findViewById(R.id.tv_doc_specialist);
            designationText=(TextView)itemView.findViewById(R.id.tv_doc_designation);
            deptText=(TextView)itemView.findViewById(R.id.tv_doc_dept);
            photo=(CircleImageView)itemView.findViewById(R.id.img_doc);
            // The listener is set once per holder and looks up its position at click time, because
            // holders are reused for other rows.
            this.itemView.setOnClickListener(v -> openDoctorInfo(v));
        }

        private void openDoctorInfo(View v) {
            final int position=getAdapterPosition();
            // NO_POSITION comes back when the holder's item has been removed or a full refresh is
            // pending, and in that case the click is ignored.
            if(position!=RecyclerView.NO_POSITION){
                final DoctorProfile doctor=filteredDoctors.get(position);
                Intent intent=new Intent(context,DoctorInfoActivity.class);
                // Each field is sent under its own string key; the name is the first and last name
                // joined by a space.
                intent.putExtra("DRNAME",filteredDoctors.get(position).getFirstName()+" "+filteredDoctors.get(position).getLastName());
                intent.putExtra("DESIGNATION",filteredDoctors.get(position).getDesignation());
                intent.putExtra("SPECIALIST",filteredDoctors.get(position).getSpecialist());
                intent.putExtra("DOCTORID",filteredDoctors.get(position).getUserId());
                intent.putExtra("EMAIL",filteredDoctors.get(position).getEmail());
                intent.putExtra("DOB",filteredDoctors.get(position).getDateOfBirth());
                intent.putExtra("MOBILE",filteredDoctors.get(position).getMobile());
                intent.putExtra("DEPARTMENTID",filteredDoctors.get(position).getDepartmentId());
                intent.putExtra("BIOGRAPHY",filteredDoctors.get(position).getShortBiography());
                intent.putExtra("PICTURE",filteredDoctors.get(position).getPicture());
                // Without this flag, startActivity fails when context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }
}
