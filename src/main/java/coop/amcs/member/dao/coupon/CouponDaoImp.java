/*
 * Stores and reads Coupon records through a generic AbstractDaoImpl typed to Coupon. Insert,
 * delete by code and the unfiltered fetch forward to it, handing Coupon.class over with the call
 * where a class is needed, so their results are whatever the generic layer returns.
 */
package coop.amcs.member.dao.coupon;

import coop.amcs.member.dao.AbstractDao;
import coop.amcs.member.dao.AbstractDaoImpl;
import coop.amcs.member.model.coupon.Coupon;

import java.util.List;
import java.util.Map;

public class CouponDaoImp implements CouponDao {
    /**
     * Built when the object is created, one per CouponDaoImp, and used by every forwarding method
     * here.
     */
    private AbstractDao<Coupon> abstractDao = new AbstractDaoImpl<>();

    @Override
    public boolean insert(Coupon coupon) {
        return abstractDao.insert(coupon);
    }

    @Override
    public boolean delete(Object couponCode) {
        // The code is handed over as it is, with Coupon.class; no checking or conversion happens
        // in this class.
        return abstractDao.delete(Coupon.class,couponCode);
    }

    @Override
    public boolean delete(String qry, String collectionDate) {
        return false;
    }

    @Override
    public List<Coupon> fetchAll() {
        // Returns the list the generic layer yields for Coupon.class, with no filter or order
        // added.
        return abstractDao.fetchAll(Coupon.class);
    }

    @Override
    public List<Coupon> fetchAll(Class<Coupon> clazz, String where) {
        return null;
    }

    @Override
    public List<Coupon> fetchAll(Class<Coupon> clazz, String where, String orderBy) {
        return null;
    }

    @Override
    public List<Coupon> fetchAll(Class<Coupon> clazz, Map<String, Object> where, String whereOperator) {
        return null;
    }

    @Override
    public List<Coupon> fetchAll(Class<Coupon> clazz, Map<String, Object> where, String whereOperator, String orderBy) {
        return null;
    }

    @Override
    public List<Coupon> fetchAll(Class<Coupon> clazz, Map<String, Object> where, String whereOperator, String orderBy, String limit) {
        return null;
    }


}
