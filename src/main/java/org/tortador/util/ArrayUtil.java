/*
 * Static array helpers: an order-sensitive hash over object elements, and an append that builds a
 * result array one slot longer.
 */
package org.tortador.util;

import java.lang.reflect.Array;

public class ArrayUtil {


    /**
     * Uses the 31-based polynomial of java.util.Arrays.hashCode: a null array gives 0, an empty
     * one gives 1 and a null element adds 0, so {x} gives 31 + x.hashCode().
     */
    public static int hashCode(Object[] objects) {
        if (objects == null)
            return 0;

        int hashCode = 1;
        for (int i = 0; i < objects.length; i++) {
            hashCode = 31 * hashCode + (objects[i] == null ? 0 : objects[i].hashCode());
        }
        return hashCode;
    }

    /**
     * The result's element type comes from arrayType's runtime class, not from array, and
     * arrayType must not be null. A null or empty array yields a one-element array holding obj,
     * while two Strings plus c give length 3 with c last. An obj that does not fit the component
     * type throws ArrayStoreException.
     */
    public static Object[] appendObjectToArray(Object[] array, Object obj, Object[] arrayType) {
        Object[] temp;
        if (array != null && array.length != 0) {
            Object[] newArray = (Object[]) Array.newInstance(arrayType.getClass().getComponentType(), array.length);
            System.arraycopy(array, 0, newArray, 0, array.length);
            temp = (Object[]) Array.newInstance(arrayType.getClass().getComponentType(), newArray.length + 1);
            System.arraycopy(newArray, 0, temp, 0, newArray.length);
            temp[temp.length - 1] = obj;
        } else {
            temp = (Object[]) Array.newInstance(arrayType.getClass().getComponentType(), 1);
            temp[0] = obj;
        }
        return temp;
    }
}
