package com.prirara.sdk.db;

import java.util.List;

/**
 * A repository collection for simple CRUD.
 */
public interface CrudRepository < T >
{
    boolean insert ( T t );

    void updateAll ( List< T > ts );

    /**
     * Rows are matched by id.
     */
    void update(T t);

    void deleteAll ( List< T > ts );
}
