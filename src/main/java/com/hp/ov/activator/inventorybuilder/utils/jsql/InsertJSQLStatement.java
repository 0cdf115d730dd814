package com.hp.ov.activator.inventorybuilder.utils.jsql;

import com.hp.ov.activator.inventorybuilder.utils.jsql.types.QueryData;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Map;

/**
 * This class extends the execution methods of the basic JSQLStatement
 * class to make everything works great when inserting in a table.
 * 
 *
 */
public class InsertJSQLStatement extends JSQLStatement {

	/**
	 * Constructs an INSERT sql statement from a given sql code.
	 * 
	 * @param sql The code of the sql beeing parsed.
	 * 
	 * @throws JSQLException If there is an exception thrown from the inferior
	 * methods.
	 */
	public InsertJSQLStatement(String sql) throws JSQLException {
		super(sql);
	}


	/**
	 * This method executes an insert statement and closes it.
	 * 
	 * @param pstmt Statement to execute
	 * 
	 * @return Always null.
	 */
	protected Object execute(PreparedStatement pstmt) throws SQLException {
		try {
			// The statement is closed even when the insert fails.
			pstmt.executeUpdate();
		} finally {
			if (pstmt != null) pstmt.close();
		}
		return null;
	}
	
	
	
    protected JSQLStatement copy() {
    	JSQLStatement insert;
        try {
        	insert = new InsertJSQLStatement(sql_code);
			for(int i = 0; i < controlLines.size(); i++) {
				insert.addControl( (ControlLine) controlLines.get(i));
			}
	        return insert;

		} catch (JSQLException e) {
			e.printStackTrace();
		}
        return null;
    }


    // SERVICE METHODS - -----------------------------------------------------------------------
    
	
	protected Object execute(PreparedStatement preparedStatement,
			int initial_search_index, int max_results,
			boolean pagination) throws SQLException {
		// The paging and is-parent arguments play no part in an insert.
		return execute(preparedStatement);
	}
	
	
	protected void compile(Map<String, QueryData> whereData, JSQLCompileParameters jsql_parameters) throws JSQLException {
		super.compile(whereData, jsql_parameters);
		// When compiling maps no parameters, the i-th value is bound to the i-th '?' one to one,
		// e.g. three values map keys 1, 2 and 3 to "1", "2" and "3".
		if (static_parameters_equivalency.isEmpty()) {
			int size = whereData.size();
			for (int i = 1; i <= size; i++) {
				Integer next_param = new Integer(i);
				static_parameters_equivalency.put(next_param, new ParameterEquivalency(next_param.toString()));
			}
		}
	}

}
