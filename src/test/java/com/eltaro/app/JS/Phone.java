/*
 * install has Robolectric create the provider under the given authority, so app code that resolves
 * that authority reaches it. A test adds to rows, and every query returns all of them whatever the
 * uri, selection or order. Each row must have one value per projection column, as
 * MatrixCursor.addRow requires. call ignores the method and extras, and writes change nothing.
 */
package com.eltaro.app.JS;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * A provider of the phone that the screens reach (SMS inbox, contacts, the media scanner): a query
 * answers the test's rows in the asked columns; scan_file answers the file's Uri.
 */
public class Phone extends ContentProvider {

    /**
     * Public and mutable, so a test can add rows after install; every query shares the list.
     */
    public final List<Object[]> rows = new ArrayList<>();

    public static Phone install(String authority) {
        return Robolectric.buildContentProvider(Phone.class).create(authority).get();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor c = new MatrixCursor(projection);
        for (Object[] row : rows) {
            c.addRow(row);
        }
        return c;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle out = new Bundle();
        // arg is taken as a file path and returned as a file Uri under EXTRA_STREAM.
        out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
        return out;
    }

    @Override
    public String getType(Uri uri) {
        // There is no MIME type; insert returns null, and delete and update report 0 rows.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
