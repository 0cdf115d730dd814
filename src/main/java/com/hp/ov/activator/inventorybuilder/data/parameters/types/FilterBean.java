package com.hp.ov.activator.inventorybuilder.data.parameters.types;

/**
 * Represents a filter that will be of appended to the where clause of the jsql produced by the FilterParser
 */
public interface FilterBean {
	/**
	 * Gets the expression to be applied to an show field, for example "substr(objectkey,1,6)"
	 * @return
	 */
	public String getShowfieldexp();
	/**
	 * Gets the expression itself to be compared to the showfieldexp
	 * @return
	 */
	public String getRegexp();
	/**
	 * Gets the jsql fragment with the expression written in sql format
	 * @return
	 */
	public String getSql();
}
