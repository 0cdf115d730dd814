/*
 * Parameter set attached to a linked search, holding the pointed field, the advanced flag and a
 * JSQL class loader. The no-argument constructor still goes through ParametersMap with an empty
 * configuration, so the advanced default of false is filled in. LinkedSPWParameters builds on this
 * class with paging and clause keys.
 */
package com.hp.ov.activator.inventorybuilder.data.parameters;

import com.hp.ov.activator.inventorybuilder.utils.Log;

import java.util.Map;

public class LinkedSPWIntermediateParameters extends ParametersMap {
  
  public static final String PARAMETER_POINTED_FIELD = "pointed.field";
  public static final String PARAMETER_ADVANCED = "advanced";
  public static final String PARAMETER_JSQL_CLASSLOADER = "jsql.class.loader";

  /**
   * @throws ParameterException 
   */
  public LinkedSPWIntermediateParameters() throws ParameterException {
  }
  
  /**
   * @param configuration
   * @throws ParameterException 
   */
  public LinkedSPWIntermediateParameters(Map configuration) throws ParameterException {
    super(configuration);
  }

  /**
   * Builds an identifier from the pointed field: a pointed field named owner gives
   * to_owner_version, and no pointed field gives to_pk_version.
   */
  public String getUniqueId(){
    String pointedField = getPointedField();
    return pointedField == null ? "to_pk_version" : "to_" + pointedField + "_version";
  }
  
  /**
   * Type errors throw ParameterException, unknown keys are only logged and still stored, and nulls
   * pass unchecked.
   */
  @Override
  protected void validate(String key, Object value) throws ParameterException {
    if ( value == null ){
      return; // no checking for null values
    }
    if ( PARAMETER_POINTED_FIELD.equals(key) ){
      if ( !(value instanceof String))
        throw new ParameterException("The " + PARAMETER_POINTED_FIELD + " parameter value has to be a String");
    } else if ( PARAMETER_ADVANCED.equals(key) ){
      if ( !(value instanceof Boolean))
        throw new ParameterException("The " + PARAMETER_ADVANCED + " parameter value has to be a Boolean");
    } else if ( PARAMETER_JSQL_CLASSLOADER.equals(key) ){
      if ( !(value instanceof ClassLoader))
        throw new ParameterException("The " + PARAMETER_JSQL_CLASSLOADER + " parameter value has to be a ClassLoader");
    }else {
      Log.error("Not supported parameter " + key);
    }
  }

  @Override
  protected void fillDefaultValues() {
    defaultValues.put(PARAMETER_ADVANCED, Boolean.FALSE);
  }

  @Override
  public String toString(){
    return "Pointed field " + getPointedField() + 
        "\r\nClassLoader " + getJsqlClassloader();
  }
  
  /**
   * Returns a String with value of parameter
   * @return
   */
  public String getPointedField(){
    return (String) parameters.get(PARAMETER_POINTED_FIELD);
  }
  
  /**
   * returns a boolean with the value of the parameter
   * @return
   */
  public boolean isAdvanced(){
    // Comparing with Boolean.TRUE gives false for a missing or null entry instead of failing on
    // unboxing.
    return Boolean.TRUE.equals(parameters.get(PARAMETER_ADVANCED));
  }
  
  /**
   * returns a ClassLoader with the value of the parameter
   * @return
   */
  public ClassLoader getJsqlClassloader(){
    return (ClassLoader) parameters.get(PARAMETER_JSQL_CLASSLOADER);
  }

}
