package com.hp.ov.activator.inventorybuilder.utils.jsql;

import com.hp.ov.activator.inventorybuilder.data.parameters.LinkedSPWIntermediateParameters;
import com.hp.ov.activator.inventorybuilder.data.parameters.types.FilterBean;
import com.hp.ov.activator.inventorybuilder.utils.jsql.types.QueryData;
import com.hp.ov.activator.inventorybuilder.utils.jsql.types.QueryDataGroup;

import java.sql.Connection;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GeIbLinkedSelectJSQLStatement extends GeIbSelectJSQLStatement
{
	//************************************************************
	protected final static String SELECT_IN_REPLACEMENT = "[selectIN_?]";
	/**
	 * Regex form of SELECT_IN_REPLACEMENT, with the brackets and the question mark escaped so they
	 * match literally.
	 */
	protected final static String SELECT_IN_REPLACEMENT_REG_EX = "\\[selectIN_\\?\\]";
	protected final static String SELECT_IN_CONTROL_KEY = "select_IN_substitution";
	/**
	 * Formats the size of the child parameter list; for example, 3 gives "child3#".
	 */
	protected final static MessageFormat CHILD_LITERAL_PREFFIX = new MessageFormat("child{0}#");
	
	private SelectJSQLStatement child_select; //Will be compiled into the father
	private LinkedSPWIntermediateParameters modifying_parameters;
	/**
	 * Set by the executeCount and executeSql overloads that take a list, then read by compile.
	 * compile throws NullPointerException if it is still null.
	 */
	private List childs_parameters; //This parameter will be used only in execution
	
	//***********************************************************
	public GeIbLinkedSelectJSQLStatement(String sql_code, LinkedSPWIntermediateParameters modifying_parameters, SelectJSQLStatement select_jss) throws JSQLException
	{
		this(sql_code, "", "", "", modifying_parameters, select_jss);
	}
	
	//***********************************************************
	public GeIbLinkedSelectJSQLStatement(String sql_code, String extra_select_part, 
			String extra_from_part, String extra_where_part, LinkedSPWIntermediateParameters modifying_parameters,
			SelectJSQLStatement select_jss) throws JSQLException
	{
		// modifying_parameters must not be null, because its advanced flag is read here and passed
		// to the parent.
		super(sql_code, extra_select_part, extra_from_part, extra_where_part, false /*only ib2*/, modifying_parameters.isAdvanced());
		
		child_select = select_jss;
		this.modifying_parameters = modifying_parameters;
		
		//Copying every control line of the select jss and checking whether it is an opt control line
		for (Iterator it = child_select.getControlLines().iterator(); it.hasNext(); )
		{
			ControlLine cl = ((ControlLine) it.next()).copy();
			
			if (OptControlLine.isAnOptControlLine(cl))
			{
			}
		}
	}
   
   //***********************************************************
   /**
    * Over this method we don't know much from the reality context, like
    * the session reference or the extra_from_part, extra_where_part and extra_select_part which
    * will come like parameters to the execute method. So after this method all the information
    * we can add and the "finally" affecting the final result query (unpaginated yet) are the
    * static parameters equivalency and all the control lines plus the default
    * select, from and where clauses. 
    */
   protected void compile(Map<String, QueryData> queryDataMap, JSQLCompileParameters compile_parameters) throws JSQLException
   {
      // Making ib2 select group (we don't know which are the values yet)
      Map parameters = (Map) childs_parameters.get(0);
      // The first map belongs to this layer's child select. The remaining maps, one per deeper
      // level, go to the child when the child is itself linked. An empty list throws here.
      List next_parameters = childs_parameters.subList(1, childs_parameters.size());
      
      // Obtaining the pointing fiel of the current layer, that will point
      // the select of the next layer
      String pointing_field = modifying_parameters.getPointedField();
	  // When no pointed field is configured, the first alias registered for the extended table
	  // primary key is used instead; having no such alias is an error.
	  if (pointing_field == null)
	  {
		List aliases = child_select.getAlias(ALIAS_EXTENDED_TABLE_PRIMARY_KEY);
		
		if (aliases == null)
		{
			throw new JSQLException("No pointed field configured and don't found the alias primary_key in the" +
					" jsql file");
		}
		
		pointing_field = (String) aliases.get(0);
	  }
	  // The remaining maps are handed down before the child's select clause is built on the next
	  // line.
	  if (child_select instanceof GeIbLinkedSelectJSQLStatement) {
		  ((GeIbLinkedSelectJSQLStatement) child_select).childs_parameters = next_parameters;
	  }
	  String select = child_select.getNewSelectClauseVersion(pointing_field, parameters, compile_parameters);

      //Making a group with the child ib2 select inside
	  int parameters_amount = parameters.size();
      // Pairs the marker regex with the child select, wrapped in parentheses.
      QueryDataGroup qdg = new QueryDataGroup(SELECT_IN_REPLACEMENT_REG_EX, "(" + select + ")");
      
      // Query data are collected for positions 1 to parameters.size(), each looked up under the
      // child's literal for that position.
      for (int i = 1; i <= parameters_amount; i++)
      {
         qdg.addQueryData( (QueryData) parameters.get(child_select.getLiteral(i)) );
      }
      
      //Generating a name for this select group
      //As we by default don't have aliases defined we use the childs_parameters size as name
      String select_in_name = CHILD_LITERAL_PREFFIX.format(new Object[] {new Integer(childs_parameters.size())});
      // The name depends on the remaining list size, so each nesting level gets its own key; a
      // list of three gives "child3#select_IN_substitution".
      select_in_name += SELECT_IN_CONTROL_KEY;
      
      //Setting the name as the order, so at the execution moment this group will be included 
      int intSelectIN = getSqlOrder(SELECT_IN_CONTROL_KEY);
      // The order control line is added only when the SQL declares an order for the select_IN key.
      if (intSelectIN != -1)
      {
         addControl(new OrderControlLine( intSelectIN + ";" + select_in_name));
      }
      
      // The group must be in the map before super.compile runs, which is why the parent compile
      // comes last.
      queryDataMap.put(select_in_name, qdg);
      
      super.compile(queryDataMap, compile_parameters);
  }
	
	//***********************************************************
	protected JSQLStatement copy()
	{
		try
		{
			// The copy shares modifying_parameters and child_select with this statement. It is
			// null if rebuilding throws.
			GeIbLinkedSelectJSQLStatement jss = 
			     new GeIbLinkedSelectJSQLStatement(sql_code, extraSelectPart, extraFromPart, extraWherePart, modifying_parameters, child_select);
				
			for (int i=0; i < controlLines.size(); i++)
			{
				jss.addControl((ControlLine) controlLines.get(i));
			}
			
			return jss;
		} catch (JSQLException e)
		{
			e.printStackTrace(); //this exception should not be thrown
			return null;
		}
   }
   
   //***********************************************************
   public int executeCount(Connection con, Map parameters, String extra_from_clause, 
           				   String extra_where_clause,int startRow,int maxRows) throws SQLException, JSQLException
   {
	   // Only the overloads that take a list of child parameters work on this class; these always
	   // throw.
	   throw new RuntimeException("You can't use this method in GeIbLinkedSelectJSQLStatement, use another executeCount instead");
   }
   
   //***********************************************************
   public int executeCount(Connection con, Map parameters,int startRow,int maxRows) throws SQLException, JSQLException
   {
	   throw new RuntimeException("You can't use this method in GeIbLinkedSelectJSQLStatement, use another executeCount instead");
   }
   
   //***********************************************************
   public int executeCount(Connection con, Map parameters, List childsParameters, int startRow,int maxRows, FilterBean filter_bean)
            throws SQLException, JSQLException
   {
      //childs_parameters will be used in compilation (if compilation is needed)
      this.childs_parameters = childsParameters;
      // The extra from and where clauses are always empty for counts.
      return super.executeCount(con, parameters, "", "", startRow,maxRows, filter_bean);
   }

   //***********************************************************
   public Object executeSql(Connection con, Map parameters,
                            String extra_from_clause, String extra_where_clause,
                            String[] order_by_fields,int start_row, int max_rows,boolean get_all) 
	   throws SQLException, JSQLException
   {
	   throw new RuntimeException("You can't use this method in GeIbLinkedSelectJSQLStatement, use another executeSql instead");
   }

   //***********************************************************
   public Object executeSql(Connection con, Map parameters,int start_row,int max_rows,boolean get_all) 
			throws SQLException, JSQLException
   {
   	   throw new RuntimeException("You can't use this method in GeIbLinkedSelectJSQLStatement, use another executeSql instead");
   }

   //************************************************************
   public Object executeSql(Connection con, Map<String, QueryData> parameters, List childs_parameters,
                            String extra_from_clause, String extra_where_clause,
                            String[] order_by_fields,int start_row,
        					int max_rows,boolean get_all, FilterBean filter_bean)
            throws SQLException, JSQLException
   {
	   this.childs_parameters = childs_parameters;
	   return super.executeSql(con, parameters, extra_from_clause, 
			   extra_where_clause, order_by_fields, start_row, max_rows, get_all, false, null, filter_bean);
   }
   
	//****************************************************************
	public SelectJSQLStatement getChild_select() {
		return child_select;
	}
}
