/*
 * Wraps the message-board endpoints of one remote service. Every method builds a new HttpRequest
 * from an absolute URL and the config inherited from BaseDao, sends the parameter object's map,
 * and returns the reply as an instance of the named response class. No state is kept between calls
 * beyond that config, so the methods can be called in any order and from separate callers. Image
 * upload is the only call that sends a multipart body, and deletion is the only one that puts a
 * value into the path.
 */
package com.solmelio.gansu.dao.api;

import android.content.Context;

import com.solmelio.gansu.common.base.CommonResponse;
import com.solmelio.gansu.common.http.core.HttpConfig;
import com.solmelio.gansu.common.http.core.HttpRequest;
import com.solmelio.gansu.common.http.core.param.FormPart;
import com.solmelio.gansu.common.http.core.param.RequestMethod;
import com.solmelio.gansu.common.http.dao.BaseDao;
import com.solmelio.gansu.dao.model.params.subscribe.CommonParams;
import com.solmelio.gansu.dao.model.params.sxpolitics.BoradEditParams;
import com.solmelio.gansu.dao.model.params.sxpolitics.BoradListParams;
import com.solmelio.gansu.dao.model.params.sxpolitics.BoradSerchParams;
import com.solmelio.gansu.dao.model.params.sxpolitics.BoradUpLoadParams;
import com.solmelio.gansu.dao.model.params.sxpolitics.GovDetailParams;
import com.solmelio.gansu.dao.model.response.sxpolitics.BoardDomainResponse;
import com.solmelio.gansu.dao.model.response.sxpolitics.BoardTypeResponse;
import com.solmelio.gansu.dao.model.response.sxpolitics.BoradDeptResponse;
import com.solmelio.gansu.dao.model.response.sxpolitics.BoradLeaderResponse;
import com.solmelio.gansu.dao.model.response.sxpolitics.BoradListResponse;
import com.solmelio.gansu.dao.model.response.sxpolitics.BoradSerchResponse;
import com.solmelio.gansu.dao.model.response.sxpolitics.BoradStatisticsResponse;
import com.solmelio.gansu.dao.model.response.sxpolitics.BoradUpLoadResponse;
import com.solmelio.gansu.dao.model.response.sxpolitics.GovDetailResponse;

public class BoardDao extends BaseDao {

    /**
     * Both arguments go straight to BaseDao, which supplies the config field that every request
     * below is built with.
     */
    public BoardDao(Context appContext, HttpConfig config) {
        super(appContext, config);
    }

    /**
     * Sends the image as a POSTFILE request: the file from the params travels as one form part and
     * the param map supplies the remaining fields.
     */
    public BoradUpLoadResponse uploadImage(BoradUpLoadParams param) {

        HttpRequest request = new HttpRequest("https://portal.example/govapi/api/app/image/upload", config);
        // The part name "file" is the form field the upload endpoint reads, so renaming it changes
        // what the server receives.
        FormPart filePart = request.createPart("file", param.getFile());
        return request.requestWithParts(BoradUpLoadResponse.class, RequestMethod.POSTFILE, param.getMap(), filePart);
    }

    /**
     * 获取问政列表详情
     */
    public GovDetailResponse getBoardContent(GovDetailParams param) {
        // Detail, list, leader, statistics, department and type lookups all use GET with the map
        // as the query.
        return new HttpRequest("https://portal.example/govapi/api/getAppMessageBoradContent", config)
                .request(GovDetailResponse.class, RequestMethod.GET, param.getMap());
    }

    /**
     * 获取问政领域
     */
    public BoardDomainResponse getBoardDomain(CommonParams param) {
        // Unlike the leader, department and type lookups, which take the same CommonParams, the
        // domain list is fetched with POST.
        return new HttpRequest("https://portal.example/govapi/api/getAppMessageBoradDomain", config)
                .request(BoardDomainResponse.class, RequestMethod.POST, param.getMap());
    }

    /**
     * 获取领导列表
     */
    public BoradLeaderResponse getBoardLeaderList(CommonParams param) {
        return new HttpRequest("https://portal.example/govapi/api/getAppMessageBoradLeaderList", config)
                .request(BoradLeaderResponse.class, RequestMethod.GET, param.getMap());
    }

    /**
     * 获取统计信息
     */
    public BoradStatisticsResponse getBoardStatistics(CommonParams param) {
        return new HttpRequest("https://portal.example/govapi/api/appMessageBoradStatistics", config)
                .request(BoradStatisticsResponse.class, RequestMethod.GET, param.getMap());
    }

    /**
     * 获取部门列表
     */
    public BoradDeptResponse getBoardDeptList(CommonParams param) {
        return new HttpRequest("https://portal.example/govapi/api/getAppMessageBoradDeptList", config)
                .request(BoradDeptResponse.class, RequestMethod.GET, param.getMap());
    }

    /**
     * 获取问政类型
     */
    public BoardTypeResponse getBoardType(CommonParams param) {
        return new HttpRequest("https://portal.example/govapi/api/getAppMessageBoardType", config)
                .request(BoardTypeResponse.class, RequestMethod.GET, param.getMap());
    }

    /**
     * 编辑问政
     */
    public CommonResponse editBoard(BoradEditParams param) {
        // Editing and adding share BoradEditParams and POST; only the endpoint decides whether an
        // entry is created or changed.
        return new HttpRequest("https://portal.example/govapi/api/editAppMessageBorad", config)
                .request(CommonResponse.class, RequestMethod.POST, param.getMap());
    }

    /**
     * 获取问政列表
     */
    public BoradListResponse getBoardList(BoradListParams param) {
        return new HttpRequest("https://portal.example/govapi/api/getAppMessageBoradList", config)
                .request(BoradListResponse.class, RequestMethod.GET, param.getMap());
    }

    /**
     * 搜索问政
     */
    public BoradSerchResponse searchBoard(BoradSerchParams param) {
        // Search uses POST while the plain list uses GET, so the two param maps reach the server
        // by different methods.
        return new HttpRequest("https://portal.example/govapi/api/getAppMessageBoradSearchList", config)
                .request(BoradSerchResponse.class, RequestMethod.POST, param.getMap());
    }

    /**
     * 添加问政
     */
    public CommonResponse addBoard(BoradEditParams param) {
        return new HttpRequest("https://portal.example/govapi/api/addAppMessageBorad", config)
                .request(CommonResponse.class, RequestMethod.POST, param.getMap());
    }

    /**
     * 删除
     */
    public CommonResponse deleteBoard(GovDetailParams param) {
        // The id is appended to the path as its last segment, and the param map is still sent
        // with the POST.
        return new HttpRequest("https://portal.example/govapi/api/deleteAppMessageBorad/" + param.getId(), config)
                .request(CommonResponse.class, RequestMethod.POST, param.getMap());
    }
}
