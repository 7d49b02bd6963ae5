package com.talredex.host;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the platform geocoder: this host has no geocoding service, so android.location.Geocoder's name lookup
 * waits for an answer that never comes. It knows the places of the run's data (DIR/places.txt, one "name|address|
 * latitude|longitude" a line, loaded by Host) and answers a lookup at once with those whose name or address contains
 * the name asked for. Named in robolectric.properties.
 */
@Implements(Geocoder.class)
public class ShadowPlacesGeocoder {
	static final List<Address> PLACES = new ArrayList<>();

	static void load(File places) throws IOException {
		PLACES.clear();
		for (String line : places.exists() ? Files.readAllLines(places.toPath(), StandardCharsets.UTF_8) : new ArrayList<String>()) {
			String[] f = line.split("\\|");
			if (f.length < 4) continue;
			Address place = new Address(Locale.US);
			place.setFeatureName(f[0]);
			place.setAddressLine(0, f[1]);
			place.setLatitude(Double.parseDouble(f[2]));
			place.setLongitude(Double.parseDouble(f[3]));
			PLACES.add(place);
		}
	}

	@Implementation
	protected static boolean isPresent() {
		return true;
	}

	@Implementation
	protected List<Address> getFromLocationName(String name, int maxResults) {
		List<Address> found = new ArrayList<>();
		for (Address place : PLACES) {
			StringBuilder text = new StringBuilder(String.valueOf(place.getFeatureName()));
			for (int i = 0; i <= place.getMaxAddressLineIndex(); i++) text.append('\n').append(place.getAddressLine(i));
			if (found.size() < maxResults && text.toString().toLowerCase(Locale.US).contains(name.toLowerCase(Locale.US))) found.add(place);
		}
		return found;
	}
}
