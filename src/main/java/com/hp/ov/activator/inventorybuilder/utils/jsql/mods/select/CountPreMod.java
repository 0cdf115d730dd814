/*
 * Pre-modifier that replaces the whole select list with count(*) and passes the FROM and WHERE
 * parts through unchanged; the original parts it receives are ignored.
 */
package com.hp.ov.activator.inventorybuilder.utils.jsql.mods.select;

import com.hp.ov.activator.inventorybuilder.utils.jsql.SelectJSQLStatementPreMod;

public class CountPreMod implements SelectJSQLStatementPreMod {

	public CountPreMod() {
		// nothing
	}

	public String getFrom(String fromPart, String originalFrom) {
		return fromPart;
	}

	public String getSelect(String selectPart, String originalSelect) {
		return "count(*)";
	}

	public String getWhere(String wherePart, String originalWhere) {
		return wherePart;
	}
}
