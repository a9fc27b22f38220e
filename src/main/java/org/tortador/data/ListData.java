package org.tortador.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import org.tortador.io.OutputResolver;
import org.tortador.util.Convertible;
import org.tortador.util.Convertor;
import org.tortador.util.ConvertorToXML;

/**
 * Named list that delegates to an ArrayList and renders itself as XML in toString().
 */
public class ListData implements NamedObject, Convertible, List, Serializable, Cloneable {
   
   static final long serialVersionUID = 8198737846421544683L;
   private static String DEFAULT_ENCODING = "utf-8";
   private String name = "root";
   private String midName = "list";
   private ArrayList list;
   
   public ListData() {
      list = new ArrayList();
   }

   public ListData(String name) {
      this();
      this.setName(name);
   }

   public ListData(String name, String midName) {
      this(name);
      this.setMidName(midName);
   }

   public ListData(List list) {
      this.list = new ArrayList(list);
   }

   public ListData(Object[] array) {
      try {
         this.list = new ArrayList(Arrays.asList(array));
      } catch(Exception e) {
         e.printStackTrace();
         this.list = new ArrayList();
      }
   }

   public ListData(String name, List list) {
      this(list);
      this.setName(name);
   }

   public ListData(String name, String midName, List list) {
      this(name, list);
      this.setMidName(midName);
   }

   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public void setName(String name, String midName) {
      this.setName(name);
      this.setMidName(midName);
   }

   public String getMidName() {
      return midName;
   }

   public void setMidName(String midName) {
      this.midName = midName;
   }

   public void accept(Convertor convertor) {
      convertor.convert(this);
   }
   
   public boolean add(Object arg0) {
      return list.add(arg0);
   }

   public void add(int arg0, Object arg1) {
      list.add(arg0, arg1);
   }

   public boolean addAll(Collection arg0) {
      return list.addAll(arg0);
   }

   public boolean addAll(int arg0, Collection arg1) {
      return list.addAll(arg0, arg1);
   }

   public void clear() {
      list.clear();
   }

   public boolean contains(Object arg0) {
      return list.contains(arg0);
   }

   public boolean containsAll(Collection arg0) {
      return list.containsAll(arg0);
   }

   public Object get(int arg0) {
      return list.get(arg0);
   }

   public int indexOf(Object arg0) {
      return list.indexOf(arg0);
   }

   public boolean isEmpty() {
      return list.isEmpty();
   }

   public Iterator iterator() {
      return list.iterator();
   }

   public int lastIndexOf(Object arg0) {
      return list.lastIndexOf(arg0);
   }

   public ListIterator listIterator() {
      return list.listIterator();
   }

   public ListIterator listIterator(int arg0) {
      return list.listIterator(arg0);
   }

   public Object remove(int arg0) {
      return list.remove(arg0);
   }

   public boolean remove(Object o) {
      return list.remove(o);
   }

   public boolean removeAll(Collection arg0) {
      return list.removeAll(arg0);
   }

   public boolean retainAll(Collection arg0) {
      return list.retainAll(arg0);
   }

   public Object set(int arg0, Object arg1) {
      return list.set(arg0, arg1);
   }

   public int size() {
      return list.size();
   }

   public List subList(int arg0, int arg1) {
      return list.subList(arg0, arg1);
   }

   public Object[] toArray() {
      return list.toArray();
   }

   public Object[] toArray(Object[] arg0) {
      return list.toArray(arg0);
   }

   @Override
   public int hashCode() {
      int prime = 31;
      int result = 1;
      result = prime * result + ((list == null) ? 0 : list.hashCode());
      result = prime * result + ((midName == null) ? 0 : midName.hashCode());
      result = prime * result + ((name == null) ? 0 : name.hashCode());
      return result;
   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj)
         return true;
      if (obj == null)
         return false;
      if (!(obj instanceof ListData))
         return false;
      ListData other = (ListData) obj;
      if (list == null) {
         if (other.list != null)
            return false;
      }
      else if (!list.equals(other.list))
         return false;
      if (midName == null) {
         if (other.midName != null)
            return false;
      }
      else if (!midName.equals(other.midName))
         return false;
      if (name == null) {
         if (other.name != null)
            return false;
      }
      else if (!name.equals(other.name))
         return false;
      return true;
   }
   
   public String toString() {
      StringBuffer buffer = new StringBuffer();
      ConvertorToXML convertor = new ConvertorToXML(new OutputResolver(buffer), DEFAULT_ENCODING);
      this.accept(convertor);
      return buffer.toString();
   }

   
   @Override
   public Object clone() {
      ListData listData = new ListData(this.getName(), this.getMidName(), (List) list.clone());
      return listData;
   }
}
