/*
 * Parses the three semicolon-separated arguments of a map_field control line into a local field, a
 * mapped table and a mapped field. Lines are treated as equal, and hash alike, when their local
 * fields match.
 */
package com.hp.ov.activator.inventorybuilder.utils.jsql;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class represents a map control line in a JSQL file. This control line is in the following syntax.
 * <p>
 * ##!MAP_FIELD ??destination field??;??inventory table??;??query field??
 * <pre> e.g.
 * ##!MAP_FIELD device_serial_number;GRESOURCE;V_SERIAL_NUMBER
 * ##!MAP_FIELD device_serial_number;GRESOURCE;V_SERIAL_NUMBER_GROUP
 * </pre>
 *
 */
public class MapFieldControlLine extends ControlLine {
    
    /**
     * The first two groups are lazy and stop at the first two semicolons, and the last group takes
     * the rest, so "a;b;c;d" gives mapped field "c;d"; empty parts such as ";;" still match.
     */
    protected static final Pattern ARGS_PATTERN = Pattern.compile("(.*?);(.*?);(.*)");
    
    protected static final int GROUP_ARGS_LOCAL_FIELD = 1;
    protected static final int GROUP_ARGS_MAPPED_TABLE = 2;
    protected static final int GROUP_ARGS_MAPPED_FIELD = 3;
    
    protected final static String NAME = "map_field";
    
    private String local_field;
    private String mapped_table;
    private String mapped_field;
    
    public MapFieldControlLine(ControlLine controlLine) throws BadControlLineException {
        this(controlLine.getArgs());
    }
    
    /**
     * Creates a JSQLControlLine from a String line
     * @param args the arguments of the control line
     */
    public MapFieldControlLine(String args) throws BadControlLineException {
        // The name is always map_field, whatever the source line was called.
        super(NAME, args);
        
        Matcher matcher = ARGS_PATTERN.matcher(args);
        
        if (matcher.matches()) {
            local_field = matcher.group(GROUP_ARGS_LOCAL_FIELD);
            mapped_table = matcher.group(GROUP_ARGS_MAPPED_TABLE);
            mapped_field = matcher.group(GROUP_ARGS_MAPPED_FIELD);
            
            return;
        }
        // Reached when the text has fewer than two semicolons or contains a line break.
        throw new BadControlLineException("Bad set control arguments: " + args);
    }
    
    public static boolean isAMapFieldControlLine(ControlLine controlLine) {
        // Ignores case, so "MAP_FIELD" as written in the file syntax is accepted.
        return NAME.equalsIgnoreCase(controlLine.getName());
    }

    /** 
     *@see com.hp.ov.activator.inventorybuilder.utils.jsql.ControlLine#copy()
     */
    protected ControlLine copy() {
        try {
            // Reparses getArgs, which this class does not override, so the copy reflects the
            // arguments given at construction.
            return new MapFieldControlLine(getArgs());
        } catch (BadControlLineException e) {
            e.printStackTrace();
            throw new RuntimeException("FATAL error: "+e.getMessage());
        }
    }

    public String getLocal_field() {
        return local_field;
    }
    
    public String getMapped_field() {
        return mapped_field;
    }
    
    
    public String getMapped_table() {
        return mapped_table;
    }
    
    public boolean equals(Object obj) {
        if (obj instanceof MapFieldControlLine) {
            MapFieldControlLine mfcl = (MapFieldControlLine)obj;
            // Only the local field counts, so the two example lines in the class comment are
            // equal; hashCode uses the same field.
            return getLocal_field().equals(mfcl.getLocal_field());
        }
        return false;
    }
    
    public int hashCode() {
       return this.getLocal_field().hashCode();
    }

}
