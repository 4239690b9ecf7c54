/*
 * Declares the persistence operations for product sales made to members. Callers can insert and
 * update a sale, or delete one by id, by a raw where clause, or by class and key values. They can
 * also fetch lists filtered by a where string or by a column-to-value map joined with an operator,
 * with optional ordering and limit.
 */
package coop.amcs.member.dao.transactions;

import coop.amcs.member.model.productsale.ProductSaleToMember;

import java.util.List;
import java.util.Map;

public interface ProductSaleDao {

    boolean insert(ProductSaleToMember sale);

    boolean update(ProductSaleToMember sale);

    boolean delete(Object saleId);

    /** Deletes the rows matching the where clause. */
    boolean delete(String where);

    List<ProductSaleToMember> fetchAll();

    List<ProductSaleToMember> fetchAll(Class<ProductSaleToMember> clazz, String where);

    List<ProductSaleToMember> fetchAll(Class<ProductSaleToMember> clazz, String where, String orderBy);

    /**
     * The map form takes column values plus a whereOperator that goes with them, rather than one
     * prepared where string.
     */
    List<ProductSaleToMember> fetchAll(Class<ProductSaleToMember> clazz, Map<String, Object> where, String whereOperator);

    List<ProductSaleToMember> fetchAll(Class<ProductSaleToMember> clazz, Map<String, Object> where, String whereOperator, String orderBy);

    List<ProductSaleToMember> fetchAll(Class<ProductSaleToMember> clazz, Map<String, Object> where, String whereOperator, String orderBy, String limit);
    /**
     * Keys are passed as varargs, so one call can carry several key values for the given class.
     */
    boolean delete(Class<ProductSaleToMember> clazz, Object... keys);

    List<ProductSaleToMember> fetchAll(Class<ProductSaleToMember> clazz);
}
