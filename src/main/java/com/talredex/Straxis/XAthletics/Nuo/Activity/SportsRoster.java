/*
 * Shows one sport's roster as a list inside the top nav set up by TopNavStyler. On each resume
 * retreiveFeed either reuses players already parsed or starts a DownloadOrRetreiveTask that feeds
 * the XML through RosterParser and then calls back onFeedRetrevied. That callback shows a network
 * dialog, an empty-roster toast or the list built by PlayerAdapter. The parser's player list is
 * shared by the adapter and the click handler, so list positions and player indexes line up.
 * Tapping another top nav tab swaps this screen for the picked activity.
 */
package com.talredex.Straxis.XAthletics.Nuo.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talredex.Straxis.Common.Activity.BaseActivity;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.R;
import com.talredex.Straxis.SubModuleConfig.Model.SubModuleData.SubModule;
import com.talredex.Straxis.Utils.ImageLoader;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.WebView.Activity.URLWebView;
import com.talredex.Straxis.XAthletics.AthleticsTopNavActivitiyPicker;

import java.util.ArrayList;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * One sport's roster tab: athleticsRosterFeed?s=<SportID>[&CampusId=] lists PLAYER elements with
 * NAME, NUMBER, POSITION, IMAGE and LINK children. A player with a link opens it in URLWebView.
 */
public class SportsRoster extends TopNavStyler {

	/**
	 * Every field starts as an empty string, so a PLAYER missing a child keeps "" and later
	 * length() checks need no null test.
	 */
	public static class Player {
		String name = "", number = "", position = "", imageURL = "", link = "";
	}

	/**
	 * SAX handler that builds one Player per PLAYER element and appends it to players when that
	 * element closes.
	 */
	public static class RosterParser extends DefaultHandler {

		private ArrayList<Player> players = new ArrayList<Player>();
		private Player player;
		private StringBuilder nodeData = new StringBuilder();

		public ArrayList<Player> getPlayers() {
			return players;
		}

		@Override
		public void startDocument() {
			// Each parse starts a new list, so parsing again never appends to players from an
			// earlier run.
			players = new ArrayList<Player>();
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) {
			// Clearing at every start tag drops whitespace between tags, so endElement sees only
			// the text of the innermost element just closed.
			nodeData.setLength(0);
			if (localName.equalsIgnoreCase("PLAYER"))
				player = new Player();
		}

		@Override
		public void endElement(String uri, String localName, String qName) {
			String localData = nodeData.toString().trim();
			nodeData.setLength(0);
			// Children that appear outside an open PLAYER are ignored, because player is null
			// until a PLAYER start tag.
			if (player == null)
				return;
			// Example: <PLAYER><NAME>Ann</NAME><NUMBER>7</NUMBER></PLAYER> adds a player with name
			// "Ann", number "7" and empty position, image and link.
			if (localName.equalsIgnoreCase("PLAYER")) {
				players.add(player);
				player = null;
			} else if (localName.equalsIgnoreCase("NAME"))
				player.name = localData;
			else if (localName.equalsIgnoreCase("NUMBER"))
				player.number = localData;
			else if (localName.equalsIgnoreCase("POSITION"))
				player.position = localData;
			else if (localName.equalsIgnoreCase("IMAGE"))
				player.imageURL = localData;
			else if (localName.equalsIgnoreCase("LINK"))
				player.link = localData;
		}

		@Override
		public void characters(char[] ch, int start, int length) {
			// SAX may split one text node over several calls, so chunks are appended rather than
			// assigned.
			nodeData.append(ch, start, length);
		}
	}

	/**
	 * Lives as long as the activity, so players parsed once survive later onResume calls and are
	 * reused instead of downloaded again.
	 */
	private RosterParser parser = new RosterParser();
	private String strGameName, strSportID;
	private ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageLoader = new ImageLoader(this);
		strGameName = getIntent().getStringExtra("GameName");
		strSportID = getIntent().getStringExtra("SportID");
		titleTextView.setText(strGameName);
		setTitle(strGameName);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume; the non-empty check in retreiveFeed keeps later resumes from
		// downloading again.
		retreiveFeed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (downloadTask != null)
			downloadTask.cancel(true);
	}

	@Override
	protected void retreiveFeed() {
		progressBar.setVisibility(View.VISIBLE);
		// Players already parsed are shown again by going straight to the success path with SC_OK.
		if (parser.getPlayers().size() != 0) {
			onFeedRetrevied(HttpStatus.SC_OK);
			return;
		}
		SharedPreferences prefs = getSharedPreferences("u360prefs", MODE_PRIVATE);
		// A missing preference reads as "none", and both "none" and "" send no campus. Example:
		// campus "12" with sport "5" gives parameters s=5 and CampusId=12.
		String selectedCampusID = prefs.getString("athleticsCampusID", "none");
		ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("s", strSportID));
		if (!selectedCampusID.equals("none") && !selectedCampusID.isEmpty())
			nvps.add(new BasicNameValuePair("CampusId", selectedCampusID));
		// The name passed first is built from the sport id, so each sport gets its own name.
		downloadTask = new DownloadOrRetreiveTask(this, "Athletics_Roster_" + strSportID, null,
				Utils.buildFeedUrl(this, R.string.athleticsRosterFeed, nvps), parser, false, this);
		downloadTask.execute();
	}

	@Override
	public void onFeedRetrevied(int statusCode) {
		progressBar.setVisibility(View.GONE);
		// A non-OK status wins over the player count; only a successful download with zero players
		// shows the toast.
		if (statusCode != HttpStatus.SC_OK)
			showDialog(DIALOG_NO_NET);
		else if (parser.getPlayers().size() == 0)
			Toast.makeText(this, R.string.athletics_roster_none, Toast.LENGTH_LONG).show();
		else
			setList();
	}

	@Override
	protected void setList() {
		listView.setAdapter(new PlayerAdapter(this, parser.getPlayers()));
		listView.setVisibility(View.VISIBLE);
		setListPositon();
	}

	@Override
	protected void onListItemClick(ListView listView, View view, int position, long id) {
		// No header views are added to this list, so the click position indexes the parser's list
		// directly.
		Player player = parser.getPlayers().get(position);
		if (player.link.length() == 0)
			return;
		Intent intent = new Intent(this, URLWebView.class);
		intent.putExtra("Link", player.link);
		intent.putExtra("Title", player.name);
		startActivity(intent);
		addTrackEvent("Athletics", strGameName + " - Roster Player Selected", player.name, 0);
	}

	@Override
	protected String getCurrentCodeSegmentIdentifier() {
		return AthleticsTopNavActivitiyPicker.ROSTER;
	}

	@Override
	protected void onTopNavClicked(View v, SubModule subModule) {
		// Tapping the tab already shown does nothing. Otherwise this screen finishes once the new
		// one starts, so tabs replace each other instead of stacking; a null intent leaves this
		// screen in place.
		if (!subModule.getCodeIdentifier().equals(getCurrentCodeSegmentIdentifier())) {
			Intent intent = AthleticsTopNavActivitiyPicker.pickActivity(this, subModule, subModuleItems,
					strGameName, strSportID);
			if (intent != null) {
				startActivity(intent);
				finish();
			}
		}
	}

	private class PlayerAdapter extends ArrayAdapter<Player> {

		PlayerAdapter(Activity context, ArrayList<Player> players) {
			super(context, R.layout.xathletics_roster_row, players);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			if (row == null)
				row = getLayoutInflater().inflate(R.layout.xathletics_roster_row, null);
			Player player = getItem(position);
			StringBuilder label = new StringBuilder();
			// Example: number "7", name "Ann", position "Guard" gives "#7 Ann, Guard". With no
			// number and no position the label is just "Ann".
			if (player.number.length() > 0)
				label.append('#').append(player.number).append(' ');
			label.append(player.name);
			if (player.position.length() > 0)
				label.append(", ").append(player.position);
			((TextView) row.findViewById(R.id.xathletics_rosterrow_label)).setText(label);
			ImageView picture = (ImageView) row.findViewById(R.id.xathletics_rosterrow_picIcon);
			// Rows are recycled, so the picture's background is cleared before a player without an
			// image could show the previous player's picture.
			picture.setBackgroundDrawable(null);
			if (player.imageURL.length() > 0) {
				picture.setTag(player.imageURL);
				imageLoader.displayImage(player.imageURL, getContext(), picture, null);
			}
			// INVISIBLE rather than GONE keeps the row layout the same; the arrow appears only for
			// players whose link makes onListItemClick open a page.
			row.findViewById(R.id.xathletics_rosterrow_arrow).setVisibility(
					player.link.length() > 0 ? View.VISIBLE : View.INVISIBLE);
			return ((BaseActivity) getContext()).getCustomRow((Activity) getContext(), row);
		}
	}
}
