package com.seltanex.soltefen.views.FutureLetter.beans;

/** Bean of the server API. */
public class TimeCapsuleAccidents {
}
