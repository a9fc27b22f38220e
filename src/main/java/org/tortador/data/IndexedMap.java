/*
 * Implements a Map that keeps keys and values in two ArrayLists at matching positions, so the key
 * at index i pairs with the value at index i. Every method that adds or removes an entry changes
 * both lists together so that the pairing holds. Lookups are linear scans with indexOf, and
 * nullCheck swaps a null key for the NULL_KEY sentinel before any key is stored or searched. The
 * key-set and entry-set views are inner classes that read the shared lists by index each time they
 * are used, rather than holding copies. equals and hashCode take the name into account as well as
 * both lists in order.
 */
package org.tortador.data;

import java.io.Serializable;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.tortador.util.Convertible;
import org.tortador.util.Convertor;

/**
 * Named map backed by parallel key and value lists; entries keep their insertion order.
 */
public class IndexedMap implements Map, NamedObject, Convertible, Serializable, Cloneable {
   
   private static final long serialVersionUID = -1668900190582325535L;
   private String name;
   private ArrayList keyList;
   private ArrayList valueList;
   /**
    * Sentinel stored in place of a null key, so get(null) and get(NULL_KEY) find the same entry;
    * keys read back through keySet or entries show this object, not null.
    */
   public static final Object NULL_KEY = new Object();

   public IndexedMap() {
      this.name = null;
      keyList = new ArrayList();
      valueList = new ArrayList();
   }
   
   public IndexedMap(String name) {
      this();
      this.setName(name);
   }

   /**
    * Copies both lists into new ArrayLists, so the new map never shares list objects with the
    * caller; clone depends on this.
    */
   protected IndexedMap(String name, ArrayList keyList, ArrayList valueList) {
      this.name = name;
      this.keyList = new ArrayList(keyList);
      this.valueList = new ArrayList(valueList);
   }

   public void clear() {
      keyList.clear();
      valueList.clear();
   }

   public boolean containsKey(Object key) {
      // The key goes through nullCheck first because a null key is stored as NULL_KEY, and a
      // search for plain null would miss it.
      return keyList.contains(nullCheck(key));
   }

   public boolean containsValue(Object value) {
      return valueList.contains(value);
   }

   public Object get(Object key) {
      // indexOf compares with equals and walks the whole list, so lookup time grows with size.
      int index = keyList.indexOf(nullCheck(key));
      
      if (index > -1) {
         return valueList.get(index);
      }
      else {
         // A key stored with a null value also yields null here; containsKey tells the two cases
         // apart.
         return null;
      }
   }

   public boolean isEmpty() {
      return keyList.size() == 0;
   }

   /**
    * Returns the previous value, or null for a new key. Example: keys [a, b, c] and put(a, x)
    * leave keys [b, c, a] with x last, and the old value of a is returned.
    */
   public Object put(Object key, Object value) {
      key = nullCheck(key);
      
      Object replace = null;
      int index = keyList.indexOf(key);
      
      // an existing key is moved to the end with its new value
      if (index > -1) {
         replace = valueList.get(index);
         keyList.remove(index);
         valueList.remove(index);
      }
      keyList.add(key);
      valueList.add(value);
      
      return replace;
   }

   public void putAll(Map map) {
      if (map == null) {
         return;
      }
      
      Iterator iterator = null;
      Map.Entry entry = null;
      Object key = null;
      Object value = null;
      
      iterator = map.entrySet().iterator();
      while (iterator.hasNext()) {
         entry = (Map.Entry) iterator.next();
         key = nullCheck(entry.getKey());
         value = entry.getValue();
         this.put(key, value);
      }
   }
   
   /**
    * Chosen over putAll(Map) only when the argument's compile-time type is IndexedMap; it reads
    * the other map's lists by index, so entries arrive in that map's order.
    */
   public void putAll(IndexedMap map) {
      if (map == null) {
         return;
      }

      int size = map.keyList.size();
      
      Object key = null;
      Object value = null;
      
      for(int i=0; i < size; i++) {
         key = nullCheck(map.keyList.get(i));
         value = map.valueList.get(i);
         this.put(key, value);
      }
   }

   public Object remove(Object key) {
      int index = keyList.indexOf(nullCheck(key));
      
      if (index > -1) {
         Object removed = valueList.get(index);
         keyList.remove(index);
         valueList.remove(index);
         
         return removed;
      }
      else {
         return null;
      }
   }

   public int size() {
      return keyList.size();
   }

   public Collection values() {
      // Read-only view over the live value list, so later puts and removes show through it in key
      // order.
      return Collections.unmodifiableList(valueList);
   }
   
   public String getName() {
      return name;
   }
   
   public void setName(String name) {
      this.name = name;
   }
   
   public void accept(Convertor convertor) {
      convertor.convert(this);
   }
   
   /**
    * Holds only a position, not a copy, so getKey and getValue read whatever sits at that index
    * when called; setValue replaces the value and leaves the key in place.
    */
   class IndexedEntry implements Map.Entry {
      
      private int index;
      
      IndexedEntry(int index) {
         this.index = index;
      }

      public Object getKey() {
         return keyList.get(index);
      }

      public Object getValue() {
         return valueList.get(index);
      }

      public Object setValue(Object value) {
         Object oldValue = getValue();
         valueList.set(index, value);
         return oldValue;
      }
   }

   class IndexedKeySet extends IndexedSet {
      
      public Iterator iterator() {
         return new IndexedKeyIterator();
      }

      class IndexedKeyIterator extends IndexedIterator {
         
         public Object next() {
            // The index moves forward before the read, which is why the iterator starts at -1.
            currentIndex++;
            return keyList.get(currentIndex);
         }
      }  
   }

   class IndexedEntrySet extends IndexedSet {
      
      public Iterator iterator() {
         return new IndexedEntryIterator();
      }

      class IndexedEntryIterator extends IndexedIterator {
         
         public Object next() {
            currentIndex++;
            // Each call creates a new entry bound to this index, not to the key.
            return new IndexedEntry(currentIndex);
         }
      }
   }

   abstract class IndexedSet extends AbstractSet {
      
      public int size() {
         return keyList.size();
      }

      abstract class IndexedIterator implements Iterator {
         
         /**
          * Index of the element most recently returned by next; -1 before the first call.
          */
         int currentIndex;
         
         IndexedIterator() {
            currentIndex = -1;
         }

         public boolean hasNext() {
            if (currentIndex + 1 < keyList.size()) {
               return true;
            }
            else {
               return false;
            }
         }
         
         /**
          * Removing shifts later entries down by one, so the index is stepped back. Example: after
          * next returns index 1, remove drops it, currentIndex becomes 0, and the following next
          * reads the entry that moved into slot 1.
          */
         public void remove() {
            keyList.remove(currentIndex);
            valueList.remove(currentIndex);
            currentIndex--;
         }
      } 
   }

   /**
    * Builds a new view on each call; views read the lists directly and are not cached.
    */
   public Set keySet() {
      return new IndexedKeySet();
   }

   public Set entrySet() {
      return new IndexedEntrySet();
   }

   /**
    * ArrayList.clone copies only the list, so keys and values are shared with the original map;
    * the constructor then copies the lists once more.
    */
   public Object clone() {
      return new IndexedMap(name, (ArrayList) keyList.clone(), (ArrayList) valueList.clone());
   }

   public int hashCode() {
      final int prime = 31;
      int result = 1;
      // The name is part of the hash, so two maps with the same entries but different names
      // usually hash differently.
      result = prime * result + ((name == null) ? 0 : name.hashCode());
      result = prime * result + ((keyList == null) ? 0 : keyList.hashCode());
      result = prime * result + ((valueList == null) ? 0 : valueList.hashCode());
      return result;
   }
   
   public boolean equals(Object obj) {
      if (this == obj)
         return true;
      if (obj == null)
         return false;
      // Exact class match, so an instance of a subclass never equals an IndexedMap.
      if (getClass() != obj.getClass())
         return false;
      IndexedMap other = (IndexedMap) obj;
      if (name == null) {
         if (other.name != null)
            return false;
      }
      else if (!name.equals(other.name))
         return false;
      if (keyList == null) {
         if (other.keyList != null)
            return false;
      }
      else if (!keyList.equals(other.keyList))
         return false;
      if (valueList == null) {
         if (other.valueList != null)
            return false;
      }
      else if (!valueList.equals(other.valueList))
         return false;
      return true;
   }

   private Object nullCheck(Object key) {
      // Maps null, and anything equal to the sentinel, to NULL_KEY; every other key passes through
      // unchanged.
      return (key == null || NULL_KEY == key || NULL_KEY.equals(key)) ? NULL_KEY : key;
   }
}
