/*
 * Stand-in for the forum server, which can't be had here: a small HTTP server (JDK only) with its
 * data in memory, seeded at start. GET /?module=NAME&...; a post goes as a form body; the session
 * is a cookie; answers are JSON and carry the session's formhash; an unknown forum or thread is 404.
 * Run: java stubs/forum/ForumServer.java [port] (default 8765, as the app's server_url setting).
 */
package forum;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;

public class ForumServer {
	record Forum(int fid, int parent, String name) {}

	record Topic(int tid, int fid, String subject, String author, boolean sticky, List<Object> posts) {}

	static class Session {
		int uid;
		final String formhash = Long.toHexString(new Random().nextLong());
	}

	private final Map<Integer, Forum> forums = new HashMap<>();
	private final List<Topic> topics = new ArrayList<>();
	private final Map<String, Session> sessions = new HashMap<>();
	private final Set<String> favourites = new HashSet<>();
	private final List<Object> reminds = new ArrayList<>();
	private HttpServer server;

	public static ForumServer start(int port) throws IOException {
		ForumServer s = new ForumServer();
		String[] names = {"灌水区", "站务", "空版块", "子版块一"};
		for (int fid = 1; fid <= 4; fid++) {
			s.forums.put(fid, new Forum(fid, fid == 4 ? 1 : 0, names[fid - 1]));
		}
		for (int tid = 1; tid <= 108; tid++) {
			s.addTopic(tid <= 25 ? 1 : tid <= 105 ? 2 : 4, "帖子" + tid, "用户" + tid % 5, "第" + tid + "帖的内容", tid <= 2);
			for (int r = tid * 7 % 13; r > 0; r--) {
				s.topics.get(tid - 1).posts.add(Map.of("author", "用户" + r, "message", "回复" + r));
			}
		}
		for (int i = 1; i <= 45; i++) {
			s.reminds.add(Map.of("tid", i % 5 == 0 ? "" : "" + i, "from_id", "" + i, "note", "提醒" + i));
		}
		s.server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		s.server.createContext("/", s::handle);
		s.server.start();
		return s;
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
	}

	private void addTopic(int fid, String subject, String author, String message, boolean sticky) {
		List<Object> posts = new ArrayList<>(List.of(Map.of("author", author, "message", message)));
		topics.add(new Topic(topics.size() + 1, fid, subject, author, sticky, posts));
	}

	private static Object item(Topic t) {
		return Map.of("tid", t.tid, "subject", t.subject, "author", t.author, "replies", t.posts.size() - 1);
	}

	private static Map<String, String> form(String s) {
		Map<String, String> map = new HashMap<>();
		for (String pair : s == null || s.isEmpty() ? new String[0] : s.split("&")) {
			String[] kv = pair.split("=", 2);
			map.put(kv[0], URLDecoder.decode(kv.length > 1 ? kv[1] : "", StandardCharsets.UTF_8));
		}
		return map;
	}

	private static List<Object> page(List<Object> all, int page, int size) {
		return all.subList(Math.min(all.size(), (page - 1) * size), Math.min(all.size(), page * size));
	}

	private void handle(HttpExchange ex) throws IOException {
		Map<String, String> q = form(ex.getRequestURI().getRawQuery());
		Map<String, String> post = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		String sid = String.valueOf(ex.getRequestHeaders().getFirst("Cookie")).replace("sid=", "");
		Session session = sessions.get(sid);
		if (session == null) {
			sid = UUID.randomUUID().toString();
			sessions.put(sid, session = new Session());
			ex.getResponseHeaders().add("Set-Cookie", "sid=" + sid);
		}
		int uid = session.uid;
		Map<String, Object> out = new LinkedHashMap<>(Map.of("formhash", session.formhash));
		int page = Integer.parseInt(q.getOrDefault("page", "1"));
		Forum forum = forums.get(Integer.valueOf(q.getOrDefault("fid", q.getOrDefault("id", "0"))));
		boolean member = uid > 0 && session.formhash.equals(post.get("formhash"));
		String module = q.getOrDefault("module", "");
		int tid = Integer.parseInt(q.getOrDefault("tid", "0"));
		if (forum == null && module.matches("forumdisplay|toplist|favforum|newthread")
				|| module.equals("viewthread") && (tid < 1 || tid > topics.size())) {
			module = "";
		}
		switch (module) {
			case "forumdisplay" -> {
				List<Object> list = topics.stream().filter(t -> t.fid == forum.fid).sorted((a, b) -> b.tid - a.tid).map(ForumServer::item).toList();
				out.put("name", forum.name);
				out.put("threads", list.size());
				out.put("threadlist", page(list, page, Integer.parseInt(q.getOrDefault("tpp", "20"))));
				out.put("sublist", forums.values().stream().filter(f -> f.parent == forum.fid).map(f -> Map.of("fid", f.fid, "name", f.name)).toList());
				out.put("uploadhash", Integer.toHexString((session.formhash + forum.fid).hashCode()));
			}
			case "toplist" -> out.put("threadlist", topics.stream().filter(t -> t.fid == forum.fid && t.sticky).map(ForumServer::item).toList());
			case "hotthread" -> {
				List<Object> list = topics.stream().sorted(Comparator.comparing((Topic t) -> -t.posts.size()).thenComparing(t -> -t.tid)).map(ForumServer::item).toList();
				out.put("threadlist", page(list, page, 50));
				out.put("hasmore", page * 50 < list.size());
			}
			case "myremind" -> {
				List<Object> list = uid > 0 ? reminds : List.of();
				out.putAll(Map.of("list", page(list, page, 20), "count", list.size(), "perpage", 20, "page", page));
			}
			case "favforum" -> {
				boolean ok = member && favourites.add(uid + ":" + forum.fid);
				out.put("status", ok);
				out.put("str", ok ? "收藏成功" : uid < 1 ? "请先登录" : member ? "您已收藏过该版块" : "表单验证失败");
			}
			case "login" -> {
				boolean ok = "tester".equals(post.get("username")) && "123456".equals(post.get("password"));
				session.uid = ok ? 1 : 0;
				out.putAll(Map.of("status", ok, "str", ok ? "登录成功" : "用户名或密码错误", "uid", session.uid));
			}
			case "newthread" -> {
				String subject = post.getOrDefault("subject", "").trim();
				boolean ok = member && !subject.isEmpty();
				if (ok) {
					addTopic(forum.fid, subject, "tester", post.getOrDefault("message", ""), false);
				}
				out.put("status", ok);
				out.put("str", ok ? "发帖成功" : uid < 1 ? "请先登录" : member ? "标题不能为空" : "表单验证失败");
			}
			case "viewthread" -> {
				out.put("subject", topics.get(tid - 1).subject);
				out.put("postlist", topics.get(tid - 1).posts);
			}
			default -> out = null;
		}
		byte[] body = (out == null ? "{}" : json(out)).getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(out == null ? 404 : 200, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	private static String json(Object value) {
		if (value instanceof Map<?, ?> map) {
			StringJoiner out = new StringJoiner(",", "{", "}");
			map.forEach((k, v) -> out.add(json(k) + ":" + json(v)));
			return out.toString();
		}
		if (value instanceof List<?> list) {
			StringJoiner out = new StringJoiner(",", "[", "]");
			list.forEach(v -> out.add(json(v)));
			return out.toString();
		}
		if (value instanceof String s) {
			StringBuilder out = new StringBuilder("\"");
			s.chars().forEach(c -> out.append(c == '"' || c == '\\' ? "\\" + (char) c : c < ' ' ? String.format("\\u%04x", c) : "" + (char) c));
			return out.append('"').toString();
		}
		return String.valueOf(value);
	}
}
