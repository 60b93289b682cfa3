/*
 * Runs ping and reads its text output line by line with three patterns: the resolved IP from the
 * header, the loss percent from the summary and the average from the round-trip line. The port
 * overload tries that first and, on null, resolves the host itself and times TCP connects instead.
 * getHost cuts every address form down to a bare host before either path.
 */
package com.bravalio.platform.android.ping;

import com.bravalio.platform.android.utils.XinydUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Pings an address (a host, host:port or a URL) with the system's ping program. Blocks: call it off
 * the UI thread. A null result means that the address could not be pinged.
 */
public class Ping {
    private static final Pattern TARGET = Pattern.compile("^PING \\S+ \\(([^)]+)\\)");
    private static final Pattern LOSS = Pattern.compile("([0-9.]+)% packet loss");
    /**
     * Group 1 is the second number after "= ": in "= 1.0/2.5/4.0/0.3 ms" it gives 2.5, the
     * average.
     */
    private static final Pattern RTT = Pattern.compile("= [0-9.]+/([0-9.]+)/");

    public static PingResult ping(String address, int count) {
        String host = getHost(address);
        Process process = null;
        try {
            // -i 0.2 sends a packet every 0.2 s and -W 2 waits up to 2 s per reply; stderr is
            // merged so error text is read too and simply matches nothing.
            process = new ProcessBuilder("ping", "-c", String.valueOf(count), "-i", "0.2", "-W", "2", host)
                    .redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String targetIp = null;
            // Boxed so a missing loss line stays null, which sets it apart from a real 0% loss.
            Float lossRate = null;
            float averageDelay = 0;
            String line;
            while ((line = reader.readLine()) != null) {
                Matcher matcher = TARGET.matcher(line);
                if (matcher.find()) {
                    targetIp = matcher.group(1);
                }
                matcher = LOSS.matcher(line);
                if (matcher.find()) {
                    lossRate = Float.parseFloat(matcher.group(1));
                }
                matcher = RTT.matcher(line);
                if (matcher.find()) {
                    averageDelay = Float.parseFloat(matcher.group(1));
                }
            }
            process.waitFor();
            // Without the header or the loss line the output was not a full report; a missing
            // round-trip line only leaves the delay at 0.
            if (targetIp == null || lossRate == null) {
                return null;
            }
            return new PingResult(targetIp, lossRate, averageDelay);
        } catch (Exception e) {
            XinydUtils.logE("ping " + host + " failed: " + e.getMessage());
            return null;
        } finally {
            // Runs on every path, the early returns included, so no ping process outlives the
            // call.
            if (process != null) {
                process.destroy();
            }
        }
    }

    /**
     * Where the ping program can't be used, the address is timed by connecting to the port instead.
     * An address that gets no answer keeps its 100% loss.
     */
    public static PingResult ping(String address, String port, int count) {
        PingResult result = ping(address, count);
        if (result != null) {
            return result;
        }
        String targetIp = getTargetIP(address);
        // Returns result, which is null at this point.
        if (targetIp.isEmpty()) {
            return result;
        }
        int received = 0;
        long totalDelay = 0;
        for (int i = 0; i < count; i++) {
            long start = System.currentTimeMillis();
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(targetIp, Integer.parseInt(port)), 2000);
                totalDelay += System.currentTimeMillis() - start;
                received++;
            } catch (Exception e) {
                XinydUtils.logE("connect " + targetIp + ":" + port + " failed: " + e.getMessage());
            }
        }
        // Example: count 4 with three connects of 30, 40 and 50 ms gives 100 * 1 / 4 = 25% loss
        // and 120 / 3 = 40 ms.
        return new PingResult(targetIp, 100f * (count - received) / count, received == 0 ? 0 : (float) totalDelay / received);
    }

    /**
     * The address's IP, or "" when its host can't be resolved.
     */
    public static String getTargetIP(String address) {
        try {
            return InetAddress.getByName(getHost(address)).getHostAddress();
        } catch (Exception e) {
            return "";
        }
    }

    private static String getHost(String address) {
        String host = address.trim();
        int scheme = host.indexOf("://");
        if (scheme >= 0) {
            host = host.substring(scheme + 3);
        }
        int slash = host.indexOf('/');
        if (slash >= 0) {
            host = host.substring(0, slash);
        }
        int colon = host.lastIndexOf(':');
        if (colon >= 0 && host.indexOf(':') == colon) {
            host = host.substring(0, colon);
        }
        return host;
    }
}
