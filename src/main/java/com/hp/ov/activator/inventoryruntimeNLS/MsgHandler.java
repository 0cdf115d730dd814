/*
 * Translates a message key through the inventoryruntimeRB bundle for the default locale, falling
 * back to the given default text; the bundle is loaded once, on the first call.
 */
package com.hp.ov.activator.inventoryruntimeNLS;

import java.util.Locale;
import java.util.ResourceBundle;

public class MsgHandler
{
    public static String getString(String msg, String defaultMsg)
    {
        if (!initialized)
        {
      	  Locale current = Locale.getDefault();

		  // English locales never load a bundle, so callers get their default text unchanged.
		  if (!current.getLanguage().equals("en"))
		  {
		      try
		      {
		          rb = ResourceBundle.getBundle("inventoryruntimeRB", current);
		      }
		      catch (Exception e)
		      {
		      	rb = null;
		      }		
		  }
		  else
		  {
		      rb = null;
		  }
		  
		  // Set even after a failed load, so a missing bundle is not retried.
		  initialized = true;
        }
        if(rb == null)
        	return defaultMsg;
        String translatedMsg = defaultMsg;
        try {
        	// A missing key throws, and the default text is returned instead.
        	translatedMsg = rb.getString(msg);
        } catch(Exception ex) {
        	translatedMsg = defaultMsg;
        }
        return translatedMsg;
    }
    
    private static ResourceBundle rb;
    private static boolean initialized = false;
    
}
