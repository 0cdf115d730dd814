package com.hp.ov.activator.inventorybuilder.utils.jsql;

/**
 * This class is created to add aditional parameters for the
 * JSQLStatement#compile(Map, JSQLCompileParameters) method.
 * 
 *
 */
class JSQLCompileParameters {
    
    /**
     * Indicates if the select part of the sentence is a FOR UPDATE NO WAIT
     * sentence.
     */
    private boolean forUpdateNoWait = false;
    
    /**
     * Alias for the table name used along the JSQL sentence.
     */
    private String table_alias;
    
    // private constructor
    private JSQLCompileParameters() {
    }
    
    /**
     * This method generates a new JSQLCompileParameters object with
     * default configuration.
     * @return the parameters with default configuration.
     */
    public static JSQLCompileParameters generateDefault() {
        // Gives forUpdateNoWait false and table_alias null.
        return new JSQLCompileParameters();
    }
    
    /**
     * The private constructor means instances can only be built through these factory methods.
     */
    public static JSQLCompileParameters generateSelect(boolean forUpdateNoWait,
            String table_alias) {
        JSQLCompileParameters parameters = new JSQLCompileParameters();
        parameters.forUpdateNoWait = forUpdateNoWait;
        parameters.table_alias = table_alias;
        return parameters;
    }
    
    public boolean isForUpdateNoWait() {
        return forUpdateNoWait;
    }
    
    public String getTable_alias() {
        return table_alias;
    }

}
