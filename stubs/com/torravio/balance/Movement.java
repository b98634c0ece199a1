package com.torravio.balance;

import com.torravio.hb.persistence.fin.Tmovement;

/** Stand-in for the core system's Movement: a movement entity handed to the account helpers, written from this module's callers. */
public class Movement {

    private final Tmovement tmovement;

    public Movement(Tmovement tmovement, boolean reverse) {
        this.tmovement = tmovement;
    }

    public Tmovement getTmovement() {
        return tmovement;
    }
}
