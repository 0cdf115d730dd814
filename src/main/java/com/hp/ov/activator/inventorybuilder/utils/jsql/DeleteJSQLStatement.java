package com.hp.ov.activator.inventorybuilder.utils.jsql;

import com.hp.ov.activator.inventorybuilder.utils.jsql.types.QueryData;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Map;

/**
 * Special jsql statement to manage 'deletes'
 */
public class DeleteJSQLStatement extends JSQLStatement
{
	//************************************************************
	public DeleteJSQLStatement(String sql_code) throws JSQLException
	{
		super(sql_code);
	}
	
	//************************************************************
	/**
	 * This Execute is used by de paginated version of execute, when more
	 * than one execution of a sql statement is needed. This shouldn't be used
	 * by the user. 
	 */
	protected Object execute(PreparedStatement ps) throws SQLException
	{
		try
		{
			// Returns TRUE only when exactly one row is affected; zero rows or several rows give
			// FALSE.
			int i = ps.executeUpdate();
			
			return new Boolean(i == 1); //one row removed
		} finally
		{
			// The statement is closed even when executeUpdate throws. The connection stays open.
			if (ps != null)	ps.close();
		}
	}

	//************************************************************
	protected JSQLStatement copy()
	{
		try
		{
			DeleteJSQLStatement jss = 
				new DeleteJSQLStatement(sql_code);
			
			for (int i=0; i < controlLines.size(); i++)
			{
				jss.addControl((ControlLine) controlLines.get(i));
			}
			
			return jss;
		} catch (JSQLException e)
		{
			e.printStackTrace(); //this exception should not be thrown
			// Callers of copy receive null when rebuilding fails.
			return null;
		}
	}

	//***********************************************************
	protected Object execute(PreparedStatement ps, int initial_search_index, int max_results,
			boolean pagination) throws SQLException
	{
		// The pagination arguments are ignored, and the delete runs once.
		return execute(ps);
	}

	//***********************************************************
	protected void compile(Map<String, QueryData> queryDataMap, JSQLCompileParameters compile_parameters) throws JSQLException
	{
		super.compile(queryDataMap, compile_parameters);
		
		// Filled only if super.compile left no equivalency. With three query data entries,
		// positions 1, 2 and 3 map to the names "1", "2" and "3".
		if (static_parameters_equivalency.isEmpty())
		{
			int length = queryDataMap.size();
			
			//Equivalency is direct (1 to 1, 2 to 2, 3 to 3, etc.) because of the sql code parse (See JDBCQuery and
			//JSQLCompiler when the query is executed) 
			for (int i = 1; i <= length; i++)
			{
				Integer index = new Integer(i);
				static_parameters_equivalency.put(index, new ParameterEquivalency(index.toString()));
			}
		}
	}
}
