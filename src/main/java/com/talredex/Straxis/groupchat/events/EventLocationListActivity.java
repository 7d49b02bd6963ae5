/*
 * Runs a geocoder search when the keyboard's search, done or enter action fires, and turns the
 * results that have coordinates into GroupMember rows for SelectLocationAdapter. The addresses map
 * ties each row object back to its Address. It is cleared at the end of every search and read by
 * itemSelected when the adapter reports a pick. The pick is returned with RESULT_OK and the
 * activity finishes.
 */
package com.talredex.Straxis.groupchat.events;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.R;
import com.talredex.Straxis.groupchat.IGroupSelectListener;
import com.talredex.Straxis.groupchat.adapters.SelectLocationAdapter;
import com.talredex.Straxis.groupchat.model.GroupMember;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Looks up places by name with the platform geocoder and returns the picked one as "loc",
 * "address", "latitude" and "longitude".
 */
public class EventLocationListActivity extends BaseFrameActivity implements IGroupSelectListener {

	/**
	 * Upper bound on the number of geocoder results requested per query.
	 */
	private static final int MAX_RESULTS = 10;

	private EditText etSearch;
	private ListView lvLocations;
	/**
	 * Lookups use the exact row instances built in onPostExecute and handed to the adapter.
	 */
	private Map<GroupMember, Address> addresses = new HashMap<GroupMember, Address>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.groupchat_location_list);
		setActivityTitle("Location");
		progressBar.setVisibility(View.GONE);

		lvLocations = (ListView) findViewById(R.id.lv_locations);
		etSearch = (EditText) findViewById(R.id.et_location_search);
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// IME_NULL covers the enter key, whose action arrives with that id.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
						|| actionId == EditorInfo.IME_NULL) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
					String query = etSearch.getText().toString().trim();
					// A blank query hides the keyboard but starts no search; the action is still
					// consumed.
					if (!query.isEmpty())
						new SearchTask().execute(query);
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public void itemSelected(GroupMember location) {
		Address address = addresses.get(location);
		// A row whose address is not in the current map is ignored.
		if (address == null)
			return;
		// When the geocoder gives no feature name, the typed query is used as the place name.
		String name = address.getFeatureName() != null ? address.getFeatureName() : etSearch.getText().toString().trim();
		Intent result = new Intent();
		result.putExtra("loc", name);
		result.putExtra("address", getAddressLine(address));
		// Coordinates go back as strings, not doubles.
		result.putExtra("latitude", String.valueOf(address.getLatitude()));
		result.putExtra("longitude", String.valueOf(address.getLongitude()));
		setResult(RESULT_OK, result);
		finish();
	}

	private static String getAddressLine(Address address) {
		StringBuilder line = new StringBuilder();
		// getMaxAddressLineIndex is -1 when there are no lines, which gives an empty string. Lines
		// are joined with ", "; for example, "1 Main St" and "Springfield" give "1 Main St,
		// Springfield".
		for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
			if (line.length() > 0)
				line.append(", ");
			line.append(address.getAddressLine(i));
		}
		return line.toString();
	}

	class SearchTask extends AsyncTask<String, Void, List<Address>> {

		private boolean failed;

		@Override
		protected void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected List<Address> doInBackground(String... params) {
			try {
				// Without a geocoder backend, null is returned without setting failed, so the user
				// sees "No location found."
				if (Geocoder.isPresent())
					return new Geocoder(EventLocationListActivity.this, Locale.getDefault()).getFromLocationName(params[0], MAX_RESULTS);
			} catch (Exception e) {
				// Any exception, such as a network or I/O error, sets failed, which onPostExecute
				// reads on the main thread after this method returns.
				failed = true;
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<Address> result) {
			progressBar.setVisibility(View.GONE);
			addresses.clear();
			List<GroupMember> rows = new ArrayList<GroupMember>();
			if (result != null) {
				for (Address address : result) {
					// Results without both a latitude and a longitude are dropped, since both are
					// returned on selection.
					if (!address.hasLatitude() || !address.hasLongitude())
						continue;
					GroupMember row = new GroupMember();
					String line = getAddressLine(address);
					// The feature name is prefixed only when the address line does not already
					// start with it. For example, feature "Park" with line "Elm St" gives "Park,
					// Elm St", while "Elm St" with line "Elm St, Town" stays as the line.
					row.setName(address.getFeatureName() != null && !line.startsWith(address.getFeatureName())
							? address.getFeatureName() + ", " + line : line);
					addresses.put(row, address);
					rows.add(row);
				}
			}
			if (failed)
				Toast.makeText(EventLocationListActivity.this, "Location search failed.", Toast.LENGTH_SHORT).show();
			else if (rows.isEmpty())
				Toast.makeText(EventLocationListActivity.this, "No location found.", Toast.LENGTH_SHORT).show();
			// The adapter is replaced even after a failure, so rows from an earlier search
			// disappear.
			lvLocations.setAdapter(new SelectLocationAdapter(EventLocationListActivity.this, rows, EventLocationListActivity.this));
		}
	}
}
