package com.torravio.common;

import com.torravio.common.exception.TorravioException;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/** Stand-in for the core system's BeanManager: value conversion between the types the module reads, written from this module's callers. */
public class BeanManager {

    private static final String[] DATE_PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", "dd-MM-yyyy", "dd/MM/yyyy"};

    private BeanManager() {
    }

    /** Converts a value to the given class; null and blank text give null. */
    public static Object convertObject(Object value, Class<?> target) {
        if (value == null || target.isInstance(value) && !(value instanceof java.util.Date)) {
            return value;
        }
        String text = value instanceof java.util.Date ? null : value.toString().trim();
        if (target == String.class) {
            return value.toString();
        }
        if (text != null && text.isEmpty()) {
            return null;
        }
        if (target == BigDecimal.class) {
            return new BigDecimal(text);
        }
        if (target == Integer.class) {
            return new BigDecimal(text).intValueExact();
        }
        if (target == Long.class) {
            return new BigDecimal(text).longValueExact();
        }
        long time = value instanceof java.util.Date ? ((java.util.Date) value).getTime() : parseDate(text);
        if (target == java.sql.Date.class) {
            return new java.sql.Date(time);
        }
        if (target == java.sql.Timestamp.class) {
            return new java.sql.Timestamp(time);
        }
        throw new TorravioException("GEN001", "NO SE PUEDE CONVERTIR {0} A {1}", value, target.getSimpleName());
    }

    /** The value of a property path such as "pk.fcontable", read through its getters (or fields). */
    public static Object getBeanAttributeValue(Object bean, String path) {
        Object value = bean;
        for (String name : path.split("\\.")) {
            if (value == null) {
                return null;
            }
            try {
                java.lang.reflect.Method getter = getter(value, name);
                value = getter != null ? getter.invoke(value) : field(value, name).get(value);
            } catch (ReflectiveOperationException e) {
                throw new TorravioException(e);
            }
        }
        return value;
    }

    /** Sets a property path such as "pk.fhasta" through its setter (or field), converting the value to its type. */
    public static void setBeanAttributeValue(Object bean, String path, Object value) {
        int last = path.lastIndexOf('.');
        Object owner = last < 0 ? bean : getBeanAttributeValue(bean, path.substring(0, last));
        String setter = "set" + capitalize(path.substring(last + 1));
        for (java.lang.reflect.Method method : owner.getClass().getMethods()) {
            if (method.getName().equals(setter) && method.getParameterCount() == 1) {
                try {
                    method.invoke(owner, convertObject(value, method.getParameterTypes()[0]));
                    return;
                } catch (ReflectiveOperationException e) {
                    throw new TorravioException(e);
                }
            }
        }
        java.lang.reflect.Field field = field(owner, path.substring(last + 1));
        try {
            field.set(owner, convertObject(value, field.getType()));
        } catch (IllegalAccessException e) {
            throw new TorravioException(e);
        }
    }

    private static java.lang.reflect.Method getter(Object bean, String name) {
        try {
            return bean.getClass().getMethod("get" + capitalize(name));
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    /** A property without accessors, such as the generated daily balances saldo1..saldo366: its field. */
    private static java.lang.reflect.Field field(Object bean, String name) {
        for (Class<?> type = bean.getClass(); type != null; type = type.getSuperclass()) {
            try {
                java.lang.reflect.Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                continue;
            }
        }
        throw new TorravioException("GEN003", "PROPIEDAD {0} NO EXISTE", name);
    }

    /** The field name of a joined table's column, TABLE+COLUMN. */
    public static String joinFields(String table, String column) {
        return table + "+" + column;
    }

    /** The text of a CLOB. */
    public static String readClob(java.sql.Clob clob) {
        try {
            return clob == null ? null : clob.getSubString(1, (int) clob.length());
        } catch (java.sql.SQLException e) {
            throw new TorravioException(e);
        }
    }

    private static String capitalize(String name) {
        return Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }

    private static long parseDate(String text) {
        for (String pattern : DATE_PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            format.setLenient(false);
            try {
                return format.parse(text).getTime();
            } catch (ParseException e) {
                // next pattern
            }
        }
        throw new TorravioException("GEN002", "FECHA INVALIDA {0}", text);
    }
}
