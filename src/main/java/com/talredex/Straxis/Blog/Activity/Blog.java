/*
 * Shows blog posts in a list, with a search bar as the list header, in one of two modes. Without a
 * category extra, it loads the feed through DownloadOrRetreiveTask into the parser, reusing data
 * already parsed, and onFeedRetrevied builds the list. With a category extra, it filters the items
 * passed in the intent to that category. The forward button hands the parser's categories and
 * items to BlogCategoryList, which opens this activity again in category mode. Typing filters the
 * adapter, and tapping a row opens NewsDetails with that item's fields.
 */
package com.talredex.Straxis.Blog.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.talredex.Straxis.ActivityPicker;
import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Blog.Adapter.BlogAdapter;
import com.talredex.Straxis.Blog.Model.BlogItem;
import com.talredex.Straxis.Blog.Parser.BlogFeedParser;
import com.talredex.Straxis.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Straxis.Common.Activity.NewsDetails;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Blog extends BaseRetrieveListActivity{

	private static final String TAG = "Blog";
	private int callingFromModule;
	private BlogFeedParser parser = new BlogFeedParser();
	private String strURL,  title, category;
	private String guid;
	private BlogAdapter adapter;
	private Parcelable state, listState;
	private ArrayList<BlogItem> items,processedBlogItems ;
	private boolean isFromCategory = false;
	private RelativeLayout searchHeader;
	private EditText searchField;
	private String searchString = "";
	private ImageView blogIcon, searchButton;
	private int searchBarHeight;
	private boolean isAnimated = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		// ModuleID, which defaults to ActivityPicker.BLOG, is sent as the mid parameter of a built
		// feed URL and also forms the feed name Blog_<id>.
		this.callingFromModule = this.getIntent().getIntExtra("ModuleID", ActivityPicker.BLOG);
		this.title = this.getIntent().getStringExtra("Title");
		this.strURL = this.getIntent().getStringExtra("Url");	
		this.guid = this.getIntent().getStringExtra("itemguid");	
		// The mere presence of a category extra selects category mode; the data extra is then
		// expected to hold the full item list to filter.
		if(getIntent().hasExtra("category")) {
		    category = this.getIntent().getStringExtra("category");	
		    items = this.getIntent().getParcelableArrayListExtra("data");
		    isFromCategory = true;
		}
		if(!isFromCategory) {
		    if(title == null)
		        this.setText(R.string.blogHeading);
		    else
                this.setText(title);
		}
		else
		    this.setText(category);

		BasicNameValuePair nvp = new BasicNameValuePair("mid",""+this.callingFromModule);
		ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(nvp);
		// A passed Url is used as is; only a missing or empty one is replaced by the configured
		// blog feed URL with the mid parameter.
		if((strURL == null) || (strURL.length()==0))
			strURL = Utils.buildFeedUrl(this,R.string.blogFeed, nvps);

        LayoutInflater inflater = getLayoutInflater();
        // The header is inflated against listView for its layout params but not attached;
        // addHeaderView then adds it as not selectable, so taps on it are not treated as list
        // items.
        searchHeader = (RelativeLayout)   inflater.inflate(R.layout.twitter_list_header,listView,false);

        searchHeader.setBackgroundColor(context.getResources().getColor(R.color.straxis_blue));
        searchHeader.setMinimumHeight((int)(45*ApplicationController.density));
        listView.addHeaderView(searchHeader,null,false);
        searchField = (EditText)searchHeader.findViewById(R.id.twitter_main_searchText);

        // Global layout fires on every layout pass. The isAnimated flag makes the 1.5 s scroll by
        // the header's height, which slides the search bar out of view, run once per setList,
        // because setList clears the flag.
        searchHeader.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                searchBarHeight = searchHeader.getHeight();
                if (!isAnimated) {
                    listView.smoothScrollBy(searchBarHeight, 1500);
                   isAnimated = true;
                }
            }
        });

        searchButton = (ImageView)searchHeader.findViewById(R.id.twitter_main_searchicon);
        searchField.setCursorVisible(true);
        searchField.setBackgroundColor(Color.TRANSPARENT);
        searchField.addTextChangedListener(searchTextWatcher);

        blogIcon = (ImageView)searchHeader.findViewById(R.id.twittericon);
        blogIcon.setVisibility(View.GONE);
        searchButton.setOnClickListener(searchListener);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Each resume rebuilds the list: a fresh load or cached data in feed mode, or a refilter
		// of the intent items in category mode.
		if(!isFromCategory)
		    retreiveFeed();
		else setList();
		// A search typed earlier is reapplied to the new adapter; this is skipped while adapter is
		// still null, as before the first list is built.
		if (adapter != null && searchString.length() > 0) adapter.getFilter().filter(searchString);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The saved list state is put back by setListPositon at the end of setList.
		if (listView != null)
		listState = listView.onSaveInstanceState();
	}
	
	@Override
	protected void setListPositon() {
		if (listView != null && listState != null) listView.onRestoreInstanceState(listState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle state) {
		super.onRestoreInstanceState(state);
		listState = state.getParcelable("listViewState");		
	}
	
	@Override
	protected void onForwardButtonPressed(View view) {
		Intent  intent = new Intent(this,BlogCategoryList.class);
		// Passes the parser's categories and full item list; BlogCategoryList sends the items back
		// here together with the chosen category.
		intent.putStringArrayListExtra("categories", parser.getCategories());
	    intent.putParcelableArrayListExtra("data", parser.getData());
		intent.putExtra("Title", "Blog Categories");
		startActivityForResult(intent,0);

	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Shift the position past the list header views
		position = position-(l.getCount()-adapter.getCount());
		Log.d(getClass().getSimpleName()," onListItemClick position:"+position);
	    // With one header, a list count of 11 and 10 adapter rows, tapped position 3 becomes
	    // adapter index 2.
	    BlogItem item = adapter.getItem(position);
	    // Saved so that setList can restore the scroll position on return from NewsDetails.
	    state = l.onSaveInstanceState();
	    Intent intent = new Intent();
	    intent.setClass(this, NewsDetails.class);
		intent.putExtra("Des",item.getDescription());
	    intent.putExtra("Title",item.getTitle());
	    intent.putExtra("PubDate",item.getPubDate());
	    intent.putExtra("Link",item.getLink());
	    intent.putExtra("Content",item.getContent());
	    intent.putExtra("Author",item.getAuthor());	  
	    intent.putExtra("imageThumbnailUrl", item.getImageURL());
	    intent.putExtra("TitleBarName", getActivityTitle());
	    intent.putExtra("Callingfrom", "Blog");
	    startActivityForResult(intent,0);
	    addTrackEvent("Blog","Blog Selected", item.getTitle(), 0);
	}



	@Override
	protected void retreiveFeed() {
		progressBar.setVisibility(View.VISIBLE);
		// An empty parser triggers a download; otherwise the parsed items are reused and the
		// success callback is invoked directly with 200.
		if(parser.getData().isEmpty()) {
			// The task is given the parser whose data the check above reads, under the name Blog_
			// plus the module ID.
			downloadTask = new DownloadOrRetreiveTask(this,"Blog_"+this.callingFromModule,null,
		          	this.strURL,parser,false,this);
			downloadTask.execute();
		}
		else{
			this.onFeedRetrevied(200);
		}
	}
	@Override
	protected void setList()
	{
	    if (ApplicationController.isAccessibilityEnabled()) {
	    	Utils.enableFocusToList(context, listView);
			listView.setSelector(R.drawable.selector_background);
			listView.setDrawSelectorOnTop(true);
			setFocusFlowToBB(listView, R.id.common_baseretreivelistactivity_list );
	    }
	    listView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.blogbackground));
	    // Cleared so that the next layout pass scrolls the search bar out of view again for the
	    // new list.
	    isAnimated = false;
	    if(!isFromCategory) {
		    // The categories button appears only when there is more than one category; nothing in
		    // this branch hides it again.
		    if(parser.getCategories().size() > 1) {
		        forwardButton.setVisibility(View.VISIBLE);
		        forwardTextView.setText("Categories");
		        forwardTextView.setVisibility(View.VISIBLE);
		    }
		    adapter = new BlogAdapter(this, R.layout.blog_blog_normalrow, parser.getData());
	    } else {
		    forwardButton.setVisibility(View.GONE);
		    forwardTextView.setVisibility(View.GONE);
		    processedBlogItems = new ArrayList<BlogItem>();
		    // Category mode keeps items whose category equals the requested one exactly;
		    // setCategory(true) marks the adapter for that mode.
		    for (BlogItem blogItem : items) {
		        if(blogItem.getCategory().equals(category)) {
		            processedBlogItems.add(blogItem);
		        }
            }
		    adapter = new BlogAdapter(this, R.layout.blog_blog_normalrow, processedBlogItems);
		    adapter.setCategory(true);
	    }
		listView.setAdapter(adapter);
		listView.setVisibility(View.VISIBLE);
		listView.requestFocus();
		progressBar.setVisibility(View.GONE);
		// Two restores run in order: first the state saved on item click, then the one from
		// onPause via setListPositon, so the latter wins when both exist.
		if (state != null) listView.onRestoreInstanceState(state);
		setListPositon();
	}
	
	@Override
	public void onFeedRetrevied(int statusCode) {
		
		// Only 200 shows the list; any other code hides the progress bar and shows DIALOG_NO_DATA.
		if(statusCode == 200)
		{
			setList();
					}
		else
		{	progressBar.setVisibility(View.GONE);
			this.showDialog(DIALOG_NO_DATA);
		}
		
	}
	
    private TextWatcher searchTextWatcher = new TextWatcher() {

        public void afterTextChanged(Editable s) {}

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        	searchField.setCursorVisible(true);
            // Empty text clears the filter and searchString.
            if (s.length() > 0) {
                searchString = s.toString();
                if (adapter != null) adapter.getFilter().filter(s);
                // While text is present, the icon becomes a close button whose click clears the
                // search.
                searchButton.setImageResource(R.drawable.close);
            } else {
                searchString = "";
                if (adapter != null) adapter.getFilter().filter(searchString);
                searchButton.setImageResource(R.drawable.search);
            }
            
        }
    };
    private OnClickListener searchListener = new OnClickListener() {

        public void onClick(View v) {

            // Does nothing until a list has been built.
            if (adapter != null) {
                searchString = "";
                // Clearing the text also fires the watcher, which filters with the empty string
                // and resets the icon; the explicit steps repeat that work and then hide the
                // keyboard.
                searchField.setText("");
                adapter.getFilter().filter(searchString);
                searchButton.setImageResource(R.drawable.search);
                InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                mgr.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
            
            }
            
        }
    };
	

}
