package com.torravio.common;

import com.torravio.common.conectivity.HbSession;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;

import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.engine.spi.SessionImplementor;
import org.hibernate.resource.transaction.spi.TransactionStatus;
import org.hibernate.Transaction;

/** Stand-in for the core system's Helper: one Hibernate session and transaction per thread, written from this module's callers. */
public class Helper {

    private static final ThreadLocal<Session> SESSION = new ThreadLocal<Session>();

    private Helper() {
    }

    /** The thread's session, opened on first use. */
    public static Session getSession() {
        Session session = SESSION.get();
        if (session == null || !session.isOpen()) {
            session = HbSession.getInstance().openSession();
            SESSION.set(session);
        }
        return session;
    }

    public static void setSession(Session session) {
        SESSION.set(session);
    }

    public static void closeSession() {
        Session session = SESSION.get();
        SESSION.remove();
        if (session != null && session.isOpen()) {
            session.close();
        }
    }

    /** Begins the thread's transaction; one already active goes on. */
    public static void beginTransaction() {
        if (!getSession().getTransaction().isActive()) {
            getSession().beginTransaction();
        }
    }

    public static void commitTransaction() {
        Transaction transaction = getSession().getTransaction();
        if (transaction.isActive()) {
            transaction.commit();
        }
    }

    public static void rollbackTransaction() {
        Transaction transaction = getSession().getTransaction();
        if (transaction.isActive()) {
            transaction.rollback();
        }
    }

    /** The row of that key, or null. */
    public static Object getBean(Class<?> beanClass, Serializable key) {
        return getSession().get(beanClass, key);
    }

    /** The row of that key read with the lock mode, or null. */
    public static Object getBean(Class<?> beanClass, Serializable key, org.hibernate.LockMode lockMode) {
        return getSession().get(beanClass, key, lockMode);
    }

    public static void save(Object bean) {
        getSession().save(bean);
        commitOutsideTransaction();
    }

    public static void saveOrUpdate(Object bean) {
        evictReadOnly(bean);
        getSession().saveOrUpdate(bean);
        commitOutsideTransaction();
    }

    /** Saves the bean as the entity of that name (a class name). */
    public static void saveOrUpdate(String entityName, Object bean) {
        getSession().saveOrUpdate(entityName, bean);
        commitOutsideTransaction();
    }

    public static void update(Object bean) {
        evictReadOnly(bean);
        getSession().update(bean);
        commitOutsideTransaction();
    }

    public static void delete(Object bean) {
        getSession().delete(bean);
        commitOutsideTransaction();
    }

    /** True when the thread's transaction was committed, or none was begun, as a fresh session reports. */
    public static boolean isCommitted() {
        TransactionStatus status = getSession().getTransaction().getStatus();
        return status == TransactionStatus.COMMITTED || status == TransactionStatus.NOT_ACTIVE;
    }

    public static boolean isRolledBack() {
        return getSession().getTransaction().getStatus() == TransactionStatus.ROLLED_BACK;
    }

    /** A connection of its own to the database, which the caller closes. */
    public static Connection getConnection() throws SQLException {
        return ((SessionImplementor) getSession()).getJdbcConnectionAccess().obtainConnection();
    }

    /** Writes the transaction's pending changes to the database. */
    public static void flushTransaction() {
        getSession().flush();
    }

    /** A row read through a read-only query is written in full when it is saved. */
    private static void evictReadOnly(Object bean) {
        if (getSession().contains(bean) && getSession().isReadOnly(bean)) {
            getSession().evict(bean);
        }
    }

    /** Outside a transaction a write commits at once, as on an auto-commit connection. */
    private static void commitOutsideTransaction() {
        if (!getSession().getTransaction().isActive()) {
            getSession().beginTransaction();
            getSession().getTransaction().commit();
        }
    }

    public static SQLQuery createSQLQuery(String sql) {
        return getSession().createSQLQuery(sql);
    }

    /**
     * Expires the current version of a row: the row is stored again with its key's fhasta at the database's
     * time, so that it no longer counts as current. A row whose key has no fhasta keeps no history and is
     * deleted. A null bean is left alone.
     */
    public static void expire(Object bean) {
        if (bean == null) {
            return;
        }
        Session session = getSession();
        Object key = copyOf(BeanManager.getBeanAttributeValue(bean, "pk"));
        session.delete(bean);
        session.flush();
        try {
            key.getClass().getMethod("getFhasta");
        } catch (NoSuchMethodException e) {
            return;
        }
        Object expired = copyOf(bean);
        BeanManager.setBeanAttributeValue(key, "fhasta", ApplicationDates.getDBTimestamp());
        BeanManager.setBeanAttributeValue(expired, "pk", key);
        session.save(expired);
    }

    private static Object copyOf(Object bean) {
        try {
            Constructor<?> constructor = bean.getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            Object copy = constructor.newInstance();
            for (Class<?> type = bean.getClass(); type != Object.class; type = type.getSuperclass()) {
                for (java.lang.reflect.Field field : type.getDeclaredFields()) {
                    if (!Modifier.isStatic(field.getModifiers())) {
                        field.setAccessible(true);
                        field.set(copy, field.get(bean));
                    }
                }
            }
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
