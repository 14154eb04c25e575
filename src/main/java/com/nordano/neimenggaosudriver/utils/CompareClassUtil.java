/*
 * Tells whether an IUserStatue object is exactly an instance of the given class by comparing fully
 * qualified class names, so a subclass instance does not match.
 */
package com.nordano.neimenggaosudriver.utils;

import com.nordano.neimenggaosudriver.interfaces.IUserStatue;
import com.nordano.neimenggaosudriver.loginstatue.LoginStatue;

public class CompareClassUtil {

    /**
     * A null o throws NullPointerException at getClass().
     */
    public static boolean CompareClass(Class<LoginStatue> compareClass, IUserStatue o) {
        boolean sameClass = false;
        String compare = compareClass.getName();
        String objectClass = o.getClass().getName();
        if (compare.equals(objectClass)) {
            sameClass = true;
        }
        return sameClass;
    }
}
