/*
 * Holds one placeholder's literal id and whether it may be null. JSQLStatement keeps these in maps
 * keyed by position and reads the literal when binding parameters.
 */
package com.hp.ov.activator.inventorybuilder.utils.jsql;

/**
 * This class is used to keep the equivalency of the literal and the sql order
 * in a position of the jsql query.
 *
 */
public class ParameterEquivalency {

    private String literal_id;
    private boolean nullable;
    
    /**
     * Leaves nullable false.
     */
    public ParameterEquivalency(String literal_id) {
        this.literal_id = literal_id;   
    }
    
    public ParameterEquivalency(String literal_id, boolean nullable){
        this.literal_id = literal_id;    
        this.nullable = nullable;      
    }
    
    public static ParameterEquivalency fromOrderControlLine(OrderControlLine orderControlLine){
        return new ParameterEquivalency(orderControlLine.getLiteral(), orderControlLine.isNullable() );
    }
    
    public static ParameterEquivalency fromOrderControlLine(OptControlLine optControlLine){
        // Opt lines carry no nullable flag, so the result is never nullable.
        return new ParameterEquivalency(optControlLine.getLiteral(), false );
    }
    
    public String getLiteral_id() {
        return literal_id;
    }
    public void setLiteral_id(String literal_id) {
        this.literal_id = literal_id;
    }
    
    public boolean isNullable() {
        return nullable;
    }
    public void setNullable(boolean nullable) {
        this.nullable = nullable;
    }
    
    public String toString(){
        // Example: "_vendor (not null)".
        return literal_id + (isNullable() ? " (can be null)" : " (not null)");
    }
    
    
}
