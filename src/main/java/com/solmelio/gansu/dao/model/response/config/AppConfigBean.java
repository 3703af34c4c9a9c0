/*
 * Config answer with id and name, both null when absent from the JSON.
 */
package com.solmelio.gansu.dao.model.response.config;

import com.solmelio.gansu.common.base.CommonResponse;

public class AppConfigBean extends CommonResponse {

    public String id;
    public String name;
}
