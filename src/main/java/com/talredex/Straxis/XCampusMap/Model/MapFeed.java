/*
 * Holds a parsed campus map feed and carries it across Android Parcels. A MapFeed wraps one
 * Buildings object, which holds the default view name, three display flags and the list of Campus
 * entries. MapFeedParser fills these through the setters and addToCampus. writeToParcel and the
 * Parcel constructors must read the fields back in the exact order they were written.
 */
package com.talredex.Straxis.XCampusMap.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class MapFeed implements Parcelable
{

	/**
	 * Rebuilds a MapFeed through the Parcel constructor, which reads back the single Buildings
	 * object that writeToParcel wrote.
	 */
	public static final Parcelable.Creator<MapFeed>	CREATOR		= new Parcelable.Creator<MapFeed>()
																{
																	@Override
																	public MapFeed createFromParcel(
																			Parcel source)
																	{
																		return new MapFeed(
																				source);
																	}

																	@Override
																	public MapFeed[] newArray(
																			int size)
																	{
																		return new MapFeed[size];
																	}
																};

	private Buildings								buildings	= new Buildings();

	public MapFeed()
	{
	}

	public MapFeed(Parcel source)
	{
		// Uses this class's class loader so the Parcel can find the nested Buildings CREATOR; the
		// result replaces the default empty Buildings.
		setBuildings(source.<MapFeed.Buildings> readParcelable(getClass()
				.getClassLoader()));
	}

	public void setBuildings(Buildings buildings)
	{
		this.buildings = buildings;
	}

	public Buildings getBuildings()
	{
		return buildings;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeParcelable(getBuildings(), 0);

	}

	/**
	 * The campus list starts empty and is only appended to; getCampus returns the live list, so
	 * changes made by callers show up in what gets parcelled.
	 */
	public static class Buildings implements Parcelable
	{
		private String						defaultView;
		private boolean						isPinsEnabled;
		
		private boolean						showMapListFirst;
		
		private boolean						dropFirstMapLocation;
		
		public boolean getDropFirstMapLocation() {
			return dropFirstMapLocation;
		}

		public void setDropFirstMapLocation(boolean dropFirstMapLocation) {
			this.dropFirstMapLocation = dropFirstMapLocation;
		}

		private ArrayList<Campus>			campuses	= new ArrayList<Campus>();

		public static final Parcelable.Creator<Buildings>	CREATOR		= new Parcelable.Creator<MapFeed.Buildings>()
																		{

																			@Override
																			public Buildings createFromParcel(
																					Parcel source)
																			{
																				return new Buildings(
																						source);
																			}

																			@Override
																			public Buildings[] newArray(
																					int size)
																			{
																				return new Buildings[size];
																			}

																		};

		public Buildings()
		{

		}

		/**
		 * Reads in the same order that writeToParcel writes: the view string, then the typed
		 * Campus list, then a three-flag boolean array. The array length here must match the
		 * written one, so adding a flag means changing both arrays together.
		 */
		public Buildings(Parcel source)
		{
			setDefaultView(source.readString());
			source.readTypedList(campuses, Campus.CREATOR);
			boolean[] data =new boolean[3];
			source.readBooleanArray(data);
			isPinsEnabled=data[0];
			showMapListFirst =data[1];
			dropFirstMapLocation=data[2];
		}

		public void setDefaultView(String defaultView)
		{
			this.defaultView = defaultView;
		}

		public String getDefaultView()
		{
			return defaultView;
		}

		public void setShowMapListFirst(boolean showMapListFirst)
		{
			this.showMapListFirst = showMapListFirst;
		}

		public boolean getShowMapListFirst()
		{
			return showMapListFirst;
		}

		public void addToCampus(Campus campus)
		{
			campuses.add(campus);
		}

		public ArrayList<Campus> getCampus()
		{
			return campuses;
		}

		@Override
		public int describeContents()
		{
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags)
		{
			dest.writeString(getDefaultView());
			dest.writeTypedList(getCampus());
			// The flags are packed by position: index 0 is pins, 1 is list-first and 2 is
			// drop-first-location, matching the constructor's reads.
			dest.writeBooleanArray(new boolean[]{isPinsEnabled,showMapListFirst,dropFirstMapLocation});
			
		}

		public void setPinsEnabled(boolean isPinsEnabled)
		{
			this.isPinsEnabled = isPinsEnabled;
		}

		public boolean isPinsEnabled()
		{
			return isPinsEnabled;
		}

	}
}
