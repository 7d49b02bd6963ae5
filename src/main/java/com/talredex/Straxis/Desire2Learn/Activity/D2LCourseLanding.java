/*
 * Shows a fixed menu of seven course sections and opens the screen for the one tapped. onCreate
 * fills the label list and onResume rebuilds the rows through ItemsAdapter. Each row carries its
 * label as its tag, so the click listener can map it back to an activity class and pass on orgId,
 * the label and the course title.
 */
package com.talredex.Straxis.Desire2Learn.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.talredex.Straxis.R;

import java.util.ArrayList;
import java.util.List;

public class D2LCourseLanding extends BaseDesire2Learn {
	
	private ArrayList<String> items;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActivityTitle("Course");
		// This order sets the row order on screen. Each label must also match a branch in
		// itemClickListener, ignoring case, or tapping it opens nothing.
		items=new ArrayList<String>();
		items.add("Grades");
		items.add("ClassList");
		items.add("Materials");
		items.add("News");
		items.add("Discussions");
		items.add("Groups");
		items.add("Events");
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		setList();
	}
	
	/**
	 * Clears listLayout first because onResume calls this on every return, and without it the rows
	 * would be added again each time. Passing null as convertView makes the adapter inflate a
	 * fresh row with its rounded background for each position.
	 */
	void setList(){
		ItemsAdapter adapter= new ItemsAdapter(context, R.layout.d2l_courses_row, items);
		listLayout.removeAllViews();
		for(int i=0;i<adapter.getCount();i++){
			View view=adapter.getView(i, null, null);
			view.setOnClickListener(itemClickListener);
			listLayout.addView(view);
		}
		listLayout.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.INVISIBLE);
	}
	
	private View.OnClickListener itemClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The tag is the plain label set in getView; for example "ClassList" is matched by
			// equalsIgnoreCase against "classlist".
			String selItem=(String)v.getTag();
			Intent intent=new Intent();
			Class<?> classs = null;
			if(selItem.equalsIgnoreCase("grades")) classs=D2LGrades.class;
			else if(selItem.equalsIgnoreCase("classlist")) classs=D2LClasslist.class;
			else if(selItem.equalsIgnoreCase("materials")) classs=D2LContent.class;
			else if(selItem.equalsIgnoreCase("News")) classs=D2LNews.class;
			else if(selItem.equalsIgnoreCase("Discussions")) classs=D2LDiscussions.class;
			else if(selItem.equalsIgnoreCase("Events")) classs=D2LEvents.class;
			else if(selItem.equalsIgnoreCase("Groups")) classs=D2LGroups.class;
			intent.putExtra("courseTitle",coursetitle);
			addTrackEvent("Desire2Learn", "Course Module Selected",selItem, 0);
			// No activity starts when the label has no branch or orgId is -1, though the tracking
			// event above is still sent.
			if(classs!=null&&orgId!=-1){
				intent.setClass(context, classs);
				intent.putExtra("orgId", orgId);
				intent.putExtra("Title", selItem);
				startActivity(intent);
			}
		}
	};
	
	 private class ItemsAdapter extends ArrayAdapter<String>{
	        private List<String> items;
	        private int gradientColors[] = {0xFFFFFFFF,0xFFF5F5F5,0xFFCCCCCC};
		private int borderColor=0XFF808080;
	        private int resourceID;
	        public ItemsAdapter(Context context, int textViewResourceId,
	                        List<String> objects) {
	                super(context, textViewResourceId, objects);
	                this.resourceID=textViewResourceId;
	                   items = objects;
	        }
	        public View getView(int position, View convertView, ViewGroup parent) {
	                View v = convertView;
	                Drawable wrapperDrawable=null;
	                if (v == null) {
	                    LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	                    v = vi.inflate(this.resourceID, null);
	                    // Chooses the corner shape by position so the rows read as one framed
	                    // list. With seven labels, position 0 gets TOPROW, 6 gets BOTTOMROW and 1
	                    // through 5 get MIDDLEROW, while a list of one gets SINGLEROW.
	                    if(getCount()==1){
				wrapperDrawable=getGradientRoundRect(BaseDesire2Learn.RowType.SINGLEROW,borderColor,6,gradientColors);
				
					}
	                    else{
						if(position==0){
							wrapperDrawable=getGradientRoundRect(BaseDesire2Learn.RowType.TOPROW,borderColor,6,gradientColors);
						}
						else if(position==getCount()-1){
							wrapperDrawable=getGradientRoundRect(BaseDesire2Learn.RowType.BOTTOMROW,borderColor,6,gradientColors);
						}	
						else{
							wrapperDrawable=getGradientRoundRect(BaseDesire2Learn.RowType.MIDDLEROW,borderColor,6,gradientColors);
						}
	                    }
	                }
	                v.findViewById(R.id.d2l_courses_row_wrapper).setBackgroundDrawable(wrapperDrawable);
	                TextView txtView=(TextView)v.findViewById(R.id.d2l_courses_row_Entry);
	                txtView.setText(items.get(position));
                        // itemClickListener reads this tag to decide which screen to open.
                        v.setTag(items.get(position));
	                return v;
	        }
	        public int getCount()
	        {
	            return items.size();
	        }
	}
}
