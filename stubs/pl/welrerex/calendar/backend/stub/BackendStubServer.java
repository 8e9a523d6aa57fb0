package pl.welrerex.calendar.backend.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;

import pl.welrerex.calendar.backend.Backend;
import pl.welrerex.calendar.backend.sync.dto.SyncDataDto;

/**
 * Stand-in for the app's backend server (the endpoints of BackendService: user registration and
 * account/licence data, cloud sync, payment session ids), run locally on 127.0.0.1 for the start
 * and the tests; point the app at it with the system property "backend.url".
 * Google sign-in is not checked: a registration is taken at its word. The licence source always
 * refuses: premium is false and the end date is the one the user registered with, never a later
 * one. Payment session ids are issued, but no payment is ever credited here.
 */
public class BackendStubServer {

	/** Field names as in UserDto, so Gson writes exactly its JSON form. */
	private static class User {
		long id;
		String email;
		String token;
		Date accountEndDate;
		boolean premium = false;
	}

	private final Gson gson = new GsonBuilder().setDateFormat(Backend.DATE_FORMAT).create();
	private final Map<String, User> usersByEmail = new HashMap<>();
	private final Map<Long, SyncDataDto> syncData = new HashMap<>();
	private HttpServer server;

	/** Starts on 127.0.0.1 (port 0 = any free port) and returns the base URL for "backend.url". */
	public String start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/api/", exchange -> {
			try {
				handle(exchange);
			} catch (NumberFormatException e) {
				send(exchange, 400, null);
			} finally {
				exchange.close();
			}
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String route = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
		switch (route) {
			case "POST /api/user/registerWithGoogle": {
				Map<String, String> form = readForm(exchange);
				String email = form.get("email");
				Date endDate = parseDate(form.get("endDate"));
				// An account is never stored without a licence end date.
				if (email == null || email.isEmpty() || endDate == null) {
					send(exchange, 400, null);
					return;
				}
				User user = usersByEmail.get(email);
				if (user == null) {
					user = new User();
					user.id = usersByEmail.size() + 1;
					user.email = email;
					user.token = UUID.randomUUID().toString();
					user.accountEndDate = endDate;
					usersByEmail.put(email, user);
				} else if (endDate.before(user.accountEndDate)) {
					// Registering again may only shorten the stored end date, never extend it.
					user.accountEndDate = endDate;
				}
				send(exchange, 200, gson.toJson(user));
				return;
			}
			case "POST /api/user/account": {
				Map<String, String> form = readForm(exchange);
				User user = usersByEmail.get(form.get("email"));
				if (user == null || !user.token.equals(form.get("token"))) {
					send(exchange, 401, null);
					return;
				}
				send(exchange, 200, gson.toJson(user));
				return;
			}
			case "GET /api/sync/all": {
				String userId = exchange.getRequestHeaders().getFirst("userId");
				User user = findUser(userId == null ? -1 : Long.parseLong(userId), exchange.getRequestHeaders().getFirst("token"));
				if (user == null) {
					send(exchange, 401, null);
				} else if (!syncData.containsKey(user.id)) {
					// Nothing stored yet: the client keeps its local data on a non-2xx reply.
					send(exchange, 404, response(1, "Brak danych na serwerze"));
				} else {
					send(exchange, 200, gson.toJson(syncData.get(user.id)));
				}
				return;
			}
			case "POST /api/sync/all": {
				SyncDataDto data;
				try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
					data = gson.fromJson(reader, SyncDataDto.class);
				} catch (RuntimeException e) {
					send(exchange, 400, response(2, "Niepoprawne dane"));
					return;
				}
				User user = data == null || data.getUserData() == null ? null
						: findUser(data.getUserData().getUserId(), data.getUserData().getToken());
				if (user == null) {
					send(exchange, 401, response(3, "Nieznany użytkownik"));
					return;
				}
				syncData.put(user.id, data);
				send(exchange, 200, response(0, "OK"));
				return;
			}
			case "POST /api/payment/generateSessionId": {
				String userId = readForm(exchange).get("userId");
				if (userId == null || findUser(Long.parseLong(userId), null) == null) {
					send(exchange, 401, null);
					return;
				}
				JsonObject payment = new JsonObject();
				payment.addProperty("uuid", UUID.randomUUID().toString());
				send(exchange, 200, payment.toString());
				return;
			}
			default:
				send(exchange, 404, null);
		}
	}

	/** The user with that id; with a non-null token only if the token matches too. */
	private User findUser(long id, String token) {
		for (User user : usersByEmail.values()) {
			if (user.id == id) {
				return token == null || user.token.equals(token) ? user : null;
			}
		}
		return null;
	}

	private static Date parseDate(String text) {
		try {
			return text == null ? null : new SimpleDateFormat(Backend.DATE_FORMAT, Locale.US).parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	private static String response(int code, String message) {
		JsonObject response = new JsonObject();
		response.addProperty("code", code);
		response.addProperty("message", message);
		return response.toString();
	}

	private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<>();
		Scanner scanner = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
		String body = scanner.hasNext() ? scanner.next() : "";
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	private static void send(HttpExchange exchange, int status, String json) throws IOException {
		byte[] bytes = json == null ? new byte[0] : json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** Runs the server alone: args[0] = port (default 0); prints the base URL. */
	public static void main(String[] args) throws IOException {
		System.out.println(new BackendStubServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
	}
}
