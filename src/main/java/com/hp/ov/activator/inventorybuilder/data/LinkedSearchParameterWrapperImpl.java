package com.hp.ov.activator.inventorybuilder.data;

import com.hp.ov.activator.inventorybuilder.data.parameters.LinkedSPWIntermediateParameters;
import com.hp.ov.activator.inventorybuilder.data.parameters.ParameterException;
import com.hp.ov.activator.inventorybuilder.utils.Log;

import java.util.Map;

/**
 * Holds a linked search: a target bean, a key field, search parameters and operation parameters.
 */
public class LinkedSearchParameterWrapperImpl implements LinkedSearchParameterWrapper {

  private String beanName;
  private String keyName;
  private Map parameters;
  private LinkedSPWIntermediateParameters operation_parameters;
  
  /**
   * Gets the name of the Bean
   * 
   * @return Name of the pointed bean, the foreign key
   */
  public String getBeanName() {
    return beanName;
  }

  public void setBeanName(String beanName) {
    this.beanName = beanName;
  }

  /** Gets the foreign key
   * @return name of the field which has the value which is linked has a foreign key in the pointed bean.The foreign key
   */
  public String getKeyName() {
    return keyName;
  }

  public void setKeyName(String keyName) {
    this.keyName = keyName;
  }

  /** Gets the query parameters
   * @return map represing the parameters needed in order to do a search, namely column_to_search, operator and values
   */
  public Map getParameters() {
    return parameters;
  }
  
  public void setParameters(Map parameters) {
    this.parameters = parameters;
  }

  /**
   * @return the operation parameters
   */
  public LinkedSPWIntermediateParameters getOperation_parameters() {
    return operation_parameters;
  }

  /**
   * @param parameters
   *          the operation parameters to set
   * @throws ParameterException
   */
  public void setOperation_parameters(Map parameters) throws ParameterException {
    this.operation_parameters = new LinkedSPWIntermediateParameters(parameters);
  }
  
  /**
   * @see com.hp.ov.activator.inventorybuilder.data.LinkedSearchParameterWrapper#isAdvanced()
   */
  public boolean isAdvanced() {
    return operation_parameters != null && operation_parameters.isAdvanced();
  }
  
  public void setAdvanced(boolean advanced){
    try{
    // Creates empty parameters on demand, so this setter also works before
    // setOperation_parameters. The defaults applied then include advanced=false.
    if(operation_parameters == null){
      operation_parameters = new LinkedSPWIntermediateParameters();
    }
     // A Boolean always passes validation for this key, so the catch below is not expected to run.
     operation_parameters.put(LinkedSPWIntermediateParameters.PARAMETER_ADVANCED, new Boolean(advanced));
    }catch(ParameterException e){
      Log.error("This can't be happend");
      e.printStackTrace();
    }
  }
  
  /* 
   * @see com.hp.ov.activator.inventorybuilder.data.LinkedSearchParameterWrapper#getPointedField()
   */
  public String getPointedField() {
    return operation_parameters == null ? null : operation_parameters.getPointedField();
  }
  
  /**
   * @see com.hp.ov.activator.inventorybuilder.data.LinkedSearchParameterWrapper#getModifyingParameters()
   */
  public LinkedSPWIntermediateParameters getModifyingParameters(){
    return operation_parameters;
  }
  
  public String toString(){
    return "wrapping select:"+" Name " + beanName + " Key "+keyName + " Search parameters " + parameters + " Operation parameters" + getOperation_parameters();
  }

}
