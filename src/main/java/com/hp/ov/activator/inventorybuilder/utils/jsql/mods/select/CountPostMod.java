/*
 * Wraps the complete select that DefaultPostMod builds from the same parts in SELECT count(*) FROM
 * ( ... ), so the row count of the full query, suffix included, is returned; it supplies no
 * parameter maps, both getters returning null.
 */
package com.hp.ov.activator.inventorybuilder.utils.jsql.mods.select;

import com.hp.ov.activator.inventorybuilder.utils.jsql.ParameterEquivalency;
import com.hp.ov.activator.inventorybuilder.utils.jsql.SelectJSQLStatementPostMod;

import java.util.Map;

public class CountPostMod implements SelectJSQLStatementPostMod {
	private String sql;

	public CountPostMod(String selectPart, String fromPart, String wherePart, String suffixPart) {
		DefaultPostMod defaultSelectPostMod = new DefaultPostMod(selectPart, fromPart, wherePart, suffixPart);
		sql = "SELECT count(*) FROM (" + defaultSelectPostMod.getSQL() + ")";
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
