package com.bravalio.platform.server;

import java.io.File;

/** Starts the platform server stand-in in-process on a free port and points the SDK at it. */
public final class TestPlatformServer {
    private TestPlatformServer() {
    }

    public static PlatformServer start(String clientId, String clientSecret) throws Exception {
        // Port 0 lets the system pick a free port, and getPort reports the one actually bound. The
        // data folder is resolved against the working directory.
        PlatformServer server = new PlatformServer(0, clientId, clientSecret, new File("stubs/platform-server-data"));
        server.start();
        System.setProperty(PlatformServer.URL_PROPERTY, "http://127.0.0.1:" + server.getPort() + "/");
        return server;
    }

    public static void stop(PlatformServer server) {
        // The property is cleared even when server is null, so a teardown after a failed start
        // leaves no address behind.
        System.clearProperty(PlatformServer.URL_PROPERTY);
        if (server != null) {
            server.stop();
        }
    }
}
