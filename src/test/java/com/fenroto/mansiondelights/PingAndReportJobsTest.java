/*
 * Drives MainActivity's report, ping and log-upload calls from a TestGame and checks two places
 * for the outcome. One is what the server's replacement records as backup reports and log uploads.
 * The other is the JSON that reaches Unity, under opCode 20 for ping results and opCode 21 for
 * upload outcomes. A ping queued by reportMessageWithPingAddress only reaches the backup on the
 * next log upload, so one test chains the two calls. Each test gets a fresh TestGame in setUp and
 * stops it in tearDown.
 */
package com.fenroto.mansiondelights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.ping.PingUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** reportMessage, the pings and the log uploads, against the backup's receive_sdk_error_info and batch_request. */
@RunWith(RobolectricTestRunner.class)
public class PingAndReportJobsTest {
    /** A TEST-NET-3 address: it answers no ping. */
    private static final String SILENT = "203.0.113.1";
    /**
     * Gives each test its own root folder for the log folders and files that the upload cases
     * create; JUnit deletes it after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private TestGame game;

    @Before
    public void setUp() throws Exception {
        // Starting a TestGame brings up the server's replacement and MainActivity and waits for
        // the package info, so each test begins with Constant filled.
        game = new TestGame();
    }

    @After
    public void tearDown() {
        // Detaches the Unity listener and stops the server, so one test's messages and requests
        // never reach the next test's game.
        game.stop();
    }

    /**
     * Each ping result in params is a JSON string rather than an object, so it is parsed from its
     * string form before its fields are read.
     */
    private static JSONObject result(JSONArray params, int i) throws Exception {
        return new JSONObject(params.getString(i));
    }

    private File logFolder() throws Exception {
        File folder = tmp.newFolder("logs");
        Files.write(new File(folder, "a.log").toPath(), "boot ok\n".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(folder, "b.log").toPath(), "error: lag\n".getBytes(StandardCharsets.UTF_8));
        // Sets a.log a minute back, so it is the older file as well as the first by name; the
        // upload content expected later lists a.log before b.log.
        new File(folder, "a.log").setLastModified(System.currentTimeMillis() - 60000);
        return folder;
    }

    @Test
    public void reportMessageArrivesAtTheBackup() throws Exception {
        game.activity.reportMessage("{\"role\":\"r1\"}");
        // reportMessage gives Unity no answer, so the test polls the server's record until exactly
        // one report is there.
        TestGame.until("the report", () -> game.server.getBackupReports().size() == 1);
        JSONObject report = game.server.getBackupReports().get(0);
        assertEquals("{\"role\":\"r1\"}", report.getString("message"));
        assertEquals("game_connect", report.getString("type"));
        assertEquals(TestGame.ANDROID_ID, report.getString("device_id"));
    }

    @Test
    public void reportMessageWithPingAddressKeepsThePingForTheNextUpload() throws Exception {
        // The pending ping results are a static JSONArray in PingUtils, read by reflection. Its
        // length before the call is the baseline, because earlier tests in the same JVM may have
        // left results in it.
        Field queue = PingUtils.class.getDeclaredField("mPingResultArray");
        queue.setAccessible(true);
        int queued = ((JSONArray) queue.get(null)).length();
        game.activity.reportMessageWithPingAddress("{\"role\":\"r1\"}", "127.0.0.1", "8080");
        TestGame.until("the ping", () -> {
            try {
                // The reflective read can throw a checked exception that BooleanSupplier cannot
                // declare, so it is wrapped.
                return ((JSONArray) queue.get(null)).length() == queued + 1;
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        });
        // Queuing the ping sends nothing to the backup by itself.
        assertEquals(0, game.server.getBackupReports().size());

        // The upload carries the queued ping to the backup, and opCode 21 marks it done. The test
        // expects the new report at index queued, behind any results queued before.
        game.activity.upLoadGameLogFile("p1", logFolder().getPath());
        game.message(21);
        JSONObject report = game.server.getBackupReports().get(queued);
        assertEquals("127.0.0.1:8080", report.getString("target_domain"));
        assertEquals("127.0.0.1", report.getString("target_ip"));
        assertEquals("0.0", report.getString("loss_rate"));
        assertEquals("{\"role\":\"r1\"}", report.getString("msg"));
    }

    @Test
    public void getPingResAndGetPingRes2GiveAResultPerAddress() throws Exception {
        game.activity.getPingRes("{\"urls\":[\"127.0.0.1\",\"\",\"" + SILENT + "\"]}", false);
        JSONObject first = game.message(20);
        assertEquals("BeCallFunc", first.getString("method"));
        JSONArray params = first.getJSONArray("params");
        assertEquals(2, params.length());
        assertEquals("0.0", result(params, 0).getString("loss_rate"));
        assertEquals(SILENT, result(params, 1).getString("target_ip"));
        assertEquals("100.0", result(params, 1).getString("loss_rate"));

        // in game: the platform's address (the server's replacement here) is pinged too
        game.activity.getPingRes2("{\"urls\":[\"127.0.0.1\"]}", true);
        // getPingRes2 answers through BeCallFunc2. With true, its one url plus the platform's
        // address give two results.
        JSONObject second = game.message(20);
        assertEquals("BeCallFunc2", second.getString("method"));
        assertEquals(2, second.getJSONArray("params").length());
    }

    @Test
    public void shutdownPingActionStopsThePingUnderWay() throws Exception {
        // an address that doesn't answer keeps the ping going for seconds
        game.activity.getPingRes("{\"urls\":[\"" + SILENT + "\"]}", false);
        // Lets the ping start before it is shut down.
        Thread.sleep(500);
        game.activity.shutdownPingAction();
        // For six seconds the main looper is run every 100 ms, so any late result would be
        // delivered; none may carry opCode 20.
        long end = System.currentTimeMillis() + 6000;
        while (System.currentTimeMillis() < end) {
            TestGame.idle();
            Thread.sleep(100);
        }
        // sent is filled by the Unity listener, so it is read under the same lock the listener
        // takes.
        synchronized (game.sent) {
            for (String[] m : game.sent) {
                assertFalse(m[2], m[2].contains("\"opCode\":20"));
            }
        }
    }

    @Test
    public void pingsWithoutABackupOrAnAddressGiveNoResults() throws Exception {
        game.activity.getPingRes("{\"urls\":[\"no-such-host.invalid\"]}", false);
        // A host that cannot be resolved still gets an answer, with an empty params array.
        assertEquals(0, game.message(20).getJSONArray("params").length());
        // With the backup URL emptied, the answer comes without params at all, even for an address
        // that answers.
        Constant.backupPlatformURL = "";
        game.activity.getPingRes("{\"urls\":[\"127.0.0.1\"]}", false);
        assertFalse(game.message(20).has("params"));
    }

    @Test
    public void upLoadGameLogFileAndUpLoadGameLogFile2SendTheFolderslog() throws Exception {
        String folder = logFolder().getPath();
        game.activity.upLoadGameLogFile("p1", folder);
        JSONObject done = game.message(21);
        assertEquals("BeCallFunc", done.getString("method"));
        assertFalse(done.has("res"));
        JSONObject upload = game.server.getLogUploads().get(0);
        assertEquals("a.log\nboot ok\nb.log\nerror: lag\n", upload.getString("content"));
        // The file name is built from the game id 135, the device id and the player id. With the
        // empty player id passed to upLoadGameLogFile2, that part and its underscore are left out.
        assertEquals("log_135_" + TestGame.ANDROID_ID + "_p1.log", upload.getString("file_name"));
        assertEquals("p1", upload.getJSONObject("params").getString("player_id"));

        game.activity.upLoadGameLogFile2("", folder);
        done = game.message(21);
        assertEquals("BeCallFunc2", done.getString("method"));
        assertFalse(done.has("res"));
        assertEquals("log_135_" + TestGame.ANDROID_ID + ".log", game.server.getLogUploads().get(1).getString("file_name"));
    }

    @Test
    public void failedUploadsGiveTheirReason() throws Exception {
        game.activity.upLoadGameLogFile("p1", tmp.newFolder("empty").getPath());
        // A failed upload answers opCode 21 with its reason in res. An empty folder and, further
        // on, a plain file both get this same message.
        assertEquals("文件夹是空的!", game.message(21).getString("res"));
        game.activity.upLoadGameLogFile2("p1", new File(tmp.getRoot(), "missing").getPath());
        JSONObject missing = game.message(21);
        assertEquals("BeCallFunc2", missing.getString("method"));
        // A path that does not exist gets its own message, here through BeCallFunc2.
        assertEquals("File path not exists!", missing.getString("res"));
        // a file, not a folder
        game.activity.upLoadGameLogFile("p1", tmp.newFile("one.log").getPath());
        assertEquals("文件夹是空的!", game.message(21).getString("res"));
        // the backup doesn't answer
        Constant.backupPlatformURL = "http://127.0.0.1:1/";
        game.activity.upLoadGameLogFile("p1", logFolder().getPath());
        // When the backup gives no answer, the upload's failure reaches Unity as the SDK's
        // unknown_error text.
        assertEquals(XinydUtils.getMessage("unknown_error"), game.message(21).getString("res"));
        String[] failed = new String[1];
        // uploadConsoleLog answers through its listener rather than on the test thread. The
        // one-element array carries the message back while until polls for it.
        PingUtils.uploadConsoleLog(tmp.newFile("console.log").getPath(), new XinydInterface.onUploadGameLogFileListener() {
            public void onSuccess() {
            }

            public void onFailed(String msg) {
                failed[0] = msg;
            }
        });
        TestGame.until("the console log's answer", () -> failed[0] != null);
        assertEquals(XinydUtils.getMessage("unknown_error"), failed[0]);
        // None of the failed uploads, the console log's included, is recorded by the server.
        assertEquals(0, game.server.getLogUploads().size());
    }
}
