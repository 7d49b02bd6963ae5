/*
 * Binds each Post to a reusable wall row showing the poster name, the message or description, an
 * optional picture, the relative update time, the like and comment counts, and Like, Comment and
 * Share buttons. Clickable views carry "position|action" tags and share one listener from
 * setOnClickListener, which must parse the tag to know which post and action were tapped. A
 * separate listener from setOnPostImageListener handles taps on the post picture. The Like button
 * reads "Unlike" only when the id passed to setProfileId is among the post's likers, so that id
 * should be set before rows are bound.
 */
package com.talredex.Straxis.Social.Facebook.Adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Social.Facebook.Model.Data;
import com.talredex.Straxis.Social.Facebook.Model.Post;
import com.talredex.Straxis.Utils.ImageLoader;
import com.talredex.Straxis.Utils.Utils;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Bind Post custom class with respective views.
 * 
 */
public class WallFeedAdapter extends ArrayAdapter<Post> {

	private static final int ROW_HEADER = 0;
	private Context context;
	/**
	 * Layout resource id of a row
	 */
	private int layoutResourceID;

	private ImageLoader imageLoader;

	private String urlToDefaultPicture;

	/**
	 * Shared by the header, the message, the buttons and the row itself. It receives the clicked
	 * view, whose tag holds "position|action". If it is never set, these views get a null
	 * listener.
	 */
	private View.OnClickListener itemListener;

	/**
	 * Reused on each getView call and holds the mutated background of the most recently bound
	 * comment layout.
	 */
	private Drawable imgDivider;

	private int DIP_40;

	private int DIP_60;

	private int DIP_14;

	/**
	 * Parses post update times that end in a numeric zone offset. It is passed to
	 * Utils.getDiffTime for every row.
	 */
	private SimpleDateFormat sdf;

	/**
	 * Compared with liker ids. While it is null, no row shows "Unlike".
	 */
	private String userid;

	private int bottomBarType;

	private View prevBtnLike;

	private View prevCommentLike;

	/**
	 * Attached only to rows whose post has a picture URL.
	 */
	private View.OnClickListener postimageListener;
	
	public WallFeedAdapter(Context context, int resourceID,
			List<Post> objects, String urlToDefaultPicture) {

		super(context, resourceID, objects);
		this.layoutResourceID = resourceID;
		this.context = context;
		this.imageLoader = new ImageLoader(context);
		this.urlToDefaultPicture = urlToDefaultPicture;
		DIP_40 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				40, context.getResources().getDisplayMetrics());
		DIP_60 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				60, context.getResources().getDisplayMetrics());
		DIP_14 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				14, context.getResources().getDisplayMetrics());
		
		sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
	}

	public void setProfileId(String id) {
		this.userid = id;
	}

	/**
	 * Method is used for populating the view from post object
	 * 
	 * @param position
	 * @param convertView
	 * @param parent
	 * @return filledview
	 */
	@Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
           
       // A recycled row still holds the previous post's values, so every view below is reset
       // rather than set only when data is present.
       if(convertView == null) {
             LayoutInflater layoutInflater = (LayoutInflater)getContext().getSystemService(
Context.LAYOUT_INFLATER_SERVICE);
             convertView = layoutInflater.inflate(R.layout.social_facebook_facebookwall_row, null);
       }

       if(bottomBarType != R.layout.ui_bottombar_wheel)
       {
             // Adds 40dp of bottom padding to the last row only when more than one row exists. At
             // a density of 2.0 this is 80px, and a one-item list gets no padding.
             if (getCount() > 1 && position == getCount()-1) {
                    int fourtyDpToPixels = (int) (40 * ApplicationController.density);
                    convertView.setPadding(0,0,0, fourtyDpToPixels);
             }
             else
             {
                    // Clears any padding that a recycled former last row may still carry.
                    convertView.setPadding(0, 0, 0,0);
             }

       }
       
       LinearLayout commLayout = (LinearLayout)convertView.findViewById(R.id.commentlayout);
       imgDivider = commLayout.getBackground();
       // mutate gives this row its own drawable state, so the blue filter does not spread to other
       // views that share the same background resource.
       imgDivider = imgDivider.mutate();
       imgDivider.setColorFilter(context.getResources().getColor(R.color.straxis_blue), PorterDuff.Mode.SRC_IN);
       commLayout.setBackgroundDrawable(imgDivider);

       // Tag format is "position|action". For example, row 3 gives "3|item", and the shared
       // listener splits it to find the post and the action.
       convertView.findViewById(R.id.post_profile_header_layout).setTag(position + "|" + "item");
       convertView.findViewById(R.id.post_profile_header_layout).setOnClickListener(itemListener);
       
       
       ImageView postThumbnail = (ImageView)convertView.findViewById(R.id.post_profile_thumbnail);
       // Every row shows the constructor's default picture as the poster thumbnail, not a per-post
       // image.
       postThumbnail.setTag(urlToDefaultPicture);
       imageLoader.displayImage(urlToDefaultPicture, context,postThumbnail, null);
       
      
       ImageView postPic = (ImageView)convertView.findViewById(R.id.imgPic);
       // Hidden first so that a recycled row does not keep the previous post's picture when this
       // post has none.
       postPic.setVisibility(View.GONE);
       if(getItem(position).getUrlToPicture()!=null)
       {
             postPic.setTag(getItem(position).getUrlToPicture());
             imageLoader.displayImage(getItem(position).getUrlToPicture(), context, postPic,null);
             postPic.setVisibility(View.VISIBLE);
             postPic.setOnClickListener(postimageListener);
       }
       
       TextView tvMessage = (TextView) convertView.findViewById(R.id.post_message);
       String msg="";
       // Falls back to the description when the message is null.
       if(getItem(position).getMessage()!=null)
       {
             msg = getItem(position).getMessage();
       }
       else
       {
             msg = getItem(position).getDescription();
       }
       
       tvMessage.setText(msg);
       tvMessage.setTag(position + "|" + "item");
       tvMessage.setOnClickListener(itemListener);

       TextView tvFrom = (TextView) convertView.findViewById(R.id.post_profile_user);
       tvFrom.setText(getItem(position).getFrom().getName());
       
       TextView tvTime = (TextView) convertView.findViewById(R.id.post_posted_date);
       // Cleared first, so the text stays empty when the post has no update time.
       tvTime.setText("");
       if(getItem(position).getUpdatedTime()!=null)
       {
             tvTime.setText(Utils.getDiffTime(getItem(position).getUpdatedTime(),sdf));
       }
       
       Button btnLike = (Button)convertView.findViewById(R.id.btnLike);
       // Reset to "Like" with a "position|like" tag because a recycled row may still read
       // "Unlike".
       btnLike.setText("Like");
       convertView.findViewById(R.id.btnLike).setOnClickListener(itemListener);
       convertView.findViewById(R.id.btnLike).setTag(position + "|" + "like");

       if(getItem(position).getLike()!=null)
       {
             // If any liker id equals userid, the button switches to "Unlike" and its tag to
             // "position|unlike", so the listener can tell the two actions apart.
             for(Data postdata : getItem(position).getLike().getData())
             {
                    if(postdata.getId().equals(userid))
                    {
                           ((Button)convertView.findViewById(R.id.btnLike)).setText("Unlike");
                           convertView.findViewById(R.id.btnLike).setTag(position + "|" + "unlike");
                    }
             }
       }
       
       convertView.findViewById(R.id.btnComment).setOnClickListener(itemListener);
       convertView.findViewById(R.id.btnComment).setTag(position + "|" + "comment");

       convertView.findViewById(R.id.btnShare).setOnClickListener(itemListener);
       convertView.findViewById(R.id.btnShare).setTag(position + "|" + "share");
       
      
       TextView tvLikesCount = (TextView) convertView.findViewById(R.id.tvLikesCount);
       int likecount = 0;
       
       // The count comes from the summary. A missing like object or summary shows "0 Likes", and
       // comments follow the same rule.
       if(getItem(position).getLike()!=null && getItem(position).getLike().getSummary()!=null)
       {
             likecount = getItem(position).getLike().getSummary().getCount();
       }
       tvLikesCount.setText((likecount) + " Likes");

       TextView tvCommentCount = (TextView) convertView.findViewById(R.id.tvCommentCount);
       int commentcount = 0;
       if(getItem(position).getComments()!=null && getItem(position).getComments().getSummary()!=null)
       {
             commentcount= getItem(position).getComments().getSummary().getCount();
       }
       
       tvCommentCount.setText((commentcount) + " Comments");
       
       // The row tag matches the header and message tags, so tapping anywhere on the row reports
       // "position|item".
       convertView.setTag(position + "|" + "item");

       return convertView;
    }

	public void addList(List<Post> fetchedPosts) {

		// Appends posts in order and refreshes the list once at the end. An empty list only
		// triggers the refresh.
		for (Post post : fetchedPosts) {
			add(post);
		}
		notifyDataSetChanged();
	}

	public void setOnClickListener(View.OnClickListener feedItemListener) {
		this.itemListener = feedItemListener;
	}

	public void setOnPostImageListener(View.OnClickListener postimglistener) {
		this.postimageListener= postimglistener;
	}
}
