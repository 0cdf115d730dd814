/*
 * Parameter set for counting queries. It adds history, filter and extra FROM and WHERE clause keys
 * on top of the class-loader key of GenericParameters. Each put checks the value type here and
 * hands unknown keys to the parent. History defaults to false, so isHistory finds a value when the
 * caller gave none.
 */
package com.hp.ov.activator.inventorybuilder.data.parameters;

import com.hp.ov.activator.inventorybuilder.data.parameters.types.FilterBean;

import java.util.Map;

public class CountParameters extends GenericParameters {

  public static final String PARAMETER_EXTRA_FROM_CLAUSE = "extra.from.clause";
  public static final String PARAMETER_EXTRA_WHERE_CLAUSE = "extra.where.clause";
  public static final String PARAMETER_HISTORY = "history";
  public static final String PARAMETER_FILTER = "filter";
  
  /**
   * @param config
   * @throws ParameterException 
   */
  public CountParameters(Map<String, Object> config) throws ParameterException {
    super(config);
  }
  
  /**
   * Null values skip every check. A known key with the wrong type throws ParameterException, and
   * any other key goes to GenericParameters, which only logs keys it does not know.
   */
  @Override
  protected void validate(String key, Object value) throws ParameterException {
    if ( value == null ){
      return; // no checking for null values
    }
    if ( PARAMETER_HISTORY.equals(key) ){
      if ( !(value instanceof Boolean))
        throw new ParameterException("The " + PARAMETER_HISTORY + " parameter value has to be a Boolean");
    }  else if ( PARAMETER_EXTRA_FROM_CLAUSE.equals(key) ){
      if ( !(value instanceof String))
        throw new ParameterException("The " + PARAMETER_EXTRA_FROM_CLAUSE + " parameter value has to be a String");
    } else if ( PARAMETER_EXTRA_WHERE_CLAUSE.equals(key) ){
      if ( !(value instanceof String))
        throw new ParameterException("The " + PARAMETER_EXTRA_WHERE_CLAUSE + " parameter value has to be a String");
    } else if ( PARAMETER_FILTER.equals(key) ){
      if ( !(value instanceof FilterBean))
        throw new ParameterException("The " + PARAMETER_FILTER + " parameter value has to be a FilterBean");
    } else {
      super.validate(key, value);
    }
  }

  @Override
  protected void fillDefaultValues() {
    defaultValues.put(PARAMETER_HISTORY, Boolean.FALSE);
  }
  
  /**
   * The final line prints the filter's SQL, or not defined when no filter is set.
   */
  @Override
  public String toString(){
    String result = super.toString();
    
    return result + 
        "\r\nHistory " + isHistory() + 
        "\r\n extraFromClause " + getExtraFromClause() + 
        "\r\n extraWhereClause " + getExtraWhereClause() + 
        "\r\nClassLoader " + (getFilter() == null ? "not defined" : getFilter().getSql());
  }
  
  public String getExtraFromClause(){
    return (String) parameters.get(PARAMETER_EXTRA_FROM_CLAUSE);
  }
  
  public String getExtraWhereClause(){
    return (String) parameters.get(PARAMETER_EXTRA_WHERE_CLAUSE);
  }
  
  /**
   * Depends on the false default, which compile adds whenever the caller did not supply the key.
   */
  public boolean isHistory(){
    return ((Boolean) parameters.get(PARAMETER_HISTORY)).booleanValue();
  }
  
  public FilterBean getFilter(){
    return (FilterBean) parameters.get(PARAMETER_FILTER);
  }
}
