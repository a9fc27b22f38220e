/*
 * Closes JDBC, stream, reader, writer, JNDI naming context and zip file resources, swallowing any
 * exception the close throws so cleanup code never fails. Null arguments are skipped. The
 * two-argument overloads only reorder their arguments into one of the two three-argument methods.
 * Those close the result set, then the statement, then the connection, each in its own try block
 * so that a failure on one still lets the next close. release(Object) picks the typed overload at
 * runtime for callers that hold an untyped reference.
 */
package org.tortador.util;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.zip.ZipFile;

import javax.naming.Context;

public final class Collector {
    /**
     * Static-only; the private constructor blocks instantiation.
     */
    private Collector() {

    }

    /**
     * auto close o.
     */
    public static void release(Object o) {
        // ResultSet is tested first, and PreparedStatement before Statement because
        // PreparedStatement extends Statement. An object matching several types is closed once, by
        // the first match, and null or unlisted types are ignored.
        if (o instanceof ResultSet) {
            release((ResultSet) o);
        } else if (o instanceof PreparedStatement) {
            release((PreparedStatement) o);
        } else if (o instanceof Statement) {
            release((Statement) o);
        } else if (o instanceof Connection) {
            release((Connection) o);
        } else if (o instanceof InputStream) {
            release((InputStream) o);
        } else if (o instanceof Reader) {
            release((Reader) o);
        } else if (o instanceof OutputStream) {
            release((OutputStream) o);
        } else if (o instanceof Writer) {
            release((Writer) o);
        } else if (o instanceof Context) {
            release((Context) o);
        } else if (o instanceof ZipFile) {
            release((ZipFile) o);
        }
    }

    /**
     * release a resource.
     */
    public static void release(ZipFile zipFile) {
        try {
            if (zipFile != null) {
                zipFile.close();
            }
            // Assigning null changes only the local parameter; the caller's reference is
            // untouched.
            zipFile = null;
        } catch (Exception e) {
        	zipFile = null;
        }
    }

    /**
     * release a resource.
     */
    public static void release(ResultSet rs, Statement st, Connection conn) {
        // The result set closes before its statement and the statement before the connection, so
        // each object is released before the one it was created from.
        try {
            if (rs != null) {
                rs.close();
            }
            rs = null;
        } catch (Exception e) {
        	rs = null;
        }

        try {
            if (st != null) {
                st.close();
            }
            st = null;
        } catch (Exception e) {
        	st = null;
        }

        try {
            if (conn != null) {
                conn.close();
            }
            conn = null;
        } catch (Exception e) {
        	conn = null;
        }
    }

    /**
     * release a PreparedStatement.
     */
    public static void release(ResultSet rs, PreparedStatement st, Connection conn) {
        // Same steps as the Statement variant, kept as a separate overload so that
        // PreparedStatement arguments resolve here.
        try {
            if (rs != null) {
                rs.close();
            }
            rs = null;
        } catch (Exception e) {
        	rs = null;
        }

        try {
            if (st != null) {
                st.close();
            }
            st = null;
        } catch (Exception e) {
        	st = null;
        }

        try {
            if (conn != null) {
                conn.close();
            }
            conn = null;
        } catch (Exception e) {
        	conn = null;
        }
    }

    /**
     * release a connection.
     */
    public static void release(Connection conn) {
        // The null second argument fits both three-argument overloads, so Java picks the more
        // specific PreparedStatement one; both close the same way.
        release(null, null, conn);
    }

    /**
     * release a resource.
     */
    public static void release(Statement st) {
        // st is declared as Statement, so only the Statement three-argument overload applies here.
        release(null, st, null);
    }

    /**
     * release a PreparedStatement.
     */
    public static void release(PreparedStatement st) {
        // Here the PreparedStatement overload is the most specific match.
        release(null, st, null);
    }

    /**
     * release a ResultSet.
     */
    public static void release(ResultSet rs) {
        release(rs, null, null);
    }

    /**
     * release resource .
     */
    public static void release(ResultSet rs, Statement st) {
        release(rs, st, null);
    }

    /**
     * release resource .
     */
    public static void release(ResultSet rs, PreparedStatement st) {
        release(rs, st, null);
    }


    /**
     * release resource .
     */
    public static void release(Statement st, ResultSet rs) {
        // Argument order does not matter: every pairing closes the result set before the
        // statement.
        release(rs, st, null);
    }

    /**
     * release resource .
     */
    public static void release(PreparedStatement st, ResultSet rs) {
        release(rs, st, null);
    }

    /**
     * release resource .
     */
    public static void release(Statement st, Connection conn) {
        // The statement closes before the connection whichever order the caller passes them.
        release(null, st, conn);
    }

    /**
     * release resource .
     */
    public static void release(PreparedStatement st, Connection conn) {
        release(null, st, conn);
    }

    /**
     * release resources.
     */
    public static void release(Connection conn, Statement st) {
        release(null, st, conn);
    }

    /**
     * release resources.
     */
    public static void release(Connection conn, PreparedStatement st) {
        release(null, st, conn);
    }

    /**
     * release resource.
     */
    public static void release(InputStream in) {
        // Close failures, including IOException, are discarded.
        try {
            if (in != null) {
                in.close();
            }
            in = null;
        } catch (Exception e) {
        	in = null;
        }
    }

    /**
     * release resource.
     */
    public static void release(OutputStream o) {
        try {
            if (o != null) {
                o.close();
            }
            o = null;
        } catch (Exception e) {
        	o = null;
        }
    }

    /**
     * release resource.
     */
    public static void release(Reader r) {
        try {
            if (r != null) {
                r.close();
            }
            r = null;
        } catch (Exception e) {
            r = null;
        }
    }

    /**
     * release resource.
     */
    public static void release(Writer w) {
        try {
            if (w != null) {
                w.close();
            }
            w = null;
        } catch (Exception e) {
            w = null;
        }
    }

    /**
     * release naming context.
     */
    public static void release(Context context) {
        // A NamingException from closing the context is discarded like the other close failures.
        try {
            if (context != null) {
                context.close();
            }
            context = null;
        } catch (Exception e) {
        	context = null;
        }
    }

}
