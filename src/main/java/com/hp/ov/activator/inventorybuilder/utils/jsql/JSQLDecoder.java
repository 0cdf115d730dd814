package com.hp.ov.activator.inventorybuilder.utils.jsql;

import com.hp.ov.activator.inventorybuilder.data.LinkedSearchParameterWrapper;
import com.hp.ov.activator.inventorybuilder.data.parameters.LinkedSPWIntermediateParameters;
import com.hp.ov.activator.inventorybuilder.data.parameters.LinkedSPWParameters;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Vector;

/**
 * Reads a JSQL file and builds the statements from it.
 * <p>
 * The file is read line by line in UTF-8, each line trimmed. Blank lines and lines starting with
 * <em>--</em> are skipped. A line starting with <em>@</em> or <em>##!</em> is a control line: its
 * name is the word after the mark, lower-cased, and its arguments the rest of the line, e.g.
 * <em>@order 1;_name;nullable</em> or <em>##!OPT _vendor;GRESOURCE;r;V_VENDOR</em>. Every other
 * line is SQL, and the SQL lines are joined with single spaces.
 * <p>
 * The control lines are handed in file order to the statement built, which knows their names.
 * The <em>inherits</em> line (<em>@inherits where;jsql/searchs/Port.jsql</em>) is the decoder's
 * own: the select kinds take the named parts of the father file, read with the call's
 * {@code ClassLoader}.
 */
public class JSQLDecoder
{
	/**
	 * This is tested after trimming, so indented comment lines are skipped. A "--" after SQL on
	 * the same line stays in the SQL.
	 */
	private static final String COMMENT_MARK = "--";
	private static final String[] CONTROL_LINE_MARKS = {"@", "##!"};
	/**
	 * The inherits line never reaches controlLines. If a file has several, the last one wins.
	 */
	private static final String INHERITS_NAME = "inherits";

	private String sql;
	private List<ControlLine> controlLines;
	private String inheritsArgs;

	//***********************************************************
	private JSQLDecoder(String sql, List<ControlLine> controlLines, String inheritsArgs)
	{
		this.sql = sql;
		this.controlLines = controlLines;
		this.inheritsArgs = inheritsArgs;
	}

	//***********************************************************
	/**
	 * Decodes a JSQL from a stream, which is closed. A null stream throws NullPointerException.
	 */
	public static JSQLDecoder readFromInputStream(InputStream in) throws JSQLException
	{
		StringBuilder sql = new StringBuilder();
		List<ControlLine> controlLines = new Vector<ControlLine>();
		String inheritsArgs = null;

		try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)))
		{
			for (String line = reader.readLine(); line != null; line = reader.readLine())
			{
				// Trimming lets control marks and comment marks be indented.
				line = line.trim();
				if (line.equals("") || line.startsWith(COMMENT_MARK)) continue;

				String mark = controlLineMark(line);
				if (mark == null)
				{
					// SQL lines are joined with one space and no leading space, e.g. "SELECT *"
					// and "FROM PORT" give "SELECT * FROM PORT".
					sql.append(sql.length() == 0 ? "" : " ").append(line);
					continue;
				}
				// The line splits into at most two pieces on the first whitespace run, e.g.
				// "@order 1;_name" gives "order" and "1;_name".
				String[] control = line.substring(mark.length()).trim().split("\\s+", 2);
				// Names are lower-cased, so "##!OPT" and "@opt" name the same control line.
				String name = control[0].toLowerCase();
				String args = control.length > 1 ? control[1].trim() : "";

				if (name.equals(INHERITS_NAME)) inheritsArgs = args;
				else controlLines.add(new ControlLine(name, args));
			}
		} catch (IOException e)
		{
			// try-with-resources has already closed the stream when this is thrown.
			throw new JSQLDecoderException("Error reading JSQL: " + e.getMessage(), e);
		}
		return new JSQLDecoder(sql.toString(), controlLines, inheritsArgs);
	}

	//***********************************************************
	public static JSQLDecoder readFromFile(File file) throws JSQLException
	{
		try
		{
			// A missing file is a FileNotFoundException, which is caught below. Once the stream is
			// opened, readFromInputStream closes it.
			return readFromInputStream(new FileInputStream(file));
		} catch (IOException e)
		{
			throw new JSQLDecoderException("Error reading JSQL file " + file + ": " + e.getMessage(), e);
		}
	}

	//***********************************************************
	public GeIbSelectJSQLStatement getFindAll(boolean history, ClassLoader loader) throws JSQLException
	{
		return getSelect(history, false, loader);
	}

	//***********************************************************
	public GeIbSelectJSQLStatement getFindBy(boolean history, ClassLoader loader) throws JSQLException
	{
		// Builds exactly what getFindAll builds.
		return getSelect(history, false, loader);
	}

	//***********************************************************
	public GeIbSelectJSQLStatement getSearch(boolean advanced, ClassLoader loader) throws JSQLException
	{
		// A search never takes history.
		return getSelect(false, advanced, loader);
	}

	//***********************************************************
	public GeIbMultipleOrSelectJSQLStatement getFindByArray(boolean advanced, ClassLoader loader) throws JSQLException
	{
		InheritsControlLine father = getFather(loader);
		String[] parts = getInheritedParts(father);
		// The father is decoded first because its select, from and where parts go into the
		// constructor.
		return (GeIbMultipleOrSelectJSQLStatement) addControls(new GeIbMultipleOrSelectJSQLStatement(sql, parts[0], parts[1], parts[2], advanced), father);
	}

	//***********************************************************
	public GeIbLinkedSelectJSQLStatement getLinkedSearch(LinkedSPWIntermediateParameters parameters, SelectJSQLStatement child,
			ClassLoader loader) throws JSQLException
	{
		InheritsControlLine father = getFather(loader);
		String[] parts = getInheritedParts(father);
		return (GeIbLinkedSelectJSQLStatement) addControls(new GeIbLinkedSelectJSQLStatement(sql, parts[0], parts[1], parts[2], parameters, child), father);
	}

	//***********************************************************
	/**
	 * Builds the chain of children from the last wrapper back to the first, then the statement
	 * that holds them.
	 */
	public GeIbLinkedSelectJSQLStatement getLinkedSearch(LinkedSPWParameters parameters, List<LinkedSearchParameterWrapper> wrappers,
			ClassLoader loader) throws JSQLException
	{
		// The list must not be empty, or get(-1) throws IndexOutOfBoundsException.
		LinkedSearchParameterWrapper last = wrappers.get(wrappers.size() - 1);
		SelectJSQLStatement child = JSQLFactory.getSearch(last.getBeanName(), last.isAdvanced(), loader);

		// Walks from the end. For wrappers A, B, C: C is a plain search, B links to C, A links to
		// B, and the statement returned links to A.
		for (int i = wrappers.size() - 2; i >= 0; i--)
		{
			LinkedSearchParameterWrapper wrapper = wrappers.get(i);
			child = JSQLFactory.getLinkedSearch(wrapper.getBeanName() + "." + wrapper.getKeyName(), child,
					wrapper.getModifyingParameters(), loader);
		}
		return getLinkedSearch(parameters, child, loader);
	}

	//***********************************************************
	public GeIbInsertJSQLStatement createAGeIbInsertJSQLStatement() throws JSQLException
	{
		// Insert, update and delete take no father, so an inherits line in their file is ignored.
		return (GeIbInsertJSQLStatement) addControls(new GeIbInsertJSQLStatement(sql), null);
	}

	//***********************************************************
	public GeIbUpdateJSQLStatement createAGeIbUpdateJSQLStatement() throws JSQLException
	{
		return (GeIbUpdateJSQLStatement) addControls(new GeIbUpdateJSQLStatement(sql), null);
	}

	//***********************************************************
	public GeIbDeleteJSQLStatement createAGeIbDeleteJSQLStatement() throws JSQLException
	{
		return (GeIbDeleteJSQLStatement) addControls(new GeIbDeleteJSQLStatement(sql), null);
	}

	// PRIVATE METHODS -----------------------------------------------------------------------

	//***********************************************************
	private GeIbSelectJSQLStatement getSelect(boolean history, boolean advanced, ClassLoader loader) throws JSQLException
	{
		InheritsControlLine father = getFather(loader);
		String[] parts = getInheritedParts(father);
		return (GeIbSelectJSQLStatement) addControls(new GeIbSelectJSQLStatement(sql, parts[0], parts[1], parts[2], history, advanced), father);
	}

	//***********************************************************
	/**
	 * Decodes the father file named by the inherits line into a plain select statement, or gives
	 * null when there is no inherits line.
	 */
	private InheritsControlLine getFather(ClassLoader loader) throws JSQLException
	{
		// Null is returned only when the file has no inherits line.
		if (inheritsArgs == null) return null;

		InheritsControlLine inherits = new InheritsControlLine(inheritsArgs);
		InputStream in = loader.getResourceAsStream(inherits.getFile());
		// getResourceAsStream gives null for an unknown resource, which is reported here as a JSQL
		// not found.
		if (in == null) throw new JSQLException("JSQL not found: " + inherits.getFile());

		JSQLDecoder decoder = readFromInputStream(in);
		// The grandfather is resolved first, so the father arrives with its own inheritance
		// already applied. The chain must not lead back to a file already in it, or this recursion
		// never ends.
		InheritsControlLine grandfather = decoder.getFather(loader);
		String[] parts = getInheritedParts(grandfather);
		// The father is built as a plain select with its own controls, and the inherited parts are
		// taken from that statement.
		inherits.calculateInheritance((SelectJSQLStatement) decoder.addControls(
				new SelectJSQLStatement(decoder.sql, parts[0], parts[1], parts[2]), grandfather));
		return inherits;
	}

	//***********************************************************
	/**
	 * @return the inherited select, from and where parts, empty when there is no father.
	 */
	private static String[] getInheritedParts(InheritsControlLine father)
	{
		if (father == null) return new String[] {"", "", ""};
		return new String[] {father.getInherited_select_part(), father.getInherited_from_part(), father.getInherited_where_part()};
	}

	//***********************************************************
	/**
	 * Adds the file's control lines, then the father's ones. The father's order lines are added
	 * only when its where part is inherited, and they are moved past the file's own order lines.
	 */
	private JSQLStatement addControls(JSQLStatement statement, InheritsControlLine father) throws JSQLException
	{
		// Counts the file's own order lines, which is how far the father's order lines are
		// shifted.
		int own_orders = 0;
		for (ControlLine controlLine : controlLines)
		{
			statement.addControl(controlLine);
			if (OrderControlLine.isAnOrderControlLine(controlLine)) own_orders++;
		}
		if (father == null) return statement;

		for (Object inherited : father.getInherited_control_lines())
		{
			ControlLine controlLine = (ControlLine) inherited;
			if (OrderControlLine.isAnOrderControlLine(controlLine))
			{
				// The father's order lines apply only together with its where part.
				if (!father.isWherePart()) continue;
				// The new position is set on a new OrderControlLine, not on the father's line.
				OrderControlLine order = new OrderControlLine(controlLine);
				// For example, with two order lines in the file, the father's order 1 becomes 3.
				order.setSql_order(order.getSql_order() + own_orders);
				controlLine = order;
			}
			statement.addControl(controlLine);
		}
		return statement;
	}

	//***********************************************************
	private static String controlLineMark(String line)
	{
		for (String mark : CONTROL_LINE_MARKS)
		{
			// The first matching mark wins.
			if (line.startsWith(mark)) return mark;
		}
		return null;
	}
}
