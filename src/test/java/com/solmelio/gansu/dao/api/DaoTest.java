/*
 * Robolectric tests that run MainDao and BoardDao against a local MockWebServer over HTTPS. They
 * check each call's verb, path and body, and how the answer is parsed. Each check queues a canned
 * answer, makes one DAO call, then takes the recorded request, so each queued answer must match
 * exactly one request or later checks read the wrong one. JUnit builds a new instance per test, so
 * the server, the trust setup and both DAOs, which share one HttpConfig, start fresh each time.
 */
package com.solmelio.gansu.dao.api;

import static org.junit.Assert.*;

import com.solmelio.gansu.common.base.CommonResponse;
import com.solmelio.gansu.common.http.core.HttpConfig;
import com.solmelio.gansu.common.http.progress.ProgressManager;
import com.solmelio.gansu.dao.model.params.main.*;
import com.solmelio.gansu.dao.model.params.subscribe.CommonParams;
import com.solmelio.gansu.dao.model.params.sxpolitics.*;
import com.solmelio.gansu.dao.model.params.user.*;
import com.solmelio.gansu.dao.model.response.ChannelListResult;
import com.solmelio.gansu.dao.parser.ResponseParser;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.*;
import java.util.function.Supplier;

import javax.net.ssl.HttpsURLConnection;

import mockwebserver3.*;
import okhttp3.Headers;
import okhttp3.tls.*;

/** The DAOs against the portal's stand-in: MockWebServer over HTTPS on 127.0.0.1:443 (stubs/hosts). */
@RunWith(RobolectricTestRunner.class)
public class DaoTest {

    /**
     * Common path prefix of every message-board call the BoardDao tests expect.
     */
    private static final String BOARD = "/govapi/api/";

    /**
     * A fresh server per test instance, started in startPortal and closed in stopPortal.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * Each relative DAO path is appended to this base, so the recorded target is the part after
     * the host, for example /v.
     */
    private final HttpConfig config = new HttpConfig("https://portal.example/");
    private final MainDao dao = new MainDao(RuntimeEnvironment.getApplication(), config);
    private final BoardDao board = new BoardDao(RuntimeEnvironment.getApplication(), config);

    @Before
    public void startPortal() throws Exception {
        // The certificate names the configured host so that the HttpsURLConnection hostname check
        // passes.
        HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName("portal.example").build();
        server.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory());
        // This replaces the process-wide default factory with one that trusts only this
        // certificate; because it is static, it applies to every HttpsURLConnection opened
        // afterwards.
        HttpsURLConnection.setDefaultSSLSocketFactory(new HandshakeCertificates.Builder()
                .addTrustedCertificate(certificate.certificate()).build().sslSocketFactory());
        // Port 443 matches the default https port of a base URL that names no port.
        server.start(InetAddress.getByName("127.0.0.1"), 443);
    }

    @After
    public void stopPortal() {
        // Closing the server frees port 443 for the next test.
        server.close();
    }

    private void answer(int code, String body) {
        // Connection close keeps each answer on its own connection, so no pooled connection
        // carries over from one call to the next.
        server.enqueue(new MockResponse(code, Headers.of("Connection", "close"), body));
    }

    private String taken() throws InterruptedException {
        // takeRequest waits for a request to arrive, so calling this when none was made blocks.
        RecordedRequest recorded = server.takeRequest();
        // A GET has an empty body, which leaves a trailing space: a bare GET of /v reads as GET /v
        // followed by a space.
        return recorded.getMethod() + " " + recorded.getTarget() + " "
                + (recorded.getBody() == null ? "" : recorded.getBody().utf8());
    }

    /** Answers the call with json; checks the request as "METHOD target body" and _success. */
    private <T extends CommonResponse> T call(String json, String request, boolean success, Supplier<T> call)
            throws Exception {
        // The answer is queued before the call so the server has it ready when the request
        // arrives.
        answer(200, json);
        T response = call.get();
        assertEquals(request, taken());
        assertEquals(success, response._success);
        return response;
    }

    @Test
    public void versionAndSplashTextIsParsed() throws Exception {
        // VersionUpdateParams with v becomes a GET of /v whose text parses to versionCode 7; the
        // splash path works the same way.
        assertEquals(7, call("{\"versionCode\":7}", "GET /v ", true,
                () -> dao.checkVersionUpdate(new VersionUpdateParams("v"))).versionCode);
        assertEquals("ad.png", call("{\"imageUrl\":\"ad.png\"}", "GET /ad ", true,
                () -> dao.getSplashAd(new RequestSplashADParam("ad"))).imageUrl);
        // A 500 answer is expected to give the default instance with _success false.
        answer(500, "{}");
        assertFalse(dao.checkVersionUpdate(new VersionUpdateParams("v"))._success);
        // ResponseParser is called directly with non-JSON text, so no request is made.
        assertFalse(ResponseParser.parseSplashAd("<html>")._success);
    }

    @Test
    public void channelListsFromApiAndStaticJson() throws Exception {
        // An empty jsonPath selects the API: the map is posted as a form, with the space in a b
        // encoded as a plus.
        ChannelListParams live = new ChannelListParams("");
        live.put("code", "a b");
        call("{}", "POST /configapi/api/config/channel/getChannelList code=a+b", true, () -> dao.getChannelList(live));
        // children arrives in the JSON, but the test expects it moved into list, leaving children
        // null.
        ChannelListResult children = call("{\"children\":[{\"name\":\"Sport\"}]}",
                "POST /configapi/api/config/channel/getChildChannelListByCode code=a+b", true,
                () -> dao.getChildChannelList(live));
        assertEquals("Sport", children.getList().get(0).name);
        assertNull(children.getChildren());
        // A non-empty jsonPath selects a GET of that path instead of the API.
        ChannelListParams json = new ChannelListParams("c");
        call("{\"id\":\"9\"}", "GET /c ", true, () -> dao.getChannelList(json));
        // Here _success is expected false even though children parsed with one entry, so the flag
        // and the data are checked separately.
        assertEquals(1, call("{\"children\":[{}]}", "GET /c ", false, () -> dao.getChildChannelList(json))
                .getChildren().size());
    }

    @Test
    public void siteInfoFromJsonNeedsAnId() throws Exception {
        // The site JSON answer counts as success only when it has an id: the same GET with only a
        // name is expected to fail, while the API form below succeeds with a name alone.
        call("{\"id\":\"3\"}", "GET /json/config/site.sitejson ", true, () -> dao.getSiteInfo(true));
        call("{\"name\":\"Gansu\"}", "GET /json/config/site.sitejson ", false, () -> dao.getSiteInfo(true));
        assertEquals("Gansu", call("{\"name\":\"Gansu\"}", "GET /configapi/api/config/site/getSiteInfo ", true,
                () -> dao.getSiteInfo(false)).getName());
    }

    @Test
    public void configSubscribeAndOpenAppCalls() throws Exception {
        // The id put into the map travels as the POST body id=5.
        ChannelInfoParams channel = new ChannelInfoParams();
        channel.put("id", "5");
        assertEquals("Home", call("{\"name\":\"Home\"}", "POST /configapi/api/config/channel/getChannelById id=5", true,
                () -> dao.getChannelInfo(channel)).name);
        // getAppConfig posts an empty body and reads name from the answer.
        assertEquals("tpl", call("{\"name\":\"tpl\"}", "POST /configapi/api/config/appTpl/getClienttplData ", true,
                () -> dao.getAppConfig()).name);
        // subscribe reuses the same params and also posts id=5.
        call("{}", "POST /memberapi/api/member/subscribe id=5", true, () -> dao.subscribe(channel));
        // An empty 200 answer gives _success false, because Gson yields null for empty text.
        call("", "GET /operationapi/api/operation/statistics/openApp ", false, () -> dao.reportOpenApp(new OpenAppParams()));
        // A 404 on subscribe becomes the default failure response.
        answer(404, "{}");
        assertFalse(dao.subscribe(channel)._success);
    }

    @Test
    public void integralCalls() throws Exception {
        // All three points calls are POSTs with no fields; their answers fill list, integral and
        // content.
        assertEquals(2, call("{\"list\":[{\"integral\":2}]}", "POST /integralapi/api/integral/detail/list ", true,
                () -> dao.getIntegralDetail(new IntegralDetailParams())).list.get(0).integral);
        assertEquals(30, call("{\"integral\":30}", "POST /integralapi/api/integral/user/query ", true,
                () -> dao.getPersonalIntegral(new PersonalIntegralParams())).integral);
        assertEquals("rules", call("{\"content\":\"rules\"}", "POST /integralapi/api/integral/rule/display ", true,
                () -> dao.getIntegralRule(new IntegralRuleParams())).content);
    }

    @Test
    public void downloadFileSavesOnceAndLeavesNothingOnFailure() throws Exception {
        // A new temporary directory guarantees the file does not exist before the first download.
        File file = new File(Files.createTempDirectory("dl").toFile(), "a");
        List<String> events = new ArrayList<>();
        // Each progress event is recorded as read/length done, so the sequence can be compared as
        // text.
        ProgressManager.Download.Listener listener = (read, length, done) -> events.add(read + "/" + length + " " + done);
        answer(200, "zip");
        // The trailing slash in a/ is expected to be dropped, so the request is GET /a.
        assertTrue(dao.downloadFile(file.getPath(), "a/", listener));
        assertEquals("GET /a ", taken());
        assertEquals("zip", Files.readString(file.toPath()));
        // The 3-byte body is expected to end with the event 3/3 true.
        assertEquals("3/3 true", events.get(events.size() - 1));
        events.clear();
        // A second download to a file already on disk is expected to report a single 100/100 true
        // event without contacting the server.
        assertTrue(dao.downloadFile(file.getPath(), "a", listener));
        assertEquals(Arrays.asList("100/100 true"), events);
        answer(404, "");
        // A 404 gives false and leaves no file at the new path.
        assertFalse(dao.downloadFile(file.getPath() + "2", "b", null) || new File(file.getPath() + "2").exists());
        // A null path fails without reaching the server.
        assertFalse(dao.downloadFile(null, "b", null));
        // Only the first download and the 404 reached the server, which confirms that the second
        // call and the null-path call sent nothing.
        assertEquals(2, server.getRequestCount());
    }

    @Test
    public void downloadFilesStopsAtTheFirstFailure() throws Exception {
        String dir = Files.createTempDirectory("dl").toString();
        // Two answers are queued because the two files are fetched one after another.
        answer(200, "1");
        answer(200, "2");
        assertTrue(dao.downloadFiles(dir, Arrays.asList("f/1", "f/2"), null));
        // Each file is saved in the directory under the last segment of its path, so f/2 becomes
        // 2.
        assertEquals("2", Files.readString(new File(dir, "2").toPath()));
        answer(404, "");
        // In this run f/1 is already on disk and skipped, f/3 gets the 404, and f/4 is never
        // requested; the count of 3 confirms this.
        assertFalse(dao.downloadFiles(dir, Arrays.asList("f/1", "f/3", "f/4"), null));
        assertEquals(3, server.getRequestCount());
        assertTrue(new File(dir, "1").exists());
        assertFalse(new File(dir, "3").exists() || new File(dir, "4").exists());
        // An empty list or a null list is expected to give false.
        assertFalse(dao.downloadFiles(dir, new ArrayList<>(), null) || dao.downloadFiles(dir, null, null));
    }

    @Test
    public void uploadImageSendsFileAndFields() throws Exception {
        // The image holds the three bytes PNG, so the multipart body can be matched as text.
        File image = File.createTempFile("photo", ".png");
        Files.writeString(image.toPath(), "PNG");
        BoradUpLoadParams params = new BoradUpLoadParams(image);
        params.put("userId", "7");
        answer(200, "{\"url\":\"p.png\"}");
        // The upload answer's url field is read back.
        assertEquals("p.png", board.uploadImage(params).url);
        String request = taken();
        // The body must contain the userId text field and the file field with the file's own name
        // and content, each ending in CRLF.
        assertTrue(request, request.startsWith("POST " + BOARD + "app/image/upload ")
                && request.contains("name=\"userId\"\r\n\r\n7\r\n")
                && request.contains("name=\"file\"; filename=\"" + image.getName() + "\"\r\n\r\nPNG\r\n"));
    }

    @Test
    public void postEditAndDeleteMessages() throws Exception {
        BoradEditParams message = new BoradEditParams();
        message.put("title", "Road");
        // Add and edit post every map entry as a form.
        call("{}", "POST " + BOARD + "addAppMessageBorad title=Road", true, () -> board.addBoard(message));
        call("{}", "POST " + BOARD + "editAppMessageBorad title=Road", true, () -> board.editBoard(message));
        // Delete puts the id both in the path and, through GovDetailParams, in the form body as
        // id=42.
        call("{}", "POST " + BOARD + "deleteAppMessageBorad/42 id=42", true, () -> board.deleteBoard(new GovDetailParams("42")));
    }

    @Test
    public void readMessages() throws Exception {
        BoradListParams page = new BoradListParams();
        page.put("page", "1");
        // List params become a query string on a GET, and the answer's entries parse as
        // GovDetailResponse.
        assertEquals("Road", call("{\"list\":[{\"title\":\"Road\"}]}", "GET " + BOARD + "getAppMessageBoradList?page=1 ", true,
                () -> board.getBoardList(page)).list.get(0).title);
        // Search posts an empty form.
        call("{}", "POST " + BOARD + "getAppMessageBoradSearchList ", true, () -> board.searchBoard(new BoradSerchParams()));
        // Content sends the id from GovDetailParams as the query id=42.
        assertEquals("Fix", call("{\"content\":\"Fix\"}", "GET " + BOARD + "getAppMessageBoradContent?id=42 ", true,
                () -> board.getBoardContent(new GovDetailParams("42"))).content);
    }

    @Test
    public void boardReferenceData() throws Exception {
        // One empty params object serves every reference call, since none of them needs fields.
        CommonParams none = new CommonParams();
        // Domain is a POST, while the leader, department, type and statistics calls are GETs with
        // no query.
        assertEquals("Roads", call("{\"list\":[\"Roads\"]}", "POST " + BOARD + "getAppMessageBoradDomain ", true,
                () -> board.getBoardDomain(none)).list.get(0));
        call("{}", "GET " + BOARD + "getAppMessageBoradLeaderList ", true, () -> board.getBoardLeaderList(none));
        call("{}", "GET " + BOARD + "getAppMessageBoradDeptList ", true, () -> board.getBoardDeptList(none));
        call("{}", "GET " + BOARD + "getAppMessageBoardType ", true, () -> board.getBoardType(none));
        // Statistics fills replied from the JSON; total stays 0 here.
        assertEquals(4, call("{\"replied\":4}", "GET " + BOARD + "appMessageBoradStatistics ", true,
                () -> board.getBoardStatistics(none)).replied);
    }
}
