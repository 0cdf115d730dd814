/*
 * Parses an order control line that ties a numeric SQL placeholder position to a literal id, with
 * an optional nullable suffix. It rebuilds that text from its fields for copying. JSQLStatement
 * turns each such line into an entry of its static parameter map, keyed by the position.
 */
package com.hp.ov.activator.inventorybuilder.utils.jsql;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OrderControlLine extends ControlLine {
    
    /**
     * The lazy literal group lets a trailing ";nullable" fall into the optional group; without
     * that suffix the literal takes the rest of the text. Example: "2;_vendor;nullable" gives
     * order 2, literal "_vendor" and nullable true, while "2;_vendor" leaves nullable false.
     */
    protected static final Pattern ARGS_PATTERN = Pattern.compile("(\\d+);(.+?)(;nullable)?");
    
    protected static final int ARGS_GROUP_SQL_ORDER = 1;
    protected static final int ARGS_GROUP_LITERAL_ID = 2;
    protected static final int ARGS_GROUP_NULLABLE = 3; 
    
    protected static String NAME = "order";
    
    private int sql_order;
    private String literal;
    private boolean nullable;
    
    //////////////////////////////////////
    /////////// CONSTRUCTORS /////////////
    //////////////////////////////////////
    
    public OrderControlLine(ControlLine controlLine) throws BadControlLineException {
        this(controlLine.getArgs());
    }
    
    /**
     * Creates a JSQLControlLine from a String line
     * @param args the arguments of the control line
     */
    public OrderControlLine(String args) throws BadControlLineException {
        super(NAME, args);
        
        Matcher matcher = ARGS_PATTERN.matcher(args);
        
        if (matcher.matches()) {
            // The digits group guarantees a number, but one beyond int range throws
            // NumberFormatException rather than BadControlLineException.
            sql_order = Integer.valueOf(matcher.group(ARGS_GROUP_SQL_ORDER)).intValue();
            literal = matcher.group(ARGS_GROUP_LITERAL_ID);
            // A missing optional group is null, so nullable becomes false.
            nullable = ";nullable".equals( matcher.group(ARGS_GROUP_NULLABLE) );
            
            return;
        }
        throw new BadControlLineException("Bad order control arguments: " + args);
    }
    
    public static boolean isAnOrderControlLine(ControlLine controlLine) {
        return NAME.equalsIgnoreCase(controlLine.getName());
    }

    /** 
     *@see com.hp.ov.activator.inventorybuilder.utils.jsql.ControlLine#copy()
     */
    protected ControlLine copy() {
        try {
            // Uses the overridden getArgs, so changes made through the setters survive in the
            // copy.
            return new OrderControlLine(getArgs());
        } catch (BadControlLineException e) {
            e.printStackTrace();
            throw new RuntimeException("FATAL error: "+e.getMessage());
        }
    }

    //////////////////////////////////////
    //////////// GET AND SET ////////////
    //////////////////////////////////////
    
    public String getLiteral() {
        return literal;
    }

    public void setLiteral(String literal) {
        this.literal = literal;
    }
    
    public boolean isNullable(){
        return nullable;
    }
    
    public void setNullable(boolean nullable){
        this.nullable = nullable;
    }

    public int getSql_order() {
        return sql_order;
    }
    
    public void setSql_order(int sql_order) {
        this.sql_order = sql_order;
    }
    
    /////////////////////////////////////
    ///////////// EXTENSIONS ////////////
    /////////////////////////////////////
    
    /**
     * @return The string representation of the control line without the control
     *         line identification
     */
    public String getArgs() {
        // Mirrors the parse format and appends the suffix only when nullable is set.
        return sql_order+";"+literal + (nullable ? ";nullable" : "");
    }
    
    /**
     * Against another order line the sql order and the literal are compared, so equal lines hash
     * alike.
     */
    public boolean equals(Object obj) {
        if ( obj instanceof OptControlLine) {
            OptControlLine optLine = ( OptControlLine)obj;
            return getLiteral().equals(optLine.getLiteral());
        } else if (obj instanceof OrderControlLine) {
            OrderControlLine orderLine = (OrderControlLine)obj;
            // Nullability is ignored in this comparison.
            return getSql_order() == orderLine.getSql_order() && getLiteral().equals(orderLine.getLiteral());
        }
    return false;
    }
    
    public int hashCode() {
       // Uses the literal only, so it stays consistent both with order lines that are equal on
       // order and literal and with opt lines that are equal on literal.
       return this.getLiteral().hashCode();
    }
    
}
