package com.talredex.Straxis.groupchat;

import android.content.Context;

import com.talredex.Straxis.groupchat.db.GroupDB;
import com.talredex.host.GroupsEndpoints;
import com.talredex.host.Host;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Map;

/** What the group chat test classes share: the app started signed in to the group server, and what the server stored. */
public abstract class GroupServerTest {
	protected Host host;

	@After
	public void stop() throws Exception {
		System.clearProperty("gcm.registrationId");
		if (host != null) host.close();
		java.lang.reflect.Field db = GroupDB.class.getDeclaredField("groupDB");
		db.setAccessible(true);
		db.set(null, null); // the next test's app has its own database, as a new install would
	}

	/** Starts the app signed in to the group server as this user (what a sign-in leaves in the preferences). */
	protected Host signedIn(String uid) throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("u360prefs", Context.MODE_PRIVATE).edit()
				.putString("key_uid", uid).putBoolean("key_active", true).commit();
		host = new Host(new File("stubs/data"));
		host.launch().open(82);
		return host;
	}

	/** A photo on the device: a copy of a sample image. */
	protected static String photoFile(String sample) throws java.io.IOException {
		File photo = File.createTempFile("photo-" + sample, ".png");
		java.nio.file.Files.copy(new File("stubs/data/groups/" + sample + ".png").toPath(), photo.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		return photo.getPath();
	}

	/** The row of the server's table whose fields have these values (key, value, key, value ...), or null. */
	protected static Map<String, Object> stored(String table, String... keysAndValues) {
		rows:
		for (Map<String, Object> row : GroupsEndpoints.last.db.get(table)) {
			for (int i = 0; i < keysAndValues.length; i += 2)
				if (!keysAndValues[i + 1].equals(String.valueOf(row.get(keysAndValues[i])))) continue rows;
			return row;
		}
		return null;
	}
}
