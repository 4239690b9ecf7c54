package coop.amcs.member.dao;

import java.util.List;
import java.util.Map;

/**
 * Persistence operations for one entity type T. AbstractDaoImpl requires T to carry
 * TableName and reads key values in TableKey field order.
 */
public interface AbstractDao<T> {
    public boolean insert(T object);

    public boolean update(T object);

    /**
     * keys supplies one value per TableKey field of clazz, in the order those fields are declared.
     */
    public boolean delete(Class<T> clazz,Object... keys);
    public boolean delete(Class<T> clazz,String where,Object... keys);

    public T fetchByKey(Class<T> clazz,Object... keys);
    public List<T> fetchAll(Class<T> clazz);
    public List<T> fetchAll(Class<T> clazz,String where);
    public List<T> fetchAll(Class<T> clazz, String where, String orderBy);
    public List<T> fetchAll(Class<T> clazz,Map<String, Object> where, String whereOperator);
    public List<T> fetchAll(Class<T>  clazz,Map<String, Object> where, String whereOperator, String orderBy);
    public List<T> fetchAll(Class<T>  clazz,Map<String, Object> where, String whereOperator, String orderBy, String limit);
}
