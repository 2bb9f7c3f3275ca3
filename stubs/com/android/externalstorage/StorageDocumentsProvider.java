// Stand-in for the device's storage documents provider (part of Android, not of this app), which
// Robolectric lacks. It serves real folders on disk, a document's id being its absolute path, and
// answers what DocumentFile asks: document and children queries, and the delete call. A plain
// ContentProvider, since Robolectric's ContentResolver can't query a DocumentsProvider subclass.
// The app's manifest does not declare it; tests register it under AUTHORITY.
package com.android.externalstorage;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;

import java.io.File;

public class StorageDocumentsProvider extends ContentProvider {

    public static final String AUTHORITY = "com.android.externalstorage.documents";

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file = new File(DocumentsContract.getDocumentId(uri));
        File[] files = "children".equals(uri.getLastPathSegment()) ? file.listFiles() : new File[]{file};
        MatrixCursor cursor = new MatrixCursor(projection);
        for (File f : files == null ? new File[0] : files) {
            if (!f.exists()) continue;
            MatrixCursor.RowBuilder row = cursor.newRow();
            for (String column : projection) {
                switch (column) {
                    case Document.COLUMN_DOCUMENT_ID: row.add(f.getAbsolutePath()); break;
                    case Document.COLUMN_DISPLAY_NAME: row.add(f.getName()); break;
                    case Document.COLUMN_MIME_TYPE: row.add(f.isDirectory() ? Document.MIME_TYPE_DIR : "application/octet-stream"); break;
                    case Document.COLUMN_LAST_MODIFIED: row.add(f.lastModified()); break;
                    case Document.COLUMN_FLAGS: row.add(f.canWrite() ? Document.FLAG_SUPPORTS_DELETE | Document.FLAG_SUPPORTS_WRITE : 0); break;
                    default: row.add(null);
                }
            }
        }
        return cursor;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if ("android:deleteDocument".equals(method)) {
            File file = new File(DocumentsContract.getDocumentId((Uri) extras.getParcelable("uri")));
            if (!file.delete()) {
                throw new IllegalStateException("Failed to delete " + file);
            }
            return null;
        }
        throw new UnsupportedOperationException(method);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
