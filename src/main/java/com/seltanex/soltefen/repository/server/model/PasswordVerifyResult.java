package com.seltanex.soltefen.repository.server.model;

/** Bean of the server API. */
public class PasswordVerifyResult {
}
