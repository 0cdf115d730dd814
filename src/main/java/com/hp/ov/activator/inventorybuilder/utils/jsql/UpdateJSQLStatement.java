/*
 * Splits an UPDATE statement of the form UPDATE table SET col = ?, ... WHERE condition into its
 * three parts when constructed, then on each compile rebuilds the SQL and the map from placeholder
 * position to caller parameter. Normal mode keeps only the SET columns whose value is present;
 * specific mode, active only inside executeSpecificSql, sets one named field instead. Clauses
 * added through addDynamicParameterSet follow the SET list and last until clearDynamicData, which
 * execute calls after every run.
 */
package com.hp.ov.activator.inventorybuilder.utils.jsql;

import com.hp.ov.activator.inventorybuilder.utils.Log;
import com.hp.ov.activator.inventorybuilder.utils.SQLParser;
import com.hp.ov.activator.inventorybuilder.utils.jsql.types.QueryData;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UpdateJSQLStatement extends JSQLStatement {

	// Example "UPDATE   addressTable   SET  field = ?   WHERE  addr_id = ?"
	protected static final Pattern UPDATE_PATTERN = Pattern.compile("UPDATE\\s+(.*)\\s*SET\\s+(.*)\\s*WHERE\\s+(.*)");
	/**
	 * Group 1 holds the table part. The greedy groups may keep trailing spaces, and '.' does not
	 * cross line breaks, so SQL spread over several lines fails to parse; a statement without
	 * WHERE is rejected.
	 */
	protected static final int UPDATE_GROUP_FROM = 1;

	protected static final int UPDATE_GROUP_SET = 2;

	protected static final Pattern UPDATE_PART_SEPARATOR = Pattern.compile(",");

	protected static final int UPDATE_GROUP_WHERE = 3;

	/**
	 * Each comma-separated SET item must be a column followed by = ?, so an item like status = 'X'
	 * makes compile throw.
	 */
	protected static final Pattern UPDATE_SET_COLUMN_PATTERN = Pattern.compile("(.*)\\s*=\\s*\\?");

	protected static final int UPDATE_SET_COLUMN_GROUP_NAME = 1;

	protected enum VERSION {
		NORMAL,
		SPECIFIC
	}

	protected VERSION update_version = VERSION.NORMAL;

	protected String specific_field_name;

	protected QueryData specific_field_value;

	protected String fromPart;

	protected String setPart;

	protected String dynamicSet = "";
	
	protected Vector dynamicSetIds = new Vector();

	protected String wherePart;

	protected String sets[] = new String[0];

	private boolean compiled = false;
	
	public UpdateJSQLStatement(String sql_code) throws JSQLException {
		super(sql_code);
		divideInParts();
	}

	/**
	 * Returns null, so the affected row count is dropped; the statement is closed and dynamic data
	 * cleared in finally, even when executeUpdate throws.
	 */
	@SuppressWarnings(value = { "UC_USELESS_VOID_METHOD" })
	protected Object execute(PreparedStatement pstmnt) throws SQLException {
		try {

			pstmnt.executeUpdate();

		} finally {
			if (pstmnt != null)
				pstmnt.close();

			clearDynamicData();
		}

		return null;
		
	}

	/**
	 * Only the SQL text and control lines are carried over, not dynamic SET clauses or the mode; a
	 * parse failure prints the trace and yields null.
	 */
	@Override
	protected JSQLStatement copy() {
		try {
			JSQLStatement stmnt = new UpdateJSQLStatement(sql_code);

			for (int i = 0; i < controlLines.size(); i++) {
				stmnt.addControl((ControlLine) controlLines.get(i));
			}

			return stmnt;
		} catch (JSQLException e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	@SuppressWarnings("unchecked")
	protected Object execute(PreparedStatement pstmnt, int initial_search_index, int max_results, boolean pagination) throws SQLException {
		Object ret = execute(pstmnt);
		clearDynamicData();
		return ret;
	}

	/**
	 * The compilation process depends on the usage or not of the auto-generated sql method This compiled_sql_code will
	 * be used in the execution of the statement
	 */
	@Override
	@SuppressWarnings("unchecked")
	protected void compile(Map<String, QueryData> dynamicData, JSQLCompileParameters jsqlOptions) throws JSQLException {
		if (!compiled) {
			if (!setPart.equals("")) {
				String setsS[] = UPDATE_PART_SEPARATOR.split(setPart);
				sets = new String[setsS.length];
				Matcher m;
				for (int i = 0; i < setsS.length; i++) {
					m = UPDATE_SET_COLUMN_PATTERN.matcher(setsS[i].trim());
					if (m.matches()) {
						sets[i] = m.group(UPDATE_SET_COLUMN_GROUP_NAME);
					} else {
						throw new JSQLException("Incorrect column, the UPDATE part does not match the correct format");
					}
				}
			}

			compiled = true;
		}

		String sql_set = null;
		int parameter_num = 0;
		switch (update_version) {
		default:
		case NORMAL:
			sql_set = "  ";
			// build the SET part
			for (int i = 0; i < sets.length; i++) {
				// A column is kept only when a non-null value is stored under key i+1; otherwise
				// its position maps to null. Example: columns a and b with only "1" present leave
				// one "a = ?" after the trailing ", " is cut; with none present the SET text
				// becomes empty.
				if (dynamicData.get("" + (i + 1)) != null) {
					sql_set += " " + sets[i] + " = ?, ";
				} else {
					// this field will not be included
					dynamic_parameters_equivalency.put(new Integer(i + 1), null);
				}
			}

			// removes the last exceeded ,"
			sql_set = sql_set.substring(0, sql_set.length() - 2);

			parameter_num = dynamic_parameters_equivalency.size() + 1;
			break;

		case SPECIFIC:
			// clean previous data
			sql_set = "";
			// Clearing drops earlier dynamic clauses, so the field added next is the whole SET
			// list and takes position 1.
			clearDynamicData();

			// add UPDATE = ? clause
			String specificParameterId = addDynamicParameterSet(specific_field_name);

			// mark specific parameter as next
			dynamicData.put(specificParameterId, specific_field_value);

			parameter_num = 1;
			break;
		}

		// add post-update attributes, free attributes dynamically added
		if (!sql_set.equals("") && !dynamicSet.equals("")) {
			sql_set += ", ";
		}
		sql_set += dynamicSet;

		for (int i = 0; i < dynamicSetIds.size(); i++) {
			String paramId = (String)dynamicSetIds.get(i);

			// mark next parameter of sql as dynamic needed
			dynamic_parameters_equivalency.put(new Integer(parameter_num), new ParameterEquivalency(paramId));

			parameter_num++;
		}

		int where_parameters = SQLParser.numberOfInputParameters(wherePart);

		for (int i = 1; i <= where_parameters; i++) {

			// WHERE placeholders come last but are numbered without the extra clauses. Example:
			// with the map holding 2 SET entries, 1 extra clause and 1 WHERE ?, the extra takes
			// position 3 and position 4 maps to parameter "3"; in specific mode the WHERE values
			// map to parameters 1, 2 and so on, the whereParameter array.
			dynamic_parameters_equivalency.put(new Integer(parameter_num), new ParameterEquivalency("" + (parameter_num - dynamicSetIds.size())));

			parameter_num++;
		}

		compiled_sql_code = "UPDATE " + fromPart + " SET " + sql_set + " WHERE " + wherePart;
	}

	/**
	 * Clean dynamically added data
	 */
	@Override
	public void clearDynamicData() {
		super.clearDynamicData();
		dynamicSet = "";
		dynamicSetIds = new Vector();

		Log.debug("Ending statement: cleanning stage");
	}

	public void executeSpecificSql(Connection connection, String updateField, QueryData value, QueryData whereParameter[]) throws SQLException, JSQLException {

		update_version = VERSION.SPECIFIC;
		specific_field_name = updateField;
		specific_field_value = value;

		// Mode returns to NORMAL even if execution throws.
		try {
			executeSql(connection, whereParameter);
		} finally {
			update_version = VERSION.NORMAL;
		}
	}

	/**
	 * Add specific SET control to the current UPDATE JSQL statement. The returned value is the dynamic id for this
	 * added parameter.
	 */
	public String addDynamicParameterSet(String set) {
		// Example: "status" then "owner" give "status= ?, owner= ?" and return
		// "update_dynamic_attribute_status" and "update_dynamic_attribute_owner"; the same column
		// added twice repeats both clause and id.
		if (!dynamicSet.equals(""))
			dynamicSet += ", ";

		dynamicSet += set + "= ?";

		String paramId = "update_dynamic_attribute_" + set;

		// save this dynamic id to be marked in post compilation stage.
		dynamicSetIds.add(paramId);

		return paramId;
	}

	protected void divideInParts() throws JSQLException {
		Matcher m = UPDATE_PATTERN.matcher(sql_code);
		if (m.matches()) {
			fromPart = m.group(UPDATE_GROUP_FROM);
			setPart = m.group(UPDATE_GROUP_SET);
			wherePart = m.group(UPDATE_GROUP_WHERE);

			// SET placeholder i maps to caller parameter i, but only when no static equivalencies
			// exist.
			if (static_parameters_equivalency.isEmpty()) {
				// calculate number of dynamic parameters
				int updateParameters = SQLParser.numberOfInputParameters(setPart);

				// update dynamic parameter equivalencies
				for (int i = 1; i <= updateParameters; i++) {
					dynamic_parameters_equivalency.put(new Integer(i), new ParameterEquivalency("" + i));
				}
			}
		} else {
			throw new JSQLException("Invalid UPDATE query: " + sql_code);
		}
	}
}
