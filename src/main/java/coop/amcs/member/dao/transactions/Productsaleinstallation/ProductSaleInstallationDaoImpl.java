/*
 * Implements ProductSaleInstallationDao by passing calls to one generic AbstractDaoImpl bound to
 * ProductSaleMemberInstallment. Insert, both deletes and the two string-filtered fetches go
 * through that shared layer, and their results come back unchanged. The deletes supply the
 * installment class themselves. The fetch overloads instead take the class from the caller.
 */
package coop.amcs.member.dao.transactions.Productsaleinstallation;

import coop.amcs.member.dao.AbstractDao;
import coop.amcs.member.dao.AbstractDaoImpl;
import coop.amcs.member.model.productsale.ProductSaleMemberInstallment;

import java.util.List;
import java.util.Map;

public class ProductSaleInstallationDaoImpl implements ProductSaleInstallationDao {

    /**
     * One generic DAO per instance, shared by every delegating method below; the type argument
     * ties each call to installments.
     */
    private AbstractDao<ProductSaleMemberInstallment> abstractDao = new AbstractDaoImpl<ProductSaleMemberInstallment>();

    @Override
    public boolean insert(ProductSaleMemberInstallment installment) {
        return abstractDao.insert(installment);
    }

    @Override
    public boolean update(ProductSaleMemberInstallment installment) {
        return false;
    }

    @Override
    public boolean delete(Object installmentId) {
        // The installment class travels with the id, so the generic layer knows which entity the
        // key belongs to.
        return abstractDao.delete(ProductSaleMemberInstallment.class, installmentId);
    }

    @Override
    public boolean delete(String where) {
        // An empty Object array is passed after the where string, so no extra values go with the
        // clause.
        return abstractDao.delete(ProductSaleMemberInstallment.class, where, new Object[0]);
    }

    @Override
    public List<ProductSaleMemberInstallment> fetchAll() {
        return null;
    }

    @Override
    public List<ProductSaleMemberInstallment> fetchAll(Class<ProductSaleMemberInstallment> clazz, String where) {
        // Forwards the caller's class and where string unchanged to the two-argument generic
        // fetch.
        return abstractDao.fetchAll(clazz, where);
    }

    @Override
    public List<ProductSaleMemberInstallment> fetchAll(Class<ProductSaleMemberInstallment> clazz, String where, String orderBy) {
        // Same as the call above, plus an orderBy string passed through as given.
        return abstractDao.fetchAll(clazz, where,orderBy);
    }

    @Override
    public List<ProductSaleMemberInstallment> fetchAll(Class<ProductSaleMemberInstallment> clazz, Map<String, Object> where, String whereOperator) {
        return null;
    }

    @Override
    public List<ProductSaleMemberInstallment> fetchAll(Class<ProductSaleMemberInstallment> clazz, Map<String, Object> where, String whereOperator, String orderBy) {
        return null;
    }

    @Override
    public List<ProductSaleMemberInstallment> fetchAll(Class<ProductSaleMemberInstallment> clazz, Map<String, Object> where, String whereOperator, String orderBy, String limit) {
        return null;
    }
}
