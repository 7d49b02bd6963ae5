package com.talredex.host;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The group chat server (feed strings under /groups/v1/): users with their logins and activation codes, groups,
 * memberships and roles, messages with photos, polls and their answers, comments, direct-message threads, events
 * with attendance, and photos awaiting approval. It keeps them in memory, seeded from data/groups/groups.json, and
 * answers in the JSON the app's groupchat models read (rc 0 = done, else rm says why).
 */
public class GroupsEndpoints {
	static final String BASE = "groups/v1/";
	static final Gson GSON = new GsonBuilder().serializeNulls().create();
	static final SimpleDateFormat STAMP = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/** The last store a server built, for tests that check what was stored. */
	public static volatile GroupsEndpoints last;

	public final Map<String, List<Map<String, Object>>> db = new LinkedHashMap<>();
	public final Map<String, byte[]> images = new LinkedHashMap<>();
	private int nextId = 1000;
	private long clock;

	public static void register(FeedServer s) throws IOException {
		GroupsEndpoints g = new GroupsEndpoints();
		File seed = new File(s.data, "groups/groups.json");
		if (seed.exists())
			g.db.putAll(GSON.<Map<String, List<Map<String, Object>>>>fromJson(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8),
					new TypeToken<Map<String, List<Map<String, Object>>>>() {}.getType()));
		for (String t : new String[]{"users", "groups", "members", "messages", "answers", "comments", "photos", "events", "attendance", "dmmembers"})
			g.db.computeIfAbsent(t, k -> new ArrayList<>());
		File[] files = new File(s.data, "groups").listFiles();
		for (File f : files == null ? new File[0] : files)
			if (f.getName().endsWith(".png")) g.images.put(f.getName().replace(".png", ""), Files.readAllBytes(f.toPath()));
		last = g;
		for (java.lang.reflect.Method m : GroupsEndpoints.class.getDeclaredMethods())
			if (m.getParameterCount() == 1 && m.getParameterTypes()[0] == FeedServer.Request.class && m.getReturnType() == Object.class)
				s.register(BASE + m.getName(), (server, r) -> {
					try {
						multipart(r);
						Object out;
						synchronized (g) {
							out = m.invoke(g, r);
						}
						return FeedServer.Reply.json(GSON.toJson(out));
					} catch (ReflectiveOperationException e) {
						throw new IOException(e.getCause() != null ? e.getCause() : e);
					}
				});
		s.register(BASE + "configFeed", (server, r) -> server.file(path(r, "feeds/configFeed")));
		s.register("groups/photos", (server, r) -> {
			byte[] b = g.images.get(r.query.get("id"));
			return b == null ? null : new FeedServer.Reply(200, "image/jpeg", b);
		});
	}

	static FeedServer.Request path(FeedServer.Request r, String path) {
		r.path = path;
		return r;
	}

	/** multipart/form-data: text parts go to the form, the file part's bytes to form "file:<name>" (latin-1). */
	static void multipart(FeedServer.Request r) {
		String type = r.headers.get("content-type");
		if (type == null || !type.startsWith("multipart/form-data") || !type.contains("boundary=")) return;
		String body = new String(r.body, StandardCharsets.ISO_8859_1);
		for (String part : body.split(java.util.regex.Pattern.quote("--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "")))) {
			int head = part.indexOf("\r\n\r\n");
			java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(part);
			if (head < 0 || !name.find()) continue;
			String value = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
			if (part.substring(0, head).contains("filename=")) r.form.put("file:" + name.group(1), value);
			else r.form.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
		}
	}

	// ---- store helpers

	List<Map<String, Object>> t(String table) {
		return db.get(table);
	}

	Map<String, Object> find(String table, Predicate<Map<String, Object>> p) {
		for (Map<String, Object> row : t(table))
			if (p.test(row)) return row;
		return null;
	}

	List<Map<String, Object>> all(String table, Predicate<Map<String, Object>> p) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> row : t(table))
			if (p.test(row)) out.add(row);
		return out;
	}

	static String s(Map<String, Object> row, String key) {
		Object v = row == null ? null : row.get(key);
		return v == null ? null : v instanceof Double && (Double) v == Math.floor((Double) v) ? String.valueOf(((Double) v).longValue()) : String.valueOf(v);
	}

	static boolean is(Map<String, Object> row, String key, String value) {
		return value != null && value.equals(s(row, key));
	}

	String id() {
		return String.valueOf(nextId++);
	}

	/** A modification time that only grows, so the "modifiedOn" sync cursor never misses a change. */
	String now() {
		clock = Math.max(System.currentTimeMillis() / 1000 * 1000, clock + 1000);
		synchronized (STAMP) {
			return STAMP.format(new Date(clock));
		}
	}

	static long seconds(String stamp) {
		try {
			synchronized (STAMP) {
				return STAMP.parse(stamp).getTime() / 1000;
			}
		} catch (Exception e) {
			return 0;
		}
	}

	static Map<String, Object> ok(String rm) {
		return reply(0, rm);
	}

	static Map<String, Object> reply(int rc, String rm) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("rc", rc);
		m.put("rm", rm);
		return m;
	}

	static Map<String, Object> row(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	Map<String, Object> user(String uid) {
		return find("users", u -> is(u, "UserId", uid));
	}

	Map<String, Object> group(String gid) {
		return find("groups", g -> is(g, "GroupId", gid));
	}

	Map<String, Object> membership(String gid, String uid) {
		return find("members", m -> is(m, "GroupId", gid) && is(m, "UserId", uid));
	}

	boolean leader(String gid, String uid) {
		return is(membership(gid, uid), "Role", "Leader");
	}

	/** Stores an uploaded photo (multipart file or base64 "Photo") and answers its URL, or null without one. */
	String photo(FeedServer.Request r) {
		byte[] bytes = null;
		if (r.form.containsKey("file:Photo")) bytes = r.form.get("file:Photo").getBytes(StandardCharsets.ISO_8859_1);
		else if (r.param("Photo") != null && r.param("Photo").length() > 16) {
			try {
				bytes = Base64.getMimeDecoder().decode(r.param("Photo"));
			} catch (IllegalArgumentException e) {
				return null;
			}
		}
		if (bytes == null || bytes.length == 0) return null;
		String id = id();
		images.put(id, bytes);
		return "http://127.0.0.1:" + FeedServer.PORT + "/groups/photos?id=" + id;
	}

	// ---- JSON the models read

	Map<String, Object> groupMember(Map<String, Object> g, String uid) {
		String gid = s(g, "GroupId");
		Map<String, Object> m = membership(gid, uid);
		Map<String, Object> out = new LinkedHashMap<>(g);
		out.put("RoleLabel", m != null && is(m, "Role", "Leader") ? "Leader" : "Member");
		out.put("IsUpdateRole", m == null || s(m, "IsUpdateRole") == null ? "0" : s(m, "IsUpdateRole"));
		out.put("RolePendingText", is(m, "IsUpdateRole", "1") ? "You are invited to be a leader of this group." : "");
		out.put("membercount", String.valueOf(all("members", x -> is(x, "GroupId", gid)).size()));
		out.put("PhotoCount", String.valueOf(all("photos", p -> is(p, "GroupId", gid) && is(p, "IsApproved", "1")).size()));
		out.put("UnreadCount", all("messages", x -> is(x, "GroupId", gid) && is(x, "IsDirectMessage", "0")).size());
		Map<String, Object> lead = find("members", x -> is(x, "GroupId", gid) && is(x, "Role", "Leader"));
		Map<String, Object> lu = lead == null ? null : user(s(lead, "UserId"));
		if (lu != null) out.put("LeaderInfo", row("UserId", s(lu, "UserId"), "FirstName", s(lu, "FirstName"), "LastName", s(lu, "LastName")));
		return out;
	}

	Map<String, Object> member(Map<String, Object> m) {
		Map<String, Object> u = user(s(m, "UserId"));
		Map<String, Object> g = group(s(m, "GroupId"));
		Map<String, Object> out = new LinkedHashMap<>(g);
		for (String k : new String[]{"UserId", "FirstName", "LastName", "Email", "Phone", "Children", "GuestAssociation"}) out.put(k, s(u, k));
		out.put("mPhoto", s(u, "Photo"));
		out.put("mRole", s(u, "RoleLabel"));
		out.put("RoleLable", s(m, "Role"));
		out.put("IsLeader", is(m, "Role", "Leader") ? 1 : 0);
		out.put("MemberStatus", is(m, "MemberStatus", "1") ? 1 : 0);
		out.put("JoinedOn", s(m, "JoinedOn"));
		out.put("IsUpdateRole", s(m, "IsUpdateRole") == null ? "0" : s(m, "IsUpdateRole"));
		out.put("Inactive", "0");
		return out;
	}

	Map<String, Object> names(Map<String, Object> out, String uid) {
		Map<String, Object> u = user(uid);
		out.put("FirstName", s(u, "FirstName"));
		out.put("LastName", s(u, "LastName"));
		out.put("mPhoto", s(u, "Photo"));
		return out;
	}

	Map<String, Object> comment(Map<String, Object> c) {
		Map<String, Object> out = names(new LinkedHashMap<>(c), s(c, "UserId"));
		out.put("CreatedOnTimeStamp", seconds(s(c, "CreatedOn")));
		out.put("DisplayCreatedOn", s(c, "CreatedOn"));
		out.put("Inactive", "0");
		return out;
	}

	Map<String, Object> message(Map<String, Object> msg, String uid) {
		String mid = s(msg, "MessageId");
		Map<String, Object> out = names(new LinkedHashMap<>(msg), s(msg, "UserId"));
		out.put("Inactive", "0");
		if (s(msg, "ParentMessageId") == null) out.put("ParentMessageId", mid);
		out.put("msgAdmin", s(msg, "UserId"));
		out.put("CreatedOnTimeStamp", seconds(s(msg, "CreatedOn")));
		out.put("CreatedTime", s(msg, "CreatedOn"));
		List<Map<String, Object>> photos = new ArrayList<>();
		for (Map<String, Object> p : all("photos", p -> is(p, "MessageId", mid))) photos.add(photoJson(p));
		out.put("PhotoList", photos);
		out.put("PhotoCount", photos.size());
		if (!photos.isEmpty() && s(msg, "Photo") == null) out.put("Photo", photos.get(0).get("Image"));
		List<Map<String, Object>> answers = all("answers", a -> is(a, "MessageId", mid));
		List<Map<String, Object>> mine = new ArrayList<>();
		int[] counts = new int[6];
		for (Map<String, Object> a : answers) {
			if (is(a, "UserId", uid)) mine.add(row("UserId", uid, "GroupId", s(a, "GroupId"), "OptionNumber", s(a, "OptionNumber"), "Answer", s(a, "Answer"), "MessageId", mid));
			try {
				counts[Integer.parseInt(s(a, "OptionNumber"))]++;
			} catch (RuntimeException ignored) {
			}
		}
		out.put("comments", mine);
		if ("mcq".equals(s(msg, "attachmentTypeLabel"))) {
			Map<String, Object> mcq = row("MessageId", mid, "GroupId", s(msg, "GroupId"), "UserId", s(msg, "UserId"));
			for (int i = 1; i <= 5; i++) mcq.put("Option" + i + "Count", counts[i]);
			out.put("mcqreplies", mcq);
		}
		List<Map<String, Object>> comments = all("comments", c -> is(c, "MessageId", mid));
		List<Map<String, Object>> cj = new ArrayList<>();
		for (Map<String, Object> c : comments) cj.add(comment(c));
		out.put("grpmsgcomments", cj);
		out.put("grpmsgcommentstotal", cj.size());
		return out;
	}

	Map<String, Object> photoJson(Map<String, Object> p) {
		Map<String, Object> out = names(new LinkedHashMap<>(p), s(p, "UserId"));
		out.put("Image2x", s(p, "Image"));
		out.putIfAbsent("Width", "600");
		out.putIfAbsent("Height", "400");
		out.putIfAbsent("Orientation", "0");
		out.put("Inactive", "0");
		return out;
	}

	// ---- accounts

	Map<String, Object> login(Map<String, Object> u) {
		Map<String, Object> out = ok("Welcome " + s(u, "FirstName"));
		out.put("uid", s(u, "UserId"));
		out.put("RoleLabel", s(u, "RoleLabel"));
		out.put("FirstName", s(u, "FirstName"));
		out.put("LastName", s(u, "LastName"));
		out.put("CreateAccess", is(u, "Active", "1") ? "1" : "0");
		return out;
	}

	Map<String, Object> userBy(FeedServer.Request r) {
		String lf = r.param("lf");
		if ("1".equals(lf) || "2".equals(lf)) {
			String key = "1".equals(lf) ? "FaceBookId" : "GoogleId";
			return r.param("lid") == null || r.param("lid").isEmpty() ? null : find("users", u -> is(u, key, r.param("lid")));
		}
		return find("users", u -> s(u, "Email") != null && s(u, "Email").equalsIgnoreCase(r.param("e")));
	}

	Object group_member_reassign(FeedServer.Request r) {
		Map<String, Object> u = userBy(r);
		if (u == null || "0".equals(r.param("lf")) && !is(u, "Password", r.param("p")))
			return reply(1, "Invalid login, please try again.");
		return login(u);
	}

	Object group_member_register_feed(FeedServer.Request r) {
		String lf = r.param("lf");
		if (r.param("e") == null || !r.param("e").contains("@") || r.param("fn") == null || r.param("fn").isEmpty())
			return reply(1, "Please enter your name and e-mail address.");
		if (userBy(r) != null || find("users", u -> s(u, "Email") != null && s(u, "Email").equalsIgnoreCase(r.param("e"))) != null)
			return reply(1, "An account with this e-mail address already exists.");
		Map<String, Object> u = row("UserId", id(), "FirstName", r.param("fn"), "LastName", r.param("ln"), "Email", r.param("e"),
				"Phone", r.param("ph"), "RoleLabel", r.param("r"), "RoleId", String.valueOf(1 + Math.max(0, java.util.Arrays.asList("Faculty/Staff", "Student", "Parent", "Guest").indexOf(r.param("r")))),
				"Children", r.param("c"), "GuestAssociation", r.param("ga"), "Password", r.param("p"), "LoginType", lf == null ? "0" : lf,
				"IsNotificationOn", "1", "IsEmailNotificationOn", "1", "ActivationCode", String.valueOf(1000 + nextId % 9000),
				"Active", "0".equals(lf) ? "0" : "1", "Photo", photo(r));
		if ("1".equals(lf)) u.put("FaceBookId", r.param("lid"));
		if ("2".equals(lf)) u.put("GoogleId", r.param("lid"));
		t("users").add(u);
		return login(u);
	}

	Object group_member_profile_feed(FeedServer.Request r) {
		Map<String, Object> u = user(r.param("uid"));
		if (u == null) return reply(1, "No such user.");
		Map<String, Object> out = new LinkedHashMap<>(u);
		out.remove("Password");
		out.remove("ActivationCode");
		out.putAll(ok(null));
		return out;
	}

	Object group_member_update_feed(FeedServer.Request r) {
		Map<String, Object> u = user(r.param("uid"));
		if (u == null) return reply(1, "No such user.");
		String[][] keys = {{"fn", "FirstName"}, {"ln", "LastName"}, {"e", "Email"}, {"ph", "Phone"}, {"r", "RoleLabel"}, {"c", "Children"},
				{"ga", "GuestAssociation"}, {"n", "IsNotificationOn"}, {"en", "IsEmailNotificationOn"}};
		for (String[] k : keys)
			if (r.param(k[0]) != null) u.put(k[1], r.param(k[0]));
		String photo = photo(r);
		if (photo != null) u.put("Photo", photo);
		Map<String, Object> out = login(u);
		out.put("rm", "Profile updated.");
		return out;
	}

	Object group_member_activation(FeedServer.Request r) {
		Map<String, Object> u = user(r.param("uid"));
		if (u == null) return reply(1, "No such user.");
		if ("2".equals(r.param("action"))) return ok("A new activation code was sent to " + s(u, "Email") + ".");
		if (!is(u, "ActivationCode", r.param("ac"))) return reply(1, "Invalid activation code.");
		u.put("Active", "1");
		return ok("Your account is activated.");
	}

	Object group_member_login_settings(FeedServer.Request r) {
		Map<String, Object> u = user(r.param("uid"));
		if (u == null) return reply(1, "No such user.");
		Map<String, Object> other = find("users", x -> s(x, "Email") != null && s(x, "Email").equalsIgnoreCase(r.param("e")) && x != u);
		if (other != null) return reply(1, "This e-mail address is used by another account.");
		u.put("Email", r.param("e"));
		if ("0".equals(r.param("lf"))) u.put("Password", r.param("pw"));
		else if (r.param("lid") != null) u.put("1".equals(r.param("lf")) ? "FaceBookId" : "GoogleId", r.param("lid"));
		u.put("LoginType", r.param("lf"));
		return ok("Login settings saved.");
	}

	Object group_member_forgot_password(FeedServer.Request r) {
		Map<String, Object> u = find("users", x -> s(x, "Email") != null && s(x, "Email").equalsIgnoreCase(r.param("e")));
		if (u == null) return reply(1, "No account uses this e-mail address.");
		u.put("PasswordResetOn", now());
		return ok("Your password was sent to " + s(u, "Email") + ".");
	}

	Object group_member_password_update(FeedServer.Request r) {
		Map<String, Object> u = user(r.param("uid"));
		if (u == null || !is(u, "Password", r.param("op"))) return reply(1, "The old password is wrong.");
		u.put("Password", r.param("p"));
		return ok("Password changed.");
	}

	// ---- groups

	Object group_list_user_feed(FeedServer.Request r) {
		String uid = r.param("uid");
		List<Map<String, Object>> leaders = new ArrayList<>(), members = new ArrayList<>();
		for (Map<String, Object> m : all("members", m -> is(m, "UserId", uid) && !is(m, "MemberStatus", "1")))
			(is(m, "Role", "Leader") ? leaders : members).add(groupMember(group(s(m, "GroupId")), uid));
		if (leaders.isEmpty() && members.isEmpty()) return reply(1, "You are not a member of any group.");
		Map<String, Object> out = ok(null);
		out.put("Leader", leaders);
		out.put("Member", members);
		return out;
	}

	Map<String, Object> byCode(String code) {
		return code == null ? null : find("groups", g -> s(g, "GroupIdentifier") != null && s(g, "GroupIdentifier").equalsIgnoreCase(code.trim()));
	}

	Object group_join_feed(FeedServer.Request r) {
		Map<String, Object> g = byCode(r.param("gi"));
		String uid = r.param("uid");
		if (g == null || user(uid) == null) return reply(1, "No group has this code.");
		if (membership(s(g, "GroupId"), uid) != null) return reply(2, "You are already member of this group.");
		t("members").add(row("GroupId", s(g, "GroupId"), "UserId", uid, "Role", "Member", "IsUpdateRole", "0",
				"MemberStatus", is(g, "GroupType", "1") ? "1" : "0", "JoinedOn", now()));
		Map<String, Object> out = ok("Joined " + s(g, "Name") + ".");
		out.put("gid", s(g, "GroupId"));
		out.put("groupdetails", groupMember(g, uid));
		return out;
	}

	Object group_search_feed(FeedServer.Request r) {
		String code = r.param("gi");
		List<Map<String, Object>> found = new ArrayList<>();
		for (Map<String, Object> g : t("groups"))
			if (is(g, "IsGroupApproved", "1") && !is(g, "GroupType", "1") && (code == null || s(g, "GroupIdentifier").equalsIgnoreCase(code)))
				found.add(groupJson(g));
		if (found.isEmpty()) return reply(1, "No groups found.");
		Map<String, Object> out = ok(null);
		out.put("groups", found);
		if (code != null) out.put("groupdetails", found.get(0));
		return out;
	}

	Map<String, Object> groupJson(Map<String, Object> g) {
		Map<String, Object> out = new LinkedHashMap<>(g);
		out.put("Inactive", "0");
		out.put("IsUpdateRole", "0");
		Map<String, Object> lm = find("members", m -> is(m, "GroupId", s(g, "GroupId")) && is(m, "Role", "Leader"));
		Map<String, Object> lu = lm == null ? null : user(s(lm, "UserId"));
		if (lu != null) { out.put("FirstName", s(lu, "FirstName")); out.put("LastName", s(lu, "LastName")); }
		return out;
	}

	Object group_create_feed(FeedServer.Request r) {
		String uid = r.param("uid"), name = r.param("gn"), code = r.param("gi");
		if (user(uid) == null) return reply(1, "Please sign in first.");
		if (name == null || name.trim().isEmpty() || code == null || code.trim().isEmpty()) return reply(1, "Please enter the group name and code.");
		if (byCode(code) != null) return reply(1, "This group code is taken, please choose another.");
		String gid = id(), icon = photo(r);
		// a group created without an icon gets the sample's first image, as every group has an icon URL
		if (icon == null) icon = "http://127.0.0.1:" + FeedServer.PORT + "/groups/photos?id=p1";
		t("groups").add(row("GroupId", gid, "GroupIdentifier", code.trim(), "Name", name.trim(), "Icon", icon, "Type", "0",
				"IsStudentGroup", "0", "IsDirectRepliesOn", r.param("dr") == null ? "0" : r.param("dr"), "IsGroupApproved", "1",
				"GroupType", r.param("gt") == null ? "0" : r.param("gt"), "IsPhotoAutoApprovalOn", "0", "IsCommentsOn", "1",
				"IsNotificationsOn", "1", "IsEnabled", "1", "StartTime", "", "EndTime", "", "IsMemberAgeLimitOn", "0",
				"IsAvailableHoursOn", "0", "SilenceType", "0", "SilenceUntilTimeStamp", "", "SponsorEmailId", s(user(uid), "Email"), "ApproveKey", ""));
		t("members").add(row("GroupId", gid, "UserId", uid, "Role", "Leader", "IsUpdateRole", "0", "MemberStatus", "0", "JoinedOn", now()));
		Map<String, Object> out = ok("Group " + name.trim() + " created.");
		out.put("gid", gid);
		return out;
	}

	Object group_approve_resend_mail(FeedServer.Request r) {
		Map<String, Object> g = group(r.param("gid"));
		if (g == null) return reply(1, "No such group.");
		g.put("ApprovalRequestedOn", now());
		return ok("Request sent.");
	}

	Object group_member_role_update_feed(FeedServer.Request r) {
		String gid = r.param("gid"), rt = r.param("rt");
		Map<String, Object> m = membership(gid, r.param("uid"));
		if (m == null) return reply(1, "Not a member of this group.");
		String actor = r.param("glid");
		if (("l".equals(rt) || "m".equals(rt) && actor != null) && !leader(gid, actor)) return reply(1, "Only a leader can change roles.");
		if ("l".equals(rt)) m.put("IsUpdateRole", "1");
		else if ("ua".equals(rt)) {
			if (!is(m, "IsUpdateRole", "1")) return reply(1, "No role change is pending.");
			m.put("Role", "Leader");
			m.put("IsUpdateRole", "0");
		} else if ("m".equals(rt)) {
			m.put("Role", "Member");
			m.put("IsUpdateRole", "0");
		} else return reply(1, "Unknown role change.");
		return ok("Role updated.");
	}

	Object group_member_delete_feed(FeedServer.Request r) {
		Map<String, Object> m = membership(r.param("gid"), r.param("uid"));
		if (m == null) return reply(1, "Not a member of this group.");
		t("members").remove(m);
		return ok("Member removed.");
	}

	Object group_members_feed(FeedServer.Request r) {
		String gid = r.param("gid"), type = r.param("t");
		if (membership(gid, r.param("uid")) == null) return reply(1, "Not a member of this group.");
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> m : all("members", m -> is(m, "GroupId", gid)))
			if (type == null || "0".equals(type) || "1".equals(type) == is(m, "Role", "Leader")) out.add(member(m));
		Map<String, Object> res = ok(null);
		res.put("members", out);
		return res;
	}

	Object group_config_feed(FeedServer.Request r) {
		Map<String, Object> g = group(r.param("gid")), u = user(r.param("uid"));
		if (g == null || u == null) return reply(1, "No such group.");
		Map<String, Object> out = new LinkedHashMap<>(u);
		out.remove("Password");
		out.putAll(g);
		out.put("RoleLable", is(membership(s(g, "GroupId"), s(u, "UserId")), "Role", "Leader") ? "Leader" : "Member");
		out.putIfAbsent("IsGroupUserEmailNotificationsOn", "1");
		out.put("LastActivityOn", now());
		out.putAll(ok(null));
		return out;
	}

	Object group_settings_feed(FeedServer.Request r) {
		String gid = r.param("gid"), uid = r.param("uid"), action = r.param("action");
		Map<String, Object> g = group(gid);
		if (g == null || membership(gid, uid) == null) return reply(1, "No such group.");
		if ("delete".equals(action)) {
			if (leader(gid, uid) && all("members", m -> is(m, "GroupId", gid) && is(m, "Role", "Leader")).size() == 1
					&& all("members", m -> is(m, "GroupId", gid)).size() > 1)
				return reply(1, "Make another member a leader before you leave.");
			t("members").remove(membership(gid, uid));
			return ok("You left " + s(g, "Name") + ".");
		}
		if (!leader(gid, uid)) return reply(1, "Only a leader can change the group.");
		if ("groupdelete".equals(action)) {
			t("groups").remove(g);
			t("members").removeIf(m -> is(m, "GroupId", gid));
			return ok("Group deleted.");
		}
		Map<String, Object> other = byCode(r.param("gi"));
		if (other != null && other != g) return reply(1, "This group code is taken, please choose another.");
		String[][] keys = {{"gn", "Name"}, {"gi", "GroupIdentifier"}, {"ah", "IsAvailableHoursOn"}, {"dr", "IsDirectRepliesOn"},
				{"n", "IsNotificationsOn"}, {"ag", "IsMemberAgeLimitOn"}, {"st", "StartTime"}, {"et", "EndTime"}, {"gt", "GroupType"},
				{"paon", "IsPhotoAutoApprovalOn"}, {"en", "IsGroupUserEmailNotificationsOn"}, {"si", "SilenceType"}, {"sit", "SilenceUntilTimeStamp"}};
		for (String[] k : keys)
			if (r.param(k[0]) != null) g.put(k[1], r.param(k[0]));
		String icon = photo(r);
		if (icon != null) g.put("Icon", icon);
		Map<String, Object> out = ok("Settings saved.");
		out.put("image", s(g, "Icon"));
		return out;
	}

	// ---- messages

	Object group_chats_feed(FeedServer.Request r) {
		String gid = r.param("gid"), uid = r.param("uid"), since = r.param("modifiedOn");
		if (membership(gid, uid) == null) return reply(1, "Not a member of this group.");
		List<Map<String, Object>> out = new ArrayList<>();
		Map<String, Map<String, Object>> threads = new LinkedHashMap<>();
		for (Map<String, Object> m : t("messages")) {
			if (!is(m, "GroupId", gid) || !is(m, "Inactive", "0") && s(m, "Inactive") != null) continue;
			if (is(m, "IsDirectMessage", "1")) {
				String thread = s(m, "ParentMessageId");
				if (find("dmmembers", d -> is(d, "ParentMessageId", thread) && is(d, "UserId", uid)) != null) threads.put(thread, m);
			} else if (since == null || s(m, "ModifiedOn").compareTo(since) > 0) out.add(message(m, uid));
		}
		for (Map.Entry<String, Map<String, Object>> e : threads.entrySet()) {
			if (since != null && s(e.getValue(), "ModifiedOn").compareTo(since) <= 0) continue;
			Map<String, Object> m = message(e.getValue(), uid);
			m.put("directMessageCount", all("messages", x -> is(x, "ParentMessageId", e.getKey())).size());
			out.add(m);
		}
		out.sort((a, b) -> s(b, "ModifiedOn").compareTo(s(a, "ModifiedOn")));
		Map<String, Object> res = ok(null);
		res.put("messages", out);
		return res;
	}

	/** Group push registration (GCMTask): keeps the device's push token on the user, for group pushes. */
	Object baseGroupsPushRegistrationUrl(FeedServer.Request r) {
		Map<String, Object> u = user(r.param("uid"));
		if (u == null) return reply(1, "No such user.");
		if (r.param("token") == null || r.param("token").isEmpty()) return reply(1, "No push token.");
		u.put("PushToken", r.param("token"));
		u.put("PushDevice", r.param("device"));
		return ok("Registered for group pushes.");
	}

	static String scheduleTime(String st) {
		try {
			synchronized (STAMP) {
				return STAMP.format(new SimpleDateFormat("yyyy-MM-dd h:mm a", java.util.Locale.US).parse(st));
			}
		} catch (Exception e) {
			return null;
		}
	}

	Map<String, Object> newMessage(FeedServer.Request r, String parent) {
		String mid = id(), stamp = now(), mat = r.param("mat") == null ? "a" : r.param("mat");
		boolean scheduled = "1".equals(r.param("iso")) && scheduleTime(r.param("st")) != null;
		Map<String, Object> m = row("MessageId", mid, "GroupId", r.param("gid"), "UserId", r.param("uid"), "Message", r.param("ms"),
				"IsDirectMessage", "1".equals(r.param("idm")) || parent != null ? "1" : "0", "ParentMessageId", parent == null ? mid : parent,
				"RootMessageId", parent == null ? mid : parent, "ReplyToMessageId", r.param("to"), "attachmentTypeLabel", mat,
				"MessageAttachmentType", mat, "Question", r.param("q"), "IsCommentsOn", "1".equals(r.param("ico")) ? 1 : 0,
				"IsScheduleOn", scheduled ? "1" : "0", "ScheduleTime", scheduled ? scheduleTime(r.param("st")) : null,
				"Location", r.param("loca"), "Address", r.param("addr"), "Latitude", r.param("lat"), "Longitude", r.param("lon"),
				"TimeZone", r.param("tz"), "Inactive", "0", "CreatedOn", stamp, "ModifiedOn", stamp);
		for (int i = 1; i <= 4; i++) m.put("Option" + i, r.param("op" + i));
		t("messages").add(m);
		return m;
	}

	void addPhoto(FeedServer.Request r, String mid) {
		String url = photo(r);
		if (url == null) return;
		Map<String, Object> g = group(r.param("gid"));
		boolean approved = mid != null || is(g, "IsPhotoAutoApprovalOn", "1") || leader(r.param("gid"), r.param("uid"));
		t("photos").add(row("PhotoId", id(), "GroupId", r.param("gid"), "UserId", r.param("uid"), "MessageId", mid, "Image", url,
				"IsApproved", approved ? "1" : "0", "CreatedOn", now()));
		if (mid != null) touch(mid);
	}

	void touch(String mid) {
		Map<String, Object> m = find("messages", x -> is(x, "MessageId", mid));
		if (m != null) m.put("ModifiedOn", now());
	}

	boolean mayPost(String gid, String uid) {
		return leader(gid, uid) || is(group(gid), "IsDirectRepliesOn", "4") && membership(gid, uid) != null;
	}

	Object group_messages_create_feed(FeedServer.Request r) {
		String gid = r.param("gid"), uid = r.param("uid");
		if (!mayPost(gid, uid)) return reply(1, "Only leaders can post to this group.");
		String mat = r.param("mat");
		if ((r.param("ms") == null || r.param("ms").trim().isEmpty()) && ("a".equals(mat) || mat == null))
			return reply(1, "Please enter a message.");
		if (("mcq".equals(mat) || "q".equals(mat)) && (r.param("q") == null || r.param("q").trim().isEmpty()))
			return reply(1, "Please enter the question.");
		Map<String, Object> m = newMessage(r, null);
		if ("photo".equals(mat)) addPhoto(r, s(m, "MessageId"));
		Map<String, Object> out = ok("Message sent.");
		out.put("gid", gid);
		out.put("uid", uid);
		out.put("msid", s(m, "MessageId"));
		out.put("pns", 0);
		return out;
	}

	Object group_message_photos_create_feed(FeedServer.Request r) {
		Map<String, Object> m = find("messages", x -> is(x, "MessageId", r.param("msid")));
		if (m == null) return reply(1, "No such message.");
		addPhoto(r, s(m, "MessageId"));
		Map<String, Object> out = ok(null);
		out.put("msid", s(m, "MessageId"));
		return out;
	}

	Object group_message_attachment_reply_feed(FeedServer.Request r) {
		String mid = r.param("msid"), uid = r.param("uid");
		Map<String, Object> m = find("messages", x -> is(x, "MessageId", mid));
		if (m == null || membership(s(m, "GroupId"), uid) == null) return reply(1, "No such message.");
		if ("mcq".equals(s(m, "attachmentTypeLabel")) && find("answers", a -> is(a, "MessageId", mid) && is(a, "UserId", uid)) != null)
			return reply(1, "You have already answered.");
		String answer = r.param("cmt");
		if (answer == null || answer.trim().isEmpty()) {
			String no = r.param("optno");
			answer = no == null ? null : s(m, "Option" + no);
		}
		if (answer == null || answer.trim().isEmpty()) return reply(1, "Please enter your answer.");
		String qrid = id();
		t("answers").add(row("QuestionResultId", qrid, "MessageId", mid, "GroupId", s(m, "GroupId"), "UserId", uid,
				"OptionNumber", r.param("optno"), "Answer", answer, "CreatedOn", now()));
		touch(mid);
		Map<String, Object> out = ok("Answer submitted.");
		out.put("qrid", qrid);
		return out;
	}

	Object group_message_comments(FeedServer.Request r) {
		String mid = r.param("msid");
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> c : all("comments", c -> is(c, "MessageId", mid))) out.add(comment(c));
		Map<String, Object> res = ok(null);
		res.put("comments", out);
		return res;
	}

	Object group_comment_post(FeedServer.Request r) {
		String mid = r.param("msid"), uid = r.param("uid");
		Map<String, Object> m = find("messages", x -> is(x, "MessageId", mid));
		if (m == null || membership(s(m, "GroupId"), uid) == null) return reply(1, "No such message.");
		String photo = "photo".equals(r.param("mat")) ? photo(r) : null;
		if ((r.param("cmt") == null || r.param("cmt").trim().isEmpty()) && photo == null) return reply(1, "Please enter a comment.");
		String cid = id();
		t("comments").add(row("MessageCommentId", cid, "MessageId", mid, "GroupId", s(m, "GroupId"), "UserId", uid, "Comment", r.param("cmt"),
				"Photo", photo, "attachmentTypeLabel", photo == null ? "a" : "photo", "IsRead", "0", "CreatedOn", now(), "ModifiedOn", now()));
		touch(mid);
		Map<String, Object> out = ok("Comment posted.");
		out.put("MessageId", cid);
		out.put("image", photo);
		return out;
	}

	Object group_messages_events_delete(FeedServer.Request r) {
		String gid = r.param("gid"), uid = r.param("uid"), id = r.param("id");
		if ("2".equals(r.param("t"))) {
			Map<String, Object> c = find("comments", x -> is(x, "MessageCommentId", id));
			if (c == null || !is(c, "UserId", uid) && !leader(gid, uid)) return reply(1, "You can't delete this comment.");
			t("comments").remove(c);
			touch(s(c, "MessageId"));
			return ok("Comment deleted.");
		}
		Map<String, Object> m = find("messages", x -> is(x, "MessageId", id));
		if (m == null || !is(m, "UserId", uid) && !leader(gid, uid)) return reply(1, "Only a leader can delete this message.");
		m.put("Inactive", "1");
		m.put("ModifiedOn", now());
		return ok("Message deleted.");
	}

	Object group_send_direct_message_feed(FeedServer.Request r) {
		String gid = r.param("gid"), uid = r.param("uid"), to = r.param("to");
		if (membership(gid, uid) == null || membership(gid, to) == null) return reply(1, "Not a member of this group.");
		if ((r.param("ms") == null || r.param("ms").trim().isEmpty()) && !"photo".equals(r.param("mat"))) return reply(1, "Please enter a message.");
		Map<String, Object> m = newMessage(r, null);
		m.put("IsDirectMessage", "1");
		String thread = s(m, "MessageId");
		t("dmmembers").add(row("ParentMessageId", thread, "GroupId", gid, "UserId", uid));
		if (!uid.equals(to)) t("dmmembers").add(row("ParentMessageId", thread, "GroupId", gid, "UserId", to));
		if ("photo".equals(r.param("mat"))) addPhoto(r, thread);
		Map<String, Object> out = ok("Message sent.");
		out.put("MessageId", thread);
		return out;
	}

	boolean inThread(String thread, String uid) {
		return find("dmmembers", d -> is(d, "ParentMessageId", thread) && is(d, "UserId", uid)) != null;
	}

	Object group_messages_reply_feed(FeedServer.Request r) {
		String thread = r.param("pmi"), uid = r.param("uid");
		if (!inThread(thread, uid)) return reply(1, "You are not in this conversation.");
		if ((r.param("ms") == null || r.param("ms").trim().isEmpty()) && !"photo".equals(r.param("mat"))) return reply(1, "Please enter a message.");
		Map<String, Object> m = newMessage(r, thread);
		if ("photo".equals(r.param("mat"))) addPhoto(r, s(m, "MessageId"));
		Map<String, Object> out = ok("Message sent.");
		out.put("MessageId", s(m, "MessageId"));
		return out;
	}

	Object group_direct_messages(FeedServer.Request r) {
		String thread = r.param("prid"), uid = r.param("uid");
		if (!inThread(thread, uid)) return reply(1, "You are not in this conversation.");
		Map<String, List<Map<String, Object>>> days = new LinkedHashMap<>();
		for (Map<String, Object> m : all("messages", m -> is(m, "ParentMessageId", thread) && is(m, "Inactive", "0")))
			days.computeIfAbsent(s(m, "CreatedOn").substring(0, 10) + " 00:00:00", k -> new ArrayList<>()).add(message(m, uid));
		List<Map<String, Object>> sections = new ArrayList<>();
		for (Map.Entry<String, List<Map<String, Object>>> e : days.entrySet()) sections.add(row("header", e.getKey(), "messages", e.getValue()));
		int n = all("dmmembers", d -> is(d, "ParentMessageId", thread)).size();
		Map<String, Object> out = ok(null);
		out.put("MemberCountText", n + " Members");
		out.put("IsLeader", leader(r.param("gid"), uid) ? 1 : 0);
		out.put("directmessages", sections);
		return out;
	}

	Object group_direct_message_memberlist_feed(FeedServer.Request r) {
		String gid = r.param("gid"), thread = r.param("prid");
		boolean inList = "1".equals(r.param("idmm"));
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> m : all("members", m -> is(m, "GroupId", gid)))
			if (thread == null || "0".equals(thread) ? !inList : inThread(thread, s(m, "UserId")) == inList) out.add(member(m));
		Map<String, Object> res = ok(null);
		res.put("members", out);
		return res;
	}

	Object group_directmsg_member_update_feed(FeedServer.Request r) {
		String thread = r.param("pmi"), uid = r.param("uid"), gid = r.param("gid");
		if (membership(gid, uid) == null) return reply(1, "Not a member of this group.");
		if (inThread(thread, uid)) return reply(1, "Already in this conversation.");
		t("dmmembers").add(row("ParentMessageId", thread, "GroupId", gid, "UserId", uid));
		touch(thread);
		return ok("Member added.");
	}

	Map<String, Object> results(FeedServer.Request r, String option) {
		String mid = r.param("msid");
		Map<String, Object> m = find("messages", x -> is(x, "MessageId", mid));
		if (m == null) return reply(1, "No such question.");
		Map<String, Object> out = ok(null);
		out.put("MessageId", mid);
		out.put("Question", s(m, "Question"));
		List<Map<String, Object>> options = new ArrayList<>();
		for (int i = 1; i <= 5; i++) {
			String no = String.valueOf(i);
			out.put("Option" + i, s(m, "Option" + i));
			out.put("Option" + i + "Count", all("answers", a -> is(a, "MessageId", mid) && is(a, "OptionNumber", no)).size());
		}
		for (Map<String, Object> a : all("answers", a -> is(a, "MessageId", mid) && (option == null || is(a, "OptionNumber", option))))
			options.add(names(new LinkedHashMap<>(a), s(a, "UserId")));
		out.put("optionsList", options);
		return out;
	}

	Object group_message_poll_results_feed(FeedServer.Request r) {
		return results(r, null);
	}

	Object group_messages_polls_results_option_feed(FeedServer.Request r) {
		return results(r, r.param("optno"));
	}

	// ---- events

	Map<String, Object> event(Map<String, Object> e, String uid) {
		Map<String, Object> out = new LinkedHashMap<>(e);
		Map<String, Object> a = find("attendance", x -> is(x, "EventId", s(e, "EventId")) && is(x, "UserId", uid));
		out.put("Attendance", a == null ? "" : s(a, "Response"));
		out.put("Comments", a == null ? "" : s(a, "Comment"));
		out.put("DisplayEventTime", s(e, "EventTime"));
		out.put("DisplayEventEndTime", s(e, "EventEndTime"));
		out.put("Inactive", "0");
		return out;
	}

	Object group_events_feed(FeedServer.Request r) {
		String gid = r.param("gid"), uid = r.param("uid");
		if (membership(gid, uid) == null) return reply(1, "Not a member of this group.");
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> e : all("events", e -> is(e, "GroupId", gid))) out.add(event(e, uid));
		out.sort((a, b) -> s(a, "EventTime").compareTo(s(b, "EventTime")));
		Map<String, Object> res = ok(null);
		res.put("events", out);
		return res;
	}

	static String eventTime(String t) {
		if (t == null || t.isEmpty()) return null;
		return t.length() == 16 ? t + ":00" : t.length() == 10 ? t + " 00:00:00" : t;
	}

	Object group_events_create_feed(FeedServer.Request r) {
		String gid = r.param("gid"), uid = r.param("uid");
		if (!leader(gid, uid)) return reply(1, "Only a leader can add events.");
		if ("delete".equals(r.param("action"))) {
			Map<String, Object> e = find("events", x -> is(x, "EventId", r.param("eid")) && is(x, "GroupId", gid));
			if (e == null) return reply(1, "No such event.");
			t("events").remove(e);
			return ok("Event deleted.");
		}
		if (r.param("t") == null || r.param("t").trim().isEmpty() || eventTime(r.param("et")) == null) return reply(1, "Please enter the title and time.");
		Map<String, Object> e = r.param("eid") == null ? null : find("events", x -> is(x, "EventId", r.param("eid")) && is(x, "GroupId", gid));
		if (e == null) {
			e = row("EventId", id(), "GroupId", gid, "UserId", uid, "IsForecastOn", "0", "CreatedOn", now());
			t("events").add(e);
		}
		String[][] keys = {{"t", "Title"}, {"l", "Location"}, {"a", "Address"}, {"ed", "EventDetails"}, {"lat", "Latitude"}, {"long", "Longitude"},
				{"irs", "IsReminderSet"}, {"rt", "ReminderTimeLabel"}, {"ias", "IsAttendanceSet"}, {"tz", "TimeZone"}, {"rc", "Reoccurring"},
				{"iad", "IsAllDay"}, {"lbl1", "Label1"}, {"lbl2", "Label2"}, {"val1", "Value1"}, {"val2", "Value2"}, {"ifo", "IsForecastOn"}};
		for (String[] k : keys)
			if (r.param(k[0]) != null) e.put(k[1], r.param(k[0]));
		e.put("EventTime", eventTime(r.param("et")));
		e.put("EventEndTime", eventTime(r.param("eet")) == null ? eventTime(r.param("et")) : eventTime(r.param("eet")));
		e.put("UntilDateTime", eventTime(r.param("ut")));
		e.putIfAbsent("IsAllDay", "0");
		e.putIfAbsent("IsAttendanceSet", "0");
		e.put("ModifiedOn", now());
		Map<String, Object> out = ok(r.param("eid") == null ? "Event created." : "Event updated.");
		out.put("gid", gid);
		out.put("MessageId", s(e, "EventId"));
		return out;
	}

	Object group_events_update_feed(FeedServer.Request r) {
		return group_events_create_feed(r);
	}

	Object group_events_attendance_feed(FeedServer.Request r) {
		String eid = r.param("eid"), uid = r.param("uid");
		Map<String, Object> e = find("events", x -> is(x, "EventId", eid));
		if (e == null || membership(s(e, "GroupId"), uid) == null) return reply(1, "No such event.");
		String rp = r.param("rp") == null ? "" : r.param("rp").toUpperCase();
		if (!rp.isEmpty() && !rp.matches("YES|NO|MAYBE")) return reply(1, "Unknown response.");
		Map<String, Object> a = find("attendance", x -> is(x, "EventId", eid) && is(x, "UserId", uid));
		if (a == null) t("attendance").add(a = row("EventId", eid, "UserId", uid));
		if (!rp.isEmpty() || a.get("Response") == null) a.put("Response", rp);
		if (r.param("cmt") != null) a.put("Comment", r.param("cmt"));
		return ok("Response saved.");
	}

	Object group_events_results_feed(FeedServer.Request r) {
		String eid = r.param("eid");
		Map<String, Object> e = find("events", x -> is(x, "EventId", eid));
		if (e == null) return reply(1, "No such event.");
		String[][] kinds = {{"YES", "YesData", "YesCount", "YesLable", "Yes"}, {"NO", "NoData", "NoCount", "NoLable", "No"},
				{"MAYBE", "MayBeData", "MaybeCount", "MaybeLable", "Maybe"}, {"", "UnKnownData", "UnknownCount", "UnknownLable", "No Response"}};
		Map<String, Object> out = ok(null);
		int responded = 0, total = 0;
		for (String[] k : kinds) {
			List<Map<String, Object>> users = new ArrayList<>();
			for (Map<String, Object> m : all("members", m -> is(m, "GroupId", s(e, "GroupId")))) {
				Map<String, Object> a = find("attendance", x -> is(x, "EventId", eid) && is(x, "UserId", s(m, "UserId")));
				String rp = a == null || s(a, "Response") == null ? "" : s(a, "Response");
				if (rp.equals(k[0])) users.add(names(row("UserId", s(m, "UserId"), "Comments", a == null ? null : s(a, "Comment")), s(m, "UserId")));
			}
			total += users.size();
			if (!k[0].isEmpty()) responded += users.size();
			out.put(k[1], row("userinfo", users, k[2], String.valueOf(users.size()), k[3], k[4]));
		}
		out.put("RespondedCount", responded);
		out.put("Total", total);
		out.put("UnRespondedCount", total - responded);
		return out;
	}

	// ---- photos

	Map<String, Object> photos(FeedServer.Request r, String approved) {
		String gid = r.param("gid");
		if (membership(gid, r.param("uid")) == null) return reply(1, "Not a member of this group.");
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> p : all("photos", p -> is(p, "GroupId", gid) && is(p, "IsApproved", approved))) out.add(0, photoJson(p));
		Map<String, Object> res = ok(null);
		res.put("photos", out);
		res.put("UnApprovedPhotoCount", String.valueOf(all("photos", p -> is(p, "GroupId", gid) && is(p, "IsApproved", "0")).size()));
		return res;
	}

	Object group_photos_list_feed(FeedServer.Request r) {
		return photos(r, "1");
	}

	Object group_unapproved_photos_list_feed(FeedServer.Request r) {
		return leader(r.param("gid"), r.param("uid")) ? photos(r, "0") : reply(1, "Only a leader can approve photos.");
	}

	Object group_photos_create_feed(FeedServer.Request r) {
		String gid = r.param("gid"), uid = r.param("uid");
		if (membership(gid, uid) == null) return reply(1, "Not a member of this group.");
		int before = t("photos").size();
		String mid = r.param("msid") == null || "0".equals(r.param("msid")) ? null : r.param("msid");
		addPhoto(r, mid);
		if (t("photos").size() == before) return reply(1, "No photo received.");
		Map<String, Object> p = t("photos").get(before);
		Map<String, Object> out = ok(is(p, "IsApproved", "1") ? "Photo uploaded." : "Photo uploaded, waiting for a leader's approval.");
		out.put("PhotoId", s(p, "PhotoId"));
		out.put("MessageId", mid == null ? "0" : mid);
		out.put("IsPhotoApproved", is(p, "IsApproved", "1") ? 1 : 0);
		out.put("image", s(p, "Image"));
		return out;
	}

	Object group_photos_update_feed(FeedServer.Request r) {
		String gid = r.param("gid"), action = r.param("action");
		if (r.param("pid") == null) return reply(1, "No photo chosen.");
		int done = 0;
		for (String pid : r.param("pid").split(",")) {
			Map<String, Object> p = find("photos", x -> is(x, "PhotoId", pid.trim()) && is(x, "GroupId", gid));
			if (p == null) continue;
			if ("approve".equals(action)) p.put("IsApproved", "1");
			else t("photos").remove(p);
			done++;
		}
		return done == 0 ? reply(1, "No such photo.") : ok(done + " photo(s) " + ("approve".equals(action) ? "approved." : "deleted."));
	}
}
