/*
 * Implements List by forwarding each List method to one private ArrayList and adds two labels: a
 * name, "root" by default, and a midName, "list" by default. accept hands the list to a Convertor.
 * toString uses this path too: it sends the list to a ConvertorToXML that writes into a
 * StringBuffer through an OutputResolver. equals and hashCode compare the list contents and both
 * labels.
 */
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
   /**
    * Encoding handed to the XML convertor each time toString runs.
    */
   private static String DEFAULT_ENCODING = "utf-8";
   /**
    * Constructors that take only a list keep these defaults unless a name is given.
    */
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
      // Copies the given list, so later changes to the caller's list do not reach this one.
      this.list = new ArrayList(list);
   }

   public ListData(Object[] array) {
      // A null array makes Arrays.asList throw, and the catch then leaves an empty list instead of
      // failing construction.
      try {
         this.list = new ArrayList(Arrays.asList(array));
      } catch(Exception e) {
         e.printStackTrace();
         this.list = new ArrayList();
      }
   }

   public ListData(String name, List list) {
      // Runs the copying constructor first, then sets the name; midName stays "list".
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

   /**
    * Sets both labels in one call, name first.
    */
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
   
   public boolean add(Object element) {
      return list.add(element);
   }

   public void add(int index, Object element) {
      list.add(index, element);
   }

   public boolean addAll(Collection collection) {
      return list.addAll(collection);
   }

   public boolean addAll(int index, Collection collection) {
      return list.addAll(index, collection);
   }

   public void clear() {
      list.clear();
   }

   public boolean contains(Object o) {
      return list.contains(o);
   }

   public boolean containsAll(Collection collection) {
      return list.containsAll(collection);
   }

   public Object get(int index) {
      return list.get(index);
   }

   public int indexOf(Object o) {
      return list.indexOf(o);
   }

   public boolean isEmpty() {
      return list.isEmpty();
   }

   public Iterator iterator() {
      return list.iterator();
   }

   public int lastIndexOf(Object o) {
      return list.lastIndexOf(o);
   }

   public ListIterator listIterator() {
      return list.listIterator();
   }

   public ListIterator listIterator(int index) {
      return list.listIterator(index);
   }

   public Object remove(int index) {
      return list.remove(index);
   }

   public boolean remove(Object o) {
      return list.remove(o);
   }

   public boolean removeAll(Collection collection) {
      return list.removeAll(collection);
   }

   public boolean retainAll(Collection collection) {
      return list.retainAll(collection);
   }

   public Object set(int index, Object element) {
      return list.set(index, element);
   }

   public int size() {
      return list.size();
   }

   public List subList(int fromIndex, int toIndex) {
      // Returns a view backed by the inner list, so changes made through it write through to this
      // ListData.
      return list.subList(fromIndex, toIndex);
   }

   public Object[] toArray() {
      return list.toArray();
   }

   public Object[] toArray(Object[] array) {
      return list.toArray(array);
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
      // Uses instanceof, so a subclass instance can compare equal when its list and both labels
      // match.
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
      // A new convertor and buffer are built on every call, so the output is produced fresh from
      // the current contents.
      ConvertorToXML convertor = new ConvertorToXML(new OutputResolver(buffer), DEFAULT_ENCODING);
      this.accept(convertor);
      return buffer.toString();
   }

   
   @Override
   public Object clone() {
      // ArrayList.clone is shallow, so elements are shared; the constructor then copies the list
      // again, and name and midName are carried over.
      return new ListData(this.getName(), this.getMidName(), (List) list.clone());
   }
}
