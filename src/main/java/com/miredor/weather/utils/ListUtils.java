/*
 * Null-tolerant helpers for ArrayList: a null list counts as size 0 and as empty, so callers need
 * no separate null check.
 */
package com.miredor.weather.utils;

import java.util.ArrayList;

public class ListUtils {
    public static int getSize(ArrayList<?> list){
        return list==null?0:list.size();
    }
    public static boolean areBothEmpty(ArrayList<?>list1,ArrayList<?>list2){
        return isEmpty(list1)&&isEmpty(list2);
    }
    public static boolean isEmpty(ArrayList<?>list){
        return list==null||list.isEmpty();
    }
}
