/*
 * Shows the scoring table for one event, chosen by the event, gender, age and score intent extras,
 * as rows of a measure range and its points. onCreate asks CalculatorDB for the bracket matching
 * the user's score and replaces score with that bracket's low bound, then picks a short
 * description by event name. onResume loads every bracket for the event, gender and age and
 * attaches an adapter that formats each range and highlights the row whose inclusive range
 * contains the stored score. Without extras, eventName stays null and no list is loaded.
 */
package com.talredex.Straxis.calculator.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.R;
import com.talredex.Straxis.calculator.CalculatorDB;
import com.talredex.Straxis.calculator.model.ScoreData;

import java.util.List;
import java.util.Locale;

public class EventsList extends BaseFrameActivity  {
	String eventName, gender, age, unitSuffix;
	double score;
	Context context;
	RecyclerView recyclerView = null;
	List<ScoreData> listData = null;
	TextView tvDescription;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.calculator_event_list_activity);
		unitSuffix = "";
		tvDescription = (TextView)findViewById(R.id.tv_short_description);
		Bundle bundle = getIntent().getExtras();
		if(bundle != null) {
			eventName = bundle.getString("event");
			gender = bundle.getString("gender");
			age = bundle.getString("age");
			// A missing score extra defaults to 0.
			score = bundle.getDouble("score", 0);
			setActivityTitle(eventName);
			
			tvDescription.setVisibility(View.VISIBLE);
			// A missing or empty age is sent to the database as "0".
			if(age == null || age.isEmpty())
				age = "0";
			
			CalculatorDB db= new CalculatorDB(EventsList.this);
			// The score is passed as text, so 12.5 becomes "12.5".
			List<ScoreData> data = db.getEventScore(gender, age, eventName, "" + score);
			
			
			if(eventName.equalsIgnoreCase("Body Comp")) {
				tvDescription.setText(getResources().getString(R.string.body_comp_short_description));
			}
			else if(eventName.equalsIgnoreCase("Run Time")) {
				tvDescription.setText(getResources().getString(R.string.run_time_short_description));
			}
			else if(eventName.equalsIgnoreCase("Push-ups")) {
				tvDescription.setText(getResources().getString(R.string.push_up_short_description));
			}
			else if(eventName.equalsIgnoreCase("Sit-ups")) {
				tvDescription.setText(getResources().getString(R.string.sit_up_short_description));
			}
			
			// After this, score holds the matched bracket's low bound; if that low is 10.0, the
			// row with range 10.0 to 10.59 is the one highlighted.
			if(data != null)
				score = data.get(0).getLow();
			
			// Body Comp values get a double-quote suffix, so 35.5 shows as 35.5".
			if(eventName.equalsIgnoreCase("Body Comp"))
				unitSuffix = "\"";
			((TextView)findViewById (R.id.tv_header_title)).setText(eventName);
		}
		context = EventsList.this;
		recyclerView = (RecyclerView)findViewById(R.id.calc_list);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Without intent extras eventName is null, so the list is never loaded and no adapter is
		// set.
		if(eventName != null) {
			CalculatorDB db = new CalculatorDB(this);
			listData = db.getEventsList(eventName, gender, age);
			if(listData != null) {
				recyclerView.setAdapter(new CalculatorAdapter());
			}
		}
	}

	// Run times keep two second digits, e.g. 10.50 stays "10.50" and 11.0 becomes "11.00".
	private String formatBound(double value) {
		if(eventName.equalsIgnoreCase("Run Time"))
			return String.format(Locale.US, "%.2f", value);
		// Other events use Java's default double text, so 35.0 shows as "35.0".
		return "" + value;
	}

	class CalculatorAdapter extends RecyclerView.Adapter <CalculatorAdapter.ViewHolder> {

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.calc_list_item_row, parent, false);
			ViewHolder holder = new ViewHolder(view);
			return holder;
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, final int position) {
			double low = listData.get(position).getLow();
			double high = listData.get(position).getHigh();
			String measure;
			
			// Equal bounds show one value, such as "50.0"; otherwise both bounds appear, such as
			// "40.0 - 49.0".
			if(low == high)
				measure = formatBound(low) + unitSuffix;
			else
				measure  = formatBound(low) + unitSuffix + " - " + formatBound(high) + unitSuffix;
			
			// run times are stored as minutes.seconds
			if(eventName.equalsIgnoreCase("Run Time")) {
				// Every dot is replaced, so "10.50 - 11.00" becomes "10:50 - 11:00".
				measure = measure.replace(".", ":");
			}
			
			holder.tvComposition.setText(measure);
			double sd = listData.get(position).getScore();
			
			holder.tvPoints.setText(sd + "");
			// Removes any compound drawables, so these rows show no arrow.
			holder.tvPoints.setCompoundDrawables(null, null, null, null);
			
			// The last row gets a full-width red divider; other rows get a gray divider inset 10
			// pixels on each side.
			if(position == listData.size() - 1) {
				holder.divider.setVisibility(View.VISIBLE);
				holder.divider.setBackgroundColor(getResources().getColor(R.color.solid_red));
				RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)holder.divider.getLayoutParams();
				params.setMargins(0, 0, 0, 0);
			} 
			else if(position < listData.size()) {
				RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)holder.divider.getLayoutParams();
				params.setMargins(10, 0, 10, 0);
				holder.divider.setVisibility(View.VISIBLE);
				holder.divider.setBackgroundColor(getResources().getColor(R.color.gray));
			}
			
			// highlight the range the user's score falls in
			holder.row.setBackgroundColor(getResources().getColor(R.color.white));
			// Both bounds are inclusive, and the background is first reset to white because a
			// recycled holder may still carry the gray highlight.
			if(score >= low && score <= high) {
				holder.row.setBackgroundColor(getResources().getColor(R.color.gray));
			}
				
			// This runs after the divider setup, so the first row's divider stays hidden even when
			// it is also the last row.
			if(position == 0)
				holder.divider.setVisibility(View.GONE);
			
		}

		@Override
		public int getItemCount() {
			return listData.size();
		}
		
		class ViewHolder extends RecyclerView.ViewHolder{
			
			TextView tvComposition, tvPoints;
			View row, divider;
			public ViewHolder(View itemView) {
				super(itemView);
				row = itemView;
				divider = itemView.findViewById(R.id.last_row_divider);
				tvComposition = (TextView) itemView.findViewById(R.id.tv_calc_item_composition);
				tvPoints = (TextView)itemView.findViewById(R.id.tv_calc_item_points);
			}
		}
	}
}
