/*
 * Implements ProductSaleTransactionDao by passing calls to one generic AbstractDaoImpl bound to
 * ProductSaleToMemberTransaction. Insert, both deletes, the no-argument fetch and the
 * string-filtered fetches all run through that shared layer, and their results come back
 * unchanged. Methods without a class argument supply ProductSaleToMemberTransaction.class
 * themselves, so the generic layer always knows which entity it is handling.
 */
package coop.amcs.member.dao.transactions.productsaletransaction;

import coop.amcs.member.dao.AbstractDao;
import coop.amcs.member.dao.AbstractDaoImpl;
import coop.amcs.member.model.productsale.ProductSaleToMemberTransaction;

import java.util.List;
import java.util.Map;

public class ProductSaleTransactionDaoImpl implements ProductSaleTransactionDao {

    /**
     * Created with the DAO and reused by every delegating method, so this object holds no other
     * state.
     */
    private AbstractDao<ProductSaleToMemberTransaction> abstractDao = new AbstractDaoImpl<ProductSaleToMemberTransaction>();

    @Override
    public boolean insert(ProductSaleToMemberTransaction transaction) {
        return abstractDao.insert(transaction);
    }

    @Override
    public boolean update(ProductSaleToMemberTransaction transaction) {
        return false;
    }

    @Override
    public boolean delete(Object transactionId) {
        // Supplies the class literal with the id so the generic delete can locate the right
        // entity.
        return abstractDao.delete(ProductSaleToMemberTransaction.class, transactionId);
    }

    @Override
    public boolean delete(String where) {
        // The empty Object array means the where string is sent with no extra values.
        return abstractDao.delete(ProductSaleToMemberTransaction.class, where, new Object[0]);
    }

    @Override
    public List<ProductSaleToMemberTransaction> fetchAll() {
        // Passing only the class asks the generic layer for every transaction, with no filter.
        return abstractDao.fetchAll(ProductSaleToMemberTransaction.class);
    }

    @Override
    public List<ProductSaleToMemberTransaction> fetchAll(Class<ProductSaleToMemberTransaction> clazz, String where) {
        // The caller's class and where string reach the generic fetch unchanged.
        return abstractDao.fetchAll(clazz, where);
    }

    @Override
    public List<ProductSaleToMemberTransaction> fetchAll(Class<ProductSaleToMemberTransaction> clazz, String where, String orderBy) {
        // Adds the caller's orderBy string to the same delegated fetch.
        return abstractDao.fetchAll(clazz, where,orderBy);
    }

    @Override
    public List<ProductSaleToMemberTransaction> fetchAll(Class<ProductSaleToMemberTransaction> clazz, Map<String, Object> where, String whereOperator) {
        return null;
    }

    @Override
    public List<ProductSaleToMemberTransaction> fetchAll(Class<ProductSaleToMemberTransaction> clazz, Map<String, Object> where, String whereOperator, String orderBy) {
        return null;
    }

    @Override
    public List<ProductSaleToMemberTransaction> fetchAll(Class<ProductSaleToMemberTransaction> clazz, Map<String, Object> where, String whereOperator, String orderBy, String limit) {
        return null;
    }
}
