/*
 * Declares the persistence operations for the installments of a product sale to a member. Callers
 * can insert, update and delete an installment by id or by a raw where clause. They can also fetch
 * lists narrowed by a where string or by a column-to-value map joined with an operator, optionally
 * ordered and limited.
 */
package coop.amcs.member.dao.transactions.Productsaleinstallation;

import coop.amcs.member.model.productsale.ProductSaleMemberInstallment;

import java.util.List;
import java.util.Map;

public interface ProductSaleInstallationDao {

    boolean insert(ProductSaleMemberInstallment installment);

    boolean update(ProductSaleMemberInstallment installment);

    /**
     * Takes the id as a plain Object, so the key type is left to the implementation.
     */
    boolean delete(Object installmentId);

    /** Deletes the rows matching the where clause. */
    boolean delete(String where);

    List<ProductSaleMemberInstallment> fetchAll();

    List<ProductSaleMemberInstallment> fetchAll(Class<ProductSaleMemberInstallment> clazz, String where);

    List<ProductSaleMemberInstallment> fetchAll(Class<ProductSaleMemberInstallment> clazz, String where, String orderBy);

    /**
     * The map supplies column values, and whereOperator joins them into one filter.
     */
    List<ProductSaleMemberInstallment> fetchAll(Class<ProductSaleMemberInstallment> clazz, Map<String, Object> where, String whereOperator);

    List<ProductSaleMemberInstallment> fetchAll(Class<ProductSaleMemberInstallment> clazz, Map<String, Object> where, String whereOperator, String orderBy);

    List<ProductSaleMemberInstallment> fetchAll(Class<ProductSaleMemberInstallment> clazz, Map<String, Object> where, String whereOperator, String orderBy, String limit);
}
