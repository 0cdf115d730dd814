package com.hp.ov.activator.inventorybuilder.utils;

/**
 * Class with utility methods to deal with SQL.
 */
public class SQLParser
{
	/**
	 * Counts every '?' wherever it appears; "a = ? and b = ?" gives 2. A null sql throws
	 * NullPointerException.
	 */
	public static int numberOfInputParameters(String sql)
	{
		int count = 0;
		int i = 0;

		while ( (i=sql.indexOf("?", i)) != -1 )
		{
			i++;
			count++;
		}
		
		return count;
	}
}
