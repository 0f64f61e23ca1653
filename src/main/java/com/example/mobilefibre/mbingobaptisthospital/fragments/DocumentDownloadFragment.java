/*
 * Loads the medical documents of the patient whose id is stored under "PATIENTID" and shows them
 * in a RecyclerView through the inner DocumentListAdapter. The base URL under "BASEURL" is read
 * from PrefsHelper for every Retrofit client built here. Each row has three buttons: one opens
 * DocumentViewerActivity with the file path, one opens PatientDocumentUploadActivity with the
 * row's fields, and one asks for confirmation before posting a delete request. After a confirmed
 * delete, the list is fetched again three seconds later through the same loadDocuments method. The
 * adapter is an inner class, so it shares the fragment's loadDocuments and isAdded.
 */
package com.example.mobilefibre.mbingobaptisthospital.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.mobilefibre.mbingobaptisthospital.activities.DocumentViewerActivity;
import com.example.mobilefibre.mbingobaptisthospital.activities.PatientDocumentUploadActivity;
import com.example.mobilefibre.mbingobaptisthospital.api.PatientApi;
import com.example.mobilefibre.mbingobaptisthospital.model.document.DeleteDocumentRequest;
import com.example.mobilefibre.mbingobaptisthospital.model.record.MedicalRecord;
import com.example.mobilefibre.mbingobaptisthospital.model.record.RecordResponse;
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

public class DocumentDownloadFragment extends Fragment {

    private PatientApi apiService;
    RecyclerView recyclerView;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.fragment_file_download, container, false);

        // PrefsHelper is initialised with this fragment's context before "BASEURL" and "PATIENTID"
        // are read below.
        PrefsHelper.init(getContext());
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerViewDownloadId);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
        Log.d("OOO", "onCreateView: "+PrefsHelper.getString("BASEURL", ""));
        // Retrofit rejects a base URL it cannot parse, so "BASEURL" must already hold a full URL
        // when this view is created.
        apiService = new Retrofit.Builder()
                .baseUrl(PrefsHelper.getString("BASEURL", ""))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(PatientApi.class);

        // An empty id is still sent if "PATIENTID" was never stored.
        String id=PrefsHelper.getString("PATIENTID","");
        loadDocuments(id);
        return rootView;
    }

    /**
     * Called from onCreateView and again by the adapter after a delete, so each call replaces the
     * whole adapter rather than updating rows.
     */
    public void loadDocuments(String patientId) {


        MedicalRecord request = new MedicalRecord();
        request.setPatientId(patientId);
        Log.e("aaaa", new Gson().toJson(request));

        // When offline, no request is made and no progress dialog is shown; only the settings
        // dialog appears.
        if (NetworkUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
            DialogUtils.showProgress(getActivity(), "Patient Document", "Loading ... Please wait...");

            apiService.getDocumentList(request).enqueue(new Callback<RecordResponse>() {
                @Override
                public void onResponse(Call<RecordResponse> call, Response<RecordResponse> response) {
                    // The progress dialog is dismissed before the isAdded check, so it closes even
                    // when the fragment has left its activity.
                    DialogUtils.dismissProgress();
                    // getActivity() returns null once the fragment is detached, and the toasts and
                    // adapter below need it.
                    if (!isAdded()) {
                        return;
                    }
                    // Retrofit gives a null body for a non-2xx reply, which is reported like a
                    // connection failure and leaves the list unchanged.
                    if (response.body() == null) {
                        Toast.makeText(getActivity(), "Check your connection!!!!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Only a status of exactly "Ok" fills the list. Any other status shows the
                    // toast and empties the list.
                    if (response.body().getResult().getStatus().equals("Ok")) {
                        try{
                            List<MedicalRecord> documentList = response.body().getResult().getRecords();
                            // The adapter gets the application context, which is why the
                            // activities it starts add FLAG_ACTIVITY_NEW_TASK.
                            recyclerView.setAdapter(new DocumentListAdapter(getActivity().getApplicationContext(), documentList));
                        }
                        catch(Exception e){
                        }
                    }
                    else {
                        // Clearing the adapter removes the rows of an earlier successful load.
                        recyclerView.setAdapter(null);
                        Toast.makeText(getActivity(), "No Documents Available", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<RecordResponse> call, Throwable t) {
                    Log.d("aaa", "onFailure: ");
                    DialogUtils.dismissProgress();
                    if (isAdded()) {
                        Toast.makeText(getActivity(), "Check your connection!!!!", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        } else {
            // Show the 'Network Disconnected' dialog box
            showNoNetworkDialog();
        }
    }

    /**
     * The positive button opens the system Wi-Fi settings, and the negative button cancels the
     * dialog.
     */
    private void showNoNetworkDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        String title = getString(R.string.title_no_network);

        builder.setMessage(getString(R.string.msg_no_network_available))
                .setTitle(title)
                .setPositiveButton(R.string.ok, (dialog, id) -> openWifiSettings(dialog, id))
                .setNegativeButton("Cancel", (dialog, id) -> cancelDialog(dialog, id));

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void openWifiSettings(DialogInterface dialog, int id) {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        startActivity(intent);
        dialog.dismiss();
    }

    private static void cancelDialog(DialogInterface dialog, int id) {
        dialog.cancel();
    }

    /**
     * The list is bound by position. documentId and filePath carry the target of a delete from the
     * tap to the confirmed request.
     */
    public class DocumentListAdapter extends RecyclerView.Adapter {

        private Context context;
        private List<MedicalRecord> documents;

        /**
         * Overwritten on every delete tap and read when the deletion is confirmed, so the
         * confirmed request uses the row tapped last.
         */
        String documentId;
        String filePath;
        AlertDialog.Builder deleteDialog;

        public DocumentListAdapter(Context context, List<MedicalRecord> documents) {
            this.context = context;
            this.documents = documents;
        }

        /**
         * Builds its own client from the current "BASEURL" and posts the id and path saved by
         * onDeleteClick. The server's message is shown as a toast, and any exception while reading
         * the reply, such as one from a null body, is swallowed.
         */
        private  void sendDocumentRequest() {

            PatientApi deleteApi = new Retrofit.Builder()
                    .baseUrl(PrefsHelper.getString("BASEURL",""))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(PatientApi.class);

            DeleteDocumentRequest request = new DeleteDocumentRequest();
            request.setId(documentId);
            request.setPath(filePath);

            deleteApi.deleteDocument(request).enqueue(new Callback<StatusResponse>() {
                @Override
                public void onResponse(Call<StatusResponse> call, Response<StatusResponse> response) {
                    try {
                        Toast.makeText(context, response.body().getResponse().getMessage(), Toast.LENGTH_SHORT).show();
                    } catch (Exception ex) {
                    }
                }

                @Override
                public void onFailure(Call<StatusResponse> call, Throwable t) {
                    // The context is the application context, so this toast does not depend on the
                    // fragment still being attached.
                    Toast.makeText(context, "Check your connection!!!!", Toast.LENGTH_SHORT).show();
                }
            });

        }

        @Override
        public int getItemCount() {
            return documents.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        /**
         * Inflates a download_list row, and the holder's constructor wires the row's buttons once.
         */
        public DocumentViewHolder createHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.download_list, parent, false);
            return new DocumentViewHolder(v);
        }

        /**
         * Bind view holder with data index.
         */
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int index) {
            bindViewHolder((DocumentViewHolder) holder, index);
        }

        public void bindViewHolder(DocumentViewHolder holder, int index) {

            // Alternate row backgrounds
            holder.cardView.setBackgroundColor(index % 2 == 0 ? Color.WHITE : 0xFFF4FDFC);
            holder.patientIdText.setText(documents.get(index).getPatientId());
            holder.doctorNameText.setText(documents.get(index).getDoctorName());
            holder.dateText.setText(documents.get(index).getDate());
            holder.updateText.setText(documents.get(index).getUpdateDate());
        }

        /**
         * Listeners are set once per holder. Each handler reads getAdapterPosition at click time,
         * so a recycled holder acts on the row it currently shows.
         */
        public class DocumentViewHolder extends RecyclerView.ViewHolder {

            TextView patientIdText, doctorNameText, dateText, updateText;

            CardView cardView;
            ImageView viewButton;
            ImageView editButton;
            ImageView deleteButton;

            public DocumentViewHolder(final View itemView) {
                super(itemView);


                cardView=(CardView)itemView.findViewById(R.id.doctor_list_layout);

                patientIdText = (TextView) itemView.findViewById(R.id.patientId);

                doctorNameText = (TextView) itemView.findViewById(R.id.doctorName_id);

                dateText = (TextView) itemView.findViewById(R.id.dateId);

                updateText = (TextView) itemView.findViewById(R.id.updateId);


                viewButton=(ImageView)itemView.findViewById(R.id.viewId);
                editButton=(ImageView)itemView.findViewById(R.id.editId);
                deleteButton=(ImageView)itemView.findViewById(R.id.deleteID);

                   viewButton.setOnClickListener(v -> onViewClick(v));
                editButton.setOnClickListener(v -> onEditClick(v));
                deleteButton.setOnClickListener(v -> onDeleteClick(v));

            }

            private void onViewClick(View view) {

                // NO_POSITION is returned while the holder is not bound to a row; the click is
                // then ignored.
                int pos = getAdapterPosition();
                if(pos!=RecyclerView.NO_POSITION) {

                    Intent intent = new Intent(context, DocumentViewerActivity.class);
                    // The viewer receives only the file path, under the "DOCVIEW" extra.
                    intent.putExtra("DOCVIEW", documents.get(pos).getFilePath());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);


            }
            }

            /**
             * The row's id, doctor name, description and current file path go to the upload screen
             * as extras. The doctor id goes through the "DOCTORIDS" preference, which that screen
             * and the upload fragment read.
             */
            private void onEditClick(View view) {

                int pos = getAdapterPosition();
                Intent intent = new Intent(context, PatientDocumentUploadActivity.class);
                if(pos!=RecyclerView.NO_POSITION) {
                intent.putExtra("ID",documents.get(pos).getId());
                intent.putExtra("NAMEDR", documents.get(pos).getDoctorName());
                intent.putExtra("DESCRIPTIONDOC", documents.get(pos).getDescription());
                intent.putExtra("PREVIOUSPATH", documents.get(pos).getFilePath());
                PrefsHelper.putString("DOCTORIDS",documents.get(pos).getDoctorId());

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            }

            /**
             * Saves the row's id and path for sendDocumentRequest and opens a yes/no dialog. The
             * dialog uses the root view's context because the adapter holds only the application
             * context. The list reload after this runs as soon as the dialog is shown, whatever
             * the answer; the reload after a real delete comes from confirmDelete.
             */
            private void onDeleteClick(View view) {

                int pos = getAdapterPosition();
                if(pos!=RecyclerView.NO_POSITION){
                    documentId=documents.get(pos).getId();
                    filePath=documents.get(pos).getFilePath();
                    deleteDialog= new AlertDialog.Builder(view.getRootView().getContext());

                    deleteDialog.setMessage("Are you sure to delete ?");

                    deleteDialog.setPositiveButton(R.string.yes,(dialog, id) -> confirmDelete(dialog, id));
                    deleteDialog.setNegativeButton(R.string.no,(dialog, id) -> cancelDialog(dialog, id));
                    deleteDialog.create().show();
                    loadDocuments(PrefsHelper.getString("PATIENTID", ""));
                    notifyDataSetChanged();
                }
            }

            /**
             * The reload is timed at 3000 ms from the tap, not from the delete reply, so a slow
             * reply can arrive after the list is fetched again.
             */
            private void confirmDelete(DialogInterface dialog, int id) {
                sendDocumentRequest();

                // A Handler created without a Looper uses the current thread's looper, which here
                // is the main thread, since this runs from a dialog click.
                new Handler().postDelayed(() -> reloadDocuments(), 3000);
            }

            private void reloadDocuments() {
                // The fragment may have been detached during the three-second wait.
                if (!isAdded()) {
                    return;
                }
                loadDocuments(PrefsHelper.getString("PATIENTID", ""));
            }

        }
        }

}
