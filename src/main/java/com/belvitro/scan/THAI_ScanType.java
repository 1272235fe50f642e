package com.belvitro.scan;

/**
 * The face engine a scan runs with; cached results are kept per engine.
 */
public enum THAI_ScanType {
    GOOGLE, MNN
}
