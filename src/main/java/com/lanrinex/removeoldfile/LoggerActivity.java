/*
 * Runs a background sweep over the folders saved in the dataFolder preferences, deleting files and
 * folders older than the saved day limit and listing each deletion or failure. onCreate builds the
 * list adapter, reads the limit (default 90) and starts OperasiScanFolder. The task turns each
 * saved JSON entry into a FolderData and walks it through DocumentFile for /tree/ paths or through
 * java.io.File otherwise. Both walkers report through publishProgress, and onProgressUpdate sorts
 * the items by label. The back key and onDestroy cancel the task.
 */
package com.lanrinex.removeoldfile;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.provider.DocumentFile;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.io.File;

import org.json.JSONArray;

public class LoggerActivity extends AppCompatActivity {

    OperasiScanFolder operasi;
    ListView listView;
    ArrayAdapter<FileData> adaptor;
    /**
     * Age limit in whole days, replaced in onCreate by the saved "days" value; only items strictly
     * older than it are removed.
     */
    int days=90;
    AdView mAdView;
    TextView textView3;
    /**
     * Count of successful deletions, changed only in onProgressUpdate on the UI thread and shown
     * in the title and the final dialog.
     */
    int jmlf=0;
    SharedPreferences sp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logger);
        setTitle("Removing File");


        textView3 = findViewById(R.id.textView3);
        listView = findViewById(R.id.listView2);

        // The base getView inflates item_delete and fills txtFolder from toString; this override
        // then sets all four text views itself.
        adaptor = new ArrayAdapter<FileData>(this,R.layout.item_delete,R.id.txtFolder){

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                ViewHolder holder = null;

                // Only a freshly inflated row looks up its views; a recycled row reuses the holder
                // stored in its tag.
                if (convertView == null) {
                    convertView = super.getView(position, convertView, parent);

                    holder = new ViewHolder();
                    holder.txtFolder = convertView.findViewById(R.id.txtFolder);
                    holder.txtFolderPath = convertView.findViewById(R.id.txtPathFolder);
                    holder.txtDate = convertView.findViewById(R.id.txtDate);
                    holder.txtDay = convertView.findViewById(R.id.txtDay);

                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                FileData c= getItem(position);
                holder.txtFolder.setText(c.namaFolder);
                holder.txtFolderPath.setText(c.pathFolder);
                // A row whose addTime never ran has null age and date; blank text stops a recycled
                // view from showing the previous row's values.
                if(c.days!=null) {
                    holder.txtDay.setText(c.days);
                }else{
                    holder.txtDay.setText("");
                }
                if(c.tanggal!=null) {
                    holder.txtDate.setText(c.tanggal);
                }else{
                    holder.txtDate.setText("");
                }
                return convertView;
            }
        };
        listView.setAdapter(adaptor);

        sp = getSharedPreferences("dataFolder",MODE_PRIVATE);
        // parseInt throws on a non-numeric stored value, so the saved "days" string must hold an
        // integer.
        days = Integer.parseInt(sp.getString("days","90"));

        operasi = new OperasiScanFolder();
        // doInBackground ignores its argument; the folder list comes from preferences.
        operasi.execute("");

        //iklan google
        mAdView = MainActivity.getIklanGoogle(this);
        ((LinearLayout) findViewById(R.id.iklan)).addView(mAdView);
    }


    /**
     * Back cancels the scan; cancel(true) also interrupts the worker, and the walkers stop at
     * their next isCancelled check.
     */
    public boolean onKeyUp(int key, KeyEvent event){
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            operasi.cancel(true);
        }
        return super.onKeyUp(key,event);
    }

    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        // A scan left running would show its dialog on this destroyed activity.
        operasi.cancel(true);
        super.onDestroy();
    }

    /**
     * Caches a row's four text views so getView skips findViewById on recycled rows.
     */
    public class ViewHolder {
        public TextView txtFolder;
        public TextView txtDate;
        public TextView txtDay;
        public TextView txtFolderPath;
    }



    /**
     * Each FileData progress item is one status or result line; the String argument and result
     * carry nothing.
     */
    private class OperasiScanFolder extends AsyncTask<String,FileData,String> {

        @Override
        protected String doInBackground(String... strings) {
            try {
                SharedPreferences sp = getSharedPreferences("dataFolder", MODE_PRIVATE);
                // The folder list is stored as a JSON array string; a missing key gives an empty
                // array, so nothing is scanned.
                String sr = sp.getString("dataFolder", "[]");

                JSONArray data = new JSONArray(sr);

                int jml = data.length();

                // After cancellation the loop still runs but only logs, so the remaining entries
                // are skipped.
                for (int n = 0; n < jml; n++) {
                    if(isCancelled()){
                        Log.d("RemoveFile","Canceled");
                    }else try {
                        FolderData folderData =new FolderData(data.getJSONObject(n));
                        Log.d("RemoveFile", "SCAN: " + folderData.pathFolder);
                        // Paths from a tree Uri start with /tree/ and are walked through
                        // DocumentFile built from the stored Uri; any other path is read as a
                        // plain directory.
                        if(folderData.pathFolder.startsWith("/tree/")){

                            DocumentFile folder = DocumentFile.fromTreeUri(LoggerActivity.this, folderData.uri);
                            scanFolderTree(folder);

                        }else {
                            scanFolder(folderData.pathFolder);
                        }
                    }catch (Exception ex){
                        // A broken entry is skipped like a missing folder; later folders are still scanned.
                        Log.d("RemoveFile", "SKIP: " + ex);
                    }
                }


            }catch (Exception ex){
                // Reached when the stored string is not a JSON array; the task then ends with
                // nothing scanned.
                Log.d("RemoveFile",ex.getMessage());
            }
            return "";
        }
        /**
         * Runs on the UI thread once per publishProgress call; the walkers always pass one item,
         * so only values[0] is read.
         */
        protected void onProgressUpdate(FileData... values) {
            if(values!=null && values.length>0) {

                // LOG items carry their status text in pathFolder and only update the status line;
                // they are never listed or counted.
                if(values[0].namaFolder.equals("LOG")){
                    textView3.setText("processing: " + values[0].pathFolder);
                }else if(values[0].namaFolder.startsWith("GAGAL")){
                    textView3.setText("processing: " + values[0].pathFolder);

                    adaptor.add(values[0]);
                    // Keeps at most 100 rows by dropping the oldest: adding the 101st row removes
                    // the first.
                    if(adaptor.getCount()>100)adaptor.remove(adaptor.getItem(0));
                    adaptor.notifyDataSetChanged();

                }else{
                    textView3.setText("deleting");
                    // Any other label, such as "File: a.jpg", marks a successful deletion.
                    jmlf++;
                    setTitle(jmlf + " has been deleted");

                    adaptor.add(values[0]);
                    if(adaptor.getCount()>100)adaptor.remove(adaptor.getItem(0));
                    adaptor.notifyDataSetChanged();
                }
            }
        }

        /**
         * AsyncTask calls onCancelled instead of this after cancel, so the dialog appears only
         * when the scan ran to the end.
         */
        protected void onPostExecute(String hasil) {
            new AlertDialog.Builder(LoggerActivity.this).setIcon(R.mipmap.ic_launcher).setTitle("Done")
                    .setMessage(jmlf+" files with folder has been deleted...")
                    .setPositiveButton("Thank You", null)
                    .show();

            super.onPostExecute(hasil);
        }


        /**
         * Walks a DocumentFile tree depth first: each child folder is scanned before its own age
         * is acted on, so its contents are handled before the folder itself.
         */
        protected void scanFolderTree(DocumentFile folder){
            Log.d("RemoveFile", "SCAN: " + folder.getName());
            publishProgress(new FileData("LOG", folder.getName()));

            if(isCancelled()){
                Log.d("RemoveFile","Canceled");
            }else {

                for (DocumentFile f : folder.listFiles()) {
                    if(isCancelled()){
                        Log.d("RemoveFile","Canceled");
                        return;
                    }
                    // Whole days by truncating division: with days=90, an item 90.9 days old gives
                    // hari=90 and is kept, while 91 days gives 91 and is deleted.
                    int hari = (int) (((System.currentTimeMillis() - f.lastModified()) / 1000) / 86400);
                    if(f.isDirectory()) {
                        // hari was read before this recursion, so changes the child scan makes to
                        // the folder do not affect its age check.
                        scanFolderTree(f);
                        if (hari > days) {

                            FileData file = new FileData("Folder: " +f.getName(), f.getUri().getPath());
                            file.addTime(f.lastModified());
                            // A failed delete keeps the row but gives it the GAGAL prefix, so
                            // onProgressUpdate lists it without counting it.
                            if (!f.delete()) {
                                file.namaFolder="GAGAL: Folder tidak bisa dihapus";
                            }
                            publishProgress(file);

                        }else{
                            // Folders within the limit only update the status line.
                            publishProgress(new FileData("LOG",hari+" days : "+f.getName()));
                        }
                    }else if(f.isFile()){
                        if(f.canWrite()) {
                            if (hari > days) {

                                FileData file = new FileData("File: " +f.getName(), f.getUri().getPath());
                                file.addTime(f.lastModified());
                                if (!f.delete()) {
                                    file.namaFolder="GAGAL: File tidak bisa dihapus";
                                }
                                publishProgress(file);

                            }else{
                                publishProgress(new FileData("LOG",hari+" days : "+f.getName()));
                                Log.d("RemoveFile",f.getName()+" Not Deleted");

                            }
                        }else{
                            // A file that cannot be written is reported as a failure whatever its
                            // age, with no delete attempted.
                            FileData file = new FileData("GAGAL: File tidak bisa dihapus", f.getUri().getPath());
                            file.addTime(f.lastModified());
                            publishProgress(file);
                        }
                    }
                }
            }
        }


        /**
         * Plain-filesystem counterpart of scanFolderTree with the same depth-first order and age
         * rule, but it publishes no LOG items and tries a failed delete a second time.
         */
        protected void scanFolder(String dir){
            Log.d("RemoveFile", "SCAN: " + dir);
            // Once cancelled, each further call returns at once, unwinding the recursion.
            if(isCancelled()){
                Log.d("RemoveFile","Canceled");
            }else {
                File folder = new File(dir);
                File[] listOfFiles = folder.listFiles();
                // unreadable or missing folder
                if (listOfFiles == null) {
                    return;
                }

                for (int n = 0; n < listOfFiles.length; n++) {
                    if (isCancelled()) {
                        Log.d("RemoveFile", "Canceled");
                        return;
                    }
                    if (listOfFiles[n].isDirectory()) {
                        scanFolder(listOfFiles[n].getPath());

                        // Unlike scanFolderTree, the age is read after the recursion, so it
                        // reflects the folder's timestamp once its contents have been processed.
                        long hari = ((System.currentTimeMillis() - listOfFiles[n].lastModified()) / 1000) / 86400;
                        if (hari > days) {
                            FileData file = new FileData("Folder: " + listOfFiles[n].getName(), listOfFiles[n].getPath());
                            file.addTime(listOfFiles[n].lastModified());
                            if (!listOfFiles[n].delete()) {
                                // setWritable(true) grants owner write permission before the
                                // second attempt; only that attempt's result decides the GAGAL
                                // label.
                                listOfFiles[n].setWritable(true);
                                if (!listOfFiles[n].delete()) {
                                    file.namaFolder="GAGAL: Folder tidak bisa dihapus";
                                }

                            }
                            publishProgress(file);

                        }
                    } else if (listOfFiles[n].isFile()) {
                        if (listOfFiles[n].canWrite()) {
                            long hari = ((System.currentTimeMillis() - listOfFiles[n].lastModified()) / 1000) / 86400;
                            if (hari > days) {

                                FileData file = new FileData("File: " + listOfFiles[n].getName(), listOfFiles[n].getPath());
                                file.addTime(listOfFiles[n].lastModified());
                                if (!listOfFiles[n].delete()) {
                                    // The second attempt changes no permission; the row is
                                    // relabelled only if both attempts fail.
                                    if (!listOfFiles[n].delete()) {
                                        file.namaFolder="GAGAL: File tidak bisa dihapus";
                                    }
                                }
                                publishProgress(file);

                            }else{
                                // Files within the limit produce only a log line, no progress
                                // item.
                                Log.d("RemoveFile",listOfFiles[n].getName()+" Not Deleted");
                            }
                        }else{
                            FileData file = new FileData("GAGAL: File tidak bisa dihapus", listOfFiles[n].getPath());
                            file.addTime(listOfFiles[n].lastModified());
                            publishProgress(file);
                        }
                    }
                }
            }
        }
    }

}
