package stubs;

import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import stubs.ApiServer.ApiError;
import stubs.ApiServer.Req;
import stubs.StubData.Group;
import stubs.StubData.Person;
import stubs.StubData.Sign;
import stubs.StubData.Video;

import static stubs.ApiServer.obj;
import static stubs.ApiServer.with;
import static stubs.StubData.cap;
import static stubs.StubData.monthName;
import static stubs.StubData.norm;
import static stubs.StubData.same;

/** Profiles, search, users and reminders, horoscopes, videos and info pages. */
class Pages {
    static class User {
        int id;
        String token;
        final Map<String, String> reminders = new LinkedHashMap<>();
    }

    final ApiServer api;
    final StubData db;
    final Map<String, User> usersByKey = new ConcurrentHashMap<>();
    final Map<Integer, User> usersById = new ConcurrentHashMap<>();
    final AtomicInteger nextUser = new AtomicInteger(1001);
    final Map<String, Integer> boosts = new ConcurrentHashMap<>();
    final List<Map<String, Object>> suggestions = new ArrayList<>();

    Pages(ApiServer api) {
        this.api = api;
        this.db = api.db;
    }

    Person needPerson(String url) {
        Person p = db.person(url);
        if (p == null) throw new ApiError(404, "unknown person " + url);
        return p;
    }

    // ---- profile ----

    Object profile(Req r) {
        Person p = needPerson(r.need("url"));
        Sign sign = p.sign();
        int m = p.born.getMonthValue(), d = p.born.getDayOfMonth();
        Map<String, Object> data = obj("url", p.url, "full_name", p.name, "fname", p.fname, "lname", p.lname, "gender", p.gender,
                "alive", p.alive() ? "y" : "n", "age", p.age(), "age_string", p.alive() ? p.age() + (p.age() == 1 ? " year" : " years") : "",
                "astrology", sign.name, "month", monthName(m), "monthcode", "" + m, "day", "" + d, "year", p.born.getYear(),
                "rank", p.rank, "rank_delta", p.delta, "hide_age", 0, "hide_bday", 0, "hide_year", 0,
                "faceurl", api.img("faces", p.url), "imgsrc", p.alive() ? "placeholder" : "wikimedia commons",
                "source", api.img("people", p.url + "-large"), "license", api.host + "/licenses/placeholder.html");
        if (!p.alive()) with(data, "mdec", monthName(p.died.getMonthValue()), "ddec", "" + p.died.getDayOfMonth(), "ydec", "" + p.died.getYear());

        List<Map<String, Object>> headshots = new ArrayList<>();
        for (int i = 1; i <= 2; i++) {
            int age = p.age() - 6 * i;
            // one headshot every 6 years back, so a young child has only the large photo
            if (age < 1) break;
            headshots.add(obj("image", p.url + "-" + i + ".png", "age_string", age + (age == 1 ? " year" : " years")));
        }
        data.put("images", with(api.images(p), "headshots_data", headshots));
        Map<String, Object> location = obj("city", obj("label", p.city), "country", obj("label", p.country));
        if (p.state != null) location.put("state", obj("label", p.state, "short_label", db.stateCode(p.state)));
        data.put("location", location);
        data.put("profession_data", obj("profession", p.profession, "theprofession", db.theProfession(p)));

        // texts and the links inside them
        List<Map<String, Object>> links = new ArrayList<>();
        String prof = db.theProfession(p).toLowerCase(Locale.ROOT);
        String desc = p.name + " is " + StubData.article(prof) + " born in " + db.place(p) + ".";
        links.add(obj("text", prof, "url", p.profession, "type", "profession"));
        for (Group g : p.groups) {
            desc += " " + p.fname + " is part of " + g.title + ".";
            links.add(obj("text", g.title, "url", g.url, "type", g.type));
        }
        data.put("description", desc);
        data.put("description_unsafe_urls", links);
        data.put("beforefame", "Before fame, " + p.fname + " grew up in " + p.city + ".");
        data.put("beforefame_unsafe_urls", List.of(obj("text", p.city, "url", p.city, "type", "birthplace")));
        Person twin = db.where(o -> o != p && ApiServer.on(o.born, m, d)).stream().findFirst().orElse(null);
        data.put("trivia", twin == null ? p.fname + " is ranked #" + p.rank + " overall." : p.fname + " shares a birthday with " + twin.name + ".");
        data.put("trivia_unsafe_urls", twin == null ? List.of() : List.of(obj("text", twin.name, "url", twin.url, "type", "person")));
        data.put("familylife", p.fname + " was born on " + StubData.longDate(p.born) + (p.alive() ? "" : " and died on " + StubData.longDate(p.died)) + ".");
        List<Person> mates = p.groups.stream().flatMap(g -> g.members.stream()).map(x -> x.person).filter(x -> x != p).distinct().collect(Collectors.toList());
        data.put("association", mates.isEmpty() ? "" : "Worked with " + mates.stream().map(x -> x.name).collect(Collectors.joining(", ")) + ".");
        data.put("association_unsafe_urls", mates.stream().map(x -> obj("text", x.name, "url", x.url, "type", "person")).collect(Collectors.toList()));

        // groups, videos, popularity, related people
        List<Map<String, Object>> groupsOfGroups = new ArrayList<>(), memberOf = new ArrayList<>();
        for (Group g : p.groups) {
            groupsOfGroups.add(obj("label", g.title, "group_type", g.type, "items", g.members.stream().filter(x -> x.person != p)
                    .map(x -> searchItem(x.person.name, api.images(x.person).get("thumbnail"), "person", "/people/" + x.person.url, null)).collect(Collectors.toList())));
            memberOf.add(searchItem(g.title, api.images(g).get("thumbnail"), "group", "/" + db.groupTypes.get(g.type).get("dir") + "/" + g.url, g.type));
        }
        data.put("groups_of_groups", groupsOfGroups.stream().limit(3).collect(Collectors.toList()));
        data.put("member_of", memberOf);
        data.put("videos", p.videos.stream().map(v -> searchItem(v.title, api.img("videos", "" + v.id), "video", "/video/" + v.id, v.id)).collect(Collectors.toList()));
        data.put("video_count", p.videos.size());
        if (!p.videos.isEmpty()) {
            Video v = p.videos.get(0);
            data.put("video", obj("images", obj("thumbnail", api.img("videos", "" + v.id)), "video_id", v.id,
                    "video_type_data", obj("video_type", v.type), "video_title", v.title));
        }
        data.put("popularity", popularity(p));
        List<Person> related = db.where(o -> o != p && o.profession.equals(p.profession));
        related.sort(Comparator.comparingInt(o -> Math.abs(o.rank - p.rank)));
        data.put("related_people", related.stream().limit(6).map(o -> with(api.card(o), "age_string", o.alive() ? (String) api.card(o).get("age_string") : ""))
                .collect(Collectors.toList()));
        return obj("data", data);
    }

    Map<String, Object> searchItem(String title, Object thumbnail, String type, String fullUrl, Object extra) {
        return obj("title", title, "thumbnail", thumbnail, "item_type", type, "full_url", fullUrl, "extra_data", extra);
    }

    /** Where the person ranks in the lists they belong to, as CelebrityProfile.parsePopularity reads it. */
    private Map<String, Object> popularity(Person p) {
        int m = p.born.getMonthValue(), d = p.born.getDayOfMonth();
        Sign s = p.sign();
        Map<String, Object> pop = new LinkedHashMap<>();
        pop.put("overall", obj("item_type", "mostpopular", "label", "Most Popular", "rank", p.rank, "url", "/most-popular-people", "slot", 1));
        pop.put("profession", obj("item_type", "profession", "label", StubData.plural(db.professionName(p.profession)),
                "rank", StubData.position(db.where(o -> o.profession.equals(p.profession)), p), "url", "/profession/" + p.profession, "slot", 2));
        pop.put("date", obj("item_type", "date", "label", "Born on " + monthName(m) + " " + d,
                "rank", StubData.position(db.where(o -> ApiServer.on(o.born, m, d)), p), "url", "/" + monthName(m).toLowerCase() + d,
                "month", "" + m, "day", d, "slot", 3));
        pop.put("astrology", obj("item_type", "astrology", "label", s.name, "rank", StubData.position(db.where(o -> o.sign() == s), p),
                "url", "/astrology/" + s.name.toLowerCase(), "slot", 4));
        pop.put("year", obj("item_type", "year", "label", "Born in " + p.born.getYear(),
                "rank", StubData.position(db.where(o -> o.born.getYear() == p.born.getYear()), p), "url", "/year/" + p.born.getYear(), "slot", 5));
        pop.put("city", obj("item_type", "city", "label", "Born in " + p.city,
                "rank", StubData.position(db.where(o -> same(o.city, p.city) && same(o.country, p.country)), p),
                "url", "/city/" + db.citySlug(p.city, p.state, p.country), "slot", 6));
        if (p.alive()) {
            pop.put("age", obj("item_type", "age", "label", p.age() + " Year Olds",
                    "rank", StubData.position(db.where(o -> o.alive() && o.age() == p.age()), p), "url", "/age/" + p.age() + "-year-olds.html", "slot", 7));
        }
        return pop;
    }

    Object randomPerson(Req r) {
        Person p = db.people.get(ThreadLocalRandom.current().nextInt(db.people.size()));
        return obj("data", obj("url", p.url, "full_name", p.name));
    }

    Object boost(Req r) {
        Person p = needPerson(r.get("url") != null ? r.get("url") : r.need("person_id"));
        return obj("data", obj("url", p.url, "boosts", boosts.merge(p.url, 1, Integer::sum)));
    }

    /** people/suggest and groups/suggest: kept in memory, answered with the number of suggestions on that page. */
    Object suggest(Req r, String key) {
        if (r.get("verify") != null && !"6".equals(r.get("verify"))) throw new ApiError(400, "verification failed");
        synchronized (suggestions) {
            suggestions.add(obj("key", key, "comment", r.get("comment")));
            long count = suggestions.stream().filter(s -> key.equals(s.get("key"))).count();
            return obj("data", obj("status", "received", "url", key, "count", (int) count));
        }
    }

    private Map<String, String> pending(String url) {
        for (Map<String, String> p : db.pending) if (p.get("url").equals(url.replace(".html", ""))) return p;
        throw new ApiError(404, "unknown pending profile " + url);
    }

    Object pendingProfile(Req r) {
        Map<String, String> p = pending(r.need("url"));
        String name = p.get("full_name");
        List<String> missing = new ArrayList<>();
        for (String k : new String[]{"birthday", "birthyear", "birthplace"}) if (!"y".equals(p.get(k))) missing.add(k);
        return obj("info", obj("title", name), "data", obj("full_name", name, "fname", name.split(" ")[0], "lname", name.substring(name.indexOf(' ') + 1),
                "birthday", p.get("birthday"), "birthyear", p.get("birthyear"), "birthplace", p.get("birthplace"),
                "info", missing.isEmpty() ? name + "'s profile is almost ready." : "We are still missing " + name + "'s " + String.join(", ", missing) + "."));
    }

    Object pendingSuggest(Req r) {
        Map<String, String> p = pending(r.need("url"));
        synchronized (suggestions) {
            suggestions.add(obj("key", p.get("url"), "fname", r.get("fname"), "comment", r.get("info")));
        }
        return obj("data", obj("status", "received", "url", p.get("url")));
    }

    // ---- users and reminders ----

    /** Any non-empty credential signs in; the same credential gets the same user back. */
    Object login(Req r) {
        String key = null;
        for (String k : new String[]{"deviceID", "email", "phone", "username", "user"}) if (key == null && r.get(k) != null) key = k + ":" + r.get(k);
        if (key == null) return obj("error", "Please enter your details to sign in.");
        boolean[] created = {false};
        User u = usersByKey.computeIfAbsent(key, k -> {
            created[0] = true;
            int id = nextUser.getAndIncrement();
            while (usersById.containsKey(id)) id = nextUser.getAndIncrement();
            User n = newUser(id, UUID.randomUUID().toString().replace("-", ""));
            usersById.put(id, n);
            return n;
        });
        return obj("data", obj("auth_token", u.token, "new_user", created[0], "user", obj("user_id", u.id)));
    }

    private static User newUser(int id, String token) {
        User u = new User();
        u.id = id;
        u.token = token;
        return u;
    }

    Object logout(Req r) {
        User u = user(r);
        return obj("data", obj("status", "signed out", "user_id", u.id));
    }

    /** The signed-in user; an id this server never issued is taken as a new user with that token. */
    private User user(Req r) {
        String id = r.get("user_id"), token = r.get("auth_token");
        if (id == null || token == null) throw new ApiError(401, "not signed in");
        int n;
        try {
            n = Integer.parseInt(id);
        } catch (NumberFormatException e) {
            throw new ApiError(401, "unknown user " + id);
        }
        User u = usersById.computeIfAbsent(n, k -> newUser(k, token));
        if (!u.token.equals(token)) throw new ApiError(401, "bad auth token");
        return u;
    }

    /** With reminder_type the reminder is added, without it removed; status is the state after the request. */
    Object saveReminder(Req r) {
        User u = user(r);
        String url = r.need("url");
        Person p = db.person(url);
        Group g = p == null ? db.group(url) : null;
        if (p == null && g == null) throw new ApiError(404, "unknown url " + url);
        String key = p != null ? p.url : g.url;
        boolean add = r.get("reminder_type") != null;
        synchronized (u) {
            if (add) u.reminders.put(key, p != null ? "person" : g.type);
            else u.reminders.remove(key);
            return obj("data", obj("status", add ? "added" : "removed", "url", key, "count", u.reminders.size()));
        }
    }

    Object reminders(Req r) {
        User u = user(r);
        Map<String, Object> out = new LinkedHashMap<>();
        synchronized (u) {
            for (String key : u.reminders.keySet()) {
                Person p = db.person(key);
                if (p != null) {
                    out.put(key, obj("url", p.url, "full_name", p.name, "day", p.born.getDayOfMonth(), "monthcode", p.born.getMonthValue(),
                            "year", p.born.getYear(), "images", api.images(p), "reminder_type", "person"));
                } else {
                    Group g = db.group(key);
                    out.put(key, obj("url", g.url, "full_name", g.title, "day", g.date.getDayOfMonth(), "monthcode", g.date.getMonthValue(),
                            "year", g.date.getYear(), "images", api.images(g), "reminder_type", g.type));
                }
            }
        }
        return obj("data", obj("reminders", out));
    }

    // ---- horoscope ----

    Object horoscopeDay(Req r) {
        int m = ApiServer.month(r), d = ApiServer.day(r);
        if (d < 1 || d > StubData.lengthOf(m)) throw new ApiError(400, "bad day " + d);
        Sign s = db.signOf(m, d);
        List<Person> born = db.where(p -> ApiServer.on(p.born, m, d));
        List<Person> sameSign = db.where(p -> p.sign() == s && !born.contains(p));
        Person cel1 = born.get(0), cel2 = born.size() > 1 ? born.get(1) : sameSign.get(0);
        Sign a1 = db.sign(s.match.get(0)), a2 = db.sign(s.match.get(1));
        Person assoc1 = db.where(p -> p.sign() == a1).get(0), assoc2 = db.where(p -> p.sign() == a2).get(0);
        int dayOfSign = (int) java.time.temporal.ChronoUnit.DAYS.between(
                java.time.LocalDate.of(m == 1 && s.fromMonth == 12 ? 1999 : 2000, s.fromMonth, s.fromDay), java.time.LocalDate.of(2000, m, d)) + 1;
        Map<String, Object> data = obj("month", "" + m, "day", d, "sign", s.name,
                "birthsign", "People born on " + monthName(m) + " " + d + " are " + s.name + ", the " + s.element + " sign ruled by "
                        + s.planet + ". They are known as " + s.traits + ".",
                "element", s.element, "planetary", s.planet,
                "career", "Common careers among famous " + s.name + ": " + topProfessions(p -> p.sign() == s) + ".",
                "sabian", "Day " + dayOfSign + " of " + s.name + ".");
        addCeleb(data, "cel1", cel1, assoc1);
        addCeleb(data, "cel2", cel2, assoc2);
        return obj("info", obj("title", monthName(m) + " " + d + " Horoscope"), "data", data);
    }

    private void addCeleb(Map<String, Object> data, String key, Person p, Person assoc) {
        with(data, key + "fname", p.fname, key + "lname", p.lname, key + "url", p.url,
                key + "assocfname", assoc.fname, key + "assoclname", assoc.lname, key + "assocurl", assoc.url, key + "assocsign", assoc.sign().name);
    }

    String topProfessions(Predicate<Person> test) {
        Map<String, Long> counts = db.people.stream().filter(test).collect(Collectors.groupingBy(p -> p.profession, Collectors.counting()));
        return counts.entrySet().stream().sorted(Map.Entry.<String, Long>comparingByValue().reversed().thenComparing(Map.Entry.comparingByKey()))
                .limit(3).map(e -> StubData.plural(db.professionName(e.getKey()))).collect(Collectors.joining(", "));
    }

    Object horoscopeMonth(Req r) {
        int m = ApiServer.month(r);
        List<Map<String, Object>> days = new ArrayList<>();
        List<String> parts = new ArrayList<>();
        Sign last = null;
        for (int d = 1; d <= StubData.lengthOf(m); d++) {
            Sign s = db.signOf(m, d);
            int dd = d;
            days.add(obj("day", d, "sign", s.name, "count", db.where(p -> ApiServer.on(p.born, m, dd)).size()));
            if (s != last) parts.add(s.name + (d == 1 ? " until " + monthName(m) + " " + (s.toMonth == m ? s.toDay : StubData.lengthOf(m)) : " from " + monthName(m) + " " + d));
            last = s;
        }
        return obj("info", obj("title", monthName(m) + " Horoscopes"), "data", obj("info", String.join("<br>", parts),
                "monthshort", StubData.monthShort(m), "monthcode", "" + m, "days", days));
    }

    Object compatibility(Req r) {
        List<Map<String, Object>> signs = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            Sign s = db.signs.get((i + 3) % 12);
            String famous = db.where(p -> p.sign() == s).stream().limit(3).map(p -> p.name).collect(Collectors.joining(", "));
            signs.add(obj("sign", s.name, "range", ApiServer.range(s), "element", s.element,
                    "info", s.name + " get along best with " + String.join(" and ", s.match) + ". Famous " + s.name + ": " + famous + "."));
        }
        return obj("info", obj("title", "Sign Compatibility"), "data", signs);
    }

    // ---- search ----

    Object searchTrending(Req r) {
        List<Object> out = db.people.stream().sorted(Comparator.comparingInt((Person p) -> -p.delta).thenComparingInt(p -> p.rank)).limit(18)
                .map(p -> with(api.card(p), "name", p.name)).collect(Collectors.toList());
        db.groups.stream().sorted(Comparator.comparingInt(g -> -g.delta)).limit(2).forEach(g -> out.add(api.groupCard(g)));
        return obj("info", obj("title", "Trending"), "data", out);
    }

    Object autocomplete(Req r) {
        String term = r.need("term").toLowerCase(Locale.ROOT);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Person p : db.where(p -> p.name.toLowerCase(Locale.ROOT).contains(term) || norm(p.name).contains(norm(term)))) {
            out.add(obj("item_type", "person", "name", p.name + " (" + p.born.getYear() + ")", "full_name", p.name, "url", p.url, "profession", db.theProfession(p)));
        }
        for (Group g : db.groupsOf(null)) {
            if (g.title.toLowerCase(Locale.ROOT).contains(term)) {
                out.add(obj("item_type", g.type, "group_type", g.type, "name", g.title + " (" + db.groupTypes.get(g.type).get("label") + ")",
                        "url", g.url, "profession", db.groupTypes.get(g.type).get("label")));
            }
        }
        for (Map.Entry<String, Map<String, String>> page : db.pages.entrySet()) {
            if (page.getValue().get("title").toLowerCase(Locale.ROOT).contains(term)) {
                out.add(obj("item_type", page.getValue().get("item_type"), "name", page.getValue().get("title"), "url", page.getKey(), "profession", ""));
            }
        }
        for (Map<String, String> p : db.pending) {
            if (p.get("full_name").toLowerCase(Locale.ROOT).contains(term)) out.add(obj("item_type", "pending", "name", p.get("full_name"), "url", p.get("url"), "profession", ""));
        }
        if (out.isEmpty()) throw new ApiError(404, "no matches for " + term);
        return obj("data", out.stream().limit(10).collect(Collectors.toList()));
    }

    /** search: the best single match, as BrowseItem.parseFilter reads it; nothing found answers 404. */
    Object search(Req r) {
        String term = r.need("term");
        for (Person p : db.where(p -> same(p.name, term) || same(p.url, term))) return hit("type", "person", "url", p.url, "name", p.name);
        for (Group g : db.groups) if (same(g.title, term) || same(g.url, term)) return hit("type", "group", "url", g.url, "name", g.title, "group_type", g.type);
        String prof = db.profession(term);
        if (prof != null) return hit("type", "profession", "url", prof, "name", db.professionName(prof));
        Sign sign = db.sign(term);
        if (sign != null) return hit("type", "astrology", "url", sign.name.toLowerCase(), "name", sign.name, "sign", sign.name);
        String[] words = term.trim().split("\\s+");
        if (words.length == 2 && StubData.month(words[0]) > 0 && words[1].matches("\\d{1,2}")) {
            return hit("type", "date", "month", "" + StubData.month(words[0]), "day", words[1], "name", term);
        }
        for (Person p : db.people) {
            if (same(p.city, term)) return hit("type", "city", "city", p.city, "state", p.state, "country", p.state == null ? p.country : null, "name", p.city);
        }
        String state = db.state(term);
        if (state != null) return hit("type", "state", "url", state, "name", state);
        for (String c : db.countries.keySet()) if (same(c, term)) return hit("type", "country", "url", c, "name", c);
        for (Person p : db.people) if (same(p.fname, term)) return hit("type", "name", "url", p.fname, "name", p.fname);
        for (Person p : db.people) if (same(p.lname, term)) return hit("type", "lastname", "url", p.lname, "name", p.lname);
        for (Person p : db.where(p -> p.name.toLowerCase(Locale.ROOT).contains(term.toLowerCase(Locale.ROOT)))) {
            return hit("type", "person", "url", p.url, "name", p.name);
        }
        for (Map<String, String> p : db.pending) if (same(p.get("full_name"), term)) return hit("type", "pending", "url", p.get("url"), "name", p.get("full_name"));
        throw new ApiError(404, "nothing found for " + term);
    }

    private static Map<String, Object> hit(Object... kv) {
        return obj("data", obj(kv));
    }

    Object info(String url) {
        Map<String, String> page = db.pages.get(url.replace(".html", "").replaceAll("^/+", ""));
        // The pages without content are the ones the app holds itself; search offers them, info does not.
        if (page == null || page.get("content") == null) throw new ApiError(404, "no page " + url);
        String content = page.get("content");
        if (page == db.pages.get("about")) {
            content += " It lists " + db.people.size() + " people, " + db.groups.size() + " groups and " + db.videos.size() + " videos.";
        }
        return obj("info", obj("title", page.get("title")), "data", obj("page_content", content, "title", page.get("title")));
    }

    // ---- videos ----

    String media(Video v) {
        return api.host + "/media/" + v.id + ".mp4";
    }

    int views(Video v) {
        return (db.people.size() - v.person.rank + 1) * 1000 + v.seconds * 7;
    }

    Comparator<Video> byViews() {
        return Comparator.comparingInt(v -> -views(v));
    }

    /** A video as VideoItem.parseVideo reads it. */
    Map<String, Object> video(Video v) {
        return obj("video_id", v.id, "video_title", v.title, "title", v.title, "video_type", v.type, "video_genre", v.genre,
                "video_url", media(v), "images", obj("medium", api.img("videos", "" + v.id), "thumbnail", api.img("videos", "" + v.id)),
                "url", v.person.url, "full_name", v.person.name, "seconds", v.seconds, "views", views(v));
    }

    Object videos(Req r, String title, Comparator<Video> order, Predicate<Video> test) {
        List<Video> vs = db.videos.stream().filter(test).sorted(order).collect(Collectors.toList());
        String t = title != null ? title : r.path.equals("video/popular") ? "Popular Videos" : "Recent Videos";
        return obj("info", ApiServer.info(r, t, vs.size(), null), "data", ApiServer.slice(r, vs).stream().map(this::video).collect(Collectors.toList()));
    }

    Object videoCategories(Req r) {
        List<Map<String, Object>> types = new ArrayList<>();
        for (String t : db.videos.stream().map(v -> v.type).distinct().collect(Collectors.toList())) {
            types.add(obj("title", StubData.plural(cap(t)), "video_type", t, "thumbnail", api.img("videos", "type-" + t),
                    "count", (int) db.videos.stream().filter(v -> v.type.equals(t)).count()));
        }
        return obj("info", ApiServer.info(r, "Videos by Type", types.size(), null), "data", ApiServer.slice(r, types));
    }

    /** video: one video (as VideoCategory.parseCategory reads it) with the questions it answers, at second offsets, and more videos of the same person or type. */
    Object videoDetail(Req r) {
        Video v = db.video(r.need("video_id"));
        if (v == null) throw new ApiError(404, "unknown video " + r.need("video_id"));
        Person p = v.person;
        List<Map<String, Object>> questions = List.of(
                obj("text", "How did you get started?", "seconds", 0),
                obj("text", "What was it like growing up in " + p.city + "?", "seconds", v.seconds / 3),
                obj("text", "What comes next?", "seconds", 2 * v.seconds / 3));
        List<Map<String, Object>> more = db.videos.stream().filter(o -> o != v && (o.person == p || o.type.equals(v.type)))
                .map(this::video).collect(Collectors.toList());
        Map<String, Object> data = with(video(v), "name", media(v), "thumbnail", api.img("videos", "" + v.id),
                "questions", questions, "videos", more, "published", true, "run_time", v.seconds / 60 + ":" + String.format("%02d", v.seconds % 60),
                "view_count", views(v), "view_count_text", String.format(Locale.US, "%,d views", views(v)),
                "date", v.date.format(DateTimeFormatter.ofPattern("MMM d, yyyy", Locale.US)),
                "type_text", cap(v.type), "label", StubData.plural(cap(v.type)), "video_genre_label", cap(v.genre),
                "bio_name", p.name, "profile_url", p.url);
        return obj("info", obj("title", v.title), "data", data);
    }
}
