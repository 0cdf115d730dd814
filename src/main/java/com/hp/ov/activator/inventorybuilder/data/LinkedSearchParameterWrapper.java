package com.hp.ov.activator.inventorybuilder.data;

import com.hp.ov.activator.inventorybuilder.data.parameters.LinkedSPWIntermediateParameters;

import java.util.Map;

/** Interface to comunicate Bean with Query itnerfacte to describe a query for
 *             other bean related with the current one
 *             by the ID or 
 *             a a list of beans linked with current bean trough linked_beans table   
 *   
 *
 */
public interface LinkedSearchParameterWrapper {
  
  /** Gets the name of the Bean
   * @return Name of the pointed bean, the foreign key
   */
  public String getBeanName();
  
  
  /** Gets the foreign key
   * @return name of the field of the current bean which has the value which is linked has a foreign key in the pointed bean.
   * Or name of the field of the current bean which has the id used to find the beans which are linked to the current one by the linked_beans table
   */
  public String getKeyName();
  
  
  /** Gets the query parameters mandatory
   * @return map represing the parameters needed in order to do a search, namely name_attribute_to_search, operator and value
   */
  public Map getParameters();
  
  /** return map represing the parameters needed in order to do a search, namely name_attribute_to_search, operator and value and some modifying parameters
   */
  public LinkedSPWIntermediateParameters getModifyingParameters();
  
  
  /** Gets the leave or not a value
   * @return true if the value return by this query should be leave
   */
  public boolean isAdvanced();
  
  
  /** Gets the linked field if defined
   * @return Name of the field to linked or else null
   */
  public String getPointedField();
}
