/*
 * Parses an opt control line of four semicolon-separated parts into literal, table name, table
 * alias and field name. It rebuilds the argument text from those fields, so a literal changed
 * through setLiteral survives copy. Equality and hashing use the literal alone, and an opt line
 * equals an order line that has the same literal.
 */
package com.hp.ov.activator.inventorybuilder.utils.jsql;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class represents an optional control line in a JSQL file.
 * This control line is in the following syntax.
 * <p>
 * ##!OPT literal;??table name??;??table alias??;??field name??
 * <pre> e.g.
 *  ##!OPT _vendor;GRESOURCE;r;V_VENDOR
 * </pre>
 */

public class OptControlLine extends ControlLine {
    
    /**
     * Every part needs at least one character. The greedy first group takes any extra semicolons,
     * so "a;b;c;d;e" yields literal "a;b", table c, alias d and field e.
     */
    protected static final Pattern ARGS_PATTERN = Pattern.compile("(.+);(.+?);(.+?);(.+)");
    
    protected static final int GROUP_ARGS_LITERAL_ID = 1;
    protected static final int GROUP_ARGS_TABLE_NAME = 2;
    protected static final int GROUP_ARGS_TABLE_ALIAS = 3;
    protected static final int GROUP_ARGS_FIELD_NAME = 4;
    
    protected static String NAME = "opt";
    
    private String literal;
    private String table_name;
    private String table_alias;
    private String field_name;
    
    public OptControlLine(ControlLine controlLine) throws BadControlLineException {
        this(controlLine.getArgs());
    }
    
    /**
     * Creates a JSQLControlLine from a String line
     * @param args the arguments of the control line
     */
    public OptControlLine(String args) throws BadControlLineException {
        super(NAME, args);
        
        Matcher matcher = ARGS_PATTERN.matcher(args);
        
        if (matcher.matches()) {
            literal = matcher.group(GROUP_ARGS_LITERAL_ID);
            table_name = matcher.group(GROUP_ARGS_TABLE_NAME);
            table_alias = matcher.group(GROUP_ARGS_TABLE_ALIAS);           
            field_name = matcher.group(GROUP_ARGS_FIELD_NAME);
            
            return;
        }
        // Thrown when four non-empty parts cannot be found, for example with fewer than three
        // semicolons.
        throw new BadControlLineException("Bad set control arguments: " + args);
    }
    
    public static boolean isAnOptControlLine(ControlLine controlLine) {
        // Case-insensitive match against opt.
        return NAME.equalsIgnoreCase(controlLine.getName());
    }

    /** 
     *@see com.hp.ov.activator.inventorybuilder.utils.jsql.ControlLine#copy()
     */
    protected ControlLine copy() {
        try {
            // Goes through the overridden getArgs, so a literal changed by setLiteral is carried
            // into the copy.
            return new OptControlLine(getArgs());
        } catch (BadControlLineException e) {
            e.printStackTrace();
            throw new RuntimeException("FATAL error: "+e.getMessage());
        }
    }

    public String getField_name() {
        return field_name;
    }
    
    public String getLiteral() {
        return literal;
    }

    public void setLiteral(String literal) {
        this.literal = literal;
    }
    
    public String getTable_alias() {
        return table_alias;
    }
    
    
    public String getTable_name() {
        return table_name;
    }
    
    
    public String getArgs() {
        // Rebuilt from the fields in the same four-part format the constructor parses.
        return literal+";"+table_name+";"+table_alias+";"+field_name;
    }

    public boolean equals(Object obj) {
        if ( obj instanceof OptControlLine) {
            OptControlLine optLine = ( OptControlLine)obj;
            // Table, alias and field are ignored; only literals are compared, which keeps equals
            // consistent with hashCode.
            return getLiteral().equals(optLine.getLiteral());
        } else if (obj instanceof OrderControlLine) {
            OrderControlLine orderLine = (OrderControlLine)obj;
            return getLiteral().equals(orderLine.getLiteral());            
        }
    return false;
    }
    
    public int hashCode() {
       return this.getLiteral().hashCode();
    }
}
