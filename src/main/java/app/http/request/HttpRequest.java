/*
 * Describes one HTTP call: the URL, method and tag come from the constructor, while params,
 * cookies, headers, body and responder stay null until assigned. All fields are public, so the
 * getters and setters add no checks. The enabled flag comes from Enableable.
 */
package app.http.request;

import java.util.Map;

import app.http.client.Client;

public class HttpRequest extends Enableable {
    public String url;
    public Map<String, String> params;
    public Map<String, String> cookies;
    public HttpHeaders headers;
    public String method;
    /**
     * Client that receives this request's result. It stays null unless setResponder is called or
     * the field is assigned directly.
     */
    public Client<HttpRequest> responder;
    public String tag;
    public byte[] body;

    /**
     * Only the URL, method and tag are set here.
     */
    public HttpRequest(String url, String method, String tag) {
        this.url = url;
        this.method = method;
        this.tag = tag;
    }

    public void setHeaders(HttpHeaders headers) {
        this.headers = headers;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public Map<String, String> getCookies() {
        return cookies;
    }

    public HttpHeaders getHeaders() {
        return headers;
    }

    public String getMethod() {
        return method;
    }

    public Client<HttpRequest> getResponder() {
        return responder;
    }

    public byte[] getBody() {
        return body;
    }

    public String getTag() {
        return tag;
    }

    public void setResponder(Client<HttpRequest> responder) {
        this.responder = responder;
    }
}
