/*
 * An activity that lists links taken from a news-style feed and opens the one the user picks.
 * onCreate reads the module ids, title and param from the intent, and onResume calls retreiveFeed.
 * retreiveFeed downloads only while the parser holds no items and otherwise reports SC_OK straight
 * away. onFeedRetrevied then either shows a dialog or fills the list through setList, which opens
 * the only item at once when there is just one. A tap routes by file extension: PDFs are
 * downloaded or opened, audio and video go to an outside viewer, and anything else opens in
 * URLWebView. A long press offers email or print for PDFs.
 */
package com.talredex.Straxis.Links.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Straxis.ActivityPicker;
import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.NewsFeedParser.Model.NewsItem;
import com.talredex.Straxis.NewsFeedParser.Parser.NewsFeedParser;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.DownloadPdfTask;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.WebView.Activity.URLWebView;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Links extends BaseRetrieveListActivity 
{
	private int moduleID;
	
	protected int submoduleID;

	private String title;

	private String param;

	public NewsFeedParser feedParser = new NewsFeedParser();
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// ModuleID defaults to ActivityPicker.LINKS and SubModuleID defaults to 16 when the extras
		// are missing.
		moduleID = getIntent().getIntExtra("ModuleID",ActivityPicker.LINKS);
		submoduleID =getIntent().getIntExtra("SubModuleID", 16);
		title = getIntent().getStringExtra("Title");
		param = getIntent().getStringExtra("Param");
		String header;
		
		// The Title extra, when present, replaces the default links heading resource.
		if (title == null) 
		{
			header = getResources().getString(R.string.linksheading);
		}
		else 
		{
			header = title;
		}
		setText(header);
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		retreiveFeed();
	}
	
	@Override
	protected void retreiveFeed() 
	{
		progressBar.setVisibility(View.VISIBLE);
		BasicNameValuePair midValuePair = new BasicNameValuePair("mid", ""+moduleID);
		
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(midValuePair);
		// "mid" is always sent, while "smid" is added only when the submodule id differs from
		// ActivityPicker.LINKS.
		if(submoduleID != ActivityPicker.LINKS)
		{
			nameValuePairs.add(new BasicNameValuePair("smid", ""+submoduleID));
		}
		
		// feedParser lives as long as the activity, so after the first load each resume redraws
		// from the items it holds and does not download again.
		if (feedParser.getNews().size() == 0) 
		{
			// The cache key depends on the module, so a moduleID of 5 gives "Links_5".
			downloadTask = new DownloadOrRetreiveTask(this, "Links_"+ moduleID, null, Utils.buildFeedUrl(getApplicationContext(), R.string.linkFeed, nameValuePairs), feedParser, false, this);
			downloadTask.execute();
		}
		else 
		{
			onFeedRetrevied(HttpStatus.SC_OK);
		}
	}
	
	@Override
	protected boolean onLongItemClick(ListView parent, View v, final int position, long id) 
	{
		boolean retval = false;
		// The long press is consumed, returning true, only when the usePdfShare flag is set and
		// the link is a non-empty PDF URL; otherwise false lets the normal handling run.
		if(getResources().getBoolean(R.bool.usePdfShare)) {
			final String url = feedParser.getNews().get(position).getLink();
			if(url.length() > 0 && Utils.getContentType(url) == Utils.FileType.PDF){
		        final AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
		        final String[] items = new String[] { "Email", "Print" };
		        builder.setItems(items, new DialogInterface.OnClickListener() {
		               public void onClick(DialogInterface dialog, int which) {
		            	   // Choices are told apart by their label text, so renaming an entry in
		            	   // items also requires changing these comparisons.
		            	   if(items[which].equals("Email")){
								String subject = feedParser.getNews().get(position).getTitle();
								String emailbody =  "I think you might like "+subject+" from "+context.getResources().getString(R.string.app_name)+"\n\n"+url+" \n Thanks";
								Utils.showEmailShareDialog(context, subject, emailbody);
		            	   }
		            	   else if(items[which].equals("Print")){
		            		   Utils.downloadPdf(context, url);
		            	   }
		               }
		        });
		        
		        Dialog dialog = builder.create();
		        dialog.show();
		        retval = true;
			}
		}
		return retval;
	}
	
	private void onListClicked(int position, View v)
	{
		String url = feedParser.getNews().get(position).getLink();
		String extension = Utils.getFileExtension(url);
		
		if(extension.equalsIgnoreCase("pdf")){
			// This name is used when the URL cannot be parsed; otherwise the last path segment is
			// used, so ".../docs/guide.pdf" gives "guide.pdf".
			String fileName = "pdfFile.pdf";
			try {
				fileName = new File(new URL(url).getPath()).getName();
			} catch (MalformedURLException e1) {
					e1.printStackTrace();
			}	
			// Files go to a folder named after the package on external storage and are keyed only
			// by file name, so two links whose paths end in the same name share one file.
			String filePath = Environment.getExternalStorageDirectory() + File.separator + this.getPackageName() + File.separator + fileName;
			final DownloadPdfTask dnldPdf = new DownloadPdfTask(this, url, filePath);
			
			if(Utils.isIntentAvailable(this, Intent.ACTION_VIEW, "application/pdf")){
				File file = new File(filePath);
				// The download runs only when the name is non-empty and the URL is longer than 10
				// characters.
				if(!file.exists() && fileName.length() > 0 && url.length() > 10){
					try {
						dnldPdf.execute(new Context[] {getApplication()});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else if(file.exists()){
					// An already downloaded file is opened without downloading it again.
					dnldPdf.checkPDFApp(file);
				}
	        }else{				//if there is no application to display pdf
	        	dnldPdf.noPdfViewer();
	        }
		}
		else if(extension.equalsIgnoreCase("mp4") || extension.equalsIgnoreCase("mp3") || extension.equalsIgnoreCase("m4a"))
		{
			// Audio and video URLs go to whichever app handles ACTION_VIEW for that URI.
			Intent newintent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(newintent);
		}
		else 
		{
			Intent intent = new Intent(this, URLWebView.class);
			intent.putExtra("Link", url);
			intent.putExtra("Callingfrom", "Links");
			intent.putExtra("Title", feedParser.getNews().get(position).getTitle());
			// isExternal is passed as useBrowser, which tells URLWebView whether to use an outside
			// browser.
			intent.putExtra("useBrowser", feedParser.getNews().get(position).isExternal());
			startActivityForResult(intent, 0);
		}
		// The tracking event is sent after every branch, keyed by the item's title.
		addTrackEvent("Links", "Selected Link", feedParser.getNews().get(position).getTitle(), 0);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		onListClicked(position, v);
	}


	@Override
	protected void setList() 
	{
		listView.setAdapter(new CustomAdapter(this, feedParser.getNews(), R.layout.links_links_row));
		// With exactly one link, the list screen finishes without a transition and that link is
		// opened directly; the row passed in is built fresh by the adapter, not taken from the
		// list.
		if (listView.getCount() == 1)
		{
			View selectedView = listView.getAdapter().getView(0, null, null);
			finish();
			overridePendingTransition(0,0);
			onListClicked(0, selectedView);
		}
		else
		{
			listView.setVisibility(View.VISIBLE);
			listView.requestFocus();
			setListPositon();
		}
		// The progress bar is hidden in both cases, after the list is shown or the single link is
		// opened.
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onFeedRetrevied(int statusCode) 
	{
		if (statusCode == HttpStatus.SC_OK) 
		{
			// A successful but empty feed shows DIALOG_NO_DATA. A failed download shows DIALOG_NO_NET.
			if (feedParser.getNews().size() == 0) 
			{
				if (progressBar != null) 
				{
					progressBar.setVisibility(View.GONE);
				}
				showDialog(DIALOG_NO_DATA);
			} 
			else 
			{
				setList();
			}
		} 
		else 
		{
			if (progressBar!= null) 
			{
				progressBar.setVisibility(View.GONE);
			}
			// Any status other than SC_OK, such as a failed download, is treated as having no
			// network.
			showDialog(DIALOG_NO_NET);
		}
	}

	class CustomAdapter extends ArrayAdapter<NewsItem> 
	{
		int resourceID;
		
		CustomAdapter(Context context, ArrayList<NewsItem> items, int resourceid) 
		{
			super(context, resourceid, items);
			this.resourceID = resourceid;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			View row;
			// A row is inflated only when there is no recycled view to reuse.
			if (convertView == null) 
			{
				LayoutInflater inflater = (LayoutInflater) getContext().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(resourceID, null); 
			}
			else
			{
				row = convertView;
			}
			
			// Except with the wheel bottom bar, the last row gets 40 units of bottom padding
			// scaled by density, so a density of 2.0 gives 80 pixels; other rows are reset to 0
			// because a recycled row may still carry that padding.
			if(bottomBarType != R.layout.ui_bottombar_wheel){
				if (position == (getCount() - 1))
		        {
					int bottomPadding=(int) (40 * ApplicationController.density);
			        row.setPadding(0, 0, 0, bottomPadding);
		        }
				else{
					row.setPadding(0, 0, 0, 0);
				}
			}
			TextView label = (TextView) row.findViewById(R.id.links_row_title);
			label.setText(getItem(position).getTitle());
		// Each row is returned through context.getCustomRow rather than directly.
		return context.getCustomRow(context, row);
		}
	}
}
