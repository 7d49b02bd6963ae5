/*
 * Exposes a list of URL strings through one method; implementations decide how it is filled.
 */
package com.talredex.Straxis.Radio.Parser;

import java.util.List;

public interface PlaylistParser {

	List<String> getUrls();
}
