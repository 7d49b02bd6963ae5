/*
 * Builds a Config model from an XML configuration feed through SAX callbacks. startElement creates
 * the Module, Security, Buttons and Segment objects and sets flags that mark the current section.
 * characters buffers element text, and endElement reads that buffer and routes the value by tag
 * name and section flag, then clears it. endDocument drops the whole result if any endElement step
 * failed, and the remaining overrides report the parsed Config, its Parcelable creator and caching
 * settings.
 */
package com.talredex.Straxis.Config.Parser;

import android.os.Parcelable;
import android.util.Log;

import com.talredex.Straxis.ActivityPicker;
import com.talredex.Straxis.Common.Parser.BaseParser;
import com.talredex.Straxis.Config.Model.Buttons;
import com.talredex.Straxis.Config.Model.Config;
import com.talredex.Straxis.Config.Model.Module;
import com.talredex.Straxis.Config.Model.Security;
import com.talredex.Straxis.Config.Model.Segment;

import java.util.Arrays;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Holds parse state across callbacks, so one instance is meant for a single document at a time.
 */
public class ConfigFeedParser extends BaseParser {
	
	// ===========================================================
	// Constants
	// ===========================================================
	private static final String TAG = "ConfigFeedParser";
	// ===========================================================
	// Fields
	// ===========================================================
	private Config config;
	/**
	 * Current module being filled; replaced at each MODULE start tag and handed to config at its
	 * end tag.
	 */
	private Module module;
	private Security security;
	private Buttons button;
	private Segment segment;
	private boolean isChantAvailable;
	/**
	 * Collects text between tags; reset after every end tag so each element starts with an empty
	 * buffer.
	 */
	private StringBuffer nodeData = new StringBuffer();
	/**
	 * Section flags that steer endElement; isInPush, isInSegment and isInD2L default to false like
	 * the others.
	 */
	private boolean isInModules = false, isInButtons = false, isInPush,
	isInSegment, isInD2L;
	private boolean isInReminder;
	private boolean isInSecurity;
	/**
	 * Set by any exception in endElement; checked once in endDocument to discard the result.
	 */
	private boolean parseError;
	// ===========================================================
	// Constructors
	// ===========================================================
	public ConfigFeedParser() {
		
	}

	public ConfigFeedParser(boolean isChantAvailable) {
		this.isChantAvailable=isChantAvailable;
	}
	

	// ===========================================================
	// Parsing Methods
	// ===========================================================
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Failures here are only logged and do not set parseError, so a bad start tag (e.g. MODULE
		// without an id) leaves a partly filled object but the document is still kept.
		try {
			// Other branches write to config, so any tag that touches it before CONFIG opens
			// throws and is logged.
			if (localName.equalsIgnoreCase("CONFIG")) {
				config = new Config();
			} else if (localName.equalsIgnoreCase("MODULE")) {
				isInModules=true;
				module = new Module();
                // The id attribute must be a plain integer; otherwise the exception skips the
                // enabled handling below.
                module.setId(Integer.parseInt(attributes.getValue("id")));
                // Only the exact value "1" enables the module; "true" or "01" give disabled.
                module.setEnabled(attributes.getValue("enabled").equals("1") ? true : false);
                // An enabled module is kept enabled only if ActivityPicker accepts its id; a
                // disabled one is never re-enabled.
                if(module.isEnabled())
                	module.setEnabled(ActivityPicker.isModuleAccessible(module.getId()));
			}else if(!isInModules && localName.equalsIgnoreCase("SECURITY")){
	            isInSecurity = true;
	            security = new Security();
			}else if(isInSecurity){
				if(localName.equalsIgnoreCase("GROUPSUBMIT"))
					security.setGroupsubmitParams(Arrays.asList(attributes.getValue("parameters").split(",")));
				else if(localName.equalsIgnoreCase("PRIVATESUBMIT"))
					security.setPrivateParams(Arrays.asList(attributes.getValue("parameters").split(",")));
				else if(localName.equalsIgnoreCase("PROTECTEDREQUEST"))
					security.setProtectedReqParams(Arrays.asList(attributes.getValue("parameters").split(",")));
				else if(localName.equalsIgnoreCase("PROTECTEDSUBMIT"))
					security.setProtectedSubParams(Arrays.asList(attributes.getValue("parameters").split(",")));
				else if(localName.equalsIgnoreCase("DIRECTORY"))
					config.setDirectoryVisible(attributes.getValue("visible").equals("true") ? true : false);
			}else if (localName.equalsIgnoreCase("BUTTON")) {
				isInButtons=true;
                button = new Buttons();
                button.setId(attributes.getValue("id"));
			}else if(localName.equalsIgnoreCase("PUSH")){
				isInPush=true;
			} else if(localName.equalsIgnoreCase("SEGMENT")){
				segment = new Segment();
				isInSegment=true;
			} else if(isInModules && localName.equalsIgnoreCase("FLOWSORT")){
				// The default attribute is optional; when present only "1" marks the module as
				// default in the flow.
				if(attributes.getValue("default") !=null){
					module.setDefaultInFlow((attributes.getValue("default").equals("1")?true:false));
				}
			}else if(localName.equalsIgnoreCase("DESIRE2LEARN")){
				// The presence of the tag alone sets the flag; its children are read in
				// endElement.
				config.setHasD2L(true);
				isInD2L=true;
			}else if(localName.equalsIgnoreCase("REMINDER")){
				config.setHasReminder(true);
				isInReminder=true;
			}

		} catch (Exception e) {
			Log.e(TAG, "Exception at Start Element", e);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		try {
			// Element text arrives in pieces through characters(), so it is complete only here. It
			// is trimmed, and any literal "&amp;" left after the parser decodes entities is turned
			// back into "&".
			String responseData = nodeData.toString().trim().replaceAll("&amp;", "&");
			// Checks run in order: module, security and buttons sections first, then top-level
			// config tags, then push, D2L and reminder sections. Tags such as APPNAME are
			// therefore matched before the push, D2L and reminder sections are considered,
			// wherever they appear.
			if(isInModules){
				if (localName.equalsIgnoreCase("MODNAME"))
					module.setModuleName(responseData);
				else if (localName.equalsIgnoreCase("DISPLAY"))
					module.setDisplayName(responseData);
				else if (localName.equalsIgnoreCase("SECURITY"))
					module.setSecurity(responseData);
				else if (localName.equalsIgnoreCase("FLOWSORT"))
					module.setFlowSort(Integer.parseInt(responseData.replaceAll("[^0-9]", "")));
				else if (localName.equalsIgnoreCase("PRIMARYICON"))
					module.setPrimaryicon(responseData);
                else if (localName.equalsIgnoreCase("OPENEXTERNAL"))
                    module.setUseExternalBrowser(responseData.equalsIgnoreCase("1"));
				else if (localName.equalsIgnoreCase("SECONDARYICON"))
					module.setSecondaryicon(responseData);
				else if (localName.equalsIgnoreCase("LISTSORT"))
					module.setListSort(Integer.parseInt(responseData.replaceAll("[^0-9]", "")));
				else if (localName.equalsIgnoreCase("FEEDURL"))
					module.setFeedURL(responseData);
				else if (localName.equals("MODULE")) {
	                // The module is added only when its end tag arrives, after all its child
	                // values are set.
	                config.insertModules(module);
	                isInModules = false;
	            } else if (localName.equalsIgnoreCase("BASEMODULEID")) {
	                module.setBasemoduleId(Integer.parseInt(responseData.replaceAll("[^0-9]", "")));
	            }
			}else if(isInSecurity){
				if(localName.equalsIgnoreCase("GROUPSUBMIT"))
					security.setGroupSubmitLink(responseData.trim());
				else if(localName.equalsIgnoreCase("PRIVATESUBMIT"))
					security.setPrivateLink(responseData.trim());
				else if(localName.equalsIgnoreCase("PRIVATEHELPURL"))
					security.setPrivateHelpLink(responseData);
				else if(localName.equalsIgnoreCase("PROTECTEDREQUEST"))
					security.setProtectedReqLink(responseData);
				else if(localName.equalsIgnoreCase("PROTECTEDSUBMIT"))
					security.setProtectedSubmitLink(responseData);
				else if(localName.equalsIgnoreCase("PROTECTEDREQUESTSTR"))
					security.setProtectedReqStr(responseData);
				else if(localName.equalsIgnoreCase("PROTECTEDRESPONSESTR"))
					security.setProtectedResponseStr(responseData);
				else if(localName.equalsIgnoreCase("SECURITY")){
					// The Security object reaches config only when its section closes.
					isInSecurity = false;
					config.setSecurity(security);
				}
				
			} else if(isInButtons){
				if (localName.equalsIgnoreCase("TEXT"))
					button.setText(responseData);
	            if (localName.equalsIgnoreCase("ICON"))
	                button.setIcon(responseData);
	            else if (localName.equalsIgnoreCase("TYPE"))
	                button.setType(Integer.parseInt(responseData.replaceAll("[^0-9]", "")));
	            else if (localName.equalsIgnoreCase("ORDER"))
	                button.setOrder(Integer.parseInt(responseData.replaceAll("[^0-9]", "")));
	            else if(localName.equalsIgnoreCase("LINK"))
	            	button.setLink(responseData);
	            else if (localName.equalsIgnoreCase("BUTTON")) {
	                // The button is stored at its closing tag, after its children are read.
	                config.insertButtons(button);
	                isInButtons = false;
	            }

			}else if (localName.equalsIgnoreCase("GACODE"))
				config.setGaAccountCode(responseData);
            else if (localName.equalsIgnoreCase("APPNAME"))
                config.setAppName(responseData);
            else if (localName.equalsIgnoreCase("APPTYPE"))
				config.setDistrictapp(responseData);
			else if (localName.equalsIgnoreCase("DISTRICTAPP"))
				config.setAppType(responseData.equalsIgnoreCase("1"));
			else if (localName.equalsIgnoreCase("ISCELSIUS"))
				config.setCelsius(responseData.equalsIgnoreCase("1"));
			else if (localName.equalsIgnoreCase("STRICT"))
				config.setStrictLevel(Integer.parseInt(responseData));
			else if (localName.equalsIgnoreCase("INSTANCEID"))
				config.setInstanceID(responseData);
			else if (localName.equalsIgnoreCase("INACTIVE"))
				config.setInActive(responseData.equalsIgnoreCase("1"));
            else if(localName.equalsIgnoreCase("GROUPFLAG"))
                config.setGroupFlagOn(responseData.equalsIgnoreCase("1"));
            else if(localName.equalsIgnoreCase("HASCATEGORY"))
                config.setCategory(responseData.equalsIgnoreCase("1"));
			else if (localName.equalsIgnoreCase("INACTIVETEXT"))
				config.setInactiveText(responseData);
			else if (localName.equalsIgnoreCase("INACTIVELINK"))
				config.setInactiveLink(responseData);
			else if (localName.equalsIgnoreCase("INACTIVEBUNDLEID"))
				config.setInactiveBundleId(responseData);
			else if (localName.equalsIgnoreCase("PRIMARY")){
				// An empty PRIMARY leaves the UI unset; a number outside the parseUI table stores
				// null.
				if(responseData != null && !responseData.isEmpty()){
					int val = Integer.parseInt(responseData);

					config.setPrimaryUI(parseUI(val));

				}
			}
			else if (localName.equalsIgnoreCase("SECONDARY")){
				
				if(responseData != null && !responseData.isEmpty()){
					int val = Integer.parseInt(responseData);

					config.setSecondaryUI(parseUI(val));
				}
			}
			else if(localName.equalsIgnoreCase("CHANTMEDIA")){
				config.setChantMedia(responseData);
			}
			else if(isInPush){
				if(localName.equals("GCMPROJECTID")){
					config.setPushId(responseData);
				}else if(localName.equals("ENABLED")){
					// Push enabling uses the text "true", not the "1" used by the other flags.
					config.setPushEnabled(responseData.equalsIgnoreCase("true"));
				}else if(isInSegment){
					if(localName.equals("ID")){
						segment.setId(responseData);
					}else if(localName.equals("TITLE")){
						segment.setTitle(responseData);
					}else if(localName.equals("SEGMENT")){
						isInSegment=false;
						config.addPushSegment(segment);
					}
				}else if(localName.equals("PUSH")){
					isInPush=false;
				}
			}else if(isInD2L){
				// HOSTURL, APPID and APPKEY are read only while the DESIRE2LEARN section is open.
				if(localName.equals("HOSTURL")){
					config.setD2lHostUrl(responseData);
				}else if(localName.equals("APPID")){
					config.setD2lAppId(responseData);
				}else if(localName.equals("APPKEY")){
					config.setD2lAppKey(responseData);
				}else if(localName.equalsIgnoreCase("DESIRE2LEARN")){
					isInD2L=false;
				}
			}else if(isInReminder){
                // Reminder fields are kept as raw text; the date is not parsed here.
                if(localName.equals("REMINDERTITLE"))
                    config.setReminderTitle(responseData);
                else if(localName.equals("REMINDERTEXT"))
                    config.setReminderText(responseData);
                else if(localName.equals("REMINDERDATE"))
                    config.setReminderDate(responseData);
                else if(localName.equals("REMINDERLINK"))
                    config.setReminderLink(responseData);
				else if(localName.equalsIgnoreCase("REMINDER"))
					isInReminder=false;
			}

			// Without this reset, text from earlier elements would be prefixed to the next one.
			nodeData.setLength(0);

		} catch (NumberFormatException nfe) {
			// A failed number marks the whole document as bad; clearing the buffer lets the
			// remaining elements parse normally.
			parseError=true;
			Log.e(TAG, "Exception at End Element", nfe);
			nodeData.setLength(0);	
		} catch (Exception e) {
			// Any other failure, such as a null module or config, is also treated as a parse
			// error.
			parseError=true;
			Log.e(TAG, "Exception at End Element" + e.getMessage());
			nodeData.setLength(0);
		}
	}
	
	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		// On error, modules are cleared and config is set to null, so getParsedData and
		// getModelData return null.
		if(parseError){
			config.getModules().clear();
			config=null;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		try {
			// SAX may deliver one text node over several calls, so pieces are appended rather than
			// assigned.
			nodeData.append(ch, start, length);

		} catch (Exception e) {
			Log.e(getClass().getSimpleName()," :raised in characters()..."+e.toString() );
		}
	}

	

	/**
	 * Null until CONFIG has been seen, and null after an errored document.
	 */
	public Config getParsedData() {
		return config;
	}
	
	
	@Override
	public Parcelable.Creator getModelCreator() {
		return Config.CREATOR;
	}

	@Override
	public Parcelable getModelData() {
		return config;
	}

	/**
	 * The feed yields a single Config, so no list is offered.
	 */
	@Override
	public List<? extends Parcelable> getModelList() {
		return null;
	}

	@Override
	public ParcelType getParcelType() {		
			return ParcelType.TYPE_PARCELABLE;
	}

	/**
	 * Asks for the parsed Config to be cached under the name "config".
	 */
	@Override
	public boolean isToCache() {		
		return true;
	}
	
	@Override
	public String getCacheFileName() {
		return "config";
	}

	/**
	 * Replaces the parsed result with a cached one; the value must be a Config or the cast throws.
	 */
	@Override
	public void setModelData(Parcelable cachedData) {
		config = (Config)cachedData;		
	}

	/**
	 * Maps a layout number to its name, e.g. 3 gives "grid"; 7 and any value outside 1 to 6 and 8
	 * give null.
	 */
	public String parseUI(int val){
		String uiLiteral = null;
		if(val == 1){
			uiLiteral = "coverflow";
		}else if(val == 2){
			uiLiteral = "list1";
		}else if(val == 3){
			uiLiteral = "grid";
		}else if(val == 4){
			uiLiteral = "curve";
		}else if(val == 5){
			uiLiteral = "list2";
		}else if(val == 6){
			uiLiteral = "vertical_curve";
		}else if(val == 8){
			uiLiteral = "slide";
		}
		return uiLiteral;
	}

}
