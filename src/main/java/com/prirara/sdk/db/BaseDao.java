package com.prirara.sdk.db;

import com.prirara.sdk.core.SdkManager;

/**
 * Base of the data access objects, holding the database helper.
 */
public class BaseDao
{
    /**
     * Each DAO builds its own helper at construction, so SdkManager must already hold a context.
     */
    protected final AdDbHelper helper
		= new AdDbHelper( SdkManager.getInstance().getContext() );
}
