/*
 * Describes one field offered to a web-service client: its name, value, type, date format and
 * description, flags for use in searches, visibility, shadowing and mandatory status, and a
 * prompting behavior reported as a string.
 */
package com.hp.ov.activator.inventorybuilder.interfaces;

public interface WebserviceField
{
	//***********************************************************
	public static final String ASK_TO_THE_USER_NORMAL_BEHAVIOR = "Normal";
	public static final String ASK_TO_THE_USER_OPTIONAL_BEHAVIOR = "Optional";
	public static final String ASK_TO_THE_USER_READ_ONLY_BEHAVIOR = "Read Only";
	public static final String ASK_TO_THE_USER_DO_NOT_ASK_BEHAVIOR = "Not ask";
    
	//***********************************************************
	public String getName();
	public String getValue();
	public String getType();
	public String getDateFormat();
	public String getDescription();
	public boolean isCanBeUsedInSearches();
	public boolean isShowToTheUser();
	public String getAskToTheUserBehavior();
	public boolean isToBeShadowed();
	public boolean isMandatory();
}
