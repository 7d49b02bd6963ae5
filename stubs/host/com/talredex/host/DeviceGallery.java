package com.talredex.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A stand-in for the device's photo gallery (Android's media provider, authority "media"), which these machines lack:
 * the images of DIR/gallery, copied to the storage's DCIM folder as a phone keeps its photos, answer MediaStore image
 * queries as rows (path, id), oldest first.
 */
public class DeviceGallery extends ContentProvider {
	public static final List<File> PHOTOS = new ArrayList<>();

	/** Puts the images of this folder on the device's storage and registers the gallery for this run. */
	public static void install(File folder) throws IOException {
		PHOTOS.clear();
		File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		dcim.mkdirs();
		File[] images = folder.listFiles();
		if (images != null) Arrays.sort(images);
		for (File f : images == null ? new File[0] : images) {
			File photo = new File(dcim, f.getName());
			Files.copy(f.toPath(), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
			PHOTOS.add(photo);
		}
		Robolectric.setupContentProvider(DeviceGallery.class, MediaStore.AUTHORITY);
	}

	/** The gallery app's part: a request to pick an image (ACTION_GET_CONTENT or ACTION_PICK, also inside a chooser) gets the first photo and RESULT_OK. */
	public static boolean answer(Intent intent, android.app.Activity requester) {
		Intent asked = Intent.ACTION_CHOOSER.equals(intent.getAction()) ? (Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
		if (requester == null || PHOTOS.isEmpty() || asked == null || !(Intent.ACTION_GET_CONTENT.equals(asked.getAction()) || Intent.ACTION_PICK.equals(asked.getAction()))
				|| asked.getType() == null || !asked.getType().startsWith("image/")) return false;
		System.out.println("[host] gallery: picked " + PHOTOS.get(0).getName());
		org.robolectric.Shadows.shadowOf(requester).receiveResult(intent, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(PHOTOS.get(0))));
		return true;
	}

	@Override public boolean onCreate() { return true; }

	@Override public Cursor query(Uri uri, String[] columns, String selection, String[] args, String sort) {
		MatrixCursor c = new MatrixCursor(columns);
		for (int i = 0; i < PHOTOS.size(); i++) {
			Object[] row = new Object[columns.length];
			for (int k = 0; k < columns.length; k++)
				row[k] = columns[k].equals(MediaStore.Images.Media.DATA) ? PHOTOS.get(i).getPath() : columns[k].equals(MediaStore.Images.Media._ID) ? (Object) (i + 1) : null;
			c.addRow(row);
		}
		return c;
	}

	/** Filing a new photo (MediaStore.scanFile, run when the camera is handed a file to fill) answers its Uri. */
	@Override public Bundle call(String method, String path, Bundle extras) {
		Bundle filed = new Bundle();
		filed.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
		return filed;
	}

	@Override public Uri insert(Uri uri, ContentValues values) { return null; }
	@Override public String getType(Uri uri) { return null; }
	@Override public int delete(Uri uri, String s, String[] a) { return 0; }
	@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
}
