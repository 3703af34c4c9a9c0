/*
 * Gathers the app's startup, configuration and account calls: version and splash checks, channel
 * and site configuration, file downloads, subscription and points queries. Most methods are single
 * HttpRequest calls built with the inherited config and a relative path or a URL carried by the
 * params. Version and splash replies are read as raw text and handed to ResponseParser instead of
 * being mapped to a class. Channel and site lookups can read a static JSON file instead of the
 * API, and in that case success is derived from whether an id came back. downloadFiles loops over
 * downloadFile, which skips files already on disk.
 */
package com.solmelio.gansu.dao.api;

import android.content.Context;
import android.text.TextUtils;

import com.solmelio.gansu.common.base.CommonResponse;
import com.solmelio.gansu.common.http.core.HttpConfig;
import com.solmelio.gansu.common.http.core.HttpRequest;
import com.solmelio.gansu.common.http.core.param.FormPart;
import com.solmelio.gansu.common.http.core.param.RequestMethod;
import com.solmelio.gansu.common.http.dao.BaseDao;
import com.solmelio.gansu.common.http.progress.ProgressManager;
import com.solmelio.gansu.common.util.LogUtils;
import com.solmelio.gansu.dao.config.DaoSettings;
import com.solmelio.gansu.dao.model.params.main.ChannelInfoParams;
import com.solmelio.gansu.dao.model.params.main.ChannelListParams;
import com.solmelio.gansu.dao.model.params.main.OpenAppParams;
import com.solmelio.gansu.dao.model.params.main.RequestSplashADParam;
import com.solmelio.gansu.dao.model.params.main.VersionUpdateParams;
import com.solmelio.gansu.dao.model.params.subscribe.CommonParams;
import com.solmelio.gansu.dao.model.params.user.IntegralDetailParams;
import com.solmelio.gansu.dao.model.params.user.IntegralRuleParams;
import com.solmelio.gansu.dao.model.params.user.PersonalIntegralParams;
import com.solmelio.gansu.dao.model.response.ChannelListResult;
import com.solmelio.gansu.dao.model.response.config.AppConfigBean;
import com.solmelio.gansu.dao.model.response.main.ChannelInfoResponse;
import com.solmelio.gansu.dao.model.response.main.RequestSiteInfoResult;
import com.solmelio.gansu.dao.model.response.main.SplashADResult;
import com.solmelio.gansu.dao.model.response.main.VersionUpdateResult;
import com.solmelio.gansu.dao.model.response.user.IntegralDetailBaseResponse;
import com.solmelio.gansu.dao.model.response.user.IntegralRuleResponse;
import com.solmelio.gansu.dao.model.response.user.PersonalIntegralResponse;
import com.solmelio.gansu.dao.parser.ResponseParser;

import java.io.File;
import java.util.List;

public class MainDao extends BaseDao {


    public MainDao(Context appContext, HttpConfig config) {
        super(appContext, config);
    }

    /**
     * 检测版本更新
     */
    public VersionUpdateResult checkVersionUpdate(VersionUpdateParams param) {

        // The URL comes from the params, and the body is parsed by ResponseParser rather than
        // mapped directly to a class.
        return ResponseParser.parseVersionUpdate(new HttpRequest(param.getJsonUrl(), config)
                .requestString("", RequestMethod.GET));
    }

    /**
     * 获取频道列表接口
     */
    public ChannelListResult getChannelList(ChannelListParams param) {
        ChannelListResult channelList;
        // TextUtils.isEmpty covers both null and "", so either one selects the API call with POST
        // and the param map; any other value is fetched by GET as a file with no params.
        if (TextUtils.isEmpty(param.getJsonPath())) {
            channelList = new HttpRequest("configapi/api/config/channel/getChannelList", config)
                    .request(ChannelListResult.class, RequestMethod.POST, param.getMap());
        } else {
            channelList = new HttpRequest(param.getJsonPath(), config)
                    .request(ChannelListResult.class, RequestMethod.GET, null);
            // For the JSON path, success is taken from the payload: a non-empty id counts as
            // success, and an empty or null id as failure.
            channelList.set_success(!TextUtils.isEmpty(channelList.getId()));

        }
        return channelList;
    }

    /**
     * Takes no caller input; the body is always a fresh CommonParams map sent with POST.
     */
    public AppConfigBean getAppConfig() {

        return new HttpRequest("configapi/api/config/appTpl/getClienttplData", config)
                .request(AppConfigBean.class, RequestMethod.POST, new CommonParams().getMap());

    }

    /**
     * 获取开屏广告
     */
    public SplashADResult getSplashAd(RequestSplashADParam param) {
        // Same pattern as the version check: raw text from the URL in the params, parsed by
        // ResponseParser.
        return ResponseParser.parseSplashAd(new HttpRequest(param.getJsonUrl(), config)
                .requestString("", RequestMethod.GET));
    }

    /**
     * 下载文件，本地已存在时直接返回成功
     */
    public boolean downloadFile(String localPath, String networkUrl, ProgressManager.Download.Listener callback) {
        // A null path or URL fails at once, before any file or network access.
        if (localPath == null || networkUrl == null)
            return false;
        try {
            File file = new File(localPath);
            if (file.exists()) {
                // A file already on disk is reported to the listener as one finished 100-of-100
                // progress event, so the caller's progress handling still completes.
                if (null != callback) {
                    callback.onProgress(100L, 100L, true);
                }
                return true;
            } else {
                // Removes one trailing slash, for example "…/a.png/" becomes "…/a.png".
                if (networkUrl.endsWith("/")) {
                    networkUrl = networkUrl.substring(0, networkUrl.length() - 1);
                }
                HttpRequest request = new HttpRequest(networkUrl, config);
                FormPart filePart = request.createPart("file", file);
                // The listener rides along as a form part so the download request can report
                // progress through it.
                FormPart callbackPart = request.createPart("callback", callback);
                // Only a status of 0 counts as success; every other value returns false.
                return request.requestStatus("", RequestMethod.DOWNLOAD, filePart, callbackPart) == 0;
            }
        } catch (Exception e) {
            // Any exception is logged with its message and falls through to the false return
            // below.
            LogUtils.log("MainDao " + e.getMessage());
        }
        return false;
    }

    /**
     * 依次下载多个文件，任一失败即返回
     */
    public boolean downloadFiles(String dir, List<String> networkUrlList, ProgressManager.Download.Listener callback) {
        boolean isSuccess = false;
        // A null or empty list returns false, so an empty batch counts as failure rather than
        // success.
        if (networkUrlList == null || networkUrlList.isEmpty()) {
            return false;
        } else {
            for (String networkUrl : networkUrlList) {
                // The name keeps its leading slash, for example "…/img/a.png" gives "/a.png", so
                // dir is joined without adding a separator. A URL with no slash makes lastIndexOf
                // return -1, and substring then throws.
                String name = networkUrl.substring(networkUrl.lastIndexOf("/"));
                // The same listener receives the events of every file in turn. Files already
                // present are skipped with a finished event.
                isSuccess = downloadFile(dir + name, networkUrl, callback);
                if (!isSuccess) {
                    return false;
                }
            }
        }

        // Reached only after every download returned true, so the result here is true.
        return isSuccess;
    }

    /**
     * 获取频道信息
     */
    public ChannelInfoResponse getChannelInfo(ChannelInfoParams param) {
        return new HttpRequest("configapi/api/config/channel/getChannelById", config)
                .request(ChannelInfoResponse.class, RequestMethod.POST, param.getMap());
    }

    /**
     * 获取子频道列表
     */
    public ChannelListResult getChildChannelList(ChannelListParams param) {
        ChannelListResult channelList;
        if (TextUtils.isEmpty(param.getJsonPath())) {
            channelList = new HttpRequest("configapi/api/config/channel/getChildChannelListByCode", config)
                    .request(ChannelListResult.class, RequestMethod.POST, param.getMap());
            // The children returned by the API are moved into list and cleared, so callers read
            // the same field as they do for getChannelList.
            if (channelList.getChildren() != null) {
                channelList.setList(channelList.getChildren());
                channelList.setChildren(null);
            }
        } else {
            channelList = new HttpRequest(param.getJsonPath(), config)
                    .request(ChannelListResult.class, RequestMethod.GET, null);
            // As in getChannelList, a JSON file result counts as a success only when it carries a
            // non-empty id.
            channelList.set_success(!TextUtils.isEmpty(channelList.getId()));
        }
        return channelList;
    }

    /**
     * 获取站点信息，isRmtData 为 true 时读取站点 JSON 文件
     */
    public RequestSiteInfoResult getSiteInfo(boolean isRmtData) {
        RequestSiteInfoResult result;

        if (isRmtData) {
            // Runs only on the remote-file branch, before the site JSON is requested; the API
            // branch does not call it.
            DaoSettings.prepareSiteInfo();
            result = new HttpRequest("https://portal.example/json/config/site.sitejson", config)
                    .request(RequestSiteInfoResult.class, RequestMethod.GET, null);
            // Success is set from a non-empty id here too, written to the field directly rather
            // than through a setter.
            result._success = !TextUtils.isEmpty(result.getId());
        } else {
            // The API branch sends a fresh CommonParams map with GET.
            result = new HttpRequest("configapi/api/config/site/getSiteInfo", config)
                    .request(RequestSiteInfoResult.class, RequestMethod.GET, new CommonParams().getMap());
        }
        return result;
    }

    /**
     * 订阅接口
     */
    public CommonResponse subscribe(CommonParams param) {
        return new HttpRequest("memberapi/api/member/subscribe", config)
                .request(CommonResponse.class, RequestMethod.POST, param.getMap());
    }


    /**
     * 获取积分明细
     */
    public IntegralDetailBaseResponse getIntegralDetail(IntegralDetailParams param) {
        return new HttpRequest("integralapi/api/integral/detail/list", config)
                .request(IntegralDetailBaseResponse.class, RequestMethod.POST, param.getMap());
    }

    /**
     * 获取个人积分
     */
    public PersonalIntegralResponse getPersonalIntegral(PersonalIntegralParams param) {
        return new HttpRequest("integralapi/api/integral/user/query", config)
                .request(PersonalIntegralResponse.class, RequestMethod.POST, param.getMap());
    }

    public IntegralRuleResponse getIntegralRule(IntegralRuleParams param) {
        return new HttpRequest("integralapi/api/integral/rule/display", config)
                .request(IntegralRuleResponse.class, RequestMethod.POST, param.getMap());
    }

    public CommonResponse reportOpenApp(OpenAppParams param) {
        // Reporting the app launch uses GET, while the points and subscription calls above use
        // POST.
        return new HttpRequest("operationapi/api/operation/statistics/openApp", config)
                .request(CommonResponse.class, RequestMethod.GET, param.getMap());
    }
}
