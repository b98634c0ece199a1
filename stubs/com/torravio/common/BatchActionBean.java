package com.torravio.common;

import java.io.Serializable;

/** Stand-in for the core system's BatchActionBean: an action registered for a batch run (the callers only test for one), written from this module's callers. */
public class BatchActionBean implements Serializable {

    private static final long serialVersionUID = 1L;
}
