/*
 * Tests MainActivity through its buttons. pick presses add, checks that the started intent is the
 * document-tree picker and feeds back a result, and listed counts the rows in the folder list. One
 * test follows an accepted pick through the saved JSON, the persisted URI permission and the list.
 * It then checks that start saves the days and opens LoggerActivity, and that a fresh activity
 * restores both. The other checks that a cancelled pick and an empty days field change nothing.
 */
package com.lanrinex.removeoldfile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The same preferences file that MainActivity reads and writes, so values set here are what
     * onCreate loads.
     */
    SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("dataFolder", Context.MODE_PRIVATE);
    MainActivity activity;

    void pick(int result, Intent data) {
        activity.findViewById(R.id.btnAdd).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        shadowOf(activity).receiveResult(picker, result, data);
    }

    int listed() {
        return ((ListView) activity.findViewById(R.id.listView)).getAdapter().getCount();
    }

    @Test
    public void pickedFolderIsSavedAndStartOpensLogger() throws Exception {
        Uri tree = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3ADownload");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        pick(Activity.RESULT_OK, new Intent().setData(tree));

        JSONArray data = new JSONArray(sp.getString("dataFolder", "[]"));
        assertEquals(tree, new FolderData(data.getJSONObject(0)).uri);
        assertEquals(tree, activity.getContentResolver().getPersistedUriPermissions().get(0).getUri());
        assertEquals(1, listed());

        ((EditText) activity.findViewById(R.id.editDays)).setText("30");
        activity.findViewById(R.id.btnStart).performClick();
        assertEquals("30", sp.getString("days", null));
        assertEquals(LoggerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A new activity reads only from preferences, so its single row and its days text prove
        // both values were saved.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(1, listed());
        assertEquals("30", ((EditText) activity.findViewById(R.id.editDays)).getText().toString());
    }

    @Test
    public void cancelledPickerAndEmptyDaysChangeNothing() {
        sp.edit().putString("days", "45").commit();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // A cancelled result with a null intent is ignored, so the list stays empty.
        pick(Activity.RESULT_CANCELED, null);
        assertEquals(0, listed());

        ((EditText) activity.findViewById(R.id.editDays)).setText("");
        // The field is empty, so start keeps the earlier "45" rather than saving an empty string.
        activity.findViewById(R.id.btnStart).performClick();
        assertEquals("45", sp.getString("days", null));
    }
}
