package com.lanrinex.removeoldfile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.widget.EditText;

import com.android.externalstorage.StorageDocumentsProvider;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start command: runs the app under Robolectric on the folder -Dfolder=DIR with -Ddays=N,
 * doing the device's part (the storage documents provider, the folder picker) and the user's.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws Exception {
        Robolectric.buildContentProvider(StorageDocumentsProvider.class).create(StorageDocumentsProvider.AUTHORITY);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        ((EditText) main.findViewById(R.id.editDays)).setText(System.getProperty("days", "90"));
        main.findViewById(R.id.btnAdd).performClick();
        // With no folder property, new File gets null and throws NullPointerException.
        String folder = new File(System.getProperty("folder")).getAbsolutePath();
        // getNextStartedActivityForResult takes the picker intent that the add button queued, and
        // the result is matched back to it.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(DocumentsContract.buildTreeDocumentUri(StorageDocumentsProvider.AUTHORITY, folder)));
        main.findViewById(R.id.btnStart).performClick();

        LoggerActivity logger = Robolectric.buildActivity(LoggerActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The task executor is not overridden here, so the scan is not held back. The loop keeps
        // running main-thread work until the completion dialog shows, with no time limit.
        while (ShadowAlertDialog.getLatestAlertDialog() == null) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        // Each row is name|path|date|days, as built by LoggerActivityTest.rows.
        for (String row : LoggerActivityTest.rows(logger)) {
            System.out.println(row);
        }
        System.out.println(logger.getTitle());
        System.out.println(LoggerActivityTest.done());
    }
}
