package it.quanolio.backend;

import com.google.gson.*;
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.security.SecureRandom;
import java.text.Normalizer;
import java.time.*;
import java.time.format.*;
import java.util.*;
import java.util.stream.*;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the mall backend, which can't be had here: an HTTP server on 127.0.0.1 serving the
 * endpoints the app's Retrofit interfaces call (IQuanolioApi, ISearchApi under "v1/", ConsumerApi
 * under "consumer/v9/", IParkingApi at the root), with in-memory state from seed.json (classpath,
 * else -Dbackend.seed, else stubs/backend/seed.json). JSON is snake_case; errors are
 * {"error":{"code":..,"message":{field:[..]}}}. Session: "Authorization: Bearer <token>"; the mall:
 * "X-Api-Key" (else the guest's, else the first). SMS codes are kept for lastCode() and
 * GET /_standin/sms. Action types: 1 QR, 2 sign-up, 3 profile, 4 region visit, 5 follow shops,
 * 6 activity, 7 competition.
 */
public final class BackendStandIn {
  private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
  private static final ZoneId ZONE = ZoneId.systemDefault();
  private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX"),
      PRETTY = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"), NICE = DateTimeFormatter.ofPattern("EEE d MMM, HH:mm", Locale.ENGLISH);
  private static final List<String> WEEK = List.of("mon", "tue", "wed", "thu", "fri", "sat", "sun"),
      SEARCH = List.of("posts", "shops", "activities", "prizes", "films");
  private static final Map<String, String> SINGLE = Map.of("post", "posts", "prize", "rewards", "activity", "activities",
      "competition", "competitions", "film", "films");
  private static final Map<String, Integer> ACTION = Map.of("SCAN_QR", 1, "COMPLETE_PROFILE", 3, "CHECK_IN", 4, "FOLLOW_X_SHOPS", 5);
  private static final byte[] PNG = Base64.getDecoder().decode(
      "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII=");

  /** A guest, anonymous or signed up. */
  private static final class G {
    int id, mall, balance, earned;
    boolean anon, allowThird = true, optIn, consent, parking;
    String email, password, phone, fb, firstName;
    final List<JsonObject> actions = new ArrayList<>(), redemptions = new ArrayList<>(), vouchers = new ArrayList<>();
    final JsonObject demo = new JsonObject();
    final Set<Integer> subs = new TreeSet<>(), cats = new TreeSet<>(), done = new HashSet<>();
    final Map<Integer, Integer> progress = new HashMap<>();
    final Set<String> scanned = new HashSet<>(), endpoints = new LinkedHashSet<>();
  }

  /** An HTTP error with the app's error body. */
  @SuppressWarnings("serial")
  private static final class Err extends RuntimeException {
    final int status;
    final JsonObject body;

    Err(int status, String code, JsonObject messages) {
      super(code);
      this.status = status;
      body = o("error", o("code", code, "message", messages));
    }

    Err(int status, String code, String field, String message) {
      this(status, code, o(field, List.of(message)));
    }
  }

  private final SecureRandom random = new SecureRandom();
  private final String seedText;
  private final HttpServer server;
  private volatile boolean log;
  private JsonObject seed;
  private int nextGuest, seq;
  private final Map<Integer, G> guests = new HashMap<>();
  private final Map<String, Integer> sessions = new HashMap<>(), stock = new HashMap<>();
  private final Map<String, String[]> pendingCodes = new HashMap<>();
  private final List<String[]> outbox = new ArrayList<>();
  private final Map<String, long[]> converts = new HashMap<>();
  private final Map<Integer, Set<Integer>> signups = new HashMap<>(), entrants = new HashMap<>();
  private final List<JsonObject> conversations = new ArrayList<>();

  private BackendStandIn(int port, String seedText) throws IOException {
    this.seedText = seedText;
    reset();
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/", this::handle);
    server.start();
  }

  // --- entry points and state

  /** Starts it on 127.0.0.1:port (0 = any free port). */
  public static BackendStandIn start(int port) {
    try (InputStream in = BackendStandIn.class.getResourceAsStream("/seed.json")) {
      return new BackendStandIn(port, in != null ? new String(in.readAllBytes(), UTF_8)
          : Files.readString(Paths.get(System.getProperty("backend.seed", "stubs/backend/seed.json"))));
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  /** Runs it on the port given (default 8765), logging requests and SMS codes. */
  public static void main(String[] args) {
    BackendStandIn b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
    b.log = true;
    System.out.println("Backend stand-in listening on " + b.url());
  }

  /** The base URL, ending in '/' (what -Dbackend.url takes). */
  public String url() { return "http://127.0.0.1:" + server.getAddress().getPort() + "/"; }

  public void stop() { server.stop(0); }

  /** Back to the seed. */
  public synchronized void reset() {
    seed = JsonParser.parseString(seedText).getAsJsonObject();
    for (Map<?, ?> m : List.of(guests, sessions, stock, pendingCodes, converts, signups, entrants)) m.clear();
    outbox.clear();
    conversations.clear();
    nextGuest = 1000;
    seq = 1;
    for (JsonObject r : all("rewards")) if (r.has("stock")) stock.put("" + id(r), i(r, "stock", 0));
  }

  /** The last SMS code sent, or null. */
  public synchronized String lastCode() { return outbox.isEmpty() ? null : outbox.get(outbox.size() - 1)[1]; }

  /** The last SMS code sent to this number, or null. */
  public synchronized String lastCode(String phone) {
    return outbox.stream().filter(x -> x[0].equals(phone(phone))).reduce((a, b) -> b).map(x -> x[1]).orElse(null);
  }

  /** Push tokens registered for a guest (POST endpoints). */
  public synchronized List<String> pushTokens(int guestId) {
    return guests.containsKey(guestId) ? new ArrayList<>(guests.get(guestId).endpoints) : List.of();
  }

  /** Shops a guest follows (PUT guests/{id}/relationships/subscriptions). */
  public synchronized Set<Integer> subscriptions(int guestId) {
    return guests.containsKey(guestId) ? new TreeSet<>(guests.get(guestId).subs) : Set.of();
  }

  /** Shop categories a guest follows (POST follow-categories). */
  public synchronized Set<Integer> followedCategories(int guestId) {
    return guests.containsKey(guestId) ? new TreeSet<>(guests.get(guestId).cats) : Set.of();
  }

  /** A guest's demographics answers by field key (PUT demographics). */
  public synchronized JsonObject demographicAnswers(int guestId) {
    return guests.containsKey(guestId) ? guests.get(guestId).demo.deepCopy() : new JsonObject();
  }

  /** Conversations of a guest with their messages, oldest first (POST conversations, POST messages). */
  public synchronized List<JsonObject> conversations(int guestId) {
    return conversations.stream().filter(c -> i(c, "guest_id", 0) == guestId).map(JsonObject::deepCopy).toList();
  }

  /** A shop's reply in a conversation (the shop's side, which the app doesn't send). */
  public synchronized void shopReply(int conversationId, String text) {
    addMessage(conversations.stream().filter(c -> id(c) == conversationId).findFirst().orElseThrow(), text, false);
  }

  // --- HTTP

  private void handle(HttpExchange ex) throws IOException {
    int status = 200;
    Object out;
    try {
      Q q = new Q(ex);
      synchronized (this) {
        out = route(q.resolve());
      }
    } catch (Err e) {
      status = e.status;
      out = e.body;
    } catch (RuntimeException e) {
      boolean badInput = e instanceof JsonParseException || e instanceof IllegalStateException || e instanceof NumberFormatException || e instanceof ClassCastException;
      status = badInput ? 422 : 500;
      out = new Err(status, badInput ? "VALIDATION_ERROR" : "SERVER_ERROR", "request", String.valueOf(e)).body;
    }
    byte[] bytes = out instanceof byte[] ? (byte[]) out : (out instanceof String ? (String) out : GSON.toJson((JsonElement) out)).getBytes(UTF_8);
    if (log) System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status);
    ex.getResponseHeaders().set("Content-Type", out instanceof byte[] ? "image/png" : out instanceof String ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
    ex.sendResponseHeaders(status, bytes.length);
    try (OutputStream os = ex.getResponseBody()) {
      os.write(bytes);
    }
  }

  /** One request: path without its version prefix, query, body, mall and guest. */
  private final class Q {
    final String method, path, base;
    final String[] seg;
    final Map<String, String> query = new HashMap<>();
    final Headers h;
    final JsonElement body;
    final List<String> p = new ArrayList<>();
    JsonObject mall;
    G guest;
    String token;

    Q(HttpExchange ex) throws IOException {
      method = ex.getRequestMethod();
      h = ex.getRequestHeaders();
      path = ex.getRequestURI().getPath().replaceFirst("^/+", "").replaceFirst("^(api/)?(consumer/)?v\\d+/", "");
      seg = path.split("/", -1);
      String raw = ex.getRequestURI().getRawQuery(), text = new String(ex.getRequestBody().readAllBytes(), UTF_8);
      for (String kv : raw == null ? new String[0] : raw.split("&"))
        query.put(URLDecoder.decode(kv.replaceFirst("=.*", ""), UTF_8), URLDecoder.decode(kv.replaceFirst("^[^=]*=?", ""), UTF_8));
      body = text.isBlank() ? JsonNull.INSTANCE : JsonParser.parseString(text);
      base = "http://" + Objects.requireNonNullElse(h.getFirst("Host"), "127.0.0.1:" + server.getAddress().getPort()) + "/";
    }

    Q resolve() {
      String a = h.getFirst("Authorization"), key = h.getFirst("X-Api-Key");
      if (a != null && a.startsWith("Bearer ")) guest = guests.get(sessions.get(token = a.substring(7).trim()));
      mall = all("malls").stream().filter(m -> s(m, "api_key").equals(key)).findFirst().orElse(guest != null ? find("malls", guest.mall) : all("malls").get(0));
      return this;
    }

    // Matches "METHOD a/*/b"; the segments * matched go to p.
    boolean is(String spec) {
      String[] ps = spec.substring(spec.indexOf(' ') + 1).split("/", -1);
      if (!spec.startsWith(method + " ") || ps.length != seg.length) return false;
      p.clear();
      for (int k = 0; k < ps.length; k++) if (ps[k].equals("*")) p.add(seg[k]); else if (!ps[k].equals(seg[k])) return false;
      return true;
    }

    int pid(int k) { return num(p.get(k)); }

    JsonObject b() { return body.isJsonObject() ? body.getAsJsonObject() : new JsonObject(); }

    String bs(String k) { return Optional.ofNullable(s(b(), k)).map(String::trim).filter(v -> !v.isEmpty()).orElse(null); }

    int bi(String k) {
      if (b().has(k) && !b().get(k).isJsonNull()) return b().get(k).getAsInt();
      throw bad(k, "The " + k + " field is required.");
    }

    int mid() { return id(mall); }

    G me() {
      if (guest == null) throw new Err(401, path.startsWith("parking") ? "PARKING-UNAUTHENTICATED" : "UNAUTHENTICATED", "session", "A valid session is required.");
      return guest;
    }

    /** An item of this mall, or 404. */
    JsonObject need(String kind, int id) {
      JsonObject x = find(kind, id);
      if (x == null || i(x, "mall", 1) != mid()) throw nf("id", "No such item in " + kind + ": " + id);
      return x;
    }

    /** The X-Subscriptions header, else the guest's shops. */
    Set<Integer> subs() {
      String x = h.getFirst("X-Subscriptions");
      if (x == null) return guest != null ? guest.subs : Set.of();
      return Arrays.stream(x.split(",")).filter(t -> !t.isBlank()).map(t -> num(t.trim())).collect(Collectors.toSet());
    }

    Stream<JsonObject> of(String kind) { return all(kind).stream().filter(x -> i(x, "mall", 1) == mid()); }
  }

  private Object route(Q q) {
    if (q.is("GET _standin/sms")) return j(outbox.stream().map(x -> o("to", x[0], "code", x[1], "at", x[2])).toList());
    if (q.method.equals("GET") && q.seg[0].equals("media")) return PNG;
    if (q.is("GET posts/*") && q.p.get(0).endsWith(".html")) return postHtml(q.need("posts", num(q.p.get(0).replace(".html", ""))), q);
    if (q.is("GET password")) // the forgot-password page (the app's web view): the mall's support address
      return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Forgot password</title></head><body><h1>" + esc(s(q.mall, "name"))
          + "</h1><p>To reset your password, write to " + esc(s(q.mall, "support_email")) + " from your account's email.</p></body></html>";
    // guests, sessions, verification
    if (q.is("POST guests")) return createGuest(q);
    if (q.is("GET guests/me")) return guestJson(q.me(), q.base);
    if (q.is("PUT guests/me")) return updateGuest(q);
    if (q.is("DELETE guests/me")) return forget(q.me());
    if (q.is("PUT guests/*/relationships/subscriptions")) return putSubscriptions(q, guestOf(q, q.pid(0)));
    if (q.is("POST sessions")) return login(q);
    if (q.is("POST sessions/logout")) {
      sessions.remove(Objects.toString(q.token));
      return new JsonObject();
    }
    if (q.is("POST verify")) return verify(q);
    if (q.is("POST convert/*")) return convert(q, q.pid(0));
    if (q.is("POST actions")) return signUpAction(q);
    if (q.is("POST consent")) {
      q.me().consent = true;
      return new JsonObject();
    }
    if (q.is("POST endpoints")) {
      G g = Optional.ofNullable(guests.get(q.bi("guest_id"))).orElseThrow(() -> nf("guest_id", "No such guest."));
      g.endpoints.add(Optional.ofNullable(q.bs("token")).orElseThrow(() -> bad("token", "The token field is required.")));
      return o("id", seq++, "guest_id", g.id, "token", q.bs("token"));
    }
    // mall
    if (q.is("GET organizations")) return j(List.of(orgJson(q.mall, q.query.getOrDefault("include", "").contains("shops"), q)));
    if (q.is("GET malls")) return j(all("malls").stream().map(x -> orgJson(x, false, q)).toList());
    if (q.is("POST malls/switch")) return switchMall(q);
    if (q.is("GET hours")) return hours(q);
    if (q.is("GET demographics")) return demographics(q.me());
    if (q.is("PUT demographics")) return putDemographics(q, false);
    if (q.is("PUT demographics-item")) return putDemographics(q, true);
    // rows, see-all lists and items
    if (q.is("GET rows/content/*"))
      return j(Arrays.stream(q.p.get(0).split(",")).map(t -> row(t.trim(), q)).filter(Objects::nonNull).map(r -> rowJson(r, q, true)).toList());
    if (q.is("GET rows/*/*") || q.is("GET rows/*")) return rows(q);
    if (q.is("GET list/*")) return seeAll(q, needRow(q, q.p.get(0)));
    if (q.is("GET list/*/extra")) return extraShops(q);
    if (q.is("GET posts/*")) return postJson(q.need("posts", q.pid(0)), q);
    if (q.is("GET prizes/*")) return rewardJson(q.need("rewards", q.pid(0)), q);
    if (q.is("GET activities/*")) return activityJson(q.need("activities", q.pid(0)), q);
    if (q.is("GET competitions/*")) return competitionJson(q.need("competitions", q.pid(0)), q);
    if (q.is("GET films/*")) return movieJson(q.need("films", q.pid(0)), q);
    if (q.is("GET shops")) return j(q.of("shops").map(s -> shopJson(s, q)).toList());
    if (q.is("GET shops/active/*")) { // the shops of a posts row
      Set<Integer> ids = rowItems(needRow(q, q.p.get(0)), q).stream().map(p -> i(p, "shop_id", -1)).collect(Collectors.toSet());
      return j(q.of("shops").filter(s -> ids.contains(id(s)) && i(s, "active", 1) == 1).map(s -> shopJson(s, q)).toList());
    }
    if (q.is("GET shops/*/posts")) {
      int shop = id(q.need("shops", q.pid(0)));
      return j(activePosts(q).filter(p -> i(p, "shop_id", -1) == shop).map(p -> postJson(p, q)).toList());
    }
    if (q.is("GET shops/*")) return shopJson(q.need("shops", q.pid(0)), q);
    if (q.is("GET shopcategories")) return j(q.of("categories").map(c -> o("id", id(c), "name", s(c, "name"))).toList());
    if (q.is("GET regions")) return j(q.of("regions").map(r -> o("id", id(r), "name", s(r, "name"), "is_active", r.get("active"), "beacons", r.get("beacons"))).toList());
    if (q.is("GET tiers")) return j(all("tiers").stream().map(t -> o("id", id(t), "name", s(t, "name"), "icon", s(t, "icon"), "description", s(t, "description"),
        "action_triggers", q.of("action_triggers").filter(a -> !a.has("tiers") || a.getAsJsonArray("tiers").contains(t.get("id"))).map(a -> triggerJson(a, q)).toList())).toList());
    // loyalty
    if (q.is("GET action-triggers")) return j(q.of("action_triggers").map(t -> triggerJson(t, q)).toList());
    if (q.is("GET action-triggers/with-codes")) return j(q.of("action_triggers").filter(t -> t.has("codes")).map(t -> triggerJson(t, q)).toList());
    if (q.is("POST scan")) return scan(q);
    if (q.is("POST visit")) return visit(q);
    if (q.is("POST follow-shop")) return followShops(q);
    if (q.is("POST follow-categories")) {
      G g = guestOf(q, q.bi("guest_id"));
      g.cats.clear();
      for (String c : Objects.toString(q.bs("subscribed_categories"), "").split(",")) if (!c.isBlank()) g.cats.add(id(q.need("categories", num(c.trim()))));
      return new JsonObject();
    }
    if (q.is("GET point-expiry")) return pointExpiry(q.me());
    if (q.is("POST redemptions")) return redeem(q);
    if (q.is("POST vouchers/redeem")) return redeemVoucher(q);
    if (q.is("POST activities/signup/*")) return join(q, q.need("activities", q.pid(0)), signups, 6);
    if (q.is("POST competitions/participate")) return join(q, q.need("competitions", q.bi("id")), entrants, 7);
    // conversations
    if (q.is("GET conversations")) return j(conversations.stream().filter(c -> i(c, "guest_id", 0) == q.me().id)
        .sorted(Comparator.comparing((JsonObject c) -> s(c, "updated_at")).reversed()).map(c -> conversationJson(c, q)).toList());
    if (q.is("GET conversations/*")) return conversationJson(myConversation(q, q.pid(0)), q);
    if (q.is("POST conversations")) return reserve(q);
    if (q.is("POST messages"))
      return addMessage(myConversation(q, q.bi("conversation_id")), Optional.ofNullable(q.bs("message")).orElseThrow(() -> bad("message", "The message is empty.")), true);
    // search and parking
    if (q.is("GET search/*")) return searchGroup(q.p.get(0), q);
    if (q.is("GET search/*/related")) {
      String type = searchGroup(q.p.get(0), q).get("group").getAsString();
      return j(SEARCH.stream().filter(t -> !t.equals(type)).map(t -> searchGroup(t, q)).filter(g -> g.getAsJsonArray("items").size() > 0).toList());
    }
    if (q.is("POST parking/consent")) q.me().parking = true;
    if (q.is("POST parking/consent") || q.is("GET parking/token")) {
      if (!q.me().parking) throw new Err(403, "PARKING-CONSENT-MISSING", "consent", "Parking consent is missing.");
      return o("access", "pa-" + token(), "refresh", "pr-" + token());
    }
    throw nf("path", "No such endpoint: " + q.method + " " + q.path);
  }

  // --- guests and sessions

  private G newGuest(int mall, boolean anon, String base) {
    G g = new G();
    g.id = nextGuest++;
    g.mall = mall;
    g.anon = anon;
    guests.put(g.id, g);
    for (JsonObject v : all("vouchers"))
      if (!anon && "signup".equals(s(v, "on"))) g.vouchers.add(voucher(s(v, "id") + "-" + g.id, v, i(v, "valid_days", 30), s(v, "location"), base));
    return g;
  }

  private static JsonObject voucher(String id, JsonObject from, int days, String location, String base) {
    return o("id", id, "name", s(from, "name"), "description", s(from, "description", "").replaceAll("<[^>]*>", ""), "type", s(from, "type", "prize"),
        "icon", s(from, "icon", "gift"), "image", media(base, s(from, "image")), "expires", LocalDate.now().plusDays(days).toString(), "location", location);
  }

  private String newSession(G g) {
    String t = token();
    sessions.put(t, g.id);
    return t;
  }

  private JsonObject forget(G g) {
    guests.remove(g.id);
    sessions.values().removeIf(v -> v == g.id);
    return new JsonObject();
  }

  /** The guest of an id: an anonymous one, or the caller. */
  private G guestOf(Q q, int id) {
    G g = Optional.ofNullable(guests.get(id)).orElseThrow(() -> nf("guest_id", "No such guest."));
    if (!g.anon && g != q.guest) throw new Err(401, "UNAUTHENTICATED", "session", "A valid session is required.");
    return g;
  }

  /** An anonymous guest (with a token), or a signed-up one from {email, password}. */
  private Object createGuest(Q q) {
    String email = q.bs("email"), pw = q.bs("password");
    if (email != null || pw != null) {
      checkEmail(email, null);
      if (pw == null || pw.length() < 8) throw bad("password", "The password must be at least 8 characters.");
    }
    G g = newGuest(q.mid(), email == null && pw == null, q.base);
    g.email = email;
    g.password = pw;
    JsonObject o = guestJson(g, q.base);
    if (g.anon) o.addProperty("token", newSession(g));
    return o;
  }

  private void checkEmail(String email, G self) {
    if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw bad("email", "validation.email: the email is not valid.");
    if (guests.values().stream().anyMatch(g -> email.equalsIgnoreCase(g.email) && g != self)) throw new Err(422, "EMAIL_TAKEN", "email", "email_already_taken");
  }

  private Object updateGuest(Q q) {
    G g = q.me();
    JsonObject b = q.b();
    for (String k : b.keySet()) {
      if (k.equals("email")) checkEmail(s(b, k), g);
      else if (k.equals("password") && Objects.toString(s(b, k), "").length() < 8) throw bad(k, "The password must be at least 8 characters.");
      else if (!List.of("password", "first_name", "allow_third_party_data", "opt_in", "optin").contains(k)) throw bad(k, "invalid_input_data");
    }
    if (b.has("email")) g.email = s(b, "email").trim();
    if (b.has("password")) g.password = s(b, "password");
    if (b.has("first_name")) g.firstName = s(b, "first_name");
    if (b.has("allow_third_party_data")) g.allowThird = i(b, "allow_third_party_data", 1) == 1;
    for (String k : List.of("opt_in", "optin")) if (b.has(k)) g.optIn = i(b, k, 0) == 1;
    return guestJson(g, q.base);
  }

  /** Replaces the guest's followed shops of this mall. */
  private Object putSubscriptions(Q q, G g) {
    Set<Integer> ids = new TreeSet<>();
    for (JsonElement e : q.body.isJsonArray() ? q.body.getAsJsonArray() : new JsonArray()) ids.add(id(q.need("shops", i(e.getAsJsonObject(), "id", 0))));
    g.subs.removeIf(s -> i(find("shops", s), "mall", 1) == q.mid());
    g.subs.addAll(ids);
    return j(ids.stream().map(s -> shopJson(find("shops", s), q)).toList());
  }

  /** A phone number as "+" and digits, or null when it is not one. */
  private static String phone(String raw) {
    String p = Objects.toString(raw, "").replaceAll("[\\s\\-().]", "");
    return p.matches("\\+?\\d{8,15}") ? p : null;
  }

  /** The account a verify or session request names: {guest or null, key of its code}. */
  private Object[] account(Q q) {
    String email = q.bs("email"), fb = q.bs("fb_token");
    if (email != null) {
      G g = guests.values().stream().filter(x -> email.equalsIgnoreCase(x.email)).findFirst().orElse(null);
      if (g == null || !Objects.equals(g.password, q.bs("password"))) throw new Err(401, "INVALID_CREDENTIALS", "email", "These credentials do not match our records.");
      return new Object[]{g, "email:" + g.id};
    }
    if (fb == null) throw bad("email", "An email and password or a Facebook token is required.");
    return new Object[]{guests.values().stream().filter(x -> fb.equals(x.fb)).findFirst().orElse(null), "fb:" + fb};
  }

  /** Keeps an SMS code for the phone given, or for the one on file. */
  private Object verify(Q q) {
    Object[] acc = account(q);
    G g = (G) acc[0];
    String phone = q.bs("phone") == null ? (g == null ? null : g.phone) : phone(q.bs("phone"));
    if (phone == null) throw bad("phone", q.bs("phone") == null ? "validation.required: there is no phone number on file." : "validation.phone");
    if (guests.values().stream().anyMatch(x -> phone.equals(x.phone) && x != g)) throw bad("phone", "validation.phone.already_in_use");
    String code = String.format("%04d", random.nextInt(10000));
    pendingCodes.put((String) acc[1], new String[]{code, phone});
    outbox.add(new String[]{phone, code, OffsetDateTime.now().format(ISO)});
    if (log) System.out.println("SMS to " + phone + ": " + code);
    return o("sent_to", phone.substring(phone.length() - 4));
  }

  /** Logs in by email+password or Facebook token (signing a new one up), with the SMS code if the mall asks. */
  private Object login(Q q) {
    Object[] acc = account(q);
    G g = (G) acc[0];
    String code = q.bs("sms_code");
    String[] pending = pendingCodes.get((String) acc[1]);
    if (code != null && (pending == null || !pending[0].equals(code))) throw new Err(401, "INVALID_SMS_CODE", "sms_code", "The code is not correct.");
    if (code == null && i(q.mall, "require_phone_verification", 0) == 1) throw bad("sms_code", "validation.required: the SMS code is required.");
    if (g == null) (g = newGuest(q.mid(), false, q.base)).fb = q.bs("fb_token");
    if (code != null) g.phone = pendingCodes.remove((String) acc[1])[1];
    long[] c = converts.remove(fingerprint(q));
    if (c != null && System.currentTimeMillis() - c[1] < 120_000 && guests.containsKey((int) c[0])) merge(guests.get((int) c[0]), g);
    return o("token", newSession(g));
  }

  private static String fingerprint(Q q) { return q.h.getFirst("X-Device-Name") + "|" + q.h.getFirst("User-Agent"); }

  /** Carries an anonymous guest's follows and push tokens over. */
  private List<String> merge(G old, G to) {
    List<String> moved = new ArrayList<>();
    if (to.subs.addAll(old.subs)) moved.add("subscriptions");
    if (to.cats.addAll(old.cats)) moved.add("categories");
    if (to.endpoints.addAll(old.endpoints)) moved.add("endpoints");
    forget(old);
    return moved;
  }

  /** Merges now with a signed-up session, else at the next log-in from that device (the app calls it first). */
  private Object convert(Q q, int oldId) {
    G old = Optional.ofNullable(guests.get(oldId)).filter(g -> g.anon).orElseThrow(() -> nf("old_guest_id", "No such anonymous guest."));
    if (q.guest != null && !q.guest.anon) return j(merge(old, q.guest));
    converts.put(fingerprint(q), new long[]{oldId, System.currentTimeMillis()});
    return new JsonArray();
  }

  private Object signUpAction(Q q) {
    G g = q.me();
    if (g.anon || q.bi("action_type") != 2) throw refused("Only a signed-up guest can send the sign-up action (2).");
    if (g.actions.stream().anyMatch(a -> i(a, "action_type", 0) == 2)) throw refused("The sign-up points were already given.");
    return earn(g, 2, g.id, i(seed, "sign_up_points", 10));
  }

  private static JsonObject earn(G g, int type, int subject, int value) {
    JsonObject a = o("action_type", type, "subject_id", subject, "value", value, "created_at", OffsetDateTime.now().format(ISO));
    g.actions.add(a);
    g.balance += value;
    g.earned += Math.max(0, value);
    return a;
  }

  private static boolean doneToday(G g, int type, int subject) {
    return g.actions.stream().anyMatch(a -> i(a, "action_type", 0) == type && i(a, "subject_id", 0) == subject
        && OffsetDateTime.parse(s(a, "created_at"), ISO).atZoneSameInstant(ZONE).toLocalDate().equals(LocalDate.now()));
  }

  /** The guest with all includes; the tier goes by the points ever earned. */
  private JsonObject guestJson(G g, String base) {
    JsonObject cur = null, next = null;
    for (JsonObject t : all("tiers")) if (i(t, "threshold", 0) <= g.earned) cur = t; else if (next == null) next = t;
    String name = g.firstName;
    try {
      if (name == null && g.demo.has("FULL_NAME")) name = JsonParser.parseString(s(g.demo, "FULL_NAME")).getAsJsonArray().get(0).getAsString();
    } catch (RuntimeException ignored) { // no name given in the expected form
    }
    return o("id", g.id, "external_id", "Q" + g.id, "first_name", name, "email", g.email, "phone", g.phone, "balance", g.balance,
        "allow_third_party_data", g.allowThird, "opt_in", g.optIn, "organization_id", g.mall,
        "tier", o("id", id(cur), "name", s(cur, "name"), "icon", s(cur, "icon"), "progress", g.earned, "goal", i(next != null ? next : cur, "threshold", 0)),
        "actions", g.actions, "redemptions", g.redemptions.stream().map(this::redemptionJson).toList(), "vouchers", g.vouchers);
  }

  private int tierThreshold(G g) {
    return all("tiers").stream().mapToInt(t -> i(t, "threshold", 0)).filter(t -> t <= g.earned).max().orElse(0);
  }

  // --- mall

  private JsonObject orgJson(JsonObject m, boolean shops, Q q) {
    JsonObject o = m.deepCopy();
    o.remove("api_key");
    for (String k : List.of("latitude", "longitude")) o.addProperty(k, s(m, k));
    if (shops) o.add("shops", j(all("shops").stream().filter(s -> i(s, "mall", 1) == id(m)).map(s -> shopJson(s, q)).toList()));
    return o;
  }

  /** Moves the caller, the anonymous guest_id or a new guest to the mall; a signed-up one gets a new session. */
  private Object switchMall(Q q) {
    JsonObject m = Optional.ofNullable(find("malls", q.bi("organization_id"))).orElseThrow(() -> nf("organization_id", "No such mall."));
    JsonElement gid = q.b().get("guest_id");
    G g = q.guest != null ? q.guest : gid == null || gid.isJsonNull() ? newGuest(id(m), true, q.base) : guestOf(q, gid.getAsInt());
    g.mall = id(m);
    sessions.remove(Objects.toString(q.token));
    return o("subscriptions", g.subs.stream().filter(s -> i(find("shops", s), "mall", 1) == id(m)).toList(), "key", o("secret", s(m, "api_key")),
        "session", g.anon ? null : o("token", newSession(g)), "guest", guestJson(g, q.base), "organization", orgJson(m, true, q));
  }

  /** Each hours group for 7 days from today; closed on its "closed" days (MM-dd). */
  private Object hours(Q q) {
    return j(q.of("hours").map(h -> {
      List<JsonObject> days = new ArrayList<>();
      for (int k = 0; k < 7; k++) {
        LocalDate d = LocalDate.now().plusDays(k);
        String time = s(seed.getAsJsonObject("weeks").getAsJsonObject(s(h, "week")), WEEK.get(d.getDayOfWeek().getValue() - 1));
        if (h.getAsJsonArray("closed").contains(new JsonPrimitive(d.toString().substring(5)))) time = null;
        days.add(o("name", k == 0 ? "Today" : k == 1 ? "Tomorrow" : d.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH),
            "time", time == null ? "Closed" : time.replace("-", " - ")));
      }
      return o("name", s(h, "name"), "note", s(h, "note"), "days", days);
    }).toList());
  }

  private static JsonObject fieldJson(JsonObject f, G g) {
    JsonObject o = f.deepCopy();
    o.add("value", g != null && g.demo.has(s(f, "key")) ? g.demo.get(s(f, "key")) : JsonNull.INSTANCE);
    return o;
  }

  private JsonElement demographics(G g) { return j(all("demographics").stream().map(f -> fieldJson(f, g)).toList()); }

  /** All values pass their field's rules or none is stored; a COMPLETE_PROFILE trigger's field earns. */
  private Object putDemographics(Q q, boolean item) {
    G g = q.me();
    JsonObject b = q.b(), errors = new JsonObject(), response = null;
    if (b.size() == 0 || (item && b.size() != 1)) throw bad("demographics", item ? "Send one field." : "Send the fields to change.");
    for (String k : b.keySet()) {
      JsonObject f = all("demographics").stream().filter(x -> k.equals(s(x, "key"))).findFirst().orElse(null);
      String err = f == null ? "invalid_input_data: no such field" : invalid(f, s(b, k) == null ? null : s(b, k).trim());
      if (err != null) errors.add(k, j(List.of(err)));
    }
    if (errors.size() > 0) throw new Err(422, "VALIDATION_ERROR", errors);
    for (String k : b.keySet()) {
      String v = Objects.toString(s(b, k), "").trim();
      if (v.isEmpty()) g.demo.remove(k); else g.demo.addProperty(k, v);
      JsonObject t = q.of("action_triggers").filter(x -> k.equals(s(x, "field"))).findFirst().orElse(null);
      if (t != null && !v.isEmpty() && !g.done.contains(id(t))) response = award(g, t, id(t), q, null, null);
    }
    return item ? o("action_response", response, "guest", guestJson(g, q.base)) : demographics(g);
  }

  /** A field's "type" and "validation" rules (the app's forms); null when the value passes. */
  private static String invalid(JsonObject f, String v) {
    String type = s(f, "type");
    List<String> rules = new ArrayList<>(List.of(s(f, "validation", "").split("\\|")));
    if (v == null || v.matches("|\\[(\\s*\"\\s*\"\\s*,?)*\\s*]")) return rules.contains("required") ? "validation.required" : null;
    rules.add(type); // "integer", "date", "choice:a,b" check like rules
    boolean number = rules.contains("integer");
    try {
      for (String r : rules) {
        String[] a = r.substring(r.indexOf(':') + 1).split(",");
        long n = number ? Long.parseLong(v) : v.length();
        boolean ok = switch (r.replaceFirst(":.*", "")) {
          case "date" -> validDate(v);
          case "before_or_equal" -> !LocalDate.parse(v).isAfter(LocalDate.parse(a[0]));
          case "between" -> n >= Long.parseLong(a[0]) && n <= Long.parseLong(a[1]);
          case "strings" -> JsonParser.parseString(v).getAsJsonArray().asList().stream().filter(x -> !x.getAsString().isBlank()).count() == Integer.parseInt(a[0]);
          case "choice" -> List.of(a).contains(v) || v.matches("\\d{1,3}") && Integer.parseInt(v) < a.length;
          case "children" -> JsonParser.parseString(v).getAsJsonArray().asList().stream().map(JsonElement::getAsJsonObject).allMatch(c -> !s(c, "name", "").isBlank()
              && validDate(Objects.toString(s(c, "date_of_birth"), s(c, "dateOfBirth"))) && !LocalDate.parse(s(c, "date_of_birth", s(c, "dateOfBirth"))).isAfter(LocalDate.now()));
          default -> true;
        };
        if (!ok) return "validation." + r;
      }
      return null;
    } catch (RuntimeException e) {
      return "validation.format";
    }
  }

  private static boolean validDate(String v) {
    try {
      return LocalDate.parse(v) != null;
    } catch (RuntimeException e) {
      return false;
    }
  }

  // --- content

  /** An image (served as a 1x1 PNG). */
  private static JsonObject media(String base, String name) {
    if (name == null) return null;
    JsonObject urls = new JsonObject();
    for (String size : List.of("thumbnail", "mobile", "large", "original")) urls.addProperty(size, base + "media/" + name + "?size=" + size);
    return o("urls", urls, "width", 1200, "height", 900);
  }

  private JsonObject shopJson(JsonObject s, Q q) {
    JsonObject hours = s.has("hours") ? new JsonObject() : null;
    if (hours != null) seed.getAsJsonObject("weeks").getAsJsonObject(s(s, "hours")).entrySet().forEach(d -> hours.add(d.getKey(),
        d.getValue().isJsonNull() ? null : o("open", d.getValue().getAsString().split("-")[0], "close", d.getValue().getAsString().split("-")[1])));
    return with(s, q, "logo", media(q.base, s(s, "logo")), "image", media(q.base, s(s, "image")), "directions", media(q.base, s(s, "directions")),
        "hours_json", hours == null ? null : GSON.toJson(hours), "active", i(s, "active", 1) == 1, "cnc_enabled", i(s, "cnc_enabled", 0) == 1, "shopcategories",
        s.getAsJsonArray("categories").asList().stream().map(c -> find("categories", c.getAsInt())).map(c -> o("id", id(c), "name", s(c, "name"))).toList());
  }

  /** Posts not expired, newest first. */
  private Stream<JsonObject> activePosts(Q q) {
    return q.of("posts").filter(p -> i(p, "expires_in_days", 0) >= 0).sorted(Comparator.comparingInt(p -> i(p, "updated_days_ago", 0)));
  }

  /** A seed item (the app's parsers skip unknown keys) with its image and what is computed. */
  private static JsonObject with(JsonObject x, Q q, Object... kv) {
    JsonObject o = x.deepCopy();
    o.add("thumbnail", media(q.base, s(x, "image")));
    o(kv).entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
    return o;
  }

  private JsonObject postJson(JsonObject p, Q q) {
    JsonObject shop = find("shops", i(p, "shop_id", -1));
    return with(p, q, "expires", LocalDate.now().plusDays(i(p, "expires_in_days", 0)).toString(), "author", shop != null ? s(shop, "name") : s(p, "author"),
        "updated_at", LocalDate.now().minusDays(i(p, "updated_days_ago", 0)).atTime(8, 0).format(PRETTY));
  }

  /** The post's page; Reserve calls the app's QuanolioAppObject bridge. */
  private String postHtml(JsonObject p, Q q) {
    JsonObject post = postJson(p, q);
    return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(s(p, "name")) + "</title></head><body>"
        + (p.has("image") ? "<img src=\"" + post.getAsJsonObject("thumbnail").getAsJsonObject("urls").get("mobile").getAsString() + "\" width=\"100%\">" : "")
        + "<p>" + esc(s(p, "label")) + "</p><h1>" + esc(s(p, "name")) + "</h1><p>" + esc(s(post, "author")) + "</p>" + s(p, "body", "")
        + "<p>" + esc(s(p, "pricing_primary")) + " <s>" + esc(s(p, "pricing_secondary")) + "</s></p><p>Valid until " + s(post, "expires") + "</p>"
        + (i(find("shops", i(p, "shop_id", -1)), "cnc_enabled", 0) == 1 ? "<button onclick=\"QuanolioAppObject.getSession() ? "
        + "QuanolioAppObject.onReserveButtonClicked(" + id(p) + ") : QuanolioAppObject.shouldSignIn()\">Reserve</button>" : "") + "</body></html>";
  }

  private static String esc(String s) {
    return Objects.toString(s, "").replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }

  /** {code, message} of why the guest can't redeem, or null. */
  private String[] whyNot(JsonObject r, G g) {
    JsonObject tier = find("tiers", i(r, "tier", 0));
    int cost = i(r, "cost", 0);
    if (g == null || g.anon) return new String[]{"UNAUTHENTICATED", "Sign in to redeem this prize."};
    if (stock.getOrDefault("" + id(r), 1) <= 0) return new String[]{"SOLD_OUT", "This prize is sold out."};
    if (tier != null && tierThreshold(g) < i(tier, "threshold", 0)) return new String[]{"TIER_REQUIRED", "Only for " + s(tier, "name") + " members and above."};
    if (i(r, "per_guest", 0) > 0 && g.redemptions.stream().filter(x -> i(x, "reward_id", 0) == id(r)).count() >= i(r, "per_guest", 0))
      return new String[]{"LIMIT_REACHED", "You have already redeemed this prize."};
    return g.balance < cost ? new String[]{"NOT_ENOUGH_POINTS", "You need " + (cost - g.balance) + " more [POINTS] to redeem this prize."} : null;
  }

  private JsonObject rewardJson(JsonObject r, Q q) {
    Integer left = stock.get("" + id(r));
    String[] why = whyNot(r, q.guest);
    String until = r.has("valid_days") ? LocalDate.now().plusDays(i(r, "valid_days", 0)).toString() : null;
    return with(r, q, "exclusive", r.has("tier"), "info", until != null ? "Available until " + until : left != null ? left + " left" : "",
        "unavailable", left != null && left <= 0 ? "Sold out" : "", "limits", until != null ? "time" : left != null ? "amount" : "",
        "user_can_redeem", why == null, "error_message", why == null ? "" : why[1]);
  }

  private JsonObject activityJson(JsonObject a, Q q) {
    LocalDateTime at = LocalDate.now().plusDays(i(a, "in_days", 0)).atTime(LocalTime.parse(s(a, "time", "10:00")));
    return with(a, q, "formatted_time", at.format(NICE), "is_already_signed_up", q.guest != null && signups.getOrDefault(id(a), Set.of()).contains(q.guest.id));
  }

  private JsonObject competitionJson(JsonObject c, Q q) {
    return with(c, q, "expires", LocalDate.now().plusDays(i(c, "in_days", 0)).toString(),
        "has_participated", q.guest != null && entrants.getOrDefault(id(c), Set.of()).contains(q.guest.id));
  }

  /** A film with its showtimes of the next 7 days. */
  private JsonObject movieJson(JsonObject f, Q q) {
    List<JsonObject> times = new ArrayList<>();
    for (LocalDate d = LocalDate.now(); d.isBefore(LocalDate.now().plusDays(7)); d = d.plusDays(1))
      for (JsonElement t : s(f, "days").contains(WEEK.get(d.getDayOfWeek().getValue() - 1)) ? f.getAsJsonArray("times") : new JsonArray())
        times.add(o("date", d.atStartOfDay(ZONE).format(ISO), "time", t.getAsString()));
    return with(f, q, "image", media(q.base, s(f, "image")), "filmtimes", times);
  }

  // --- rows and see-all lists

  private JsonObject row(String id, Q q) {
    return seed.getAsJsonObject("rows").entrySet().stream().flatMap(e -> e.getValue().getAsJsonArray().asList().stream())
        .map(JsonElement::getAsJsonObject).filter(r -> s(r, "id").equals(id) && i(r, "mall", 1) == q.mid()).findFirst().orElse(null);
  }

  private JsonObject needRow(Q q, String id) { return Optional.ofNullable(row(id, q)).orElseThrow(() -> nf("row_id", "No such row: " + id)); }

  /** rows/{location}/{id}: the seed's rows of "location/id", else of "location". */
  private Object rows(Q q) {
    JsonObject all = seed.getAsJsonObject("rows");
    JsonElement list = Optional.ofNullable(all.get(String.join("/", q.p))).orElse(all.get(q.p.get(0)));
    if (list == null) throw nf("location", "No rows for " + q.p.get(0));
    return j(list.getAsJsonArray().asList().stream().map(JsonElement::getAsJsonObject).filter(r -> i(r, "mall", 1) == q.mid()).map(r -> rowJson(r, q, false)).toList());
  }

  /** List rows carry items only from rows/content: the app loads rows in these two steps. */
  private JsonObject rowJson(JsonObject r, Q q, boolean withItems) {
    String t = s(r, "row_type"), kind = SINGLE.get(t);
    JsonObject o = o("id", id(r), "row_type", t, "title", s(r, "title", ""), "ratio", r.get("ratio"), "description", s(r, "description", ""),
        "show_follow_more_shops", i(r, "show_follow_more_shops", 0) == 1);
    if (kind != null) o.add("item", items(kind.equals("rewards") ? "prizes" : kind, Stream.of(q.need(kind, i(r, "item", 0))), q).get(0));
    if (kind == null) o.addProperty("see_all", q.base + "v1/list/" + id(r));
    if (t.equals("posts")) o.addProperty("see_all_extra", q.base + "v1/list/" + id(r) + "/extra");
    if (kind == null && withItems) o.add("items", j(rowItems(r, q).stream().limit(10).toList()));
    return o;
  }

  private List<JsonObject> rowItems(JsonObject r, Q q) {
    String t = s(r, "row_type");
    if (t.equals("posts")) return items(t, activePosts(q), q);
    if (t.startsWith("prize")) return items("prizes", q.of("rewards").filter(x -> (!r.has("category") || x.getAsJsonArray("categories").contains(r.get("category")))
        && (!r.has("tier") || i(x, "tier", 1) == i(r, "tier", 0))), q);
    return items(t, q.of(t).filter(x -> i(x, "in_days", 0) >= 0), q);
  }

  private List<JsonObject> items(String t, Stream<JsonObject> src, Q q) {
    return src.map(x -> switch (t) {
      case "posts" -> postJson(x, q);
      case "prizes" -> rewardJson(x, q);
      case "activities" -> activityJson(x, q);
      case "competitions" -> competitionJson(x, q);
      default -> with(x, q, "poster", q.base + "media/" + s(x, "image"));
    }).toList();
  }

  /** See-all: prizes as {description, items}, films as Movies, others as items. */
  private Object seeAll(Q q, JsonObject r) {
    String t = s(r, "row_type");
    if (SINGLE.containsKey(t)) throw nf("row_id", "A single row has no list.");
    if (t.startsWith("prize")) return o("description", s(r, "description", ""), "items", rowItems(r, q));
    return j(t.equals("films") ? q.of("films").map(f -> movieJson(f, q)).toList() : rowItems(r, q));
  }

  /** Shops not followed yet, with their posts. */
  private Object extraShops(Q q) {
    Set<Integer> subs = q.subs();
    return j(q.of("shops").filter(s -> !subs.contains(id(s)) && i(s, "active", 1) == 1).map(s -> o("id", id(s), "logo", media(q.base, s(s, "logo")),
        "is_subscribed", false, "name", s(s, "name"), "posts", activePosts(q).filter(p -> i(p, "shop_id", -1) == id(s)).map(p -> postJson(p, q)).toList()))
        .filter(x -> x.getAsJsonArray("posts").size() > 0).toList());
  }

  // --- loyalty

  private static boolean completed(JsonObject t, G g) {
    if (g == null || !"daily".equals(s(t, "repeat"))) return g != null && g.done.contains(id(t));
    if (t.has("regions")) return t.getAsJsonArray("regions").asList().stream().anyMatch(r -> doneToday(g, 4, r.getAsInt()));
    return doneToday(g, ACTION.get(s(t, "type")), id(t));
  }

  private JsonObject triggerJson(JsonObject t, Q q) {
    G g = q.guest;
    int progress = g == null ? 0 : t.has("codes") ? g.progress.getOrDefault(id(t), completed(t, g) ? i(t, "goal", 0) : 0)
        : (int) Math.min(g.subs.stream().filter(x -> i(find("shops", x), "mall", 1) == q.mid()).count(), i(t, "goal", 0));
    JsonObject o = o("id", id(t), "type", s(t, "type"), "title", s(t, "title"), "information", s(t, "information"), "value", i(t, "value", 0),
        "goal", t.get("goal"), "progress", t.has("goal") ? progress : null, "completed", completed(t, g), "icon", s(t, "type"));
    if (t.has("reward")) o.add("reward", rewardJson(find("rewards", i(t, "reward", 0)), q));
    if (t.has("field")) all("demographics").stream().filter(f -> s(t, "field").equals(s(f, "key"))).forEach(f -> o.add("demographic_field", fieldJson(f, g)));
    return o;
  }

  /** Gives a trigger's points (its reward as a voucher); answers an ActionResponse. */
  private JsonObject award(G g, JsonObject t, int subject, Q q, Integer from, JsonObject region) {
    int value = i(t, "value", 0);
    earn(g, ACTION.get(s(t, "type")), subject, value);
    if (!"daily".equals(s(t, "repeat"))) g.done.add(id(t));
    if (t.has("reward")) g.vouchers.add(voucher("R" + i(t, "reward", 0) + "-" + seq++, find("rewards", i(t, "reward", 0)), 30, s(q.mall, "name"), q.base));
    return actionResponse(g, t, q, value, value > 0 ? "You earned " + value + " [POINTS=" + value + "]." : "Done!", from, region);
  }

  private JsonObject actionResponse(G g, JsonObject t, Q q, int amount, String message, Integer from, JsonObject region) {
    return o("guest", guestJson(g, q.base), "amount", amount, "title", s(t, "title"), "message", message, "action_trigger", triggerJson(t, q),
        "progress_from", from, "region_id", region == null ? null : id(region), "region_name", s(region, "name"));
  }

  /** A trigger with a goal needs that many different codes. */
  private Object scan(Q q) {
    G g = q.me();
    JsonPrimitive code = new JsonPrimitive(Objects.toString(q.bs("code"), ""));
    JsonObject t = q.of("action_triggers").filter(x -> x.has("codes") && x.getAsJsonArray("codes").contains(code)).findFirst()
        .orElseThrow(() -> refused("This code is not valid here."));
    int from = g.progress.getOrDefault(id(t), 0), goal = i(t, "goal", 1);
    if (completed(t, g)) throw refused("daily".equals(s(t, "repeat")) ? "You have already scanned this code today." : "You have already completed this action.");
    if (goal <= 1) return award(g, t, id(t), q, null, null);
    if (!g.scanned.add(id(t) + ":" + code)) throw refused("You have already scanned this code.");
    g.progress.put(id(t), from + 1);
    return from + 1 >= goal ? award(g, t, id(t), q, from, null) : actionResponse(g, t, q, 0, "Code " + (from + 1) + " of " + goal + " found.", from, null);
  }

  /** A region check-in: once a day, in a region a CHECK_IN trigger names. */
  private Object visit(Q q) {
    G g = q.me();
    JsonObject region = q.need("regions", q.bi("region_id"));
    if (i(region, "active", 0) != 1) throw refused("Check-in is closed in " + s(region, "name") + ".");
    JsonObject t = q.of("action_triggers").filter(x -> x.has("regions") && x.getAsJsonArray("regions").contains(region.get("id"))).findFirst()
        .orElseThrow(() -> refused("There are no points for checking in here."));
    if (doneToday(g, 4, id(region))) throw refused("You have already checked in at " + s(region, "name") + " today.");
    return award(g, t, id(region), q, null, region);
  }

  /** FOLLOW_X_SHOPS pays once the guest follows its goal of shops. */
  private Object followShops(Q q) {
    G g = q.me();
    JsonElement ids = Optional.ofNullable(q.b().get("shop_id")).orElseThrow(() -> bad("shop_id", "The shop_id field is required."));
    for (JsonElement e : ids.isJsonArray() ? ids.getAsJsonArray() : j(List.of(ids)).getAsJsonArray()) g.subs.add(id(q.need("shops", e.getAsInt())));
    JsonObject t = q.of("action_triggers").filter(x -> "FOLLOW_X_SHOPS".equals(s(x, "type"))).findFirst()
        .orElseThrow(() -> refused("There are no points for following shops here."));
    long missing = i(t, "goal", 0) - g.subs.stream().filter(x -> i(find("shops", x), "mall", 1) == q.mid()).count();
    if (completed(t, g)) throw refused("You have already completed this action.");
    if (missing > 0) throw refused("Follow " + missing + " more shop(s) to earn the points.");
    return award(g, t, id(t), q, null, null);
  }

  /** Unspent points (oldest spent first) by expiry day. */
  private Object pointExpiry(G g) {
    long spent = g.actions.stream().mapToLong(a -> Math.max(0, -i(a, "value", 0))).sum() + g.redemptions.stream().mapToLong(r -> i(r, "cost", 0)).sum();
    TreeMap<String, Integer> out = new TreeMap<>();
    for (JsonObject a : g.actions) {
      int left = Math.max(0, i(a, "value", 0)), used = (int) Math.min(left, spent);
      spent -= used;
      if (left > used) out.merge(OffsetDateTime.parse(s(a, "created_at"), ISO).toLocalDate().plusMonths(i(seed, "points_valid_months", 12)).toString(), left - used, Integer::sum);
    }
    return j(out.entrySet().stream().map(e -> o("points", e.getValue(), "expires_at", e.getKey())).toList());
  }

  /** "deadline": seconds left to pick it up, null without a timer. */
  private JsonObject redemptionJson(JsonObject r) {
    JsonObject o = r.deepCopy();
    o.add("deadline", s(r, "expires_at") == null ? null : j(Math.max(0, OffsetDateTime.parse(s(r, "expires_at"), ISO).toEpochSecond() - Instant.now().getEpochSecond())));
    return o;
  }

  /** Redeems a prize (balance, stock, tier and per-guest limit checked; a playground prize needs a display's code). */
  private Object redeem(Q q) {
    G g = q.me();
    JsonObject r = q.need("rewards", q.bi("reward_id"));
    String[] why = whyNot(r, g);
    String type = s(r, "redeem_type"), machine = Objects.toString(q.bs("vending_machine_code"), "");
    if (why != null) throw new Err(422, why[0], "reward_id", why[1]);
    if ("playground_display".equals(type) && !r.getAsJsonArray("machines").contains(new JsonPrimitive(machine)))
      throw new Err(422, "PLAYGROUND-DISPLAY-WRONG-CODE", "vending_machine_code", "There is no display with this code.");
    g.balance -= i(r, "cost", 0);
    stock.computeIfPresent("" + id(r), (k, v) -> v - 1);
    boolean regular = "user".equals(type);
    int timer = i(q.mall, "redemption_timer", 0);
    OffsetDateTime now = OffsetDateTime.now();
    JsonObject red = o("id", seq++, "reward_id", id(r), "title", s(r, "name"), "cost", i(r, "cost", 0), "created_at", now.format(ISO),
        "expires_at", regular && timer > 0 ? now.plusMinutes(timer).format(ISO) : null, "code_text", regular ? "Q-" + token().substring(0, 6).toUpperCase() : null,
        "code_image", null, "reward", o("id", id(r), "name", s(r, "name"), "cost", i(r, "cost", 0), "thumbnail", media(q.base, s(r, "image")),
            "switch_pay_message", s(r, "switch_pay_message"), "is_regular_reward", regular));
    g.redemptions.add(red);
    return o("guest", guestJson(g, q.base), "redemption", redemptionJson(red));
  }

  private Object redeemVoucher(Q q) {
    G g = q.me();
    JsonObject v = g.vouchers.stream().filter(x -> s(x, "id").equals(q.bs("id"))).findFirst().orElseThrow(() -> nf("id", "No such voucher in your wallet."));
    if (LocalDate.parse(s(v, "expires")).isBefore(LocalDate.now())) throw new Err(422, "VOUCHER_EXPIRED", "id", "This voucher has expired.");
    g.vouchers.remove(v);
    return guestJson(g, q.base);
  }

  /** An activity sign-up or competition entry, paid in points. */
  private Object join(Q q, JsonObject x, Map<Integer, Set<Integer>> taken, int actionType) {
    G g = q.me();
    Set<Integer> in = taken.computeIfAbsent(id(x), k -> new HashSet<>());
    int cost = i(x, "cost", 0), capacity = i(x, "capacity", 0);
    if (actionType == 6 && i(x, "has_sign_up", 0) != 1) throw refused("This activity needs no sign-up.");
    if (i(x, "in_days", 0) < 0) throw refused("This has already ended.");
    if (in.contains(g.id)) throw refused("You are already signed up.");
    if (capacity > 0 && in.size() >= capacity) throw refused("There are no places left.");
    if (g.balance < cost) throw refused("You need " + (cost - g.balance) + " more points.");
    if (cost > 0) earn(g, actionType, id(x), -cost);
    in.add(g.id);
    return guestJson(g, q.base);
  }

  // --- conversations and search

  private JsonObject myConversation(Q q, int id) {
    int me = q.me().id;
    return conversations.stream().filter(c -> id(c) == id && i(c, "guest_id", 0) == me).findFirst().orElseThrow(() -> nf("id", "No such conversation."));
  }

  private JsonObject addMessage(JsonObject c, String text, boolean fromGuest) {
    JsonObject m = o("id", seq++, "conversation_id", id(c), "message", text, "from_guest", fromGuest, "created_at", OffsetDateTime.now().format(ISO));
    c.getAsJsonArray("messages").add(m);
    c.add("updated_at", m.get("created_at"));
    c.addProperty("last_message", text);
    return m;
  }

  /** A click-and-collect reservation: a conversation with the post's shop. */
  private Object reserve(Q q) {
    G g = q.me();
    JsonObject post = q.need("posts", q.bi("post_id")), shop = find("shops", i(post, "shop_id", -1));
    JsonElement params = q.b().get("parameters");
    StringBuilder text = new StringBuilder(Optional.ofNullable(q.bs("message")).orElseThrow(() -> bad("message", "The message is empty.")));
    if (i(shop, "cnc_enabled", 0) != 1) throw bad("post_id", "This post can't be reserved.");
    if (params != null && params.isJsonObject()) params.getAsJsonObject().entrySet().forEach(e -> text.append('\n').append(e.getKey()).append(": ").append(e.getValue().getAsString()));
    JsonObject c = o("id", seq++, "guest_id", g.id, "post_id", id(post), "shop_id", id(shop), "title", s(post, "name"), "status", "open",
        "created_at", OffsetDateTime.now().format(ISO), "messages", new JsonArray());
    addMessage(c, text.toString(), true);
    conversations.add(c);
    return conversationJson(c, q);
  }

  private JsonObject conversationJson(JsonObject c, Q q) {
    return with(c, q, "post", postJson(find("posts", i(c, "post_id", 0)), q), "shop", shopJson(find("shops", i(c, "shop_id", 0)), q));
  }

  private static String fold(String s) {
    return Normalizer.normalize(Objects.toString(s, "").replaceAll("<[^>]*>", " "), Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
  }

  /** Items of the type whose texts hold the query (2+ characters). */
  private JsonObject searchGroup(String type, Q q) {
    String query = fold(q.query.get("query")).trim();
    if (!SEARCH.contains(type)) throw nf("type", "No such search type: " + type);
    if (query.length() < 2) throw bad("query", "Type at least 2 characters.");
    Stream<JsonObject> src = type.equals("posts") ? activePosts(q) : q.of(type.equals("prizes") ? "rewards" : type).filter(x -> i(x, "active", 1) == 1);
    return o("group", type, "items", src.filter(x -> Stream.of("name", "title", "description", "label", "place").anyMatch(k -> fold(s(x, k)).contains(query)))
        .map(x -> o("id", id(x), "name", s(x, x.has("name") ? "name" : "title"))).toList());
  }

  // --- small helpers

  private static Err bad(String field, String message) { return new Err(422, "VALIDATION_ERROR", field, message); }

  private static Err nf(String field, String message) { return new Err(404, "NOT_FOUND", field, message); }

  /** The app shows an "action_type" message as is. */
  private static Err refused(String message) { return new Err(422, "ACTION_REFUSED", "action_type", message); }

  private String token() {
    byte[] b = new byte[16];
    random.nextBytes(b);
    return HexFormat.of().formatHex(b);
  }

  private List<JsonObject> all(String kind) { return seed.getAsJsonArray(kind).asList().stream().map(JsonElement::getAsJsonObject).toList(); }

  private JsonObject find(String kind, int id) { return all(kind).stream().filter(x -> id(x) == id).findFirst().orElse(null); }

  private static int num(String s) {
    try {
      return Integer.parseInt(s);
    } catch (NumberFormatException e) {
      throw nf("id", "Not an id: " + s);
    }
  }

  private static int id(JsonObject o) { return o.get("id").getAsInt(); }

  private static String s(JsonObject o, String k) {
    JsonElement e = o == null ? null : o.get(k);
    return e == null || e.isJsonNull() ? null : e.getAsString();
  }

  private static String s(JsonObject o, String k, String d) { return Objects.toString(s(o, k), d); }

  /** true/false read as 1/0. */
  private static int i(JsonObject o, String k, int d) {
    JsonElement e = o == null ? null : o.get(k);
    return e == null || e.isJsonNull() ? d : e.getAsJsonPrimitive().isBoolean() ? (e.getAsBoolean() ? 1 : 0) : e.getAsInt();
  }

  private static JsonObject o(Object... kv) {
    JsonObject o = new JsonObject();
    for (int k = 0; k < kv.length; k += 2) o.add((String) kv[k], j(kv[k + 1]));
    return o;
  }

  private static JsonElement j(Object v) {
    if (v == null || v instanceof JsonElement) return v == null ? JsonNull.INSTANCE : (JsonElement) v;
    if (v instanceof Number || v instanceof Boolean) return v instanceof Number ? new JsonPrimitive((Number) v) : new JsonPrimitive((Boolean) v);
    if (!(v instanceof Collection)) return new JsonPrimitive(v.toString());
    JsonArray a = new JsonArray();
    ((Collection<?>) v).forEach(x -> a.add(j(x)));
    return a;
  }
}
