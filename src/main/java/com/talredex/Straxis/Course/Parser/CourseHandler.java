/*
 * Builds a Folder tree from course XML as a SAX callback handler. FOLDER creates the root, and
 * LEVEL1 to LEVEL4 create nested folders held in one field per depth. ITEM builds a Course from
 * its child tags, and SECTION builds a Section from its FIELD children. Text gathered by
 * characters is consumed at each end tag, where finished objects attach to their parent; getFolder
 * returns the root afterwards.
 */
package com.talredex.Straxis.Course.Parser;

import android.util.Log;

import com.talredex.Straxis.Course.Model.Course;
import com.talredex.Straxis.Course.Model.Folder;
import com.talredex.Straxis.Course.Model.Section;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CourseHandler extends DefaultHandler {
	private static final String TAG = "CourseHandler";
	private Folder folder;
	/**
	 * Holds one open folder per depth; each is linked to its parent when its end tag closes it.
	 */
	private Folder subfolder1, subfolder2, subfolder3, subfolder4;
	private Course course;
	private Section section;
	private String key;
	private String value;
	private StringBuffer nodeData = new StringBuffer();
	
	// Current folder depth: 0 is the root folder, 1-4 the nested LEVEL elements
	private int level = 0;
	/**
	 * True between ITEM start and end tags, so ID, NAME and similar tags fill a course only inside
	 * an ITEM.
	 */
	private boolean inCourse = false;
	
	public Folder getFolder() {
		return folder;
	}
	
	public void startDocument() throws SAXException {
	}

	public void endDocument() throws SAXException {
	}

	/**
	 * Tags match by local name, ignoring case. Any exception is printed and dropped, so parsing
	 * continues past the failing element.
	 */
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		try {
			if(localName.equalsIgnoreCase("FOLDER")) {
				folder = new Folder();
				String attrValue = atts.getValue("style");
				// A missing style attribute counts as full, so the folder is partial only when
				// style is "partial" in any case.
				if(attrValue == null) {
					attrValue = "full";
				}
				folder.setPartial(attrValue.equalsIgnoreCase("partial"));
				level = 0;
				Log.d(TAG, "Entering " + localName);
			}
			if(localName.equalsIgnoreCase("LEVEL1")) {
				subfolder1 = new Folder();
				String name = atts.getValue("name");
				String id = atts.getValue("iservguid");
				subfolder1.setName(name);
				subfolder1.setId(id);
				
				subfolder1.setHeaderImage(atts.getValue("HeaderImage"));
				level = 1;
			}
			if(localName.equalsIgnoreCase("LEVEL2")) {
				subfolder2 = new Folder();
				String name = atts.getValue("name");
				String id = atts.getValue("iservguid");
				subfolder2.setName(name);
				subfolder2.setId(id);
				subfolder2.setHeaderImage(atts.getValue("HeaderImage"));
				level = 2;
			}
			if(localName.equalsIgnoreCase("LEVEL3")) {
				subfolder3 = new Folder();
				String name = atts.getValue("name");
				String id = atts.getValue("iservguid");
				subfolder3.setName(name);
				subfolder3.setId(id);
				subfolder3.setHeaderImage(atts.getValue("HeaderImage"));
				level = 3;
			}
			if(localName.equalsIgnoreCase("LEVEL4")) {
				subfolder4 = new Folder();
				String name = atts.getValue("name");
				String id = atts.getValue("iservguid");
				subfolder4.setName(name);
				subfolder4.setId(id);
				subfolder4.setHeaderImage(atts.getValue("HeaderImage"));
				level = 4;
			}
			if(localName.equalsIgnoreCase("ITEM")) {
				course = new Course();
				inCourse = true;
			}
			if(localName.equalsIgnoreCase("SECTION")) {
				section = new Section();
				String title = atts.getValue("name");
				String id = atts.getValue("id");
				section.setTitle(title);
				section.setId(id);
			}
			if(localName.equalsIgnoreCase("FIELD")) {
				key = atts.getValue("name");
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		try {
			if(localName.equalsIgnoreCase("FIELD")) {
				// nodeData holds all text since the previous end tag of any element, so text
				// placed before this FIELD's start tag is included too.
				value = nodeData.toString();
				section.setValue(key, value);
			}
			
			if(localName.equalsIgnoreCase("SECTION")) {
				// Because FIELD end tags clear nodeData, section content holds only the text after
				// its last FIELD.
				section.setContent(nodeData.toString());
				course.addSection(section);
				section = null;
			}
			
			if(localName.equalsIgnoreCase("ID") && inCourse) {
				course.setId(nodeData.toString());
			}
			
			if(localName.equalsIgnoreCase("IMAGE") && inCourse) {
				// Line breaks are stripped here since setImage does not trim.
				course.setImage(nodeData.toString().replace("\n","").trim());
			}
			
			if(localName.equalsIgnoreCase("NAME") && inCourse) {
				course.setName(nodeData.toString());
			}
			
			if(localName.equalsIgnoreCase("SUBTEXT") && inCourse) {
				course.setSubtext(nodeData.toString());
			}
			
			if(localName.equalsIgnoreCase("LINK") && inCourse) {
				course.setLink(nodeData.toString());
			}
			if(localName.equalsIgnoreCase("LINKTYPE") && inCourse) {
				// Trimmed here because setLinkType stores its input as given.
				course.setLinkType(nodeData.toString().trim());
			}
			
			if(localName.equalsIgnoreCase("ATTACHMENT") && inCourse) {
				course.setAttachment(nodeData.toString());
			}
			
			if(localName.equalsIgnoreCase("CONTENT") && inCourse) {
				course.setContent(nodeData.toString());
			}
			
			if(localName.equalsIgnoreCase("ITEM")) {
				// The course goes to the folder open at the current depth; for example, inside
				// LEVEL1 then LEVEL2, level is 2 and the course joins subfolder2.
				switch(level) {
					case 0:
						folder.addCourse(course);
						break;
					case 1:
						subfolder1.addCourse(course);
						break;
					case 2:
						subfolder2.addCourse(course);
						break;
					case 3:
						subfolder3.addCourse(course);
						break;
					case 4:
						subfolder4.addCourse(course);
						break;
				}
				course = null;
				inCourse = false;
			}
			
			// Closing a level attaches it to the enclosing folder and steps depth back by one; for
			// example, ending LEVEL4 adds subfolder4 to subfolder3 and sets level to 3.
			if(localName.equalsIgnoreCase("LEVEL4")) {
				level = 3;
				subfolder3.addSubfolder(subfolder4);
				subfolder4 = null;
			}
			if(localName.equalsIgnoreCase("LEVEL3")) {
				level = 2;
				subfolder2.addSubfolder(subfolder3);
				subfolder3 = null;
			}
			if(localName.equalsIgnoreCase("LEVEL2")) {
				level = 1;
				subfolder1.addSubfolder(subfolder2);
				subfolder2 = null;
			}
			if(localName.equalsIgnoreCase("LEVEL1")) {
				level = 0;
				folder.addSubfolder(subfolder1);
				subfolder1 = null;
			}
			
			if(localName.equalsIgnoreCase("FOLDER")) {
				Log.d(TAG, "Leaving " + localName);
			}
			// Cleared after every end tag so text does not carry past a closed element.
			nodeData.setLength(0);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	public void characters(char[] ch, int start, int length) {
		try {
			// SAX may deliver one element's text in several chunks, so chunks are appended rather
			// than assigned.
			nodeData.append(ch, start, length);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
}
