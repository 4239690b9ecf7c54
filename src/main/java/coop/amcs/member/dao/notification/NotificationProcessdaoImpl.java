package coop.amcs.member.dao.notification;

import coop.amcs.member.dao.AbstractDao;
import coop.amcs.member.dao.AbstractDaoImpl;
import coop.amcs.member.model.notification.Notification;

import java.util.List;

/**
 * Backs NotificationDao with a generic AbstractDao and returns its results unchanged.
 */
public class NotificationProcessdaoImpl implements NotificationDao{
    /**
     * Each instance gets its own AbstractDaoImpl.
     */
    private AbstractDao<Notification> abstractDao = new AbstractDaoImpl<>();

    @Override
    public boolean insert(Notification notification) {
        return abstractDao.insert(notification);
    }

    @Override
    public boolean delete(Object date) {
        return abstractDao.delete(Notification.class, date);
    }

    /**
     * Only the first string, the where clause, reaches the store. It is followed by an empty array
     * that adds no extra values.
     */
    @Override
    public boolean delete(String qry, String date) {
        return abstractDao.delete(Notification.class, qry, new Object[0]);
    }

    @Override
    public List<Notification> fetchAll() {
        return abstractDao.fetchAll(Notification.class);
    }

    @Override
    public List<Notification> fetchAll(Class<Notification> clazz, String where, String orderBy) {
        return abstractDao.fetchAll(clazz, where, orderBy);
    }
}
