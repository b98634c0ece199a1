package com.torravio.common.hb;

import com.torravio.common.Helper;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.ScrollMode;
import org.hibernate.ScrollableResults;
import org.hibernate.query.Query;

/** Stand-in for the core system's UtilHB: an HQL sentence with named parameters, paging and a read-only flag, run on the thread's session. Written from this module's callers. */
public class UtilHB {

    private String sentence;
    private final Map<String, Object> parameters = new LinkedHashMap<String, Object>();
    private boolean readonly;
    private Integer page;
    private Integer recordperpage;

    public UtilHB() {
    }

    public UtilHB(String sentence) {
        this.sentence = sentence;
    }

    public void setSentence(String sentence) {
        this.sentence = sentence;
    }

    public void setParametersValue(Map<String, Object> values) {
        parameters.putAll(values);
    }

    public void setString(String name, String value) {
        parameters.put(name, value);
    }

    public void setInteger(String name, Integer value) {
        parameters.put(name, value);
    }

    public void setLong(String name, Long value) {
        parameters.put(name, value);
    }

    public void setDate(String name, java.sql.Date value) {
        parameters.put(name, value);
    }

    public void setTimestamp(String name, java.sql.Timestamp value) {
        parameters.put(name, value);
    }

    /** Rows read this way are not watched for changes; they are saved back explicitly. */
    public void setReadonly(boolean readonly) {
        this.readonly = readonly;
    }

    /** The page to read, 1-based, with setRecordperpage; one row more is read, to tell whether more pages follow. */
    public void setPage(Integer page) {
        this.page = page;
    }

    public void setRecordperpage(Integer recordperpage) {
        this.recordperpage = recordperpage;
    }

    private Query<?> createQuery() {
        Query<?> query = Helper.getSession().createQuery(sentence);
        for (Map.Entry<String, Object> parameter : parameters.entrySet()) {
            query.setParameter(parameter.getKey(), parameter.getValue());
        }
        query.setReadOnly(readonly);
        if (page != null && recordperpage != null) {
            query.setFirstResult((page - 1) * recordperpage);
            query.setMaxResults(recordperpage + 1);
        }
        return query;
    }

    /** Every row; an empty list when nothing matches. */
    public List getList() {
        return createQuery().list();
    }

    /** As getList(); the flag is not used here. */
    public List getList(boolean flag) {
        return getList();
    }

    /** The first row, or null. */
    public Object getObject() {
        List<?> rows = createQuery().setMaxResults(1).list();
        return rows.isEmpty() ? null : rows.get(0);
    }

    public ScrollableResults getScroll() {
        return createQuery().scroll(ScrollMode.SCROLL_INSENSITIVE);
    }
}
