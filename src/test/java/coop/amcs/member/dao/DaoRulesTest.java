/*
 * Exercises MilkCollectionDaoImpl and NotificationProcessdaoImpl on a database opened through
 * DbHelper before each test. It covers inserting and reading back typed columns, filtering and
 * ordering by raw SQL fragments, and deleting by a where clause. It also checks that failures come
 * back as false and that ResponseParser stores a date-wise collection answer without doubling rows
 * when it arrives twice. AppTestSupport nulls DbHelper.dbHelper before each test and closes it
 * after, so rows never carry over between tests.
 */
package coop.amcs.member.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import coop.amcs.member.AppTestSupport;
import com.fasterxml.jackson.databind.ObjectMapper;

import coop.amcs.member.dao.milkcollection.MilkCollectionDaoImpl;
import coop.amcs.member.dao.notification.NotificationProcessdaoImpl;
import coop.amcs.member.db.DbHelper;
import coop.amcs.member.model.milkcollection.MilkCollection;
import coop.amcs.member.model.notification.Notification;
import coop.amcs.member.webmaster.HttpResponseList;
import coop.amcs.member.webmaster.parse.ResponseParser;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the DAO layer rests on, through the app's DAO classes and DbHelper. */
@RunWith(RobolectricTestRunner.class)
public class DaoRulesTest extends AppTestSupport {
    private final MilkCollectionDaoImpl dao = new MilkCollectionDaoImpl();

    @Before
    public void openDatabase() {
        // Builds the shared helper anew, because AppTestSupport has just set it to null.
        DbHelper.getDbHelper(context());
    }

    /**
     * Builds a row with every field filled that the tests here rely on. Only date, shift, sample
     * number and amount vary, and those are what the tests filter, sort and check by.
     */
    private static MilkCollection row(String date, String shift, int sampleNo, double amount) {
        MilkCollection row = new MilkCollection();
        row.setMemberCode(MEMBER_CODE);
        row.setUpdatedAt("2026");
        row.setUpdatedBy("test");
        row.setIsQualityAuto("true");
        row.setIsQuantityAuto("false");
        row.setCollectionDate(date);
        row.setShiftCode(shift);
        row.setAnimalTypeName("Cow");
        row.setAnimalTypeCode(1);
        row.setSampleNo(sampleNo);
        row.setQuantity(4.5);
        row.setFat(4.1);
        row.setAmount(amount);
        return row;
    }

    @Test
    public void insertedRowReadsBackWithItsStringIntAndDoubleColumns() {
        // One row with a column of each kind: the date and quality flag as strings, the sample
        // number as an int, and the amount as a double compared exactly.
        dao.insert(row("2026-12-01 06:30:00", "Morning", 7, 148.25));
        List<MilkCollection> rows = dao.fetchAll();
        assertEquals(1, rows.size());
        MilkCollection read = rows.get(0);
        assertEquals("2026-12-01 06:30:00", read.getCollectionDate());
        assertEquals("Morning", read.getShiftCode());
        assertEquals(7, read.getSampleNo());
        assertEquals(148.25, read.getAmount(), 0.0);
        assertEquals("true", read.getIsQualityAuto());
    }

    @Test
    public void fetchFiltersByWhereClauseAndSortsByOrder() {
        dao.insert(row("2026-12-01 06:30:00", "Morning", 1, 10));
        dao.insert(row("2026-12-02 06:30:00", "Morning", 2, 20));
        dao.insert(row("2026-12-02 15:30:00", "Evening", 3, 30));
        dao.insert(row("2026-12-05 06:30:00", "Morning", 4, 40));
        // Four rows with sample numbers 1 to 4 on rising dates. The BETWEEN bounds drop only
        // sample 1, whose date is before the lower bound, and descending date order gives 4, 3, 2.
        // The dates compare as text, which holds because they are zero-padded.
        List<MilkCollection> rows = dao.fetchAll(MilkCollection.class,
                "collection_date BETWEEN '2026-12-02 06:00:00' AND '2026-12-05 16:00:00'", "collection_date desc");
        assertEquals(3, rows.size());
        assertEquals(4, rows.get(0).getSampleNo());
        assertEquals(3, rows.get(1).getSampleNo());
        assertEquals(2, rows.get(2).getSampleNo());
    }

    @Test
    public void deleteWithWhereClauseKeepsTheOtherRows() {
        dao.insert(row("2026-12-01 06:30:00", "Morning", 1, 10));
        dao.insert(row("2026-12-02 06:30:00", "Morning", 2, 20));
        String qry = "collection_date BETWEEN '2026-12-02 06:00:00' AND '2026-12-02 16:00:00'";
        // The first argument is the where clause that picks the rows; only the second day's row
        // matches and is removed.
        dao.delete(qry, qry);
        List<MilkCollection> rows = dao.fetchAll();
        assertEquals(1, rows.size());
        assertEquals(1, rows.get(0).getSampleNo());
    }

    @Test
    public void failedInsertOrDeleteSaysFalse() {
        // A null shift makes the insert fail and an unknown column makes the delete fail. Both
        // return false instead of throwing, and the table stays empty.
        assertFalse(dao.insert(row("2026-12-01 06:30:00", null, 1, 10)));
        assertFalse(dao.delete("no_such_column = 1", "2026-12-01"));
        assertEquals(0, dao.fetchAll().size());
    }

    @Test
    public void notificationsAreDeletedByTheirDateKeyOrByTheQueryGivenFirst() {
        NotificationProcessdaoImpl notifications = new NotificationProcessdaoImpl();
        for (String date : new String[] {"01/12/2026", "02/12/2026", "03/12/2026"}) {
            Notification notification = new Notification();
            notification.setTitle("Bill paid");
            notification.setMessage("Rs 500");
            notification.setDate(date);
            notifications.insert(notification);
        }
        // One argument deletes by the notification's date value; with two, the first is used as
        // the where clause. Of three notifications, one is left.
        notifications.delete("01/12/2026");
        notifications.delete("date = '02/12/2026'", "02/12/2026");
        List<Notification> left = notifications.fetchAll();
        assertEquals(1, left.size());
        assertEquals("03/12/2026", left.get(0).getDate());
    }

    @Test
    public void datewiseCollectionsAreStoredOnceWithTheReadingsTheyCameWith() throws Exception {
        // Only the first row carries water, lactose and its own updatedBy. Reading them back shows
        // the parser keeps these fields too.
        MilkCollection cow = row("2026-12-02 06:30:00", "Morning", 1, 10);
        cow.setWater(1.5);
        cow.setLactose(4.7);
        cow.setUpdatedBy("operator 7");
        MilkCollection buffalo = row("2026-12-02 06:30:00", "Morning", 2, 20);
        HttpResponseList response = new HttpResponseList();
        ObjectMapper mapper = new ObjectMapper();
        // Jackson turns each row into a map, the shape the parser reads from the response's data
        // list.
        response.setData(Arrays.<Map<String, Object>>asList(mapper.convertValue(cow, Map.class), mapper.convertValue(buffalo, Map.class)));
        ResponseParser.parseResponse(response, "collection/collection-datewise", context());
        // The same answer is parsed twice, and two rows must remain, not four.
        ResponseParser.parseResponse(response, "collection/collection-datewise", context());
        // An empty where clause fetches all rows; ordering by sample_no puts the row with the
        // extra readings first.
        List<MilkCollection> rows = dao.fetchAll(MilkCollection.class, "", "sample_no");
        assertEquals(2, rows.size());
        assertEquals(1.5, rows.get(0).getWater(), 0.0);
        assertEquals(4.7, rows.get(0).getLactose(), 0.0);
        assertEquals("operator 7", rows.get(0).getUpdatedBy());
    }
}
