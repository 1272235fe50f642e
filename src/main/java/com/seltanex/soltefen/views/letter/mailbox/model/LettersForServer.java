package com.seltanex.soltefen.views.letter.mailbox.model;

/** Bean of the server API. */
public class LettersForServer {
}
