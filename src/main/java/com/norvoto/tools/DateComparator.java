/*
 * Orders month/day/year strings by the dates they denote, falling back to plain string order when
 * either fails to parse.
 */
package com.norvoto.tools;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;

public class DateComparator implements Comparator<String> {

    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat format = new SimpleDateFormat(AppConstants.DATE_FORMAT);

    @Override
    public int compare(String o1, String o2) {
        int compareRes;
        try {
            // Compared as text, any December would sort after January of a later year; parsing
            // avoids that.
            compareRes = format.parse(o1).compareTo(format.parse(o2));
        } catch (ParseException e) {
            e.printStackTrace();
            compareRes = o1.compareTo(o2);
        }
        return compareRes;
    }
}
