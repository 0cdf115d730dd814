package com.hp.ov.activator.inventorybuilder.data.parameters.types;

/**
 * Represents an "index of" expression included in the WHERE clause of the jsql.
 */
public interface IndexOfExpressionBean {
	/**
	 * Gets the expression that must be found into the field
	 * @return
	 */
	public String getExpression();
	/**
	 * Gets the comparison string. For example = 0
	 * @return
	 */
	public String getComparison();
	/**
	 * Gets the comparison operator
	 * @return
	 */
	public String getComparisonOperator();
	/**
	 * Gets the last occurrence index comparator value. For example >= 10000 (in this case, this method will return 10000)
	 * Returns 0 if the last occurrence index comparator is not included into the comparison
	 * @return
	 */
	public int getLastOccurrenceIndex();
}
