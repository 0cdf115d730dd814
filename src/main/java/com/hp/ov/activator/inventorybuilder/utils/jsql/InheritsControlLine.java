/*
 * Parses the arguments of an inherits control line into the file to inherit from and flags for the
 * select, from and where parts, rejecting anything else. Later, calculateInheritance is given the
 * parent select statement, keeps it, and copies the flagged parts from it; unflagged parts stay
 * empty strings. The parent-derived getters read that stored statement, so they rely on
 * calculateInheritance having run first.
 */
package com.hp.ov.activator.inventorybuilder.utils.jsql;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>This class analyzes InheritsFrom control lines, to allow the
 * engine to link two or more SQLs to have common parts.</p>
 *  
 */
public class InheritsControlLine {

    /**
     * The first group is greedy, so the split falls at the last ';': "select;where;base" gives
     * parts "select;where" and file "base". Arguments without any ';' do not match and are
     * rejected.
     */
    protected static final Pattern
    ARGS_PATTERN = Pattern.compile("(.*);(.*)");

    protected static final int
    GROUP_ARGS_INHERITANCE_PART = 1,
    GROUP_ARGS_FROM_FILE = 2;

    protected static final String
    SELECT_VALUE = "select",
    FROM_VALUE = "from",
    WHERE_VALUE = "where",
    INHERITANCE_PART_SEPARATOR = ";";

    private String
    file;

    private boolean
	inherits_select,
	inherits_from,
	inherits_where;

    private String
    inherited_select_part = "",
    inherited_from_part = "",
    inherited_where_part = "";

	private JSQLStatement
	father_statement;

    
    /**
     * Basic constructor of the class, that initializes all the properties.
     * 
     * @param args Arguments of the control line: the inherited parts and the
     * file, separated by ';'.
     */
    public InheritsControlLine(String args) throws BadControlLineException {
        Matcher
        matcher = ARGS_PATTERN.matcher(args);

        if (matcher.matches()) {
            file = matcher.group(GROUP_ARGS_FROM_FILE);
            String[]
            inheritance_semantics = matcher.group(GROUP_ARGS_INHERITANCE_PART).split(INHERITANCE_PART_SEPARATOR);
            // Each part is trimmed and compared case-sensitively; a repeated part just sets its
            // flag again, while an empty part, as in "; base", fails as an unknown type.
            for (int i=0; i < inheritance_semantics.length; i++) {
                if (inheritance_semantics[i].trim().equals(SELECT_VALUE)) {
                    inherits_select = true;
                }
                else if (inheritance_semantics[i].trim().equals(FROM_VALUE)) {
                	inherits_from = true;
                }
                else if (inheritance_semantics[i].trim().equals(WHERE_VALUE)) {
                	inherits_where = true;
                } else {
                    throw new BadControlLineException("Unknown inheritance type: " + inheritance_semantics[i]);
                }
            }
        } else {
            throw new BadControlLineException("Bad inherits control line arguments: " + args);
        }
    }

    // GETTERS ---------------------------------------------------------------------------

	public String getFile() {
        return file;
    }

    /**
     * Like the two parameter-count getters below, this dereferences the parent statement stored by
     * calculateInheritance.
     */
    public List getInherited_control_lines() {
        return getFather_statement().getControlLines();
    }

    public String getInherited_from_part() {
        return inherited_from_part;
    }

    public String getInherited_select_part() {
        return inherited_select_part;
    }

    public String getInherited_where_part() {
        return inherited_where_part;
    }

    public JSQLStatement getFather_statement() {
        return father_statement;
    }

    public int getFather_params_number() {
        return getFather_statement().getMax_number_of_parameters();
    }

    public int getFather_sql_params_number() {
        return getFather_statement().getNumberQuestionsMarks();
    }

	
	public boolean isSelectPart() {
		return inherits_select;
	}

	public boolean isFromPart() {
		return inherits_from;
	}

	public boolean isWherePart() {
		return inherits_where;
	}


	
	
	// SERVICE METHODS + -----------------------------------------------------------------------
	
    public void calculateInheritance(SelectJSQLStatement father) {

    	// The parent is stored even when no part is flagged, so its control lines and parameter
    	// counts stay reachable.
    	this.father_statement = father;
    	
    	if (isSelectPart()) {
    		inherited_select_part = father.getSelectPart();
    	}
    	
    	if (isFromPart()) {
    		inherited_from_part = father.getFromPart();
    	}
    	
    	if (isWherePart()) {
    		inherited_where_part = father.getWherePart();
    	}
    	
    }

}
