/*
 * Builds a SubModuleData from configuration XML as a SAX handler. characters collects element text
 * into a shared buffer, and startElement creates a new SubModule or Campus when its element opens.
 * endElement trims the buffered text, stores it into the open submodule, the open campus or the
 * data object itself, then empties the buffer. A SUBMODULE element joins the result only when its
 * ENABLED text was "1". Each callback catches and logs its exceptions, so bad data skips the rest
 * of that callback rather than ending the parse.
 */
package com.talredex.Straxis.SubModuleConfig.Parser;

import android.util.Log;

import com.talredex.Straxis.SubModuleConfig.Model.SubModuleData;
import com.talredex.Straxis.XAthletics.Model.Campus;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SubModuleParser extends DefaultHandler {

    private static final String TAG = "SubModuleParser";
    /**
     * Text of the element being read; characters may deliver it in several chunks, so it is
     * appended here and cleared after each end tag.
     */
    private StringBuffer nodeData = new StringBuffer();

    /**
     * The submodule being filled; a new one replaces it at each SUBMODULE start, and it is added
     * to subModuleData at its end if enabled.
     */
    private SubModuleData.SubModule subModule;

    // x-athletics
    private ArrayList<Campus> campuses;
    /**
     * The campus being filled; it is already in campuses, so setting its name or ID updates that
     * list entry.
     */
    private Campus campus;


    /**
     * The result object; setSubModuleData lets a caller supply a different one to fill.
     */
    private SubModuleData subModuleData = new SubModuleData();

    @Override
    public void startElement( String uri, String localName, String qName, Attributes attributes ) throws SAXException {

        try {

            // Empties any submodules already held, for example in an object passed in through
            // setSubModuleData.
            if ( localName.equalsIgnoreCase( "SUBMODULES" ) ){

                subModuleData.getSubModules().clear();
            }

            if ( localName.equalsIgnoreCase( "SUBMODULE" ) ) {

                subModule = new SubModuleData.SubModule();
            }

            //xAthletics
            if( localName.equalsIgnoreCase("CAMPUSLIST") )
            {
                campuses = new ArrayList<Campus>();
            }
            // The campus joins the list at once. A campus tag seen before any CAMPUSLIST finds the
            // list null, and the catch below logs the resulting exception.
            if( localName.equalsIgnoreCase("campus") )
            {
                campus = new Campus();
                campuses.add(campus);
            }

        } catch ( Exception err ){

            Log.e( TAG, " :rasied in startElement()..." + err.toString() );
        }
    }

    @Override
    public void endElement( String uri, String localName, String qName ) throws SAXException {

        try {

            // Trimmed so whitespace and newlines around element text don't end up in stored
            // values.
            String localData = nodeData.toString().trim();

            //xAthletics
            if( localName.equalsIgnoreCase("CAMPUSNAME") )
            {
                campus.setCampusName(localData);
            }
            else if( localName.equalsIgnoreCase("CAMPUSID") )
            {
                campus.setCampusID(localData);
            }
            else if( localName.equalsIgnoreCase("CAMPUSLIST") )
            {
                // Stores the list reference. hasCampuses becomes true only for two or more
                // campuses, so a list of one gives false.
                this.subModuleData.setCampusesList(campuses);
                this.subModuleData.setHasCampuses(campuses.size() > 1 ? true : false);
            }
            else if( localName.equalsIgnoreCase("CURCAMPUSID") )
            {
                // Non-numeric text throws here; the outer catch logs it and curCampus keeps its
                // prior value.
                this.subModuleData.setCurCampus(Integer.parseInt(localData));
            }

            // The submodule tags below use the current subModule, so they need a SUBMODULE start
            // first; before one, the null reference throws and the catch logs it.
            if ( localName.equalsIgnoreCase( "MODULEID" ) ){

                subModuleData.setModuleID( localData );

            } else if ( localName.equalsIgnoreCase( "REMOVEHEADER" ) ){

                // True only for the text "1"; for example "true" or "0" gives false.
                subModuleData.setRemoveHeader( localData.equalsIgnoreCase("1") );

            }else if ( localName.equalsIgnoreCase( "ICON" ) ) {

                subModule.setIcon( localData );

            }else if ( localName.equalsIgnoreCase( "SUBMODULETYPE" ) ){

                subModule.setSubModuleType( localData );

            } else if ( localName.equalsIgnoreCase( "CODEIDENTIFIER" ) ) {

                subModule.setCodeIdentifier( localData );

            } else if ( localName.equalsIgnoreCase( "TITLE" ) ) {

                subModule.setTitle( localData );

            } else if ( localName.equalsIgnoreCase( "CODESEGMENTID" ) ) {

                try {

                    // Non-numeric IDs fall back to 0 instead of ending the callback.
                    subModule.setCodeSegmentID( Integer.parseInt( localData ) );
                }
                catch ( Exception e )
                {
                    subModule.setCodeSegmentID( 0 );
                }

            } else if ( localName.equalsIgnoreCase( "ENABLED" ) ) {

                // Exact match on "1"; any other text, including empty, disables the submodule.
                subModule.setEnabled( localData.equals( "1" ) ? true : false );

            } else if ( localName.equalsIgnoreCase( "FEEDTYPE" ) ){

                subModule.setFeedType( localData );

            } else if ( localName.equalsIgnoreCase( "FEEDURL" ) ) {

                subModule.setFeedURL( localData );

            } else if ( localName.equalsIgnoreCase( "EXTERNAL" ) ) {

                subModule.setExternal( localData.equals( "1" ) ? true : false );

            } else if ( localName.equalsIgnoreCase( "PARAM" ) ) {

                subModule.setParam( localData );

            }else if( localName.equalsIgnoreCase("IMAGENAME") ){
                subModule.setImageName( localData );
            }else if ( localName.equalsIgnoreCase( "SUBMODULEID" ) ) {

                try {

                    subModule.setSubModuleID( Integer.parseInt( localData ) );
                }
                catch ( Exception e )
                {
                    subModule.setSubModuleID( 0 );
                }

            } else if ( localName.equalsIgnoreCase( "GROUP" ) ) {

                subModule.setGroup( localData );

            } 

            // Only enabled submodules are kept and counted; a disabled one is dropped when its
            // element closes.
            if ( localName.equalsIgnoreCase( "SUBMODULE" ) && subModule.isEnabled() ) {

                // Each enabled submodule adds 1 to at most one count; for example group "Social"
                // adds 1 to the social count and 0 to the list count.
                this.subModuleData.appendSocialCount(subModule.getGroup().equalsIgnoreCase("social") ? 1 : 0);
                this.subModuleData.appendListCount(subModule.getGroup().equalsIgnoreCase("list") ? 1 : 0);

                subModuleData.insertSubModules(subModule);
            }

            // Cleared here and again in finally, so the buffer is empty for the next element even
            // when a step above throws.
            nodeData.setLength( 0 );

        } catch ( Exception err ){

            Log.e( TAG, " :rasied in endElement()..." + err.toString() );
        } finally {

            nodeData.setLength( 0 );
        }
    }

    @Override
    public void characters( char[] ch, int start, int length ) {

        try {

            nodeData.append( ch, start, length );

        } catch ( Exception err ){

            Log.e( getClass().getSimpleName(), " :raised in characters()..." + err.toString() );
        }
    }

    public void setSubModuleData( SubModuleData subModuleData ){ this.subModuleData = subModuleData; }

    public SubModuleData getSubModuleData(){ return this.subModuleData; }

}
