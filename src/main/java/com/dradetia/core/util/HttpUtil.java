package com.dradetia.core.util;

import android.os.Build;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class HttpUtil {
    private final static String POST = "POST";
    private final static String GET = "GET";
    /**
     * Timeouts in milliseconds, shared by all requests. They are volatile so a change made on one
     * thread is seen by the pool threads.
     */
    private volatile static int READ_TIME = 5000;
    private volatile static int CONNECT_TIME = 5000;
    private static ExecutorService executorService;

    private HttpUtil() {
    }

    private static HttpUtil getInstance() {
        return HttpUtilHolder.INSTANCE;
    }

    static {
        if (executorService != null) {
            Runtime.getRuntime().addShutdownHook(new Thread() {
                @Override
                public void run() {
                    executorService.shutdown();
                }
            });
        }
    }

    /**
     * Sets the connect timeout in milliseconds for every later request. Zero or negative values
     * are ignored, and the previous value, 5000 by default, stays. Returns the shared instance so
     * calls can be chained.
     */
    public static HttpUtil connectTime(int time) {
        if (time > 0) {
            CONNECT_TIME = time;
        }
        return getInstance();
    }

    /**
     * Sets the read timeout in milliseconds for every later request. Zero or negative values are
     * ignored, and the previous value, 5000 by default, stays.
     */
    public static HttpUtil readTime(int time) {
        if (time > 0) {
            READ_TIME = time;
        }
        return getInstance();
    }

    public static class HttpUtilHolder {
        /**
         * Created when HttpUtilHolder is first touched, which is the first connectTime or readTime
         * call. The instance holds no state of its own.
         */
        private final static HttpUtil INSTANCE = new HttpUtil();

        private HttpUtilHolder() {
        }
    }

    /**
     * 将map转为String
     */
    private static String map2String(Map map) {
        // Joins entries as key=value pairs separated by '&', in the map's iteration order, with
        // each part URL-encoded as UTF-8: {a="x y", b=1} gives "a=x+y&b=1". Null keys or values
        // become "null". An empty map gives "", which later counts as no data. A null map throws
        // on the caller's thread before any request starts.
        StringBuilder out = new StringBuilder();
        Set entries = map.entrySet();
        boolean first = true;
        for (Object entry1 : entries) {
            if (entry1 instanceof java.util.Map.Entry) {
                Map.Entry entry = (Map.Entry) entry1;
                if (!first) {
                    out.append('&');
                }

                first = false;

                // UTF-8 is always supported, so this catch is not expected to run.
                try {
                    out.append(URLEncoder.encode(String.valueOf(entry.getKey()),
                            "utf-8"));
                } catch (UnsupportedEncodingException e) {
                }

                out.append('=');

                try {
                    out.append(URLEncoder.encode(
                            String.valueOf(entry.getValue()), "utf-8"));
                } catch (UnsupportedEncodingException e) {
                }
            }
        }
        return out.toString();
    }

    private static String httpRequestToString(String url,
                                              Map<String, String> headers, String method, String data) {
        // Callers get an empty string, not null, when the connection cannot be built or reading
        // fails.
        String result = "";
        BufferedReader br = null;
        InputStream is = null;
        InputStreamReader isr = null;
        try {
            HttpURLConnection httpURLConnection = baseHttpRequest(url, headers, method,
                    data);
            if (httpURLConnection == null) {
                return result;
            }
            is = httpURLConnection.getInputStream();
            isr = new InputStreamReader(is, StandardCharsets.UTF_8);
            br = new BufferedReader(isr);
            StringBuffer sb = new StringBuffer();
            char[] buffer = new char[1024];
            int nRead;
            // Read in blocks rather than lines, so line terminators stay in the body.
            while ((nRead = br.read(buffer)) != -1) {
                sb.append(buffer, 0, nRead);
            }

            result = sb.toString();

            // The caller's header map is cleared and refilled with the response headers, so one
            // map carries request headers in and response headers out. The body is already stored
            // in result, so a failure here still returns the body.
            convertHeader(httpURLConnection.getHeaderFields(), headers);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                }
            }
            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException e) {
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
        return result;
    }

    private static void convertHeader(Map<String, List<String>> headerMap,
                                      Map<String, String> headers) {
        // Clearing first means no request header survives in the map. A read-only map makes this
        // throw.
        headers.clear();
        StringBuilder sb;
        Set entries = headerMap.entrySet();
        for (Object entry1 : entries) {
            Map.Entry entry = (Map.Entry) entry1;
            List<String> value = (List<String>) entry.getValue();
            sb = new StringBuilder();
            for (String s : value) {
                if (sb.length() > 0) {
                    sb.append(";");
                }
                sb.append(s);
            }
            // HttpURLConnection reports the status line under a null key, which HashMap accepts.
            // Repeated headers are joined with ';', so Set-Cookie values [a=1, b=2] become
            // "a=1;b=2".
            headers.put((String) entry.getKey(), sb.toString());
        }
    }

    private static File httpRequestToFile(String url,
                                          Map<String, String> headers, String method, String data) {
        URLConnection connection = null;
        OutputStream os = null;
        InputStream is = null;
        BufferedInputStream bi = null;
        // resultFile is set as soon as the file exists. A download that fails before the file is
        // complete, including a null connection or an error status, returns null.
        File resultFile = null;
        boolean saved = false;
        try {
            connection = baseHttpRequest(url, headers, method, data);
            String fileName = connection.getURL().getFile();
            int queryIndex = fileName.indexOf('?');
            int pathEnd = queryIndex < 0 ? fileName.length() : queryIndex;
            // getFile includes the query, so the name is the last path segment with the query cut
            // off: "/dl/a.zip?x=1" gives "a.zip".
            fileName = fileName.substring(fileName.lastIndexOf('/', pathEnd) + 1, pathEnd);
            if (fileName == null || fileName.isEmpty()) {
                // With no name, as for an empty path or one ending in '/', a random UUID serves as
                // both prefix and suffix. Its length meets the three-character minimum that
                // createTempFile demands of a prefix.
                fileName = UUID.randomUUID().toString();
                resultFile = File.createTempFile(fileName, fileName);
            } else {
                // Each download gets a fresh directory under the temp directory, so two downloads
                // of the same name never write the same file.
                File dir = new File(System.getProperty("java.io.tmpdir"),
                        UUID.randomUUID().toString());
                dir.mkdir();
                resultFile = new File(dir, fileName);
                if (!resultFile.exists()) {
                    resultFile.createNewFile();
                }
            }
            is = connection.getInputStream();
            bi = new BufferedInputStream(is);
            os = new FileOutputStream(resultFile);
            byte[] cache = new byte[1024];
            int nRead = 0;
            while ((nRead = bi.read(cache)) != -1) {
                os.write(cache, 0, nRead);
                os.flush();
            }
            // Closed before the headers are copied, so the file is complete even if that copy
            // fails. The second close in finally has no further effect.
            os.close();
            saved = true;
            convertHeader(connection.getHeaderFields(), headers);
        } catch (Exception e) {
            if (!saved) {
                resultFile = null;
            }
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                if (bi != null) {
                    bi.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
            }
        }
        return resultFile;
    }

    private static HttpURLConnection baseHttpRequest(String url,
                                                     Map<String, String> headers, String method, String data) {
        HttpURLConnection connection = null;
        try {
            SSLSocketFactory sslSocketFactory = null;
            // Only a lowercase "https" prefix selects the TLS path. The same check at the open
            // step decides the cast to HttpsURLConnection, so the two checks must stay in step.
            if (url.startsWith("https")) {
                SSLContext sslContext = SSLContext.getInstance("TLS");
                // default trust managers validate the server certificate chain
                sslContext.init(null, null, new SecureRandom());
                sslSocketFactory = sslContext.getSocketFactory();
            }
            if (GET.equals(method) && data != null && !data.isEmpty()) {
                if (url.contains("?")) {
                    url += "&";
                } else {
                    url += "?";
                }
                url += data;
                data = null;
            }
            URL mUrl = new URL(url);
            if (url.startsWith("https")) {
                HttpsURLConnection httpsURLConnection = (HttpsURLConnection) mUrl
                        .openConnection();
                // The factory from the TLS context built above replaces the default one for this
                // connection only.
                httpsURLConnection.setSSLSocketFactory(sslSocketFactory);
                httpsURLConnection.setRequestMethod(method);

                connection = convertUrlConnection(httpsURLConnection, method,
                        data, headers);
            } else {
                HttpURLConnection httpURLConnection = (HttpURLConnection) mUrl
                        .openConnection();
                httpURLConnection.setRequestMethod(method);
                connection = convertUrlConnection(httpURLConnection, method,
                        data, headers);
            }
        } catch (Exception e) {
            // Any failure while building the URL, opening the connection or writing the body ends
            // here and gives null.
            e.printStackTrace();
            return null;
        }
        try {
            // getResponseCode sends the request if it has not gone yet. Only 302 is chased here,
            // by recursion with the same method. HttpURLConnection already follows
            // same-protocol redirects by itself, so this mostly sees the ones it declines, such
            // as http to https. The headers and data go along only to the same host, and a move
            // from https to plain http is not chased. A refused move, or a missing or relative
            // Location header, gives null. An IOException from getResponseCode leaves the
            // original connection to be returned.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP) {
                String location = connection.getHeaderField("location");
                URL from = connection.getURL();
                connection = null;
                URL to = new URL(location);
                if (to.getProtocol().equals("https") || from.getProtocol().equals("http")) {
                    boolean sameHost = to.getHost().equalsIgnoreCase(from.getHost());
                    connection = baseHttpRequest(location,
                            sameHost ? headers : new HashMap<String, String>(), method,
                            sameHost ? data : null);
                }
            }
        } catch (IOException e) {
        }
        return connection;
    }

    /**
     * Must run before any response is read. Request properties and doOutput can only be set before
     * the connection is made, and getOutputStream connects it. Timeouts are read from the shared
     * fields at this moment, so a later change affects only requests set up afterwards.
     */
    private static HttpURLConnection convertUrlConnection(HttpURLConnection httpURLConnection, String method, String data, Map<String, String> headers) throws IOException {
        try {
            if (method.equalsIgnoreCase(POST)) {
                // Only POST enables output. GET arrives here with its data already cleared, so it
                // never reaches getOutputStream.
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setDoInput(true);
            }
            httpURLConnection.setUseCaches(false); // 不使用缓存
            // 设置连接超时时间 毫秒
            httpURLConnection.setConnectTimeout(CONNECT_TIME);
            httpURLConnection.setReadTimeout(READ_TIME);

            for (Map.Entry<String, String> headerEntry : headers.entrySet()) {
                httpURLConnection.setRequestProperty(headerEntry.getKey(),
                        headerEntry.getValue());
            }
            if (data != null && !data.isEmpty()) {
                // A body with a '&' or '=' and no leading '{', such as "a=1" or "a=1&b=2", is sent
                // without a Content-Type from here. Anything else is labelled JSON. This replaces
                // any Content-Type the caller put in the header map, because those headers were
                // set just above.
                if ((data.contains("&") || data.contains("=")) && !data.startsWith("{")) {
                } else {
                    httpURLConnection.setRequestProperty("Content-Type",
                            "application/json; charset=UTF-8");
                }
                // Writing the body connects, so every request header must be set before this line.
                OutputStream os = httpURLConnection.getOutputStream();
                byte[] b = data.getBytes(StandardCharsets.UTF_8);
                os.write(b);
                os.close();
            }
        } catch (Throwable th) {
            throw th;
        }
        return httpURLConnection;
    }

    /**
     * baseHttpRequest has already asked for the response code, so the returned connection has its
     * response headers, and they are copied into the header map. The caller reads and closes its stream.
     * Returns null when the connection could not be built.
     */
    private static URLConnection httpRequestToConn(String url,
                                                   Map<String, String> headers, String method, String data) {
        URLConnection temp = null;
        try {
            temp = baseHttpRequest(url, headers, method, data);
            if (temp == null) {
                return temp;
            }
            convertHeader(temp.getHeaderFields(), headers);
        } catch (Exception e) {
        }
        return temp;
    }

    /**
     * <p>
     * 异步执行http请求
     * </p>
     *
     * @param url        请求的URL地址
     * @param headers    请求时发送的参数(封装在HTTP头部)
     * @param method     请求的方式
     * @param data       提交的Post数据
     * @param task       请求结果回调函数
     * @param resultType 请求结果转换类型(File类型,String类型)
     */
    private static void async(final String url,
                              final Map<String, String> headers, final String method,
                              final String data, final Consumer task, final boolean resultType) {
        // The request runs on the shared pool, and the callback is called on that pool thread, not
        // the caller's. The header map is cleared and refilled from that thread after the request,
        // so the caller should not touch it meanwhile.
        getExecutorService().execute(new Runnable() {

            @Override
            public void run() {
                // true yields the downloaded File, or null on early failure. false yields the body
                // String, or "" on failure.
                if (resultType) {
                    File result = httpRequestToFile(url, headers, method, data);
                    if (task != null) {
                        // Consumer comes from java.util.function, available from API 24. Below
                        // that level the request still runs but its result is dropped.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            task.accept(result);
                        }
                    }
                } else {
                    String result = httpRequestToString(url, headers, method,
                            data);
                    if (task != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            task.accept(result);
                        }
                    }
                }
            }

        });
    }

    public static synchronized ExecutorService getExecutorService() {
        if (executorService == null) {
            // Twice the processor count, for example 8 threads on 4 cores. The pool is created on
            // first use, and its threads are not daemons.
            int nThreads = Runtime.getRuntime().availableProcessors() << 1;
            executorService = Executors.newFixedThreadPool(nThreads);
        }
        return executorService;
    }

    /**
     * <p>
     * get同步方法
     * </p>
     *
     * @param url  get请求URL地址
     * @param data request data
     * @return get请求的返回结果
     */
    public static String get(String url, Map data) {
        // The encoded map becomes the query string. Response headers land in a fresh map that
        // nobody keeps.
        return httpRequestToString(url, new HashMap<String, String>(), GET,
                map2String(data));
    }

    public static String get(String url, String data) {
        return httpRequestToString(url, new HashMap<String, String>(), GET, data);
    }

    /**
     * <p>
     * get同步方法
     * </p>
     *
     * @param url get请求URL地址
     * @return get请求的返回结果
     */
    public static String get(String url) {
        return httpRequestToString(url, new HashMap<String, String>(), GET,
                null);
    }

    public static URLConnection get2Conn(String url) {
        return httpRequestToConn(url, new HashMap<String, String>(), GET, null);
    }

    public static URLConnection get2Conn(String url, String data) {
        return httpRequestToConn(url, new HashMap<String, String>(), GET, data);
    }

    /**
     * <p>
     * get2file方法
     * </p>
     *
     * @return get请求的返回结果
     */
    public static File get2File(String url, String data) {
        return httpRequestToFile(url, new HashMap<String, String>(), GET, data);
    }

    /**
     * <p>
     * get2File方法
     * </p>
     *
     * @param url  get请求URL地址
     * @return get请求的返回结果
     */
    public static File get2File(String url, Map data) {
        return httpRequestToFile(url, new HashMap<String, String>(), GET,
                map2String(data));
    }

    /**
     * <p>
     * get2File方法
     * </p>
     *
     * @param url get请求URL地址
     * @return get请求的返回结果
     */
    public static File get2File(String url) {
        return httpRequestToFile(url, new HashMap<String, String>(), GET, null);
    }

    /**
     * <p>
     * post方法
     * </p>
     *
     * @param url  post请求URL地址
     * @param data request data
     * @return post请求返回结果
     */
    public static String post(String url, Map data) {
        // The encoded pairs go as the body. With two or more entries the '&' keeps the JSON
        // Content-Type off, but a one-entry map is labelled JSON.
        return httpRequestToString(url, new HashMap<String, String>(), POST,
                map2String(data));
    }

    /**
     * <p>
     * post方法
     * </p>
     *
     * @param url  post请求URL地址
     * @param data request data
     * @return post请求返回结果
     */
    public static String post(String url, String data) {
        return httpRequestToString(url, new HashMap<String, String>(), POST,
                data);
    }

    /**
     * <p>
     * post方法
     * </p>
     *
     * @param url post请求URL地址
     * @return post请求返回结果
     */
    public static String post(String url) {
        return httpRequestToString(url, new HashMap<String, String>(), POST,
                null);
    }

    /**
     * <p>
     * post请求结果输出至File
     * </p>
     *
     * @param url  post请求URL地址
     * @param data request data
     * @return post的结果文件
     */
    public static File post2File(String url, Map data) {
        return httpRequestToFile(url, new HashMap<String, String>(), POST,
                map2String(data));
    }

    /**
     * <p>
     * post请求结果输出至File
     * </p>
     *
     * @param url  post请求URL地址
     * @param data request data
     */
    public static File post2File(String url, String data) {
        return httpRequestToFile(url, new HashMap<String, String>(), POST, data);
    }

    /**
     * <p>
     * post请求结果输出至File
     * </p>
     *
     * @param url post请求URL地址
     */
    public static File post2File(String url) {
        return httpRequestToFile(url, new HashMap<String, String>(), POST, null);
    }

    /**
     * <p>
     * 异步执行get方法
     * </p>
     *
     * @param url      get请求URL地址
     * @param data     提交的Get数据
     * @param callback 请求结果回调函数
     */
    public static void getAsync(String url, Map data, Consumer callback) {
        async(url, new HashMap<String, String>(), GET, map2String(data),
                callback,
                false);
    }

    /**
     * <p>
     * 异步执行get方法
     * </p>
     *
     * @param url      get请求URL地址
     * @param data     提交的Get数据
     * @param callback 请求结果回调函数
     */
    public static void getAsync(String url, String data, Consumer callback) {
        async(url, new HashMap<String, String>(), GET, data, callback, false);
    }

    /**
     * <p>
     * 异步执行get方法
     * </p>
     *
     * @param url      get请求URL地址
     * @param callback 请求结果回调函数
     */
    public static void getAsync(String url, Consumer callback) {
        async(url, new HashMap<String, String>(), GET, null, callback, false);
    }

    /**
     * <p>
     * 异步执行post方法
     * </p>
     *
     * @param url      post请求URL地址
     * @param data     post提交数据
     * @param callback 请求结果回调函数
     */
    public static void postAsync(String url, Map data, Consumer callback) {
        async(url, new HashMap<String, String>(), POST, map2String(data),
                callback, false);
    }

    /**
     * <p>
     * 异步执行post方法
     * </p>
     *
     * @param url      post请求URL地址
     * @param data     post提交数据
     * @param callback 请求结果回调函数
     */
    public static void postAsync(String url, String data, Consumer callback) {
        async(url, new HashMap<String, String>(), POST, data, callback, false);
    }

    /**
     * <p>
     * 异步执行post方法
     * </p>
     *
     * @param url      post请求URL地址
     * @param callback 请求结果回调函数
     */
    public static void postAsync(String url, Consumer callback) {
        async(url, new HashMap<String, String>(), POST, null, callback, false);
    }

    /**
     * <p>
     * 异步执行get2File方法
     * </p>
     *
     * @param url      get请求URL地址
     * @param data     提交的Get数据
     * @param callback 请求结果回调函数
     */
    public static void get2FileAsync(String url, Map data, Consumer callback) {
        async(url, new HashMap<String, String>(), GET, map2String(data),
                callback,
                true);
    }

    /**
     * <p>
     * 异步执行get2File方法
     * </p>
     *
     * @param url      get请求URL地址
     * @param data     提交的Get数据
     * @param callback 请求结果回调函数
     */
    public static void get2FileAsync(String url, String data, Consumer callback) {
        async(url, new HashMap<String, String>(), GET, data, callback, true);
    }

    /**
     * <p>
     * 异步执行get2File方法
     * </p>
     *
     * @param url      get请求URL地址
     * @param callback 请求结果回调函数
     */
    public static void get2FileAsync(String url, Consumer callback) {
        async(url, new HashMap<String, String>(), GET, null, callback, true);
    }

    /**
     * <p>
     * 异步执行post2File方法
     * </p>
     *
     * @param url      post请求URL地址
     * @param data     post提交数据
     * @param callback 请求结果回调函数
     */
    public static void post2FileAsync(String url, Map data, Consumer callback) {
        async(url, new HashMap<String, String>(), POST, map2String(data),
                callback, true);
    }

    /**
     * <p>
     * 异步执行post2File方法
     * </p>
     *
     * @param url      post请求URL地址
     * @param data     post提交数据
     * @param callback 请求结果回调函数
     */
    public static void post2FileAsync(String url, String data,
                                      Consumer callback) {
        async(url, new HashMap<String, String>(), POST, data, callback, true);
    }

    /**
     * <p>
     * 异步执行post2File方法
     * </p>
     *
     * @param url      post请求URL地址
     * @param callback 请求结果回调函数
     */
    public static void post2FileAsync(String url, Consumer callback) {
        async(url, new HashMap<String, String>(), POST, null, callback, true);
    }

    /**
     * <p>
     * 异步执行get同步方法
     * </p>
     *
     * @param url  get请求URL地址
     * @param data request data
     */
    public static void getAsync(String url, String data) {
        async(url, new HashMap<String, String>(), GET, data, null, false);
    }

    /**
     * <p>
     * 异步执行post同步方法
     * </p>
     *
     * @param url  post请求URL地址
     * @param data request data
     */
    public static void postAsync(String url, String data) {
        async(url, new HashMap<String, String>(), POST, data, null, false);
    }

    /**
     * <p>
     * 异步执行get2File同步方法
     * </p>
     *
     * @param url  get请求URL地址
     * @param data request data
     */
    public static void get2FileAsync(String url, String data) {
        async(url, new HashMap<String, String>(), GET, data, null, true);
    }

    /**
     * <p>
     * 异步执行post2File同步方法
     * </p>
     *
     * @param url  post请求URL地址
     * @param data request data
     */
    public static void post2FileAsync(String url, String data) {
        async(url, new HashMap<String, String>(), POST, data, null, true);
    }

    /**
     * <p>
     * 异步执行get同步方法
     * </p>
     *
     * @param url  get请求URL地址
     * @param data request data
     */
    public static void getAsync(String url, Map data) {
        async(url, new HashMap<String, String>(), GET, map2String(data), null,
                false);
    }

    /**
     * <p>
     * 异步执行post同步方法
     * </p>
     *
     * @param url  post请求URL地址
     * @param data request data
     */
    public static void postAsync(String url, Map data) {
        async(url, new HashMap<String, String>(), POST, map2String(data), null,
                false);
    }

    /**
     * <p>
     * 异步执行get2File同步方法
     * </p>
     *
     * @param url  get请求URL地址
     * @param data request data
     */
    public static void get2FileAsync(String url, Map data) {
        async(url, new HashMap<String, String>(), GET, map2String(data), null,
                true);
    }

    /**
     * <p>
     * 异步执行post2File同步方法
     * </p>
     *
     * @param url  post请求URL地址
     * @param data request data
     */
    public static void post2FileAsync(String url, Map data) {
        async(url, new HashMap<String, String>(), POST, map2String(data), null,
                true);
    }

    /**
     * <p>
     * 异步执行get同步方法
     * </p>
     *
     * @param url get请求URL地址
     */
    public static void getAsync(String url) {
        async(url, new HashMap<String, String>(), GET, null, null, false);
    }

    /**
     * <p>
     * 异步执行post同步方法
     * </p>
     *
     * @param url post请求URL地址
     */
    public static void postAsync(String url) {
        async(url, new HashMap<String, String>(), POST, null, null, false);
    }

    /**
     * <p>
     * 异步执行get2File同步方法
     * </p>
     *
     * @param url get请求URL地址
     */
    public static void get2FileAsync(String url) {
        async(url, new HashMap<String, String>(), GET, null, null, true);
    }

    /**
     * <p>
     * 异步执行post2File同步方法
     * </p>
     *
     * @param url post请求URL地址
     */
    public static void post2FileAsync(String url) {
        async(url, new HashMap<String, String>(), POST, null, null, true);
    }

    /**
     * <p>
     * 异步执行get同步方法
     * </p>
     *
     * @param headers 请求时发送的参数(封装在HTTP头部)
     * @param url     get请求URL地址
     * @param data    request data
     */
    public static void getAsync(Map<String, String> headers, String url,
                                String data) {
        async(url, headers, GET, data, null, false);
    }

    /**
     * <p>
     * 异步执行post同步方法
     * </p>
     *
     * @param headers 请求时发送的参数(封装在HTTP头部)
     * @param url     post请求URL地址
     * @param data    request data
     */
    public static void postAsync(Map<String, String> headers, String url,
                                 String data) {
        async(url, headers, POST, data, null, false);
    }

    /**
     * <p>
     * 异步执行get2File同步方法
     * </p>
     *
     * @param headers 请求时发送的参数(封装在HTTP头部)
     * @param url     get请求URL地址
     * @param data    request data
     */
    public static void get2FileAsync(Map<String, String> headers, String url,
                                     String data) {
        async(url, headers, GET, data, null, true);
    }

    /**
     * <p>
     * 异步执行post2File同步方法
     * </p>
     *
     * @param headers 请求时发送的参数(封装在HTTP头部)
     * @param url     post请求URL地址
     * @param data    request data
     */
    public static void post2FileAsync(Map<String, String> headers, String url,
                                      String data) {
        async(url, headers, POST, data, null, true);
    }

    /**
     * <p>
     * 异步执行get同步方法
     * </p>
     *
     * @param headers 请求时发送的参数(封装在HTTP头部)
     * @param url     get请求URL地址
     * @param data    request data
     */
    public static void getAsync(Map<String, String> headers, String url,
                                Map data) {
        async(url, headers, GET, map2String(data), null, false);
    }

    /**
     * <p>
     * 异步执行post同步方法
     * </p>
     *
     * @param headers 请求时发送的参数(封装在HTTP头部)
     * @param url     post请求URL地址
     * @param data    request data
     */
    public static void postAsync(Map<String, String> headers, String url,
                                 Map data) {
        async(url, headers, POST, map2String(data), null, false);
    }

    /**
     * <p>
     * 异步执行get2File同步方法
     * </p>
     *
     * @param headers 请求时发送的参数(封装在HTTP头部)
     * @param url     get请求URL地址
     * @param data    request data
     */
    public static void get2FileAsync(Map<String, String> headers, String url,
                                     Map data) {
        async(url, headers, GET, map2String(data), null, true);
    }

    /**
     * <p>
     * 异步执行post2File同步方法
     * </p>
     *
     * @param headers 请求时发送的参数(封装在HTTP头部)
     * @param url     post请求URL地址
     * @param data    request data
     */
    public static void post2FileAsync(Map<String, String> headers, String url,
                                      Map data) {
        async(url, headers, POST, map2String(data), null, true);
    }

    /**
     * <p>
     * 异步执行get同步方法
     * </p>
     *
     * @param headers 请求时发送的参数(封装在HTTP头部)
     * @param url     get请求URL地址
     */
    public static void getAsync(Map<String, String> headers, String url) {
        async(url, headers, GET, null, null, false);
    }

    /**
     * <p>
     * 异步执行post同步方法
     * </p>
     *
     * @param headers 请求时发送的参数(封装在HTTP头部)
     * @param url     post请求URL地址
     */
    public static void postAsync(Map<String, String> headers, String url) {
        async(url, headers, POST, null, null, false);
    }

    /**
     * <p>
     * 异步执行get2File同步方法
     * </p>
     *
     * @param headers 请求时发送的参数(封装在HTTP头部)
     * @param url     get请求URL地址
     */
    public static void get2FileAsync(Map<String, String> headers, String url) {
        async(url, headers, GET, null, null, true);
    }

    /**
     * <p>
     * 异步执行post2File同步方法
     * </p>
     *
     * @param headers 请求时发送的参数(封装在HTTP头部)
     * @param url     post请求URL地址
     */
    public static void post2FileAsync(Map<String, String> headers, String url) {
        async(url, headers, POST, null, null, true);
    }

    /**
     * <p>
     * 异步执行get方法
     * </p>
     *
     * @param headers 请求时发送的参数(封装在HTTP头部)
     * @param url     get请求URL地址
     * @param data    提交的Get数据
     * @param task    请求结果回调函数
     */
    public static void getAsync(Map<String, String> headers, String url,
                                String data, Consumer task) {
        async(url, headers, GET, data, task, false);
    }

    /**
     * <p>
     * 异步执行post方法
     * </p>
     *
     * @param headers 请求时发送的参数(封装在HTTP头部)
     * @param url     post请求URL地址
     * @param data    post提交数据
     * @param task    请求结果回调函数
     */
    public static void postAsync(Map<String, String> headers, String url,
                                 String data, Consumer task) {
        async(url, headers, POST, data, task, false);
    }

    /**
     * <p>
     * 异步执行get2File方法
     * </p>
     *
     * @param headers 请求时发送的参数(封装在HTTP头部)
     * @param url     get请求URL地址
     * @param data    提交的Get数据
     * @param task    请求结果回调函数
     */
    public static void get2FileAsync(Map<String, String> headers, String url,
                                     String data, Consumer task) {
        async(url, headers, GET, data, task, true);
    }

    /**
     * <p>
     * 异步执行post2File方法
     * </p>
     *
     * @param headers 请求时发送的参数(封装在HTTP头部)
     * @param url     post请求URL地址
     * @param data    post提交数据
     * @param task    请求结果回调函数
     */
    public static void post2FileAsync(Map<String, String> headers, String url,
                                      String data, Consumer task) {
        async(url, headers, POST, data, task, true);
    }

    /**
     * <p>
     * 异步执行get方法
     * </p>
     *
     * @param headers 请求时发送的参数(封装在HTTP头部)
     * @param url     get请求URL地址
     * @param data    提交的Get数据
     * @param task    请求结果回调函数
     */
    public static void getAsync(Map<String, String> headers, String url,
                                Map data, Consumer task) {
        async(url, headers, GET, map2String(data), task, false);
    }

    /**
     * <p>
     * 异步执行post方法
     * </p>
     *
     * @param headers 请求时发送的参数(封装在HTTP头部)
     * @param url     post请求URL地址
     * @param data    post提交数据
     * @param task    请求结果回调函数
     */
    public static void postAsync(Map<String, String> headers, String url,
                                 Map data, Consumer task) {
        async(url, headers, POST, map2String(data), task, false);
    }

    /**
     * <p>
     * 异步执行get2File方法
     * </p>
     *
     * @param headers 请求时发送的参数(封装在HTTP头部)
     * @param url     get请求URL地址
     * @param data    提交的Get数据
     * @param task    请求结果回调函数
     */
    public static void get2FileAsync(Map<String, String> headers, String url,
                                     Map data, Consumer task) {
        async(url, headers, GET, map2String(data), task, true);
    }

    /**
     * <p>
     * 异步执行post2File方法
     * </p>
     *
     * @param headers 请求时发送的参数(封装在HTTP头部)
     * @param url     post请求URL地址
     * @param data    post提交数据
     * @param task    请求结果回调函数
     */
    public static void post2FileAsync(Map<String, String> headers, String url,
                                      Map data, Consumer task) {
        async(url, headers, POST, map2String(data), task, true);
    }

    /**
     * <p>
     * 异步执行get方法
     * </p>
     *
     * @param headers 请求时发送的参数(封装在HTTP头部)
     * @param url     get请求URL地址
     * @param task    请求结果回调函数
     */
    public static void getAsync(Map<String, String> headers, String url,
                                Consumer task) {
        async(url, headers, GET, null, task, false);
    }

    /**
     * <p>
     * 异步执行post方法
     * </p>
     *
     * @param headers 请求时发送的参数(封装在HTTP头部)
     * @param url     post请求URL地址
     * @param task    请求结果回调函数
     */
    public static void postAsync(Map<String, String> headers, String url,
                                 Consumer task) {
        async(url, headers, POST, null, task, false);
    }

    /**
     * <p>
     * 异步执行get2File方法
     * </p>
     *
     * @param headers 请求时发送的参数(封装在HTTP头部)
     * @param url     get请求URL地址
     * @param task    请求结果回调函数
     */
    public static void get2FileAsync(Map<String, String> headers, String url,
                                     Consumer task) {
        async(url, headers, GET, null, task, true);
    }

    /**
     * <p>
     * 异步执行post2File方法
     * </p>
     *
     * @param headers 请求时发送的参数(封装在HTTP头部)
     * @param url     post请求URL地址
     * @param task    请求结果回调函数
     */
    public static void post2FileAsync(Map<String, String> headers, String url,
                                      Consumer task) {
        async(url, headers, POST, null, task, true);
    }

    /**
     * <p>
     * get同步方法
     * </p>
     *
     * @param headers 请求时发送的参数(封装在HTTP头部)
     * @param url     get请求URL地址
     * @return get请求的返回结果
     */
    public static String get(Map<String, String> headers, String url,
                             String data) {
        // Once the request succeeds, headers holds the response headers instead of the ones sent.
        return httpRequestToString(url, headers, GET, data);
    }

    /**
     * <p>
     * get2File方法
     * </p>
     *
     * @param headers 请求时发送的参数(封装在HTTP头部)
     * @param url     get请求URL地址
     * @param data    request dat
     * @return get请求的返回结果
     */
    public static File get2File(Map<String, String> headers, String url,
                                String data) {
        return httpRequestToFile(url, headers, GET, data);
    }

    /**
     * <p>
     * post同步方法
     * </p>
     *
     * @param headers 请求时发送的参数(封装在HTTP头部)
     * @param url     post请求URL地址
     * @param data    request data
     * @return post请求返回结果
     */
    public static String post(Map<String, String> headers, String url,
                              String data) {
        return httpRequestToString(url, headers, POST, data);
    }

    /**
     * <p>
     * post请求结果输出至File
     * </p>
     *
     * @param headers 请求时发送的参数(封装在HTTP头部)
     * @param url     post请求URL地址
     * @param data    request data
     */
    public static File post2File(Map<String, String> headers, String url,
                                 String data) {
        return httpRequestToFile(url, headers, POST, data);
    }

    /**
     * <p>
     * get同步方法
     * </p>
     *
     * @param headers 请求时发送的参数(封装在HTTP头部)
     * @param url     get请求URL地址
     * @param data    request data
     * @return get请求的返回结果
     */
    public static String get(Map<String, String> headers, String url,
                             Map data) {
        return httpRequestToString(url, headers, GET, map2String(data));
    }

    /**
     * <p>
     * get2File方法
     * </p>
     *
     * @param headers 请求时发送的参数(封装在HTTP头部)
     * @param url     get请求URL地址
     * @param data    request dat
     * @return get请求的返回结果
     */
    public static File get2File(Map<String, String> headers, String url,
                                Map data) {
        return httpRequestToFile(url, headers, GET, map2String(data));
    }

    /**
     * <p>
     * post方法
     * </p>
     *
     * @param headers 请求时发送的参数(封装在HTTP头部)
     * @param url     post请求URL地址
     * @param data    request data
     * @return post请求返回结果
     */
    public static String post(Map<String, String> headers, String url,
                              Map data) {
        return httpRequestToString(url, headers, POST, map2String(data));
    }

    /**
     * <p>
     * post请求结果输出至File
     * </p>
     *
     * @param headers 请求时发送的参数(封装在HTTP头部)
     * @param url     post请求URL地址
     * @param data    request data
     */
    public static File post2File(Map<String, String> headers, String url,
                                 Map data) {
        return httpRequestToFile(url, headers, POST, map2String(data));
    }

    /**
     * <p>
     * get同步方法
     * </p>
     *
     * @param headers 请求时发送的参数(封装在HTTP头部)
     * @param url     get请求URL地址
     * @return get请求的返回结果
     */
    public static String get(Map<String, String> headers, String url) {
        return httpRequestToString(url, headers, GET, null);
    }

    /**
     * <p>
     * get2File方法
     * </p>
     *
     * @param headers 请求时发送的参数(封装在HTTP头部)
     * @param url     get请求URL地址
     * @return get请求的返回结果
     */
    public static File get2File(Map<String, String> headers, String url) {
        return httpRequestToFile(url, headers, GET, null);
    }

    /**
     * <p>
     * post同步方法
     * </p>
     *
     * @param headers 请求时发送的参数(封装在HTTP头部)
     * @param url     post请求URL地址
     * @return post请求返回结果
     */
    public static String post(Map<String, String> headers, String url) {
        return httpRequestToString(url, headers, POST, null);
    }

    /**
     * <p>
     * post请求结果输出至File
     * </p>
     *
     * @param headers 请求时发送的参数(封装在HTTP头部)
     * @param url     post请求URL地址
     */
    public static File post2File(Map<String, String> headers, String url) {
        return httpRequestToFile(url, headers, POST, null);
    }
}
