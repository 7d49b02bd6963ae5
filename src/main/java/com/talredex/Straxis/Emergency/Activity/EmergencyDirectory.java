/*
 * Screen listing emergency contacts from the directory feed; tapping a row opens the phone dialer
 * with that contact's first number. onResume calls retreiveFeed, which either reuses contacts
 * already held by feedParser or starts a download whose result arrives in onFeedRetrevied. On
 * success setList drops contacts without phones and binds CustomAdapter, whose position 0 is a
 * header row showing the title passed in the "Title" extra. onDestroy cancels any pending
 * download.
 */
package com.talredex.Straxis.Emergency.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseActivity;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.Directory.Model.Contact;
import com.talredex.Straxis.Directory.Parser.DirectoryFeedParser;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * This class displays the list of Emergency contacts
 * 
 */
public class EmergencyDirectory extends BaseFrameActivity implements OnFeedRetreivedListener
{
	/**
	 * Created once per activity instance, so its data survives pause and resume; a later onResume
	 * finds it filled and skips the download.
	 */
	private DirectoryFeedParser feedParser;
	private ListView 			listView;
	private String 				subtitle;
	
	private DownloadOrRetreiveTask downloadTask;

	{
		feedParser = new DirectoryFeedParser();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.emergency_emergencydirectory_main);
		setActivityTitle(R.string.emergencyheading);
		
		Intent intent = getIntent();
		// Used only as the header row text; null or empty falls back to "Important Numbers" in
		// CustomAdapter.
		subtitle = intent.getStringExtra("Title");
		
		listView = (ListView) findViewById(R.id.emergency_directory_main_list);
		
		Utils.enableFocusToList(this, listView);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Runs on every resume, including the first one after onCreate.
		retreiveFeed();
	}

	protected void retreiveFeed()
	{
		progressBar.setVisibility(ProgressBar.VISIBLE);
		// With contacts already parsed, the success path is taken directly and no network request
		// is made.
		if(feedParser.getData() != null && !feedParser.getData().isEmpty())
		{
			onFeedRetrevied(HttpURLConnection.HTTP_OK);
		}
		else
		{
			BasicNameValuePair param = new BasicNameValuePair("mid", "26");
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(param);

			String strURL = Utils.buildFeedUrl(this, R.string.directoryFeed, params);
			
			// feedParser is handed to the task, and onFeedRetrevied later reads the contacts from
			// that same instance. The task is kept in a field so onDestroy can cancel it.
			downloadTask =
			new DownloadOrRetreiveTask(this, "EmergencyDirectory", null, strURL, feedParser, false, this);
			downloadTask.setGzipMode(true);
			downloadTask.execute();
		}
	}
	
	protected void setList()
	{
		// The adapter gets a filtered copy, so every row it shows has at least one phone number,
		// which getView and the click handler rely on when they read get(0).
		listView.setAdapter(new CustomAdapter(this, filterEmpty(feedParser.getData())));

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The header row's tag is getItem(0), which is null, so taps on it do nothing
				// here; isEnabled also reports it as not clickable.
				if(view.getTag() != null)
				{
					try
					{
						Contact selectedITem = (Contact) view.getTag();
						Intent intent = new Intent(Intent.ACTION_DIAL);
					    // Only the first phone of the contact is dialed; filterEmpty guarantees
					    // that it exists.
					    intent.setData(Uri.parse("tel:" + selectedITem.getPhones().get(0).getNumber()));
					    startActivityForResult(intent, 0);
					    addTrackEvent("Emergency", "Selected Emergency Number", selectedITem.getFullName(), 0);
					}
					catch (Exception e)
					{
						// Any exception in the block, including the dialer having no matching
						// activity, ends in this toast instead of a crash.
						Toast.makeText(context, "No call Feature in this device!", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		progressBar.setVisibility(ProgressBar.GONE);
	}

	/**
	 * contacts which have no phone numbers are 
	 * filtered out before showing list
	 * @param data list of unfiltered list of contacts
	 * @return filtered list of contacts
	 */
	private List<Contact> filterEmpty(List<Contact> data)
	{
		// Builds a new list and leaves the input unchanged; if no contact has a phone, the result
		// is empty and the list shows only the header.
		List<Contact> filteredContacts = new ArrayList<Contact>();
		
		for(Contact contact : data)
			if(!contact.getPhones().isEmpty())
				filteredContacts.add(contact);
		
		return filteredContacts;
	}

	private class CustomAdapter extends BaseAdapter
	{
		private static final int		TYPE_HEADER	= 0;
		private static final int		TYPE_ITEM	= 1;
		private List<Contact>			contacts;
		private Activity				context;

		private CustomAdapter(Context context, List<Contact> contacts)
		{
			this.contacts = contacts;
			this.context = (Activity) context;
		}

		@Override
		public int getCount()
		{
			// One extra row for the header: with 3 contacts the count is 4, and positions 1 to 3
			// show contacts 0 to 2.
			return contacts.size() + 1;
		}

		@Override
		public int getViewTypeCount()
		{
			return 2;
		}

		@Override
		public int getItemViewType(int position)
		{
			return position == 0 ? TYPE_HEADER : TYPE_ITEM;
		}

		@Override
		public Object getItem(int position)
		{
			// Shifts by one to skip the header, so position 1 maps to contacts.get(0).
			return position == 0 ? null : contacts.get(position - 1);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public boolean isEnabled(int position)
		{
			return position == 0 ? false : true;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{

			switch (getItemViewType(position))
			{
				case TYPE_ITEM:
					if (convertView == null)
					{
						LayoutInflater inflater =
								(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						convertView = inflater.inflate(R.layout.emergency_emergencydirectory_row, null);
					}
					convertView.setTag(getItem(position));
					
					// Only the final row gets the bottom-row drawable; with a count of 4 that is
					// position 3, and positions 1 and 2 get the middle-row drawable.
					Drawable bgIcon = context.getResources().getDrawable(
							position == getCount()-1 ?
							R.drawable.emergency_inner_bottomrow : 
							R.drawable.emergency_inner_middlerow);
					
					if (ApplicationController.isXXHighResolution)
					{
						bgIcon = Utils.resizeToXXhdpi(context, bgIcon);
					}
					convertView.setBackgroundDrawable(bgIcon);
					
					// Only the last row is passed to setFocusFlowToBB, so focus leaving the end of
					// the list follows what that method sets up.
					if(position == getCount()-1)
					{
						setFocusFlowToBB(convertView);
					}
	
					TextView tvTitle = (TextView) convertView.findViewById(R.id.emergency_directory_row_tvTitle);
					Contact contact = (Contact) getItem(position);
					tvTitle.setText(contact.getFullName());
					
					TextView tvNumber = (TextView) convertView.findViewById(R.id.emergency_directory_row_tvNumber);
					ImageView icon = (ImageView) convertView.findViewById(R.id.emergency_directory_row_callbutton);
					
					if (ApplicationController.isXXHighResolution)
					{
						icon.setBackgroundDrawable(Utils.resizeToXXhdpi(context, R.drawable.callbutton));
					}
					
					// Second line text is chosen in order: job title plus number, else number plus
					// extension, else the number alone; the extension is shown only when there is
					// no job title.
					if (contact.getJobTitle() != null && contact.getJobTitle().length() > 0)
					{
						tvNumber.setText(contact.getJobTitle() +" - "+contact.getPhones().get(0).getNumber());
					}
					else if (contact.getPhones().get(0).getExt() != null && contact.getPhones().get(0).getExt().length() > 0)
					{
						tvNumber.setText(contact.getPhones().get(0).getNumber() +" "+contact.getPhones().get(0).getExt());
					}
					else
					{
						tvNumber.setText(contact.getPhones().get(0).getNumber());
					}
					
					final RelativeLayout wrapper = (RelativeLayout) convertView.findViewById(R.id.emergency_directory_row_mainlayout);
					final RelativeLayout container = (RelativeLayout) convertView.findViewById(R.id.emergency_directory_row_container);
					Utils.enableFocus(context, wrapper);
					
					// Set again on every getView call, replacing the listener on a recycled view,
					// so the container background follows focus on the wrapper.
					wrapper.setOnFocusChangeListener(new View.OnFocusChangeListener()
					{
						
						@Override
						public void onFocusChange(View v, boolean hasFocus)
						{
							if(hasFocus)
							{
								container.setBackgroundDrawable(CustomAdapter.this.context.getResources().getDrawable(R.drawable.selector_background_focus));
							}
							else
							{
								container.setBackgroundDrawable(CustomAdapter.this.context.getResources().getDrawable(R.drawable.transparent_background));
							}
						}
					});
					
					break;

				case TYPE_HEADER:
					if (convertView == null)
					{
						LayoutInflater inflater =
								(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						convertView = inflater.inflate(R.layout.emergency_common_innerheader_row, null);
					}
					TextView tvTitle2 = (TextView) convertView.findViewById(R.id.emergency_common_tvTitle);
					
					if(subtitle != null && !subtitle.equals("")) tvTitle2.setText(subtitle);
					else tvTitle2.setText("Important Numbers");
					Utils.enableFocus(context, tvTitle2);
					convertView.setTag(getItem(position));
					break;
			}
			// The cast requires the adapter's context to be a BaseActivity; the row is passed
			// through getCustomRow before being returned.
			return ((BaseActivity) context).getCustomRow(context, convertView);
		}
	}

	@Override
	public void onFeedRetrevied(int statusCode)
	{
		// HTTP 200 with no contacts shows DIALOG_NO_DATA, and any other status shows DIALOG_NO_NET.
		// Both hide the progress bar first.
		if(statusCode==HttpURLConnection.HTTP_OK){
			// The check uses the unfiltered list, so a feed whose contacts all lack phones still
			// goes to setList and shows only the header.
			if (feedParser.getData().isEmpty())
			{
				progressBar.setVisibility(ProgressBar.GONE);
				showDialog(DIALOG_NO_DATA);
			}
			else
			{
				setList();
			}
		}
		else
		{
			progressBar.setVisibility(ProgressBar.GONE);
			showDialog(DIALOG_NO_NET);
		}
	}

	@Override
	protected void onNoDataDialogOKClicked()
	{
		// Confirming the no-data dialog retries; since the parser holds no contacts, this starts a
		// new download.
		retreiveFeed();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		// Stops a download still running when the screen is destroyed.
		if(downloadTask != null)
			downloadTask.cancel(true);
	}
}
