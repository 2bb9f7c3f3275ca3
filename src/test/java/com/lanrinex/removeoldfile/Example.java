package com.lanrinex.removeoldfile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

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
        String folder = new File(System.getProperty("folder")).getAbsolutePath();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(DocumentsContract.buildTreeDocumentUri(StorageDocumentsProvider.AUTHORITY, folder)));
        main.findViewById(R.id.btnStart).performClick();

        LoggerActivity logger = Robolectric.buildActivity(LoggerActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        while (ShadowAlertDialog.getLatestAlertDialog() == null) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        ListView list = logger.findViewById(R.id.listView2);
        ListAdapter adapter = list.getAdapter();
        for (int n = 0; n < adapter.getCount(); n++) {
            View row = adapter.getView(n, null, list);
            System.out.println(text(row, R.id.txtFolder) + " | " + text(row, R.id.txtPathFolder) + " | "
                    + text(row, R.id.txtDate) + " | " + text(row, R.id.txtDay));
        }
        System.out.println(logger.getTitle());
        System.out.println(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
