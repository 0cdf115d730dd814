/*
 * Validates and exposes search options held in a key/value map, adding keys for extra FROM and
 * WHERE text, ordering, paging, an advanced flag, a no-wait update flag and a table alias on top
 * of those handled by SearchCountParameters. validate checks the value type of each key it knows
 * and hands any other key to the parent's validate. fillDefaultValues adds defaults for the
 * advanced, paging and no-wait keys after the parent's defaults. The getters cast stored values
 * straight from the parameters map, so a value of the wrong type would surface there as a
 * ClassCastException.
 */
package com.hp.ov.activator.inventorybuilder.data.parameters;

import com.hp.ov.activator.inventorybuilder.data.Bean;

import java.util.Map;

/**
 * List of parameters allowed in the search methods. 
 */
public class SearchParameters extends SearchCountParameters
{
	//***********************************************************
	public static final String PARAMETER_EXTRA_FROM_CLAUSE = "extra.from.clause";
	public static final String PARAMETER_EXTRA_WHERE_CLAUSE = "extra.where.clause";
	public static final String PARAMETER_ORDER_BY_FIELDS = "order.by.fields";
	public static final String PARAMETER_STARTING_INDEX = "starting.index";
	public static final String PARAMETER_NUMBER_OF_RESULTS = "max.number.results";
	public static final String PARAMETER_ADVANCED = "advanced";
	public static final String PARAMETER_FOR_UPDATE_NOWAIT = "for.update.nowait";
	public static final String PARAMETER_TABLE_ALIAS = "table.alias";
	
	//***********************************************************
	public SearchParameters(Map<String,Object> map) throws ParameterException
	{
		super(map);
	}
	
	//***********************************************************
	protected void validate(String key, Object value) throws ParameterException
	{
		// A null value returns before any check, including the parent's, so null is accepted for
		// every key.
		if (value==null) return; //no check
		
		// Each branch of this if/else chain handles one key, and only a key matching none of them
		// reaches super.validate at the end.
		if ( PARAMETER_ADVANCED.equals(key) )
		{
			if ( !(value instanceof Boolean) )
				throw new ParameterException("The advanced parameter value has to be a Boolean");
		} else
		
		if ( PARAMETER_EXTRA_FROM_CLAUSE.equals(key) )
		{
			if ( !(value instanceof String) )
				throw new ParameterException("The extra.from.clause parameter value has to be a String");
		} else
		
		if ( PARAMETER_EXTRA_WHERE_CLAUSE.equals(key) )
		{
			if ( !(value instanceof String) )
				throw new ParameterException("The extra.where.clause parameter value has to be a String");
		} else
		
		if ( PARAMETER_ORDER_BY_FIELDS.equals(key) )
		{
			// order.by.fields must be a String array; a List or a single String is rejected.
			if ( !(value instanceof String[]) )
				throw new ParameterException("The order.by.fields parameter value has to be a String[]");
		} else
		
		if ( PARAMETER_STARTING_INDEX.equals(key) )
		{
			if ( !(value instanceof Integer) )
				throw new ParameterException("The starting.index parameter value has to be a Integer");
		} else
		
		if ( PARAMETER_NUMBER_OF_RESULTS.equals(key) )
		{
			if ( !(value instanceof Integer) )
				throw new ParameterException("The max.number.results parameter value has to be a Integer");
			// Besides its type, the requested result count is capped by
			// Bean.getMaxLimitBeansRetrieved(). If that limit were 500, a request for 501 throws,
			// while 500 or the default -1 passes.
			if ( ( (Integer) value).intValue() > Bean.getMaxLimitBeansRetrieved() )
			  throw new ParameterException("The advanced" + 
			                               "can not exceed " + 
			                               Bean.getMaxLimitBeansRetrieved());
		} else
		  
		if ( PARAMETER_FOR_UPDATE_NOWAIT.equals(key) )
		{
			if ( !(value instanceof Boolean) )
				throw new ParameterException("The for.update.nowait parameter value has to be a Boolean");
		} else
		
		if ( PARAMETER_JSQL_CLASSLOADER.equals(key) )
		{
			if ( !(value instanceof ClassLoader) )
				throw new ParameterException("The jsql.class.loader parameter value has to be a String");
		} else
		
                if ( PARAMETER_TABLE_ALIAS.equals(key) )
                {
                        if ( !(value instanceof String) )
                                throw new ParameterException("The table.alias parameter value has to be a String");
                } else

                
		super.validate(key, value);
	}
	
	//***********************************************************
	protected void fillDefaultValues()
	{
		// The parent fills its defaults first, then this class adds its own entries to the same
		// defaultValues map.
		super.fillDefaultValues();
		
		defaultValues.put(PARAMETER_ADVANCED,Boolean.FALSE);
		// The paging keys default to -1 rather than null, so getStartingIndex and
		// getNumberOfResults can unbox them.
		defaultValues.put(PARAMETER_STARTING_INDEX,new Integer(-1));
		defaultValues.put(PARAMETER_NUMBER_OF_RESULTS,new Integer(-1));
		defaultValues.put(PARAMETER_FOR_UPDATE_NOWAIT,false);
	}
	
	//***********************************************************
	public String toString()
	{
		// Appends this class's values to the parent description, one per CRLF-separated line.
		// Order-by fields go on indented lines, and their header is left out when no fields are
		// set.
		String str = super.toString();
		String strOrderBy = "";
		String[] orderByFields = getOrderByFields();
		if (orderByFields != null) {
		  strOrderBy = "Order-By Fields: ";
		  for (int i=0; i<orderByFields.length; i++) {
		    strOrderBy +=  "\r\n\t\t" + orderByFields[i];
		  }
		}

		// isAdvanced, getStartingIndex, getNumberOfResults and isForUpdateNoWait unbox the stored
		// values, so this throws NullPointerException if one of those keys has no value.
		str += "\r\n " + strOrderBy +
		"\r\n Advanced " + isAdvanced() +
			"\r\n extraFromClause " + getExtraFromClause() +
			"\r\n extraWhereClause " + getExtraWhereClause() +
			"\r\n starting index " + getStartingIndex() +
			"\r\n max results " + getNumberOfResults() +
			"\r\n for update nowait " + isForUpdateNoWait() +
			"\r\n table alias " + getTableAlias();
		
		return str;
	}
	
	//***********************************************************
	public String getExtraFromClause() {return (String)parameters.get(PARAMETER_EXTRA_FROM_CLAUSE);}
	public String getExtraWhereClause() {return (String)parameters.get(PARAMETER_EXTRA_WHERE_CLAUSE);}
	/**
	 * These unboxing getters throw NullPointerException when their key has no value;
	 * fillDefaultValues puts values for these keys into defaultValues.
	 */
	public boolean isAdvanced() {return ( (Boolean)parameters.get(PARAMETER_ADVANCED) ).booleanValue();}
	public String[] getOrderByFields() {return (String[])parameters.get(PARAMETER_ORDER_BY_FIELDS);}
	public int getStartingIndex() {return ( (Integer)parameters.get(PARAMETER_STARTING_INDEX) ).intValue();}
	public int getNumberOfResults(){return ( (Integer)parameters.get(PARAMETER_NUMBER_OF_RESULTS) ).intValue();}
	public boolean isForUpdateNoWait() {return ( (Boolean)parameters.get(PARAMETER_FOR_UPDATE_NOWAIT) ).booleanValue();}
	public String getTableAlias() {return (String)parameters.get(PARAMETER_TABLE_ALIAS);}
}
