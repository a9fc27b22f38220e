/*
 * Parses query text with #...# markers into a tree of components and renders only the parts whose
 * parameters are bound. setText splits text into literal SQLTextComp pieces, SQLVariableComp
 * placeholders rendered as "?", and nested SQL blocks typed VALUE or WHERE from #if-value-has ...
 * end-if# and #if-where-has ... end-if#. setValue walks the tree and pushes a named value to each
 * matching placeholder, which makes it renderable. toText joins the renderable children, and
 * getValues collects bound values in tree order. clearParam unbinds everything so the tree can be
 * bound again.
 */
package org.tortador.db.query;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SQL implements Decorator {
  //SQLのタイプ
  public static final short NONE = 0, VALUE = 1, WHERE = 2;

  protected short type = NONE;
  protected List components;

  /**
   * Marks an explicit null, so a placeholder bound to null still counts as bound (its value field
   * is non-null). getValues turns it back into null.
   */
  static class NullValue {
    static final String VALUE = "null";
    static final NullValue nullValue = new NullValue();

    public String toString() {
      return VALUE;
    }
  }

  /**
   * Sentinel that setValue passes down to unbind placeholders and hide value texts.
   */
  static class ClearObject {
    static final ClearObject clearObject = new ClearObject();
  }

  protected SQL(short type) {
    this.type = type;
    components = new ArrayList();
  }

  protected SQL(short type, String sql) {
    this(type);
    this.setText(sql);
  }

  protected SQL() {
    this(NONE);
  }

  public SQL(String sql) {
    this(NONE, sql);
  }

  /**
   * Precondition: every variable needs a closing "#", and each block needs "end-if#". Otherwise
   * the indexOf result is -1 and the substring fails. Example: "a=#s:x# and b" gives the text
   * "a=", then the variable "#s:x" (type "s", name "x"), then a recursive call on " and b" that
   * adds it as text.
   */
  public void setText(String sql) {
    int index = sql.indexOf("#");
    if (index > -1) {
      if (index > 0) {
        appendChild(new SQLTextComp(sql.substring(0, index)));
        String restSql = sql.substring(index);
        if (restSql.startsWith("#if-value-has")) {
          int endIndex = restSql.indexOf("end-if#") + "end-if#".length();
          // Here the block keeps its markers and is handed whole to a nested SQL, whose own
          // setText takes the index-0 branch. So a block that follows text sits one level deeper
          // than a block at the very start.
          appendChild(new SQL(VALUE, restSql.substring(0, endIndex)));
          if (endIndex < restSql.length())
            setText(restSql.substring(endIndex));
        } else if (restSql.startsWith("#if-where-has")) {
          int endIndex = restSql.indexOf("end-if#") + "end-if#".length();
          appendChild(new SQL(WHERE, restSql.substring(0, endIndex)));
          if (endIndex < restSql.length())
            setText(restSql.substring(endIndex));
        } else {
          int endIndex = restSql.indexOf("#", 1);
          appendChild(new SQLVariableComp(restSql.substring(0, endIndex)));
          if (endIndex < restSql.length())
            setText(restSql.substring(endIndex + 1));
        }
      } else { //if(index == 0)の時,#始まりを表す。
        if (sql.startsWith("#if-value-has")) {
          String valueSql = sql.substring("#if-value-has".length());
          int endIndex = valueSql.indexOf("end-if#");
          // Only the text between the keyword and the first "end-if#" goes into the block, so
          // blocks cannot nest.
          appendChild(new SQL(VALUE, valueSql.substring(0, endIndex)));
          endIndex = endIndex + "end-if#".length();
          if (endIndex < valueSql.length())
            setText(valueSql.substring(endIndex));
        } else if (sql.startsWith("#if-where-has")) {
          String whereSql = sql.substring("#if-where-has".length());
          int endIndex = whereSql.indexOf("end-if#");
          appendChild(new SQL(WHERE, whereSql.substring(0, endIndex)));
          endIndex = endIndex + "end-if#".length();
          if (endIndex < whereSql.length())
            setText(whereSql.substring(endIndex));
        } else {
          int endIndex = sql.indexOf("#", 1);
          appendChild(new SQLVariableComp(sql.substring(0, endIndex)));
          if (endIndex < sql.length())
            setText(sql.substring(endIndex + 1));
        }
      }
    } else { //#類が見つからなく、普通のtextとする。
      // A plain string becomes SQLValueText only when it is the first child of a VALUE block. That
      // happens only when the whole block contains no "#", because text before a marker is added
      // as SQLTextComp above.
      if (components.size() == 0 && this.type == VALUE) {
        appendChild(new SQLValueText(sql));
      } else {
        appendChild(new SQLTextComp(sql));
      }
    }
  }

  public void appendChild(Component comp) {
    components.add(comp);
  }

  public String toText() {
    StringBuffer sb = new StringBuffer();
    Iterator it = components.iterator();
    Component comp;
    while (it.hasNext()) {
      comp = (Component) it.next();
      // A nested SQL reports textable only when every child is, so a block with any unbound
      // placeholder drops out entirely.
      if (comp.isTextable())
        sb.append(comp.toText());
    }
    return sb.toString();
  }

  public boolean isTextable() {
    Iterator it = components.iterator();
    Component comp;
    // An empty component list counts as textable.
    boolean checked = true;
    while (it.hasNext()) {
      comp = (Component) it.next();
      if (!comp.isTextable()) {
        checked = false;
        break;
      }
    }
    return checked;
  }

  protected short getType() {
    return this.type;
  }

  public void setValue(short type, String name, Object value) {
    Object comp;
    if (value == null) {
      // Null becomes NullValue, so a placeholder bound to null still renders as "?".
      value = NullValue.nullValue;
    }
    for (Iterator it = components.iterator(); it.hasNext();) {
      comp = it.next();
      if (comp instanceof SQL) {
        SQL sql = (SQL) comp;
        // Nested blocks of another type are skipped. Plain top-level children get the value
        // whatever the type, so a name present in both parameter maps ends with the WHERE value at
        // the top level.
        if (type != NONE && sql.getType() != type)
          continue;
        sql.setValue(type, name, value);
      } else if (comp instanceof SQLVariableComp) {
        SQLVariableComp sqlcomp = (SQLVariableComp) comp;
        sqlcomp.setValue(name, value);
      } else if (comp instanceof SQLValueText) {
        SQLValueText valuetext = (SQLValueText) comp;
        valuetext.setValue(name, value);
      }
    }
  }

  public void setValue(SQLParam param) {
    // VALUE parameters are applied before WHERE parameters.
    putAllValue(VALUE, param.getValueParams());
    putAllValue(WHERE, param.getWhereParams());
  }

  private void putAllValue(short type, Iterator it) {
    Map.Entry entry;
    while (it.hasNext()) {
      entry = (Map.Entry) it.next();
      setValue(type, (String) entry.getKey(), entry.getValue());
    }
  }

  public void clearParam() {
    String[] names = this.getNames();
    for (int idx = 0; idx < names.length; idx++) {
      // Only names of variable placeholders are collected, so a SQLValueText is hidden again only
      // if its column matches one of them.
      setValue(NONE, names[idx], ClearObject.clearObject);
    }
  }

  /**
   * Unbound placeholders are skipped, and NullValue becomes null. Values inside a block are
   * returned even when the block is not rendered because another placeholder in it is unbound.
   */
  public Object[] getValues() {
    List list = new ArrayList();
    Object comp;
    for (Iterator it = components.iterator(); it.hasNext();) {
      comp = it.next();
      if (comp instanceof SQL) {
        SQL sql = (SQL) comp;
        Object[] values = sql.getValues();
        if (values != null && values.length > 0)
          for (int idx = 0; idx < values.length; idx++)
            list.add(values[idx]);
      } else if (comp instanceof SQLVariableComp) {
        SQLVariableComp sqlcomp = (SQLVariableComp) comp;
        Object value = sqlcomp.getValue();
        if (value != null) {
          if (value instanceof NullValue)
            list.add(null);
          else
            list.add(value);
        }
      }
    }
    return list.toArray();
  }

  public String[] getNames() {
    List list = new ArrayList();
    Object comp;
    for (Iterator it = components.iterator(); it.hasNext();) {
      comp = it.next();
      if (comp instanceof SQL) {
        SQL sql = (SQL) comp;
        String[] names = sql.getNames();
        if (names != null && names.length > 0)
          for (int idx = 0; idx < names.length; idx++)
            list.add(names[idx]);
      } else if (comp instanceof SQLVariableComp) {
        SQLVariableComp sqlcomp = (SQLVariableComp) comp;
        String name = sqlcomp.getName();
        if (name != null)
          list.add(name);
      }
    }
    return (String[]) list.toArray(new String[0]);
  }

  /**
   * Each child's clone drops its binding (SQLVariableComp copies only type and name, and
   * SQLValueText is rebuilt), so the copy is an unbound template with the same structure.
   */
  public Object clone() {
    SQL sql = new SQL();
    sql.type = this.type;

    Component comp;
    for (Iterator it = components.iterator(); it.hasNext();) {
      comp = (Component) it.next();
      sql.appendChild((Component) comp.clone());
    }

    return sql;
  }

}
