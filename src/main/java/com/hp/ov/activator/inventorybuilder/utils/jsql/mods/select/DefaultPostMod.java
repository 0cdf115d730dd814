/*
 * Reassembles the select parts into plain SELECT ... FROM ... text and supplies no parameter maps,
 * both getters returning null.
 */
package com.hp.ov.activator.inventorybuilder.utils.jsql.mods.select;

import com.hp.ov.activator.inventorybuilder.utils.jsql.ParameterEquivalency;
import com.hp.ov.activator.inventorybuilder.utils.jsql.SelectJSQLStatementPostMod;

import java.util.Map;

public class DefaultPostMod implements SelectJSQLStatementPostMod {
	private String sql;

	public DefaultPostMod(String selectPart, String fromPart, String wherePart, String suffixPart) {
		sql = "SELECT " + selectPart + " FROM " + fromPart;

		// WHERE is dropped when null or empty; the suffix is appended after a space whenever it is
		// non-null, even if empty.
		if (wherePart != null && !wherePart.equals("")) {
			sql += " WHERE " + wherePart;
		}

		if (suffixPart != null) {
			sql += " " + suffixPart;
		}
	}

	public Map<Integer, ParameterEquivalency> getDynamic_parameters_equivalency() {
		return null;
	}

	public String getSQL() {
		return sql;
	}

	public Map<Integer, ParameterEquivalency> getStatic_parameters_equivalency() {
		return null;
	}
}
