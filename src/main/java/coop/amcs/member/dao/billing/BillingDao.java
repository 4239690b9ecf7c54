/*
 * Declares persistence operations for Billing records: insert, update, delete by a key or by a
 * query with a date, and fetches with optional where and order.
 */
package coop.amcs.member.dao.billing;

import coop.amcs.member.model.billing.Billing;

import java.util.List;

public interface BillingDao {

    boolean insert(Billing billing);

    boolean update(Billing billing);

    boolean delete(Object billingId);

    boolean delete(String qry, String date);

    List<Billing> fetchAll();

    List<Billing> fetchAll(Class<Billing> clazz, String where, String orderBy);
}
