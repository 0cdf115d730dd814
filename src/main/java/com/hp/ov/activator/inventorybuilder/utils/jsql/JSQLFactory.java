package com.hp.ov.activator.inventorybuilder.utils.jsql;

import com.hp.ov.activator.inventorybuilder.data.LinkedSearchParameterWrapper;
import com.hp.ov.activator.inventorybuilder.data.parameters.LinkedSPWIntermediateParameters;
import com.hp.ov.activator.inventorybuilder.data.parameters.LinkedSPWParameters;
import com.hp.ov.activator.inventorybuilder.utils.Log;

import java.io.File;
import java.util.List;

/**
 * Factory to retrieve JSQLS based on the type and the beans used in the search clauses.
 * <br/>
 * By default all JSQL files should exists on the classpath as resources and should have extension
 * &quot;.jsql&quot; with the following path: <em>jsql/&lt;statement type&gt;/&lt;bean name&gt;.jsql</em>
 * <br/>
 * It is possible to alter this behaviour so JSQL files can be read from a local filesystem relative
 * directories. To achieve this it is necessary to specify, at least, a directory with command
 * {@link JSQLFactory#setReadDirs(File[])}. In this case, local JSQL will have precedence but the
 * classpath resource is used if not there.
 * <br/>
 * Retrieved statements are cached.
 */
public class JSQLFactory {
    /**
     * Every file name and classpath resource built below ends with this suffix, so callers pass
     * bare names without it.
     */
    private static final String JSQL_EXTENSION = ".jsql";
    /**
     * Joins the bean type and the key field into one file name, e.g. "Port" and "name" give
     * "Port.name", read from "Port.name.jsql".
     */
    private static final String JSQL_FILE_NAME_SEPARATOR = ".";

    /**
     * The root folder for both lookups. findJSQLFile puts it under each read directory, and the
     * classpath lookups put it before the sub-folder.
     */
    private static final String DIR_JSQL = "jsql";                  // jsql/fileName
    private static final String DIR_FIND_ALL = "findAll";           // jsql/findAll{/history}/{beanName}.jsql
    private static final String DIR_FIND_BY = "selects";            // jsql/selects{/history}/{beanName}.{keyName}.jsql
    private static final String DIR_LINKED_SELECTS = "linkedSelects";// jsql/linkedSelects{/advanced}/{searchname}.jsql
    private static final String DIR_SEARCHS = "searchs";            // jsql/searchs{/advanced}/{searchname}.jsql
    /**
     * For inserts and deletes "history" comes before "extended" in the path. For updates the order
     * is reversed. The cache keys are built from these paths, so changing either order also
     * changes which files are found.
     */
    private static final String DIR_INSERTS = "inserts";            // jsql/inserts{/history}{/extended}/{beanName}.jsql
    /**
     * Updates nest "history" under "extended", as in updates/extended/history, unlike inserts and
     * deletes.
     */
    private static final String DIR_UPDATES = "updates";            // jsql/updates{/extended}{/history}/{beanName}.jsql
    private static final String DIR_DELETES = "deletes";            // jsql/deletes{/history}{/extended}/{beanName}.jsql
    /**
     * The instance-level statements live here. An instance name adds a sub-folder only when it is
     * non-null and non-empty.
     */
    private static final String DIR_STATIC = "static";              // jsql/static{/instanceName}/
    private static final String DIR_STATIC_EXTENDED = "extended";   //                                 extended{/history}/
    private static final String DIR_FIND_BY_ARRAY = "findByArray";  // jsql/findByArray{/advanced}/{searchname}.jsql

    /**
     * Local folders searched in array order before the classpath. This stays null until
     * setReadDirs succeeds, and while null only classpath resources are used.
     */
    private static File[] dirs;
    
    /**
     * One cache shared by every caller in the process. Entries are never removed here, so a
     * statement stays cached once loaded, even after the read directories change. The key does not
     * include the ClassLoader, so the loader of the first successful call decides which resource
     * is used for that key.
     */
    private static JSQLCache statements = new JSQLCache();
    
    
    /**
     * Sets the paths where JSQL files are going to be searched before looking up them as resources
     * on the classpath.
     * 
     * @param dirs array of paths to search in order.
     * @throws JSQLConfigurationException if any of the directories is not one.
     */
    public static void setReadDirs(File[] dirs) throws JSQLConfigurationException {
        // Every entry is checked before any is kept, so one bad entry leaves the earlier directory
        // setting unchanged. A null array or null element fails here with a NullPointerException,
        // not a JSQLException.
        for (int i=0; i<dirs.length; i++) {
            if (!dirs[i].isDirectory()) throw new JSQLConfigurationException(dirs[i] + " is not a directory");
        }
        // The array is kept as passed, not copied, and later changes to it by the caller are seen
        // by findJSQLFile.
        JSQLFactory.dirs = dirs;
    }
    
    
    /**
     * Retrieves, from a local directory source or as resource, a JSQL for a find all of a bean. When retrieving
     * a local source it must be under a sub-folder <i>findAll</i> or, if from history, <i>findAll/history</i>
     * and must have name {@code type + JSQL_EXTENSION}.
     * When retrieving from classpath it will be under path
     *  <i>jsql/findAll(/history)/{@code type}{@link #JSQL_EXTENSION}</i>.
     * 
     * @param type bean type.
     * @param read_history {@code true} for searching in history.
     * @param loader {@code ClassLoader} used to load the JSQL as resource.
     * @return the retrieved statement.
     * @throws JSQLException if there is any reading error or JSQL errors.
     */
    public static GeIbSelectJSQLStatement getFindAll(String type,
                                                     boolean read_history,
                                                     ClassLoader loader) throws JSQLException {

        // The path and the key share the "findAll" prefix, so history and non-history statements
        // for the same type are cached separately.
        String dir = DIR_FIND_ALL
                   + (read_history ? "/history" : "");
        
        // Example key: "findAll/history/Port". The loader is not part of the key.
        String key = dir
                   + "/" + type;
        
        Log.debug("Searching for findAll " + key);
        
        // Cache hit: the file is not looked for again, so edits to local JSQL files are not seen
        // after the first load.
        GeIbSelectJSQLStatement jsql = (GeIbSelectJSQLStatement) statements.get(key);
        if (jsql == null) {

            // A local file always wins over a classpath resource with the same relative path.
            File file = findJSQLFile(dir, type);
            if (file == null) {
                String path = DIR_JSQL + "/" + dir + "/";

                try {
                    // getResourceAsStream returns null when the resource is missing. The decoder
                    // then fails with a NullPointerException, which the catch below turns into a
                    // "not found" JSQLException with the full resource path.
                    jsql = JSQLDecoder.readFromInputStream(loader.getResourceAsStream(path+type+JSQL_EXTENSION))
                        .getFindAll(read_history, loader);
                
                } catch (NullPointerException e) {
                    // The original NullPointerException is kept as the cause. A
                    // NullPointerException from decoding a resource that does exist is also
                    // reported as "not found".
                    throw new JSQLException("JSQL not found: " + path + type + JSQL_EXTENSION, e);
                }
                
            }
            else    jsql = JSQLDecoder.readFromFile(file).getFindAll(read_history, loader);
            
            // Only successful loads are cached. A failure throws before this line, so the next
            // call tries the lookup again.
            statements.put(key, jsql);
            
        }
        
        return jsql;
    }
    
    
    /**
     * Retrieves, from a local directory source or as resource, a JSQL for a find by of a bean for the
     * specified field. When retrieving a local source it must be under a sub-folder
     * <i>selects</i> or, if from history, <i>selects/history</i> and must have name
     * {@code type + "." + key_name + JSQL_EXTENSION}.
     * When retrieving from classpath it will be under path
     * <i>jsql/selects(/history)/{@code type}.{@code key_name}{@link #JSQL_EXTENSION}</i>.
     * 
     * @param type bean type.
     * @param key_name name of the searched field.
     * @param read_history {@code true} for searching in history.
     * @param loader {@code ClassLoader} used to load the JSQL as resource.
     * @return the retrieved statement.
     * @throws JSQLException if there is any reading error or JSQL errors.
     */
    public static GeIbSelectJSQLStatement getFindBy(String type,
                                                    String key_name,
                                                    boolean read_history,
                                                    ClassLoader loader) throws JSQLException {
            
        // Delegates with the combined name "type.key_name", e.g. "Port.name". The cache key is
        // "selects/Port.name", shared with direct calls that pass the same combined name.
        return getFindBy(type + JSQL_FILE_NAME_SEPARATOR + key_name,
                         read_history,
                         loader);
    }
    
    
    /**
     * Retrieves, from a local directory source or as resource, a JSQL find by. When retrieving the JSQL from
     * a local source, the file has to be in a sub-folder {@link #DIR_FIND_BY} or, if from history,
     * <i>selects/history</i> with name {@code name + JSQL_EXTENSION}.
     * When retrieving the JSQL as resource, it is supposed to be under
     * path <i>jsql/selects(/history)/{@code name}{@link #JSQL_EXTENSION}</i>.
     * 
     * @param name name of the JSQL file.
     * @param read_history {@code true} for searching in history.
     * @param loader {@code ClassLoader} used to load the JSQL as resource.
     * @return the retrieved statement.
     * @throws JSQLException if there is any reading error or JSQL errors.
     */
    public static GeIbSelectJSQLStatement getFindBy(String name,
                                                    boolean read_history,
                                                    ClassLoader loader) throws JSQLException {

        // Example: read_history=true gives dir "selects/history" and the resource
        // "jsql/selects/history/Port.name.jsql".
        String dir = DIR_FIND_BY
                   + (read_history ? "/history" : "");
        
        String key = dir
                   + "/" + name;
        
        Log.debug("Searching for findby search " + key);
        
        GeIbSelectJSQLStatement jsql = (GeIbSelectJSQLStatement) statements.get(key);
        if (jsql == null) {

            File file = findJSQLFile(dir, name);
            if (file == null) {
                String path = DIR_JSQL + "/" + dir + "/";

                try {
                    // A missing resource surfaces as a NullPointerException from the null stream,
                    // which the catch below turns into a JSQLException.
                    jsql = JSQLDecoder.readFromInputStream(loader.getResourceAsStream(path+name+JSQL_EXTENSION))
                        .getFindBy(read_history, loader);
                
                } catch (NullPointerException e) {
                    throw new JSQLException("JSQL not found: " + path + name + JSQL_EXTENSION, e);
                }
            }
            else    jsql = JSQLDecoder.readFromFile(file).getFindBy(read_history, loader);
            
            statements.put(key, jsql);
            
        }
        
        return jsql;
    }
    
    
    /**
     * Retrieves, from a local directory source or as resource, a JSQL for a search. When retrieving a
     * local source it must be under a sub-folder <i>searchs</i> or <i>searchs/advanced</i> and
     * must have name {@code search_name + JSQL_EXTENSION}.
     * When retrieving from classpath it will be under path
     * <i>jsql/searchs/{@code search_name}{@link #JSQL_EXTENSION}</i> or
     * <i>jsql/searchs/advanced/{@code search_name}{@link #JSQL_EXTENSION}</i>.
     * 
     * @param search_name name of the search or file with the jsql.
     * @param advanced how to search.
     * @param loader {@code ClassLoader} used to load the JSQL as resource.
     * @return the retrieved statement.
     * @throws JSQLException if there is any reading error or JSQL errors.
     */
    public static GeIbSelectJSQLStatement getSearch(String search_name,
                                                    boolean advanced,
                                                    ClassLoader loader) throws JSQLException {

        // An empty uniqueId gives a key ending in "@", so all callers of this overload share one
        // cached statement per name and mode.
        return getSearch(search_name, advanced, "", loader);
    }
    
    
    /**
     * Retrieves, from a local directory source or as resource, a JSQL for a search. When retrieving a
     * local source it must be under a sub-folder <i>searchs</i> or <i>searchs/advanced</i> and
     * must have name {@code search_name + JSQL_EXTENSION}.
     * When retrieving from classpath it will be under path
     * <i>jsql/searchs/{@code search_name}{@link #JSQL_EXTENSION}</i> or
     * <i>jsql/searchs/advanced/{@code search_name}{@link #JSQL_EXTENSION}</i>.
     * 
     * @param search_name name of the search or file with the jsql.
     * @param advanced how to search.
     * @param uniqueId
     * {@code String} that is used to keep the cached statement unique.
     * @param loader {@code ClassLoader} used to load the JSQL as resource.
     * @return the retrieved statement.
     * @throws JSQLException if there is any reading error or JSQL errors.
     */
    public static GeIbSelectJSQLStatement getSearch(String search_name,
                                                    boolean advanced,
                                                    String uniqueId,
                                                    ClassLoader loader) throws JSQLException {
        
        String dir = DIR_SEARCHS
                   + (advanced ? "/advanced" : "");
        
        // The uniqueId is only in the key, not the file name. Different ids read the same file but
        // get separate cached statements, e.g. "searchs/advanced/Port@abc" and
        // "searchs/advanced/Port@". The text after "@" is not escaped, so names or ids containing
        // "@" can produce colliding keys.
        String key = dir
                   + "/" + search_name
                   + "@" + uniqueId;
        
        Log.debug("Searching for search " + key);
        
        GeIbSelectJSQLStatement jsql = (GeIbSelectJSQLStatement) statements.get(key);
        if (jsql == null) {

            File file = findJSQLFile(dir, search_name);
            if (file == null) {
                String path = DIR_JSQL + "/" + dir + "/";

                // Unlike getFindAll and getFindBy, there is no catch here, so a missing resource
                // shows up as whatever the decoder throws on a null stream.
                jsql = JSQLDecoder.readFromInputStream(loader.getResourceAsStream(path+search_name+JSQL_EXTENSION))
                    .getSearch(advanced, loader);
                
            }
            else    jsql = JSQLDecoder.readFromFile(file).getSearch(advanced, loader);
            
            statements.put(key, jsql);
        }
        
        return jsql;
    }
    
    
    /**
     * Retrieves, from a local directory source or as resource, a linked search JSQL. When retrieving a
     * local source it must be under a sub-folder <i>linkedSelects</i> or <i>linkedSelects/advanced</i> and
     * must have name {@code search_name + JSQL_EXTENSION}.
     * When retrieving from classpath it will be under path
     * <i>jsql/linkedSelects/{@code search_name}{@link #JSQL_EXTENSION}</i> or
     * <i>jsql/linkedSelects/advanced/{@code search_name}{@link #JSQL_EXTENSION}</i>.
     * 
     * @param search_name name of the search or file with the jsql.
     * @param linked_fields_to_where list of the linked search parameter wrappers.
     * @param linked_parameters linked search parameters.
     * @param loader {@code ClassLoader} used to load the JSQL as resource.
     * @return the retrieved statement.
     * @throws JSQLException if there is any reading error or JSQL errors.
     */
    
    public static GeIbLinkedSelectJSQLStatement getLinkedSearch(String search_name,
                                                                List<LinkedSearchParameterWrapper> linked_fields_to_where,
                                                                LinkedSPWParameters linked_parameters,
                                                                ClassLoader loader) throws JSQLException {
        
        String dir = DIR_LINKED_SELECTS
                   + (linked_parameters.isAdvanced() ? "/advanced" : "");
        
        // The base key reflects the advanced flag and the parameters' uniqueId, and every linked
        // wrapper is appended below. The statement built from this file depends on those wrappers.
        String key = dir
                   + "/" + search_name
                   + "@" + linked_parameters.getUniqueId();
                    
        // The wrappers are appended in list order, so the same wrappers in a different order give
        // a different key and a separate cached statement. Example:
        // "linkedSelects/S@1;Port.name@2;Card.id@3". An empty list leaves only the base key.
        for (LinkedSearchParameterWrapper wrapper : linked_fields_to_where) {
            key += ";" + wrapper.getBeanName() + "." + wrapper.getKeyName()
                 + "@" + wrapper.getModifyingParameters().getUniqueId();
        }
        
        Log.debug("Searching for linked search " + key);
        
        GeIbLinkedSelectJSQLStatement jsql = (GeIbLinkedSelectJSQLStatement) statements.get(key);
        if (jsql == null) {

            File file = findJSQLFile(dir, search_name);
            if (file == null) {
                String path = DIR_JSQL + "/" + dir + "/";

                // The wrappers are passed to the decoder, so the cached statement is specific to
                // them. This is why they must be part of the key.
                jsql = JSQLDecoder.readFromInputStream(loader.getResourceAsStream(path+search_name+JSQL_EXTENSION))
                    .getLinkedSearch(linked_parameters, linked_fields_to_where, loader);
                
            }
            else    jsql = JSQLDecoder.readFromFile(file).getLinkedSearch(linked_parameters, linked_fields_to_where, loader);
            
            statements.put(key, jsql);
            
        }
            
        return jsql;
    }
    
    
    /**
     * Retrieves, from a local directory source or as resource, a linked search JSQL. When retrieving a
     * local source it must be under a sub-folder <i>linkedSelects</i> or <i>linkedSelects/advanced</i> and
     * must have name {@code search_name + JSQL_EXTENSION}.
     * When retrieving from classpath it will be under path
     * <i>jsql/linkedSelects/{@code search_name}{@link #JSQL_EXTENSION}</i> or
     * <i>jsql/linkedSelects/advanced/{@code search_name}{@link #JSQL_EXTENSION}</i>.
     * 
     * @param search_name name of the search or file with the jsql.
     * @param select_statement the select statement.
     * @param linked_parameters linked search parameters.
     * @param loader {@code ClassLoader} used to load the JSQL as resource.
     * @return the retrieved statement.
     * @throws JSQLException if there is any reading error or JSQL errors.
     */
    public static GeIbLinkedSelectJSQLStatement getLinkedSearch(String search_name,
                                                                SelectJSQLStatement select_statement,
                                                                LinkedSPWIntermediateParameters linked_parameters,
                                                                ClassLoader loader) throws JSQLException {
        
        String dir = DIR_LINKED_SELECTS
                   + (linked_parameters.isAdvanced() ? "/advanced" : "");
        
        // This overload's key has no part for select_statement. Two calls with the same name and
        // uniqueId but different select statements share the statement built for whichever call
        // came first.
        String key = dir
                   + "/" + search_name
                   + "@" + linked_parameters.getUniqueId();
        
        Log.debug("Searching for linked search " + key);
        
        GeIbLinkedSelectJSQLStatement jsql = (GeIbLinkedSelectJSQLStatement) statements.get(key);
        if (jsql == null) {

            File file = findJSQLFile(dir, search_name);
            if (file == null) {
                String path = DIR_JSQL + "/" + dir + "/";

                // The select statement is only used when building the statement on a cache miss.
                // It is ignored on a cache hit.
                jsql = JSQLDecoder.readFromInputStream(loader.getResourceAsStream(path+search_name+JSQL_EXTENSION))
                    .getLinkedSearch(linked_parameters, select_statement, loader);
                
            }
            else    jsql = JSQLDecoder.readFromFile(file).getLinkedSearch(linked_parameters, select_statement, loader);
            
            statements.put(key, jsql);
            
        }
            
        return jsql;
    }
    
    
    /**
     * Retrieves, from a local directory source or as resource, a JSQL to store a bean. When retrieving a
     * local source it must be under a sub-folder <i>inserts</i>, <i>inserts/extended</i>,
     * <i>inserts/history</i> or <i>inserts/history/extended</i> and
     * must have name {@code type + JSQL_EXTENSION}.
     * When retrieving from classpath it will be under path
     * <i>jsql/inserts/{@code type}{@link #JSQL_EXTENSION}</i> or
     * <i>jsql/inserts/history/{@code type}{@link #JSQL_EXTENSION}</i> or
     * <i>jsql/inserts/extended/{@code type}{@link #JSQL_EXTENSION}</i> or
     * <i>jsql/inserts/history/extended/{@code type}{@link #JSQL_EXTENSION}</i>.
     * <br/>
     * It sets with parameter to the JSQL.
     * 
     * @param type bean type to store.
     * @param do_not_commit if to commit the changes or not.
     * @param extended if it is extended or not.
     * @param read_history {@code true} for searching in history.
     * @param loader {@code ClassLoader} used to load the JSQL as resource.
     * @return the retrieved statement.
     * @throws JSQLException if there is any reading error or JSQL errors.
     */
    protected static GeIbInsertJSQLStatement getStore(String type,
                                                      boolean do_not_commit,
                                                      boolean extended,
                                                      boolean read_history,
                                                      ClassLoader loader) throws JSQLException {
        
        // Inserts put "history" before "extended", e.g. "inserts/history/extended/Port", unlike
        // updates.
        String dir = DIR_INSERTS
                   + (read_history ? "/history" : "")
                   + (extended ? "/extended" : "");
        
        String key = dir
                   + "/" + type;
        
        Log.debug("Searching for store " + key);
        
        GeIbInsertJSQLStatement jsql = (GeIbInsertJSQLStatement) statements.get(key);
        
        if (jsql == null) {
            
            File file = findJSQLFile(dir, type);
            
            if (file == null) {
                String path = DIR_JSQL + "/" + dir + "/";

                // There is no catch, so a missing resource fails in the decoder on a null stream,
                // not with the "JSQL not found" message.
                jsql = JSQLDecoder.readFromInputStream(loader.getResourceAsStream(path+type+JSQL_EXTENSION))
                    .createAGeIbInsertJSQLStatement();
            }
            else    jsql = JSQLDecoder.readFromFile(file).createAGeIbInsertJSQLStatement();
            
            statements.put(key, jsql);
            
        }
        
        // This is set on every call, hit or miss, because the cached instance is shared. The value
        // applies to the shared object until the next caller for the same key sets it again.
        jsql.setDo_not_commit(do_not_commit);
        
        return jsql;
    }
    
    
    /**
     * Retrieves, from a local directory source or as resource, a JSQL to store a bean. When retrieving a
     * local source it must be under a sub-folder <i>inserts</i> and
     * must have name {@code type}{@link #JSQL_EXTENSION}.
     * When retrieving from classpath it will be under path
     * <i>jsql/inserts/{@code type}{@link #JSQL_EXTENSION}</i>.
     * <br/>It sets with parameter to the JSQL.
     * 
     * @param type bean type to store.
     * @param do_not_commit if to commit the changes or not.
     * @param loader {@code ClassLoader} used to load the JSQL as resource.
     * @return the retrieved statement.
     * @throws JSQLException if there is any reading error or JSQL errors.
     */
    public static GeIbInsertJSQLStatement getStore(String type,
                                                   boolean do_not_commit,
                                                   ClassLoader loader) throws JSQLException {
        
        // Plain store: the path is "inserts/{type}.jsql", with neither the extended nor the
        // history sub-folder.
        return getStore(type, do_not_commit, false/*not extended*/, false/*not history*/, loader);
    }
    
    
    /**
     * Retrieves, from a local directory source or as resource, a JSQL to store a bean. When retrieving a
     * local source it must be under a sub-folder <i>inserts/extended</i> and
     * must have name {@code type}{@link #JSQL_EXTENSION}.
     * When retrieving from classpath it will be under path
     * <i>jsql/inserts/extended/{@code type}{@link #JSQL_EXTENSION}</i>.
     * <br/>It sets with parameter to the JSQL.
     * 
     * @param type bean type to store.
     * @param do_not_commit if to commit the changes or not.
     * @param loader {@code ClassLoader} used to load the JSQL as resource.
     * @return the retrieved statement.
     * @throws JSQLException if there is any reading error or JSQL errors.
     */
    public static GeIbInsertJSQLStatement getExtendedStore(String type,
                                                           boolean do_not_commit,
                                                           ClassLoader loader) throws JSQLException {
        
        // The flags passed are extended=true and read_history=false, in that order, which matches
        // getStore's parameter order.
        return getStore(type, do_not_commit, true/*extended*/, false/*not history*/, loader);
    }
    
    
    /**
     * Retrieves the insert JSQL to store an instance extension.
     * <p>It's retrieved for the <i>instance_insert</i> file in {@code static(/instance_name)/extended}.</p>
     * <p>When retrieving from a local directory, the file should be in
     * <i>static(/{@code instance_name})/extended</i> or <i>static(/{@code instance_name})/extended/history</i>.</p>
     * <p>When retrieving from the classpath the file must have one of the following path:
     * <i>jsql/static(/{@code instance_name})/extended/instance_insert</i>,
     * <i>jsql/static(/{@code instance_name})/extended/history/instance_insert</i>.</p>
     * <p>It sets with parameter to the JSQL.</p>
     * 
     * @param instance_name the name of the instance that owns the insertion.
     * @param do_not_commit if changes should be committed.
     * @param read_history if it is a history JSQL.
     * @param loader {@code ClassLoader} used to load the JSQL as resource.
     * @return retrieved JSQL.
     * @throws JSQLException if there is any reading error or JSQL errors.
     */
    public static GeIbInsertJSQLStatement getInstanceExtendedStore(String instance_name,
                                                                   boolean do_not_commit,
                                                                   boolean read_history,
                                                                   ClassLoader loader) throws JSQLException {
            
        // An empty or null instance name collapses to "static/extended", so both share one cache
        // entry. Example: "A" with history gives "static/A/extended/history".
        String dir = DIR_STATIC
                   + (instance_name == null || instance_name.equals("") ? "" : "/" + instance_name)
                   + "/" + DIR_STATIC_EXTENDED
                   + (read_history ? "/history" : "");
        
        // A fixed file name. Only the directory changes with the instance name and history flag.
        String type = "instance_insert";
            
        String key = dir
                   + "/" + type;
        
        Log.debug("Searching for instance extended store " + key);
        
        GeIbInsertJSQLStatement jsql = (GeIbInsertJSQLStatement) statements.get(key);
        
        if (jsql == null) {
            File file = findJSQLFile(dir, type);
            
            if (file == null) {
                String path = DIR_JSQL + "/" + dir + "/";
                
                jsql = JSQLDecoder.readFromInputStream(loader.getResourceAsStream(path + type + JSQL_EXTENSION))
                    .createAGeIbInsertJSQLStatement();
            }
            else    jsql = JSQLDecoder.readFromFile(file).createAGeIbInsertJSQLStatement();
            
            statements.put(key, jsql);
        }
        
        // As with the other write statements, the flag is applied to the shared cached instance on
        // every call.
        jsql.setDo_not_commit(do_not_commit);
        
        return jsql;
    }
    
    
    /**
     * Retrieves, from a local directory source or as resource, a JSQL to store a bean. When retrieving a
     * local source it must be under a sub-folder <i>inserts/history</i> and
     * must have name {@code type}{@link #JSQL_EXTENSION}.
     * When retrieving from classpath it will be under path
     * <i>jsql/inserts/history/{@code type}{@link #JSQL_EXTENSION}</i>.
     * <br/>It sets with parameter to the JSQL.
     * 
     * @param type bean type to store.
     * @param do_not_commit if to commit the changes or not.
     * @param loader {@code ClassLoader} used to load the JSQL as resource.
     * @return the retrieved statement.
     * @throws JSQLException if there is any reading error or JSQL errors.
     */
    public static GeIbInsertJSQLStatement getStoreHistory(String type,
                                                          boolean do_not_commit,
                                                          ClassLoader loader) throws JSQLException {
        
        // Arguments are extended=false and read_history=true, giving
        // "inserts/history/{type}.jsql".
        return getStore(type, do_not_commit, false, true, loader);
    }
    
    
    /**
     * Retrieves, from a local directory source or as resource, a JSQL to store a bean. When retrieving a
     * local source it must be under a sub-folder <i>inserts/history/extended</i> and
     * must have name {@code type}{@link #JSQL_EXTENSION}.
     * When retrieving from classpath it will be under path
     * <i>jsql/inserts/history/extended/{@code type}{@link #JSQL_EXTENSION}</i>.
     * <br/>
     * It sets with parameter to the JSQL.
     * 
     * @param type bean type to store.
     * @param do_not_commit if to commit the changes or not.
     * @param loader {@code ClassLoader} used to load the JSQL as resource.
     * @return the retrieved statement.
     * @throws JSQLException if there is any reading error or JSQL errors.
     */
    public static GeIbInsertJSQLStatement getStoreExtendedHistory(String type,
                                                                  boolean do_not_commit,
                                                                  ClassLoader loader) throws JSQLException {
        
        // Both flags are true, giving "inserts/history/extended/{type}.jsql".
        return getStore(type, do_not_commit, true, true, loader);
    }
    
    
    /**
     * Retrieves, from a local directory source or as resource, a JSQL to update a bean. When retrieving a
     * local source it must be under a sub-folder <i>updates</i> and
     * must have name {@code name}{@link #JSQL_EXTENSION}.
     * When retrieving from classpath it will be under path
     * <i>jsql/updates/{@code name}{@link #JSQL_EXTENSION}</i>.
     * <br/>
     * It sets with parameter to the JSQL.
     * 
     * @param name the bean type to update.
     * @param do_not_commit if to commit the changes or not.
     * @param loader {@code ClassLoader} used to load the JSQL as resource.
     * @return the retrieved statement.
     * @throws JSQLException if there is any reading error or JSQL errors.
     */
    public static GeIbUpdateJSQLStatement getUpdate(String name,
                                                    boolean do_not_commit,
                                                    ClassLoader loader) throws JSQLException {
        
        // Uses the four-argument getUpdate, which adds read_history=false.
        return getUpdate(name, do_not_commit, false/*not extended*/, loader);
    }
    
    
    /**
     * Retrieves, from a local directory source or as resource, a JSQL to update a bean. When retrieving a
     * local source it must be under a sub-folder <i>updates/extended</i> and
     * must have name {@code name}{@link #JSQL_EXTENSION}.
     * When retrieving from classpath it will be under path
     * <i>jsql/updates/extended/{@code name}{@link #JSQL_EXTENSION}</i>.
     * <br/>
     * It sets with parameter to the JSQL.
     * 
     * @param name the bean type to update.
     * @param do_not_commit if to commit the changes or not.
     * @param loader {@code ClassLoader} used to load the JSQL as resource.
     * @return the retrieved statement.
     * @throws JSQLException if there is any reading error or JSQL errors.
     */
    public static GeIbUpdateJSQLStatement getExtendedUpdate(String name,
                                                            boolean do_not_commit,
                                                            ClassLoader loader) throws JSQLException {
        
        return getUpdate(name, do_not_commit, true/*extended*/, loader);
    }
    
    
    /**
     * Retrieves, from a local directory source or as resource, a JSQL to update a bean. When retrieving a
     * local source it must be under a sub-folder <i>updates/extended/history</i> and
     * must have name {@code name}{@link #JSQL_EXTENSION}.
     * When retrieving from classpath it will be under path
     * <i>jsql/updates/extended/history/{@code name}{@link #JSQL_EXTENSION}</i>.
     * <br/>
     * It sets with parameter to the JSQL.
     * 
     * @param name the bean type to update.
     * @param do_not_commit if to commit the changes or not.
     * @param loader {@code ClassLoader} used to load the JSQL as resource.
     * @return the retrieved statement.
     * @throws JSQLException if there is any reading error or JSQL errors.
     */
    public static GeIbUpdateJSQLStatement getExtendedHistoryUpdate(String name,
                                                                   boolean do_not_commit,
                                                                   ClassLoader loader) throws JSQLException {
        // extended=true and read_history=true give "updates/extended/history/{name}.jsql", with
        // history nested under extended.
        return getUpdate(name, do_not_commit, true, true, loader);
    }
    
    
    /**
     * Retrieves the JSQL to update an instance extension.
     * <p>The file to retrieve is <i>instance_update</i> in the directory <i>static(/{@code instance_name})/extended</i>.</p>
     * <p>When retrieving from the classpath it must have the following path:
     * <i>jsql/static(/{@code instance_name})/extended/instance_update</i>.</p>
     * <p>It sets with parameter to the JSQL.</p>
     * 
     * @param instance_name the name of the instance that owns the insertion.
     * @param do_not_commit if changes should be committed.
     * @param loader {@code ClassLoader} used to load the JSQL as resource.
     * @return retrieved JSQL.
     * @throws JSQLException if there is any reading error or JSQL errors.
     */
    public static GeIbUpdateJSQLStatement getInstanceExtendedUpdate(String instance_name,
                                                                    boolean do_not_commit,
                                                                    ClassLoader loader) throws JSQLException {
            
        // There is no history segment, so this statement is always read from the non-history
        // extended folder.
        String dir = DIR_STATIC
                   + (instance_name == null || instance_name.equals("") ? "" : "/" + instance_name)
                   + "/" + DIR_STATIC_EXTENDED;
        
        String type = "instance_update";
            
        String key = dir
                   + "/" + type;
        
        // The debug text is only a log label. The key itself is the computed path.
        Log.debug("Searching for isntance extended update " + key);
        
        GeIbUpdateJSQLStatement jsql = (GeIbUpdateJSQLStatement) statements.get(key);
        
        if (jsql == null) {
            File file = findJSQLFile(dir, type);
            
            if (file == null) {
                String path = DIR_JSQL + "/" + dir + "/";
                
                jsql = JSQLDecoder.readFromInputStream(loader.getResourceAsStream(path + type + JSQL_EXTENSION))
                    .createAGeIbUpdateJSQLStatement();
            }
            else    jsql = JSQLDecoder.readFromFile(file).createAGeIbUpdateJSQLStatement();
            
            statements.put(key, jsql);
        }
        
        // The commit flag is applied to the shared cached instance on every call.
        jsql.setDo_not_commit(do_not_commit);
        
        return jsql;
    }
    
    
    /**
     * Retrieves the JSQL to update an instance extension description.
     * <p>The file to retrieve is <i>description_update</i> in the directory <i>static(/{@code instance_name})/extended</i>.</p>
     * <p>When retrieving from the classpath it must have the following path:
     * <i>jsql/static(/{@code instance_name})/extended/description_update</i>.</p>
     * <p>It sets with parameter to the JSQL.</p>
     * 
     * @param instance_name the name of the instance that owns the insertion.
     * @param do_not_commit if changes should be committed.
     * @param loader {@code ClassLoader} used to load the JSQL as resource.
     * @return retrieved JSQL.
     * @throws JSQLException if there is any reading error or JSQL errors.
     */
    public static GeIbUpdateJSQLStatement getExtendedDescriptionUpdate(String instance_name,
                                                                       boolean do_not_commit,
                                                                       ClassLoader loader) throws JSQLException {
        
        // The non-history variant, keyed without the trailing "/history".
        return getExtendedDescriptionUpdate(instance_name, do_not_commit, false, loader);
    }
    
    
    /**
     * Retrieves the JSQL to update an instance extension description.
     * <p>The file to retrieve is <i>description_update</i> in the directory <i>static(/{@code instance_name})/extended</i>.</p>
     * <p>When retrieving from the classpath it must have the following path:
     * <i>jsql/static(/{@code instance_name})/extended/description_update</i>.</p>
     * <p>The history flag only keeps a separate cached statement; the file is the same.</p>
     * <p>It sets with parameter to the JSQL.</p>
     * 
     * @param instance_name the name of the instance that owns the insertion.
     * @param do_not_commit if changes should be committed.
     * @param read_history if it is a history JSQL.
     * @param loader {@code ClassLoader} used to load the JSQL as resource.
     * @return retrieved JSQL.
     * @throws JSQLException if there is any reading error or JSQL errors.
     */
    public static GeIbUpdateJSQLStatement getExtendedDescriptionUpdate(String instance_name,
                                                                       boolean do_not_commit,
                                                                       boolean read_history,
                                                                       ClassLoader loader) throws JSQLException {
            
        // The history flag is left out of the directory on purpose. Both variants read the same
        // description_update file.
        String dir = DIR_STATIC
                   + (instance_name == null || instance_name.equals("") ? "" : "/" + instance_name)
                   + "/" + DIR_STATIC_EXTENDED;
        
        String type = "description_update";
            
        // The history flag is only in the key, after the file name, e.g.
        // "static/A/extended/description_update/history". This keeps two cached instances of the
        // same file, so their commit flags can differ.
        String key = dir
                   + "/" + type
                   + (read_history ? "/history" : "");
        
        Log.debug("Searching for extended description update search " + key);
        
        GeIbUpdateJSQLStatement jsql = (GeIbUpdateJSQLStatement) statements.get(key);
        
        if (jsql == null) {
            // The lookup ignores read_history, matching the directory above.
            File file = findJSQLFile(dir, type);
            
            if (file == null) {
                String path = DIR_JSQL + "/" + dir + "/";
                
                jsql = JSQLDecoder.readFromInputStream(loader.getResourceAsStream(path + type + JSQL_EXTENSION))
                    .createAGeIbUpdateJSQLStatement();
            }
            else    jsql = JSQLDecoder.readFromFile(file).createAGeIbUpdateJSQLStatement();
            
            statements.put(key, jsql);
        }
        
        jsql.setDo_not_commit(do_not_commit);
        
        return jsql;
    }
    
    
    /**
     * Retrieves, from a local directory source or as resource, a JSQL to update a bean. When retrieving a
     * local source it must be under a sub-folder <i>updates</i> or <i>updates/extended</i> and
     * must have name {@code type + JSQL_EXTENSION}.
     * When retrieving from classpath it will be under path
     * <i>jsql/updates/{@code type}{@link #JSQL_EXTENSION}</i> or
     * <i>jsql/updates/extended/{@code type}{@link #JSQL_EXTENSION}</i>.
     * <br/>It sets with parameter to the JSQL.
     * 
     * @param type bean type to update.
     * @param do_not_commit if to commit the changes or not.
     * @param extended if it is extended or not.
     * @param loader {@code ClassLoader} used to load the JSQL as resource.
     * @return the retrieved statement.
     * @throws JSQLException if there is any reading error or JSQL errors.
     */
    protected static GeIbUpdateJSQLStatement getUpdate(String type,
                                                       boolean do_not_commit,
                                                       boolean extended,
                                                       ClassLoader loader) throws JSQLException {
        
        // A convenience overload that fixes read_history to false.
        return getUpdate(type, do_not_commit, extended, false, loader);
    }
    
    
    /**
     * Retrieves, from a local directory source or as resource, a JSQL to update a bean. When retrieving a
     * local source it must be under a sub-folder <i>updates</i>, <i>updates/history</i>,
     * <i>updates/extended</i> or <i>updates/extended/history</i> and
     * must have name {@code type + JSQL_EXTENSION}.
     * When retrieving from classpath it will be under path
     * <i>jsql/updates/{@code type}{@link #JSQL_EXTENSION}</i>,
     * <i>jsql/updates/history/{@code type}{@link #JSQL_EXTENSION}</i>,
     * <i>jsql/updates/extended/{@code type}{@link #JSQL_EXTENSION}</i> or
     * <i>jsql/updates/extended/history/{@code type}{@link #JSQL_EXTENSION}</i>.
     * <br/>It sets with parameter to the JSQL.
     * 
     * @param type bean type to update.
     * @param do_not_commit if to commit the changes or not.
     * @param extended if it is extended or not.
     * @param read_history {@code true} for looking for it in history.
     * @param loader {@code ClassLoader} used to load the JSQL as resource.
     * @return the retrieved statement.
     * @throws JSQLException if there is any reading error or JSQL errors.
     */
    protected static GeIbUpdateJSQLStatement getUpdate(String type,
                                                       boolean do_not_commit,
                                                       boolean extended,
                                                       boolean read_history,
                                                       ClassLoader loader) throws JSQLException {
        
        // Updates put "extended" before "history". Example: extended and history give
        // "updates/extended/history/Port".
        String dir = DIR_UPDATES
                   + (extended ? "/extended" : "")
                   + (read_history ? "/history" : "");
        
        String key = dir
                   + "/" + type;
        
        Log.debug("Searching for update " + key);
        
        GeIbUpdateJSQLStatement jsql = (GeIbUpdateJSQLStatement) statements.get(key);
        
        if (jsql == null) {
            File file = findJSQLFile(dir, type);
                
            if (file == null) {
                String path = DIR_JSQL + "/" + dir + "/";
                
                // No catch here, so a missing resource is reported by the decoder's handling of a
                // null stream.
                jsql = JSQLDecoder.readFromInputStream(loader.getResourceAsStream(path+type+JSQL_EXTENSION))
                    .createAGeIbUpdateJSQLStatement();
            }
            else    jsql = JSQLDecoder.readFromFile(file).createAGeIbUpdateJSQLStatement();
            
            statements.put(key, jsql);
        }
        
        // This is applied after the cache lookup, so it also updates statements returned by
        // earlier calls for the same key.
        jsql.setDo_not_commit(do_not_commit);
        
        return jsql;
    }
    
    
    /**
     * Retrieves, from a local directory source or as resource, a JSQL to delete a bean. When retrieving a
     * local source it must be under a sub-folder <i>deletes</i> and
     * must have name {@code type + JSQL_EXTENSION}.
     * When retrieving from classpath it will be under path
     * <i>jsql/deletes/{@code type}{@link #JSQL_EXTENSION}</i>.
     * <br/>It sets with parameter to the JSQL.
     * 
     * @param type bean type to delete.
     * @param do_not_commit if to commit the changes or not.
     * @param loader {@code ClassLoader} used to load the JSQL as resource.
     * @return the retrieved statement.
     * @throws JSQLException if there is any reading error or JSQL errors.
     */
    public static GeIbDeleteJSQLStatement getDelete(String type,
                                                    boolean do_not_commit,
                                                    ClassLoader loader) throws JSQLException {
        
        // Arguments are extended=false and read_history=false, giving "deletes/{type}.jsql".
        return getDelete(type, do_not_commit, false, false, loader);
    }
    
    
    /**
     * Retrieves, from a local directory source or as resource, a JSQL to delete a bean. When retrieving a
     * local source it must be under a sub-folder <i>deletes/extended</i> and
     * must have name {@code type + JSQL_EXTENSION}.
     * When retrieving from classpath it will be under path
     * <i>jsql/deletes/extended/{@code type}{@link #JSQL_EXTENSION}</i>.
     * <br/>It sets with parameter to the JSQL.
     * 
     * @param type bean type to delete.
     * @param do_not_commit if to commit the changes or not.
     * @param loader {@code ClassLoader} used to load the JSQL as resource.
     * @return the retrieved statement.
     * @throws JSQLException if there is any reading error or JSQL errors.
     */
    public static GeIbDeleteJSQLStatement getExtendedDelete(String type,
                                                            boolean do_not_commit,
                                                            ClassLoader loader) throws JSQLException {
        
        // extended=true and read_history=false give "deletes/extended/{type}.jsql".
        return getDelete(type, do_not_commit, true, false, loader);
    }
    
    
    /**
     * Retrieves the JSQL to delete an instance extension.
     * <p>The file to retrieve is <i>instance_delete</i> in the directory <i>static(/{@code instance_name})/extended</i>.</p>
     * <p>When retrieving from the classpath it must have the following path:
     * <i>jsql/static(/{@code instance_name})/extended/instance_delete</i>.</p>
     * <p>It sets with parameter to the JSQL.</p>
     * 
     * @param instance_name the name of the instance that owns the insertion.
     * @param do_not_commit if changes should be committed.
     * @param loader {@code ClassLoader} used to load the JSQL as resource.
     * @return retrieved JSQL.
     * @throws JSQLException if there is any reading error or JSQL errors.
     */
    public static GeIbDeleteJSQLStatement getInstanceExtendedDelete(String instance_name,
                                                                    boolean do_not_commit,
                                                                    ClassLoader loader) throws JSQLException {
        
        // Non-history variant: "static(/name)/extended/instance_delete.jsql".
        return getInstanceExtendedDelete(instance_name, do_not_commit, false, loader);
    }
    
    
    /**
     * Retrieves the JSQL to delete an instance extension.
     * <p>The file to retrieve is <i>instance_delete</i> in the directory <i>static(/{@code instance_name})/extended(/history)</i>.</p>
     * <p>When retrieving from the classpath it must have the following path:
     * <i>jsql/static(/{@code instance_name})/extended(/history)/instance_delete</i>.</p>
     * <p>It sets with parameter to the JSQL.</p>
     * 
     * @param instance_name the name of the instance that owns the insertion.
     * @param do_not_commit if changes should be committed.
     * @param read_history whether it is history or not.
     * @param loader {@code ClassLoader} used to load the JSQL as resource.
     * @return retrieved JSQL.
     * @throws JSQLException if there is any reading error or JSQL errors.
     */
    public static GeIbDeleteJSQLStatement getInstanceExtendedDelete(String instance_name,
                                                                    boolean do_not_commit,
                                                                    boolean read_history,
                                                                    ClassLoader loader) throws JSQLException {
            
        // Unlike getExtendedDescriptionUpdate, history here changes the folder, so a separate file
        // is read.
        String dir = DIR_STATIC
                   + (instance_name == null || instance_name.equals("") ? "" : "/" + instance_name)
                   + "/" + DIR_STATIC_EXTENDED
                   + (read_history ? "/history" : "");
        
        String type = "instance_delete";
            
        String key = dir
                   + "/" + type;
        
        Log.debug("Searching for instance extended delete " + key);
        
        GeIbDeleteJSQLStatement jsql = (GeIbDeleteJSQLStatement) statements.get(key);
        
        if (jsql == null) {
            File file = findJSQLFile(dir, type);
            
            if (file == null) {
                String path = DIR_JSQL + "/" + dir + "/";

                jsql = JSQLDecoder.readFromInputStream(loader.getResourceAsStream(path + type + JSQL_EXTENSION))
                    .createAGeIbDeleteJSQLStatement();
            }
            else    jsql = JSQLDecoder.readFromFile(file).createAGeIbDeleteJSQLStatement();
            
            statements.put(key, jsql);
        }
        
        jsql.setDo_not_commit(do_not_commit);
        
        return jsql;
    }
    
    
    /**
     * Gets the delete JSQL <i>instance_all_delete</i> for an instance type, from the directory
     * <i>static(/{@code instance_name})/extended(/history)</i>.
     * @param instance_name the name of the instance type.
     * @param read_history whether instance ones should be in history.
     * @param do_not_commit whether it does commit.
     * @param loader {@code ClassLoader} used to load the JSQL as resource.
     * @return retrieved JSQL statement.
     * @throws JSQLException if there is any error reading or parsing JSQL.
     */
    public static GeIbDeleteJSQLStatement getAllInstanceExtendedDelete(String instance_name,
                                                                       boolean read_history,
                                                                       boolean do_not_commit,
                                                                       ClassLoader loader) throws JSQLException {
        
        // This method takes read_history before do_not_commit, unlike the other instance methods.
        // Swapping the two booleans at a call site compiles without error.
        String dir = DIR_STATIC
                   + (instance_name == null || instance_name.equals("") ? "" : "/" + instance_name)
                   + "/" + DIR_STATIC_EXTENDED
                   + (read_history ? "/history" : "");
        
        // A fixed file name, separate from instance_delete, so the single and the bulk delete can
        // carry different JSQL.
        String type = "instance_all_delete";
            
        String key = dir
                   + "/" + type;
        
        Log.debug("Searching for all instance extended delete " + key);
        
        GeIbDeleteJSQLStatement jsql = (GeIbDeleteJSQLStatement) statements.get(key);
        
        if (jsql == null) {
            File file = findJSQLFile(dir, type);
            
            if (file == null) {
                String path = DIR_JSQL + "/" + dir + "/";

                jsql = JSQLDecoder.readFromInputStream(loader.getResourceAsStream(path + type + JSQL_EXTENSION))
                    .createAGeIbDeleteJSQLStatement();
            }
            else    jsql = JSQLDecoder.readFromFile(file).createAGeIbDeleteJSQLStatement();
            
            statements.put(key, jsql);
        }
        
        // The flag is set on the shared cached instance each call.
        jsql.setDo_not_commit(do_not_commit);
        
        return jsql;
    }
    
    
    /**
     * Retrieves, from a local directory source or as resource, a JSQL to delete a bean. When retrieving a
     * local source it must be under the sub-folder <i>deletes/history</i> and
     * must have name {@code type + JSQL_EXTENSION}.
     * When retrieving from classpath it will be under path
     * <i>jsql/deletes/history/{@code type}{@link #JSQL_EXTENSION}</i>.
     * <br/>It sets with parameter to the JSQL.
     * 
     * @param type bean type to delete.
     * @param do_not_commit if to commit the changes or not.
     * @param loader {@code ClassLoader} used to load the JSQL as resource.
     * @return the retrieved statement.
     * @throws JSQLException if there is any reading error or JSQL errors.
     */
    public static GeIbDeleteJSQLStatement getHistoryDelete(String type,
                                                           boolean do_not_commit,
                                                           ClassLoader loader) throws JSQLException {
        
        // read_history=true gives "deletes/history/{type}.jsql".
        return getDelete(type, do_not_commit, false, true, loader);
    }
    
    
    /**
     * Retrieves, from a local directory source or as resource, a JSQL to delete a bean. When retrieving a
     * local source it must be under a sub-folder <i>deletes/history/extended</i> and
     * must have name {@code type + JSQL_EXTENSION}.
     * When retrieving from classpath it will be under path
     * <i>jsql/deletes/history/extended/{@code type}{@link #JSQL_EXTENSION}</i>.
     * <br/>It sets with parameter to the JSQL.
     * 
     * @param type bean type to delete.
     * @param do_not_commit if to commit the changes or not.
     * @param loader {@code ClassLoader} used to load the JSQL as resource.
     * @return the retrieved statement.
     * @throws JSQLException if there is any reading error or JSQL errors.
     */
    public static GeIbDeleteJSQLStatement getExtendedHistoryDelete(String type,
                                                                   boolean do_not_commit,
                                                                   ClassLoader loader) throws JSQLException {
        
        // Both flags are true, giving "deletes/history/extended/{type}.jsql", with history before
        // extended as for inserts.
        return getDelete(type, do_not_commit, true, true, loader);
    }
    
    
    /**
     * Retrieves, from a local directory source or as resource, a JSQL to delete a bean. When retrieving a
     * local source it must be under a sub-folder <i>deletes</i>, <i>deletes/extended</i>,
     * <i>deletes/history</i>, <i>deletes/history/extended</i> and
     * must have name {@code type + JSQL_EXTENSION}.
     * When retrieving from classpath it will be under path
     * <i>jsql/deletes/{@code type}{@link #JSQL_EXTENSION}</i>,
     * <i>jsql/deletes/extended/{@code type}{@link #JSQL_EXTENSION}</i>,
     * <i>jsql/deletes/history/{@code type}{@link #JSQL_EXTENSION}</i> or
     * <i>jsql/deletes/history/extended/{@code type}{@link #JSQL_EXTENSION}</i>.
     * <br/>It sets with parameter to the JSQL.
     * 
     * @param type bean type to delete.
     * @param do_not_commit if to commit the changes or not.
     * @param extended if it is extended or not.
     * @param read_history {@code true} for getting it from history.
     * @param loader {@code ClassLoader} used to load the JSQL as resource.
     * @return the retrieved statement.
     * @throws JSQLException if there is any reading error or JSQL errors.
     */
    public static GeIbDeleteJSQLStatement getDelete(String type,
                                                    boolean do_not_commit,
                                                    boolean extended,
                                                    boolean read_history,
                                                    ClassLoader loader) throws JSQLException {
        
        // Deletes put "history" before "extended", matching inserts and not updates.
        String dir = DIR_DELETES
                   + (read_history ? "/history" : "")
                   + (extended ? "/extended" : "");
        
        String key = dir
                   + "/" + type;
        
        Log.debug("Searching for delete " + key);
        
        GeIbDeleteJSQLStatement jsql = (GeIbDeleteJSQLStatement) statements.get(key);
        
        if (jsql == null) {
            File file = findJSQLFile(dir, type);
                
            if (file == null) {
                String path = DIR_JSQL + "/" + dir + "/";
                
                jsql = JSQLDecoder.readFromInputStream(loader.getResourceAsStream(path+type+JSQL_EXTENSION))
                    .createAGeIbDeleteJSQLStatement();
            }
            else    jsql = JSQLDecoder.readFromFile(file).createAGeIbDeleteJSQLStatement();
            
            statements.put(key, jsql);
        }
        
        // The shared cached instance takes this caller's commit flag.
        jsql.setDo_not_commit(do_not_commit);
        
        return jsql;
    }
    
    
    /**
     * Retrieves, from a local directory source or as resource, a JSQL to find beans by an array
     * of values. When retrieving a
     * local source it must be under a sub-folder <i>findByArray</i> or <i>findByArray/advanced</i> and
     * must have name {@code search_name + JSQL_EXTENSION}.
     * When retrieving from classpath it will be under path
     * <i>jsql/findByArray(/advanced)/{@code search_name}{@link #JSQL_EXTENSION}</i>.
     * 
     * @param search_name name of the search or file with the jsql.
     * @param advanced is an advanced search or not.
     * @param loader {@code ClassLoader} used to load the JSQL as resource.
     * @return the retrieved statement.
     * @throws JSQLException if there is any reading error or JSQL errors.
     */
    public static GeIbMultipleOrSelectJSQLStatement getFindByArray(String search_name,
                                                                   boolean advanced,
                                                                   ClassLoader loader) throws JSQLException {
        
        String dir = DIR_FIND_BY_ARRAY
                   + (advanced ? "/advanced" : "");
        
        // There is no log line and no uniqueId here. The key is only the folder and name, e.g.
        // "findByArray/advanced/Port".
        String key = dir
                   + "/" + search_name;
        
        GeIbMultipleOrSelectJSQLStatement jsql = (GeIbMultipleOrSelectJSQLStatement) statements.get(key);
        if (jsql == null) {

            File file = findJSQLFile(dir, search_name);
            if (file == null) {
                String path = DIR_JSQL + "/" + dir + "/";

                // No catch here, so a missing resource fails in the decoder on a null stream.
                jsql = JSQLDecoder.readFromInputStream(loader.getResourceAsStream(path+search_name+JSQL_EXTENSION))
                    .getFindByArray(advanced, loader);
                
            }
            else    jsql = JSQLDecoder.readFromFile(file).getFindByArray(advanced, loader);
            
            statements.put(key, jsql);
            
        }
        
        return jsql;
    }
    
    
    /*
     *  UTILS
     */

    /**
     * Looks for the JSQL file in the configured read directories, in order.
     * 
     * @return the first existing file, or {@code null} if none is found or no directories are set.
     */
    private static File findJSQLFile(String dir, String type) {
        File res = null;

        // The full relative path is used, including "jsql/". Example: a read dir "/opt/x", dir
        // "selects/history" and type "Port.name" give
        // "/opt/x/jsql/selects/history/Port.name.jsql".
        String resource = DIR_JSQL + "/" + dir + "/" + type + JSQL_EXTENSION;

        // With no read directories set this returns null, so callers always fall back to the
        // classpath.
        if (dirs != null) {
            for (int i=0; i<dirs.length; i++) {
                File file = new File(dirs[i], resource);
                // Any existing path is accepted, directory or file. The first match in array order
                // wins, so earlier directories override later ones.
                if (file.exists()) {
                    res = file;
                    break;
                }
            }
        }
        
        return res;
    }

}
