/*
 * Shows the available serial items as a list of tappable dates, with at most one highlighted. A
 * tap records its position in selectedPosition and redraws every row. The matching row gets the
 * primary background and white text, and while it is bound its serial number is written to
 * preferences under SERIALID.
 */
package com.example.mobilefibre.mbingobaptisthospital.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.mobilefibre.mbingobaptisthospital.model.booking.SerialItem;
import com.example.mobilefibre.mbingobaptisthospital.utils.PrefsHelper;
import com.mobilefibre.mbingobaptisthospital.R;

import java.util.List;

public class AvailableDateAdapter extends RecyclerView.Adapter{
    private Context context;
    private List<SerialItem>dates;

    public AvailableDateAdapter(Context context, List<SerialItem> dates) {
        // PrefsHelper is set up here because bindDate writes the chosen serial through it.
        PrefsHelper.init(context);
        this.context = context;
        this.dates = dates;
    }

    @Override
    public DateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.available_dates_design,parent,false);
        return new DateViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
     bindDate((DateViewHolder) viewHolder,i);

    }

    @Override
    public int getItemCount() {
        return dates.size();
    }
    public class DateViewHolder extends RecyclerView.ViewHolder{
TextView dateText;
        public DateViewHolder(View itemView) {
            super(itemView);
            dateText=itemView.findViewById(R.id.date_Id);

        }
    }

    /**
     * -1 matches no row, so nothing is highlighted until the first tap.
     */
    int selectedPosition=-1;

public void bindDate(DateViewHolder viewHolder,int position){
        viewHolder.dateText.setText(dates.get(position).getSequence());
        viewHolder.dateText.setOnClickListener(v->{
            selectPosition(position,v);
        });

    if(selectedPosition==position){
        // This write happens on every bind of the selected row, so scrolling that row back into
        // view writes the value again.
        PrefsHelper.putString("SERIALID",String.valueOf(dates.get(position).getSerial()));

        viewHolder.dateText.setBackgroundResource(R.drawable.available_dates_background_colorprimary);
        viewHolder.dateText.setTextColor(Color.parseColor("#ffffff"));
    }else{
        viewHolder.dateText.setBackgroundResource(R.drawable.available_dates_background);
        viewHolder.dateText.setTextColor(Color.parseColor("#000000"));

    }

}
private void selectPosition(int i,View v){
        selectedPosition=i;

       // A full refresh is needed so the previously selected row is rebound too and loses its
       // highlight.
       notifyDataSetChanged();
}
}
