/*
 * Offers two choices: take a photo with the camera app, or pick one image through
 * MultipleImagePickerActivity. The chosen image comes back as a Uri in the result data, and the
 * activity then finishes. For the camera, a file is created in the public Pictures directory and
 * passed as EXTRA_OUTPUT. Its path survives recreation through the saved state, because the camera
 * result may arrive after this activity was rebuilt. The library path reads the Uri string from
 * the "image" extra.
 */
package com.talredex.Straxis.groupchat.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.R;
import com.talredex.Straxis.groupchat.adapters.CommonListAdapter;
import com.talredex.Straxis.groupchat.common.Constants;
import com.talredex.Straxis.groupchat.photos.MultipleImagePickerActivity;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Lets the user take or pick a group icon and returns its image Uri as the result data.
 */
public class GroupIconsPickerActivity extends BaseFrameActivity {

	private static final String TAKE_PHOTO = "Take Photo";
	private static final String CHOOSE_FROM_LIBRARY = "Choose from Library";
	/**
	 * Request codes that onActivityResult uses to tell the camera from the library picker.
	 */
	private static final int CAMERA = 2;
	private static final int LIBRARY = 1;

	/**
	 * File the camera writes to; saved and restored because onActivityResult needs it after
	 * recreation.
	 */
	private String mCurrentPhotoPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.common_listview_main);
		setActivityTitle("Group Icon");
		progressBar.setVisibility(View.GONE);
		if (savedInstanceState != null)
			mCurrentPhotoPath = savedInstanceState.getString("photo_path");

		final List<String> items = new ArrayList<String>();
		items.add(TAKE_PHOTO);
		items.add(CHOOSE_FROM_LIBRARY);
		ListView listView = (ListView) findViewById(R.id.common_listview_listView);
		listView.setAdapter(new CommonListAdapter(items, this));
		listView.setVisibility(View.VISIBLE);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Chooses by label rather than position, so reordering the list keeps each action.
				if (TAKE_PHOTO.equals(items.get(position)))
					takePhoto();
				else
					choosePhoto();
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("photo_path", mCurrentPhotoPath);
	}

	private void takePhoto() {
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Without an app to handle the capture intent, only a message is shown.
		if (takePictureIntent.resolveActivity(getPackageManager()) == null) {
			Toast.makeText(this, "No camera available.", Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			if (!storageDir.exists())
				storageDir.mkdirs();
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
			// createTempFile adds a unique part to the name, so two shots in the same second don't
			// collide.
			File image = File.createTempFile("GROUP_" + timeStamp + "_", ".jpg", storageDir);
			mCurrentPhotoPath = image.getAbsolutePath();
			// The camera writes the full image into this file, so the result intent is not read on
			// the camera path.
			takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(image));
			startActivityForResult(takePictureIntent, CAMERA);
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(this, "Unable to take photo.", Toast.LENGTH_SHORT).show();
		}
	}

	private void choosePhoto() {
		Intent intent = new Intent(this, MultipleImagePickerActivity.class);
		// Asks for a single image without uploading it.
		intent.putExtra(Constants.KEY_MULTI_SELECT, false);
		intent.putExtra(Constants.KEY_UPLOAD, false);
		startActivityForResult(intent, LIBRARY);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK)
			return;
		Uri uri = null;
		// The camera Uri is rebuilt from the saved path, not taken from the returned intent.
		if (requestCode == CAMERA && mCurrentPhotoPath != null) {
			uri = Uri.fromFile(new File(mCurrentPhotoPath));
		} else if (requestCode == LIBRARY && data != null && data.getStringExtra("image") != null) {
			uri = Uri.parse(data.getStringExtra("image"));
		}
		// When neither path yields a Uri, the activity stays open so the user can choose again.
		if (uri != null) {
			Intent result = new Intent();
			result.setData(uri);
			setResult(RESULT_OK, result);
			finish();
		}
	}
}
