package com.nordano.neimenggaosudriver.utils;

import com.nordano.neimenggaosudriver.interfaces.IUserStatue;
import com.nordano.neimenggaosudriver.loginstatue.LoginStatue;

public class CompareClassUtil {

    /**
     * Compares by fully qualified class name, so only an exact class match counts and subclasses
     * return false. A null o throws NullPointerException.
     */
    public static boolean CompareClass(Class<LoginStatue> compareClass, IUserStatue o) {
        boolean myClass = false;
        String compare = compareClass.getName();
        String mCompare = o.getClass().getName();
        if (compare.equals(mCompare)) {
            myClass = true;
        }
        return myClass;
    }
}
