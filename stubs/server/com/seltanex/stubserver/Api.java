// Stand-in for the app's backend server, for local runs and tests. Not the real backend:
// endpoint handlers and the JSON shapes the app's models read.
package com.seltanex.stubserver;

import com.google.gson.*;
import com.seltanex.stubserver.Store.*;
import com.seltanex.stubserver.StubServer.*;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.*;
import java.util.function.Consumer;

/** Endpoint handlers and renderers. Every handler runs while the server holds the store lock. */
final class Api {
    private static final List<String> PERMISSIONS = List.of("can_manage", "can_upload", "can_view", "cannot_view", "can_view_latest");
    private static final List<String> PRIVACY = List.of("public", "private", "myself", "parents", "custom");
    private static final List<String> MOMENT_TYPES = List.of("picture", "gif", "video", "audio", "text", "rich_text");
    private static final int EVENTS_PAGE = 20;
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX").withZone(ZoneOffset.UTC);
    /** the offer's promo picture: a 4x2 orange PNG */
    private static final String PROMO_IMAGE = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAQAAAACCAIAAADwyuo0AAAAEElEQVR4nGP4v00XjhiQOQDKeg8R52vmBwAAAABJRU5ErkJggg==";
    private final Store st;
    private final String base;
    Api(Store st, String base) { this.st = st; this.base = base; }

    void register(StubServer s) {
        // start-up, material catalogues (Store.materials; their files are served from /materials/...), shop templates
        s.route("GET", "hello", false, r -> o("api_url", base, "web_url", base, "token_url", base, "shop_url", base, "upload_url", base, "cdn_url", base,
                "server_time", Store.now() / 1000));
        s.route("GET", "copywritings", false, r -> o(
                "share", o("app_message_title", "Our family album", "app_message_description", "New moments from the family album"),
                "invite", o("app_message_title", "Join our family album", "app_message_description", "Open the link to join the family")));
        // first-run activation: the app's statistics sender posts statistics/app_active (device_id, first_install)
        for (String path : List.of("statistics/app_active", "app_activations")) s.route("POST", path, false, r -> { st.activations++; return new JsonObject(); });
        s.route("POST", "statistics/events", false, r -> {
            Map<String, String> ev = new LinkedHashMap<>();
            for (String k : List.of("device_id", "baby_id", "event", "value1", "value2")) if (r.str(k) != null) ev.put(k, r.str(k));
            need(ev.get("event"), "event");
            st.statEvents.add(ev);
            return new JsonObject();
        });
        for (String kind : List.of("filter", "general_sticker", "mv", "audio")) s.route("GET", "materials/" + kind, false, r -> o("list", materials(kind, Boolean.TRUE.equals(toBool(r.str("favorites"))))));
        s.route("GET", "products/{id}/variants", false, this::calendarTemplates);
        // user
        s.route("GET", "version", false, r -> { st.versionChecks++; return o("version", st.releaseVersion, "build", st.releaseBuild,
                "url", st.releaseUrl != null ? st.releaseUrl : base, "description", st.releaseDescription); });
        s.route("PUT", "user/auth", true, r -> authModel(me(r), r.token, false, r.str("device_token")));
        s.route("POST", "users/sign_in", false, this::signIn);
        s.route("POST", "users", false, this::signUp);
        s.route("GET", "users/login_available", false, r -> {
            User u = st.accountByLogin(trim(need(r.str("login"), "login")), trim(r.str("phone_code"))); // a taken login shows whose it is
            return o("login", r.str("login"), "result", u == null, "user_name", u == null ? null : displayName(u), "profile_picture", u == null ? null : u.avatar);
        });
        s.route("POST", "user", true, this::bindPassword);
        s.route("DELETE", "user", true, this::deleteAccount);
        s.route("PATCH", "user", true, this::updateUser);
        s.route("POST", "user/marked", true, r -> { me(r).marked = r.str("result"); return new JsonObject(); });
        s.route("GET", "shares/{id}", false, this::getShare);
        s.route("POST", "shares", true, this::createShare);
        // family tree
        s.route("GET", "family_relations", true, this::familyList);
        s.route("GET", "family_relations/user_info", true, this::familyUserInfo);
        s.route("POST", "family_relations", true, this::createMember);
        s.route("PUT", "family_relations/refresh", true, this::refreshRelation);
        s.route("POST", "family_invitations", true, this::invite);
        s.route("PUT", "family_invitations/connect", true, this::connect);
        s.route("PUT", "family_invitations/{id}", true, this::replyInvitation);
        // the invitations waiting for the caller's answer (from_ai=true too), and the people to recommend
        s.route("GET", "family_invitations", true, r -> o("family_invitations", st.invitations.values().stream()
                .filter(i -> isPending(i) && Long.valueOf(r.uid()).equals(i.inviteeId)).map(this::invitationJson).toList()));
        s.route("GET", "family_relations/recommends", true, r -> o("family_relations", new ArrayList<>(recommends(r.uid()).values())));
        // babies
        s.route("GET", "babies/addresses", true, this::addresses);
        s.route("GET", "vips/{id}/info", true, r -> o("baby_id", babyOf(pathId(r, "id"), r.uid()).babyId, "vip", false,
                "probation", toBool(r.str("probation")), "used_for", r.str("used_for"),
                "images", List.of(o("src", PROMO_IMAGE, "width", 4, "height", 2, "open_url", base + "vip")),
                "plans", List.of(o("months", 1, "google_product_id", "vip_monthly", "type", "vip_subscription", "recommend", false),
                        o("months", 12, "google_product_id", "vip_yearly", "type", "vip_subscription", "recommend", true))));
        // no store stands behind this server, so no purchase can be confirmed and none makes a baby VIP
        s.route("POST", "vips/google_pay/verify", true, r -> {
            JsonElement p = r.get("purchases");
            if (p == null || !p.isJsonArray() || p.getAsJsonArray().isEmpty()) throw new ApiError(422, "purchases is required");
            throw new ApiError(402, "the store did not confirm the purchase");
        });
        s.route("PUT", "babies/{id}", true, this::updateBaby);
        // image tags
        s.route("GET", "tagging_records/preview", true, r -> { long babyId = babyOf(idOr(need(r.str("baby_id"), "baby_id"), 0), r.uid()).babyId;
            return o("tags", st.tags.values().stream().filter(t -> t.babyId() == babyId).map(t -> tagJson(t, null)).toList()); });
        s.route("POST", "tagging_records", true, this::addTagRecords);
        s.route("POST", "moment_tags", true, this::createTag);
        s.route("PUT", "tagging_records/batches", true, this::modifyTagRecords);
        s.route("DELETE", "tagging_records/{id}", true, r -> { st.tagRecords.remove(tagRecord(r.var("id"), r.uid()).id); return new Resp(204, null); });
        // notifications, comments, photo sync marks
        s.route("GET", "notifications", true, this::notifications);
        s.route("POST", "notifications/clear", true, this::clearNotifications);
        s.route("DELETE", "notifications/clear", true, this::clearNotifications);
        // the hint bar: one hint per unread notice of the caller
        s.route("GET", "notifications/news", true, r -> o("hints", st.notices.values().stream().filter(n -> n.userId == r.uid() && !n.read)
                .map(n -> o("id", "notice" + n.id, "message", n.content, "source", n.type, "path", n.resType == null ? null : "bebecam://" + n.resType + "/" + n.resId)).toList(),
                "unread_count", st.notices.values().stream().filter(n -> n.userId == r.uid() && !n.read).count()));
        s.route("GET", "events/{id}/comments/all", true, this::eventComments);
        s.route("GET", "synced_local_paths/{device}", true, r -> syncJson(r.var("device"), st.syncMarks.get(r.uid() + ":" + r.var("device"))));
        s.route("PUT", "synced_local_paths/{device}", true, this::putSync);
        // events (events/cuisine before events/{id})
        s.route("GET", "events/cuisine", true, this::cuisine);
        s.route("GET", "events", true, this::eventList);
        s.route("GET", "events/{id}", true, r -> eventJson(event(r), r.uid(), intParam(r, "page"), intParam(r, "page_size")));
        s.route("PUT", "events/{id}", true, this::updateEvent);
        s.route("GET", "user_feeds/{id}", true, r -> { // a feed item: the event with its message naming the member (member id -> name)
            Event e = event(r); JsonObject j = eventJson(e, r.uid(), intParam(r, "page"), intParam(r, "page_size")); User b = st.babyMember(e.babyId);
            if (b != null) add(j, "message", "New moments of " + displayName(b), "upload_to_users", o("" + b.id, displayName(b)));
            return j; });
        s.route("POST", "events/{id}/covers", true, this::updateCovers);
        s.route("PUT", "events/{id}/batches", true, this::updateEventMoments);
        s.route("DELETE", "events/{id}/batches", true, r -> { Event e = event(r); eventMoments(e, r, true).forEach(st::deleteMoment); return eventJson(e, r.uid(), null, null); });
        s.route("POST", "events/{id}/share", true, this::shareEvent);
        // moments (moments/new before moments/{id})
        s.route("GET", "moments/new", true, this::uploadToken);
        s.route("GET", "app/moments/new", true, this::uploadToken); // the token service joins token_url with the app's url_add ("app")
        s.route("POST", "moments", true, this::createMoment);
        s.route("GET", "moments/{id}", true, r -> momentJson(visibleMoment(r.var("id"), r.uid()), r.uid()));
        s.route("PUT", "moments/{id}", true, this::updateMoment);
        s.route("DELETE", "moments/{id}", true, this::deleteMoment);
        // likes come last: their first segment is a variable
        s.route("POST", "{type}/{id}/likes", true, this::like);
        s.route("POST", "{type}/{id}/comments", true, this::comment);
        s.route("DELETE", "{type}/{id}/likes", true, this::unlike);
    }

    // ================================================================== user

    private JsonObject authModel(User u, String token, boolean registration, String deviceToken) {
        if (deviceToken != null) u.deviceToken = deviceToken;
        return o("auth_token", token, "is_registration", registration, "user", userJson(u, true));
    }

    private Object signIn(Req r) {
        String login = need(r.str("user", "login"), "user[login]"), password = r.str("user", "password");
        if (password == null && r.str("verify_code") != null) throw new ApiError(422, 1003, "sign-in by verify code is not supported here; use a password");
        need(password, "user[password]");
        User u = st.accountByLogin(login, trim(r.str("user", "phone_code")));
        if (u == null || !st.checkPassword(u, password)) throw new ApiError(401, 1001, "invalid login or password");
        return authModel(u, st.issueToken(u.id), false, r.str("device_token"));
    }

    private Object signUp(Req r) {
        String email = trim(r.str("user", "email")), phone = trim(r.str("user", "phone")), code = trim(r.str("user", "phone_code"));
        if (email == null && phone == null) throw bad("user[email] or user[phone] is required");
        User u = new User();
        u.email = email == null ? null : checkEmail(email, 0); u.phone = phone == null ? null : checkPhone(phone, code, 0); u.phoneCode = code;
        st.setPassword(u, checkPassword(r.str("user", "password")));
        st.users.put(u.id = st.nextId(), u);
        String connect = trim(r.str("connect_id")); // signing up from an invitation link claims it
        for (Invitation i : st.invitations.values()) if (i.connectId.equals(connect) && i.inviteeId == null && isPending(i)) i.inviteeId = u.id;
        st.notify(u.id, 0, "welcome", "Welcome! Add your family members to start your album.", null, null);
        return authModel(u, st.issueToken(u.id), true, r.str("device_token"));
    }

    /** POST user: sets email and password on an account that has no password yet. */
    private Object bindPassword(Req r) {
        User u = me(r);
        String email = trim(r.str("user", "email")), password = checkPassword(r.str("user", "password"));
        if (u.passwordHash != null) throw new ApiError(409, "a password is already set");
        if (email != null) u.email = checkEmail(email, u.id);
        st.setPassword(u, password);
        return userJson(u, true);
    }

    /** POST user with _method=delete: password accounts confirm with their password, others with "DELETE". */
    private Object deleteAccount(Req r) {
        User u = me(r);
        String given = r.str("user", "password");
        if (u.passwordHash != null ? !st.checkPassword(u, given) : !"DELETE".equals(given)) {
            throw new ApiError(403, 1004, u.passwordHash != null ? "password is incorrect" : "type DELETE to confirm");
        }
        st.deleteUser(u.id);
        return o("deleted", true, "id", u.id);
    }

    /** PATCH user: profile fields, location, phone/email binding, avatar file. */
    private Object updateUser(Req r) {
        User u = me(r);
        JsonObject p = r.obj("user") != null ? r.obj("user") : new JsonObject(), ll = obj(p, "lnglat");
        String email = trim(text(p.get("email"))), phone = trim(text(p.get("phone"))), code = trim(text(p.get("phone_code"))), password = text(p.get("password"));
        Double lng = ll == null ? u.lng : number(ll.get("lng"), "lnglat[lng]"), lat = ll == null ? u.lat : number(ll.get("lat"), "lnglat[lat]");
        if (email != null) checkEmail(email, u.id);
        if (phone != null) checkPhone(phone, code, u.id);
        if (password != null && u.passwordHash == null) checkPassword(password);
        if (password != null && u.passwordHash != null && !st.checkPassword(u, password)) throw new ApiError(403, 1004, "password is incorrect");
        applyProfile(u, p); // validates its own fields before changing any
        set(p, "location", v -> u.location = v); set(p, "region", v -> u.region = v); set(p, "city", v -> u.city = v);
        set(p, "district", v -> u.district = v); set(p, "address", v -> u.address = v);
        u.lng = lng; u.lat = lat;
        if (email != null) u.email = email;
        if (phone != null) { u.phone = phone; u.phoneCode = code; }
        if (password != null && u.passwordHash == null) st.setPassword(u, password);
        applyFiles(r, u);
        return userJson(u, true);
    }

    // ================================================================== shares

    private Object createShare(Req r) {
        User me = me(r);
        JsonObject sh = r.obj("share");
        if (sh == null) throw bad("share[...] fields are required");
        String type = normalizeType(need(text(sh.get("sharable_type")), "share[sharable_type]"));
        List<String> ids = list(sh.get("sharable_ids")), to = list(sh.get("to_user_ids"));
        for (String id : ids) {
            if ("moments".equals(type)) visibleMoment(id, me.id);
            if ("events".equals(type)) babyOf(findEvent(id).babyId, me.id);
        }
        for (String t : to) if (!st.users.containsKey(toLong(t))) throw notFound("user " + t);
        Share s = newShare(me.id, type, ids);
        s.message = text(sh.get("message"));
        s.location = sh.get("location");
        to.forEach(t -> s.toUserIds.add(toLong(t)));
        for (long t : s.toUserIds) st.notify(t, me.id, "share", displayName(me) + " shared " + sharedCount(s) + " item(s) with you", "shares", "" + s.id);
        return shareInfo(s);
    }

    /** The moments a share holds: its own, or those its events hold for the sharer. */
    private long sharedCount(Share s) {
        if (!"events".equals(s.type)) return s.ids.size();
        return s.ids.stream().map(id -> st.events.get(toLong(id))).filter(Objects::nonNull).mapToLong(e -> visibleMoments(e, s.userId).size()).sum();
    }

    private Share newShare(long userId, String type, List<String> ids) { Share s = new Share(st.nextId(), userId, type, ids); st.shares.put(s.id, s); return s; }

    private JsonObject shareInfo(Share s) {
        return o("id", s.id, "share_id", s.id, "url", base + "shares/" + s.id, "sharable_type", s.type, "sharable_ids", s.ids,
                "app_message_title", "Moments from our family album", "app_message_description", s.message != null ? s.message : sharedCount(s) + " shared item(s)");
    }

    /** Public: a share link is readable without signing in and shows what the sharer could see. */
    private Object getShare(Req r) {
        Share s = st.shares.get(pathId(r, "id"));
        if (s == null) throw notFound("share");
        List<JsonObject> moments = new ArrayList<>();
        for (String id : s.ids) {
            Long n = toLong(id);
            List<Moment> ms = "events".equals(s.type) && st.events.containsKey(n) ? st.activeMoments(st.events.get(n))
                    : "moments".equals(s.type) && st.moments.containsKey(n) ? List.of(st.moments.get(n)) : List.of();
            for (Moment m : ms) if (m.active && visible(m, s.userId)) moments.add(momentJson(m, s.userId));
        }
        JsonObject j = shareInfo(s);
        User owner = st.users.get(s.userId);
        add(j, "message", s.message, "location", s.location, "user", owner == null ? null : userJson(owner, false), "moments", moments, "created_at", iso(s.createdAt));
        return j;
    }

    // ================================================================== family tree

    private Object familyList(Req r) {
        long target = idOr(r.str("user_id"), r.uid());
        User t = member(target, r.uid());
        List<JsonObject> list = new ArrayList<>(List.of(relJson(target, target, r.uid())));
        for (Relation e : st.relationsOf(target)) list.add(relJson(target, e.memberId, r.uid()));
        JsonObject user = userJson(t, true);
        if (target == r.uid()) {
            // the app's chat assistant (member id 1) and the orders of the timeline (members with an album) and chat (accounts) lists
            list.add(o("id", 1, "name", "Assistant", "display_name", "Assistant", "is_baby", false, "im_username", "assistant",
                    "im_location", o("lat", 0.0, "lng", 0.0, "address", "")));
            List<Relation> rels = st.relationsOf(target);
            add(user, "timeline_family_ids", rels.stream().filter(e -> st.users.get(e.memberId).member).map(e -> "" + e.memberId).toList(),
                    "close_family_ids", rels.stream().filter(e -> !st.users.get(e.memberId).member).map(e -> "" + e.memberId).toList());
        }
        JsonObject out = o("user", user, "family_relations", list);
        if (Boolean.TRUE.equals(toBool(r.str("with_family_invitation")))) {
            List<JsonObject> inv = st.invitations.values().stream()
                    .filter(i -> isPending(i) && (i.fromUserId == target || i.onBehalfOf == target || Long.valueOf(target).equals(i.inviteeId)))
                    .map(this::invitationJson).toList();
            add(out, "family_invitations", inv, "familyInvitations", inv);
        }
        return out;
    }

    private Object familyUserInfo(Req r) {
        long x = idOr(need(r.str("user_id"), "user_id"), 0), y = idOr(r.str("with_user_id"), r.uid());
        member(x, r.uid());
        member(y, r.uid());
        if (y != x && st.relation(y, x) == null) throw notFound("relation between " + y + " and " + x);
        JsonObject j = relJson(y, x, r.uid());
        j.add("families", el(st.relationsOf(x).stream().map(e -> relJson(x, e.memberId, r.uid())).toList()));
        return j;
    }

    /** POST family_relations: creates a member (baby or pet) in the family of user_id (default: caller). */
    private Object createMember(Req r) {
        long uid = r.uid(), main = idOr(r.str("user_id"), uid);
        member(main, uid);
        if (!st.canManage(uid, main)) throw forbidden("cannot add members for user " + main);
        String relation = firstNonBlank(r.str("family_relation", "relation"), "child");
        User m = new User();
        m.member = true;
        applyProfile(m, r.obj("user"));
        m.name = need(firstNonBlank(r.str("user", "name"), r.str("family_relation", "name"), r.str("user", "nickname")), "user[name]");
        if (m.gender == null) m.gender = genderOf(relation);
        m.createdBy = uid; m.babyId = st.nextId();
        st.users.put(m.id = st.nextId(), m);
        applyFiles(r, m);
        Relation e = st.link(main, m.id, relation, "can_manage");
        e.name = trim(r.str("family_relation", "name")); e.partner = trim(r.str("family_relation", "partner"));
        st.link(m.id, main, trim(r.str("family_relation", "peer_relation")), "can_view");
        if (main != uid) { st.link(uid, m.id, null, "can_manage"); st.link(m.id, uid, null, "can_view"); }
        return relJson(main, m.id, uid);
    }

    /**
     * PUT family_relations/refresh. with_user_id (default: caller) is whose family is seen and
     * user_id the member concerned: family_relation[relation|family|name|partner|status] edit the
     * tie with_user -> user, [permission] what user may do with with_user's album, user[...] and
     * files edit user's profile; a delete op removes the tie, or the whole member when its
     * creator removes it from their own family.
     */
    private Object refreshRelation(Req r) {
        if ("recommend".equals(r.str("op"))) return replyRecommend(r);
        long uid = r.uid(), x = idOr(r.str("user_id"), uid), y = idOr(r.str("with_user_id"), uid);
        User xm = member(x, uid);
        member(y, uid);
        if (Set.of("delete", "remove", "destroy", "unbind").contains(String.valueOf(r.str("op")).toLowerCase(Locale.ROOT))) {
            if (x == uid) throw bad("you cannot remove yourself from your family");
            if (!st.canManage(uid, y)) throw forbidden("cannot change this family");
            if (xm.member && xm.createdBy == uid && (y == uid || y == xm.createdBy)) st.deleteUser(x);
            else if (st.relation(y, x) == null) throw notFound("relation between " + y + " and " + x);
            else st.unlink(y, x);
            return o("deleted", true, "user_id", x, "with_user_id", y);
        }
        Relation e = x == y ? null : st.relation(y, x);
        if (x != y && e == null) throw notFound("relation between " + y + " and " + x);
        JsonObject fr = r.obj("family_relation");
        String perm = fr != null && fr.has("permission") ? need(permission(text(fr.get("permission"))), "family_relation[permission]") : null;
        if (fr != null && !st.canManage(uid, y)) throw forbidden("cannot change this family");
        if (perm != null && x == y) throw bad("permission needs two different members");
        if (fr != null && e == null && (fr.has("relation") || fr.has("family") || fr.has("name"))) throw bad("relation fields need two related members");
        if ((r.obj("user") != null || !r.files.isEmpty()) && !st.canManage(uid, x)) throw forbidden("cannot edit this member");
        applyProfile(xm, r.obj("user")); // validates its own fields before changing any
        applyFiles(r, xm);
        if (perm != null) st.link(x, y, null, perm);
        if (fr != null && e != null) {
            set(fr, "relation", v -> e.relation = v); set(fr, "name", v -> e.name = v); set(fr, "partner", v -> e.partner = v);
            set(fr, "family", v -> e.family = !Boolean.FALSE.equals(toBool(v))); set(fr, "status", v -> e.status = firstNonBlank(v, e.status));
        }
        return relJson(y, x, uid);
    }

    private Object invite(Req r) {
        long uid = r.uid(), behalf = idOr(r.str("user_id"), uid);
        User bm = member(behalf, uid);
        if (!st.canManage(uid, behalf)) throw forbidden("cannot invite for user " + behalf);
        JsonObject fi = r.obj("family_invitation") != null ? r.obj("family_invitation") : new JsonObject();
        Long inviteeId = toLong(text(fi.get("invitee_id")));
        String note = trim(text(fi.get("note"))), code = trim(r.str("phone_code")); // some callers send the phone number as the note
        String phone = firstNonBlank(r.str("phone"), note != null && note.matches("\\+?[0-9 -]{5,}") ? note : null);
        User invitee = inviteeId != null ? st.users.get(inviteeId) : st.accountByLogin(phone, code);
        if (inviteeId != null && invitee == null) throw notFound("user " + inviteeId);
        if (invitee != null && invitee.id == uid) throw bad("you cannot invite yourself");
        if (invitee != null && st.relation(behalf, invitee.id) != null) throw new ApiError(409, "already in this family");
        Invitation i = new Invitation();
        i.fromUserId = uid; i.onBehalfOf = behalf; i.inviteeId = invitee == null ? null : invitee.id; i.phone = phone; i.phoneCode = code; i.note = note;
        i.relation = trim(text(fi.get("relation"))); i.source = trim(text(fi.get("source"))); i.family = !Boolean.FALSE.equals(toBool(text(fi.get("family"))));
        Long babyId = toLong(text(fi.get("invitee_baby_id")));
        if (babyId != null || bm.member) i.babyIds.add(babyId != null ? babyOf(babyId, uid).babyId : bm.babyId);
        st.invitations.put(i.id = st.nextId(), i);
        if (invitee != null) st.notify(invitee.id, uid, "family_invitation", displayName(me(r)) + " invited you to join the family", "family_invitations", "" + i.id);
        JsonObject j = invitationJson(i), out = j.deepCopy();
        out.add("family_invitation", j);
        return out;
    }

    private Object connect(Req r) {
        String code = need(r.str("connect_id"), "connect_id");
        List<JsonObject> out = new ArrayList<>();
        for (Invitation i : st.invitations.values()) {
            if (!code.equals(i.connectId) || !isPending(i)) continue;
            if (i.inviteeId == null && i.fromUserId != r.uid()) i.inviteeId = r.uid();
            out.add(invitationJson(i));
        }
        if (out.isEmpty()) throw notFound("invitation for connect_id " + code);
        return o("family_invitations", out);
    }

    /** PUT family_invitations/{id}: the invitee accepts (joins the family and the invitation's babies) or rejects. */
    private Object replyInvitation(Req r) {
        long uid = r.uid();
        Invitation i = st.invitations.get(pathId(r, "id"));
        if (i == null) throw notFound("invitation");
        if (i.fromUserId == uid) throw forbidden("the inviter cannot answer the invitation");
        if (i.inviteeId != null && i.inviteeId != uid) throw forbidden("this invitation is for someone else");
        if (!isPending(i)) throw new ApiError(409, "invitation already " + i.status);
        JsonObject fi = r.obj("family_invitation") != null ? r.obj("family_invitation") : new JsonObject();
        String status = String.valueOf(text(fi.get("status"))).toLowerCase(Locale.ROOT);
        boolean accept = Set.of("accepted", "accept", "agree").contains(status);
        if (!accept && !Set.of("rejected", "reject", "refused", "denied", "ignored").contains(status)) throw bad("family_invitation[status] must be accepted or rejected");
        String peerPermission = permission(text(fi.get("peer_permission"))), peerRelation = trim(text(fi.get("peer_relation")));
        // per-baby answers: [baby id, permission, relation of the invitee to that baby]
        List<String[]> answers = new ArrayList<>();
        for (JsonElement be : fi.get("invitee_babies") != null && fi.get("invitee_babies").isJsonArray() ? fi.getAsJsonArray("invitee_babies") : new JsonArray()) {
            JsonObject bo = be.isJsonObject() ? be.getAsJsonObject() : new JsonObject();
            answers.add(new String[]{need(text(bo.get("id")), "invitee_babies[id]"), permission(text(bo.get("peer_permission"))), trim(text(bo.get("peer_relation")))});
        }
        if (answers.isEmpty()) for (long bid : i.babyIds) answers.add(new String[]{"" + st.babyMember(bid).id, null, null});
        Map<User, String[]> babies = new LinkedHashMap<>();
        for (String[] a : answers) {
            User b = Optional.ofNullable(st.users.get(idOr(a[0], 0))).filter(u -> u.member).orElse(null);
            if (b == null && accept) throw notFound("baby " + a[0]);
            if (accept && !i.babyIds.contains(b.babyId) && !st.canAccess(i.fromUserId, b.id) && !st.canManage(uid, b.id)) throw forbidden("baby " + a[0] + " is not part of this invitation");
            if (b != null) babies.put(b, a);
        }
        i.inviteeId = uid;
        i.status = accept ? "accepted" : "rejected";
        st.notify(i.fromUserId, uid, "family_invitation", displayName(me(r)) + (accept ? " joined your family" : " declined your invitation"), "family_invitations", "" + i.id);
        if (!accept) return invitationJson(i);
        if (st.users.containsKey(i.onBehalfOf)) {
            st.link(i.onBehalfOf, uid, firstNonBlank(i.relation, peerRelation), "can_view").family = i.family;
            st.link(uid, i.onBehalfOf, i.peerRelation, firstNonBlank(peerPermission, i.permission));
        }
        if (i.fromUserId != i.onBehalfOf && st.relation(i.fromUserId, uid) == null) st.link(i.fromUserId, uid, null, "can_view"); // inviter and invitee
        if (i.fromUserId != i.onBehalfOf && st.relation(uid, i.fromUserId) == null) st.link(uid, i.fromUserId, null, "can_view"); // now know each other
        babies.forEach((b, a) -> {
            long joining = st.canAccess(i.fromUserId, b.id) ? uid : i.fromUserId; // the invitee's own child takes the inviter in
            st.link(joining, b.id, null, firstNonBlank(a[1], peerPermission, "can_upload"));
            st.link(b.id, joining, firstNonBlank(a[2], peerRelation, i.relation), "can_view");
        });
        return invitationJson(i);
    }

    /** People in the families of the user's members who are not in the user's family, nor turned down: id -> entry as that member sees them. */
    private Map<Long, JsonObject> recommends(long me) {
        Map<Long, JsonObject> out = new LinkedHashMap<>();
        for (Relation mine : st.relationsOf(me))
            for (Relation e : st.relationsOf(mine.memberId))
                if (e.memberId != me && st.relation(me, e.memberId) == null && !st.declinedRecommends.contains(me + ":" + e.memberId))
                    out.putIfAbsent(e.memberId, relJson(mine.memberId, e.memberId, me));
        return out;
    }

    /** PUT family_relations/refresh op=recommend: accepted takes with_user_id into the caller's family (as family unless "relative"), else it is not recommended again. */
    private Object replyRecommend(Req r) {
        long me = r.uid(), x = idOr(need(r.str("with_user_id"), "with_user_id"), 0);
        String relation = trim(r.str("family_relation", "relation"));
        if (!recommends(me).containsKey(x)) throw notFound("recommendation of user " + x);
        if ("accepted".equals(r.str("family_relation", "status"))) {
            st.link(me, x, relation, "can_view").family = !"relative".equals(relation);
            st.link(x, me, null, "can_view");
        } else st.declinedRecommends.add(me + ":" + x);
        return o("user_id", me, "with_user_id", x);
    }

    // ================================================================== babies

    /** GET babies/addresses: up to three free address slugs built from the name (and birthday). */
    private Object addresses(Req r) {
        String name = need(firstNonBlank(r.str("name"), Objects.toString(trim(r.str("first_name")), "") + Objects.toString(trim(r.str("last_name")), "")), "name");
        String slug = name.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", ""), bd = birthday(r.str("birthday"));
        List<String> candidates = new ArrayList<>(List.of(slug = slug.isEmpty() ? "family" : slug));
        if (bd != null) candidates.addAll(List.of(slug + bd.substring(0, 4), slug + bd.substring(5, 7) + bd.substring(8, 10)));
        for (int n = 1; n <= 5; n++) candidates.add(slug + n);
        return el(candidates.stream().filter(c -> st.users.values().stream().noneMatch(u -> u.member && c.equalsIgnoreCase(u.address))).limit(3).toList());
    }

    private Object updateBaby(Req r) {
        User b = st.babyMember(pathId(r, "id"));
        if (b == null) throw notFound("baby " + r.var("id"));
        if (!st.canManage(r.uid(), b.id)) throw forbidden("cannot edit this baby");
        JsonObject p = r.obj("baby") != null ? r.obj("baby") : new JsonObject(), ll = obj(p, "lnglat");
        String address = trim(text(p.get("address")));
        if (address != null && st.users.values().stream().anyMatch(o -> o != b && o.member && address.equalsIgnoreCase(o.address))) throw new ApiError(409, "address " + address + " is already taken");
        Integer tv = integer(trim(text(p.get("timeline_visibility"))), "timeline_visibility"), fv = integer(trim(text(p.get("friend_visibility"))), "friend_visibility");
        Double lng = ll == null ? b.lng : number(ll.get("lng"), "lnglat[lng]"), lat = ll == null ? b.lat : number(ll.get("lat"), "lnglat[lat]");
        applyProfile(b, p); // validates its own fields before changing any
        set(p, "first_name", v -> b.firstName = v); set(p, "last_name", v -> b.lastName = v); set(p, "location", v -> b.location = v);
        set(p, "allow_guest", v -> b.allowGuest = v); set(p, "access_question", v -> b.accessQuestion = v); set(p, "question_answer", v -> b.questionAnswer = v);
        if (p.has("address")) b.address = address;
        if (p.has("timeline_visibility")) b.timelineVisibility = tv;
        if (p.has("friend_visibility")) b.friendVisibility = fv;
        b.lng = lng; b.lat = lat;
        applyFiles(r, b);
        return babyJson(b, r.uid());
    }

    // ================================================================== image tags

    /** POST tagging_records: {baby_id, <records>: [{moment_id, <tags>: [{tag_id | tag_name, tag_field_info}]}]}. */
    private Object addTagRecords(Req r) {
        long babyId = babyOf(idOr(need(r.str("baby_id"), "baby_id"), 0), r.uid()).babyId;
        JsonArray records = firstObjectArray(r.params), out = new JsonArray();
        if (records == null) throw bad("no tagging records in the body");
        List<Map.Entry<Moment, JsonArray>> work = new ArrayList<>(); // everything is checked before anything is written
        for (JsonElement re : records) {
            JsonObject rec = re.getAsJsonObject();
            String mid = firstNonBlank(text(rec.get("moment_id")), text(rec.get("id")), text(rec.get("momentId")));
            Moment m = visibleMoment(mid, r.uid());
            JsonArray tags = firstObjectArray(rec);
            if (m.babyId != babyId) throw bad("moment " + mid + " does not belong to baby " + babyId);
            if (!canEdit(m, r.uid()) && !st.canUpload(r.uid(), st.babyMember(babyId).id)) throw forbidden("cannot tag moment " + mid);
            if (tags == null) throw bad("record for moment " + mid + " has no tags");
            for (JsonElement te : tags) {
                Tag known = st.tags.get(toLong(text(te.getAsJsonObject().get("tag_id"))));
                if (trim(text(te.getAsJsonObject().get("tag_name"))) == null && (known == null || known.babyId() != babyId)) throw bad("each tag needs a tag_name or a tag_id of this baby");
            }
            work.add(Map.entry(m, tags));
        }
        for (Map.Entry<Moment, JsonArray> w : work) {
            Moment m = w.getKey();
            for (JsonElement te : w.getValue()) {
                JsonObject t = te.getAsJsonObject();
                Tag tag = resolveTag(babyId, text(t.get("tag_id")), text(t.get("tag_name")));
                TagRecord tr = st.tagRecords.values().stream().filter(x -> x.tagId == tag.id() && x.momentId == m.id).findFirst().orElse(null);
                if (tr == null) st.tagRecords.put((tr = new TagRecord(st.nextId(), tag.id(), m.id)).id, tr);
                if (t.get("tag_field_info") != null) tr.fieldInfo = t.get("tag_field_info");
                out.add(o("tag_record_id", "" + tr.id, "moment_id", "" + m.id, "tag_id", "" + tag.id(), "tag", tagJson(tag, tr)));
            }
        }
        return o("tagging_records", out);
    }

    private Object createTag(Req r) {
        long babyId = babyOf(idOr(need(r.str("baby_id"), "baby_id"), 0), r.uid()).babyId;
        Tag t = resolveTag(babyId, null, need(r.str("tag", "tag_name"), "tag[tag_name]"));
        JsonObject j = tagJson(t, null);
        add(j, "id", "" + t.id(), "tag", tagJson(t, null));
        return j;
    }

    /** PUT tagging_records/batches: every object carrying tag_record_id gets its tag_field_info / tag_name applied. */
    private Object modifyTagRecords(Req r) {
        List<JsonObject> found = new ArrayList<>();
        collectWithKey(r.params, "tag_record_id", found);
        if (found.isEmpty()) throw bad("no tag_record_id in the body");
        found.forEach(o -> tagRecord(text(o.get("tag_record_id")), r.uid()));
        for (JsonObject o : found) {
            TagRecord tr = tagRecord(text(o.get("tag_record_id")), r.uid());
            JsonObject src = obj(o, "tag") != null ? obj(o, "tag") : o;
            if (src.get("tag_field_info") != null) tr.fieldInfo = src.get("tag_field_info");
            if (trim(text(src.get("tag_name"))) != null) tr.tagId = resolveTag(st.tags.get(tr.tagId).babyId(), null, text(src.get("tag_name"))).id();
        }
        return new Resp(204, null);
    }

    private TagRecord tagRecord(String id, long uid) {
        TagRecord tr = st.tagRecords.get(toLong(id));
        if (tr == null) throw notFound("tagging record " + id);
        if (!canEdit(st.moments.get(tr.momentId), uid)) throw forbidden("cannot change tags of this moment");
        return tr;
    }

    private Tag resolveTag(long babyId, String tagId, String name) {
        Tag byId = st.tags.get(toLong(tagId));
        if (byId != null && byId.babyId() == babyId) return byId;
        String n = trim(name);
        if (n == null) throw tagId != null ? notFound("tag " + tagId) : bad("a tag needs tag_id or tag_name");
        for (Tag t : st.tags.values()) if (t.babyId() == babyId && t.name().equalsIgnoreCase(n)) return t;
        Tag t = new Tag(st.nextId(), babyId, n);
        st.tags.put(t.id(), t);
        return t;
    }

    // ================================================================== notifications, sync marks, likes

    private Object notifications(Req r) {
        JsonArray out = new JsonArray();
        for (Notice n : st.notices.values().stream().filter(n -> n.userId == r.uid()).sorted(Comparator.comparingLong((Notice n) -> -n.id)).toList()) {
            User from = st.users.get(n.fromUserId);
            out.add(o("id", "" + n.id, "type", n.type, "category", n.type, "content", n.content, "msg", n.content, "from_user_id", from == null ? null : "" + from.id,
                    "from_name", from == null ? null : displayName(from), "from_profile_picture", from == null ? null : from.avatar, "res_type", n.resType,
                    "res_id", n.resId, "open_url", n.resType == null ? null : "bebecam://" + n.resType + "/" + n.resId, "read", n.read, "time", n.time / 1000, "created_at", iso(n.time)));
            n.read = true;
        }
        return out;
    }

    private Object clearNotifications(Req r) {
        int before = st.notices.size();
        st.notices.values().removeIf(n -> n.userId == r.uid());
        return o("cleared", before - st.notices.size());
    }

    private JsonObject syncJson(String device, SyncMark s) {
        return o("device_id", device, "data", s == null ? null : s.data, "version", s == null ? 0 : s.version, "updated_at", s == null ? null : iso(s.updatedAt));
    }

    /** PUT synced_local_paths/{device}: stores (append=true: appends to) the data; an older version is refused. */
    private Object putSync(Req r) {
        String data = need(r.str("synced_local_path", "data"), "synced_local_path[data]");
        Long version = toLong(r.str("synced_local_path", "version"));
        SyncMark s = st.syncMarks.computeIfAbsent(r.uid() + ":" + r.var("device"), k -> new SyncMark());
        if (version != null && version < s.version) throw new ApiError(409, "stale version " + version + ", server has " + s.version);
        s.data = Boolean.TRUE.equals(toBool(r.str("append"))) && s.data != null ? append(s.data, data) : data;
        s.version = version != null ? version : s.version + 1;
        s.updatedAt = Store.now();
        return syncJson(r.var("device"), s);
    }

    /** Two JSON arrays are concatenated; anything else is joined with a comma. */
    private static String append(String a, String b) {
        try {
            JsonArray x = JsonParser.parseString(a).getAsJsonArray();
            x.addAll(JsonParser.parseString(b).getAsJsonArray());
            return x.toString();
        } catch (RuntimeException notArrays) {
            return a + "," + b;
        }
    }

    /** Checks the liked item exists and is visible; returns whom to notify (0: nobody). */
    private long likeTarget(String type, String id, long uid) {
        if ("moments".equals(type)) return visibleMoment(id, uid).userId;
        if (!"events".equals(type)) return 0;
        Event e = findEvent(id);
        babyOf(e.babyId, uid);
        List<Moment> ms = st.activeMoments(e);
        return ms.isEmpty() ? 0 : ms.get(0).userId;
    }

    private Object like(Req r) {
        String type = r.var("type"), id = r.var("id");
        long owner = likeTarget(type, id, r.uid());
        LinkedHashMap<Long, long[]> likes = st.likes.computeIfAbsent(type + ":" + id, k -> new LinkedHashMap<>());
        if (likes.putIfAbsent(r.uid(), new long[]{st.nextId(), Store.now()}) == null && owner != 0) {
            st.notify(owner, r.uid(), "like", displayName(me(r)) + " liked your " + type.replaceAll("s$", ""), type, id);
        }
        JsonObject j = likeJson(type, id, r.uid(), likes.get(r.uid()));
        add(j, "like_type", firstNonBlank(r.str("like", "like_type"), "like"), "likes_count", likes.size());
        return j;
    }

    private Object unlike(Req r) {
        String type = r.var("type"), id = r.var("id");
        likeTarget(type, id, r.uid());
        Map<Long, long[]> likes = st.likes.getOrDefault(type + ":" + id, new LinkedHashMap<>());
        likes.remove(r.uid());
        return o("user_id", r.uid(), "res_type", type, "res_id", id, "like", false, "likes_count", likes.size());
    }

    /** An event's comments, oldest first; with include_like=true its likes too, as type "like". */
    private Object eventComments(Req r) {
        String id = "" + event(r).id;
        JsonArray out = new JsonArray();
        if ("true".equals(r.str("include_like"))) {
            st.likes.getOrDefault("events:" + id, new LinkedHashMap<>()).forEach((uid, like) -> {
                JsonObject j = likeJson("events", id, uid, like);
                add(j, "type", "like", "commentable_type", "Event", "active", true);
                out.add(j);
            });
        }
        for (Store.Comment c : st.comments.getOrDefault("events:" + id, List.of())) out.add(commentJson("events", id, c));
        return out;
    }

    /** PUT events/{id}: the caption (event[caption]). */
    private Object updateEvent(Req r) {
        Event e = event(r);
        set(r.obj("event") != null ? r.obj("event") : r.params, "caption", v -> e.caption = v);
        e.updatedAt = Store.now();
        return eventJson(e, r.uid(), null, null);
    }

    /** POST events/{id}/covers: moment_ids (comma-separated, of this event) become its cover, in that order. */
    private Object updateCovers(Req r) {
        Event e = event(r);
        if (!st.canUpload(r.uid(), st.babyMember(e.babyId).id)) throw forbidden("cannot change this event's cover");
        List<Long> ids = new ArrayList<>();
        for (String id : need(r.str("moment_ids"), "moment_ids").split(",")) {
            Long m = toLong(id.trim());
            if (m == null || !e.momentIds.contains(m)) throw bad("moment " + id.trim() + " is not in this event");
            ids.add(m);
        }
        e.coverIds.clear();
        e.coverIds.addAll(ids);
        e.updatedAt = Store.now();
        return eventJson(e, r.uid(), null, null);
    }

    private Object comment(Req r) {
        String type = r.var("type"), id = r.var("id");
        long owner = likeTarget(type, id, r.uid());
        String content = r.str("comment", "content");
        if (content == null || content.isBlank()) throw bad("comment[content] is required");
        Store.Comment c = new Store.Comment(st.nextId(), r.uid(), content);
        st.comments.computeIfAbsent(type + ":" + id, k -> new ArrayList<>()).add(c);
        if (owner != 0) st.notify(owner, r.uid(), "comment", displayName(me(r)) + " commented: " + content, type, id);
        return commentJson(type, id, c);
    }

    private JsonObject commentJson(String type, String id, Store.Comment c) {
        User u = st.users.get(c.userId);
        return o("id", "" + c.id, "user_id", c.userId, "display_name", u == null ? null : displayName(u), "content", c.content,
                "active", true, "commentable_type", "events".equals(type) ? "Event" : "Moment", "commentable_id", id, "created_at", iso(c.time));
    }

    private JsonObject likeJson(String type, String id, long userId, long[] like) {
        User u = st.users.get(userId);
        JsonObject j = o("id", like[0], "user_id", userId, "display_name", u == null ? null : displayName(u),
                "profile_picture", u == null ? null : u.avatar, "res_type", type, "res_id", id, "created_at", iso(like[1]));
        if ("events".equals(type)) add(j, "event_id", id, "collection_id", id);
        if ("moments".equals(type)) add(j, "moment_id", id);
        return j;
    }

    // ================================================================== events

    private Event findEvent(String id) { if (!st.events.containsKey(toLong(id))) throw notFound("event " + id); return st.events.get(toLong(id)); }

    private Event event(Req r) { Event e = findEvent(r.var("id")); babyOf(e.babyId, r.uid()); return e; }

    private List<Moment> visibleMoments(Event e, long viewer) { return st.activeMoments(e).stream().filter(m -> visible(m, viewer)).toList(); }

    /** GET events?baby_id=&before=: newest first, 20 a page; "before" is the taken_at_gmt cursor the previous page returned. */
    private Object eventList(Req r) {
        long babyId = babyOf(idOr(need(r.str("baby_id"), "baby_id"), 0), r.uid()).babyId;
        Long before = toLong(r.str("before"));
        Map<Event, Long> takenAt = new LinkedHashMap<>();
        for (Event e : st.events.values()) {
            List<Moment> ms = e.babyId == babyId ? visibleMoments(e, r.uid()) : List.of();
            if (!ms.isEmpty() && (before == null || ms.get(0).takenAt < before)) takenAt.put(e, ms.get(0).takenAt);
        }
        List<Event> evs = takenAt.keySet().stream().sorted(Comparator.comparingLong((Event e) -> -takenAt.get(e))).toList();
        List<Event> page = evs.subList(0, Math.min(EVENTS_PAGE, evs.size()));
        boolean next = evs.size() > page.size();
        return o("list", page.stream().map(e -> eventJson(e, r.uid(), null, null)).toList(), "next", next,
                "before", next ? takenAt.get(page.get(page.size() - 1)) : null, "baby_id", babyId);
    }

    private Object updateEventMoments(Req r) {
        Event e = event(r);
        List<Moment> targets = eventMoments(e, r, false);
        JsonObject upd = r.obj("moment") != null ? r.obj("moment") : r.params;
        targets.forEach(m -> applyMomentUpdate(m, upd));
        if (Boolean.TRUE.equals(toBool(text(upd.get("star")))) && Boolean.TRUE.equals(toBool(text(upd.get("reset_others"))))) {
            for (Moment m : st.activeMoments(e)) if (!targets.contains(m) && canEdit(m, r.uid())) m.star = false;
        }
        return eventJson(e, r.uid(), null, null);
    }

    /** Moments named by moment_ids (all of the event when absent and not required); all must be editable. */
    private List<Moment> eventMoments(Event e, Req r, boolean required) {
        List<String> ids = list(r.get("moment_ids"));
        if (ids.isEmpty() && required) throw bad("moment_ids is required");
        List<Moment> out = new ArrayList<>(ids.isEmpty() ? st.activeMoments(e) : List.of());
        for (String id : ids) {
            Moment m = st.moments.get(toLong(id));
            if (m == null || !m.active || !e.momentIds.contains(m.id)) throw notFound("moment " + id + " in event " + e.id);
            out.add(m);
        }
        for (Moment m : out) if (!canEdit(m, r.uid())) throw forbidden("cannot change moment " + m.id);
        return out;
    }

    private Object shareEvent(Req r) {
        Event e = event(r);
        List<String> ids = list(r.get("moment_ids"));
        for (String id : ids) if (!e.momentIds.contains(toLong(id))) throw notFound("moment " + id + " in event " + e.id);
        Share s = newShare(r.uid(), ids.isEmpty() ? "events" : "moments", ids.isEmpty() ? List.of("" + e.id) : ids);
        s.message = e.caption;
        JsonObject j = shareInfo(s);
        j.addProperty("platform", r.str("platform"));
        return j;
    }

    /** Home tips: a birthday tip on the member's birthday and "on this day" tips from past years. */
    private Object cuisine(Req r) {
        User b = babyOf(idOr(need(r.str("baby_id"), "baby_id"), 0), r.uid());
        LocalDate today = LocalDate.now(ZoneOffset.ofTotalSeconds((int) Store.offsetSeconds(b.utcOffset)));
        JsonArray out = new JsonArray();
        LocalDate bd = b.birthday == null ? null : LocalDate.parse(b.birthday);
        if (bd != null && bd.getYear() < today.getYear() && bd.withYear(today.getYear()).equals(today)) {
            out.add(o("id", "birthday-" + today.getYear(), "type", "birthday", "babyId", b.babyId, "userId", "" + b.id, "picture_url", b.avatar,
                    "message", "Happy birthday, " + displayName(b) + "!", "taken_at_gmt", today.toEpochDay() * 86400));
        }
        for (Event e : st.events.values()) {
            LocalDate d = LocalDate.ofEpochDay(e.day);
            List<Moment> ms = e.babyId == b.babyId && d.getYear() < today.getYear() && d.withYear(today.getYear()).equals(today) ? visibleMoments(e, r.uid()) : List.of();
            int years = today.getYear() - d.getYear();
            if (!ms.isEmpty()) out.add(o("id", "" + e.id, "type", "yesteryear", "babyId", b.babyId, "userId", "" + b.id, "picture_url", ms.get(0).picture,
                    "message", years + (years == 1 ? " year" : " years") + " ago today", "taken_at_gmt", ms.get(0).takenAt));
        }
        return out;
    }

    // ================================================================== moments

    /** GET moments/new: upload credentials for the first provider asked for that this server knows (aliyun or s3). */
    private Object uploadToken(Req r) {
        List<String> asked = list(r.get("supported_providers"));
        String provider = asked.isEmpty() ? "aliyun" : asked.stream().map(p -> p.toLowerCase(Locale.ROOT)).filter(p -> p.equals("aliyun") || p.equals("s3"))
                .findFirst().orElseThrow(() -> bad("none of the supported_providers " + asked + " is available; use aliyun or s3"));
        long exp = Store.now() + 3L * 24 * 3600 * 1000;
        String prefix = "u" + r.uid() + "/";
        JsonObject cred = o("service", provider, "access_key_id", "LOCAL" + Store.randomToken(8), "access_key_secret", Store.randomToken(16), "sts_token", Store.randomToken(24),
                "expiration", iso(exp), "bucket", "local", "endpoint", base, "region", "local");
        JsonObject j = o("service", provider, "provider", provider, "pictures", "pictures/" + prefix, "videos", "videos/" + prefix, "audios", "audios/" + prefix,
                "bucket", "local", "endpoint", base, "upload_url", base, "expired_at", exp / 1000, "expires_at", exp / 1000, "expiration", exp, provider, cred);
        if ("aliyun".equals(provider)) j.add("aliyun_cn", cred);
        return j;
    }

    /** POST moments: body is the moment (optionally wrapped in "moment"); it joins the event of its baby and day. */
    private Object createMoment(Req r) {
        long uid = r.uid();
        JsonObject in = r.obj("moment") != null ? r.obj("moment") : r.params;
        User b = babyOf(idOr(need(firstNonBlank(text(in.get("baby_id")), r.str("baby_id")), "baby_id"), 0), uid);
        if (!st.canUpload(uid, b.id)) throw forbidden("no upload permission for baby " + b.babyId);
        String type = firstNonBlank(text(in.get("type")), "picture"), picture = trim(text(in.get("picture")));
        String video = firstNonBlank(text(in.get("video_path")), text(in.get("video"))), clientId = trim(text(in.get("client_id")));
        if (!MOMENT_TYPES.contains(type)) throw bad("type must be one of " + MOMENT_TYPES);
        if (Set.of("picture", "gif").contains(type) && picture == null) throw bad("picture is required for a " + type + " moment");
        if (type.equals("video") && video == null) throw bad("video is required for a video moment");
        if (type.contains("text") && trim(text(in.get("content"))) == null && in.get("fields") == null) throw bad("content is required for a " + type + " moment");
        boolean force = Boolean.TRUE.equals(toBool(firstNonBlank(text(in.get("is_force_create")), text(in.get("isForceCreate")))));
        for (Moment m : st.moments.values()) {
            if (clientId != null && !force && m.active && m.userId == uid && clientId.equals(m.clientId)) return momentJson(m, uid); // retried upload
        }
        Moment m = new Moment();
        Relation back = st.relation(b.id, uid); // what the uploader is to the member
        Long taken = seconds(text(in.get("taken_at_gmt")));
        m.babyId = b.babyId; m.userId = uid; m.type = type; m.picture = picture; m.videoPath = video; m.clientId = clientId;
        m.audioPath = firstNonBlank(text(in.get("audio_path")), text(in.get("audio"))); m.service = trim(text(in.get("service")));
        m.info4svideo = text(in.get("info4svideo")); m.relation = firstNonBlank(back == null ? null : back.relation, text(in.get("relation")));
        m.fileSize = orZero(toLong(text(in.get("picture_file_size")))); m.duration = orZero(toLong(text(in.get("duration"))));
        m.takenAt = taken == null ? Store.now() / 1000 : taken;
        JsonObject rest = in.deepCopy();
        rest.remove("taken_at_gmt");
        applyMomentUpdate(m, rest);
        st.moments.put(m.id = st.nextId(), m);
        st.assignEvent(m);
        return momentJson(m, uid);
    }

    private Moment visibleMoment(String id, long uid) {
        Moment m = st.moments.get(toLong(id));
        if (m == null || !m.active) throw notFound("moment " + id);
        if (!visible(m, uid)) throw forbidden("moment " + id + " is not visible to you");
        return m;
    }

    private Object updateMoment(Req r) {
        Moment m = visibleMoment(r.var("id"), r.uid());
        if (!canEdit(m, r.uid())) throw forbidden("cannot change this moment");
        applyMomentUpdate(m, r.obj("moment") != null ? r.obj("moment") : r.params);
        return momentJson(m, r.uid());
    }

    private Object deleteMoment(Req r) {
        Moment m = visibleMoment(r.var("id"), r.uid());
        if (!canEdit(m, r.uid())) throw forbidden("cannot delete this moment");
        st.deleteMoment(m);
        return o("deleted", true, "id", "" + m.id, "event_id", "" + m.eventId);
    }

    /** Applies the editable fields present; a new taken_at_gmt moves a stored moment to its day's event. */
    private void applyMomentUpdate(Moment m, JsonObject u) {
        JsonObject ll = obj(u, "lnglat");
        String privacy = trim(text(u.get("privacy")));
        if (u.has("privacy") && !PRIVACY.contains(privacy)) throw bad("privacy must be one of " + PRIVACY);
        Integer w = integer(trim(text(u.get("picture_width"))), "picture_width"), h = integer(trim(text(u.get("picture_height"))), "picture_height");
        Integer orientation = integer(trim(text(u.get("orientation"))), "orientation");
        Double lat = ll != null ? number(ll.get("lat"), "lnglat[lat]") : u.has("latitude") ? number(u.get("latitude"), "latitude") : m.lat;
        Double lng = ll != null ? number(ll.get("lng"), "lnglat[lng]") : u.has("longitude") ? number(u.get("longitude"), "longitude") : m.lng;
        Long t = seconds(text(u.get("taken_at_gmt")));
        JsonElement fields = u.get("fields"); // sent as an object or as its JSON text; kept as the object
        if (fields != null && fields.isJsonPrimitive()) {
            try { fields = JsonParser.parseString(fields.getAsString()); } catch (JsonParseException e) { throw bad("fields must be JSON"); }
        }
        set(u, "content", v -> m.content = v); // everything is valid from here on
        set(u, "star", v -> m.star = toBool(v));
        if (privacy != null) m.privacy = privacy;
        if (u.has("visible_for_ids")) m.visibleForIds = list(u.get("visible_for_ids"));
        if (w != null) m.width = w;
        if (h != null) m.height = h;
        if (orientation != null) m.orientation = orientation;
        m.lat = lat;
        m.lng = lng;
        if (fields != null && !fields.isJsonNull()) m.fields = fields;
        m.updatedAt = Store.now();
        if (t != null && t != m.takenAt) {
            m.takenAt = t;
            st.detachFromEvent(m);
            st.assignEvent(m);
        }
    }

    /** GET products/{id}/variants: this server's own fixed catalogue of calendar templates. */
    private Object calendarTemplates(Req r) {
        long productId = pathId(r, "id");
        List<String> names = List.of("classic", "modern", "minimal");
        return el(names.stream().map(n -> o("id", names.indexOf(n) + 1, "product_id", productId, "template_id", 101 + names.indexOf(n), "template_name", n,
                "name", n.substring(0, 1).toUpperCase(Locale.ROOT) + n.substring(1), "image", "templates/calendar/" + n + ".png", "price", "19.90")).toList());
    }

    // ================================================================== access helpers

    private User me(Req r) { if (!st.users.containsKey(r.uid())) throw new ApiError(401, "account no longer exists"); return st.users.get(r.uid()); }

    /** A user the caller may see (404 unknown, 403 outside the caller's family). */
    private User member(long id, long uid) {
        if (!st.users.containsKey(id)) throw notFound("user " + id);
        if (!st.canAccess(uid, id)) throw forbidden("not in your family: user " + id);
        return st.users.get(id);
    }

    /** The member owning a baby id, if the caller may see it. */
    private User babyOf(long babyId, long uid) {
        User b = st.babyMember(babyId);
        if (b == null) throw notFound("baby " + babyId);
        if (!st.canAccess(uid, b.id)) throw forbidden("not in the family of baby " + babyId);
        return b;
    }

    private boolean visible(Moment m, long viewer) {
        User b = st.babyMember(m.babyId);
        if (b == null || !st.canAccess(viewer, b.id)) return false;
        return m.userId == viewer || !"myself".equals(m.privacy) && (!"custom".equals(m.privacy) || m.visibleForIds.contains("" + viewer));
    }

    private boolean canEdit(Moment m, long uid) {
        User b = st.babyMember(m.babyId);
        return m.userId == uid || (b != null && st.canManage(uid, b.id));
    }

    private static boolean isPending(Invitation i) { return "pending".equals(i.status); }

    private static void applyProfile(User u, JsonObject p) {
        if (p == null) return;
        String birthday = birthday(text(p.get("birthday"))), gender = gender(trim(text(p.get("gender")))); // validate before changing anything
        set(p, "name", v -> u.name = v); set(p, "nickname", v -> u.nickname = v); set(p, "utc_offset", v -> u.utcOffset = v);
        if (p.has("birthday")) u.birthday = birthday;
        if (p.has("gender")) u.gender = gender;
        if (u.member) { set(p, "phone", v -> u.phone = v); set(p, "phone_code", v -> u.phoneCode = v); }
    }

    /** Uploaded files become stored paths: a part named like "bg"/"background" is the background, any other the avatar. */
    private static void applyFiles(Req r, User u) {
        for (FilePart f : r.files) {
            boolean bg = f.field().toLowerCase(Locale.ROOT).matches(".*(\\bbg\\b|background).*");
            String path = (bg ? "backgrounds/" : "avatars/") + u.id + "/" + Store.randomToken(4) + "-" + f.filename().replaceAll("[^A-Za-z0-9._-]", "_");
            if (f.size() > 0 && bg) u.background = path;
            else if (f.size() > 0) u.avatar = path;
        }
    }

    private String checkEmail(String email, long self) {
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw bad("email is invalid");
        User other = st.accountByLogin(email, null);
        if (other != null && other.id != self) throw new ApiError(409, 1002, "email has already been taken");
        return email;
    }

    private String checkPhone(String phone, String code, long self) {
        if (!phone.matches("\\+?[0-9 -]{5,20}")) throw bad("phone is invalid");
        User other = st.accountByLogin(phone, code);
        if (other != null && other.id != self) throw new ApiError(409, 1002, "phone has already been taken");
        return phone;
    }

    private static String checkPassword(String pw) { if (pw == null || pw.length() < 6 || pw.length() > 128) throw bad("password must be 6 to 128 characters"); return pw; }

    // ================================================================== rendering

    static String displayName(User u) { return firstNonBlank(u.name, u.nickname, u.email, u.phone, "user " + u.id); }

    private JsonObject userJson(User u, boolean withBabies) {
        JsonObject j = o("id", u.id, "name", u.name, "display_name", displayName(u), "nickname", u.nickname, "email", u.email, "phone", u.phone,
                "phone_code", u.phoneCode, "gender", u.gender, "birthday", u.birthday, "profile_picture", u.avatar, "background", u.background,
                "location", u.location, "region", u.region, "city", u.city, "district", u.district, "address", u.address, "lnglat", lnglat(u.lng, u.lat),
                "utc_offset", u.utcOffset, "password_status", u.passwordHash == null ? "none" : "set", "sign_up_type", u.member ? null : u.email != null ? "email" : "phone",
                "is_baby", u.member, "adopted", !u.member, "linked_baby_id", u.babyId, "brand", "baby_book", "profile_completed", u.name != null, "active", true, "verified", false,
                "created_at", iso(u.createdAt));
        if (withBabies) j.add("babies", el(st.users.values().stream().filter(b -> b.member && st.canAccess(u.id, b.id)).map(b -> babyJson(b, u.id)).toList()));
        return j;
    }

    /** The baby record of a member user, as seen by viewer. */
    private JsonObject babyJson(User b, long viewer) {
        Relation toViewer = st.relation(b.id, viewer), fromViewer = st.relation(viewer, b.id);
        String permission = viewer == b.id || b.createdBy == viewer ? "can_manage" : fromViewer == null ? null : fromViewer.permission;
        return o("id", b.babyId, "user_id", b.id, "name", b.name, "nickname", b.nickname, "need_money", false, "first_name", b.firstName, "last_name", b.lastName, "gender", b.gender,
                "birthday", b.birthday, "profile_picture", b.avatar, "avatar", b.avatar, "background", b.background, "address", b.address,
                "location", b.location, "lnglat", lnglat(b.lng, b.lat), "utc_offset", b.utcOffset, "timeline_visibility", b.timelineVisibility,
                "friend_visibility", b.friendVisibility, "allow_guest", b.allowGuest, "access_question", b.accessQuestion,
                "question_answer", "can_manage".equals(permission) ? b.questionAnswer : null, "relation", toViewer == null ? null : toViewer.relation,
                "relation_type", toViewer == null ? null : toViewer.family ? "family" : "relative",
                "permission", permission, "created_at", iso(b.createdAt), "moments", momentCounts(b.babyId));
    }

    /** A baby's stored photos (pictures and gifs) and videos, as its JSON counts them. */
    private JsonObject momentCounts(long babyId) {
        List<Moment> all = st.moments.values().stream().filter(m -> m.active && m.babyId == babyId).toList();
        return o("pictures_count", all.stream().filter(m -> Set.of("picture", "gif").contains(m.type)).count(),
                "videos_count", all.stream().filter(m -> m.type.equals("video")).count());
    }

    /** One family entry: member as seen from owner (owner == member gives the "self" entry). */
    private JsonObject relJson(long ownerId, long memberId, long viewer) {
        User m = st.users.get(memberId);
        Relation e = ownerId == memberId ? null : st.relation(ownerId, memberId), back = ownerId == memberId ? null : st.relation(memberId, ownerId);
        JsonObject withUser = userJson(m, false);
        JsonObject j = o("id", m.id, "relation_id", e == null ? null : e.id, "user_id", ownerId, "with_user_id", m.id,
                "relation", e == null ? "self" : e.relation, "peer_relation", back == null ? null : back.relation,
                // permission: what member may do with owner's album; permission_to: what owner (on its own list) may do with member's
                "permission", e == null ? "can_manage" : back == null ? null : back.permission, "permission_to", ownerId != viewer ? null : e == null ? "can_manage" : e.permission,
                "family", e == null || e.family, "status", e == null ? "accepted" : e.status,
                "name", e != null && e.name != null ? e.name : displayName(m), "partner", e == null ? null : e.partner, "gender", m.gender,
                "birthday", m.birthday, "profile_picture", m.avatar, "background", m.background, "phone", m.phone, "phone_code", m.phoneCode,
                "email", m.email, "im_username", m.member ? null : "im" + m.id, "adopted", !m.member, "is_baby", m.member, "baby_id", m.babyId, "baby", m.member ? babyJson(m, viewer) : null, "with_user", withUser,
                "created_at", iso(e == null ? m.createdAt : e.createdAt));
        add(j, "withUser", withUser, "peerRelation", j.get("peer_relation"));
        return j;
    }

    private JsonObject invitationJson(Invitation i) {
        User from = st.users.get(i.fromUserId), invitee = i.inviteeId == null ? null : st.users.get(i.inviteeId);
        List<User> babies = i.babyIds.stream().map(st::babyMember).filter(Objects::nonNull).toList(), asked = new ArrayList<>(babies);
        // asked about: the babies it shares, then the invitee's own children the inviter is not in yet
        if (i.inviteeId != null) st.relationsOf(i.inviteeId).stream().map(e -> st.users.get(e.memberId))
                .filter(m -> m.member && st.canManage(i.inviteeId, m.id) && !st.canAccess(i.fromUserId, m.id)).forEach(asked::add);
        JsonObject fromJson = from == null ? null : userJson(from, false);
        return o("id", i.id, "status", i.status, "relation", i.relation, "peer_relation", i.peerRelation, "permission", i.permission,
                "peer_permission", i.permission, "family", i.family, "source", i.source, "note", i.note, "phone", i.phone, "phone_code", i.phoneCode,
                "connect_id", i.connectId, "user_id", i.onBehalfOf, "user", fromJson, "from_user", fromJson, "invitee_id", i.inviteeId,
                "invitee", invitee == null ? null : userJson(invitee, false), "babies", babies.stream().map(b -> { JsonObject j = babyJson(b, i.fromUserId); add(j, "id", b.id); return j; }).toList(),
                "invitee_babies", asked.stream().map(b -> o("id", b.id, "name", b.name, "profile_picture", b.avatar, "relation", i.relation,
                        "permission", i.permission)).toList(),
                "long_message", (from == null ? "Someone" : displayName(from)) + " invited you to join the family", "created_at", iso(i.createdAt));
    }

    private static JsonObject tagJson(Tag t, TagRecord tr) {
        return o("tag_id", "" + t.id(), "tag_name", t.name(), "baby_id", t.babyId(), "tag_record_id", tr == null ? null : "" + tr.id,
                "tag_field_info", tr == null ? null : tr.fieldInfo);
    }

    private JsonObject momentJson(Moment m, long viewer) {
        List<JsonObject> tagList = st.tagRecords.values().stream().filter(tr -> tr.momentId == m.id && st.tags.containsKey(tr.tagId))
                .map(tr -> tagJson(st.tags.get(tr.tagId), tr)).toList();
        Map<Long, long[]> likes = st.likes.getOrDefault("moments:" + m.id, new LinkedHashMap<>());
        Event e = st.events.get(m.eventId);
        return o("id", "" + m.id, "baby_id", m.babyId, "user_id", m.userId, "event_id", "" + m.eventId, "event_caption", e == null ? null : e.caption,
                "type", m.type, "content", m.content, "taken_at_gmt", m.takenAt, "privacy", m.privacy, "visible_for_ids", m.visibleForIds,
                "active", m.active, "state", "uploaded", "service", m.service, "picture", m.picture, "picture_file_size", m.fileSize,
                "picture_width", m.width, "picture_height", m.height, "orientation", m.orientation, "duration", m.duration, "video_path", m.videoPath,
                "audio_path", m.audioPath, "client_id", m.clientId, "relation", m.relation, "info4svideo", m.info4svideo, "latitude", m.lat,
                "longitude", m.lng, "lnglat", lnglat(m.lng, m.lat), "star", m.star, "fields", m.fields, "like", likes.containsKey(viewer),
                "likes_count", likes.size(), "comments_count", 0, "red_likes_count", 0, "tagging_records", tagList,
                "created_at", iso(m.createdAt), "updated_at", iso(m.updatedAt));
    }

    private JsonObject eventJson(Event e, long viewer, Integer page, Integer pageSize) {
        List<Moment> all = visibleMoments(e, viewer);
        Map<String, Integer> counts = new LinkedHashMap<>(Map.of("texts", 0, "pictures", 0, "videos", 0, "audios", 0, "stars", 0));
        Set<String> relations = new LinkedHashSet<>();
        for (Moment m : all) {
            counts.merge(m.type.contains("text") ? "texts" : m.type.equals("video") ? "videos" : m.type.equals("audio") ? "audios" : "pictures", 1, Integer::sum);
            if (Boolean.TRUE.equals(m.star)) counts.merge("stars", 1, Integer::sum);
            if (m.relation != null) relations.add(m.relation);
        }
        int pictures = counts.get("pictures"), videos = counts.get("videos"), audios = counts.get("audios");
        String layout = pictures + videos > 1 ? "collection" : pictures == 1 ? "picture" : videos == 1 ? "video"
                : audios == 0 && all.size() == 1 ? all.get(0).type : all.isEmpty() ? "picture" : audios == 0 ? "text" : "collection";
        int size = pageSize == null || pageSize < 1 ? 20 : pageSize, from = page == null || page < 1 ? 0 : Math.min(all.size(), (page - 1) * size);
        List<Moment> shown = page == null && pageSize == null ? all : all.subList(from, Math.min(all.size(), from + size));
        Map<Long, long[]> likes = st.likes.getOrDefault("events:" + e.id, new LinkedHashMap<>());
        User member = st.babyMember(e.babyId), up = all.isEmpty() ? null : st.users.get(all.get(0).userId);
        List<Store.Comment> comments = st.comments.getOrDefault("events:" + e.id, List.of());
        JsonObject c = o("comments", comments.size(), "likes", likes.size(), "red_likes", 0);
        counts.forEach(c::addProperty);
        List<Moment> covers = all.stream().filter(m -> e.coverIds.contains(m.id)).sorted(Comparator.comparingInt(m -> e.coverIds.indexOf(m.id))).toList();
        return o("id", "" + e.id, "baby_id", e.babyId, "layout", layout, "layout_detail", (covers.isEmpty() ? all : covers).stream().limit(3).map(m -> momentJson(m, viewer)).toList(),
                "moments", shown.stream().map(m -> momentJson(m, viewer)).toList(), "moments_total", all.size(), "counts", c,
                "taken_at_gmt", all.isEmpty() ? e.day * 86400 : all.get(0).takenAt, "caption", e.caption,
                "relations", relations.isEmpty() ? null : String.join(",", relations), "like", likes.containsKey(viewer),
                "likes", likes.entrySet().stream().map(l -> likeJson("events", "" + e.id, l.getKey(), l.getValue())).toList(),
                "comments", comments.stream().map(cm -> commentJson("events", "" + e.id, cm)).toList(), "active", !all.isEmpty(), "created_at", iso(e.createdAt), "updated_at", iso(e.updatedAt), "updated_at_in_ts", e.updatedAt / 1000.0,
                "user_list", member == null ? List.of() : List.of(o("id", member.id, "name", displayName(member), "birthday", member.birthday,
                        "gender", member.gender, "profile_picture", member.avatar, "baby_id", e.babyId)),
                "uploader", up == null ? null : o("id", up.id, "name", displayName(up), "profile_picture", up.avatar),
                "uploader_id", up == null ? null : "" + up.id, "user_upload_id", up == null ? null : "" + up.id);
    }

    private static JsonObject lnglat(Double lng, Double lat) { return lng == null || lat == null ? null : o("lng", lng, "lat", lat); }

    // ================================================================== small JSON / value helpers

    /** A material catalogue with its file paths made absolute; favorites keeps the favourited tracks only. */
    private JsonArray materials(String kind, boolean favorites) {
        JsonArray out = new JsonArray();
        for (JsonObject m : st.materials.get(kind)) {
            if (favorites && !(m.has("favourited") && m.get("favourited").getAsBoolean())) continue;
            JsonObject c = m.deepCopy();
            for (String k : List.of("icon_path", "resource_path", "image_path", "audio_path")) if (c.has(k)) c.addProperty(k, base + c.get(k).getAsString());
            if (c.has("aspectList")) for (JsonElement a : c.getAsJsonArray("aspectList")) a.getAsJsonObject().addProperty("download_path", base + a.getAsJsonObject().get("download_path").getAsString());
            out.add(c);
        }
        return out;
    }

    static JsonObject o(Object... kv) { JsonObject j = new JsonObject(); add(j, kv); return j; }

    static void add(JsonObject j, Object... kv) { for (int i = 0; i < kv.length; i += 2) j.add((String) kv[i], el(kv[i + 1])); }

    static JsonElement el(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement e) return e;
        if (v instanceof Number n) return new JsonPrimitive(n);
        if (v instanceof Boolean b) return new JsonPrimitive(b);
        if (!(v instanceof Collection<?> c)) return new JsonPrimitive(v.toString());
        JsonArray a = new JsonArray();
        c.forEach(x -> a.add(el(x)));
        return a;
    }

    /** The app's Gson date format: always with milliseconds, UTC as "Z". */
    static String iso(long millis) { return ISO.format(Instant.ofEpochMilli(millis)); }

    static String text(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonPrimitive()) return e.getAsString();
        if (!e.isJsonArray()) return e.toString();
        List<String> parts = new ArrayList<>();
        e.getAsJsonArray().forEach(x -> { if (x.isJsonPrimitive()) parts.add(x.getAsString()); });
        return String.join(",", parts);
    }

    /** A JSON array or a comma-separated string, as a list of non-blank strings. */
    static List<String> list(JsonElement e) {
        return Arrays.stream(String.valueOf(text(e)).split(",")).map(String::trim).filter(s -> !s.isEmpty() && e != null && !e.isJsonNull()).toList();
    }

    /** Calls f with the trimmed value (null when blank) if p carries key k. */
    private static void set(JsonObject p, String k, Consumer<String> f) { if (p != null && p.has(k)) f.accept(trim(text(p.get(k)))); }
    private static JsonObject obj(JsonObject o, String k) { return o.get(k) != null && o.get(k).isJsonObject() ? o.getAsJsonObject(k) : null; }
    static String trim(String s) { return s == null || s.isBlank() ? null : s.trim(); }
    static String firstNonBlank(String... values) { return Arrays.stream(values).map(Api::trim).filter(Objects::nonNull).findFirst().orElse(null); }

    private static String need(String v, String name) { if (trim(v) == null) throw bad(name + " is required"); return v.trim(); }

    static Long toLong(String s) {
        try {
            String t = trim(s);
            return t == null ? null : t.matches("-?\\d+") ? Long.valueOf(t) : Double.parseDouble(t) % 1 == 0 ? (Long) (long) Double.parseDouble(t) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static Boolean toBool(String s) {
        String t = String.valueOf(trim(s)).toLowerCase(Locale.ROOT);
        return Set.of("true", "1", "yes", "on").contains(t) ? Boolean.TRUE : Set.of("false", "0", "no", "off").contains(t) ? Boolean.FALSE : null;
    }

    private static Double number(JsonElement e, String name) {
        try {
            return trim(text(e)) == null ? null : Double.valueOf(text(e).trim());
        } catch (NumberFormatException x) {
            throw bad(name + " must be a number");
        }
    }

    private static Integer integer(String v, String name) { if (v != null && toLong(v) == null) throw bad(name + " must be an integer"); return v == null ? null : toLong(v).intValue(); }

    private static long orZero(Long v) { return v == null ? 0 : v; }
    private static Integer intParam(Req r, String name) { return integer(trim(r.str(name)), name); }

    /** Seconds since the epoch; millisecond values are converted. */
    private static Long seconds(String s) {
        Long v = toLong(s);
        if (trim(s) != null && v == null) throw bad("taken_at_gmt must be a unix time");
        return v == null ? null : v > 100_000_000_000L ? v / 1000 : v;
    }

    private static long pathId(Req r, String name) { if (toLong(r.var(name)) == null) throw notFound(name + " " + r.var(name)); return toLong(r.var(name)); }

    private static long idOr(String s, long fallback) { if (trim(s) != null && toLong(s) == null) throw bad("id " + s + " is not a number"); return trim(s) == null ? fallback : toLong(s); }

    /** "yyyy-MM-dd", or epoch seconds/millis converted to that form. */
    private static String birthday(String s) {
        String t = trim(s);
        if (t == null) return null;
        if (t.matches("-?\\d{6,}")) return Instant.ofEpochSecond(seconds(t)).atZone(ZoneOffset.UTC).toLocalDate().toString();
        try {
            return LocalDate.parse(t.length() > 10 ? t.substring(0, 10) : t).toString();
        } catch (DateTimeParseException e) {
            throw bad("birthday must be yyyy-MM-dd");
        }
    }

    private static String gender(String s) {
        if (s != null && !Set.of("male", "female", "unknown").contains(s.toLowerCase(Locale.ROOT))) throw bad("gender must be male, female or unknown");
        return s == null ? null : s.toLowerCase(Locale.ROOT);
    }

    private static String genderOf(String relation) {
        if (relation.equals("pet")) return "unknown";
        if (relation.matches("son|grandson|brother|dad|grandpa.*|son_law|dad_law.*")) return "male";
        return relation.matches("daughter|granddaughter|sister|mom|grandma.*|daughter_law|mom_law.*") ? "female" : null;
    }

    private static String permission(String p) { if (trim(p) != null && !PERMISSIONS.contains(p.trim())) throw bad("permission must be one of " + PERMISSIONS); return trim(p); }

    private static String normalizeType(String type) {
        String t = type.toLowerCase(Locale.ROOT);
        return t.contains("event") ? "events" : t.contains("moment") ? "moments" : t;
    }

    /** First array of objects among the values of o (e.g. the records list of a JSON body). */
    private static JsonArray firstObjectArray(JsonObject o) {
        return o.asMap().values().stream().filter(v -> v.isJsonArray() && !v.getAsJsonArray().isEmpty() && v.getAsJsonArray().get(0).isJsonObject())
                .map(JsonElement::getAsJsonArray).findFirst().orElse(null);
    }

    private static void collectWithKey(JsonElement e, String key, List<JsonObject> out) {
        if (e != null && e.isJsonObject() && e.getAsJsonObject().has(key)) out.add(e.getAsJsonObject());
        if (e != null && e.isJsonObject()) e.getAsJsonObject().asMap().values().forEach(v -> collectWithKey(v, key, out));
        if (e != null && e.isJsonArray()) e.getAsJsonArray().forEach(v -> collectWithKey(v, key, out));
    }

    static ApiError bad(String msg) { return new ApiError(422, msg); }
    static ApiError notFound(String what) { return new ApiError(404, what + " not found"); }
    static ApiError forbidden(String msg) { return new ApiError(403, msg); }
}
