/*
 * Binds an int array to the consecutive placeholders of an IN list, one parameter per element.
 */
package com.hp.ov.activator.inventorybuilder.utils.jsql.types.dynamic;

import com.hp.ov.activator.inventorybuilder.utils.Log;
import com.hp.ov.activator.inventoryruntimeNLS.MsgHandler;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.MessageFormat;

public class QD_In_int extends QD_In_Object
{
	public QD_In_int( int[] params )
	{
		super( params, params.length );
	}
	
	/**
	 * With {7,8,9} at position 1, it sets parameters 1, 2 and 3 and returns 3.
	 */
	public int apply(PreparedStatement pst, int position) throws SQLException 
	{
		int i = 0;
		int[] values = (int[]) params;
		for ( i=0 ; i < this.length; i++ )
		{
			Log.debug( MessageFormat.format( MsgHandler.getString("39", "({0}) aplying for int = {1}"), position + i, values[i] ) );
			pst.setInt( position + i , values[i] );
		}
		return i;
	}
	
}
