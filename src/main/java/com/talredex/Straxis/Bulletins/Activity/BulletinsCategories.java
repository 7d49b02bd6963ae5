/*
 * Shows the category names passed in the "categories" extra, and opens Bulletins filtered to the
 * one the user picks. retreiveFeed does nothing here, because the list comes from the intent;
 * onResume rebuilds the adapter each time instead. A click copies this screen's extras into a new
 * Bulletins intent, adds filterBy and starts it, so the module id that Bulletins sent along goes
 * back with it.
 */
package com.talredex.Straxis.Bulletins.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseActivity;
import com.talredex.Straxis.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Straxis.R;

import java.util.ArrayList;

public class BulletinsCategories extends BaseRetrieveListActivity {

	private ArrayList<String> categories;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setText(getResources().getString(R.string.categories)); // set the heading

        // Bulletins sends this extra together with ModuleID when its forward button is pressed.
        categories = getIntent().getStringArrayListExtra("categories");
        
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		setList();
	}

    @Override
    protected void onListItemClick(ListView listView, View v, int position,
            long id) {

        Intent bulletins = new Intent(this, Bulletins.class);
        // Carry over the extras this screen was opened with, so the module stays the same.
        bulletins.putExtras(getIntent());
        // Set after the copied extras, so it replaces any filterBy this screen received.
        bulletins.putExtra("filterBy", categories.get(position));
        startActivityForResult(bulletins, 0);
        addTrackEvent("Bulletins", "Bulletin Category selected",
				categories.get(position), 0);
    }

	@Override
	protected void retreiveFeed() {
				
	}

	@Override
	protected void setList() {
		// A new adapter is built on every resume from the same category list.
		listView.setAdapter(new CustomAdapter(this,categories, R.layout.xcampusnews_newscategories_row));
        listView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        
        setListPositon();
	}

	class CustomAdapter extends ArrayAdapter<String> {
		Activity context;
		int resourceID;

		CustomAdapter(Context context, ArrayList<String> items, int resourceID) {
			super(context, resourceID, items);

			// The context must be an Activity here, and at the end of getView a BaseActivity, or
			// the casts throw.
			this.context = (Activity) context;
			this.resourceID = resourceID;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			if (row == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(resourceID, null);
			}
			// this is a list, based on the idiom for a dropdown box or wheel the last item gets cut off
			if (position == getCount() - 1) {
				// Unlike in Bulletins, the last row is padded whatever the bottom-bar layout. With
				// density 2.0 the padding is 80 px.
				int bottomPadding = (int) (40 * ApplicationController.density);
				row.setPadding(0, 0, 0, bottomPadding);
			} else {
				row.setPadding(0, 0, 0, 0);
			}
			
			TextView label = (TextView) row
					.findViewById(R.id.xcampusnews_categories_label);

			label.setText(getItem(position));
			
			ImageView arrow = (ImageView) row.findViewById(R.id.xcampusnews_categories_arrow);
			ImageView newsimage = (ImageView) row.findViewById(R.id.xcampusnews_categories_news_image);
			// Set visible on every call because rows are recycled.
			arrow.setVisibility(View.VISIBLE);
			newsimage.setVisibility(View.VISIBLE);
			
			return ((BaseActivity) context).getCustomRow(context, row);
		}
	}

	@Override
	public void onFeedRetrevied(int statusCode) {
		
	}

}
