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

    public static Detail getDetail() {
        return DETAIL.get();
    }
}
