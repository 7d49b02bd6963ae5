/*
 * Renders discussion posts as list rows: creator name, title, summary, like and comment counts
 * beside tinted icons, the creator's photo, and how long ago the post was created. getView reads
 * each Post straight from the constructor list by position. getDiffTime turns the creation
 * timestamp into a short age text such as "3 hrs". Rows are recycled, so every bind sets padding,
 * icons, texts and image again.
 */
package com.talredex.Straxis.Social.Linkedin.Adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.code.linkedinapi.schema.Post;
import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.ImageLoader;
import com.talredex.Straxis.Utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class PostAdapter extends ArrayAdapter<Post> {

	private static final String TAG = "JobAdapter";
	private List<Post> postList;
	private Context context;
	private Drawable likeIcon, commentIcon;
	private static Calendar currentCalendar;
	private SimpleDateFormat sdf;
	private ImageLoader imageLoader;
	private int bottomBarType;

	public PostAdapter(Context context, List<Post> objects) {
		super(context, R.layout.linkedin_join_discussion_row, objects);
		imageLoader = new ImageLoader(context);
		this.context = context;
		this.postList = objects;

		bottomBarType = ApplicationController
				.getBottomBarLayout(Utils.getUIChoice(context));
		// Passed to getDiffTime on every bind.
		sdf = new SimpleDateFormat("yyyy-MM-dd");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = mInflater.inflate(R.layout.linkedin_join_discussion_row, null);
		}

		// When the bottom bar is not the wheel layout, the last row gets 40 scaled by
		// ApplicationController.density of bottom padding. The other rows are reset to zero so
		// that recycled rows lose it.
		if (bottomBarType != R.layout.ui_bottombar_wheel) {
			if (position == this.getCount() - 1) {
				final int leftPadding = 0;
				final int topPadding = 0;
				final int rightPadding = 0;
				final int bottomPadding = (int) (40 * ApplicationController.density);
				row.setPadding(leftPadding, topPadding, rightPadding,
						bottomPadding);
			} else {
				row.setPadding(0, 0, 0, 0);
			}
		}

		TextView name = (TextView) row
				.findViewById(R.id.linkedin_join_row_Name);
		TextView title = (TextView) row
				.findViewById(R.id.linkedin_join_row_Title);
		TextView summary = (TextView) row
				.findViewById(R.id.linkedin_join_row_Summary);
		TextView likes = (TextView) row
				.findViewById(R.id.linkedin_join_row_likes);
		TextView comment = (TextView) row
				.findViewById(R.id.linkedin_join_row_cmts);

		TextView time = (TextView) row
				.findViewById(R.id.linkedin_join_row_joinpost_time);

		// Index 0 of getCompoundDrawables is the left drawable. mutate gives this view its own
		// drawable state, so the blue SRC_IN tint does not spread to other views sharing that
		// drawable. The tinted copy is then set back as the left drawable. The layout must give
		// both text views a left drawable.
		likeIcon = likes.getCompoundDrawables()[0];
		likeIcon = likeIcon.mutate();
		likeIcon.setColorFilter(context.getResources().getColor(
				R.color.straxis_blue), PorterDuff.Mode.SRC_IN);
		likes.setCompoundDrawables(likeIcon, null, null, null);

		commentIcon = comment.getCompoundDrawables()[0];
		commentIcon = commentIcon.mutate();
		commentIcon.setColorFilter(context.getResources().getColor(
				R.color.straxis_blue), PorterDuff.Mode.SRC_IN);
		comment.setCompoundDrawables(commentIcon, null, null, null);

		name.setText(postList.get(position).getCreator().getFirstName() + " "
				+ postList.get(position).getCreator().getLastName());
		title.setText(postList.get(position).getTitle());
		summary.setText(postList.get(position).getSummary());
		ImageView imageView = (ImageView) row
				.findViewById(R.id.linkedin_join_row_cover_image);

		if (imageView != null) {

			// With no picture URL, the tag and image are cleared and the default face resource is
			// set as background, so a recycled row does not keep an earlier creator's photo.
			if (postList.get(position).getCreator().getPictureUrl() != null) {
				imageView.setTag(postList.get(position).getCreator()
						.getPictureUrl());
				imageLoader.displayImage(postList.get(position).getCreator()
						.getPictureUrl(), getContext(), imageView,
						new ImageLoader.ImageConfig() {

							@Override
							public boolean isFixAspect() {
								return false;
							}

							@Override
							public int getWidth() {
								// 60 dp in pixels for this display, e.g. 180 at a density of 3.0.
								return (int) TypedValue
										.applyDimension(
												TypedValue.COMPLEX_UNIT_DIP,
												60,
												context.getResources()
														.getDisplayMetrics());
							}

							@Override
							public int getHeight() {
								return (int) TypedValue
										.applyDimension(
												TypedValue.COMPLEX_UNIT_DIP,
												60,
												context.getResources()
														.getDisplayMetrics());
							}
						});
			} else {
				imageView.setTag(null);
				imageView.setImageDrawable(null);
				imageView.setBackgroundResource(R.drawable.defaultface);
			}

		}

		// Counts are the sizes of the like and comment lists, so three likes show as "3 Likes";
		// both lists must be present on every Post.
		likes.setText(postList.get(position).getLikes().getLikeList().size()
				+ " Likes");
		comment.setText(postList.get(position).getComments().getCommentList()
				.size()
				+ " " + "Comments");
		time.setText(getDiffTime(postList.get(position).getCreationTimestamp(),
				sdf));

		return row;
	}

	public String getDiffTime(long tm, SimpleDateFormat sdf) {
		StringBuilder str = new StringBuilder();
		String returnstr = "--";
		try {
			currentCalendar = Calendar.getInstance();
			// Elapsed whole seconds, with tm compared against Calendar milliseconds. Each larger
			// unit comes from integer division of the one before, with a month counted as 30 days.
			long diff = (currentCalendar.getTimeInMillis() - tm) / 1000;
			long mins = diff / 60;
			long hrs = mins / 60;
			long days = hrs / 24;
			long mons = days / 30;

			// The first bound the elapsed seconds fall under picks the unit, and 's' is added only
			// when the count exceeds 1. Example: 5400 seconds gives mins 90 and hrs 1, which is
			// under 86400, so the text is "1 hr". 40 days gives "1 mon". A future timestamp yields
			// a negative count in the seconds branch.
			if (diff < 60) {
				str.append(diff);
				str.append(" sec");
				if (diff > 1) {
					str.append('s');
				}
			} else if (diff < 3600) {
				str.append(mins);
				str.append(" min");
				if (mins > 1) {
					str.append('s');
				}
			} else if (diff < 24 * 3600) {
				str.append(hrs);
				str.append(" hr");
				if (hrs > 1) {
					str.append('s');
				}

			} else if (diff < 30 * 24 * 3600) {
				str.append(days);
				str.append(" day");
				if (days > 1) {
					str.append('s');
				}
			} else {
				str.append(mons);
				str.append(" mon");
				if (mons > 1) {
					str.append('s');
				}
			}
			// Any exception before this point leaves the default "--" as the result.
			returnstr = str.toString();
		} catch (Exception e) {
		}

		return returnstr;
	}
}
