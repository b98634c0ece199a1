package com.torravio.fin.helper;

import com.torravio.hb.persistence.acco.Taccount;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the core system's TransactionData: the accounts a thread's postings read, kept until cleaned, written from this module's callers. */
public class TransactionData {

    private final Map<String, Taccount> accounts = new HashMap<String, Taccount>();

    public Taccount getAccount(Integer company, String account) {
        return accounts.computeIfAbsent(company + "|" + account, key -> new AccountHelper().getAccount(company, account));
    }

    public void clean() {
        accounts.clear();
    }
}
