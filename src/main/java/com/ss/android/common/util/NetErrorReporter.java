/*
 * Turns a network or file Throwable into an integer status code and can report that code to a
 * debug endpoint. classifyNetError first picks a code from the exception type, then refines it by
 * parsing the message for an IP address or an errno name, writing any IP it finds into ipArr[0].
 * reportNetError calls classifyNetError and, when no IP was parsed, resolves the URL's host
 * instead. It then reads the DNS servers from system properties by reflection and sends
 * everything, including the stack trace, as query parameters of a GET. The device id comes from a
 * HeaderFiller registered through setDeviceInfoProvider.
 */
package com.ss.android.common.util;

import android.net.Uri;

import com.ss.android.common.NetCallback;
import com.ss.android.sdk.applog.utils.BaseNetworkUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.net.BindException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NoRouteToHostException;
import java.net.PortUnreachableException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

public class NetErrorReporter {

    private static NetCallback callback;
    /**
     * Set at most once, because setDeviceInfoProvider keeps the first provider it receives.
     */
    private static BaseNetworkUtils.HeaderFiller deviceInfoProvider;

    public static void setCallback(NetCallback config) {
        callback = config;
    }

    /**
     * Returns 1 for a null throwable and for any exception that no branch recognises. ipArr may be
     * null; a scratch array then receives any parsed IP, so the caller never sees it.
     */
    public static int classifyNetError(final Throwable throwable, String[] ipArr) {
        int status = 1;
        if (throwable == null) {
            return status;
        }
        if (ipArr == null) {
            ipArr = new String[1];
        }
        // The value 20 survives only if none of the type checks below matches, since each matching
        // branch overwrites status.
        if (throwable instanceof DownloadFileTooLargeException) {
            status = 20;
        }
        // Order matters here. The specific SocketException subclasses are tested before
        // SocketException itself, and every socket type is tested before the IOException fallback,
        // because all of them are IOExceptions.
        if(throwable instanceof SocketTimeoutException) {
            status = 3;
        } else if(throwable instanceof BindException) {
            status = 7;
        } else if(throwable instanceof ConnectException) {
            status = 8;
        } else if(throwable instanceof NoRouteToHostException) {
            status = 9;
        } else if(throwable instanceof PortUnreachableException) {
            status = 10;
        } else if(throwable instanceof SocketException) {
            status = 5;
            String msg = throwable.getMessage();
            // A SocketException whose message contains "reset by peer" gets 6 instead of 5.
            if(msg != null && msg.indexOf("reset by peer") >= 0) {
                status = 6;
            }
        } else if(throwable instanceof UnknownHostException) {
            status = 11;
        } else if(throwable instanceof IOException) {
            status = 4;
        }
        // The message parsing runs inside a try. A null message makes matcher or indexOf throw,
        // and the catch then keeps the status chosen from the type.
        try {
            if(status == 2) {
                String msg = throwable.getMessage();
                if (Logger.isDebug()) {
                    Logger.debug("AppLog", "SC_CONNECT_TIMEOUT " + msg);
                }
                Matcher matcher = Pattern.compile("Connect to +([\\w\\.\\-]+)?/(\\[([a-zA-Z0-9:]+)\\]|(\\d{1,3}(\\.\\d{1,3}){3,3})):(\\d+) +timed out").matcher(msg);
                if (matcher.matches()) {
                    if (matcher.group(3) != null) {
                        ipArr[0] = matcher.group(3);
                    } else if (matcher.group(4) != null) {
                        ipArr[0] = matcher.group(4);
                    }
                }
                if (Logger.isDebug()) {
                    Logger.debug("AppLog", "SC_CONNECT_TIMEOUT ip " + ipArr[0]);
                }
            } else if(status == 8) {
                // Only a ConnectException cause is parsed; in every other case the status stays 8.
                Throwable cause = throwable.getCause();
                if (cause != null && cause instanceof ConnectException) {
                    String msg = cause.getMessage();
                    if (Logger.isDebug()) {
                        Logger.debug("AppLog", "SC_CONNECT_EXCEPTION " + msg);
                    }
                    String errno = null;
                    Matcher matcher = Pattern.compile("failed to connect to +([\\w\\.\\-]+)?/(\\[([a-zA-Z0-9:]+)\\]|(\\d{1,3}(\\.\\d{1,3}){3,3})) \\(port \\d+\\)( +after \\d+ms)?: +\\w+ failed: (E[A-Z]+) .*").matcher(msg);
                    if (matcher.matches()) {
                        if (matcher.group(3) != null) {
                            ipArr[0] = matcher.group(3);
                        } else if (matcher.group(4) != null) {
                            ipArr[0] = matcher.group(4);
                        }
                        errno = matcher.group(7);
                        // Each listed errno name maps to a code from 12 to 17. A name that matches
                        // the pattern but is not listed, such as ETIMEDOUT, keeps status 8.
                        if (errno != null) {
                            if ("ECONNRESET".equals(errno)) {
                                status = 12;
                            } else if ("ECONNREFUSED".equals(errno)) {
                                status = 13;
                            } else if ("EHOSTUNREACH".equals(errno)) {
                                status = 14;
                            } else if ("ENETUNREACH".equals(errno)) {
                                status = 15;
                            } else if ("EADDRNOTAVAIL".equals(errno)) {
                                status = 16;
                            } else if ("EADDRINUSE".equals(errno)) {
                                status = 17;
                            }
                        }
                    }
                    if (Logger.isDebug()) {
                        Logger.debug("AppLog", "SC_CONNECT_EXCEPTION ip " + ipArr[0] + " " + errno);
                    }
                }
            } else if(status == 4) {
                // Only IOExceptions that matched no socket type reach this branch. The message is
                // checked for errno markers in a fixed order, with EIO first. For example, "write
                // failed: ENOSPC (No space left on device)" gives 32. The > 0 test ignores a
                // marker at position 0 of the message. A FileNotFoundException gives 33 even
                // without any matching text.
                String errmsg = throwable.getMessage();
                if (errmsg.indexOf(" EIO (I/O error)") > 0) {
                    status = 37;
                } else if(throwable instanceof FileNotFoundException || errmsg.indexOf(" ENOENT ") > 0 || errmsg.indexOf("No such file or directory") > 0) {
                    status = 33;
                } else if(errmsg.indexOf(" ENOSPC ") > 0 || errmsg.indexOf("No space left on device") > 0) {
                    status = 32;
                } else if(errmsg.indexOf(" EDQUOT ") > 0) {
                    status = 34;
                } else if(errmsg.indexOf(" EROFS ") > 0) {
                    status = 35;
                } else if(errmsg.indexOf(" EACCES ") > 0) {
                    status = 36;
                }
            }
        } catch (Exception ignored) {
        }
        return status;
    }

    /**
     * Does nothing when the throwable or the URL is null. Every failure, including the report
     * request itself, is caught and logged as a warning, so this method never throws to its
     * caller.
     */
    public static void reportNetError(final Throwable throwable, String url, String action) {
        if (throwable == null || url == null) {
            return;
        }
        HttpURLConnection madeHttpConnection = null;
        try {
            // Common parameters are appended before the URL is embedded, so the url parameter that
            // gets reported includes them.
            url = BaseNetworkUtils.appendCommonParams(url, false, false);
            String[] ipArr = new String[1];
            int status = classifyNetError(throwable, ipArr);
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            throwable.printStackTrace(printWriter);
            String exceptionStack = stringWriter.toString();
            String ip = ipArr[0] == null ? "" : ipArr[0];
            String deviceId = NetworkUtils.getDeviceId();
            deviceId = deviceId == null ? "" : deviceId;
            if (StringUtils.isEmpty(ip)) {
                try {
                    String domain = Uri.parse(url).getHost();
                    InetAddress[] all = InetAddress.getAllByName(domain);
                    if (all != null) {
                        StringBuilder builder = new StringBuilder();
                        int count = 0;
                        int length = all.length;
                        for(int i = 0 ; i < length ; ++i) {
                            InetAddress item = all[i];
                            // count++ > 0 adds a comma before every address except the first.
                            if(count++ > 0) {
                                builder.append(",");
                            }
                            builder.append(item.getHostAddress());
                        }
                        ip = builder.toString();
                    }
                } catch (Exception ignore) {
                }
            }
            String dnsJson = "";
            try {
                // android.os.SystemProperties is reached through reflection. If the class or the
                // method cannot be found or invoked, dnsJson stays empty.
                Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
                JSONArray jsonDnsList = new JSONArray();
                String[] dnsKeys = new String[] {"net.dns1", "net.dns2", "net.dns3", "net.dns4"};
                // Empty DNS entries are skipped. If none remain, the dns parameter is an empty
                // string rather than "[]".
                for (int i = 0; i < 4; i++) {
                    String dns = (String)get.invoke( null, dnsKeys[i] );
                    if (!StringUtils.isEmpty(dns)) {
                        jsonDnsList.put(dns);
                    }
                }
                if (jsonDnsList.length() > 0) {
                    dnsJson = jsonDnsList.toString();
                }
            } catch (Throwable ignore) {
            }
            // Each value is URI-encoded, but action goes into the path exactly as given.
            String urlStr = "http://netdebug.example/net_debug/" + action + "/?url=" + Uri.encode(url)
                    + "&status=" + status + "&ip=" + Uri.encode(ip) + "&device_id=" + Uri.encode(deviceId) + "&dns=" + Uri.encode(dnsJson)
                    + "&exception=" + Uri.encode(exceptionStack);
            Logger.debug("AppLog", "reportNetError " + urlStr);
            URL urlForPost = new URL(urlStr);
            madeHttpConnection = (HttpURLConnection) urlForPost.openConnection();
            // connect() and getContentLength() send the GET and wait for the response headers. The
            // response body is never read.
            madeHttpConnection.connect();
            madeHttpConnection.getContentLength();
        } catch (Throwable e4) {
            Logger.warn("AppLog", "reportNetError fail " + e4);
        } finally {
            // The connection is disconnected whether the request succeeded or failed.
            if (madeHttpConnection != null) {
                try {
                    madeHttpConnection.disconnect();
                } catch (Throwable e5) {
                }
            }
        }
    }

    public static void setDeviceInfoProvider(BaseNetworkUtils.HeaderFiller headerFiller) {
        // The first provider wins, and any later call is ignored even if it passes a different
        // filler.
        if (deviceInfoProvider == null) {
            deviceInfoProvider = headerFiller;
        }
    }

    /**
     * Asks the provider to fill a fresh map and returns its device_id entry. Returns null if no
     * provider is set, if the filler throws, or if it never sets that key.
     */
    public static String getDeviceId() {
        Map<String, String> map = new HashMap<>();
        try {
            if (deviceInfoProvider != null) {
                deviceInfoProvider.fillHeaders(map);
            }
        } catch (Exception e) {
            // ignored
        }
        return map.get("device_id");
    }

}
