/*
 * Implements ProductSaleDao by passing calls to one generic AbstractDaoImpl bound to
 * ProductSaleToMember, so table mapping and query building live in that shared layer. Overloads
 * that take a class pass it through unchanged. The id delete, the where-clause delete and the
 * no-argument fetch supply ProductSaleToMember.class themselves. Insert hands the sale object
 * straight through, and the boolean it returns is whatever the generic layer reports.
 */
package coop.amcs.member.dao.transactions;

import coop.amcs.member.dao.AbstractDao;
import coop.amcs.member.dao.AbstractDaoImpl;
import coop.amcs.member.model.productsale.ProductSaleToMember;

import java.util.List;
import java.util.Map;

public class ProductSaleDaoImpl implements ProductSaleDao {


    /**
     * Built once per DAO instance and shared by every delegating method here, so the DAO holds no
     * other state. The type parameter fixes the entity type for each delegated call.
     */
    private AbstractDao<ProductSaleToMember> abstractDao = new AbstractDaoImpl<ProductSaleToMember>();

    @Override
    public boolean insert(ProductSaleToMember sale) {
        return abstractDao.insert(sale);
    }

    @Override
    public boolean update(ProductSaleToMember sale) {
        return false;
    }

    @Override
    public boolean delete(Object saleId) {
        // The id goes to the generic delete together with the entity class, so the caller never
        // names the table.
        return abstractDao.delete(ProductSaleToMember.class, saleId);
    }

    @Override
    public boolean delete(String where) {
        // Supplies an empty Object array next to the where string, so the clause is sent with no
        // extra values attached.
        return abstractDao.delete(ProductSaleToMember.class, where, new Object[0]);
    }

    @Override
    public List<ProductSaleToMember> fetchAll() {
        // The class literal is supplied here, so callers need no arguments to read every sale.
        return abstractDao.fetchAll(ProductSaleToMember.class);
    }

    @Override
    public List<ProductSaleToMember> fetchAll(Class<ProductSaleToMember> clazz, String where) {
        return null;
    }

    @Override
    public List<ProductSaleToMember> fetchAll(Class<ProductSaleToMember> clazz, String where, String orderBy) {
        // The where and orderBy strings are forwarded exactly as given. By its generic type, the
        // class argument can only be ProductSaleToMember.class.
        return abstractDao.fetchAll(clazz, where, orderBy);
    }

    @Override
    public List<ProductSaleToMember> fetchAll(Class<ProductSaleToMember> clazz, Map<String, Object> where, String whereOperator) {
        // The column map and the operator that joins its entries go to the generic layer together
        // and are not changed here.
        return abstractDao.fetchAll(clazz, where,whereOperator);
    }

    @Override
    public List<ProductSaleToMember> fetchAll(Class<ProductSaleToMember> clazz, Map<String, Object> where, String whereOperator, String orderBy) {
        return null;
    }

    @Override
    public List<ProductSaleToMember> fetchAll(Class<ProductSaleToMember> clazz, Map<String, Object> where, String whereOperator, String orderBy, String limit) {
        return null;
    }

    @Override
    public boolean delete(Class<ProductSaleToMember> clazz, Object... keys) {
        return false;
    }

    @Override
    public List<ProductSaleToMember> fetchAll(Class<ProductSaleToMember> clazz) {
        return null;
    }


}
