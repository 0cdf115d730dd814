/*
 * Full parameter set for a linked search. It adds extra FROM and WHERE clauses, ordering and
 * paging on top of the pointed-field, advanced and class-loader keys it inherits. Values are
 * type-checked as they are put, and the result limit is also capped by Bean's maximum retrievable
 * count. Defaults of minus one for starting index and result limit are added to the inherited
 * advanced default.
 */
package com.hp.ov.activator.inventorybuilder.data.parameters;

import com.hp.ov.activator.inventorybuilder.data.Bean;

import java.util.Map;

public class LinkedSPWParameters extends LinkedSPWIntermediateParameters {

  public static final String PARAMETER_EXTRA_FROM_CLAUSE = "extra.from.clause";
  public static final String PARAMETER_EXTRA_WHERE_CLAUSE = "extra.where.clause";
  public static final String PARAMETER_ORDER_BY_FIELDS = "order.by.fields";
  public static final String PARAMETER_STARTING_INDEX = "starting.index";
  public static final String PARAMETER_NUMBER_OF_RESULTS = "max.number.results";
  
  /**
   * @throws ParameterException 
   */
  public LinkedSPWParameters() throws ParameterException {
  }
  
  public LinkedSPWParameters(Map config) throws ParameterException {
    super(config);
  }

  /**
   * Keys not matched here fall through to the parent, which handles pointed field, advanced and
   * class loader and logs anything else.
   */
  @Override
  protected void validate(String key, Object value) throws ParameterException {
    if ( value == null ){
      return; // no checking null values
    }

    if ( PARAMETER_EXTRA_FROM_CLAUSE.equals(key) ){
      if ( !(value instanceof String))
        throw new ParameterException("The " + PARAMETER_EXTRA_FROM_CLAUSE + " parameter value has to be a String");
    } else if ( PARAMETER_EXTRA_WHERE_CLAUSE.equals(key) ){
      if ( !(value instanceof String))
        throw new ParameterException("The " + PARAMETER_EXTRA_WHERE_CLAUSE + " parameter value has to be a String");
    } else if ( PARAMETER_STARTING_INDEX.equals(key) ){
      if ( !(value instanceof Integer))
        throw new ParameterException("The " + PARAMETER_STARTING_INDEX + " parameter value has to be a Integer");
    } else if( PARAMETER_NUMBER_OF_RESULTS.equals(key)){
      if( !(value instanceof Integer))
        throw new ParameterException("The " + PARAMETER_NUMBER_OF_RESULTS + " parameter value has to be a Integer");
      // Rejects a limit above Bean.getMaxLimitBeansRetrieved(); with a maximum of 500, a value of
      // 501 throws while 500 or -1 passes. The check runs only when a value is put, so the -1
      // default filled by compile is never compared.
      if(((Integer)value).intValue()> Bean.getMaxLimitBeansRetrieved())
        throw new ParameterException("The " + PARAMETER_NUMBER_OF_RESULTS + " can not exceed " +
            Bean.getMaxLimitBeansRetrieved()); 
    } else {
      super.validate(key, value);
    }
  }

  /**
   * Calling super first keeps the parent's advanced default before the two paging defaults are
   * added.
   */
  @Override
  protected void fillDefaultValues() {
    super.fillDefaultValues();
    defaultValues.put(PARAMETER_STARTING_INDEX, new Integer(-1));
    defaultValues.put(PARAMETER_NUMBER_OF_RESULTS, new Integer(-1));
  }

  /**
   * This class's own keys print first and the inherited pointed field and class loader last; with
   * no order-by fields the text starts with a line break.
   */
  @Override
  public String toString(){
    String orderByFields = "";
    String[] tmp = getOrderByFields();
    if ( tmp != null ) { 
      orderByFields = "Order-By Fields: ";
      for ( int i = 0; i < tmp.length; i++ ){
        orderByFields += "\r\n\t\t" + tmp[i];
      }
    }
    
    return orderByFields + 
        "\r\n extraFromClause " + getExtraFromClause() + 
        "\r\n extraWhereClause " + getExtraWhereClause() + 
        "\r\n starting index " + getStartingIndex() + 
        "\r\n max results " + getNumberOfResults() + 
        "\r\n " + super.toString();
  }
  
  /**
   * Returns a String with value of parameter
   * @return
   */
  public String getExtraFromClause(){
    return (String) parameters.get(PARAMETER_EXTRA_FROM_CLAUSE);
  }
  
  /**
   * Returns a String with value of parameter
   * @return
   */
  public String getExtraWhereClause(){
    return (String) parameters.get(PARAMETER_EXTRA_WHERE_CLAUSE);
  }
  
  /**
   * Returns a String array with the values for the parameter
   * @return
   */
  public String[] getOrderByFields(){
    return (String[]) parameters.get(PARAMETER_ORDER_BY_FIELDS);
  }
  
  /**
   * Returns a integer with the values for the parameter
   * @return
   */
  public int getStartingIndex(){
    // Unboxes the stored Integer; a value absent from the configuration reads as the -1 default.
    return ((Integer) parameters.get(PARAMETER_STARTING_INDEX)).intValue();
  }
  
  /**
   * Returns a integer with the values for the parameter
   * @return
   */
  public int getNumberOfResults(){
    return ((Integer) parameters.get(PARAMETER_NUMBER_OF_RESULTS)).intValue();
  }

}
