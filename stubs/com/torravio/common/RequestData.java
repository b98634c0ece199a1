package com.torravio.common;

import com.torravio.dto.management.Detail;

/** Stand-in for the core system's RequestData: the current request Detail of each thread, written from this module's callers. */
public class RequestData {

    private static final ThreadLocal<Detail> DETAIL = new ThreadLocal<Detail>();

    private RequestData() {
    }

    public static void setSession(Detail detail) {
        DETAIL.set(detail);
    }

    /** The request the thread's work originates from; it is the thread's request data too. */
    public static void setOrigin(Detail detail) {
        DETAIL.set(detail);
    }

    public static Detail getDetail() {
        return DETAIL.get();
    }
}
