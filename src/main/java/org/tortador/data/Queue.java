/*
 * Implements a first-in, first-out queue over an ArrayList: push appends at the end, and peek and
 * pop read index 0. Both return null when the queue is empty, so a stored null looks the same as
 * an empty queue. pop removes the head, which shifts every remaining element down by one.
 */
package org.tortador.data;

import java.util.ArrayList;
import java.util.List;

public class Queue {
   
   private List queue;

   public Queue() {
      super();
      queue = new ArrayList();
   }

   public boolean empty() {
      return queue.size()==0;
   }

   public int size() {
      return queue.size();
   }

   public Object peek() {
      if(empty()) {
         return null;
      }else {
         return queue.get(0);
      }
   }

   public Object pop() {
      if(empty()) {
         return null;
      }
      Object obj = queue.get(0);
      queue.remove(0);
      return obj;
   }

   public Object push(Object item) {
      queue.add(item);
      return item;
   }

   /**
    * Returns the zero-based position of the first match from the head, or -1; a null item throws
    * instead of being searched for.
    */
   public int search(Object item) {
      if(item==null){
         throw new NullPointerException("item is null");
      }
      int size = queue.size();
      int location = -1;
      for(int i=0;i<size;i++){
         Object target = queue.get(i);
         if(item.equals(target)){
            location = i;
            break;
         }
      }
      return location;
   }

}
