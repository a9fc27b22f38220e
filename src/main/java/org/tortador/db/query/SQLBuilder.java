/*
 * Tidies rendered SQL where omitted optional parts leave stray commas and keywords. build applies
 * the regex pairs in array order, trims, cuts a trailing WHERE and drops blank lines. It keeps no
 * state, and one shared instance comes from getBuilder.
 */
package org.tortador.db.query;

public class SQLBuilder {
  private static SQLBuilder builder = new SQLBuilder();

  private SQLBuilder() {
  }

  public static SQLBuilder getBuilder() {
    return builder;
  }

  /**
   * Each row is {pattern, replacement}, with letters matched in either case. "SELECT , a" becomes
   * "SELECT  a", "WHERE AND x=1" becomes "WHERE x=1", "( ," becomes "(", and "WHERE ORDER BY"
   * becomes "ORDER BY". The WHERE-AND row runs before the ORDER BY and GROUP BY rows.
   */
  public static final String[][] sql_regex = new String[][] {
    {"(([S]|[s])([E]|[e])([L]|[l])([E]|[e])([C]|[c])([T]|[t])(([\n])|([\n][\r])|[\t]|[ ])*[,])","SELECT "},
    {"(([F]|[f])([R]|[r])([O]|[o])([M]|[m])(([\n])|([\n][\r])|[\t]|[ ])*[,])","FROM "},
    {"(([W]|[w])([H]|[h])([E]|[e])([R]|[r])([E]|[e])(([\n])|([\n][\r])|[\t]|[ ])*([A]|[a])([N]|[n])([D]|[d]))[ ]+","WHERE "},
    {"(([S]|[s])([E]|[e])([T]|[t])(([\n])|([\n][\r])|[\t]|[ ])*[,])","SET "},
    {"(([O]|[o])([R]|[r])([D]|[d])([E]|[e])([R]|[r])[ ]*([B]|[b])([Y]|[y])(([\n])|([\n][\r])|[\t]|[ ])*[,])","ORDER BY "},
    {"([(](([\n])|([\n][\r])|[\t]|[ ])*[,])","("},
    {"(([W]|[w])([H]|[h])([E]|[e])([R]|[r])([E]|[e])(([\n])|([\n][\r])|[\t]|[ ])*([O]|[o])([R]|[r])([D]|[d])([E]|[e])([R]|[r])[ ]+([B]|[b])([Y]|[y]))","ORDER BY"},
    {"(([W]|[w])([H]|[h])([E]|[e])([R]|[r])([E]|[e])(([\n])|([\n][\r])|[\t]|[ ])*([G]|[g])([R]|[r])([O]|[o])([U]|[u])([P]|[p])[ ]+([B]|[b])([Y]|[y]))","GROUP BY"}
  };

  public String build(String sql) {
    //regxにそってreplaceする。
    //１対１のreplaceならこれで十分。
    for (int idx = 0; idx < sql_regex.length; idx++)
      sql = sql.replaceAll(sql_regex[idx][0], sql_regex[idx][1]);

    //空白削除
    sql = sql.trim();

    //最後where ときたら切る
    if (sql.toUpperCase().endsWith("WHERE")) {
      int length = "where".length();
      sql = sql.substring(0, sql.length() - length);
    }
    StringBuffer sb = new StringBuffer();
    // Each non-blank line is kept as it is, followed by "\n". Empty input gives "".
    String[] lines = sql.split("\n");
    for (int line = 0; line < lines.length; line++) {
      if (!"".equals(lines[line].trim())) {
        sb.append(lines[line]).append("\n");
      }
    }
    return sb.toString();
  }

}
