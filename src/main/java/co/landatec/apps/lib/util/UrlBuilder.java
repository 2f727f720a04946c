package co.landatec.apps.lib.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds a URL from a domain, an optional port, path segments and query parameters, e.g.
 * new UrlBuilder("host", "v1").addPathSegment("users").addPathSegment("7") gives
 * "http://host/v1/users/7". The domain may carry its own ":port", which then wins over a port
 * given to the constructor. Segments are appended as they are, so a segment holding "/" adds
 * several levels.
 */
public class UrlBuilder {

    private final String domain;
    private int port = -1;
    private boolean ssl;
    private final List<String> segments = new ArrayList<>();
    private final List<String> parameters = new ArrayList<>();

    /**
     * @param domain host, or host:port
     * @param module the first path segment
     */
    public UrlBuilder(String domain, String module) {
        this.domain = domain;
        segments.add(module);
    }

    /**
     * @param domain host, or host:port (then port is not used)
     * @param port   the port
     * @param path   the first path segment
     */
    public UrlBuilder(String domain, int port, String path) {
        this.domain = domain;
        this.port = port;
        segments.add(path);
    }

    /**
     * https instead of http.
     */
    public UrlBuilder usingSsl() {
        ssl = true;
        return this;
    }

    public UrlBuilder addPathSegment(String segment) {
        segments.add(segment);
        return this;
    }

    /**
     * Adds key=value to the query string of the URL; the value is URL-encoded.
     */
    public UrlBuilder addParameter(String key, Object value) {
        try {
            parameters.add(key + "=" + URLEncoder.encode(String.valueOf(value), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        return this;
    }

    @Override
    public String toString() {
        StringBuilder url = new StringBuilder(ssl ? "https://" : "http://");
        url.append(domain);
        if (port > 0 && !domain.contains(":")) {
            url.append(':').append(port);
        }
        for (String segment : segments) {
            url.append('/').append(segment);
        }
        for (int i = 0; i < parameters.size(); i++) {
            url.append(i == 0 ? '?' : '&').append(parameters.get(i));
        }
        return url.toString();
    }
}
