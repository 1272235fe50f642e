package com.seltanex.soltefen.views.VideoSpace.models;

/** Bean of the server API. */
public class PayConfig {
}
