/*
 * Pre-modifier that replaces the whole select list with the isParent__ column of the first alias,
 * leaving FROM and WHERE unchanged; the error message names aliasKey as the missing @alias control
 * line.
 */
package com.hp.ov.activator.inventorybuilder.utils.jsql.mods.select;

import com.hp.ov.activator.inventorybuilder.utils.jsql.JSQLException;
import com.hp.ov.activator.inventorybuilder.utils.jsql.SelectJSQLStatementPreMod;

import java.text.MessageFormat;
import java.util.List;

public class IsParentPreMod implements SelectJSQLStatementPreMod {
	private String alias;

	public IsParentPreMod(List<String> aliases, String aliasKey) throws JSQLException {
		// A null alias list fails here with JSQLException; an empty list fails at get(0) with
		// IndexOutOfBoundsException.
		if (aliases == null) {
			throw new JSQLException(MessageFormat.format("ERROR trying to select isParent__ column. Missing mandatory @alias controlLine {0} in the JSQL ",
					aliasKey));
		} else {
			// let's take the first table as reference
			alias = aliases.get(0);
		}
	}

	public String getFrom(String fromPart, String originalFrom) {
		return fromPart;
	}

	public String getSelect(String selectPart, String originalSelect) {
		return alias + ".isParent__";
	}

	public String getWhere(String wherePart, String originalWhere) {
		return wherePart;
	}
}
