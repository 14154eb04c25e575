/*
 * Wraps one app-private SharedPreferences file for the whole app. put and get choose the typed
 * setter or getter from the runtime type of the value or default. Every write goes through
 * SharedPreferencesCompat, which uses Editor.apply when reflection finds it and commit otherwise.
 * The named helpers store fixed keys: login JSON, common info, logout state, phone, password, head
 * URL, a context string and the call-center number. The JSON entries are parsed back into beans by
 * Gson.
 */
package com.nordano.neimenggaosudriver.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.nordano.neimenggaosudriver.bean.CommonInfoBean;
import com.nordano.neimenggaosudriver.bean.UseInfoBean;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * Sp工具类
 * 全局偏好设置存储，它的生命周期和应用程序周期相同
 */
public class SPUtils {

    /**
     * SharedPreferences的文件名
     */
    public static final String FILE_NAME = "neimenggaosu_driver_data";

    /**
     * 禁止实例化
     */
    public SPUtils() {
        /**
         * 不能被初始化
         */
        throw new UnsupportedOperationException("cannot be instantiated");
    }


    /**
     * 存储
     */
    public static void put(Context context, String key, Object object) {

        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        // String, Integer, Boolean, Float and Long map to their typed setters. Any other object,
        // such as a Double, is stored as its toString() text, so object must not be null.
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            editor.putString(key, object.toString());
        }
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 获取保存的数据
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

        // The default's type picks the getter, so it must match the stored type or
        // SharedPreferences throws ClassCastException. A default of any other type, or null, is
        // returned without reading the file.
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        return defaultObject;
    }

    /**
     * 移除某个key值已经对应的值
     */
    public static void remove(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        SharedPreferencesCompat.apply(editor);
    }


    /**
     * 清除所有数据
     */
    public static void clear(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        SharedPreferencesCompat.apply(editor);
    }


    /**
     * 查询某个key是否存在
     */
    public static boolean contains(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.contains(key);
    }


    /**
     * 返回所有的键值对
     */
    public static Map<String, ?> getAll(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.getAll();
    }


    /**
     * 创建一个解决SharedPreferencesCompat.apply方法的一个兼容类
     * <p>
     * 目前apply方法在低版本不能使用,为了对前面的Android版本做兼容。
     * 这里写一个工具类，再用到的时候直接调用这个方法
     */
    private static class SharedPreferencesCompat {
        /**
         * Looked up once when the nested class is first used; it is null when Editor has no apply
         * method.
         */
        private static final Method sApplyMethod = findApplyMethod();

        /**
         * 反射查找apply的方法
         */
        @SuppressWarnings({"unchecked", "rawtypes"})
        private static Method findApplyMethod() {
            try {
                Class clz = SharedPreferences.Editor.class;
                return clz.getMethod("apply");
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * 如果找到则使用apply执行，否则使用commit
         */
        public static void apply(SharedPreferences.Editor editor) {
            try {
                if (sApplyMethod != null) {
                    // apply writes to memory at once and to disk asynchronously. On a reflection
                    // error, or when no method was found, control falls through to the synchronous
                    // commit.
                    sApplyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            editor.commit();
        }
    }

//用户登录返回信息
    public static void saveUser(Context context, String jsonUser) {
        put(context, "userinfo", jsonUser);
    }

    public static UseInfoBean getUser(Context context) {
        // A missing key yields the empty default, which gives a fresh UseInfoBean instead of null;
        // stored text is parsed by Gson as it is.
        String useStr = get(context, "userinfo", "").toString();
        if (TextUtils.isEmpty(useStr)) {
            return new UseInfoBean();
        } else {
            return new Gson().fromJson(useStr, UseInfoBean.class);
        }
    }

//用户常用信息个人中心用到
    public static void saveCommonInfo(Context context, String jsonCommonInfo) {
        // Empty or null JSON is ignored, which keeps the last stored common info.
        if (!TextUtils.isEmpty(jsonCommonInfo))
            put(context, "commoninfo", jsonCommonInfo);
    }

    public static CommonInfoBean getCommonInfo(Context context) {
        String useStr = get(context, "commoninfo", "").toString();
        if (TextUtils.isEmpty(useStr)) {
            return new CommonInfoBean();
        } else {
            return new Gson().fromJson(useStr, CommonInfoBean.class);
        }
    }
//登出
    public static void putLoginOutState(Context context, boolean LoginOutState) {
        put(context, "LoginOutState", LoginOutState);
    }

    public static boolean getLoginOutState(Context context) {
        // Unboxes the stored Boolean; the result is false when the key is absent.
        return (boolean) get(context, "LoginOutState", false);
    }
//电话号
    public static void putPhone(Context context, String phoneStr) {
        // Empty values are skipped, so an earlier phone number is never overwritten with an empty
        // one.
        if (!TextUtils.isEmpty(phoneStr))
            put(context, "phoneNumber", phoneStr);
    }

    public static String getPhone(Context context) {
        return (String) get(context, "phoneNumber", "");
    }
//密码
    public static void putPassword(Context context, String pwdStr) {
        if (!TextUtils.isEmpty(pwdStr))
            put(context, "password", pwdStr);
    }

    public static String getPassword(Context context) {
        return (String) get(context, "password", "");
    }

//图像
    public static void putHeadUrl(Context context, String headUrl) {
        // Unlike the phone and password setters, this one stores an empty string too.
        put(context, "headUrl", headUrl);
    }

    public static String getHeadUrl(Context context) {
        return (String) get(context, "headUrl", "");
    }

//上下文
    public static void putCurrentContext(Context context) {
        // Stores only the text of context.toString(); the Context object itself is not kept.
        if (context != null)
            put(context, "CurrentContext", context.toString());
    }

    public static String getCurrentContext(Context context) {
        return (String) get(context, "CurrentContext", "");
    }

//呼叫中心电话号码
    public static void saveContactPhone(Context context, String phone) {
        if (!TextUtils.isEmpty(phone)) {
            put(context, "ContactPhone", phone);
        }
    }

    public static String getContactPhone(Context context) {
        return get(context, "ContactPhone", "").toString();
    }

}
