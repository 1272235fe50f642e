package com.seltanex.soltefen.views.ImageTag.tagmanager.bean;

/** Bean of the server API. */
public class TagListForServer {
}
