/*
 * Describes one chosen folder by name, path and Uri, and converts it to and from a JSONObject
 * under the keys namaFolder, pathFolder and uri. The JSON constructor and getObject log any
 * failure instead of throwing, so a bad entry can leave fields null or the JSON partly filled.
 */
package com.lanrinex.removeoldfile;

import android.net.Uri;
import android.util.Log;

import org.json.JSONObject;

public class FolderData{

    public String namaFolder;
    public String pathFolder;
    public Uri uri;

    public FolderData(String namaFolder,String pathFolder,Uri uri){
        this.namaFolder=namaFolder;
        this.pathFolder=pathFolder;
        this.uri=uri;
    }

    public FolderData(Uri uri){
        // The name is the text after the last slash: path /tree/a/b gives b, and a path with no
        // slash gives the whole path.
        this.namaFolder=uri.getPath().substring(uri.getPath().lastIndexOf("/")+1);
        this.pathFolder=uri.getPath();
        this.uri = uri;

    }

    public FolderData(JSONObject jo){
        try {
            this.namaFolder = jo.getString("namaFolder");
            this.pathFolder = jo.getString("pathFolder");
            this.uri = Uri.parse(jo.getString("uri"));
        }catch (Exception ex){
            Log.d("RemoveFile",ex.getMessage());
        }
    }
    public JSONObject getObject(){
        JSONObject jo = new JSONObject();
        try {
            jo.put("namaFolder",namaFolder);
            jo.put("pathFolder",pathFolder);
            jo.put("uri",uri.toString());
        }catch (Exception ex){
            Log.d("RemoveFile",ex.getMessage());
        }
        return jo;
    }

    @Override
    public String toString() {
        return namaFolder;
    }
}
