package com.hp.ov.activator.inventorybuilder.utils.jsql;

import com.hp.ov.activator.inventorybuilder.data.Bean;
import com.hp.ov.activator.inventorybuilder.utils.Log;
import com.hp.ov.activator.inventorybuilder.utils.jsql.types.QueryData;
import com.hp.ov.activator.inventoryruntimeNLS.MsgHandler;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Map;

/**
 * This class is a JSQL extension, specific for InventoryBuilder requisites.
 * It is designed to implement a OR in the WHERE part of the sentence,
 * grouping all the OR conditions between brackets:
 * <ul>
 * <li>select field from table where ( a = 1 or a = 2 )</li>
 * </ul>
 * 
 * It is used passing a {@link QueryData} ARRAY to build the OR WHERE sql,
 * the given WHERE if it exists, the statement code passed in the constructor
 * will be left unmodified. This way you are sure the OR WHERE sentence will
 * be inserted at the end of the current WHERE clause.
 */
public class GeIbMultipleOrSelectJSQLStatement extends GeIbSelectJSQLStatement {

	
	/**
	 * Set by each executeSql or executeCount call and read later by setMoreParameters and
	 * freeMoreParameters, so those two only work after one of the OR builders has run on this
	 * instance.
	 */
	private QueryData[] orParameters;
	
	
	public GeIbMultipleOrSelectJSQLStatement(String statement,
			boolean advanced) throws JSQLException {
		// History is always false here, so only the non-history extended alias is relevant to this
		// subclass.
		super(statement, false, advanced);
	}

	public GeIbMultipleOrSelectJSQLStatement(String statement,
			String extraSelectPart, String extraFromPart, String extraWherePart,
			boolean advanced) throws JSQLException {
		super(statement, extraSelectPart, extraFromPart, extraWherePart, false, advanced);
	}


	/**
	 * This method executes the SQL using ORs for mapping all the fields passed in 
	 * orDataFields.
	 * To do so the OR starts right after the existing WHERE sentence, this way you don't
	 * need to specify the AND clauses, they are inserted without problems.
	 * 
	 * @param connection Current database connection to be used.
	 * @param fieldName Table alias prefixed to the column of every OR condition.
	 * @param columnName Column compared in every OR condition.
	 * @param orDataFields Data used to build each one of the OR conditions.
	 * @param whereData Data of the parameters of the statement.
	 * @param extraFromTable This parameter allows to give an extra FROM part in
	 * the current sql beeing executed, this value is concatenated just after the
	 * basic FROM clause given at the beginning in the sql statement (Usually you
	 * don't need to use it).
	 * @param extraWherePart This parameter allows to give an extra WHERE part for
	 * the current sql beeing executed (Usually you don't need to use it).
	 * */
	public Object executeSql(Connection connection, String fieldName, String columnName, QueryData[] orDataFields, 
			Map whereData, String extraFromTable, String extraWherePart) 
		throws SQLException, JSQLException {
		
		String dynamic_statament = "";
		this.orParameters = orDataFields;
		// orDataFields must hold at least one element; an empty array throws
		// ArrayIndexOutOfBoundsException here. Each QueryData supplies its own operator and
		// placeholder, e.g. two entries give "(t.col = ? OR t.col = ?)".
		dynamic_statament = "(" + fieldName + "." + columnName + orParameters[0].getWhereClauseSentence();
		for(int i = 1; i < orParameters.length ; i++) {
			dynamic_statament += " OR " + fieldName + "." + columnName + orParameters[i].getWhereClauseSentence();
		}
		// The brackets keep the OR group as a single term, so AND conditions already present in
		// the WHERE clause still apply to every alternative.
		dynamic_statament = dynamic_statament + ")";
		// The OR group is added before the parent adds extraWherePart and any filter, so it
		// precedes them in the dynamic WHERE.
		this.addDynamicWhere(dynamic_statament);
		
		// Passes no order fields, a -1 record range, no row lock and no filter, so the result is
		// the whole unordered set.
		return super.executeSql(connection, whereData, extraFromTable, extraWherePart, 
				null, -1, -1, false, false, null, null);
	}

	public Bean[] executeSql(Connection connection, Object[] whereData, String extraFromTable, String extraWherePart)
			throws SQLException, JSQLException {
		// Blocked because that path would never build the OR group, leaving orParameters unset for
		// setMoreParameters.
		throw new RuntimeException("You can't use this method in GeIbMultipleOrSelectJSQLStatement, use another executeSql instead");
	}

	
	
	public int executeCount(Connection connection, String fieldName, String columnName, QueryData[] orDataFields, 
			Map whereData, String extraFromTable, String extraWherePart, 
			int startRow, int maxRows) 
	throws SQLException, JSQLException {
		
		String dynamic_statament = "";
		this.orParameters = orDataFields;
		// Same construction as in executeSql; an empty orDataFields fails here too.
		dynamic_statament = "(" + fieldName + "." + columnName + orParameters[0].getWhereClauseSentence();
		for(int i = 1; i < orParameters.length ; i++) {
			dynamic_statament += " OR " + fieldName + "." + columnName + orParameters[i].getWhereClauseSentence();
		}
		dynamic_statament = dynamic_statament + ")";
		this.addDynamicWhere(dynamic_statament);
		
		return super.executeCount(connection, whereData, extraFromTable, extraWherePart, 
				startRow, maxRows, null);
	}
	

	public int executeCount(Connection connection, QueryData[] whereData, String extraFromTable,
			String extraWherePart, int startRow, int maxRows)
			throws SQLException, JSQLException {
		// Blocked for the same reason as the plain executeSql overload.
		throw new RuntimeException("You can't use this method in GeIbMultipleOrSelectJSQLStatement, use another executeCount instead");
	}

	
	
	
	@Override
	protected int setMoreParameters(PreparedStatement preparedStatement,
			int initial_number_of_static_parameters) throws SQLException {
		int numberofappliedparams = super.setMoreParameters(preparedStatement, initial_number_of_static_parameters);
        // Starts one below the first free index because the pre-increment in the loop raises it
        // before the first apply.
        int numberofsqlparametersapplied = initial_number_of_static_parameters - 1;
		
		int size = orParameters.length;
		for (int i=0; i < size; i++) {
			Log.debug(MessageFormat.format(MsgHandler.getString("1","Setting dynamic generated param number {0}: {1}"),
										   i, orParameters[i]));
			// The index is bumped before apply receives it, then apply's returned count is added
			// on top, so one QueryData can bind several placeholders while the next one still
			// starts after them.
			numberofsqlparametersapplied += orParameters[i].apply(preparedStatement, ++numberofsqlparametersapplied);
			numberofappliedparams++;
		}
		// The post-increment has no effect; the count returned is the parent's count plus one per
		// OR entry.
		return numberofappliedparams++;
	}
	

    protected boolean freeMoreParameters() throws SQLException {
        // The parent's parameters are freed first; the boolean it returns is ignored, and this
        // method always returns true.
        super.freeMoreParameters();

    	int size = orParameters.length;
		for (int i=0; i<size; i++) {
			Log.debug(MessageFormat.format(MsgHandler.getString("2","Freeing dynamic generated param number {0}: {1}"),
										   i, orParameters[i]));
			// A false result only means the parameter was already free or needed no freeing, so it
			// is logged and not treated as an error.
			if (orParameters[i].clean()==true) {
				Log.debug(MessageFormat.format(MsgHandler.getString("3","Parameter {0} cleaned"),
                                               orParameters[i]));
			} else { 
				Log.debug(MessageFormat.format(MsgHandler.getString("4","Parameter {0} was previously free or not applied to free"),
                                               orParameters[i]));
			}		
		}
		
        return true;
    }
	
	
    protected JSQLStatement copy() {
    	GeIbMultipleOrSelectJSQLStatement copy;
        try {
        	// Rebuilt from the SQL text and control lines only; orParameters is not carried over,
        	// so a copy needs its own executeSql or executeCount call before it can bind
        	// parameters.
        	copy = new GeIbMultipleOrSelectJSQLStatement(sql_code, extraSelectPart, 
        			extraFromPart, extraWherePart, advanced);
			for(int i = 0; i < controlLines.size(); i++) {
				copy.addControl( (ControlLine) controlLines.get(i));
			}
	        return copy;

		} catch (JSQLException e) {
			// On failure the error is printed and null is returned, so callers of copy must be
			// ready for null.
			e.printStackTrace();
		}
        return null;
    }

}
