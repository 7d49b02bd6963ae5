/*
 * Lists the blog categories passed in by Blog, each row with a label and a thumbnail taken from an
 * item in that category. Tapping a row opens Blog in category mode with the chosen category and
 * the full item list. Nothing is downloaded: the list is rebuilt from the intent extras on every
 * resume, and the feed callbacks do nothing.
 */
package com.talredex.Straxis.Blog.Activity;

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

import com.talredex.Straxis.Blog.Model.BlogItem;
import com.talredex.Straxis.Common.Activity.BaseActivity;
import com.talredex.Straxis.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.ImageLoader;

import java.util.ArrayList;

public class BlogCategoryList extends BaseRetrieveListActivity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("Title");
        if(title == null)
        {
        	title = getResources().getString(R.string.categories);
        }
        // Both extras come from Blog's forward button; the adapter reads items for the thumbnails,
        // so they must be present.
        this.items = getIntent().getParcelableArrayListExtra("data");
        this.categories = getIntent().getStringArrayListExtra("categories");
        imgLoader = new ImageLoader(context);
        this.setActivityTitle(title);
    }


    @Override
    protected void onResume() {
    	super.onResume();
    	this.setList();
    }

    private ArrayList<String> categories;
    private ArrayList<BlogItem> items;
    private ImageLoader imgLoader;

@Override
protected void onListItemClick(ListView l, View v, int position, long id) {
	Intent  intent = new Intent(this,Blog.class);
	// This list has no header, so the row position indexes categories directly.
	intent.putExtra("category", categories.get(position));
    intent.putParcelableArrayListExtra("data", items);
	startActivityForResult(intent,0);
    addTrackEvent("Blog","Blog Category Selected", categories.get(position), 0);
}


	@Override
	protected void retreiveFeed() {
		
	}

	@Override
	protected void setList() {
        this.listView.setAdapter(new CustomAdapter(this,categories, R.layout.blog_blog_categoryrow));
        this.listView.setVisibility(ListView.VISIBLE);
        this.findViewById(R.id.common_baseretreivelistactivity_mainlayout).setBackgroundDrawable(context.getResources().getDrawable(R.drawable.blogbackground));
        this.listView.setBackgroundDrawable(null);
        this.progressBar.setVisibility(View.GONE);
        this.setListPositon();
        
	}

	@Override
	public void onFeedRetrevied(int statusCode) {
		
	}
	
	class CustomAdapter extends ArrayAdapter<String> {

        Activity context;

        int resourceID; 
        
        /**
         * The context must be an Activity, because it is cast here and later passed to
         * getCustomRow.
         */
        CustomAdapter(Context context, ArrayList<String> items, int resourceID)
        {
        	super(context, resourceID, items);
            this.context = (Activity) context;
            this.resourceID = resourceID;
        }
        
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row=convertView;
		    // Recycled rows are reused, and only their label and image are reset.
		    if(row==null)
		    {
		        LayoutInflater inflater;
		        inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		        row=inflater.inflate(resourceID, null);
		    }
		     TextView label=(TextView)row.findViewById(R.id.blog_categories_label);
  		     label.setText(this.getItem(position));
		    ImageView imgBlog = (ImageView) row.findViewById(R.id.blog_categories_news_image);
		    // The thumbnail comes from the first item of the category, the one that put it in the list.
		    BlogItem catitem = items.get(0);
		    // A linear search runs for every row; when no item matches the category, the thumbnail
		    // falls back to the list's first item.
		    for (BlogItem item : items)
		    	if (this.getItem(position).equals(item.getCategory())) { catitem = item; break; }
		    // The image is shown only when the item allows images and has a non-empty URL;
		    // otherwise the view is hidden, which also clears a recycled row's image slot.
		    if(catitem.isShowImage() && catitem.getImageURL().length()!=0 )
		    {
			    imgBlog.setVisibility(View.VISIBLE);
			    imgBlog.setTag(catitem.getImageURL());
	            imgLoader.displayImage(catitem.getImageURL(), this.getContext(), imgBlog, null, true,-1);
		    }
		    else
		    {
		    	imgBlog.setVisibility(View.GONE);
		    }
		    
            // Each row passes through the base activity's getCustomRow before it is displayed.
            return ((BaseActivity)context).getCustomRow(context, row);
		 }

		
	}

}
