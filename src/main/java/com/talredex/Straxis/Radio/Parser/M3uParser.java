/*
 * Reads a playlist file from disk and returns, in file order, each line that is not blank, a '#'
 * comment or '<' markup, taken as a stream URL. The reader opens in the constructor and closes
 * after the first full pass, so each parser reads once.
 */
package com.talredex.Straxis.Radio.Parser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.talredex.Straxis.Utils.Utils;

public class M3uParser implements PlaylistParser {

	private final BufferedReader reader;

	public M3uParser(File file) throws FileNotFoundException {
		reader = new BufferedReader(new FileReader(file), 0x4000);
	}

	@Override
	public List<String> getUrls() {
		List<String> urls = new ArrayList<String>();
		// Reading resumes after an IOException until the end of the file is reached
		while (true) {
			try {
				for (String line = reader.readLine(); line != null; line = reader.readLine())
					if (isURL(line))
						urls.add(line);
				Utils.closeQuietly(reader);
				return urls;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private boolean isURL(String line) {
		line = line.trim();
		// Trimming is only for this test; getUrls adds the line untrimmed.
		return line.length() > 0 && line.charAt(0) != '#' && line.charAt(0) != '<';

	}
}
