/*
 * Gathers static helpers for Android views and for hospital opening hours. Hour strings arrive
 * either as ISO 8601 durations such as "PT8H30M" or as digit strings. convertWorkHours turns an
 * open/close pair straight into text like "8:30am - 5pm", while getWorkWeekFrom wraps each day's
 * pair in WorkHour objects held by WorkHours inside a WorkWeek, and each WorkHours formats as "8
 * am - 5 pm". Both routes use the ISO8601 pattern and show a day whose two hours are zero as
 * "Closed". The rest converts dp and sp to pixels, toggles the underline paint flag and shows a
 * one-button dialog.
 */
package com.soltanor.bpht.library.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Paint;
import android.util.TypedValue;
import android.widget.TextView;

import com.soltanor.bpht.library.model.Hospital;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/***
 * These are a collection of Static Utility Methods.
 * 
 */
public class Utils {

	//For converting from hospital's hourOffset + "H" to something like "6am" or "8pm".
	private final static DateTimeFormatter hoursFromServiceFormatter = DateTimeFormat.forPattern("zzkk'H'");
	private final static DateTimeFormatter hoursDisplayFormatter = DateTimeFormat.forPattern("hha");


	public static final String TAG = Utils.class.getSimpleName();
	
	/**
	 * convert Dp to pixel
	 */
	public static float dpToPx(Context context, float dp)
	{
		// applyDimension multiplies by the display density, so 16 dp at a density of 2.0 gives
		// 32.0 px.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics());
	}
	/**
	 * convert Sp to pixel
	 */
	public static int spToPx(Context context, int sp)
	{
		Resources r = context.getResources();
		// The sp unit uses scaledDensity, which includes the user's font scale; the int cast
		// truncates, so 7 sp at 1.5 is 10.5 and returns 10.
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
				r.getDisplayMetrics());
		return (int)px;
	}


    public static void underline(TextView textView) {
        // OR sets only the underline bit and keeps the other paint flags, so calling it twice
        // changes nothing.
        textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    // Keeps all of the flags except the underline bit.
    public static void removeUnderline(TextView textView) {
        textView.setPaintFlags(textView.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
    }

	/**
	 * Matches a duration with P, then T, then a required hour count before H and optional minutes
	 * before M, in either letter case; group 1 is the hour and group 2 the minutes or null.
	 * "PT8H30M" yields 8 and 30, while "PT0S" fails because it has no hour part.
	 */
	private static Pattern ISO8601 = Pattern.compile("[Pp].*[Tt](?:(\\d+)[Hh])(?:(\\d+)[Mm])?.*");

	/** 
	 * Converts a fancy hospitalHour iso8601 string into something more presentable
	 * @param openHour  open hourOffset
	 * @param closeHour close hourOffset
	 * @return Returns a hour string like "8am - 12pm". Returns an empty string if input is null. Returns "Closed" if both hours are zero, and "?" if they cannot be converted.   
	 */
	public static String convertWorkHours(String openHour, String closeHour) {

		String hourRange = "";

		if(openHour != null && closeHour != null)
		{
	     Matcher openHourMatcher = ISO8601.matcher(openHour);
	     Matcher closeHourMatcher = ISO8601.matcher(closeHour);

	     Integer intOpenHour = null;
	     // Minutes default to 0, so a missing M part prints no minutes.
	     Integer openMinInt = 0;
	     Integer intCloseHour = null;
	     Integer closeMinInt = 0;

	     if( openHourMatcher.matches() &&  closeHourMatcher.matches())
	     {
	     
		     String sOpenHour =  openHourMatcher.group(1);
		     String sOpenMin =  openHourMatcher.group(2);
		     
		     String sCloseHour =  closeHourMatcher.group(1);
		     String sCloseMin =  closeHourMatcher.group(2);
		    
			// parseInt throws on digit runs beyond int range; at either hour that leaves the hour
			// null and the result becomes "?", while a failure on a minute part keeps the hours
			// and leaves both minutes at 0.
			try {
				intOpenHour = Integer.parseInt(sOpenHour);
	    		intCloseHour = Integer.parseInt(sCloseHour);
	
	    		if( sOpenMin != null)
	    		{
	    			openMinInt = Integer.parseInt(sOpenMin);
	    		}
	    		
	    		if(sCloseMin != null)
	    		{
	    			closeMinInt = Integer.parseInt(sCloseMin);
	    		}
				
	    		
			} catch (NumberFormatException e) {
				// no need to handle this exception. values will be null for intOpenHour and intCloseHour.
			}catch(IllegalArgumentException exception)
			{
				//no need to handle this exception .values will be null
			}
			
	
		    if (intOpenHour != null && intCloseHour != null)
		     {
			     String openAmPm = "am";
			     String closeAmPm = "am";
			     // 12 keeps its number and becomes pm, 13 to 23 lose 12, and 0 stays 0 here to be
			     // shown as 12 below; for example 17 becomes 5 with pm.
			     if (intOpenHour >= 12)
			    {
				     if (intOpenHour > 12) {
					     intOpenHour-=12;
				     }
				     openAmPm = "pm";
			     }
			
			     if (intCloseHour >= 12){
				     if (intCloseHour > 12) {
					     intCloseHour-=12;
				     }
				     closeAmPm = "pm";
			     }
			
			     String openMin = "";
			     String closeMin = "";
			     // Zero minutes are left out and others are zero-padded, so 5 becomes ":05".
			     if (openMinInt > 0) {
				        openMin = String.format(":%02d", openMinInt);
			    }
			
			     if (closeMinInt > 0) {
				        closeMin = String.format(":%02d", closeMinInt);
			    }
			
			     // Only the hours are compared, so "PT0H30M" at both ends still shows "Closed";
			     // otherwise 0 prints as 12, giving "12am" for midnight.
			     if (intOpenHour == 0 && intCloseHour == 0){
								hourRange = "Closed";
				}
					else {
							hourRange = (intOpenHour == 0 ? 12 : intOpenHour) + openMin + openAmPm + " - " + (intCloseHour == 0 ? 12 : intCloseHour) + closeMin + closeAmPm;
					}
		     }else{
	        	Log.w(Utils.class.getSimpleName(), "Could not convert open or close hour to numeric! openHour="+openHour+", closeHour = "+closeHour);
	        	hourRange = "?";
		     }
	     }
		else if(openHour.equals("PT0S") && closeHour.equals("PT0S")){
			hourRange = "Closed";
		}
	     else{
	    	
	    	Log.w(Utils.class.getSimpleName(), "Could not convert open or close hour to numeric! openHour="+openHour+", closeHour = "+closeHour);
	        hourRange = "?";
		}		
	}
		
		return hourRange;
	}
	
	/**
	 * Builds Utils.WorkWeek object for the given hospital
	 * 
	 * @param hospital
	 * @return WorkWeek
	 */
	public static WorkWeek getWorkWeekFrom(Hospital hospital)
	{
		// A null getter value leaves that WorkHour at 0, so a day with both hours missing reports
		// closed; a null hospital throws here.
		WorkHour sundayOpenHour = new WorkHour(hospital.getSundayOpenHour());
		WorkHour sundayCloseHour = new WorkHour(hospital.getSundayCloseHour());
		WorkHours sundayWorkHours = new WorkHours(sundayOpenHour, sundayCloseHour);
		
		WorkHour mondayOpenHour = new WorkHour(hospital.getMondayOpenHour());
		WorkHour mondayCloseHour = new WorkHour(hospital.getMondayCloseHour());
		WorkHours mondayWorkHours = new WorkHours(mondayOpenHour, mondayCloseHour);
		
		WorkHour tuesdayOpenHour = new WorkHour(hospital.getTuesdayOpenHour());
		WorkHour tuesdayCloseHour = new WorkHour(hospital.getTuesdayCloseHour());
		WorkHours tuesdayWorkHours = new WorkHours(tuesdayOpenHour, tuesdayCloseHour);
		
		WorkHour wednesdayOpenHour = new WorkHour(hospital.getWednesdayOpenHour());
		WorkHour wednesdayCloseHour = new WorkHour(hospital.getWednesdayCloseHour());
		WorkHours wednesdayWorkHours = new WorkHours(wednesdayOpenHour, wednesdayCloseHour);
		
		WorkHour thursdayOpenHour = new WorkHour(hospital.getThursdayOpenHour());
		WorkHour thursdayCloseHour = new WorkHour(hospital.getThursdayCloseHour());
		WorkHours thursdayWorkHours = new WorkHours(thursdayOpenHour, thursdayCloseHour);
		
		WorkHour fridayOpenHour = new WorkHour(hospital.getFridayOpenHour());
		WorkHour fridayCloseHour = new WorkHour(hospital.getFridayCloseHour());
		WorkHours fridayWorkHours = new WorkHours(fridayOpenHour, fridayCloseHour);
		
		WorkHour saturdayOpenHour = new WorkHour(hospital.getSaturdayOpenHour());
		WorkHour saturdayCloseHour = new WorkHour(hospital.getSaturdayCloseHour());
		WorkHours saturdayWorkHours = new WorkHours(saturdayOpenHour, saturdayCloseHour);
		
		WorkWeek workWeek = new WorkWeek(sundayWorkHours, mondayWorkHours, tuesdayWorkHours,
				wednesdayWorkHours, thursdayWorkHours, fridayWorkHours, saturdayWorkHours);
		
		return workWeek;
	}
	
	/**
	 * Class for representation of an Hour object
	 *
	 */
	public static class WorkHour
	{
        public static final String AM = "am";
        public static final String PM = "pm";
		
        /**
         * Defaults to 0, which WorkHours treats as closed when both ends have it.
         */
        private int hourOfDay;

		public WorkHour(String hourString)
		{
			convert(hourString);
		}
        
        public int getHourOfDay() {
			return hourOfDay;
		}
        
        
        public boolean isAM()
        {
        	// Hours 0 to 11 count as am, 12 and above as pm.
        	return (hourOfDay < 12);
        }
		
		/**
		 * Extracts the hour of day from the digits of the given hour string.
		 * 
		 * @param hourString
		 */
		public void convert(String hourString)
		{
			// A null or digit-free string leaves hourOfDay unchanged: 0 on a new object, the
			// previous value on a repeated call.
			if (hourString != null)
			{
				Matcher isoMatcher = ISO8601.matcher(hourString);
				//need to extract ints.
				String hourNumeric = isoMatcher.matches() ? isoMatcher.group(1) : hourString.replaceAll("[^\\d.]", "");
				if( ! StringUtils.isBlank(hourNumeric))
				{
					hourOfDay = Integer.valueOf(hourNumeric);
					
					//extract hour value from FourDigit hour representation.
					if(hourOfDay >= 100){
						hourOfDay = hourOfDay / 100;
					}
					
				}
			}
		}
		
		public String getFormattedHour()
		{
            String postFix = WorkHour.AM;
            
			int hour = hourOfDay;
			
            // Unlike convertWorkHours, hour 0 prints as "0 am" rather than 12, and a space
            // separates number and suffix, so 17 gives "5 pm".
            if(hour >= 12)
            {
                if(hour > 12)
                {
                    hour = hour - 12;
                }
                postFix = WorkHour.PM;
            }
            
            return hour + " " + postFix;
		}
	}
	
	/**
	 * Class containing {@link WorkHour} open and close hours.
	 *
	 */
	public static class WorkHours
	{
		private WorkHour startWorkHour;
		private WorkHour endWorkHour;
		
        public WorkHours(WorkHour startWorkHour, WorkHour endWorkHour)
        {
        	this.startWorkHour = startWorkHour;
        	this.endWorkHour = endWorkHour;
        }
        
        public WorkHour getStartWorkHour() {
			return startWorkHour;
		}
        
        public WorkHour getEndWorkHour() {
			return endWorkHour;
		}
        
        public boolean isClosed()
		{
        	boolean isClosed = false;
			// "PT0S" reaches 0 through the digit-stripping path in convert, so zero-duration days
			// count as closed here too.
			if(getStartWorkHour().getHourOfDay() == 0  && getEndWorkHour().getHourOfDay() == 0)
			{
				isClosed = true;
			}
			return isClosed;
		}
        
        public String getFormattedHours()
        {
        	String formattedHours = "";
        	
        	if(isClosed())
        	{
        		formattedHours = "Closed";
        	}
        	else
        	{
        		// Each end is formatted on its own, so 8 and 17 give "8 am - 5 pm".
        		formattedHours = getStartWorkHour().getFormattedHour() + " - " + getEndWorkHour().getFormattedHour(); 
        	}
        	
        	return formattedHours;
        }
        
	}
	
	/**
	 * Class for representation of the Hours of a week. 
	 *
	 */
	public static class WorkWeek
	{
        private WorkHours sundayWorkHours;
        private WorkHours mondayWorkHours;
        private WorkHours tuesdayWorkHours;
        private WorkHours wednesdayWorkHours;
        private WorkHours thursdayWorkHours;
        private WorkHours fridayWorkHours;
        private WorkHours saturdayWorkHours;
        
        /**
         * Arguments run Sunday through Saturday, the order getWorkWeekFrom passes them.
         */
        public WorkWeek(WorkHours sundayWorkHours, WorkHours mondayWorkHours, WorkHours tuesdayWorkHours,
        		WorkHours wednesdayWorkHours, WorkHours thursdayWorkHours, WorkHours fridayWorkHours, 
        		WorkHours saturdayWorkHours)
        {
        	this.sundayWorkHours = sundayWorkHours;
        	this.mondayWorkHours = mondayWorkHours;
        	this.tuesdayWorkHours = tuesdayWorkHours;
        	this.wednesdayWorkHours = wednesdayWorkHours;
        	this.thursdayWorkHours = thursdayWorkHours;
        	this.fridayWorkHours = fridayWorkHours;
        	this.saturdayWorkHours = saturdayWorkHours;
        }
        
        public WorkHours getSundayWorkHours() {
			return sundayWorkHours;
		}
        
        public WorkHours getMondayWorkHours() {
			return mondayWorkHours;
		}
        
        public WorkHours getTuesdayWorkHours() {
			return tuesdayWorkHours;
		}
        
        public WorkHours getWednesdayWorkHours() {
			return wednesdayWorkHours;
		}
        
        public WorkHours getThursdayWorkHours() {
			return thursdayWorkHours;
		}
        
        public WorkHours getFridayWorkHours() {
			return fridayWorkHours;
		}
        
        public WorkHours getSaturdayWorkHours() {
			return saturdayWorkHours;
		}
	}

	/*Launch alert for validation against empty fields*/
	public static void showValidateAlert(Activity context, String title, String message){
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
 
		// set dialog message
		alertDialogBuilder.setTitle(title);
		// Not cancelable, so the back key does not close it; only Ok does, by cancelling the
		// dialog.
		alertDialogBuilder
			.setMessage(message)
			.setCancelable(false)
			.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,int id) {
					dialog.cancel();
				}
			  });
 
		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();
 
		// show it
		alertDialog.show();
	}
}
