/*
 * Implements BillingDao by forwarding calls to a generic AbstractDaoImpl typed to Billing, so
 * results and success flags come from that store layer.
 */
package coop.amcs.member.dao.billing;

import coop.amcs.member.dao.AbstractDao;
import coop.amcs.member.dao.AbstractDaoImpl;
import coop.amcs.member.model.billing.Billing;

import java.util.List;

public class BillingProcessDaoImpl implements BillingDao {
    /**
     * Created with the object, so each BillingProcessDaoImpl has its own generic DAO, tied to
     * Billing records by its type argument.
     */
    private AbstractDao<Billing> abstractDao = new AbstractDaoImpl<>();

    @Override
    public boolean insert(Billing billing) {
        return abstractDao.insert(billing);
    }

    @Override
    public boolean update(Billing billing) {
        return false;
    }

    @Override
    public boolean delete(Object billingId) {
        return abstractDao.delete(Billing.class, billingId);
    }

    @Override
    public boolean delete(String qry, String date) {
        // The where text goes first and the date is passed as the value after it in the generic
        // delete.
        return abstractDao.delete(Billing.class, qry, date);
    }

    @Override
    public List<Billing> fetchAll() {
        return abstractDao.fetchAll(Billing.class);
    }

    @Override
    public List<Billing> fetchAll(Class<Billing> clazz, String where, String orderBy) {
        // The caller's class, where and order strings go through unchanged.
        return abstractDao.fetchAll(clazz, where, orderBy);
    }
}
