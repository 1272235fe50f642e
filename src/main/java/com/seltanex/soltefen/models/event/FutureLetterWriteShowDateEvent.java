package com.seltanex.soltefen.models.event;

import java.util.Date;

/**
 * The date a diary picker should start from.
 */
public class FutureLetterWriteShowDateEvent {
    public Date date;

    public FutureLetterWriteShowDateEvent(Date date) {
        this.date = date;
    }
}
