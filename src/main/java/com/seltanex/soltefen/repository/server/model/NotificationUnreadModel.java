package com.seltanex.soltefen.repository.server.model;

import com.seltanex.soltefen.repository.db.models.NotificationHintDTO;

import java.util.List;

/** Bean of the server API. */
public class NotificationUnreadModel {
    /** The hint bar notices of the baby. */
    public List<NotificationHintDTO> hints;
}
