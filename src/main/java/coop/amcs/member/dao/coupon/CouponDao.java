package coop.amcs.member.dao.coupon;

import coop.amcs.member.model.coupon.Coupon;

import java.util.List;
import java.util.Map;

/**
 * Persistence operations for Coupon records, with fetchAll overloads for a where clause or a
 * map of field values, an order and a limit.
 */
public interface CouponDao {
    boolean insert(Coupon coupon);

    /**
     * The code is typed as Object, so any key type can be passed.
     */
    boolean delete(Object couponCode);

    boolean delete(String qry, String collectionDate);

    List<Coupon> fetchAll();

    List<Coupon> fetchAll(Class<Coupon> clazz, String where);

    List<Coupon> fetchAll(Class<Coupon> clazz, String where, String orderBy);

    /**
     * Given its type, clazz can only be Coupon.class or null.
     */
    List<Coupon> fetchAll(Class<Coupon> clazz, Map<String, Object> where, String whereOperator);

    List<Coupon> fetchAll(Class<Coupon> clazz, Map<String, Object> where, String whereOperator, String orderBy);

    List<Coupon> fetchAll(Class<Coupon> clazz, Map<String, Object> where, String whereOperator, String orderBy, String limit);

}
