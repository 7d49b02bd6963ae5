/*
 * Base for Gson streaming readers that build a value of type T in readJsonStream and return it
 * from getData. Its search helpers move one token at a time through a shared JsonReader, entering
 * arrays and objects instead of skipping them, so a named array or object is found at any depth
 * and the reader is left on its opening token.
 */
package com.talredex.Straxis.Common.Parser;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.io.InputStream;

public abstract class BaseJSONReader <T> {
	public abstract T  getData();
	public abstract void readJsonStream(InputStream in) throws Exception;
	
	protected boolean findNextTokenType(JsonReader reader, JsonToken tt) throws IOException {
		JsonToken token = reader.peek();	
		while (token != JsonToken.END_DOCUMENT) {
			// Stops before consuming a match, so the caller can read it; false means the whole
			// input was used up.
			if (token == tt) return true;			
			consume(reader, token);
			token = reader.peek();
		}
		return false;
	}
	
	protected void consume(JsonReader reader, JsonToken token) throws IOException {
		switch (token) {
		case BEGIN_ARRAY:
			reader.beginArray();
			break;
		case END_ARRAY:
			reader.endArray();
			break;
		case BEGIN_OBJECT:
			reader.beginObject();
			break;
		case END_OBJECT:
			reader.endObject();
			break;
		default:
			reader.skipValue();
			break;
		}
	}
	
	protected boolean findArray(JsonReader reader, String arrayName) throws IOException {
		while (findNextTokenType(reader, JsonToken.NAME)) {
			String objectName = reader.nextName();
			if (objectName.equals(arrayName)) {
				JsonToken token = reader.peek();
				if (token == JsonToken.BEGIN_ARRAY)
					return true;
			}
		}
		return false;
	}	
	
	protected boolean findObject(JsonReader reader, String objectName) throws IOException {
		while (findNextTokenType(reader, JsonToken.NAME)) {
			String name = reader.nextName();
			if (name.equals(objectName)) {
				JsonToken token = reader.peek();
				if (token == JsonToken.BEGIN_OBJECT)
					return true;
			}
		}
		return false;
	}	
}
