/*
 * Base for data-access classes; it keeps the Context and HttpConfig given at construction, both
 * final, for subclasses to read.
 */
package com.solmelio.gansu.common.http.dao;

import android.content.Context;

import com.solmelio.gansu.common.http.core.HttpConfig;

public class BaseDao {

    protected final Context appContext;
    protected final HttpConfig config;

    public BaseDao(Context appContext, HttpConfig config) {
        this.appContext = appContext;
        this.config = config;
    }
}
