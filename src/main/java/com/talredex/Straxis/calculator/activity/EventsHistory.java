/*
 * Shows the saved score records from CalculatorDB as a list of date and total score, reloading
 * them each time the screen resumes. Tapping a row's date opens MainActivity with that record and
 * a history flag, using request code 108, and stores the record's age and gender in fields. When a
 * child activity returns RESULT_OK, this screen finishes with those stored age and gender values
 * as its own result. The adapter reads the activity's listData directly, so it is only attached
 * after onResume has loaded a non-null list.
 */
package com.talredex.Straxis.calculator.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.R;
import com.talredex.Straxis.calculator.CalculatorDB;
import com.talredex.Straxis.calculator.model.MyScore;

import java.util.List;

public class EventsHistory  extends BaseFrameActivity {
	Context context;
	RecyclerView recyclerView = null;
	List<MyScore> listData = null;
	/**
	 * Hold the age and gender of the last tapped record for onActivityResult; both stay empty
	 * until a row is tapped.
	 */
	String age = "", gender = "";
	private Drawable rowArrowIcon;
	CalculatorAdapter adapter = null;
	CalculatorDB db = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.calculator_event_list_activity);
		findViewById(R.id.calc_list_header).setVisibility(View.GONE);
		setActivityTitle("History");
		context = this;
		recyclerView = (RecyclerView)findViewById(R.id.calc_list);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		rowArrowIcon = getResources().getDrawable(R.drawable.arrow_forward);
		db = new CalculatorDB(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume picks up records saved while another screen was on top; a null
		// result detaches the adapter so nothing is shown.
		listData = db.getSavedRecords();
		if(listData != null) {
			adapter = new CalculatorAdapter();
			recyclerView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
		else {
			recyclerView.setAdapter(null);
		}
	}
	
	 @Override
     protected void onActivityResult(int requestCode, int resultCode, Intent data) {
         super.onActivityResult(requestCode, resultCode, data);
         // Only the result code is checked, so any child returning RESULT_OK ends this screen with
         // the age and gender from the most recent tap.
         if(resultCode == Activity.RESULT_OK) {
        	 Intent intent = new Intent();
         	 intent.putExtra("age", age);
         	 intent.putExtra("gender", gender);
         	 setResult(Activity.RESULT_OK, intent);
        	 finish();
         }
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
			final String dated = listData.get(position).getDated();
			final double score = listData.get(position).getTotalScore();
			
			holder.tvComposition.setText(dated);
			holder.tvPoints.setText(score + "");
			
			// The first row hides its divider so no line is drawn above the list.
			if(position == 0)
				holder.divider.setVisibility(View.GONE);
			else
				holder.divider.setVisibility(View.VISIBLE);
						
			holder.tvPoints.setCompoundDrawablesWithIntrinsicBounds(null, null, rowArrowIcon, null);
			// Only the date text opens the record; the points text gets no listener.
			holder.tvPoints.setOnClickListener(null);
			holder.tvComposition.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, MainActivity.class);
					intent.putExtra("score", listData.get(position));
					intent.putExtra("history", true);
					startActivityForResult(intent,108);
					// These fields are set right after startActivityForResult but before any
					// result can arrive, so onActivityResult sees the tapped record's values.
					age = listData.get(position).getAge() + "";
					gender = listData.get(position).getGender();
				}
			});
		}

		@Override
		public int getItemCount() {
			// listData is never null here because the adapter is only created after the null check
			// in onResume.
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
