/*
 * Parameter set for operations that accepts only a JSQL class loader, type-checked on put. It adds
 * no defaults or mandatory keys, and any other key is logged as unsupported yet still stored.
 */
package com.hp.ov.activator.inventorybuilder.data.parameters;

import com.hp.ov.activator.inventorybuilder.utils.Log;

import java.util.Map;

public class OperationsParameters extends ParametersMap {

  public static final String PARAMETER_JSQL_CLASSLOADER = "jsql.class.loader";
  
  public OperationsParameters(Map config) throws ParameterException {
    super(config);
  }
  
  /**
   * A null value returns before any check, so put stores it under any key.
   */
  protected void validate(String key, Object value) throws ParameterException {
    if ( value == null )
      return; // no checking for null values
    if ( PARAMETER_JSQL_CLASSLOADER.equals(key) ){
      if ( !(value instanceof ClassLoader))
        throw new ParameterException("The " + PARAMETER_JSQL_CLASSLOADER + " parameter value has to be a ClassLoader");
    } else {
      Log.error("Not supported parameter " + key);
    }
  }

  protected void fillDefaultValues() {
  }

  public String toString(){
    return "ClassLoader " + getJsqlClassloader();
  }
  
  public ClassLoader getJsqlClassloader(){
    return (ClassLoader) parameters.get(PARAMETER_JSQL_CLASSLOADER);
  }
  
}
