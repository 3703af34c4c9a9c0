/*
 * One message entry with id, title and content, also used as list entries.
 */
package com.solmelio.gansu.dao.model.response.sxpolitics;

import com.solmelio.gansu.common.base.CommonResponse;

public class GovDetailResponse extends CommonResponse {

    public String id;
    public String title;
    public String content;
}
