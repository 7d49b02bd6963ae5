package com.talredex.host;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import static org.robolectric.Shadows.shadowOf;

/**
 * A stand-in for the device's camera app, which these machines lack: it answers MediaStore.ACTION_IMAGE_CAPTURE (the
 * package manager resolves that intent to it) by "taking" the gallery's first photo (DIR/gallery): written to the EXTRA_OUTPUT
 * uri the app gives (else handed back small in the "data" extra) and RESULT_OK returned to the requesting screen.
 */
public class DeviceCamera {
	public static final String PACKAGE = "com.android.camera";

	/** Installs the camera for this run; it takes the gallery's first photo. */
	public static void install() {
		Host.app(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), PACKAGE, "Camera", null);
	}

	/** Answers a capture request that resolves to this camera: the photo and RESULT_OK go to the requesting screen. */
	public static boolean answer(Intent intent, Activity requester) {
		File shot = DeviceGallery.PHOTOS.isEmpty() ? null : DeviceGallery.PHOTOS.get(0);
		if (requester == null || shot == null || !MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction())) return false;
		ResolveInfo to = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		if (to == null || !PACKAGE.equals(to.activityInfo.packageName)) return false;
		Uri into = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Intent result = null;
		try {
			if (into != null && "file".equals(into.getScheme()))
				Files.copy(shot.toPath(), new File(into.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
			else if (into != null)
				try (OutputStream out = requester.getContentResolver().openOutputStream(into)) {
					Files.copy(shot.toPath(), out);
				}
			else result = new Intent().putExtra("data", BitmapFactory.decodeFile(shot.getPath()));
		} catch (IOException e) {
			System.out.println("[host] camera failed: " + e);
			shadowOf(requester).receiveResult(intent, Activity.RESULT_CANCELED, null);
			return true;
		}
		System.out.println("[host] camera: took " + shot.getName() + (into != null ? " into " + into : ""));
		shadowOf(requester).receiveResult(intent, Activity.RESULT_OK, result);
		return true;
	}
}
