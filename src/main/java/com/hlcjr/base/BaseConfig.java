package com.hlcjr.base;

/**
 * Server addresses. The server is a setting: the system property "garteno.server"
 * (default: port 8080 of this machine).
 */
public class BaseConfig {
    public static final String SERVER_PROPERTY = "garteno.server";

    /** Base URL of the API; every endpoint is one path segment below it. */
    public static String SERVER_URL = serverUrl();

    /** Attachments by id: ATTACH_URL + "?fileId=" + id. */
    public static String ATTACH_URL = SERVER_URL + "attach";

    /** Multipart file upload; answers the headers attachmentid and attchurl. */
    public static String UPLOAD_URL = SERVER_URL + "upload";

    /** Version check of the app. */
    public static String UPGRADE_URL = SERVER_URL + "upgrade";

    private static String serverUrl() {
        String url = System.getProperty(SERVER_PROPERTY, "http://localhost:8080/");
        return url.endsWith("/") ? url : url + "/";
    }
}
