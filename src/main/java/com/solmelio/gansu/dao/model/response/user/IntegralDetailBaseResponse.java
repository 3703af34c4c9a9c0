/*
 * Points history answer: Gson fills list with Detail entries, each holding name, integral and time
 * as sent.
 */
package com.solmelio.gansu.dao.model.response.user;

import com.solmelio.gansu.common.base.CommonResponse;

import java.util.List;

public class IntegralDetailBaseResponse extends CommonResponse {

    public List<Detail> list;

    public static class Detail {

        public String name;
        public int integral;
        public String time;
    }
}
