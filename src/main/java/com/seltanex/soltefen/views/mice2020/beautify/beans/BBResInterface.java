package com.seltanex.soltefen.views.mice2020.beautify.beans;

/**
 * A downloadable editor resource (filter, sticker, MV, music): where it is served and where it
 * lives once downloaded and unpacked.
 */
public interface BBResInterface {
    int getFId();

    String getCover();

    String getFilePathUrl();

    String getFinalLocalFilePath();

    /** Null when the download is the final file and needs no unzip. */
    String getLocalZipFilePath();
}
