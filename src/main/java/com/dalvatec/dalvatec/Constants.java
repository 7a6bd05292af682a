package com.dalvatec.dalvatec;

/**
 * Shared settings for the screens and the network layer. The base url is read from the system
 * property BASE_URL_PROPERTY when set (tests point it at their own server), else BASE_URL.
 */
public interface Constants {

    /**
     * Keeps its trailing slash, since the screens' paths are appended with no leading one.
     */
    String BASE_URL = "http://localhost:8765/";
    String BASE_URL_PROPERTY = "dalvatec.base_url";

}
