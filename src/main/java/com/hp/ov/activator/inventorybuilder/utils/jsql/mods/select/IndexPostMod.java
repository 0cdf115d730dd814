/*
 * Builds a query returning the row positions, numbered by rownum, at which the bean's expression
 * satisfies its comparison, counting only positions after a given index. The operator and
 * comparison value are inserted as text, and no parameter maps are supplied.
 */
package com.hp.ov.activator.inventorybuilder.utils.jsql.mods.select;

import com.hp.ov.activator.inventorybuilder.data.parameters.types.IndexOfExpressionBean;
import com.hp.ov.activator.inventorybuilder.utils.jsql.ParameterEquivalency;
import com.hp.ov.activator.inventorybuilder.utils.jsql.SelectJSQLStatementPostMod;

import java.util.Map;

public class IndexPostMod implements SelectJSQLStatementPostMod {
	private String sql;

	public IndexPostMod(String fromPart, String wherePart, String suffixPart, IndexOfExpressionBean indexOfBean) {
		StringBuilder sb = new StringBuilder();

		sb.append("SELECT position FROM (SELECT rownum AS position, expression FROM ");
		sb.append("(SELECT " + indexOfBean.getExpression() + " AS expression FROM ");
		sb.append(fromPart);
		sb.append((wherePart != null && !wherePart.equals("")) ? " WHERE " + wherePart : "");
		sb.append(suffixPart != null ? " " + suffixPart : "");
		sb.append(")");
		sb.append(")");
		sb.append(" WHERE ");
		sb.append("expression " + indexOfBean.getComparisonOperator() + " " + indexOfBean.getComparison());

		// include only rows after the given position
		sb.append(" and position > " + indexOfBean.getLastOccurrenceIndex());

		sql = sb.toString();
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
