/*
 * Drives the upload screen: browsing for a file through a fake document provider, choosing a
 * doctor and filing the record on the test server. Picking a file uploads it at once, and its
 * reply is logged under tag "zzz". Tests that need the file stored wait for that log before
 * tapping upload. openWithDoctors opens the screen with the doctor spinner filled, and pickFile
 * grants storage, registers Documents and answers the picker with its URI. fails wraps a step that
 * must end in the connection toast with no progress dialog still showing.
 */
package com.example.mobilefibre.mbingobaptisthospital;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.mobilefibre.mbingobaptisthospital.utils.PrefsHelper;
import com.google.gson.JsonObject;
import com.mobilefibre.mbingobaptisthospital.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class DocumentUploadFragmentTest extends ServerTestBase {
    /**
     * The bytes Documents serves for every open. Stored files are compared with them byte for
     * byte.
     */
    static final byte[] REPORT = "Blood count: normal\n".getBytes();

    @Test
    public void uploadsThePickedFileWithTheRecord() throws Exception {
        Activity main = openWithDoctors();
        ((Spinner) main.findViewById(R.id.doctorSpinnerId)).setSelection(1);
        pickFile(main);
        // Waits for the first "zzz" log, which marks the server's reply to the upload of the
        // picked file.
        idleUntil(() -> !ShadowLog.getLogsForTag("zzz").isEmpty());
        // The name comes from the provider's DISPLAY_NAME column, not from the URI.
        assertEquals("report.txt", ((TextView) main.findViewById(R.id.tv_filePath)).getText().toString());

        ((EditText) main.findViewById(R.id.descriptionId)).setText("Lab report");
        main.findViewById(R.id.btn_Upload).performClick();
        // The upload tap leads to a timed wait, so the clock is advanced 4 s before the toast can
        // appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        idleUntil(() -> "Document added".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject record = server.records().get(0);
        // The record's patient_id must equal the one stored in preferences at login.
        assertEquals(PrefsHelper.getString("PATIENTID", ""), record.get("patient_id").getAsString());
        assertEquals("Samuel Tembo", record.get("doctor_name").getAsString());
        assertEquals("Lab report", record.get("description").getAsString());
        assertArrayEquals(REPORT, Files.readAllBytes(server.file(record.get("file_path").getAsString()).toPath()));
    }

    @Test
    public void uploadNeedsAFileAndADoctor() throws Exception {
        // No doctor spinner is opened here, so after a file is picked the doctor check is the one
        // that fails.
        Activity main = logIn("amina@mail.com");
        pick(main, R.id.upload_documents);
        main.findViewById(R.id.btn_Upload).performClick();
        // With nothing chosen, the missing file is reported first, before the missing doctor.
        assertEquals("You must upload a document", ShadowToast.getTextOfLatestToast());
        pickFile(main);
        main.findViewById(R.id.btn_Upload).performClick();
        assertEquals("You must Select a Doctor", ShadowToast.getTextOfLatestToast());
    }

    /** Upload tapped while the server has not yet stored the file just picked: the record gets that file, not the earlier one. */
    @Test
    public void uploadTappedBeforeTheFileIsStoredFilesTheNewFile() throws Exception {
        Activity main = openWithDoctors();
        pickFile(main);
        idleUntil(() -> !ShadowLog.getLogsForTag("zzz").isEmpty());
        // The stand-in answers nothing while the test holds it, so the new upload is still unanswered when upload is tapped.
        synchronized (server) {
            pickFile(main);
            main.findViewById(R.id.btn_Upload).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        }
        idleUntil(() -> "Document added".equals(ShadowToast.getTextOfLatestToast()));
        String path = server.records().get(0).get("file_path").getAsString();
        // The first "zzz" entry is the reply to the first pick. The filed path must differ from
        // it.
        assertNotEquals(ShadowLog.getLogsForTag("zzz").get(0).msg, "onResponse: " + path);
        // Both picks serve the same REPORT bytes, so only the path comparison above tells the two
        // files apart.
        assertArrayEquals(REPORT, Files.readAllBytes(server.file(path).toPath()));
    }

    /** No connection or an error reply, when filing the record or uploading the file, is told and ends the wait. */
    @Test
    public void uploadAndSubmitFailuresAreShown() throws Exception {
        Activity main = openWithDoctors();
        pickFile(main);
        idleUntil(() -> !ShadowLog.getLogsForTag("zzz").isEmpty());
        // Once offline, tapping upload must fail with the toast. Then, with errors served, both
        // the tap and a fresh pick must fail.
        goOffline();
        fails(() -> main.findViewById(R.id.btn_Upload).performClick());
        serveErrors();
        fails(() -> main.findViewById(R.id.btn_Upload).performClick());
        fails(() -> pickFile(main));
        // The pick that failed leaves no usable file, so upload asks for a document again, and no
        // record ever reaches the server.
        main.findViewById(R.id.btn_Upload).performClick();
        assertEquals("You must upload a document", ShadowToast.getTextOfLatestToast());
        assertTrue(server.records().isEmpty());
    }

    @Test
    public void browseAsksForStorageAgainAndOpensThePickerOnceAllowed() throws Exception {
        Activity main = logIn("amina@mail.com");
        pick(main, R.id.upload_documents);
        // Storage is denied with a rationale to show, so browse must ask for the permission
        // instead of opening the picker.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        main.findViewById(R.id.btn_browse).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // Answering that request with a grant must open the chooser without a second tap on
        // browse.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivityForResult().intent.getAction());
    }

    private Activity openWithDoctors() throws Exception {
        Activity main = logIn("amina@mail.com");
        pick(main, R.id.upload_documents);
        // Tapping textId shows the doctor spinner, whose doctors load asynchronously.
        main.findViewById(R.id.textId).performClick();
        Spinner doctors = main.findViewById(R.id.doctorSpinnerId);
        idleUntil(() -> doctors.getAdapter() != null);
        return main;
    }

    /** Takes the step and waits for the connection toast, with no progress dialog left showing. */
    private static void fails(Runnable step) throws InterruptedException {
        // Clears earlier toasts so that an older connection toast cannot satisfy the wait.
        ShadowToast.reset();
        step.run();
        idleUntil(() -> "Check your connection!!!!".equals(ShadowToast.getTextOfLatestToast()));
        // The latest dialog is taken to be the progress dialog the step opened.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Taps browse (storage allowed, as at login) and answers the picker with a document provider's URI. */
    private static void pickFile(Activity main) {
        // Granting storage first means browse opens the picker directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registers Documents under the authority "t3.documents" so the content URI below resolves
        // to it.
        Robolectric.setupContentProvider(Documents.class, "t3.documents");
        main.findViewById(R.id.btn_browse).performClick();
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://t3.documents/42")));
        // Runs the tasks the result posted on the main looper, such as reading the name and
        // starting the upload.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A document provider holding one file, report.txt. */
    public static class Documents extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // Answers every query with a single row, report.txt, whatever URI or columns are asked
            // for.
            MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[] {"report.txt"});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) {
            try {
                // A new temporary file on each open gives every read the full REPORT from the
                // start.
                File file = File.createTempFile("document", null);
                Files.write(file.toPath(), REPORT);
                return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            } catch (java.io.IOException e) {
                // openFile as overridden here declares no IOException, so the failure is rethrown
                // unchecked.
                throw new java.io.UncheckedIOException(e);
            }
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "text/plain"; }
        /**
         * The provider is only read from: insert, delete and update change nothing.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
