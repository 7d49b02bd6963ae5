/*
 * Shows the campuses passed in the "campuses" extra and stores the one the user taps. Nothing is
 * downloaded: retreiveFeed and onFeedRetrevied do nothing, and onResume builds the list straight
 * from the extra. A tap commits the campus ID to shared preferences and finishes with result code
 * 1001, which Athletics reads in onActivityResult; back finishes with RESULT_CANCELED.
 */
package com.talredex.Straxis.XAthletics.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Straxis.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Straxis.R;
import com.talredex.Straxis.XAthletics.Model.Campus;

import java.util.ArrayList;
import java.util.List;

public class AthleticsCampusChooser extends BaseRetrieveListActivity {

	private static final int REQUEST_ATHLETICS_CHOOSER = 1001;
	private ArrayList<Campus> campuses;

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		campuses = getIntent().getParcelableArrayListExtra("campuses");

		titleTextView.setText("Campuses");
		setTitle("Campuses");
	}

	@Override
	protected void onResume() {
    	
    	super.onResume();
		// Rebuilt on every resume from the same extra, so the list always matches what Athletics
		// passed.
		setList();
    	
    }
	
	@Override
	public void onFeedRetrevied(int httpStatus) {
		
	}
	@Override
	protected void onBackButtonPressed(View v) {
		setResult(RESULT_CANCELED);
		finish();
	}
	
	@Override
	protected void retreiveFeed() {
		
		
	}

	@Override
	protected void setList() {
		listView.setAdapter(new CustomAdapter(this,R.layout.common_normal_row,campuses));
		listView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		setListPositon();
	}
	
	class CustomAdapter extends ArrayAdapter<Campus> {

    	int resourceID;

    	public CustomAdapter(Context context, int textViewResourceId,
    			List<Campus> items) {
    		super(context, textViewResourceId, items);

    		resourceID = textViewResourceId;

    	}

    	@Override
    	public View getView(int position, View convertView, ViewGroup parent) {
    		// assign the view we are converting to a local variable
    		View view = convertView;

    		// first check to see if the view is null. if so, we have to inflate
    		// it.
    		if(view == null){
    			
    			LayoutInflater inflater = (LayoutInflater) getContext()
    					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
     			view = inflater.inflate	(resourceID, null);
    		}

    		TextView itemView = (TextView) view
    				.findViewById(R.id.common_normalrow_Entry);

    		itemView.setText(getItem(position).getCampusName());

    		// The filled row goes through getCustomRow of the context field before it is returned.
    		return context.getCustomRow(context, view);
    	}
    }

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		
		SharedPreferences prefs = this.getApplicationContext().getSharedPreferences("u360prefs",Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        
        edit.putString("athleticsCampusID", campuses.get(position).getCampusID());
		// commit writes synchronously, so the ID is stored before Athletics reads it in
		// onActivityResult.
		edit.commit();

		// Returns the request code value as the result code, the value Athletics checks for.
		setResult(REQUEST_ATHLETICS_CHOOSER);
		finish();
		
		addTrackEvent("Athletics", "Selected Campus", campuses.get(position).getCampusName(), 0);
		
	}

}
