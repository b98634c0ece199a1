package com.torravio.common;

import java.io.Serializable;

/** Stand-in for the core system's TransportBean: the type of the beans the MIS processes store, written from this module's callers. */
public interface TransportBean extends Serializable {
}
