/*
 * Exercises the records list against the test server: local and cloud records merged into one
 * list, uploading one row or all, a row redrawn after an upload made elsewhere, deleting online
 * and offline, and opening a report or a playback. ScreenTest supplies the logged-in user, saved
 * records, uploads and the server. open builds the screen and waits for the first refresh to end,
 * and row finds a visible row's view. Work that finishes on other threads is awaited with waitFor
 * rather than asserted at once.
 */
package com.daltalix.angelsounds.activity.record;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import com.daltalix.angelsounds.view.other.RefreshableListView;
import android.widget.TextView;

import com.daltalix.angelsounds.R;
import com.daltalix.angelsounds.activity.ScreenTest;
import com.daltalix.angelsounds.adapter.RecordAdapter;
import com.daltalix.angelsounds.db.RecordDb;
import com.daltalix.angelsounds.modle.FhrMonitorInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

public class FetalListActivityTest extends ScreenTest {
    private ActivityController<FetalListActivity_> screen;
    private RefreshableListView list;

    @Before
    public void logIn() throws Exception {
        registered("mia@mail.example");
    }

    private RecordAdapter open() throws Exception {
        screen = Robolectric.buildActivity(FetalListActivity_.class).setup();
        list = screen.get().findViewById(R.id.mListView);
        waitFor(() -> !refreshing());
        // The list wraps the adapter to add its header, so the records adapter is unwrapped.
        return (RecordAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    @After
    public void close() {
        screen.destroy();
    }

    private boolean refreshing() {
        // Position 0 is the list's header; its first child is visible while a refresh runs.
        return ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(0).getVisibility() == View.VISIBLE;
    }

    private View row(int index, int id) {
        // List children count the header as position 0 and start at the first visible position, so
        // row 0 is child 1 when the list is scrolled to the top.
        return list.getChildAt(index + 1 - list.getFirstVisiblePosition()).findViewById(id);
    }

    @Test
    public void showsLocalAndCloudRowsOnceAndUploadsOne() throws Exception {
        // One record is uploaded and then removed locally, so it exists only in the cloud; the
        // other is kept only locally.
        RecordDb.getInstance().deleteRecord(upload(saveRecord(1709287200000L, 20)));
        saveRecord(1709373600000L, 30);
        RecordAdapter rows = open();
        list.startRefresh();
        waitFor(() -> !refreshing());
        // Each record appears once, and the first row is the local one, which still has no server
        // id.
        assertEquals(2, rows.getCount());
        assertEquals(0, rows.getItem(0).getId());

        row(0, R.id.tvUpload).performClick();
        // Uploading the local row brings the server to both records, and the row then shows its
        // report button.
        waitFor(() -> server.storage().tables.records.size() == 2);
        waitFor(() -> row(0, R.id.tvReport).getVisibility() == View.VISIBLE);
    }

    @Test
    public void uploadsAllFromTheTitleButton() throws Exception {
        saveRecord(1709287200000L, 20);
        saveRecord(1709373600000L, 30);
        open();
        screen.get().findViewById(R.id.ivTopRight).performClick();
        // The title button uploads every local record, so none is left awaiting upload.
        waitFor(() -> RecordDb.getInstance().queryRecords(true).isEmpty());
        assertEquals(2, server.storage().tables.records.size());
        waitFor(() -> row(1, R.id.tvReport).getVisibility() == View.VISIBLE);
    }

    @Test
    public void redrawsARowUploadedFromPlayback() throws Exception {
        saveRecord(1709287200000L, 20);
        FhrMonitorInfo played = saveRecord(1709373600000L, 30);
        open();
        upload(played);
        // A record uploaded outside the list shows its report button after this broadcast.
        app.sendBroadcast(new Intent("FetalListActivity.update_fhr_list"));
        waitFor(() -> row(0, R.id.tvReport).getVisibility() == View.VISIBLE);
    }

    @Test
    public void deletesOnlineAndSendsAnOfflineDeleteWhenTheNetworkIsBack() throws Exception {
        upload(saveRecord(1709287200000L, 20));
        upload(saveRecord(1709373600000L, 30));
        RecordAdapter rows = open();
        // The first delete, with the network up, removes one record from the server.
        delete();
        waitFor(() -> server.storage().tables.records.size() == 1);
        ConnectivityManager network = app.getSystemService(ConnectivityManager.class);
        // With no active network, the second delete empties the list but leaves the server record
        // in place.
        shadowOf(network).setActiveNetworkInfo(null);
        delete();
        assertEquals(0, rows.getCount());
        assertEquals(1, server.storage().tables.records.size());

        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, true));
        // The screen is paused before the network returns, and the connectivity broadcast must
        // still send the held delete.
        screen.pause();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> server.storage().tables.records.isEmpty());
    }

    private void delete() {
        // Long-clicks list position 1, the first record after the header, and confirms.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
    }

    @Test
    public void showsTheReportThroughTheViewer() throws Exception {
        long id = upload(saveRecord(1709287200000L, 20)).getId();
        open();
        row(0, R.id.tvReport).performClick();
        waitFor(() -> shadowOf(screen.get()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(screen.get()).getNextStartedActivity();
        FetalPDFActivity viewer = Robolectric.buildActivity(FetalPDFActivity.class, intent).setup().get();
        ViewGroup page = (ViewGroup) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
        // The viewer shows the report file named after the record id, with its page count.
        assertEquals("report-" + id + ".pdf (1 page)", ((TextView) page.getChildAt(0)).getText().toString());
    }

    @Test
    public void opensACloudRowInPlayback() throws Exception {
        RecordDb.getInstance().deleteRecord(upload(saveRecord(1709287200000L, 20)));
        open();
        // Clicking a cloud-only row opens playback, which loads the 20 s record.
        list.performItemClick(row(0, R.id.tvDate), 1, 0);
        Intent intent = shadowOf(screen.get()).getNextStartedActivity();
        FetalPlayActivity_ play = Robolectric.buildActivity(FetalPlayActivity_.class, intent).setup().get();
        waitFor(() -> "00:20".equals(((TextView) play.findViewById(R.id.tvTotalTime)).getText().toString()));
    }
}
