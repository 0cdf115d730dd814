package com.hp.ov.activator.inventorybuilder.interfaces;

/**
 * This interface will be implemented by the objects that NSPActivation will obtain from the underlying, and mantain the relationship with the xsd objects
 */
public interface GenericDataExtractable
{
	//***********************************************************
	public String[] get_Keys();
	public String[] get_Values();
	public String[] get_Types();
	public String[] get_AskToTheUserBehaviors();
	public String[] get_DateFormats();
	public String[] get_Descriptions();
	/**
	 * Flag attributes come back as boolean arrays and text attributes as String arrays.
	 * getPrimaryKey returns a single String rather than an array.
	 */
	public boolean[] get_Passwords();
	public boolean[] get_Searchables();
	public boolean[] get_ShowToTheUser();
	public boolean[] get_Mandatories();
	public String getPrimaryKey();
	
	
}
