package com.talredex.Straxis.Radio.Parser;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.talredex.Straxis.Utils.Utils;

public class PlsParser implements PlaylistParser {

	private static final String TAG = "PlsParser";
	private final BufferedReader reader;

	public PlsParser(File file) throws FileNotFoundException {
		reader = new BufferedReader(new FileReader(file), 0x400);
	}

	@Override
	public List<String> getUrls() {
		List<String> urls = new ArrayList<String>();
		try {
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				String url = parse(line);
				if (!TextUtils.isEmpty(url)) {
					urls.add(url);
				}
			}

		} catch (IOException e) {
			Log.e(TAG, "Exception at GetURL");
			e.printStackTrace();
			// Returns the URLs gathered before the failure, and finally still closes the reader.
			return urls;
		} finally {
			Utils.closeQuietly(reader);
		}
		return urls;

	}

	private String parse(String line) {
		String parsedurl;
		if (line == null) {
			parsedurl = null;
		} else {
			line = line.trim();
			if (line.contains("http")) {
				parsedurl = line.substring(line.indexOf("http"));
			} else {
				parsedurl = "";
			}
		}
		return parsedurl;
	}
}
