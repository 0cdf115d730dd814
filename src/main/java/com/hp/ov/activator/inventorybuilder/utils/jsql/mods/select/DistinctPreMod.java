/*
 * Pre-modifier that prefixes the current select list with DISTINCT, so "a, b" becomes "DISTINCT a,
 * b", leaving FROM and WHERE as given.
 */
package com.hp.ov.activator.inventorybuilder.utils.jsql.mods.select;

import com.hp.ov.activator.inventorybuilder.utils.jsql.SelectJSQLStatementPreMod;

public class DistinctPreMod implements SelectJSQLStatementPreMod {

	public DistinctPreMod() {
		// nothing
	}

	public String getFrom(String fromPart, String originalFrom) {
		return fromPart;
	}

	public String getSelect(String selectPart, String originalSelect) {
		return "DISTINCT " + selectPart;
	}

	public String getWhere(String wherePart, String originalWhere) {
		return wherePart;
	}

}
