/*
 * Shows the class list for course orgId. Each onResume calls retreiveFeed, which either starts a
 * signed GET download or replays the stored list. onGsonListReceived maps the status through
 * handleResult and then draws rows, logs out, shows a toast or opens a dialog. Rows are built
 * eagerly into listLayout by the adapter; each row's background is chosen by its position, and its
 * thumbnail comes from a signed profile-image URL. Tapping a row opens D2LProfile with the member
 * stored in the row tag. A null classlist means a fresh download is needed; a non-null
 * downloadTask means one is in flight.
 */
package com.talredex.Straxis.Desire2Learn.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alleria.idkeyauth.D2LOperationSecurity;
import com.google.gson.reflect.TypeToken;
import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Desire2Learn.Model.Classlist;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnGsonListRetreivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.ImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class D2LClasslist extends BaseDesire2Learn implements OnGsonListRetreivedListener
{
	private Classlist classlist;
	/**
	 * Returned by getModelList; nothing in this class adds to it.
	 */
	private ArrayList<Classlist.Member> members = new ArrayList<Classlist.Member>();
	/**
	 * Non-null only between execute and the result callback.
	 */
	private DownloadOrRetreiveTask downloadTask;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setActivityTitle(R.string.d2lmembers);

	}

	@Override
	protected void onResume()
	{
		super.onResume();

		retreiveFeed();
	}

	/** Obtain data from server */

	void retreiveFeed()
	{
		// Data is fetched until a download succeeds. Later resumes redraw the stored list by
		// replaying it with status 200, but not while a download is still running.
		if (null == classlist)
		{
			progressBar.setVisibility(View.VISIBLE);

			// Path is the string resource followed by orgId and "/classlist/", signed for GET.
			Uri classlistUri = userSecurity.createAuthenticatedUri(getResources().getString(R.string.d2lclasslist) + orgId
			        + "/classlist/", "GET");

			// Assigned before the download finishes, so a resume while it runs takes the else-if
			// branch and, with downloadTask set, does nothing.
			classlist = new Classlist();
			Type listType = new TypeToken<ArrayList<Classlist.Member>>()
			{
			}.getType();
			// Both name arguments are derived from orgId, e.g. orgId 42 gives "d2lclasslist42", so
			// each course's data is kept apart.
			downloadTask = new DownloadOrRetreiveTask(D2LClasslist.this, "d2lclasslist" + orgId, null, "d2lclasslist" + orgId,
			        classlistUri.toString(), listType, false, this);

			// The callback then receives the HTTP status that handleResult needs.
			downloadTask.setStatusRequired(true);
			downloadTask.execute();
		}
		else if (null == downloadTask)
		{
			onGsonListReceived(classlist.getMembers(), 200);
		}
	}

	/** Display received data */

	void setList()
	{
		// Wraps the same list object held by classlist.
		ClasslistAdapter adapter = new ClasslistAdapter(context, R.layout.d2l_courses_row, classlist.getMembers());
		// Must come before the getView calls below, which build signed image URLs from it.
		adapter.setUserSecurity(userSecurity);
		// Removes rows from an earlier draw so a replay on resume does not duplicate them.
		listLayout.removeAllViews();

		for (int i = 0; i < adapter.getCount(); i++)
		{
			View currentAdapterView = adapter.getView(i, null, null);
			currentAdapterView.setOnClickListener(profileListener);
			listLayout.addView(currentAdapterView);
		}

		listLayout.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.INVISIBLE);
	}

	/** OnGsonListRetreivedListener methods */

	@Override
	public void onGsonListReceived(ArrayList<?> modelData, int status)
	{
		// result codes from D2LOperationSecurity.handleResult: 1 ok, 2 re-login needed, 4 forbidden
		int errorStatus = userSecurity.handleResult(status, null, null);
		// Cleared first so that a later resume can replay the stored list.
		downloadTask = null;
		progressBar.setVisibility(View.GONE);

		// A null classlist forces a new download on the next resume. A status 1 with null data
		// also lands in the final else and shows DIALOG_NO_NET.
		if (errorStatus != 1 || modelData == null)
		{
			classlist = null;
		}

		if (errorStatus == 1 && modelData != null)
		{
			// The cast relies on the listType given to the download, a list of Classlist.Member.
			classlist.setMembers((List<Classlist.Member>) modelData);

			// DIALOG_NO_DATA reports an empty class list; DIALOG_NO_NET reports other failures.
			if (classlist.getMembers().isEmpty())
			{
				showDialog(DIALOG_NO_DATA);
			}
			else
			{
				setList();
			}
		}

		else if (errorStatus == 2)
		{
			logout();
		}

		else if (errorStatus == 4)
		{
			Toast.makeText(context, "No Permission For This Operation", Toast.LENGTH_SHORT).show();
		}

		else
		{
			// Avoids opening a dialog on an activity that is already closing.
			if (!isFinishing())
			{
				showDialog(DIALOG_NO_NET);
			}
		}
	}

	@Override
	public ArrayList<? extends Parcelable> getModelList()
	{
		return members;
	}

	@Override
	public Parcelable.Creator getModelCreator()
	{
		return Classlist.Member.CREATOR;
	}

	/** UI event handlers */

	private View.OnClickListener profileListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			Intent profileIntent = new Intent(context, D2LProfile.class);
			profileIntent.putExtra("orgId", orgId);
			profileIntent.putExtra("courseTitle", getIntent().getStringExtra("courseTitle"));
			// The member comes from the tag that getView set on the row.
			profileIntent.putExtra("profile", (Classlist.Member) v.getTag());
			addTrackEvent("Desire2Learn", "Profile Selected", ((Classlist.Member) v.getTag()).getDisplayName(), 0);
			startActivity(profileIntent);
		}
	};

	public static class ClasslistAdapter extends ArrayAdapter<Classlist.Member>
	{
		private Context context;
		private int resourceID;
		private ImageLoader imageLoader;
		/**
		 * Thumbnails are 36 density-independent pixels converted to pixels, e.g. density 2.0 gives
		 * 72x72.
		 */
		private ImageLoader.ImageConfig size = new ImageLoader.ImageConfig()
		{
			@Override
			public int getWidth()
			{
				return (int) (36 * ApplicationController.density);
			}

			@Override
			public int getHeight()
			{
				return (int) (36 * ApplicationController.density);
			}

			@Override
			public boolean isFixAspect()
			{
				return false;
			}
		};
		/**
		 * Set when a row is inflated; setList passes a null convertView on every call, so each row
		 * gets its own view.
		 */
		private ImageView thumbnail;
		private List<Classlist.Member> items;

		private D2LOperationSecurity userSecurity;

		public ClasslistAdapter(Context context, int textViewResourceId, List<Classlist.Member> objects)
		{
			super(context, textViewResourceId, objects);
			this.resourceID = textViewResourceId;
			this.context = context;
			this.items = objects;

			imageLoader = new ImageLoader(context);
			imageLoader.setDefaultStubIcon(R.drawable.defaultface);
		}

		public void setUserSecurity(D2LOperationSecurity userSecurity)
		{
			this.userSecurity = userSecurity;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View classlistentry = convertView;

			if (classlistentry == null)
			{
				LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				classlistentry = vi.inflate(resourceID, null);

				Drawable row;
				// For a count of 3, positions 0, 1 and 2 get the top, middle and bottom
				// backgrounds; a count of 1 gets the fully rounded single row.
				if (getCount() == 1)
				{
					row = getSingleRow();
				}
				else if (position == 0)
				{
					row = getTopRow();
				}
				else if (position == getCount() - 1)
				{
					row = getBottomRow();
				}
				else
				{
					row = getMiddleRow();
				}

				classlistentry.findViewById(R.id.d2l_courses_row_wrapper).setBackgroundDrawable(row);
				thumbnail = (ImageView) classlistentry.findViewById(R.id.d2l_courses_row_thumbnail);
				thumbnail.setVisibility(View.VISIBLE);
			}

			// Builds "/d2l/api/lp/1.2/profile/<profile id>/image" and signs it, so the image
			// request carries the user's credentials.
			String url = userSecurity.createAuthenticatedUri(D2LURLLP + "1.2/profile/" + getItem(position).getProfileIdentifier()
			        + "/image", "GET").toString();
			Log.d("D2LClasslist", " profile url for " + getItem(position).getProfileIdentifier());
			thumbnail.setTag(url);
			imageLoader.displayImage(url, context, thumbnail, size);

			TextView label = ((TextView) classlistentry.findViewById(R.id.d2l_courses_row_Entry));
			label.setText(items.get(position).getDisplayName());

			// profileListener reads this tag to find the tapped member.
			classlistentry.setTag(items.get(position));
			return classlistentry;
		}

		@Override
		public int getCount()
		{
			// Counts the list passed to the constructor, which is also the list the rows read
			// from.
			return items.size();
		}
	}
}
