/*
 * Channel answer whose id and two channel lists, list and children, Gson fills from JSON keys of
 * the same names. A list whose key is absent stays null. The setters let a caller move entries
 * from one list to the other, which the child-channel tests expect.
 */
package com.solmelio.gansu.dao.model.response;

import com.solmelio.gansu.common.base.CommonResponse;
import com.solmelio.gansu.dao.model.response.main.ChannelInfoResponse;

import java.util.List;

public class ChannelListResult extends CommonResponse {

    private String id;
    private List<ChannelInfoResponse> list;
    private List<ChannelInfoResponse> children;

    public String getId() {
        return id;
    }

    public List<ChannelInfoResponse> getList() {
        return list;
    }

    public void setList(List<ChannelInfoResponse> list) {
        this.list = list;
    }

    public List<ChannelInfoResponse> getChildren() {
        return children;
    }

    public void setChildren(List<ChannelInfoResponse> children) {
        this.children = children;
    }
}
