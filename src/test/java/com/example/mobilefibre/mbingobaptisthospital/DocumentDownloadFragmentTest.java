/*
 * Logs a patient in, adds two records for them on the test server, and drives the downloads
 * screen. The first test views, confirms and deletes a record. The second covers a reload that
 * fires after the screen is left, deleting the last row, an error reply and no connection. Each
 * delete passes through an AlertDialog and a delayed list reload, so the tests move the main
 * looper's clock forward before checking rows.
 */
package com.example.mobilefibre.mbingobaptisthospital;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import com.example.mobilefibre.mbingobaptisthospital.activities.DocumentViewerActivity;
import com.google.gson.JsonObject;
import com.mobilefibre.mbingobaptisthospital.R;

import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DocumentDownloadFragmentTest extends ServerTestBase {
    @Test
    public void listsViewsAndDeletesRecords() throws Exception {
        Activity main = logIn("amina@mail.com");
        addRecord("11", "Chest X-ray");
        addRecord("12", "Blood count");
        RecyclerView list = rows(main, R.id.download_documnts, R.id.recyclerViewDownloadId, 2);
        // Rows show doctor names, and their order is not asserted, hence containsAll.
        assertTrue(texts(list).containsAll(java.util.List.of("Grace Nakato", "Samuel Tembo")));

        list.getChildAt(0).findViewById(R.id.viewId).performClick();
        // View starts DocumentViewerActivity with the record's file_path in the "DOCVIEW" extra.
        // The test takes row 0 to be the first server record.
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(DocumentViewerActivity.class.getName(), view.getComponent().getClassName());
        JsonObject record = server.records().get(0);
        assertEquals(record.get("file_path").getAsString(), view.getStringExtra("DOCVIEW"));
        assertArrayEquals(SCAN, Files.readAllBytes(server.file(view.getStringExtra("DOCVIEW")).toPath()));

        list.getChildAt(0).findViewById(R.id.deleteID).performClick();
        // findFirst is enough because this is the first delete in the test. deleteFirstRow takes
        // the last dialog instead, since earlier confirmations stay in the shown list.
        Dialog ask = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog).findFirst().get();
        ((AlertDialog) ask).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> server.records().size() == 1);
        assertEquals("Samuel Tembo", server.records().get(0).get("doctor_name").getAsString());
        // The list reloads only after a delay, so the clock is advanced 3 s. Without it the list
        // would keep two rows even though the server holds one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        idleUntil(() -> list.getChildCount() == 1);
        assertTrue(texts(list).contains("Samuel Tembo"));
    }

    @Test
    public void lateReloadsAndFailedCallsAreHandled() throws Exception {
        Activity main = logIn("amina@mail.com");
        addRecord("11", "Chest X-ray");
        addRecord("12", "Blood count");
        deleteFirstRow(rows(main, R.id.download_documnts, R.id.recyclerViewDownloadId, 2));
        // Leaves for about_us before the delayed reload fires, so that reload runs with the
        // downloads screen gone. The test only requires that nothing breaks.
        pick(main, R.id.about_us);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        idleUntil(() -> server.records().size() == 1);

        // Opening the screen again must show only the remaining record.
        RecyclerView list = rows(main, R.id.download_documnts, R.id.recyclerViewDownloadId, 1);
        deleteFirstRow(list);
        idleUntil(() -> server.records().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        idleUntil(() -> list.getChildCount() == 0);

        // An error reply and then no connection each end in the same connection toast. The toast
        // is reset between them so the second wait cannot be met by the first toast.
        serveErrors();
        pick(main, R.id.download_documnts);
        idleUntil(() -> "Check your connection!!!!".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        goOffline();
        pick(main, R.id.download_documnts);
        idleUntil(() -> "Check your connection!!!!".equals(ShadowToast.getTextOfLatestToast()));
        // The progress dialog opened for the load must be closed again on failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private static void deleteFirstRow(RecyclerView list) {
        list.getChildAt(0).findViewById(R.id.deleteID).performClick();
        // reduce keeps the last AlertDialog, which is the confirmation just opened by this click.
        // Earlier ones stay in the shown list.
        Dialog ask = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog).reduce((a, b) -> b).get();
        ((AlertDialog) ask).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
