/*
 * Base parameter set for count and find parameters that recognises only the JSQL class-loader key.
 * Subclasses override validate and fall back here for keys they do not know. Unrecognised keys
 * therefore end in a logged error rather than an exception, and no defaults are added.
 */
package com.hp.ov.activator.inventorybuilder.data.parameters;

import com.hp.ov.activator.inventorybuilder.utils.Log;

import java.util.Map;

public class GenericParameters extends ParametersMap {

  public static final String PARAMETER_JSQL_CLASSLOADER = "jsql.class.loader";
  
  /**
   * @param config
   * @throws ParameterException 
   */
  public GenericParameters(Map<String, Object> config) throws ParameterException {
    super(config);
  }
  
  /* (non-Javadoc)
   * @see com.hp.ov.activator.inventorybuilder.data.parameters.ParametersMap#validate(java.lang.String, java.lang.Object)
   */
  protected void validate(String key, Object value) throws ParameterException {
    // A null value returns before any check and is stored as given by put.
    if ( value == null ){
      return; // no checking for null values
    }
    if ( PARAMETER_JSQL_CLASSLOADER.equals(key) ){
      if ( !(value instanceof ClassLoader))
        throw new ParameterException("The " + PARAMETER_JSQL_CLASSLOADER + " parameter value has to be a ClassLoader");
    } else {
      // Unknown keys are logged but still stored by put, because validate returns normally.
      Log.error("Not supported parameter " + key);
    }
  }

  /* (non-Javadoc)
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
