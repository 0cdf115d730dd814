package com.hp.ov.activator.inventorybuilder.data.parameters;

import com.hp.ov.activator.inventorybuilder.utils.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Validated key/value options. Subclasses supply per-key type checks and defaults, and a list of
 * mandatory keys.
 */
public abstract class ParametersMap {

  protected Map<String, Object> parameters;
  protected List<String> mandatoryParameters = new Vector<String>();
  protected Map<String, Object> defaultValues = new HashMap<String, Object>();
  
  /**
   * A null config is treated as empty, so only the defaults end up set.
   */
  public ParametersMap() throws ParameterException{
    this(null);
  }

  /**
   * Parse all the parameters giving the appropriate default values
   * @param config
   */
  public ParametersMap(Map<String, Object> config) throws ParameterException {
    // Order matters: the given values are validated first, then the defaults are collected, then
    // compile checks mandatory keys and fills gaps. Subclass overrides run before their own
    // constructors finish, so they must not rely on subclass fields.
    if ( config == null )
      config = new HashMap<String, Object>();
    // let's setup the configuration
    parameters = new HashMap<String, Object>(config.size());
    for ( String key : config.keySet() ){
      put(key, config.get(key));
    }
    fillDefaultValues();
    // once putted all the arameters, let's check mandatory and default parameters
    compile();
  }

  public void put(String key, Object value) throws ParameterException{
    // A value failing its type check throws before the map is changed. Null values are stored, and
    // a stored null still counts as present.
    validate(key, value);
    Object old = parameters.put(key, valueOverride(key, value));
    // Replacing an existing entry is allowed and is only logged at debug level.
    if ( old != null ){
      Log.debug("Overriding " + key + ". Value " + old +  " to " + value);
    }
  }
  
  public Object get(String key){
    return parameters.get(key);
  }
  
  /**
   * Hook for subclasses to transform a value after validation; it returns the value unchanged by
   * default.
   */
  protected Object valueOverride(String key, Object value){
    return value;
  }
  
  /**
   * Checks all the mandatory parameters and introduces all the default value
   */
  private void compile() throws ParameterException{
    // throw exceptions in case of mandatory parameters are not present
    for ( String key : mandatoryParameters ){
      // The check uses containsKey, so an explicit null satisfies a mandatory key.
      if ( !parameters.containsKey(key) )
        throw new ParameterException("The " + key + " parameter is mandatory");
    }
    
    // fill default values
    for ( String key : defaultValues.keySet() ){
      // A default never overrides a key that was given explicitly, even one given as null.
      if ( !parameters.containsKey(key) )
        parameters.put(key, defaultValues.get(key));
    }
  }

  /**
   * Checks all the parameters type
   */
  protected abstract void validate(String key, Object value) throws ParameterException;
  
  
  /**
   * Fill default values in class which extends 
   */
  protected abstract void fillDefaultValues();

}
