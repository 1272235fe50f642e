package com.seltanex.soltefen.views.familytree.management.beans;

/** Bean of the server API. */
public class FindChildrenServerBean {
}
