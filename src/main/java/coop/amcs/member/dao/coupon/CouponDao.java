package coop.amcs.member.dao.coupon;

import coop.amcs.member.model.coupon.Coupon;

import java.util.List;
import java.util.Map;

/**
 * Persistence operations for Coupon records, with fetchAll overloads for column choice, criteria,
 * navigation and sorting.
 */
public interface CouponDao {
    boolean insert(Coupon coupon);

    /**
     * The code is typed as Object, so any key type can be passed.
     */
    boolean delete(Object couponCode);

    boolean delete(String qry, String collectionDate);

    List<Coupon> fetchAll();

    List<Coupon> fetchAll(Class<Coupon> clazz, String columnsToSelect);

    List<Coupon> fetchAll(Class<Coupon> clazz, String additionalCriteria, String columnsPKs);

    /**
     * Given its type, clazz can only be Coupon.class or null.
     */
    List<Coupon> fetchAll(Class<Coupon> clazz, Map<String, Object> columnsToNavigate, String sortBy);

    List<Coupon> fetchAll(Class<Coupon> clazz, Map<String, Object> columnsToNavigate, String sortBy, String additionalCriteria);

    List<Coupon> fetchAll(Class<Coupon> clazz, Map<String, Object> columnsToNavigate, String sortBy, String additionalCriteria, String columnsToSelect);

}
