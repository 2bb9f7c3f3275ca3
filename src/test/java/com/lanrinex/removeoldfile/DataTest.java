/*
 * Checks FolderData and FileData without any UI. A FolderData built from a tree URI takes its name
 * from the last path element and its path from the decoded URI path, and it survives a round trip
 * through getObject. Missing keys come back null, and a null uri is left out of the JSON.
 * FileData.addTime turns a timestamp into a day/month/year string and a count of whole days.
 */
package com.lanrinex.removeoldfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.net.Uri;

import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataTest {

    @Test
    public void folderDataRoundTripsThroughJson() {
        FolderData folder = new FolderData(Uri.parse("content://auth/tree/primary%3ADCIM%2FCamera"));
        assertEquals("Camera", folder.toString());
        // %3A and %2F decode to ':' and '/', so pathFolder is the decoded path of the URI.
        assertEquals("/tree/primary:DCIM/Camera", folder.pathFolder);

        FolderData back = new FolderData(folder.getObject());
        assertEquals(folder.namaFolder, back.namaFolder);
        assertEquals(folder.pathFolder, back.pathFolder);
        assertEquals(folder.uri, back.uri);
    }

    @Test
    public void folderDataLogsMissingKeyAndNullUri() throws Exception {
        FolderData partial = new FolderData(new JSONObject().put("namaFolder", "a"));
        assertEquals("a", partial.namaFolder);
        assertNull(partial.pathFolder);
        assertNull(partial.uri);

        JSONObject jo = new FolderData("b", "/b", null).getObject();
        assertEquals("/b", jo.getString("pathFolder"));
        assertFalse(jo.has("uri"));
    }

    @Test
    public void addTimeGivesDateAndWholeDays() {
        Calendar cal = Calendar.getInstance();
        // Going back two days and one extra hour keeps the age above 2 whole days and below 3, so
        // it floors to "2 days".
        cal.add(Calendar.DAY_OF_MONTH, -2);
        cal.add(Calendar.HOUR_OF_DAY, -1);
        FileData file = new FileData("File: a", "/a");
        file.addTime(cal.getTimeInMillis());
        // Calendar.MONTH counts from 0, hence the +1. The expected day and month are not
        // zero-padded.
        assertEquals(cal.get(Calendar.DAY_OF_MONTH) + "/" + (cal.get(Calendar.MONTH) + 1) + "/" + cal.get(Calendar.YEAR),
                file.tanggal);
        assertEquals("2 days", file.days);
    }
}
