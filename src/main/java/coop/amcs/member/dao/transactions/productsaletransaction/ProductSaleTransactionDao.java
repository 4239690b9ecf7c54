/*
 * Declares the persistence operations for transactions recorded against a product sale to a
 * member. Callers can insert, update and delete a transaction by id or by a raw where clause. They
 * can also fetch transaction lists filtered by a where string or by a column-to-value map with a
 * joining operator, with ordering and a limit as further options.
 */
package coop.amcs.member.dao.transactions.productsaletransaction;

import coop.amcs.member.model.productsale.ProductSaleToMemberTransaction;

import java.util.List;
import java.util.Map;

public interface ProductSaleTransactionDao {

    boolean insert(ProductSaleToMemberTransaction transaction);

    boolean update(ProductSaleToMemberTransaction transaction);

    /**
     * The id is typed as Object, so any key type can be passed.
     */
    boolean delete(Object transactionId);

    /** Deletes the rows matching the where clause. */
    boolean delete(String where);

    List<ProductSaleToMemberTransaction> fetchAll();

    List<ProductSaleToMemberTransaction> fetchAll(Class<ProductSaleToMemberTransaction> clazz, String where);

    List<ProductSaleToMemberTransaction> fetchAll(Class<ProductSaleToMemberTransaction> clazz, String where, String orderBy);

    /**
     * Filtering by map pairs each column with a value, and whereOperator combines the pairs.
     */
    List<ProductSaleToMemberTransaction> fetchAll(Class<ProductSaleToMemberTransaction> clazz, Map<String, Object> where, String whereOperator);

    List<ProductSaleToMemberTransaction> fetchAll(Class<ProductSaleToMemberTransaction> clazz, Map<String, Object> where, String whereOperator, String orderBy);

    List<ProductSaleToMemberTransaction> fetchAll(Class<ProductSaleToMemberTransaction> clazz, Map<String, Object> where, String whereOperator, String orderBy, String limit);
}
