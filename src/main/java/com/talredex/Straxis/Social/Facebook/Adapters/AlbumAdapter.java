/*
 * Lists Facebook albums, each row showing a cover thumbnail, name, photo count and an arrow;
 * tapping a row opens FacebookImageGrid with the album's id and name. Albums given to addList
 * first have their cover URLs resolved through Utils.getHttpRedirectUrl in a background task, and
 * are added and shown only after the whole batch is resolved. A row whose resolved URL is null
 * keeps its cover hidden.
 */
package com.talredex.Straxis.Social.Facebook.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Social.Facebook.Activity.FacebookImageGrid;
import com.talredex.Straxis.Social.Facebook.Model.Album;
import com.talredex.Straxis.Utils.ImageLoader;
import com.talredex.Straxis.Utils.Utils;

import java.util.List;

public class AlbumAdapter extends ArrayAdapter<Album> {

	private int resourceID;

	private Context context;
	private ImageLoader imageLoader;
	private final Object albumsSync = new Object();
	/**
	 * Thumbnail size is 60 x 44 dp turned into pixels by the display metrics, so a density of 2
	 * gives 120 x 88 px.
	 */
	private ImageLoader.ImageConfig configSize = new ImageLoader.ImageConfig() {

		@Override
		public boolean isFixAspect() {
			return false;
		}

		@Override
		public int getWidth() {

			return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					60, context.getResources().getDisplayMetrics());
		}

		@Override
		public int getHeight() {
			return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					44, context.getResources().getDisplayMetrics());
		}
	};

	private View.OnClickListener albumClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag is the Album that getView set on the row.
			Album album = (Album) v.getTag();

			// The cast below needs the adapter's context to be an Activity.
			Intent intent = new Intent(context, FacebookImageGrid.class);
			intent.putExtra("albumID", album.getId());
			intent.putExtra("title", album.getName());
			((Activity) context).startActivity(intent);

		}
	};

	public AlbumAdapter(Context context, int textViewResourceId,
			List<Album> objects) {
		super(context, textViewResourceId, objects);
		resourceID = textViewResourceId;
		this.context = context;
		imageLoader = new ImageLoader(this.context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Padding is set on every bind because a recycled row may still carry the 40 dp last-row
		// padding; other rows get 5 dp.
		int padding = (int) (5 * ApplicationController.density);
		View row;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(resourceID, null);
		} else {
			row = convertView;
		}

		if (position == (getCount() - 1)) {
			padding = (int) (40 * ApplicationController.density);
			row.setPadding(0, 0, 0, padding);
		} else
			row.setPadding(0, 0, 0, padding);

		ImageView coverImage = (ImageView) row
				.findViewById(R.id.social_fb_albumrow_image);
		// Hidden first so a recycled row does not show the previous album's cover when this album
		// has no resolved URL.
		coverImage.setVisibility(View.INVISIBLE);
		if (getItem(position).getRedirectedImageUrl() != null) {

			coverImage.setTag(getItem(position).getRedirectedImageUrl());
			imageLoader.displayImage(getItem(position)
					.getRedirectedImageUrl(), getContext(), coverImage,
					configSize);
			coverImage.setVisibility(View.VISIBLE);

			Log.i(getClass().getSimpleName(), "redirected_Url at postion: "
					+ position + " , "
					+ getItem(position).getRedirectedImageUrl());
		} else {
			Log.e(getClass().getSimpleName(), "redirected_Url at postion: "
					+ position + " is null but"
					+ getItem(position).getCoverPhotoURL());
		}

		TextView label = (TextView) row
				.findViewById(R.id.social_fb_albumrow_label);
		label.setVisibility(View.VISIBLE);
		String text = getItem(position).getName();
		label.setText(text);

		TextView imgCount = (TextView) row
				.findViewById(R.id.social_fb_albumrow_imagecount);
		imgCount.setText(getItem(position).getCount());

		ImageView arrowGo = (ImageView) row
				.findViewById(R.id.social_fb_albumrow_arrow);
		arrowGo.setVisibility(View.VISIBLE);
		// albumClickListener reads this Album back when the row is tapped.
		row.setTag(getItem(position));
		row.setOnClickListener(albumClickListener);
		return row;
	}

	/**
	 * Returns at once; the albums reach the adapter later, in onPostExecute. Both locks guard only
	 * the start of the task, not the URL resolution.
	 */
	public synchronized void addList(List<Album> fetchedAlbums) {
		synchronized (albumsSync) {
			new RequestAlbumURLTask().execute(fetchedAlbums);
		}
	}

	/**
	 * Resolves the cover URLs one album at a time on a background thread, then adds the whole
	 * batch on the UI thread in onPostExecute.
	 */
	private class RequestAlbumURLTask extends
			AsyncTask<List<Album>, Album, Void> {
		List<Album> albums;

		@Override
		protected Void doInBackground(List<Album>... params) {
			albums = params[0];
			for (Album album : albums) {
				album.setRedirectedUrl(Utils.getHttpRedirectUrl(album
						.getCoverPhotoURL()));
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			AlbumAdapter.this.addAll(albums);
			notifyDataSetChanged();
		}

	}
}
