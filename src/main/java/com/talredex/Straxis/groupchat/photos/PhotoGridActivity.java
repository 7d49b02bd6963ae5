/*
 * Shows a group's photos in a two-column staggered grid and lets the member add photos from the
 * camera or a picker. retrieveFeed starts a DownloadOrRetreiveTask whose parsed result comes back
 * through onGsonReceived, which builds the adapter or, when there are no photos, returns to
 * TabActivity. A camera capture is written to a file whose path is held in mCurrentPhotoPath, kept
 * across recreation and uploaded by PhotoUploader, which reports to onPhotoUpload. A GALLERY
 * result is decoded and sent by AddPhotoTask, which stores the Base64 image in imgProfile64String
 * before submitRequest posts it. progressType chooses whether loading shows the base progress bar
 * or the swipe-refresh spinner.
 */
package com.talredex.Straxis.groupchat.photos;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnGsonRetreivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.groupchat.RecycleViewItemClickListener;
import com.talredex.Straxis.groupchat.TabActivity;
import com.talredex.Straxis.groupchat.adapters.PhotosAdapter;
import com.talredex.Straxis.groupchat.common.Constants;
import com.talredex.Straxis.groupchat.model.Group;
import com.talredex.Straxis.groupchat.model.GroupMember;
import com.talredex.Straxis.groupchat.model.MultipleImagePickerData;
import com.talredex.Straxis.groupchat.model.PhotosResponse;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * One instance receives feed results (onGsonReceived), upload results (onPhotoUpload) and view
 * clicks (onClick), so all callbacks share the fields below.
 */
public class PhotoGridActivity extends BaseFrameActivity implements AdapterView.OnItemClickListener,
																   OnGsonRetreivedListener, View.OnClickListener,OnPhotoUploadListener {

	public static final String SAVED_DATA_KEY = "SAVED_DATA";
	private PhotosAdapter			adapter					= null;
	/**
	 * Replaced by a fresh empty instance on each retrieveFeed and then by the parsed result in
	 * onGsonReceived; the grid tap handler passes its photo list to the pager.
	 */
	private PhotosResponse photosResponse;
	private LinearLayout  layoutPhotoListContent, layoutPendingApproval;
	private RecyclerView recyclerView;
	private GroupMember groupMember;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private ImageButton  commonTopbarLeftarrow;
	private TextView tvPendingApproval;
	/**
	 * Absolute path of the camera target file, set by createImageFile, saved in
	 * onSaveInstanceState, restored in onCreate and cleared by onPhotoUpload.
	 */
	private String mCurrentPhotoPath = null;
	/**
	 * Written on AddPhotoTask's worker thread and read by submitRequest, where a non-empty value
	 * switches the request to a form-encoded body.
	 */
	private String imgProfile64String;
	/**
	 * 0 shows the base activity's progressBar; 1, set only by pull-to-refresh, shows the swipe
	 * spinner instead, and hideProgress resets it to 0.
	 */
	private int progressType = 0;

	@Override public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		// The camera app can run while this activity is destroyed, so the capture path is restored
		// before onActivityResult reads it.
		if (savedInstanceState != null) {
			mCurrentPhotoPath = savedInstanceState.getString("current_photo_path");
		}
		setContentPane( R.layout.groupchat_photo_list );

		// The extras must carry the group member; its group id and role are used by every request
		// and passed on to each screen started here.
		groupMember = getIntent().getExtras().getParcelable("key_group_members");

		layoutPhotoListContent = (LinearLayout) findViewById(R.id.layout_photo_list_content);
		layoutPendingApproval = (LinearLayout) findViewById(R.id.layout_pending_approval);
		tvPendingApproval = (TextView) findViewById(R.id.tv_pending_approval);

		recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		recyclerView.setHasFixedSize(true);

		commonTopbarLeftarrow = (ImageButton) findViewById(R.id.common_topbar_leftarrow);
		commonTopbarLeftarrow.setOnClickListener(this);

		// A tap opens the pager at the tapped position with the whole list from the latest feed
		// result, with deleting enabled.
		recyclerView.addOnItemTouchListener(
				new RecycleViewItemClickListener(this,
						new RecycleViewItemClickListener.OnItemClickListener() {
							@Override public void onItemClick(View view, int position) {
								Intent groupPhotoDetailsIntent = new Intent(context, PhotoViewPagerActivity.class);
								groupPhotoDetailsIntent.putExtra("isDeleteEnabled", true);
								groupPhotoDetailsIntent.putExtra("key_group_members",groupMember);
								groupPhotoDetailsIntent.putExtra("id",groupMember.getGroupId().toString());
								groupPhotoDetailsIntent.putExtra("position",position);
								groupPhotoDetailsIntent.putParcelableArrayListExtra("key_photo_list",photosResponse.getPhotos());
								startActivity(groupPhotoDetailsIntent);
							}
						}
				)
		);


		// The base activity's forward button is reused as an add button; pressing it opens the
		// photo source dialog through onForwardButtonPressed.
		forwardButton.setImageDrawable(getResources().getDrawable(R.drawable.plussymbol));
		forwardButton.setVisibility(View.VISIBLE);
		shareButton.setVisibility(View.GONE);
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.layout_swipe_refresh);
		mSwipeRefreshLayout.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue);
		// Clearing the adapter empties the grid until onGsonReceived builds a new one, and
		// progressType 1 makes showProgress use this layout's spinner.
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				progressType = 1;
				adapter = null;
				recyclerView.setAdapter(null);
				retrieveFeed();
			}
		});

		ApplicationController.sendTrackerAppScreen("Image Grid");

		// Shrinks Glide's bitmap pool to 30% of its default size to lower the memory held for grid
		// thumbnails.
		Glide.get(this)
				.getBitmapPool()
				.setSizeMultiplier(0.30f);

		retrieveFeed();
	}

	@Override
	protected void onForwardButtonPressed(View view) {
		super.onForwardButtonPressed(view);
		selectImage();
	}

	@Override public void onResume() {
		super.onResume();
		setActivityTitle("Photos");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("current_photo_path", mCurrentPhotoPath);
	}


	@Override public void onLowMemory( ) {
		super.onLowMemory( );
		// The pool is cleared on a separate thread rather than on the main thread.
		new Thread(new Runnable() {
			@Override public void run() {
				Glide.get(PhotoGridActivity.this)
						.getBitmapPool()
						.clearMemory();
			}
		}).start();

	}

	@Override public void onTrimMemory( int level ) {
		super.onTrimMemory( level );
		// Milder trim levels are ignored; running-critical and the higher levels, such as
		// UI-hidden and background, clear the pool.
		if(level >= TRIM_MEMORY_RUNNING_CRITICAL) {
			new Thread(new Runnable() {
				@Override public void run() {
					Glide.get(PhotoGridActivity.this)
							.getBitmapPool()
							.clearMemory();
				}
			}).start();
			Log.d(getClass()
					.getSimpleName(), "Low memory level" + level);
		}
	}

	/**
	 * Reopens TabActivity at fragment 0 with CLEAR_TOP, so an existing tab screen below is reused
	 * and screens above it close; the top-bar arrow in onClick does the same.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent featureIntent = new Intent(context, TabActivity.class);
		featureIntent.putExtra("key_group_members", groupMember);
		featureIntent.putExtra("key_fragment", 0);
		featureIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(featureIntent);
		finish();
	}

	@Override
	public void onClick(View v) {

		// This layout only gets this listener from onGsonReceived, when a leader has pending
		// photos.
		if(v.getId() == R.id.layout_pending_approval){
			Intent photoIntent = new Intent(context, PendingPhotosActivity.class);
			photoIntent.putExtra("key_group_members", groupMember);
			startActivity(photoIntent);
		}else if(v.getId() == R.id.common_topbar_leftarrow){
			Intent featureIntent = new Intent(context, TabActivity.class);
			featureIntent.putExtra("key_group_members", groupMember);
			featureIntent.putExtra("key_fragment", 0);
			featureIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(featureIntent);
			finish();
		}
	}

	/**
	 * Only toasts the position; grid taps are handled by the RecycleViewItemClickListener set in
	 * onCreate.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Toast.makeText(context, "Item Clicked: " + position, Toast.LENGTH_SHORT).show();
	}
	@Override
	public void onActivityResult( int requestCode,
								 int resultCode,
								 Intent data )
	{
		super.onActivityResult(requestCode, resultCode, data);

		// If an image was selected from the gallery
		if(resultCode == RESULT_OK) {
			// Request code GALLERY expects a content Uri. It is decoded at reduced size and sent
			// Base64-encoded by AddPhotoTask.
			if (requestCode == Constants.GALLERY && data != null) {
				Uri selectedImage = data.getData();
				Bitmap imageBitmap = null;

				try {
					// If decoding returns null nothing is uploaded and no message is shown.
					imageBitmap = Constants.decodeSampledBitmap(context, selectedImage);
					if (imageBitmap != null) {
						new AddPhotoTask().execute(imageBitmap);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context, "Faild to load image", Toast.LENGTH_SHORT).show();
				}
			}
			// If an image was captured using the device's camera
			else if (requestCode == Constants.CAMERA) {
				// The path was set by createImageFile before the camera started; without it the
				// capture result is ignored.
				if (mCurrentPhotoPath != null) {
					File fImage = new File(mCurrentPhotoPath);
					try {
						String  newPhotoUrl = Constants.buildFeedUrl(this, R.string.group_photos_create_feed);
						Map<String, String> parameter = new HashMap<>();
						parameter.put("i", getResources().getString(R.string.instanceName));
						parameter.put("uid", Constants.GroupUID);
						parameter.put("gid", groupMember.getGroupId());
						parameter.put("Photo", "image");

						// PhotoUploader gets the file path and these form fields and reports the
						// response to onPhotoUpload, which then deletes the file.
						PhotoUploader uploader = new PhotoUploader(this,this,Constants.TYPE_PHOTO_CAMERA, newPhotoUrl,parameter, mCurrentPhotoPath);

						uploader.execute();
					}catch (Exception e){
						Log.e("Error", e.getMessage());
					}
				}else if(requestCode == Constants.MULTI_IMAGE_PICK && resultCode == RESULT_OK){
					String[] all_path = data.getStringArrayExtra("all_path");

					ArrayList<MultipleImagePickerData> dataT = new ArrayList<>();

					for (String string : all_path) {
						MultipleImagePickerData item = new MultipleImagePickerData();
						item.sdcardPath = string;
						dataT.add(item);
					}

				}
			}
		}
	}

	/**
	 * Runs on AddPhotoTask's worker thread and blocks on the network, returning the raw response
	 * body as one string with line breaks removed.
	 */
	private String submitRequest(){
		StringBuilder response = new StringBuilder();
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();

		nameValuePairs.add(new BasicNameValuePair("i", getResources().getString(R.string.instanceName)));
		nameValuePairs.add(new BasicNameValuePair("uid", Constants.GroupUID));
		nameValuePairs.add(new BasicNameValuePair("gid", groupMember.getGroupId()));
		// With an image the fields travel in a form-encoded POST body; without one they are passed
		// to buildFeedUrl with the URL and the POST has no body. The same check repeats below, so
		// all three must stay in step.
		if(imgProfile64String != null && !imgProfile64String.isEmpty()) {
			nameValuePairs.add(new BasicNameValuePair("Photo", imgProfile64String));
		}

		String subnmitRequestUrl = null;

		if(imgProfile64String != null && !imgProfile64String.isEmpty()){
			subnmitRequestUrl = Constants.buildFeedUrl(context,R.string.group_photos_create_feed);
		}else{
			subnmitRequestUrl = Constants.buildFeedUrl(context,R.string.group_photos_create_feed,nameValuePairs);
		}

		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(subnmitRequestUrl);
		BufferedReader reader = null;
		try {
			if(imgProfile64String != null && !imgProfile64String.isEmpty()) {
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			}

			HttpResponse httpResponse = httpclient.execute(httppost);
			HttpEntity entity = httpResponse.getEntity();

			InputStream inputStream = entity.getContent();

			reader = new BufferedReader( new InputStreamReader(inputStream, "UTF-8"));
			String line = null;
			while ((line = reader.readLine()) != null) {
				response.append(line);
			}

		}catch (Exception e) {
			e.printStackTrace();
			// Any text read before the failure is dropped so the caller never parses a partial
			// body.
			response.setLength(0);
		} finally {
			Utils.closeQuietly(reader);
			// A new client is made per call, so its connection manager is shut down here to
			// release its connections.
			httpclient.getConnectionManager().shutdown();
		}

		// Any failure above is only printed, so this returns an empty body. Gson turns
		// an empty string into null, which the caller reports as "Unable to add photo."
		return response.toString();
	}

	@Override
	public void onPhotoUpload(String result) {
		// rc 0 means success; any other rc shows the server's rm message instead.
		Group objGroup = Constants.fromJson(result, Group.class);
		if(objGroup != null) {
			if (objGroup.getRc() == 0) {
				// Only a leader's upload refreshes the grid here; other roles only see the
				// approval notice.
				if (groupMember.getRoleLabel().equalsIgnoreCase("Leader")) {
					Toast.makeText(this, "Photo added successfully.", Toast.LENGTH_SHORT).show();
					retrieveFeed();
				}else {
					Toast.makeText(this, "Thanks! Your Photo has been submitted for approval.", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, objGroup.getRm(), Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(this, "Unable to add photo.", Toast.LENGTH_SHORT).show();
		}
		// The captured file is deleted whatever the outcome, and the path cleared so a later
		// capture starts fresh.
		File fImage = new File(mCurrentPhotoPath);
		if(fImage.exists()){
			fImage.delete();
		}
		mCurrentPhotoPath = null;
	}

	/**
	 * Does nothing without a group member or a non-empty group id; otherwise the parsed result
	 * arrives later through onGsonReceived.
	 */
	private void retrieveFeed(){
		if(groupMember != null){
			showProgress();
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();

			nameValuePairs.add(new BasicNameValuePair("i", getResources().getString(R.string.instanceName)));
			nameValuePairs.add(new BasicNameValuePair("uid", Constants.GroupUID));
			nameValuePairs.add(new BasicNameValuePair("gid", groupMember.getGroupId()));
			if(groupMember.getGroupId() != null && !groupMember.getGroupId().isEmpty()){
				String photosListUrl = Constants.buildFeedUrl(context,R.string.group_photos_list_feed,nameValuePairs);
				// A fresh model is handed to the task as the target type, so no data from the
				// previous load is reused.
				photosResponse = new PhotosResponse();
				DownloadOrRetreiveTask downloadTask = new DownloadOrRetreiveTask(context,
						"photos_list", null,
						"photos_list", photosListUrl,
						photosResponse, PhotosResponse.class,
						true, this );
				downloadTask.execute();
			}
		}
	}
	@Override public void onGsonReceived( Object modelData, int statusCode ) {
		hideProgress();
		// A status other than 200 or a non-zero rc only hides the progress, leaving the grid as it
		// was, which is empty after a pull-to-refresh.
		if (statusCode == 200) {
			photosResponse = (PhotosResponse) modelData;
			if(photosResponse != null && photosResponse.getRc() == 0) {
				if (photosResponse.getPhotos()!= null && !photosResponse.getPhotos().isEmpty()) {
					layoutPhotoListContent.setVisibility(View.VISIBLE);
					// Two columns scrolling vertically; the layout manager and adapter are rebuilt
					// on each successful load.
					recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL));
					adapter = new PhotosAdapter(photosResponse.getPhotos());
					recyclerView.setAdapter(adapter);
					adapter.notifyDataSetChanged();

					// The count arrives as a string and is parsed here; for a leader with a count
					// of "3" the banner reads "3 Photos Pending Approval" and opens
					// PendingPhotosActivity on tap. A non-numeric count makes parseInt throw.
					if(groupMember.getRoleLabel().equalsIgnoreCase("leader") && Integer.parseInt(photosResponse.getUnApprovedPhotoCount()) > 0){
						tvPendingApproval.setText(photosResponse.getUnApprovedPhotoCount() + " Photos Pending Approval");
						layoutPendingApproval.setVisibility(View.VISIBLE);
						layoutPendingApproval.setOnClickListener(this);
					}else{
						layoutPendingApproval.setVisibility(View.GONE);
					}

				}else{
					// An empty or missing list closes this screen and returns to TabActivity
					// fragment 0 instead of showing an empty grid.
					Toast.makeText(this, "No photos found.", Toast.LENGTH_SHORT).show();
					Intent featureIntent = new Intent(context, TabActivity.class);
					featureIntent.putExtra("key_group_members", groupMember);
					featureIntent.putExtra("key_fragment", 0);
					featureIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(featureIntent);
					finish();
				}
			}
		}
	}

	public void selectImage() {
		final CharSequence[] items = { "Take Photo", "Choose from Library",
				"Cancel" };
		AlertDialog.Builder builder = new AlertDialog.Builder(
				PhotoGridActivity.this);
		builder.setTitle("Attach Photo!");
		builder.setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int item) {

				// Choices are matched by their label text, so a label changed in items must be
				// changed in these comparisons too.
				if (items[item].equals("Take Photo")) {
					Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

					// Ensure that there's a camera activity to handle the intent
					if (takePictureIntent.resolveActivity(PhotoGridActivity.this.getPackageManager()) != null) {
						// Create the File where the photo should go
						File photoFile = null;
						try {
							photoFile = createImageFile();
						} catch (IOException ex) {
							Log.e("selectImage", ex.getMessage());
						}
						// Continue only if the File was successfully created
						if (photoFile != null) {
							// The camera app writes the image to this file URI, which is why
							// onActivityResult reads mCurrentPhotoPath rather than the result
							// intent.
							takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(photoFile));
							// Request code CAMERA is handled in onActivityResult, which uploads the
							// file at mCurrentPhotoPath.
							PhotoGridActivity.this.startActivityForResult(takePictureIntent, Constants.CAMERA);
						}
					}
				} else if (items[item].equals("Choose from Library")) {

					Intent pictureActionIntent;

					// Camera and picker are the only sources offered; the picker is told this is
					// an upload and given the group member.
					pictureActionIntent = new Intent(PhotoGridActivity.this, MultipleImagePickerActivity.class);
					pictureActionIntent.putExtra(Constants.KEY_UPLOAD, true);
					pictureActionIntent.putExtra("key_group_members",groupMember);
					// Request code MULTI_IMAGE_PICK is matched in onActivityResult.
					startActivityForResult(pictureActionIntent, Constants.MULTI_IMAGE_PICK);

				} else if (items[item].equals("Cancel")) {
					dialog.dismiss();
				}
			}
		});
		builder.show();
	}

	/**
	 * The timestamp prefix plus the random part createTempFile adds keeps names unique even for
	 * two captures within one second.
	 */
	private File createImageFile() throws IOException {
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		String imageFileName = "JPEG_" + timeStamp + "_";
		File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		if (!storageDir.exists()) {
			storageDir.mkdir();
		}
		File image = File.createTempFile(
				imageFileName,  					  /* prefix */
				".jpg",         					  /* suffix */
				storageDir      					  /* directory */
		);


		// Stored before returning so the path is known when the camera result arrives, even after
		// recreation.
		mCurrentPhotoPath = image.getAbsolutePath();

		Log.i(getClass().getSimpleName(), "captured image path is :" + mCurrentPhotoPath);

		return image;
	}

	private void showProgress() {
		// Must use the same progressType test as hideProgress so the indicator shown is the one
		// hidden.
		if(progressType == 0) {
			progressBar.setVisibility(View.VISIBLE);
		} else {
			mSwipeRefreshLayout.setRefreshing(true);
		}
	}

	private void hideProgress() {
		if(progressType == 0) {
			progressBar.setVisibility(View.GONE);
		} else {
			// Resetting here means the next load uses the plain progress bar unless another pull
			// sets it again.
			progressType = 0;
			mSwipeRefreshLayout.setRefreshing(false);
		}
	}

	/**
	 * Sends one decoded bitmap: encoding and posting happen off the main thread, and the outcome
	 * is shown on the main thread.
	 */
	class AddPhotoTask extends AsyncTask<Bitmap,Void,String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(Bitmap... params) {

			// Kept in the field rather than passed, because submitRequest reads the image from
			// imgProfile64String.
			imgProfile64String = Constants.getBase64Image(params[0]);
			String result = submitRequest();

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			progressBar.setVisibility(View.GONE);

			// Unlike onPhotoUpload, a successful add here refreshes the grid for every role.
			Group objGroup = Constants.fromJson(result, Group.class);
			if(objGroup != null) {
				if (objGroup.getRc() == 0) {
					if (groupMember.getRoleLabel().equalsIgnoreCase("Leader")) {
						Toast.makeText(context, "Photo added successfully.", Toast.LENGTH_SHORT).show();
					}else {
						Toast.makeText(context, "Thanks! Your photo has been submitted for approval.", Toast.LENGTH_SHORT).show();
					}
					retrieveFeed();
				} else {
					Toast.makeText(context, objGroup.getRm(), Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(context, "Unable to add photo.", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
