/*
 * Decides whether a scheduled message's time has passed by parsing "yyyy-MM-dd HH:mm:ss" in the
 * device's default time zone and comparing it with the current time.
 */
package com.talredex.Straxis.groupchat.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtils {

    /**
     * Returns false only when the parsed time is later than now. A time equal to or earlier than
     * now gives true, and text that fails to parse also leaves the initial true.
     */
    public static boolean isScheduledMessageSent(String scheduledTime) {
        boolean isSend = true;
        SimpleDateFormat sdf;
        Date date;
        try {
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            date = sdf.parse(scheduledTime);

            Calendar currCal = Calendar.getInstance();
            Calendar schCal= Calendar.getInstance();
            schCal.setTime(date);

            if(currCal.getTimeInMillis() < schCal.getTimeInMillis()) {
              isSend = false;
            }else if(currCal.getTimeInMillis() < schCal.getTimeInMillis()){
              isSend = false;
            }else{
              isSend = true;
            }

        } catch (ParseException ex) {
            ex.printStackTrace();
        }

        return isSend;
    }
}
