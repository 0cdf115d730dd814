/*
 * Parameter set for search counts with only a JSQL class-loader key, which must be a ClassLoader
 * when put. It adds no default values and no mandatory keys.
 */
package com.hp.ov.activator.inventorybuilder.data.parameters;

import com.hp.ov.activator.inventorybuilder.utils.Log;

import java.util.Map;

public class SearchCountParameters extends ParametersMap {

  public static final String PARAMETER_JSQL_CLASSLOADER = "jsql.class.loader";
  
  public SearchCountParameters(Map<String, Object> config) throws ParameterException {
    super(config);
  }

  /**
   * @see com.hp.ov.activator.inventorybuilder.data.parameters.ParametersMap#validate(java.lang.String, java.lang.Object)
   */
  protected void validate(String key, Object value) throws ParameterException {
    // Null values bypass the type check and are stored as given.
    if ( value == null ){
      return; // no checking for null values
    }
    if ( PARAMETER_JSQL_CLASSLOADER.equals(key) ){
      if ( !(value instanceof ClassLoader))
        throw new ParameterException("The " + PARAMETER_JSQL_CLASSLOADER + " parameter value has to be a ClassLoader");
    } else {
      // Unrecognised keys produce an error log but no exception, and put then stores them, so get
      // still returns them.
      Log.error("Not supported parameter " + key);
    }
  }

  /**
   * @see com.hp.ov.activator.inventorybuilder.data.parameters.ParametersMap#fillDefaultValues()
   */
  protected void fillDefaultValues() {
  }

  public String toString(){
    return "ClassLoader " + getJsqlClassloader();
  }
  
  public ClassLoader getJsqlClassloader(){
    return (ClassLoader) parameters.get(PARAMETER_JSQL_CLASSLOADER);
  }
}
