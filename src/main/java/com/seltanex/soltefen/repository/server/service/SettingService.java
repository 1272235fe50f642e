package com.seltanex.soltefen.repository.server.service;

/**
 * Retrofit interface for the settings endpoints. No setting call is made in this build, so it
 * declares none.
 */
public interface SettingService {
}
