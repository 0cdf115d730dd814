/*
 * Binds an array of java.util.Date values as timestamps, one for each placeholder in the IN list
 * that QD_In_Object builds for the same length.
 */
package com.hp.ov.activator.inventorybuilder.utils.jsql.types.dynamic;

import com.hp.ov.activator.inventorybuilder.utils.Log;
import com.hp.ov.activator.inventoryruntimeNLS.MsgHandler;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.MessageFormat;
import java.util.Date;

public class QD_In_Date extends QD_In_Object
{
	/**
	 * params.length fixes the placeholder count, so a null array fails here. The array must keep
	 * that size until apply runs.
	 */
	public QD_In_Date( Date[] params )
	{
		super( params, params.length );
	}

	public int apply(PreparedStatement pst, int position) throws SQLException 
	{
		int i = 0;
		Date[] values = (Date[]) params;
		Timestamp timestamp;
		for ( i=0 ; i < this.length; i++ )
		{
			// Keeps only the millisecond instant; a null element throws here.
			timestamp = new Timestamp ( values[i].getTime() );
			Log.debug( MessageFormat.format( MsgHandler.getString("41", "({0}) aplying for timestamp = {1}"), position + i, timestamp ) );
			if ( timestamp == null )
			{
				pst.setNull( position + i, Types.TIMESTAMP );
			}
			else
			{
				pst.setTimestamp( position + i , timestamp );
			}
		}
		// After the loop, i equals length, which is the number of parameters set.
		return i;
	}

}
