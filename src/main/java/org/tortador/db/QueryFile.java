/*
 * Caches SQL text read from an XML document, keyed by each query element's id and dialect
 * attributes, and hands out copies on lookup. reload clears the map and refills it from every
 * query element of the parsed document. getQuery, getQueryIds and reload all synchronize on the
 * instance, so a lookup never sees a half-rebuilt map.
 */
package org.tortador.db;

import java.util.HashMap;
import java.util.Map;

import org.tortador.config.Parser;
import org.tortador.db.query.SQL;
import org.tortador.util.XMLUtil;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public abstract class QueryFile extends Parser {
    /**
     * Created only by the fileName constructor. A subclass using the no-argument constructor must
     * assign it before any lookup or reload.
     */
    protected Map queries ;

    public QueryFile() {
        super();
    }

    public QueryFile(String fileName) {
        super(fileName);
        queries = new HashMap();
    }

    public String getFileName() {
        return super.getFileName() ;
    }

    public synchronized SQL getQuery(String id, String dialect) {
        SQL sql = (SQL) queries.get(new QueryId(id, dialect));
        // Callers get a clone rather than the cached object, and an unknown id and dialect pair
        // gives null.
        return (sql == null) ?  null : (SQL) sql.clone() ;
    }

    public synchronized QueryId[] getQueryIds() {
        return (QueryId[]) queries.keySet().toArray(new QueryId[0]);
    }

    protected synchronized void reload() {
        queries.clear() ;
        NodeList queryNodes = parse().getElementsByTagName("query") ;
        int count = queryNodes.getLength() ;
        
        for (int i = 0; i < count; i++) {
            Element ele = (Element) queryNodes.item(i) ;
            String id = ele.getAttribute("id") ;
            // DOM returns an empty string for a missing attribute. A query without a dialect is
            // therefore stored under "" and found by getQuery(id, null) or getQuery(id, "").
            String dialect = ele.getAttribute("dialect") ;
            String sql = XMLUtil.getTextValue(ele.getChildNodes()) ;
            
            // A later element with the same id and dialect replaces the earlier one.
            queries.put(new QueryId(id, dialect), new SQL(sql));
        }
        
    }
    
    class QueryId {
        String id ;
        String dialect ;
        
        QueryId (String id, String dialect) {
            this.id = id ;
            // Mapping null to "" makes null and empty-dialect lookups hit the same key.
            this.dialect = (dialect == null) ? "" : dialect ;
        }
        
        public String getId() {
            return id ;
        }

        public String getDialect() {
            return dialect ;
        }
        
        public int hashCode() {
            final int PRIME = 31;
            int result = 1;
            result = PRIME * result + ((dialect == null) ? 0 : dialect.hashCode());
            result = PRIME * result + ((id == null) ? 0 : id.hashCode());
            return result;
        }

        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            final QueryId other = (QueryId) obj;
            if (dialect == null) {
                if (other.dialect != null)
                    return false;
            } else if (!dialect.equals(other.dialect))
                return false;
            if (id == null) {
                if (other.id != null)
                    return false;
            } else if (!id.equals(other.id))
                return false;
            return true;
        }
    }

}
