package com.torravio.general;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the core system's ReferencesByAccount: which thread works on an account, so that one at a time does, written from this module's callers. */
public class ReferencesByAccount {

    private static final Map<String, Object> REFERENCES = new HashMap<String, Object>();

    private ReferencesByAccount() {
    }

    /** Claims the account; false when another thread holds it. */
    public static synchronized boolean execute(String account) {
        return REFERENCES.putIfAbsent(account, new Object()) == null;
    }

    /** The monitor of the account's claim, or null when it is free. */
    public static synchronized Object obtainObjectReference(String account) {
        return REFERENCES.get(account);
    }

    /** Waits until the claim of that monitor is released. */
    public static void lockMap(Object reference) throws InterruptedException {
        if (reference != null) {
            synchronized (reference) {
                while (isHeld(reference)) {
                    reference.wait();
                }
            }
        }
    }

    private static synchronized boolean isHeld(Object reference) {
        return REFERENCES.containsValue(reference);
    }

    /** Releases the account and wakes the threads waiting for it. */
    public static void removeReference(String account) {
        Object reference;
        synchronized (ReferencesByAccount.class) {
            reference = REFERENCES.remove(account);
        }
        if (reference != null) {
            synchronized (reference) {
                reference.notifyAll();
            }
        }
    }
}
