// Stand-in for the app's backend server, for local runs and tests. Not the real backend:
// this is its in-memory state (nothing is persisted; a restart starts empty).
package com.seltanex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.*;

/**
 * All server state. Accounts and the members they create (babies, pets) are both {@link User}s; a
 * member also has a baby id that moments hang off. Family ties are directed {@link Relation}
 * edges owner -> member: "relation" is what the member is to the owner, "permission" what the
 * owner may do with the member's album. Moments of one baby and day form one {@link Event}.
 * Callers synchronize on the store.
 */
final class Store {
    private static final SecureRandom RANDOM = new SecureRandom();
    private long seq = 100000; // ids start high: the app treats member id "1" as its assistant

    static final class User {
        long id, createdBy, babyId = -1;  // createdBy and babyId are set for members only
        boolean member;                    // a created baby or pet; cannot sign in
        String email, phone, phoneCode, salt, passwordHash, name, nickname, gender, birthday, avatar, background, utcOffset;
        String location, region, city, district, address, deviceToken, marked;
        String firstName, lastName, allowGuest, accessQuestion, questionAnswer; // baby profile of a member
        Integer timelineVisibility, friendVisibility;
        Double lng, lat;
        final long createdAt = now();
    }

    static final class Relation {
        final long id, ownerId, memberId, createdAt = now();
        String relation, permission = "can_manage", name, partner, status = "accepted";
        boolean family = true;
        Relation(long id, long ownerId, long memberId) { this.id = id; this.ownerId = ownerId; this.memberId = memberId; }
    }

    static final class Invitation {
        long id, fromUserId, onBehalfOf;
        Long inviteeId;
        final List<Long> babyIds = new ArrayList<>();
        String phone, phoneCode, relation, peerRelation, permission = "can_upload", source, note, connectId = randomToken(4), status = "pending";
        boolean family = true;
        final long createdAt = now();
    }

    static final class Moment {
        long id, babyId, userId, eventId, takenAt, fileSize, duration; // takenAt in seconds
        String type, content, privacy = "public", picture, videoPath, audioPath, service, clientId, relation, info4svideo;
        List<String> visibleForIds = new ArrayList<>();
        int width, height, orientation;
        Double lat, lng;
        Boolean star;
        boolean active = true;
        JsonElement fields;
        final long createdAt = now();
        long updatedAt = now();
    }

    static final class Event {
        final long id, babyId, day, createdAt = now();
        long updatedAt = now();
        String caption;
        final List<Long> momentIds = new ArrayList<>(), coverIds = new ArrayList<>(); // covers: chosen moments, else the first three
        Event(long id, long babyId, long day) { this.id = id; this.babyId = babyId; this.day = day; }
    }

    record Tag(long id, long babyId, String name) {}

    static final class TagRecord {
        final long id, momentId;
        long tagId;
        JsonElement fieldInfo;
        TagRecord(long id, long tagId, long momentId) { this.id = id; this.tagId = tagId; this.momentId = momentId; }
    }

    static final class Notice {
        final long id, userId, fromUserId, time = now();
        final String type, content, resType, resId;
        boolean read;
        Notice(long id, long userId, long fromUserId, String type, String content, String resType, String resId) {
            this.id = id; this.userId = userId; this.fromUserId = fromUserId; this.type = type; this.content = content; this.resType = resType; this.resId = resId;
        }
    }

    static final class Share {
        final long id, userId, createdAt = now();
        final String type;
        final List<String> ids;
        final List<Long> toUserIds = new ArrayList<>();
        String message;
        JsonElement location;
        Share(long id, long userId, String type, List<String> ids) { this.id = id; this.userId = userId; this.type = type; this.ids = ids; }
    }

    static final class Comment {
        final long id, userId, time = now();
        final String content;
        Comment(long id, long userId, String content) { this.id = id; this.userId = userId; this.content = content; }
    }

    static final class SyncMark { String data; long version, updatedAt = now(); }
    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<String, Long> tokens = new HashMap<>();
    final Map<Long, Relation> relations = new LinkedHashMap<>();
    final Map<Long, Invitation> invitations = new LinkedHashMap<>();
    final Map<Long, Moment> moments = new LinkedHashMap<>();
    /** Uploaded files by object name (pictures/..., videos/..., audios/...), and the materials' files (materials/...). */
    final Map<String, byte[]> files = new HashMap<>();
    /**
     * Material catalogues by kind (filter, general_sticker, mv, audio), as the lists serve them; the
     * files they name (paths relative to the server) are in {@link #files}, made at start.
     */
    final Map<String, List<JsonObject>> materials = new LinkedHashMap<>();

    {
        String[] looks = {"Warm", "Cool", "Mono"};
        for (int i = 0; i < looks.length; i++) material("filter", 11 + i, looks[i], "lookup.png");
        for (String[] s : new String[][]{{"21", "Hearts"}, {"22", "Stars"}}) material("general_sticker", Integer.parseInt(s[0]), s[1], "frame_0.png");
        for (String[] s : new String[][]{{"31", "Party"}, {"32", "Holiday"}}) {
            int eid = Integer.parseInt(s[0]);
            // the app unpacks an MV to mv/<eid>/ and reads config.json from its first subfolder
            byte[] zip = zip("16_9/config.json", ("{\"name\":\"" + s[1] + "\",\"aspect\":\"16_9\"}").getBytes(StandardCharsets.UTF_8), "16_9/overlay.png", PNG);
            String path = "materials/mv/" + eid + "_16_9.zip";
            files.put(path, zip);
            files.put("materials/mv/" + eid + ".png", PNG);
            JsonObject aspect = json("aspect", 2, "aspectName", "16_9", "download_path", path, "filesize", zip.length, "md5", md5(zip));
            JsonArray aspects = new JsonArray();
            aspects.add(aspect);
            JsonObject mv = json("eid", eid, "name", s[1], "groupName", "Basic", "duration", 3000, "repeat", true, "icon_path", "materials/mv/" + eid + ".png");
            mv.add("aspectList", aspects);
            materials.computeIfAbsent("mv", k -> new ArrayList<>()).add(mv);
        }
        for (String[] s : new String[][]{{"41", "Morning", "false"}, {"42", "Lullaby", "true"}}) {
            // a track is downloaded as it is (no zip): half a second of silence, 8 kHz 8-bit mono WAV
            byte[] wav = new byte[44 + 4000];
            java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(wav).order(java.nio.ByteOrder.LITTLE_ENDIAN);
            b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(wav.length - 8).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                    .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                    .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(4000);
            Arrays.fill(wav, 44, wav.length, (byte) 128);
            files.put("materials/audio/" + s[0] + ".wav", wav);
            files.put("materials/audio/" + s[0] + ".png", PNG);
            materials.computeIfAbsent("audio", k -> new ArrayList<>()).add(json("id", Integer.parseInt(s[0]), "title", s[1], "artist", "Family Band",
                    "genre", "Pop", "mood", "Happy", "duration", 1, "favourited", Boolean.parseBoolean(s[2]),
                    "image_path", "materials/audio/" + s[0] + ".png", "audio_path", "materials/audio/" + s[0] + ".wav"));
        }
    }

    /** A 2x2 grey PNG: icons, lookup tables and frames of the materials. */
    private static final byte[] PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAAAAABX3VL4AAAADklEQVR4nGNoaGBoaAAABgYCASzBUNcAAAAASUVORK5CYII=");

    /** A filter or sticker: the zip unpacks to a folder with config.json and one image. */
    private void material(String kind, int id, String name, String image) {
        byte[] zip = zip("config.json", ("{\"name\":\"" + name + "\",\"image\":\"" + image + "\"}").getBytes(StandardCharsets.UTF_8), image, PNG);
        String path = "materials/" + kind + "/" + id + ".zip";
        files.put(path, zip);
        files.put("materials/" + kind + "/" + id + ".png", PNG);
        materials.computeIfAbsent(kind, k -> new ArrayList<>()).add(json("id", id, "name", name, "groupName", "Basic",
                "icon_path", "materials/" + kind + "/" + id + ".png", "resource_path", path, "effectType", kind.equals("filter") ? 0 : 1, "md5", md5(zip)));
    }

    private static byte[] zip(Object... nameAndBytes) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream z = new java.util.zip.ZipOutputStream(out)) {
            for (int i = 0; i < nameAndBytes.length; i += 2) {
                z.putNextEntry(new java.util.zip.ZipEntry((String) nameAndBytes[i]));
                z.write((byte[]) nameAndBytes[i + 1]);
                z.closeEntry();
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static String md5(byte[] b) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(b));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject json(Object... kv) {
        JsonObject j = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof Number n) j.addProperty((String) kv[i], n);
            else if (v instanceof Boolean f) j.addProperty((String) kv[i], f);
            else j.addProperty((String) kv[i], (String) v);
        }
        return j;
    }
    final Map<Long, Event> events = new LinkedHashMap<>();
    final Map<String, Long> eventByDay = new HashMap<>();
    final Map<Long, Tag> tags = new LinkedHashMap<>();
    final Map<Long, TagRecord> tagRecords = new LinkedHashMap<>();
    final Map<Long, Notice> notices = new LinkedHashMap<>();
    final Map<Long, Share> shares = new LinkedHashMap<>();
    final Map<String, SyncMark> syncMarks = new HashMap<>();
    final Map<String, LinkedHashMap<Long, long[]>> likes = new HashMap<>(); // "type:id" -> user id -> {like id, like time}
    final Map<String, List<Comment>> comments = new HashMap<>(); // "type:id" -> comments, oldest first
    int activations;
    /** Statistics events as posted (device_id, baby_id, event, value1, value2). */
    final List<Map<String, String>> statEvents = new ArrayList<>();
    /** The newest app release that GET version answers; a build above the app's versionCode is an update. */
    String releaseVersion = "1.0", releaseUrl, releaseDescription = "";
    int releaseBuild = 1, versionChecks;
    /** "user:member" recommendations the user turned down. */
    final Set<String> declinedRecommends = new HashSet<>();
    long nextId() { return ++seq; }
    static long now() { return System.currentTimeMillis(); }

    static String randomToken(int bytes) { byte[] b = new byte[bytes]; RANDOM.nextBytes(b); return HexFormat.of().formatHex(b); }

    // ------------------------------------------------------------------ accounts

    private static String hash(String salt, String password) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest((salt + ":" + password).getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    void setPassword(User u, String password) { u.salt = randomToken(8); u.passwordHash = hash(u.salt, password); }

    boolean checkPassword(User u, String password) { return u.passwordHash != null && password != null && u.passwordHash.equals(hash(u.salt, password)); }

    String issueToken(long userId) { String t = randomToken(20); tokens.put(t, userId); return t; }

    /** Accounts only (members cannot sign in); login is an email or a phone number. */
    User accountByLogin(String login, String phoneCode) {
        for (User u : users.values()) {
            if (u.member || login == null) continue;
            if (login.equalsIgnoreCase(u.email)) return u;
            if (login.equals(u.phone) && (phoneCode == null || u.phoneCode == null || phoneCode.equals(u.phoneCode))) return u;
        }
        return null;
    }

    /** The member user that owns a baby id, or null. */
    User babyMember(long babyId) {
        return users.values().stream().filter(u -> u.member && u.babyId == babyId).findFirst().orElse(null);
    }

    // ------------------------------------------------------------------ family graph

    Relation relation(long ownerId, long memberId) {
        return relations.values().stream().filter(r -> r.ownerId == ownerId && r.memberId == memberId).findFirst().orElse(null);
    }

    List<Relation> relationsOf(long ownerId) {
        return relations.values().stream().filter(r -> r.ownerId == ownerId && users.containsKey(r.memberId)).toList();
    }

    /** Creates or updates the edge owner -> member; null arguments keep what is there. */
    Relation link(long ownerId, long memberId, String relation, String permission) {
        Relation r = relation(ownerId, memberId);
        if (r == null) relations.put((r = new Relation(nextId(), ownerId, memberId)).id, r);
        if (relation != null) r.relation = relation;
        if (permission != null) r.permission = permission;
        return r;
    }

    void unlink(long a, long b) { relations.values().removeIf(r -> (r.ownerId == a && r.memberId == b) || (r.ownerId == b && r.memberId == a)); }

    /** The caller is the member, created it, or has a family edge to it. */
    boolean canAccess(long callerId, long memberId) {
        User m = users.get(memberId);
        return m != null && (callerId == memberId || m.createdBy == callerId || relation(callerId, memberId) != null);
    }

    /** The caller is the member, created it, or holds can_manage on it. */
    boolean canManage(long callerId, long memberId) {
        User m = users.get(memberId);
        Relation r = relation(callerId, memberId);
        return m != null && (callerId == memberId || m.createdBy == callerId || (r != null && "can_manage".equals(r.permission)));
    }

    /** canManage, or a can_upload edge. */
    boolean canUpload(long callerId, long memberId) {
        Relation r = relation(callerId, memberId);
        return canManage(callerId, memberId) || (r != null && "can_upload".equals(r.permission));
    }

    // ------------------------------------------------------------------ moments and events

    /** "+08:00", "-0530", "8" (hours) or "28800" (seconds); anything else counts as UTC. */
    static long offsetSeconds(String s) {
        String t = s == null ? "" : s.trim();
        try {
            if (t.matches("[+-]?\\d{1,2}:\\d{2}|[+-]\\d{4}")) {
                String d = t.replaceAll("[^0-9]", "");
                long secs = Long.parseLong(d.substring(0, d.length() - 2)) * 3600 + Long.parseLong(d.substring(d.length() - 2)) * 60;
                return t.startsWith("-") ? -secs : secs;
            }
            long n = Long.parseLong(t.replace("+", ""));
            return Math.abs(n) <= 14 ? n * 3600 : n;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Puts the moment into the event of its baby and day, creating or extending that event. */
    void assignEvent(Moment m) {
        User member = babyMember(m.babyId);
        long day = Math.floorDiv(m.takenAt + offsetSeconds(member == null ? null : member.utcOffset), 86400L);
        Event e = events.get(eventByDay.computeIfAbsent(m.babyId + ":" + day, k -> { Event n = new Event(nextId(), m.babyId, day); events.put(n.id, n); return n.id; }));
        if (!e.momentIds.contains(m.id)) e.momentIds.add(m.id);
        e.updatedAt = now();
        m.eventId = e.id;
    }

    void detachFromEvent(Moment m) { Event e = events.get(m.eventId); if (e != null && e.momentIds.remove(m.id)) e.updatedAt = now(); }

    List<Moment> activeMoments(Event e) {
        return e.momentIds.stream().map(moments::get).filter(m -> m != null && m.active)
                .sorted(Comparator.comparingLong((Moment m) -> m.takenAt).thenComparingLong(m -> m.id)).toList();
    }

    void deleteMoment(Moment m) {
        m.active = false; m.updatedAt = now();
        detachFromEvent(m);
        tagRecords.values().removeIf(tr -> tr.momentId == m.id);
        likes.remove("moments:" + m.id);
    }

    /** Removes a user with its tokens, edges, invitations, notices, moments and created members. */
    void deleteUser(long userId) {
        User u = users.remove(userId);
        if (u == null) return;
        tokens.values().removeIf(id -> id == userId);
        relations.values().removeIf(r -> r.ownerId == userId || r.memberId == userId);
        invitations.values().removeIf(i -> i.fromUserId == userId || i.onBehalfOf == userId || Objects.equals(i.inviteeId, userId));
        invitations.values().forEach(i -> i.babyIds.remove(u.babyId));
        notices.values().removeIf(n -> n.userId == userId);
        shares.values().removeIf(s -> s.userId == userId);
        syncMarks.keySet().removeIf(k -> k.startsWith(userId + ":"));
        likes.values().forEach(l -> l.remove(userId));
        for (Moment m : new ArrayList<>(moments.values())) {
            if (m.babyId == u.babyId) moments.remove(m.id);
            else if (m.userId == userId && m.active) deleteMoment(m);
        }
        events.values().removeIf(e -> e.babyId == u.babyId);
        eventByDay.values().removeIf(id -> !events.containsKey(id));
        tags.values().removeIf(t -> t.babyId() == u.babyId);
        tagRecords.values().removeIf(tr -> !tags.containsKey(tr.tagId) || !moments.containsKey(tr.momentId));
        for (User other : new ArrayList<>(users.values())) if (other.member && other.createdBy == userId) deleteUser(other.id);
    }

    void notify(long toUserId, long fromUserId, String type, String content, String resType, String resId) {
        if (users.containsKey(toUserId) && toUserId != fromUserId) { long id = nextId(); notices.put(id, new Notice(id, toUserId, fromUserId, type, content, resType, resId)); }
    }
}
