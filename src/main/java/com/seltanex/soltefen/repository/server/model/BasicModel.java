package com.seltanex.soltefen.repository.server.model;

/** A server bean that has to be prepared after parsing (units, derived fields). */
public abstract class BasicModel {
    public abstract void init();
}
