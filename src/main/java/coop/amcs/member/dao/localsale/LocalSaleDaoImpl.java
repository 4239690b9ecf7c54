/*
 * Implements LocalSaleDao by forwarding insert, the date-based delete, the unfiltered fetch and
 * the string-filter fetches to a generic AbstractDaoImpl typed to LocaleMilkSale, returning its
 * results unchanged.
 */
package coop.amcs.member.dao.localsale;

import coop.amcs.member.dao.AbstractDao;
import coop.amcs.member.dao.AbstractDaoImpl;
import coop.amcs.member.model.transactions.LocaleMilkSale;

import java.util.List;
import java.util.Map;

public class LocalSaleDaoImpl implements LocalSaleDao {
    /**
     * Created with each LocalSaleDaoImpl instance; every forwarding call in the class goes through
     * it.
     */
    private AbstractDao<LocaleMilkSale> abstractDao = new AbstractDaoImpl<>();

    @Override
    public boolean insert(LocaleMilkSale milkSale) {
        return abstractDao.insert(milkSale);
    }

    @Override
    public boolean update(LocaleMilkSale object) {
        return false;
    }

    @Override
    public boolean delete(String date) {
        // The date string goes in the position where the billing and notification DAOs pass their
        // query, followed by an empty array that adds no extra values.
        return abstractDao.delete(LocaleMilkSale.class,date,new Object[0]);
    }

    @Override
    public List<LocaleMilkSale> fetchAll() {
        return abstractDao.fetchAll(LocaleMilkSale.class);
    }

    @Override
    public List<LocaleMilkSale> fetchAll(Class<LocaleMilkSale> clazz, String where) {
        // The caller's class and where string go through unchanged; no condition is added here.
        return abstractDao.fetchAll(clazz,where);
    }

    @Override
    public List<LocaleMilkSale> fetchAll(Class<LocaleMilkSale> clazz, String where, String orderBy) {
        // Same as the two-argument overload with the order string passed on as well.
        return abstractDao.fetchAll(clazz,where,orderBy);
    }

    @Override
    public List<LocaleMilkSale> fetchAll(Class<LocaleMilkSale> clazz, Map<String, Object> where, String whereOperator) {
        return null;
    }

    @Override
    public List<LocaleMilkSale> fetchAll(Class<LocaleMilkSale> clazz, Map<String, Object> where, String whereOperator, String orderBy) {
        return null;
    }

    @Override
    public List<LocaleMilkSale> fetchAll(Class<LocaleMilkSale> clazz, Map<String, Object> where, String whereOperator, String orderBy, String limit) {
        return null;
    }


}
