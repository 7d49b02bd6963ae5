/*
 * Shows Person search results in a list, taking every count and row from a separate filtered copy
 * rather than from the list handed to ArrayAdapter. The copy starts as a snapshot of the
 * constructor list. PersonFilter later rebuilds it from the full list by a case-insensitive
 * substring match on "first last", swaps it in and notifies the list. getView binds each visible
 * row's name, headline, connection badge and photo, loading photos through ImageLoader. Items
 * added to the original list after construction show only after the next filter pass.
 */
package com.talredex.Straxis.Social.Linkedin.Adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.code.linkedinapi.schema.Person;
import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.ImageLoader;
import com.talredex.Straxis.Utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class PersonAdapter extends ArrayAdapter<Person> implements Filterable {

	private List<Person> personList;
	private Context context;
	private PersonFilter filter;
	private final Object mLock = new Object();
	/**
	 * Holds the Persons currently shown; getCount, getItem and getFilteredItemsCount all read this
	 * instead of personList.
	 */
	private ArrayList<Person> filteredPersons;
	private ImageLoader imageLoader;
	private int bottomBarType;

	public PersonAdapter(Context ctx, List<Person> values) {
		super(ctx, R.layout.linkedin_search_row, values);
		imageLoader = new ImageLoader(ctx);
		this.context = ctx;
		this.personList = values;
		this.filteredPersons = new ArrayList<Person>(values);
		// Resolved once here, so a later change of UI choice does not reach an adapter that
		// already exists.
		bottomBarType = ApplicationController
				.getBottomBarLayout(Utils.getUIChoice(context));
	}

	@Override
	public int getCount() {
		return filteredPersons.size();
	}

	@Override
	public Person getItem(int position) {

		return filteredPersons.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions in the filtered list, so one id can name a different Person after
		// filtering, which agrees with hasStableIds returning false.
		return position;
	}

	public int getFilteredItemsCount() {
		return filteredPersons.size();
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = mInflater.inflate(R.layout.linkedin_search_row, null);
		}
		// When the bottom bar is not the wheel layout, the last row gets a bottom padding of 40
		// scaled by ApplicationController.density. Every other row is reset to zero because a
		// recycled view may still carry the last row's padding. With the wheel layout, padding is
		// left as the view already has it.
		if (bottomBarType != R.layout.ui_bottombar_wheel) {
			if (position == this.getCount() - 1) {
				final int leftPadding = 0;
				final int topPadding = 0;
				final int rightPadding = 0;
				final int bottomPadding = (int) (40 * ApplicationController.density);
				row.setPadding(leftPadding, topPadding, rightPadding,
						bottomPadding);
			} else {
				row.setPadding(0, 0, 0, 0);
			}
		}
		TextView entry = (TextView) row
				.findViewById(R.id.linkedin_search_name);
		TextView headline = (TextView) row
				.findViewById(R.id.linkedin_search_headline);
		TextView distance = (TextView) row
				.findViewById(R.id.linkedin_search_distance);
		ImageView imageView = (ImageView) row
				.findViewById(R.id.linkedin_search_image);
		// On first inflation the badge's own background is kept in its tag so it can be restored
		// on every bind. The unknown-distance branches replace it with a transparent colour, and a
		// recycled row would otherwise keep that.
		if (convertView == null) {
			distance.setTag(distance.getBackground());
		}

		Person person = this.getItem(position);
		String name = person.getFirstName() + " " + person.getLastName();

		String hline = person.getHeadline();

		if (hline == null) {
			hline = "";
		}
		String purl = person.getPictureUrl();
		Long idst = person.getDistance();
		entry.setText(name);
		headline.setText(hline);
		distance.setBackgroundDrawable((Drawable) distance.getTag());
		// Distances 0 to 3 and 100 map to fixed labels; any other value, or none, hides the badge
		// by making its background transparent and clearing the text.
		if (idst != null) {
			if (idst == 1)
				distance.setText("1st");
			else if (idst == 2)
				distance.setText("2nd");
			else if (idst == 3)
				distance.setText("3rd");
			else if (idst == 0)
				distance.setText("You");
			else if (idst == 100)
				distance.setText("Group");
			else {
				distance.setBackgroundColor(context.getResources().getColor(
						R.color.transparent));
				distance.setText("");
			}
		} else {
			distance.setBackgroundColor(context.getResources().getColor(
					R.color.transparent));
			distance.setText("");
		}
		if (imageView != null) {
			// The tag records the URL this view was last bound to. When the person has no picture
			// the tag and image are cleared and the default face resource is shown as background.
			if (purl != null) {
				imageView.setTag(purl);
				imageLoader.displayImage(purl, getContext(),
						imageView, new ImageLoader.ImageConfig() {

					@Override
					public boolean isFixAspect() {
						return false;
					}

					@Override
					public int getWidth() {
						// 60 dp converted to pixels for the current display, e.g. 120 at a density
						// of 2.0.
						return (int) TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP, 60,
								context.getResources().getDisplayMetrics());
					}

					@Override
					public int getHeight() {
						return (int) TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP, 60,
								context.getResources().getDisplayMetrics());
					}
				});

			} else {
				imageView.setTag(null);
				imageView.setImageDrawable(null);
				imageView.setBackgroundResource(R.drawable.defaultface);
			}

		}
		row.setTag(this.getItem(position));

		return row;
	}

	@Override
	public Filter getFilter() {
		super.getFilter();
		// One PersonFilter is created on first request and reused afterwards.
		if (filter == null)
			filter = new PersonFilter();
		return filter;
	}

	private class PersonFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();
			ArrayList<Person> newValues = new ArrayList<Person>();
			// Under the Filter contract this runs off the UI thread; null or empty text copies the
			// whole list while holding mLock.
			if (prefix == null || prefix.length() == 0) {

				synchronized (mLock) {
					newValues.addAll(personList);
				}
			} else {
				// Example: "Ann" becomes "ann" and matches "Joanna Smith" because "joanna smith"
				// contains it; a match may also span the space, as "a s" does.
				String prefixString = prefix.toString().toLowerCase();
				String sample;
				for (Person value : personList) {
					sample = ((value.getFirstName()).toLowerCase() + " " + (value
							.getLastName()).toLowerCase());
					if (sample.contains(prefixString))
						newValues.add(value);
				}
			}
			results.values = newValues;
			results.count = newValues.size();

			return results;
		}

		@Override
		protected void publishResults(CharSequence prefix, FilterResults results) {
			// Runs on the UI thread; swapping the list reference and then notifying makes getCount
			// and getView use the new results.
			filteredPersons = (ArrayList<Person>) results.values;
			notifyDataSetChanged();
		}

	}

}
