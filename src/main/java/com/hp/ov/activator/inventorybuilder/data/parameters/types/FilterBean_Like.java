/*
 * Holds a field expression and a pattern and renders them as an SQL LIKE condition for the
 * FilterBean contract; setters can change either part after construction.
 */
package com.hp.ov.activator.inventorybuilder.data.parameters.types;

/**
 * This class represents a bean that holds a filter for a serie of queries
 */
public class FilterBean_Like implements FilterBean {
	//***********************************************************
	private String showfieldexp;
	private String regexp;
	
	//***********************************************************
	public FilterBean_Like(String _showfieldexp, String _regexp) {
		showfieldexp=_showfieldexp;
		regexp=_regexp;
	}
	
	//***********************************************************
	public String getShowfieldexp() {
		return showfieldexp;
	}
	
	//***********************************************************
	public void setShowfieldexp(String showfieldexp) {
		this.showfieldexp = showfieldexp;
	}
	
	//***********************************************************
	public String getRegexp() {
		return regexp;
	}
	
	//***********************************************************
	public void setRegexp(String regexp) {
		this.regexp = regexp;
	}

	//***********************************************************
	public String getSql() {
		// Both parts are joined verbatim around " like ", so quotes and wildcards must already be
		// in regexp. For example, "substr(objectkey,1,6)" and "'ABC%'" give "substr(objectkey,1,6)
		// like 'ABC%'", and a null part prints as "null".
		StringBuffer sbRet=new StringBuffer();
		sbRet.append(showfieldexp);
		sbRet.append(" like ");
		sbRet.append(regexp);
		
		return sbRet.toString();
	}

}
