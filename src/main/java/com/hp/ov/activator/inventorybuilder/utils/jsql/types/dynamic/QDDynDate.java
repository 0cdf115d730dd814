/*
 * Binds one or more date strings to consecutive JDBC parameters as SQL timestamps, behind the
 * WHERE fragment that QDDynObject builds from a comparator and a placeholder. The constructors
 * chain down to the four-argument form. The shorter ones fill in "=" and "?" and, when no
 * formatter is given, Bean.DEFAULT_DATE_FORMAT. apply parses each string with the stored formatter
 * through string2Timestamp and returns how many values it consumed, so the caller can advance to
 * the next free parameter.
 */
package com.hp.ov.activator.inventorybuilder.utils.jsql.types.dynamic;

import com.hp.ov.activator.inventorybuilder.data.Bean;
import com.hp.ov.activator.inventorybuilder.utils.Log;
import com.hp.ov.activator.inventoryruntimeNLS.MsgHandler;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public class QDDynDate extends QDDynObject
{
	/**
	 * Pattern used to parse every value in apply; it may be the shared default instance from Bean.
	 */
	private SimpleDateFormat formatter;

	public QDDynDate( String value )
	{
		this( "=", "?", new String[] {value} );
	}
	
	public QDDynDate( String value, SimpleDateFormat aFormatter )
	{
		this( "=", "?", new String[] {value}, aFormatter );
	}
	
	public QDDynDate( String comparator, String comparateTo, String[] values )
	{
		this( comparator, comparateTo, values, Bean.DEFAULT_DATE_FORMAT);
	}
	
	public QDDynDate( String comparator, String comparateTo, String[] values, SimpleDateFormat aFormatter )
	{
		super( comparator, comparateTo, values );
		formatter = aFormatter;
	}
	
	/**
	 * Returns values.length, so for values {"a","b"} it returns 2. A string that does not match
	 * the pattern aborts with a RuntimeException before any later values are set.
	 */
	public int apply(PreparedStatement pst, int position) throws SQLException 
	{
		int count = 0;
		Timestamp timestamp;
		
		for( int i = 0; i < values.length; i++ )
		{
			timestamp = string2Timestamp( values[i], formatter );
			
			if ( timestamp == null )
			{
				pst.setNull( position, Types.TIMESTAMP );
			}
			else
			{
				Log.debug( MessageFormat.format( MsgHandler.getString("28", "applying timestamp={0} position: {1}"), timestamp, position + count ) );
				pst.setTimestamp( position + count , timestamp );
			}
			count++;
		}
		
		return count;
	}
	
    /**
     * Parses with the given formatter and keeps only the millisecond instant of the parsed Date. A
     * ParseException is logged with the pattern and rethrown as an unchecked RuntimeException, so
     * callers of apply never see a checked parse error.
     */
    private static Timestamp string2Timestamp(String inString, SimpleDateFormat aFormatter)
    {
        try 
        {
            // A null inString or a null formatter ends in an exception here. The formatter may be
            // the shared Bean.DEFAULT_DATE_FORMAT, which is not thread-safe, so Bean's lock is held.
            synchronized (Bean.class)
            {
                return new Timestamp( aFormatter.parse(inString ).getTime() );
            }
        }
        catch (ParseException e) 
        {
            Log.debug("Error in the QDDate, ParseException when parsing the date " + inString + " with the " + aFormatter.toPattern() + " formatter.");
            throw new RuntimeException( "Bad input parameter, can not convert it to a Date: " + inString );
        }
    }
}
