package com.talredex.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * A stand-in for the device's contacts provider (authority com.android.contacts), which these machines lack: keeps the
 * rows the app inserts (a raw contact and its data rows, also through applyBatch) and prints each.
 */
public class DeviceContacts extends ContentProvider {
	public static final List<ContentValues> ROWS = new ArrayList<>();

	/** Registers the contacts for this run, empty. */
	public static void install() {
		ROWS.clear();
		Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
	}

	@Override public boolean onCreate() { return true; }

	@Override public Uri insert(Uri uri, ContentValues values) {
		ROWS.add(values);
		System.out.println("[host] contacts insert: " + uri.getPath() + " " + values);
		return Uri.withAppendedPath(uri, "" + ROWS.size());
	}

	@Override public Cursor query(Uri uri, String[] columns, String selection, String[] args, String sort) {
		return new MatrixCursor(columns == null ? new String[0] : columns);
	}

	@Override public String getType(Uri uri) { return null; }
	@Override public int delete(Uri uri, String s, String[] a) { return 0; }
	@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
}
