package com.example.mobilefibre.mbingobaptisthospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.example.mobilefibre.mbingobaptisthospital.activities.PatientDocumentUploadActivity;
import com.google.gson.JsonObject;
import com.mobilefibre.mbingobaptisthospital.R;

import java.time.Duration;

import org.junit.Test;

public class PatientDocumentUploadActivityTest extends ServerTestBase {

    @Test
    public void editButtonChangesTheDescriptionOnTheServer() throws Exception {
        Activity main = logIn("amina@mail.com");
        addRecord("11", "Chest X-ray");
        String file = server.records().get(0).get("file_path").getAsString();
        RecyclerView list = rows(main, R.id.download_documnts, R.id.recyclerViewDownloadId, 1);

        list.getChildAt(0).findViewById(R.id.editId).performClick();
        Activity edit = next(main);
        assertTrue(edit instanceof PatientDocumentUploadActivity);
        assertTrue(texts(edit.findViewById(android.R.id.content)).containsAll(java.util.List.of("Grace Nakato", "Chest X-ray")));

        ((EditText) edit.findViewById(R.id.descriptionId)).setText("Chest X-ray, follow-up");
        edit.findViewById(R.id.btn_Upload).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        idleUntil(() -> server.records().get(0).get("description").getAsString().endsWith("follow-up"));
        JsonObject record = server.records().get(0);
        assertEquals("11", record.get("doctor_id").getAsString());
        assertEquals(file, record.get("file_path").getAsString());
    }
}
