package com.seltanex.soltefen.repository.server.model;

/** Bean of the server API: the newest app release (GET version?platform=android). */
public class VersionInfo {
    /** Shown name, e.g. "1.0.2". */
    public String version;
    /** Compared with the installed version code. */
    public int build;
    /** Where the release is downloaded. */
    public String url;
    public String description;
}
