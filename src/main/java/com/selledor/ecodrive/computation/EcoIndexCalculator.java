package com.selledor.ecodrive.computation;

import com.selledor.ecodrive.model.Journey;
import com.selledor.ecodrive.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;

public class EcoIndexCalculator {

    /**
     * Compute EcoIndex for the last 5 days
     * This method compute the Eco index for the results fetched by the server
     * @param journeys list of the journeys taken, oldest first
     * @return ecoIndex: rounded mean of the daily averages
     */
    public static int computeEcoIndex(Journey[] journeys) {
	int sum = 0;

	//number of journeys of the current day
	int count = 0;
	//Read the past 5 days
	int numberOfDays = 1;

	//Mean of each day
	ArrayList<Double> mean_days = new ArrayList<Double>();

	// Starts from the newest journey, the last element; an empty array throws here.
	Calendar date = journeys[journeys.length-1].getStartTime();

	for (int i = journeys.length-1; i >= 0; i--) {

	    // Stops after a sixth distinct day appears, so at most five days count.
	    if(numberOfDays<=5){
		if(isSameDay(date, journeys[i].getStartTime())){
		    sum += journeys[i].getEcoIndex();
		    count++;
		}
		else{
		    //Compute local index
		    double ecoIndexDay = (double) sum / count;
		    Utils.shortLong(" INDEX medio " + ecoIndexDay + " DATA " + date.get(Calendar.MONTH) +date.get(Calendar.MONTH) + date.get(Calendar.DAY_OF_MONTH));
		    //Move to the next day
		    date = journeys[i].getStartTime();
		    mean_days.add(ecoIndexDay);
		    // The journey that opened a new day seeds that day's sum and count.
		    sum = journeys[i].getEcoIndex();
		    count = 1;
		    numberOfDays++;
		}


	    }
	    else
		break;

	}

	//If fewer than 5 days were collected, the last day read has not been added yet
	if(numberOfDays <= 5){
	    double ecoIndexDay = (double) sum / count;
	    mean_days.add(ecoIndexDay);
	}
	return getEcoIndex(mean_days);
    }


    /**
     *  Check if two Calendar dates fall on the same day
     * @param date1 first Calendar date
     * @param date2 second Calendar date
     * @return both dates have the same year, month and day of month
     */
    private static boolean isSameDay(Calendar date1, Calendar date2) {
	return ((  date1.get(Calendar.YEAR) == date2.get(Calendar.YEAR)) &&
		(  date1.get(Calendar.MONTH) == date2.get(Calendar.MONTH)  ) &&
		(  date1.get(Calendar.DAY_OF_MONTH)==date2.get(Calendar.DAY_OF_MONTH)) );
    }


    /**
     * Compute EcoIndex as the rounded mean of the daily averages
     * @param points list of the daily average points
     * @return ecoIndex: rounded mean of the points
     */
    private static int getEcoIndex(ArrayList<Double> points) {
	double ecoIndex = 0;
	double sum_days =0;
	for (Double point : points) {
	    sum_days += point;
	}

	Utils.shortLong("Index " + sum_days  + " List size " + points.size());
	ecoIndex = sum_days/points.size();
	// Adding 0.5 before truncating rounds half up for the non-negative means, e.g. 72.5 becomes
	// 73.
	return (int) (ecoIndex+0.5);
    }

}
