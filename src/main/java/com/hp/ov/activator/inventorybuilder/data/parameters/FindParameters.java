/*
 * Extends the counting parameter set with ordering, paging, row-locking and table-alias keys for
 * find queries. Validation checks its own five keys and passes all others to CountParameters.
 * Defaults are layered: history comes from the parent, and starting index, result limit and the
 * no-wait flag are added here. All of them are filled in when the caller leaves them out.
 */
package com.hp.ov.activator.inventorybuilder.data.parameters;

import java.util.Map;

public class FindParameters extends CountParameters {

  public static final String PARAMETER_ORDER_BY_FIELDS = "order.by.fields";
  public static final String PARAMETER_STARTING_INDEX = "starting.index";
  public static final String PARAMETER_MAX_NUMBER_OF_RESULTS = "max.number.results";
  public static final String PARAMETER_FOR_UPDATE_NOWAIT = "for.update.nowait";
  public static final String PARAMETER_TABLE_ALIAS = "table.alias";
  
  /**
   * @param config
   * @throws ParameterException 
   */
  public FindParameters(Map<String, Object> config) throws ParameterException {
    super(config);
  }
  
  /**
   * Only exact types pass: order-by fields must be a String array, the paging values Integer, the
   * no-wait flag Boolean and the alias a String. A wrong type throws ParameterException, and a
   * null is accepted without a check.
   */
  @Override
  protected void validate(String key, Object value) throws ParameterException {
    if ( value == null ){
      return; // no checking for null values
    }
    if ( PARAMETER_ORDER_BY_FIELDS.equals(key) ){
      if ( !(value instanceof String[]))
        throw new ParameterException("The " + PARAMETER_ORDER_BY_FIELDS + " parameter value has to be a String[]");
    }  else if ( PARAMETER_STARTING_INDEX.equals(key) ){
      if ( !(value instanceof Integer))
        throw new ParameterException("The " + PARAMETER_STARTING_INDEX + " parameter value has to be a Integer");
    } else if ( PARAMETER_MAX_NUMBER_OF_RESULTS.equals(key) ){
      if ( !(value instanceof Integer))
        throw new ParameterException("The " + PARAMETER_MAX_NUMBER_OF_RESULTS + " parameter value has to be a Integer");
    } else if (PARAMETER_FOR_UPDATE_NOWAIT.equals(key)){
      if( !(value instanceof Boolean))
        throw new ParameterException("The " + PARAMETER_FOR_UPDATE_NOWAIT + " parameter value has to be a Boolean");
    } else if( PARAMETER_TABLE_ALIAS.equals(key)){
      if(!(value instanceof String))
        throw new ParameterException("The " + PARAMETER_TABLE_ALIAS + " parameter value has to be a String");
    } else {
      super.validate(key, value);
    }
  }

  /**
   * Calling super first keeps the history default from CountParameters; both write into the same
   * defaultValues map that the base constructor applies.
   */
  @Override
  protected void fillDefaultValues() {
    super.fillDefaultValues();
    // Minus one becomes both the starting index and the result limit when the caller gives
    // neither, so the Integer getters always find an entry to unbox for a key that was never
    // supplied.
    defaultValues.put(PARAMETER_STARTING_INDEX, new Integer(-1));
    defaultValues.put(PARAMETER_MAX_NUMBER_OF_RESULTS, new Integer(-1));
    // Autoboxed to Boolean.FALSE, which matches the Boolean type that validate demands for this
    // key.
    defaultValues.put(PARAMETER_FOR_UPDATE_NOWAIT, false);
  }

  @Override
  public String toString(){
    String result = super.toString();
    
    // The order-by text stays empty when no fields are set. Otherwise each field follows on its
    // own tab-indented line; for example {"a","b"} gives the header and then two lines.
    String orderByFields = "";
    String[] tmp = getOrderByFields();
    if ( tmp != null ) { 
      orderByFields = "Order-By Fields: ";
      for ( int i = 0; i < tmp.length; i++ ){
        orderByFields += "\r\n\t\t" + tmp[i];
      }
    }
    
    return result + 
        "\r\n " + orderByFields + 
        "\r\n starting index " + getStartingIndex() + 
        "\r\n max results " + getNumberOfResults() +
        "\r\n for update nowait " + isForUpdateNoWait() + 
        "\r\n table alias " + getTableAlias();
    
  }
  
  public String[] getOrderByFields(){
    return (String[]) parameters.get(FindParameters.PARAMETER_ORDER_BY_FIELDS);
  }
  
  /**
   * Unboxes the stored Integer; a key that was never supplied reads as the -1 default.
   */
  public int getStartingIndex(){
    return ((Integer) parameters.get(FindParameters.PARAMETER_STARTING_INDEX)).intValue();
  }
  
  public int getNumberOfResults(){
    return ((Integer) parameters.get(FindParameters.PARAMETER_MAX_NUMBER_OF_RESULTS)).intValue();
  }

  public boolean isForUpdateNoWait(){
    return ((Boolean) parameters.get(FindParameters.PARAMETER_FOR_UPDATE_NOWAIT)).booleanValue();
  }
  
  public String getTableAlias(){
    return (String) parameters.get(FindParameters.PARAMETER_TABLE_ALIAS);
  }
}
