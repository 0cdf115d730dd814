/*
 * Holds an expression and a comparison string for the IndexOfExpressionBean contract, with the
 * operator fixed to like and an optional last-occurrence index; no setters are provided.
 */
package com.hp.ov.activator.inventorybuilder.data.parameters.types;

/**
 * This class represents a bean that holds an "index of" expression
 */
public class IndexOfExpressionBean_Like implements IndexOfExpressionBean {
	private String expression;
	private String comparison;
	private int last_occurrence_index;
	
	/**
	 * The two-argument form leaves last_occurrence_index at the int default 0, the value the
	 * interface uses for "not included in the comparison".
	 */
	public IndexOfExpressionBean_Like(String _expression, String _comparison) {
		expression=_expression;
		comparison=_comparison;
	}

	public  IndexOfExpressionBean_Like(String _expression, String _comparison, int _last_occurrence_index) {
		expression=_expression;
		comparison=_comparison;
		last_occurrence_index = _last_occurrence_index;
	}
	//***********************************************************
	public String getComparison() {
		return comparison;
	}
	
	//***********************************************************
	public String getComparisonOperator() {
		// Always "like", whatever was passed to the constructor.
		return "like";
	}
	
	//***********************************************************
	public String getExpression() {
		return expression;
	}

	//***********************************************************
	public int getLastOccurrenceIndex() {
		return last_occurrence_index;
	}
}
