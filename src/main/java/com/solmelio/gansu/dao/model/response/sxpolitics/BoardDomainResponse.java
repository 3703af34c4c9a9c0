/*
 * Domain answer: a list of plain strings, null when absent.
 */
package com.solmelio.gansu.dao.model.response.sxpolitics;

import com.solmelio.gansu.common.base.CommonResponse;

import java.util.List;

public class BoardDomainResponse extends CommonResponse {

    public List<String> list;
}
