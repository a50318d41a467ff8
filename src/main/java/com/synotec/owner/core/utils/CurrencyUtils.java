/*
 * Formats numbers for display, dropping decimals for whole values and showing two otherwise, and
 * tests values for zero.
 */
package com.synotec.owner.core.utils;

import java.text.DecimalFormat;

public class CurrencyUtils
{
    /**
     * Provides a decimal formatter that adapts to the input in order to present
     * it correctly.
     * 
     * @param value
     * @return Formatted value
     */
    public static String formatWithoutExtraZeros( Double value )
    {
        DecimalFormat formatter;

        // 5.0 becomes "5". 0.5 falls in the 0 to 0.99 band and gets "0.50", where "0.00" keeps the
        // leading zero that "#.00" would drop. 12.5 becomes "12.50".
        if ( value.longValue() == value )
            formatter = new DecimalFormat( "#.##" );
        else
        {
            if ( value >= 0d && value <= 0.99d )
                formatter = new DecimalFormat( "0.00" );
            else
                formatter = new DecimalFormat( "#.00" );
        }
        return formatter.format( value );
    }

    public static boolean isZero( double val )
    {
        final double posZero = 0.0d;
        // Negative zero also compares equal to 0.0 here.
        return val == posZero;
    }

    public static boolean isZero( String value )
    {
        // Null counts as zero; other text goes through Double.valueOf, which throws
        // NumberFormatException on non-numbers.
        if ( value != null )
            return isZero( Double.valueOf( value ) );
        else
            return true;
    }

    public static String formatWithoutExtraZeros( String value )
    {
        // Null formats as "0"; text that does not parse throws NumberFormatException.
        if ( value != null )
            return formatWithoutExtraZeros( Double.valueOf( value ) );
        else
            return "0";
    }

}
