package com.seltanex.soltefen.repository.server.model;

/**
 * Server addresses answered by GET hello. Empty ones fall back to the configured base URL.
 */
public class ServerUrls {
    public String api_url;
    public String web_url;
    public String token_url;
    public String shop_url;
}
