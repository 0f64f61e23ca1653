/*
 * Tests the document edit screen against the HospitalServer that ServerTestBase starts. A patient
 * logs in and a record is filed through the app's API. The edit button in the document list then
 * opens PatientDocumentUploadActivity. The tests change the description or attach a new file by
 * calling onActivityResult with request code 12, as the picker would, then tap upload and read the
 * server's records. Error cases move BASEURL with serveErrors or goOffline and expect the
 * connection toast. Replies arrive on the main looper, so each check polls with idleUntil instead
 * of asserting right after a click.
 */
package com.example.mobilefibre.mbingobaptisthospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.example.mobilefibre.mbingobaptisthospital.activities.PatientDocumentUploadActivity;
import com.google.gson.JsonObject;
import com.mobilefibre.mbingobaptisthospital.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class PatientDocumentUploadActivityTest extends ServerTestBase {

    @Test
    public void editButtonChangesTheDescriptionOnTheServer() throws Exception {
        // edit() waits for exactly one row, so the server holds one record and index 0 is that
        // record throughout.
        Activity edit = edit();
        // The stored attachment path is kept so the end of the test can show that an edit without
        // a new file leaves it unchanged.
        String file = server.records().get(0).get("file_path").getAsString();
        // The form is prefilled from the record: the doctor's name for doctor id 11 and the
        // existing description.
        assertTrue(texts(edit.findViewById(android.R.id.content)).containsAll(java.util.List.of("Grace Nakato", "Chest X-ray")));

        ((EditText) edit.findViewById(R.id.descriptionId)).setText("Chest X-ray, follow-up");
        edit.findViewById(R.id.btn_Upload).performClick();
        // Advancing the paused looper clock by three seconds lets work the click posts with a
        // delay run before polling for the server's answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        idleUntil(() -> server.records().get(0).get("description").getAsString().endsWith("follow-up"));
        JsonObject record = server.records().get(0);
        // The doctor id filed by addRecord must survive the edit.
        assertEquals("11", record.get("doctor_id").getAsString());
        assertEquals(file, record.get("file_path").getAsString());
    }

    @Test
    public void newFileIsSubmittedWhenItsSlowUploadIsDone() throws Exception {
        PatientDocumentUploadActivity edit = edit();
        ((EditText) edit.findViewById(R.id.descriptionId)).setText("Chest X-ray, new scan");
        String name;
        // The pick and the upload tap both happen while the new file's upload cannot be answered.
        // The record must still end up with the new file once the server is free.
        synchronized (server) { // the stand-in answers nothing while it is held
            name = pick(edit);
            edit.findViewById(R.id.btn_Upload).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        }
        idleUntil(() -> server.records().get(0).get("description").getAsString().endsWith("new scan"));
        // file_path must end with the temporary file's name, not with the path of the scan filed
        // earlier.
        assertTrue(server.records().get(0).get("file_path").getAsString().endsWith(name));
    }

    @Test
    public void failuresAreToldAndBrowseAsksAgain() throws Exception {
        // Launched directly with no record in the intent, so the screen starts empty.
        PatientDocumentUploadActivity edit = (PatientDocumentUploadActivity) launch(
                new Intent(RuntimeEnvironment.getApplication(), PatientDocumentUploadActivity.class));
        // Tapping browse without the storage permission granted makes the activity request it with
        // request code 11.
        shadowOf(edit.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        click(edit.findViewById(R.id.btn_browse));
        assertEquals(11, shadowOf(edit).getLastRequestedPermission().requestCode);

        // A URI that points at a resource that cannot be read is reported as no selection.
        edit.onActivityResult(12, Activity.RESULT_OK, new Intent().setData(Uri.parse("android.resource://none/raw/none")));
        assertEquals("No file selected", ShadowToast.getTextOfLatestToast());

        serveErrors();
        submitIsTold(edit);
        // Picking a file starts its upload, which fails on the 404 path. After the toast, the file
        // label reads "No File Selected".
        pick(edit);
        told();
        assertEquals("No File Selected", ((TextView) edit.findViewById(R.id.tv_filePath)).getText().toString());
        // An unreachable port gives a connection failure instead of an error response, and the
        // same toast is expected.
        goOffline();
        submitIsTold(edit);
    }

    /** Opens the edit screen of a new record from the document list. */
    private PatientDocumentUploadActivity edit() throws Exception {
        // logIn stores PATIENTID, which addRecord reads when it files the record.
        Activity main = logIn("amina@mail.com");
        addRecord("11", "Chest X-ray");
        // Waits until the document list in the drawer's documents screen shows exactly one row.
        RecyclerView list = rows(main, R.id.download_documnts, R.id.recyclerViewDownloadId, 1);
        list.getChildAt(0).findViewById(R.id.editId).performClick();
        Activity edit = next(main);
        assertTrue(edit instanceof PatientDocumentUploadActivity);
        return (PatientDocumentUploadActivity) edit;
    }

    /** Hands the screen a report as the file picker would, and returns its name. */
    private static String pick(PatientDocumentUploadActivity edit) throws Exception {
        // A real temporary file lets the activity read it through a file URI.
        File scan = File.createTempFile("report", ".txt");
        scan.deleteOnExit();
        Files.writeString(scan.toPath(), "Blood count: normal");
        // Request code 12 is the code the activity's picker result uses, as in the failure test.
        edit.onActivityResult(12, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(scan)));
        return scan.getName();
    }

    private static void submitIsTold(Activity edit) throws Exception {
        // Clearing toasts first means told() sees only a toast raised by this submit.
        ShadowToast.reset();
        edit.findViewById(R.id.btn_Upload).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        told();
    }

    private static void told() throws Exception {
        // Waits for any toast, then asserts its text and clears the list so the next check starts
        // empty.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Check your connection!!!!", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
    }
}
