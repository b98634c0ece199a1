-- The rows of the MIS end-of-day runs (README), loaded after data.sql; kept apart because their balances would
-- enter the other examples' reports, revaluations and interest. On the accounting date 2026-12-12 (the changed
-- balances start on 2026-12-10): M-1 a balance (SAL) of code 1102 in branch 1, M-2 an accrual (ACC) of code 1103
-- in branch 26 accruing 2.50 a day, M-3 a EUR accrual of code 1106 in branch 26 that is amortized
-- (EarlyACCPopulation named for its code), all waiting in TCUENTACODIGOCONTABLE for AccountProcess; M-4
-- (subaccount 1) holds codes 1101 and 1105 for the period matrix (ProcessAccountantRecordMatrix), whose
-- population methods TCOMANDOSCODIGOCONTABLE names.
INSERT INTO TSALDOS (CCUENTA, FHASTA, PARTICION, CATEGORIA, SUBCUENTA, SSUBCUENTA, CGRUPOBALANCE, CSUCURSAL, COFICINA,
    CMONEDA_CUENTA, CPERSONA_COMPANIA, CODIGOCONTABLE, SALDOMONEDACUENTA, SALDOMONEDAOFICIAL, AJUSTEINTERES, AJUSTEINTERESOFICIAL,
    MONTODESCARGAPROVISION, PROVISIONDIA, PROVISIONDIAOFICIAL, FDESDE, FCONTABLEDESDE, FCONTABLEHASTA, FVENCIMIENTO,
    CTIPOSALDOCATEGORIA, CMONEDA_OFICIAL, CSUBSISTEMA) VALUES
    ('M-1', DATE '2999-12-31', '299912', 'AHOMIS', 0, 0, '1', 1, 1, 'USD', 2, '1102', 100, 100, 0, 0, 0, NULL, NULL,
     DATE '2026-12-10', DATE '2026-12-10', DATE '2999-12-31', NULL, 'SAL', 'USD', '04'),
    ('M-2', DATE '2999-12-31', '299912', 'PROVMIS', 0, 0, '1', 26, 1, 'USD', 2, '1103', 1000, 1000, 0, 0, 0, 2.50, 2.50,
     DATE '2026-12-10', DATE '2026-12-10', DATE '2999-12-31', DATE '2027-06-30', 'ACC', 'USD', '05'),
    ('M-3', DATE '2999-12-31', '299912', 'AMORMIS', 0, 0, '1', 26, 1, 'EUR', 2, '1106', 30, 33, 0, 0, 0, 10, 11,
     DATE '2026-12-10', DATE '2026-12-10', DATE '2999-12-31', DATE '2027-06-30', 'ACC', 'USD', '05'),
    ('M-4', DATE '2999-12-31', '299912', 'MATMIS', 1, 0, '1', 1, 1, 'USD', 2, '1101', 40, 40, 0, 0, 0, NULL, NULL,
     DATE '2026-12-10', DATE '2026-12-10', DATE '2999-12-31', NULL, 'SAL', 'USD', '04'),
    ('M-4', DATE '2999-12-31', '299912', 'AMORMAT', 1, 0, '1', 1, 1, 'USD', 2, '1105', 20, 20, 0, 0, 0, 5, 5,
     DATE '2026-12-10', DATE '2026-12-10', DATE '2999-12-31', DATE '2027-06-30', 'ACC', 'USD', '05');
INSERT INTO TCUENTA (CCUENTA, FHASTA, CPERSONA_COMPANIA, CMONEDA, CSUCURSAL, COFICINA, CSUBSISTEMA, CESTATUSCUENTA) VALUES
    ('M-1', TIMESTAMP '2999-12-31 00:00:00', 2, 'USD', 1, 1, '04', '001'), ('M-2', TIMESTAMP '2999-12-31 00:00:00', 2, 'USD', 26, 1, '05', '001'),
    ('M-3', TIMESTAMP '2999-12-31 00:00:00', 2, 'EUR', 26, 1, '05', '001'), ('M-4', TIMESTAMP '2999-12-31 00:00:00', 2, 'USD', 1, 1, '04', '001');
INSERT INTO TCUENTACODIGOCONTABLE (CCUENTA, SUBCUENTA, SSUBCUENTA, CODIGOCONTABLE, CATEGORIA, CGRUPOBALANCE,
    CPERSONA_COMPANIA, FINICIAL) VALUES
    ('M-1', 0, 0, '1102', 'AHOMIS', '1', 2, DATE '2026-12-10'), ('M-2', 0, 0, '1103', 'PROVMIS', '1', 2, DATE '2026-12-10'),
    ('M-3', 0, 0, '1106', 'AMORMIS', '1', 2, DATE '2026-12-10'), ('M-4', 1, 0, '1101', 'MATMIS', '1', 2, DATE '2026-12-10'),
    ('M-4', 1, 0, '1105', 'AMORMAT', '1', 2, DATE '2026-12-10');
INSERT INTO TCOMANDOSCODIGOCONTABLE (CODIGOCONTABLE, CPERSONA_COMPANIA, COMANDO) VALUES
    ('1106', 2, 'com.torravio.accounting.mis.population.EarlyACCPopulation'),
    ('1101', 2, 'com.torravio.accounting.mis.DefaultSALPopulationMatrix'),
    ('1105', 2, 'com.torravio.accounting.mis.population.EarlyACCPopulationMatrix');
INSERT INTO TSUCURSALESID (CSUCURSAL, CPERSONA_COMPANIA) VALUES (1, 2), (26, 2);
