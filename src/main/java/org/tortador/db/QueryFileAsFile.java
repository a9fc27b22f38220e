/*
 * Loads queries from a file path and fails fast with ConfigException when the file is missing. On
 * each lookup, when reloadable() allows, it rereads the file before delegating to the cached
 * lookup.
 */
package org.tortador.db;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

import org.tortador.config.ConfigException;
import org.tortador.db.query.SQL;

public class QueryFileAsFile extends QueryFile {

    public QueryFileAsFile(String file) {
        File f = new File(file) ;
        if (!f.exists()) {
            throw new ConfigException(new FileNotFoundException(file)) ;
        }
        
        this.fileName = file;
        queries = new HashMap();
    }
    
    public SQL getQuery(String id, String dialect) {
        if (reloadable()) {
            reload();
        }
        return super.getQuery(id, dialect);
    }

}
