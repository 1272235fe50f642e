/*
 * Event that pairs an integer type code with the invitation it concerns.
 */
package com.seltanex.soltefen.views.mice2020.invite_and_request

import com.seltanex.soltefen.views.invite.beans.InvitationForFamiHouse

class RequestProcessEvent(val eventType: Int, val invite: InvitationForFamiHouse.Invitation)
