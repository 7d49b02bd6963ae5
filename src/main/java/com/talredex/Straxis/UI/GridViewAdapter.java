/*
 * Builds the rows of a grid of items, each row showing an item's resized icon on a tinted
 * background and its title in a fixed colour. A row is inflated from the given layout only when no
 * recycled view is offered. The finished row passes through the hosting activity's getCustomRow
 * before it is returned. Unless the bottom bar uses the wheel layout, the last row gets extra
 * bottom padding.
 */
package com.talredex.Straxis.UI;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseActivity;
import com.talredex.Straxis.R;
import com.talredex.Straxis.UI.CurvedList.CurvedListItem;
import com.talredex.Straxis.Utils.Utils;

import java.util.List;

public class GridViewAdapter extends ArrayAdapter<CurvedListItem> {
    
     private int textColor;
     private List<CurvedListItem> items;
     private Activity context;
     private int rowResourceId;
     private int bottomBarType;
     
        public GridViewAdapter(Context context, int textViewResourceId,
                  int textColor, List<CurvedListItem>objects)
           {

           super(context, textViewResourceId,objects);
           this.textColor=textColor;
           // The context is cast to Activity here and to BaseActivity in getView, so the adapter
           // works only when it is created from a BaseActivity.
           this.context = (Activity) context;
           this.rowResourceId = textViewResourceId;
           this.items = objects;
           // Read once, so the bottom bar layout chosen for the UI setting at creation decides the
           // padding rule for every row.
           bottomBarType = ApplicationController.getBottomBarLayout(Utils.getUIChoice(this.context));
           

           }
        
        
        
         
	 @Override
	 public int getCount() {
	          // Counts the same list that was handed to ArrayAdapter.
	          return items.size();
	 }



        @Override
        public View getView(int position, View convertView, ViewGroup parent) 
        {

            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(rowResourceId, null);
            }
           
            // With the wheel bar the padding is never touched, so rows keep whatever padding the
            // layout or a recycled view had.
            if(bottomBarType != R.layout.ui_bottombar_wheel)
            {
                if(position == getCount() - 1)
                {
                    // 40 dp converted to pixels; for example, density 2.0 gives 80 px below the
                    // last row.
                    int bottomPadding = (int) (40*ApplicationController.density);
                    convertView.setPadding(0, 0, 0, bottomPadding);
                }
                else
                {
                    // A recycled view may have been the last row before, so every other row is
                    // reset to zero padding.
                    convertView.setPadding(0, 0, 0, 0);
                }
            }
            
            ImageView icon = (ImageView) convertView.findViewById(R.id.ui_gridview_icon);
            icon.setImageDrawable(Utils.resizeToXXhdpi(context, items.get(position).getIcon()));
            
            icon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.alumiconbg));	
            // SRC_IN keeps only the background's shape and fills it with the grid icon colour.
            icon.getBackground().setColorFilter(context.getResources().getColor(R.color.alumni_gridview_iconbg), PorterDuff.Mode.SRC_IN);
            
            

            TextView title = (TextView) convertView.findViewById(R.id.ui_gridview_title);
            title.setText(items.get(position).getTitle());
            title.setTextColor(textColor);

            // The activity may wrap or restyle the row, so its result, not convertView itself, is
            // what the grid shows.
            return ((BaseActivity)context).getCustomRow(context, convertView);
          }

}
