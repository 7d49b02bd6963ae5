/*
 * Shows a list of school names taken from a directions feed whose URL arrives in the intent. On a
 * tap it offers to open that school's coordinates in a map app. Each onResume calls retreiveFeed,
 * which downloads through DirectionsParser only while the parser is empty; otherwise it calls
 * onFeedRetrevied(200) directly. That callback shows the no-data or no-network dialog, or binds
 * the list through setList. The header is the intent's "Title", or "Directions" when none is
 * given.
 */
package com.talredex.Straxis.XAthletics.Nuo.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.R;
import com.talredex.Straxis.XAthletics.Model.Direction;
import com.talredex.Straxis.XAthletics.Parser.DirectionsParser;

import java.util.ArrayList;

public class AthleticsDirections extends BaseRetrieveListActivity {

    private String feedUrl;
    public DirectionsParser dirParser = new DirectionsParser();
    private int moduleID;
    private String title;
    private String param;
    ArrayList<Direction> dirs =  new ArrayList<Direction>();
    
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		feedUrl = getIntent().getStringExtra("feedUrl");
		// Falls back to 16 when the intent has no "ModuleID".
		this.moduleID= getIntent().getIntExtra("ModuleID", 16);
		this.title = getIntent().getStringExtra("Title");
		this.param = getIntent().getStringExtra("Param");
		String header;
		if(title==null){
			header="Directions";
		}else{
			header=title;
		}
		setText(header);
	}
	
	/**													*/
//  Application lifecycle	
	/**													*/

	protected void onResume() {
		super.onResume();
		// Runs on every resume, but data already parsed is reused without a download.
		retreiveFeed();

	}
	/********************************************************************************************/

		
	/**													*/
//  Custom callback for parser
	/**								*/

	public void onFeedRetrevied(int statusCode){
		if(statusCode == 200){
            // An empty result shows DIALOG_NO_DATA. A non-200 status shows DIALOG_NO_NET.
            if(dirParser.getDirections().size() == 0){
            	progressBar.setVisibility(View.INVISIBLE);
                showDialog(DIALOG_NO_DATA);
            } else{
            	
            	// dirs and the adapter both refer to the parser's list.
            	dirs = dirParser.getDirections();
            	setList();
	        }
        } else {
        	progressBar.setVisibility(View.INVISIBLE);
            showDialog(DIALOG_NO_NET);
        } 
	}
	/**													*/

	protected void retreiveFeed(){ 

		// An empty parser list is the only trigger for a download. The cache key "DirectionSearch"
		// is the same whatever feedUrl is.
		if(dirParser.getDirections().size() == 0){
			progressBar.setVisibility(View.VISIBLE);
			downloadTask = new DownloadOrRetreiveTask(this,"DirectionSearch",null , feedUrl
					, dirParser, false,this);		  
			downloadTask.execute();
		} else{
			onFeedRetrevied(200);
		}
	}

	protected void setList() {

		ArrayList<Direction> directions = dirParser.getDirections();

		// Set the list adapter for the ListView
		listView.setAdapter(new CustomAdapter(this,directions,R.layout.links_links_row));

		listView.setVisibility(View.VISIBLE);
		// Focus moves to the list once it has data.
		listView.requestFocus();

		progressBar.setVisibility(View.GONE);

		setListPositon();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		 
		// The click listener is an anonymous class, so the position is copied into a final local
		// it can read.
		final int pos = position;
		 AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    builder.setMessage("Open direction using Google map?")
		             .setPositiveButton("Allow", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int whichButton) {
						String lati = dirParser.getDirections().get(pos).getLatitude();
						String longi = dirParser.getDirections().get(pos).getLongitude();
						String name = dirParser.getDirections().get(pos).getSchoolname();
						
						// Example: latitude "40.1", longitude "-75.2" and name "North High" give
						// geo:40.1,-75.2?q=North%20High. Uri.encode escapes the name so spaces and
						// symbols don't break the query.
						Intent myIntent = new Intent(android.content.Intent.ACTION_VIEW,
								Uri.parse("geo:"+lati+","+longi+"?q="+Uri.encode(name)));
						startActivity(myIntent);
						
	
					}
				})
		             .setNegativeButton("Disallow", new DialogInterface.OnClickListener() {
		                 // Disallow only closes the dialog.
		                 public void onClick(DialogInterface dialog, int id) {
		                     
		                 }
		             });
		     AlertDialog alert = builder.create();
		     alert.show();
	}

	class CustomAdapter extends ArrayAdapter<Direction> {     

		int resourceID;

		CustomAdapter(Context context,ArrayList<Direction> items,int resourceID) {
			super(context,resourceID, items);
			this.resourceID = resourceID;

		}	

		public View getView(int position, View convertView, ViewGroup parent) {

			View row = convertView;               

			if (row == null) {            

				// Inflate the row layout
				LayoutInflater inflater = (LayoutInflater)getContext().getApplicationContext().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);

				row = inflater.inflate(resourceID, null);           
			}
			// Extra bottom padding for the last row unless the wheel bottom bar is used
			if(bottomBarType != R.layout.ui_bottombar_wheel ) {
				if(position == getCount() - 1) {
					int defHeight = (int) (40.0F * ApplicationController.density); 
					row.setPadding(0, 0, 0, defHeight);
				}else {
					// Resets padding on recycled rows that were the last row earlier.
					row.setPadding(0, 0, 0, 0);
				}
			}
			
			TextView label = (TextView)row.findViewById(R.id.links_row_title);

			label.setText(getItem(position).getSchoolname());

			// The row is passed through getCustomRow before the list shows it.
			return context.getCustomRow(context, row);

		}                
	}
}
