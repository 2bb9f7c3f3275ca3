package com.lanrinex.removeoldfile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.externalstorage.StorageDocumentsProvider;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class LoggerActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    PausedExecutorService executor = new PausedExecutorService();

    /**
     * Backdates the item by whole days plus one hour, so its age floors to exactly that many days.
     * For example, 100 gives 100 days and 1 hour, which reads as "100 days" and is past a 90-day
     * limit.
     */
    File make(File parent, String name, boolean folder, long days) throws Exception {
        File f = new File(parent, name);
        assertTrue(folder ? f.mkdir() : f.createNewFile());
        f.setLastModified(System.currentTimeMillis() - days * 86400000L - 3600000L);
        return f;
    }

    LoggerActivity start(String days, Uri... folders) {
        JSONArray data = new JSONArray();
        for (Uri uri : folders) data.put(new FolderData(uri).getObject());
        // commit writes synchronously, so the values are in place before the activity is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("dataFolder", Context.MODE_PRIVATE).edit()
                .putString("dataFolder", data.toString()).putString("days", days).commit();
        // Set before the activity is built, so any AsyncTask it starts is held until
        // executor.runAll.
        ShadowPausedAsyncTask.overrideExecutor(executor);
        return Robolectric.buildActivity(LoggerActivity.class).setup().get();
    }

    LoggerActivity run(String days, Uri... folders) {
        LoggerActivity activity = start(days, folders);
        // Background work runs first, then the main looper, where the results posted back are
        // applied to the list and the dialog.
        executor.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static List<String> rows(LoggerActivity activity) {
        ListView list = activity.findViewById(R.id.listView2);
        List<String> rows = new ArrayList<>();
        for (int n = 0; n < list.getAdapter().getCount(); n++) {
            // Passing a null convertView inflates a fresh row each time, so every row is read, not
            // only those on screen.
            View row = list.getAdapter().getView(n, null, list);
            rows.add(text(row, R.id.txtFolder) + "|" + text(row, R.id.txtPathFolder) + "|"
                    + text(row, R.id.txtDate) + "|" + text(row, R.id.txtDay));
        }
        return rows;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String done() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void plainFolderLosesOldItemsOnly() throws Exception {
        File oldFile = make(tmp.getRoot(), "old.txt", false, 100);
        File oldFolder = make(tmp.getRoot(), "oldDir", true, 100);
        File young = make(tmp.getRoot(), "young.txt", false, 1);
        // The expected date comes from FileData.addTime rather than being hard-coded, so it
        // follows the local time zone.
        FileData date = new FileData("", "");
        date.addTime(oldFile.lastModified());

        // Uri.fromFile gives a file: URI, so this is the plain-folder path and no provider is
        // needed.
        LoggerActivity activity = run("90", Uri.fromFile(tmp.getRoot()));

        assertFalse(oldFile.exists() || oldFolder.exists());
        assertTrue(young.exists());
        List<String> rows = rows(activity);
        assertEquals(2, rows.size());
        assertTrue(rows.contains("File: old.txt|" + oldFile + "|" + date.tanggal + "|100 days"));
        assertTrue(rows.contains("Folder: oldDir|" + oldFolder + "|" + date.tanggal + "|100 days"));
        assertEquals("2 has been deleted", activity.getTitle().toString());
        assertEquals("deleting", text(activity.getWindow().getDecorView(), R.id.textView3));
        assertEquals("2 files with folder has been deleted...", done());
    }

    @Test
    public void treeFolderLosesOldItemsOnly() throws Exception {
        Robolectric.buildContentProvider(StorageDocumentsProvider.class).create(StorageDocumentsProvider.AUTHORITY);
        File sub = make(tmp.getRoot(), "sub", true, 0);
        File oldFile = make(sub, "old.txt", false, 100);
        File young = make(tmp.getRoot(), "young.txt", false, 1);
        String root = tmp.getRoot().getPath();

        LoggerActivity activity = run("90", DocumentsContract.buildTreeDocumentUri(StorageDocumentsProvider.AUTHORITY, root));

        assertFalse(oldFile.exists());
        assertTrue(sub.exists() && young.exists());
        List<String> rows = rows(activity);
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).matches("File: old.txt\\|/tree/" + root + "/document/" + oldFile + "\\|.*\\|100 days"));
        assertEquals("1 has been deleted", activity.getTitle().toString());
    }

    @Test
    public void folderHoldingYoungItemIsReportedAfterMissingFolderAndBrokenEntryAreSkipped() throws Exception {
        File keep = make(tmp.getRoot(), "keep", true, 0);
        make(keep, "young.txt", false, 0);
        // Set after the child is created, since creating the child updates the folder's time. keep
        // is therefore old but not empty.
        keep.setLastModified(0);

        // The first folder does not exist, and the run still goes on to the second.
        LoggerActivity activity = start("90", Uri.fromFile(new File(tmp.getRoot(), "missing")), Uri.fromFile(tmp.getRoot()));
        SharedPreferences sp = activity.getSharedPreferences("dataFolder", Context.MODE_PRIVATE);
        // substring(1) drops the saved array's opening bracket, so the broken object becomes the
        // first element, ahead of the two folders.
        sp.edit().putString("dataFolder", "[{\"namaFolder\":\"broken\"}," + sp.getString("dataFolder", "").substring(1)).commit();
        executor.runAll();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(keep.exists());
        List<String> rows = rows(activity);
        assertEquals(1, rows.size());
        // The non-empty old folder gives this row with keep's path, and the total stays at 0.
        assertTrue(rows.get(0).startsWith("GAGAL: Folder tidak bisa dihapus|" + keep + "|"));
        assertEquals("0 files with folder has been deleted...", done());
    }

    @Test
    public void backOrDestroyCancelsTheScan() throws Exception {
        File oldFile = make(tmp.getRoot(), "old.txt", false, 100);
        LoggerActivity activity = start("90", Uri.fromFile(tmp.getRoot()));

        // Back on this activity, and the destroy of a second one, must each cancel their queued
        // scan. runAll then deletes nothing and no dialog appears.
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Robolectric.buildActivity(LoggerActivity.class).setup().destroy();
        executor.runAll();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(oldFile.exists());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void bannerFillsTheIklanContainer() {
        // With no folders, the run still completes, and the first child of the container is the
        // banner view.
        LinearLayout iklan = run("90").findViewById(R.id.iklan);
        assertTrue(iklan.getChildAt(0) instanceof AdView);
    }

    @Test
    public void ageLimitComesFromDaysAndIsStrict() throws Exception {
        // Ten days and an hour is kept under a limit of 10, so an item is deleted only when its
        // whole days exceed the limit, not merely reach it.
        File atLimit = make(tmp.getRoot(), "ten.txt", false, 10);
        File past = make(tmp.getRoot(), "eleven.txt", false, 11);
        run("10", Uri.fromFile(tmp.getRoot()));
        assertTrue(atLimit.exists());
        assertFalse(past.exists());
    }

    @Test
    public void listKeepsLatestHundredRows() throws Exception {
        for (int n = 0; n < 101; n++) make(tmp.getRoot(), "f" + n, false, 100);
        // The listFiles order is captured so the test can tell which of the 101 rows the cap
        // drops.
        File[] order = tmp.getRoot().listFiles();

        LoggerActivity activity = run("90", Uri.fromFile(tmp.getRoot()));

        List<String> rows = rows(activity);
        assertEquals(100, rows.size());
        // Only 100 rows are kept, so the first file's row is gone and row 0 is the second file,
        // while the title still counts all 101.
        assertTrue(rows.get(0).startsWith("File: " + order[1].getName() + "|"));
        assertEquals("101 has been deleted", activity.getTitle().toString());
    }
}
