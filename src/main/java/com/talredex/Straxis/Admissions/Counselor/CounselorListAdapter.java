package com.talredex.Straxis.Admissions.Counselor;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talredex.Straxis.Admissions.Counselor.Model.Counselor;
import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseActivity;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.ImageLoader;
import com.talredex.Straxis.Utils.Utils;

import java.util.ArrayList;

/**
 * This class is the specific implementation of the list adapter used to populate the List View
 * with {@link Counselor} objects.
 */
public class CounselorListAdapter extends BaseAdapter {

    /**
     * Caching for the list of counselors
     */
    private ArrayList<Counselor> list = new ArrayList<Counselor>();

    /**
     * The activity that is 'active'
     */
    private Activity context;

    /**
     * Image loader used to load counselor images to the list icon
     */
    private ImageLoader imageLoader;

    /**
     * Anonymous inner class to determine the size of the counselor images
     */
    private ImageLoader.ImageConfig counselorSize = new ImageLoader.ImageConfig(){

        // Image sizes are in pixels. High resolution uses a fixed 75x98 and low resolution a fixed
        // 38x49. Otherwise the size scales with density: at 1.5 it is 75x97, since 65 * 1.5 = 97.5
        // truncates to 97.
        @Override
        public boolean isFixAspect() {
            return false;
        }
        @Override
        public int getHeight() {

            if(ApplicationController.isHighResolution){
                return 98;
            }
            else if(ApplicationController.isLowResolution) {
                return 49;
            }
            else {
                return (int) (65.0f * ApplicationController.density);
            }
        }
        @Override
        public int getWidth() {

            if(ApplicationController.isHighResolution){
                return 75;
            }
            else if(ApplicationController.isLowResolution) {
                return 38;
            }
            else {
                return (int) (50.0f * ApplicationController.density);
            }
        }
    };

    /**
     * The user interface selection. Used to add extra padding to the bottom of the list.
     */
    private int bottomBarType;
    
    /**
     * Constructor to initialize the adapter
     * @param activity The activity that is 'active'
     * @param list The list of {@link Counselor}
     * @param imageLoader The image loader to load the counselor image
     */
    public CounselorListAdapter(final Activity activity, final ArrayList<Counselor> list, final ImageLoader imageLoader) {
        context = activity;
        this.list = list;
        this.imageLoader = imageLoader;
        
        // Read once here, so a later change of UI choice needs a new adapter.
        bottomBarType = ApplicationController.getBottomBarLayout(Utils.getUIChoice(context));
    }

    /**
     * Gets the count of the caching list
     */
    public int getCount() {
        return list.size();
    }

    /**
     * Gets the {@link Counselor} object at specified index
     * @param position List index of the {@link Counselor}
     */
    public Object getItem(final int position) {
        return list.get(position);
    }

    /**
     * Gets the ID of the Item
     * @param position List index of the {@link Counselor}
     */
    public long getItemId(final int position) {
        // Every row reports id 0. Use getItemGuid to identify a counselor.
        return 0;
    }

    /**
     * Gets the guid of the item
     * @param position List index of the {@link Counselor}
     */
    public String getItemGuid(final int position) {
        return list.get(position).getIServGUID();
    }
    
    /**
     * Get a View that displays the data counselor member at the specified position {@see ListView}
     * @param position Position of the {@link Counselor} to populate
     * @param convertView The old view reused if the converted view is not null
     * @param parent The parent view group
     */
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View view = null;
        
        if (convertView == null) {  // If it's not recycled, initialize some attributes
            view = new LinearLayout(context);
            view.setLayoutParams(new AbsListView.LayoutParams(100, 100));
            final LayoutInflater inf = context.getLayoutInflater();
            // Inflated with a null root, so the row's own layout parameters decide its size.
            view = inf.inflate(R.layout.admissions_counselor_counselorlistadapter_row, null);
        } else {
            view = convertView;
        }

        // Add padding to the bottom of the view so that there is space below the last item.
        if (bottomBarType != R.layout.ui_bottombar_wheel) {
            // Non-last rows are reset to 0 because a recycled view may still carry the last row's
            // padding. At a density of 2.0 the bottom padding is 80 px.
            if (position == (getCount() - 1)) {  // If the row is the last in the list, add padding to the bottom
                final int bottomPadding = (int) (40.0f * ApplicationController.density);
                view.setPadding(0, 0, 0, bottomPadding);
            }  else {  // No padding needed
                view.setPadding(0, 0, 0 ,0);
            }
        }
        
        // Set member name
        final TextView memberName = (TextView) view.findViewById(R.id.admissions_counselorlistadapter_row_counselorname);
        memberName.setTextColor(context.getResources().getColor(R.color.counselorgrid));
        memberName.setText(list.get(position).getFullName());
        
        // Set member thumbnail
        final ImageView imageView = (ImageView) view.findViewById(R.id.admissions_counselorlistadapter_row_thumbnail); 
        final String url = list.get(position).getImgThumbnail();
        // The view is tagged with its current URL before the load starts, so a reused row carries
        // the URL of its new position.
        imageView.setTag(url);
        imageLoader.displayImage(url, context, imageView, counselorSize);

        // The context must be a BaseActivity, or this cast throws.
        return ((BaseActivity)context).getCustomRow(context, view);
    }

}
