/*
 * Builds a locking SELECT from the parts of a select statement. With no alias at all it appends
 * FOR UPDATE NOWAIT to the plain query and returns early, leaving both parameter maps null. With
 * an alias it locks only the first row the query yields, picked through the rowid and rownum
 * pseudo-columns; since the WHERE text then appears twice, the dynamic map repeats the caller's
 * parameters.
 */
package com.hp.ov.activator.inventorybuilder.utils.jsql.mods.select;

import com.hp.ov.activator.inventorybuilder.utils.jsql.ParameterEquivalency;
import com.hp.ov.activator.inventorybuilder.utils.jsql.SelectJSQLStatementPostMod;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ForUpdateNoWaitPostMod implements SelectJSQLStatementPostMod {
	private String sql;

	private Map<Integer, ParameterEquivalency> static_params;

	private Map<Integer, ParameterEquivalency> dynamic_params;

	public ForUpdateNoWaitPostMod(String selectPart, String fromPart, String wherePart, String suffixPart, Map<Integer, ParameterEquivalency> static_params,
			Map<Integer, ParameterEquivalency> original_dynamic_params, String pkAlias, List<String> aliases, String aliasKey) {
        if (pkAlias == null && aliases == null) {
            StringBuilder sb = new StringBuilder();
            sb.append("SELECT ");
            sb.append(selectPart);
            sb.append(" FROM ");
            sb.append(fromPart);
            if (wherePart != null && !wherePart.equals("")) {
                sb.append(" WHERE ");
                sb.append(wherePart);
            }
            if (suffixPart != null) {
                sb.append(" ");
                sb.append(suffixPart);
            }
            sb.append(" FOR UPDATE NOWAIT");
            sql = sb.toString();
            return;
        } else {
            // pkAlias takes precedence over the alias list, and only the first list entry is used.
            String alias = (pkAlias != null) ? pkAlias : aliases.get(0);

            // lock only the first matching row, selected through its rowid
            StringBuilder sb = new StringBuilder();
            sql = "SELECT " + selectPart + " FROM " + fromPart + " WHERE ";
            if (wherePart != null && !wherePart.equals("")) {
                sb.append("(");
                sb.append(wherePart);
                sb.append(") AND ");
            }
            sb.append(alias);
            // The inner query applies the original WHERE and suffix and keeps its first row, whose
            // rowid the outer query then locks, using WAIT 1 rather than NOWAIT.
            sb.append(".rowid IN ( SELECT row__id FROM ( SELECT ");
            sb.append(alias);
            sb.append(".rowid row__id from ");
            sb.append(fromPart);
            if (wherePart != null && !wherePart.equals("")) {
                sb.append(" WHERE ");
                sb.append(wherePart);
            }
            sb.append(" ");
            sb.append(suffixPart);
            sb.append(") WHERE rownum = 1) FOR UPDATE WAIT 1");
            sql += sb.toString();
        }

		this.static_params = static_params;

		dynamic_params = new HashMap<Integer, ParameterEquivalency>(original_dynamic_params.size() * 2 + static_params.size());
		// first parameters are the original user ones
		dynamic_params.putAll(original_dynamic_params);

		// the two aliasing parameters
		int offset = static_params.size() + original_dynamic_params.size();
		// Static entries go after key static size plus dynamic size, then the dynamic ones again
		// after those. Example with no static parameters and dynamic keys 1 and 2: keys 3 and 4
		// repeat parameters 1 and 2, matching the second copy of the WHERE text.
		for (int i = 1; i <= static_params.size(); i++) {
			dynamic_params.put(i + offset, static_params.get(i));
		}

		// that are the parameters we are going to execute after
		offset += static_params.size();
		for (int i = 1; i <= original_dynamic_params.size(); i++) {
			dynamic_params.put(i + offset, original_dynamic_params.get(i));
		}
	}

	public Map<Integer, ParameterEquivalency> getDynamic_parameters_equivalency() {
		return dynamic_params;
	}

	public String getSQL() {
		return sql;
	}

	public Map<Integer, ParameterEquivalency> getStatic_parameters_equivalency() {
		return static_params;
	}
}
