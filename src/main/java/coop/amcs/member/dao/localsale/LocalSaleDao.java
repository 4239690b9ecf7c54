/*
 * Declares persistence operations for LocaleMilkSale records: insert, update, delete by a date
 * string, and fetchAll overloads. Filters come either as a raw where string or as a map of field
 * values joined by an operator, optionally with an order and a limit.
 */
package coop.amcs.member.dao.localsale;

import coop.amcs.member.model.transactions.LocaleMilkSale;

import java.util.List;
import java.util.Map;

public interface LocalSaleDao {

    boolean insert(LocaleMilkSale milkSale);

    boolean update(LocaleMilkSale object);

    boolean delete(String date);

    List<LocaleMilkSale> fetchAll();

    List<LocaleMilkSale> fetchAll(Class<LocaleMilkSale> clazz, String where);

    List<LocaleMilkSale> fetchAll(Class<LocaleMilkSale> clazz, String where, String orderBy);

    List<LocaleMilkSale> fetchAll(Class<LocaleMilkSale> clazz, Map<String, Object> where, String whereOperator);

    List<LocaleMilkSale> fetchAll(Class<LocaleMilkSale> clazz, Map<String, Object> where, String whereOperator, String orderBy);

    List<LocaleMilkSale> fetchAll(Class<LocaleMilkSale> clazz, Map<String, Object> where, String whereOperator, String orderBy, String limit);

}
