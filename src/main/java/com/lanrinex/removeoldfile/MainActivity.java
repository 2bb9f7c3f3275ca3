/*
 * Lets the user pick folders through the system document-tree picker and set an age in days, and
 * saves both in the "dataFolder" preferences, which LoggerActivity reads when it is started.
 * onCreate rebuilds the list from the saved JSON array, turning each object into a FolderData. A
 * pick comes back through onActivityResult, which takes persistable read and write access, appends
 * the folder to the same JSONArray field and rewrites the whole array. The saved list is always
 * the serialized data field, never the adapter, so the two must stay in step.
 */
package com.lanrinex.removeoldfile;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gms.ads.AdView;

import org.json.JSONArray;

public class MainActivity extends AppCompatActivity {

    ListView listView;
    ArrayAdapter<FolderData> adaptor;
    EditText editDays;
    /**
     * Mirrors the saved array, and new picks are appended to it before it is written back whole.
     * It must hold what was loaded, or earlier entries would be overwritten by the next pick.
     */
    JSONArray data = new JSONArray();
    SharedPreferences sp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        listView = findViewById(R.id.listView);
        editDays = findViewById(R.id.editDays);
        adaptor = new ArrayAdapter<FolderData>(this,android.R.layout.simple_list_item_1);
        listView.setAdapter(adaptor);

        sp = getSharedPreferences("dataFolder",MODE_PRIVATE);
        // Falls back to 90 when no value has been saved yet.
        editDays.setText(sp.getString("days","90"));
        try {
            // If the string is not valid JSON, data keeps the empty array set above, so the next
            // pick overwrites the saved string with that one folder.
            data = new JSONArray(sp.getString("dataFolder", "[]"));
            for (int n = 0; n < data.length(); n++) {
                adaptor.add(new FolderData(data.getJSONObject(n)));
            }
        }catch (Exception ex){
            Log.d("RemoveFile",ex.getMessage());
        }

        findViewById(R.id.btnAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 is the one onActivityResult checks before it accepts the returned
                // tree URI.
                startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), 1);
            }
        });
        findViewById(R.id.btnStart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field keeps the saved value.
                if (editDays.getText().length() > 0) {
                    // apply updates the in-memory preferences at once, so the LoggerActivity
                    // started next already reads the new value. The text is saved without checking
                    // that it is a number.
                    sp.edit().putString("days", editDays.getText().toString()).apply();
                }
                startActivity(new Intent(MainActivity.this, LoggerActivity.class));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled picker gives RESULT_CANCELED, usually with a null intent, and nothing is
        // saved.
        if (requestCode == 1 && resultCode == RESULT_OK && intent != null) {
            Uri uri = intent.getData();
            // A persistable grant keeps access to the tree after a restart, so a URI saved now can
            // still be opened by a later run.
            getContentResolver().takePersistableUriPermission(uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            FolderData folderData = new FolderData(uri);
            data.put(folderData.getObject());
            sp.edit().putString("dataFolder", data.toString()).apply();
            adaptor.add(folderData);
        }
    }

    public static AdView getIklanGoogle(Context context){
        return new AdView(context);
    }
}
