package com.hp.ov.activator.inventorybuilder.utils.jsql;

import java.util.Hashtable;

/**
 * This class implements a HashTable to store and retrieve parsed SQLS.
 * All the instances of this class share one HashTable with an initial
 * capacity of 300.
 * 
 * The data stored is JSQLStatement's that are directly executed by the
 * framework, the JSQL statements are identified by their names unambiguously.
 * 
 *
 */
public class JSQLCache {

	private static Hashtable
	statements;	



    /**
     * Static initializer. It asks for a big table and stores it in the control
     * attribute.
     */
    static {
    	// Static, so every JSQLCache instance shares one table; Hashtable methods are
    	// synchronized.
    	statements = new Hashtable(300);
    }



    // PUBLIC INSTANCE METHODS +----------------------------------------------



    /**
     * This method is used to store new statements.
     */
    public void put(String name, JSQLStatement statement) {
    	// A second put under the same name replaces the earlier statement.
    	statements.put(name, statement);
    }


    
    /**
     * This method retrieves only a copy of the statement object asked, this is
     * implemented cloning statement, as copies are changed so much times.
     * 
     * It returns the copy of the statement, to avoid the user to have to
     * synchronize the code each time a JSQLStatement is going to be modified. 
     */
    public JSQLStatement get(String name) {
        JSQLStatement statement = (JSQLStatement) statements.get(name);    	
    	// Callers get a copy they may change freely; the cached original is never handed out. copy
    	// may itself return null.
    	return statement == null ? null : statement.copy();
    }
    

}
