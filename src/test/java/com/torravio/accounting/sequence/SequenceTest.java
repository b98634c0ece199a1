/*
 * Covers the jobs that fill empty sequence fields in request records, continuing from the highest
 * number already stored for the record's key. Blank fields are filled in record order while filled
 * ones are kept. The rows seeded for other accounts, companies, templates or expired dates check
 * which stored rows count toward the starting maximum. The comment and index cases differ in
 * whether a kept value still advances the counter.
 */
package com.torravio.accounting.sequence;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.torravio.accounting.JobTestSupport;
import com.torravio.dto.management.Detail;
import com.torravio.processor.maintenance.MaintenanceProcessor;

import java.util.List;

import org.junit.jupiter.api.Test;

class SequenceTest extends JobTestSupport {

    @Test
    void commentsContinueFromTheAccountsHighestAndKeepFilledOnes() throws Exception {
        // Account 1001 already has comments 1 and 2; the 40 of account 9999 must not raise 1001's
        // sequence.
        sql("insert into TCUENTACOMENTARIOS values ('1001', 1)", "insert into TCUENTACOMENTARIOS values ('1001', 2)",
                "insert into TCUENTACOMENTARIOS values ('9999', 40)");
        Detail response = run("""
                <detail company="2"><table name="TCUENTACOMENTARIOS" alias="t">
                  <record number="0"><field name="CCUENTA">1001</field><field name="SCOMENTARIO"/></record>
                  <record number="1"><field name="CCUENTA">1001</field><field name="SCOMENTARIO">9</field></record>
                  <record number="2"><field name="CCUENTA">1001</field><field name="SCOMENTARIO"/></record>
                </table></detail>""", CommentAccountSequence.class, MaintenanceProcessor.class);
        assertEquals("0", code(response));
        // The blanks get 3 and 4: the stored maximum 2 plus one, then the next number. The sent 9
        // is kept and does not move the counter, or the last blank would get 10.
        assertEquals("3", value(response, "TCUENTACOMENTARIOS", 0, "SCOMENTARIO"));
        assertEquals("9", value(response, "TCUENTACOMENTARIOS", 1, "SCOMENTARIO"));
        assertEquals("4", value(response, "TCUENTACOMENTARIOS", 2, "SCOMENTARIO"));
        // After MaintenanceProcessor the stored rows for 1001 are the seeded 1 and 2, the filled 3
        // and 4, and the 9 saved as sent.
        assertEquals(List.of("1", "2", "3", "4", "9"),
                query("select to_char(SCOMENTARIO) from TCUENTACOMENTARIOS where CCUENTA = '1001' order by SCOMENTARIO"));
    }

    @Test
    void templateLinesCountOnlyCurrentRowsAndStartAtOneWithoutThem() throws Exception {
        sql("insert into TCOMPROBANTEDETALLEPLANTILLA (CCODIGOPLANTILLA, FHASTA, CPERSONA_COMPANIA, LINEA) values ('PL01', TIMESTAMP '2020-01-01 00:00:00', 2, 30)");
        Detail response = run(AccountingTemplatesSequence.class, """
                <detail company="2"><table name="TCOMPROBANTEDETALLEPLANTILLA" alias="t">
                  <record number="0"><field name="CCODIGOPLANTILLA">PL01</field><field name="LINEA"/></record>
                  <record number="1"><field name="CCODIGOPLANTILLA">PL01</field><field name="LINEA"/></record>
                </table></detail>""");
        assertEquals("1", value(response, "TCOMPROBANTEDETALLEPLANTILLA", 0, "LINEA"));
        assertEquals("2", value(response, "TCOMPROBANTEDETALLEPLANTILLA", 1, "LINEA"));

        sql("insert into TCOMPROBANTEDETALLEPLANTILLA (CCODIGOPLANTILLA, FHASTA, CPERSONA_COMPANIA, LINEA) values ('PL01', " + CURRENT + ", 2, 4)");
        response = run(AccountingTemplatesSequence.class, """
                <detail company="2"><table name="TCOMPROBANTEDETALLEPLANTILLA" alias="t">
                  <record number="0"><field name="CCODIGOPLANTILLA">PL01</field><field name="LINEA"/></record>
                </table></detail>""");
        assertEquals("5", value(response, "TCOMPROBANTEDETALLEPLANTILLA", 0, "LINEA"));
    }

    @Test
    void indexOrderAdvancesOnEveryRecordOfTheTemplateAndCompany() throws Exception {
        // Company 3 and template 8 hold higher orders, but only company 2 on template 7, at 3, is
        // the base.
        sql("insert into TPLANTILLAINDICES (CPERSONA_COMPANIA, CPLANTILLAREPORTE, ORDEN, FHASTA) values (2, 7, 3, " + CURRENT + ")",
                "insert into TPLANTILLAINDICES (CPERSONA_COMPANIA, CPLANTILLAREPORTE, ORDEN, FHASTA) values (3, 7, 50, " + CURRENT + ")",
                "insert into TPLANTILLAINDICES (CPERSONA_COMPANIA, CPLANTILLAREPORTE, ORDEN, FHASTA) values (2, 8, 60, " + CURRENT + ")");
        Detail response = run(IndexTemplateSequence.class, """
                <detail company="2"><table name="TPLANTILLAINDICES" alias="t">
                  <record number="0"><field name="CPLANTILLAREPORTE">7</field><field name="ORDEN"/></record>
                  <record number="1"><field name="CPLANTILLAREPORTE">7</field><field name="ORDEN">20</field></record>
                  <record number="2"><field name="CPLANTILLAREPORTE">7</field><field name="ORDEN"/></record>
                </table></detail>""");
        // The blanks get 4 and 6: the filled 20 between them is kept yet still takes a step (3,
        // then 4, 5, 6). Unlike the comment sequence, the counter advances on every record.
        assertEquals("4", value(response, "TPLANTILLAINDICES", 0, "ORDEN"));
        assertEquals("20", value(response, "TPLANTILLAINDICES", 1, "ORDEN"));
        assertEquals("6", value(response, "TPLANTILLAINDICES", 2, "ORDEN"));
    }

    @Test
    void reportTemplateCodesContinueFromTheCompanysHighest() throws Exception {
        // Codes are counted per company: 90 belongs to company 3, so company 2 continues from 10
        // to 11 and 12.
        sql("insert into TCODIGOSPLANTILLAREPORTES (CPERSONA_COMPANIA, CPLANTILLAREPORTE, FHASTA) values (2, 10, " + CURRENT + ")",
                "insert into TCODIGOSPLANTILLAREPORTES (CPERSONA_COMPANIA, CPLANTILLAREPORTE, FHASTA) values (3, 90, " + CURRENT + ")");
        Detail response = run(ReportTemplateCodeSequence.class, """
                <detail company="2"><table name="TCODIGOSPLANTILLAREPORTES" alias="t">
                  <record number="0"><field name="CPLANTILLAREPORTE"/></record>
                  <record number="1"><field name="CPLANTILLAREPORTE"/></record>
                </table></detail>""");
        assertEquals("11", value(response, "TCODIGOSPLANTILLAREPORTES", 0, "CPLANTILLAREPORTE"));
        assertEquals("12", value(response, "TCODIGOSPLANTILLAREPORTES", 1, "CPLANTILLAREPORTE"));
    }
}
