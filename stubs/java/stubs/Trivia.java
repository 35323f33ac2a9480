package stubs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import stubs.ApiServer.ApiError;
import stubs.ApiServer.Req;
import stubs.StubData.Group;
import stubs.StubData.Member;
import stubs.StubData.Person;
import stubs.StubData.Sign;

import static stubs.ApiServer.obj;
import static stubs.StubData.same;

/** The six trivia games, built from the people and groups each time they are asked for, and their game log. */
class Trivia {
    static final String[] TYPES = {"age", "picture", "quiz", "rank", "played", "cast"};
    static final Map<String, String> NAMES = Map.of("age", "Guess Their Age", "picture", "Who Am I?", "quiz", "Celebrity Quiz",
            "rank", "Who Ranks Higher?", "played", "Who Played Me?", "cast", "Name That Cast");
    static final int QUESTIONS = 10;

    /** A game filter: which people and groups a game draws its questions from. */
    static class Filter {
        String type, value, label;
        Predicate<Person> people;
        Predicate<Group> groups;
    }

    final ApiServer api;
    final StubData db;
    final AtomicInteger nextGame = new AtomicInteger(1);
    final Map<Integer, Map<String, Object>> log = new ConcurrentHashMap<>();

    Trivia(ApiServer api) {
        this.api = api;
        this.db = api.db;
    }

    private static Random rnd() {
        return ThreadLocalRandom.current();
    }

    // ---- filters ----

    Filter filter(Req r) {
        if (r.get("filter_type") == null || r.get("filter_val") == null) return null;
        return filter(r.get("filter_type"), r.get("filter_val"));
    }

    Filter filter(String type, String value) {
        Filter f = new Filter();
        f.type = type;
        f.value = value;
        switch (type) {
            case "profession": {
                String prof = db.profession(value);
                if (prof == null) break;
                f.label = StubData.plural(db.professionName(prof));
                f.people = p -> p.profession.equals(prof);
                f.groups = g -> g.members.stream().anyMatch(m -> m.person.profession.equals(prof));
                return f;
            }
            case "group": {
                Group group = db.group(value);
                if (group == null) break;
                f.label = group.title;
                f.people = p -> p.groups.contains(group);
                f.groups = g -> g == group;
                return f;
            }
            case "group_type": {
                String t = db.groupType(value);
                if (t == null) break;
                f.label = db.groupTypes.get(t).get("plural");
                f.people = p -> p.groups.stream().anyMatch(g -> g.type.equals(t));
                f.groups = g -> g.type.equals(t);
                return f;
            }
            case "sign": {
                Sign s = db.sign(value);
                if (s == null) break;
                f.label = s.name;
                f.people = p -> p.sign() == s;
                f.groups = g -> g.members.stream().anyMatch(m -> m.person.sign() == s);
                return f;
            }
            case "decade": {
                int dec = StubData.decade(value);
                if (dec < 1000) break;
                f.label = dec + "s";
                f.people = p -> p.born.getYear() / 10 * 10 == dec;
                f.groups = g -> g.date.getYear() / 10 * 10 == dec;
                return f;
            }
            case "country": {
                String c = db.countries.keySet().stream().filter(x -> same(x, value)).findFirst().orElse(null);
                if (c == null) break;
                f.label = c;
                f.people = p -> p.country.equals(c);
                f.groups = g -> g.country.equals(c);
                return f;
            }
            default:
        }
        throw new ApiError(404, "unknown filter " + type + "=" + value);
    }

    /** Filters close to this one, for the "more trivia" tiles. */
    private List<Filter> siblings(Filter f) {
        List<String> values = new ArrayList<>();
        switch (f.type) {
            case "profession": {
                String grouping = db.professions.get(db.profession(f.value)).get("grouping");
                db.professions.forEach((k, v) -> { if (v.get("grouping").equals(grouping)) values.add(k); });
                break;
            }
            case "group": {
                Group g = db.group(f.value);
                db.groupsOf(g.type).forEach(o -> values.add(o.url));
                break;
            }
            case "sign":
                values.addAll(db.sign(f.value).match);
                break;
            case "decade": {
                int dec = StubData.decade(f.value);
                values.add("" + (dec - 10));
                values.add("" + (dec + 10));
                break;
            }
            case "country": {
                String region = db.countries.get(f.label);
                db.countries.forEach((k, v) -> { if (v.equals(region)) values.add(k); });
                break;
            }
            default:
                values.addAll(db.groupTypes.keySet());
        }
        return values.stream().filter(v -> !same(v, f.value)).map(v -> filter(f.type, v)).collect(Collectors.toList());
    }

    /** People for a game: those the filter keeps, topped up with others when too few. */
    private List<Person> pool(Filter f, Predicate<Person> base, int min) {
        List<Person> in = db.where(p -> base.test(p) && (f == null || f.people.test(p)));
        Collections.shuffle(in, rnd());
        if (in.size() < min) {
            List<Person> more = db.where(p -> base.test(p) && !in.contains(p));
            Collections.shuffle(more, rnd());
            in.addAll(more.subList(0, Math.min(more.size(), min - in.size())));
        }
        return in;
    }

    private List<Person> others(Person not, Predicate<Person> test, int n) {
        List<Person> out = db.where(p -> p != not && test.test(p));
        Collections.shuffle(out, rnd());
        return new ArrayList<>(out.subList(0, Math.min(n, out.size())));
    }

    // ---- tiles ----

    Map<String, Object> tile(String type, Filter f, boolean thumbnail) {
        Map<String, Object> m = obj("name", NAMES.get(type), "game_type", type);
        if (f != null) ApiServer.with(m, "label", f.label, "filter_type", f.type, "filter_val", f.value);
        if (thumbnail) m.put("images", obj("thumbnail", api.img("trivia", type + (f == null ? "" : "-" + StubData.norm(f.value)))));
        return m;
    }

    /** The games that can be played with a filter. */
    private List<String> gamesFor(Filter f) {
        List<String> out = new ArrayList<>(List.of("age", "picture", "quiz", "rank"));
        if (f == null || db.groups.stream().anyMatch(g -> g.type.equals("tvshow") && f.groups.test(g))) out.add("played");
        if (f == null || db.groups.stream().anyMatch(f.groups)) out.add("cast");
        return out;
    }

    Object recent(Req r) {
        List<Map<String, Object>> tiles = new ArrayList<>();
        if ("social".equals(r.get("feature_type"))) {
            for (Group g : db.groupsOf(null)) tiles.add(tile(g.type.equals("tvshow") ? "played" : "quiz", filter("group", g.url), true));
        } else {
            for (String t : TYPES) tiles.add(tile(t, null, false));
            Person top = db.where(p -> true).get(0);
            tiles.add(tile("quiz", filter("profession", top.profession), false));
            tiles.add(tile("age", filter("decade", "" + top.born.getYear() / 10 * 10), false));
            tiles.add(tile("cast", filter("group_type", "tvshow"), false));
        }
        return obj("info", obj("title", "Trivia"), "data", obj("game_types", tiles,
                "trivia_info", obj("title", "Featured Trivia", "images", obj("medium", api.img("trivia", "banner")))));
    }

    Object classic(Req r) {
        List<Map<String, Object>> tiles = new ArrayList<>();
        for (String t : TYPES) tiles.add(tile(t, null, false));
        return obj("info", obj("title", "Classic Trivia"), "data", obj("game_types", tiles));
    }

    Object filterGames(Req r) {
        Filter f = filter(r.need("filter_type"), r.need("filter_val"));
        return obj("info", obj("title", f.label + " Trivia"), "data",
                obj("game_types", gamesFor(f).stream().map(t -> tile(t, f, false)).collect(Collectors.toList())));
    }

    /** Other games with the same filter, then the same game with nearby filters: at least four tiles. */
    Object related(Req r) {
        String type = r.get("game_type");
        Filter f = filter(r);
        List<Map<String, Object>> tiles = new ArrayList<>();
        for (String t : gamesFor(f)) if (!t.equals(type)) tiles.add(tile(t, f, false));
        if (f != null && type != null) for (Filter s : siblings(f)) if (gamesFor(s).contains(type)) tiles.add(tile(type, s, false));
        for (String t : TYPES) if (tiles.size() < 4 && !t.equals(type)) tiles.add(tile(t, null, false));
        return obj("data", obj("game_types", tiles.stream().limit(6).collect(Collectors.toList())));
    }

    Object random(Req r) {
        String type = TYPES[rnd().nextInt(TYPES.length)];
        Filter f = null;
        if (rnd().nextBoolean()) {
            if (type.equals("played") || type.equals("cast")) {
                List<Group> shows = db.groupsOf("tvshow");
                f = filter("group", shows.get(rnd().nextInt(shows.size())).url);
            } else {
                Person p = db.people.get(rnd().nextInt(db.people.size()));
                f = filter("profession", p.profession);
            }
        }
        return obj("data", f == null ? obj("game_type", type) : obj("game_type", type, "filter_type", f.type, "filter_val", f.value, "label", f.label));
    }

    // ---- games ----

    private Map<String, Object> game(String type, Filter f, List<Map<String, Object>> questions) {
        return obj("info", obj("title", NAMES.get(type) + (f == null ? "" : ": " + f.label)),
                "data", obj("summary", obj("average_score", average(type), "played", played(type)), "questions", questions));
    }

    private Map<String, Object> large(Person p) {
        return obj("large", api.images(p).get("large"), "thumbnail", api.images(p).get("thumbnail"));
    }

    /** Age: a photo and four ages, one of them right. */
    Object age(Req r) {
        Filter f = filter(r);
        List<Map<String, Object>> qs = new ArrayList<>();
        for (Person p : first(pool(f, q -> q.alive() && q.age() >= 1, QUESTIONS), QUESTIONS)) {
            LinkedHashSet<Integer> answers = new LinkedHashSet<>(List.of(p.age()));
            while (answers.size() < 4) {
                int a = p.age() + rnd().nextInt(17) - 8;
                if (a >= 1) answers.add(a);
            }
            List<Integer> list = new ArrayList<>(answers);
            Collections.shuffle(list, rnd());
            qs.add(obj("images", large(p), "full_name", p.name, "age", p.age(), "answers", list, "url", p.url));
        }
        return game("age", f, qs);
    }

    /** Picture: a photo and four names, one of them the person's. */
    Object picture(Req r) {
        Filter f = filter(r);
        List<Map<String, Object>> qs = new ArrayList<>();
        for (Person p : first(pool(f, q -> true, QUESTIONS), QUESTIONS)) {
            List<Person> choices = others(p, q -> q.gender.equals(p.gender), 3);
            choices.add(p);
            Collections.shuffle(choices, rnd());
            qs.add(obj("images", large(p), "url", p.url, "full_name", p.name,
                    "answers", choices.stream().map(c -> obj("url", c.url, "full_name", c.name)).collect(Collectors.toList())));
        }
        return game("picture", f, qs);
    }

    /** Quiz: a question about one person's birth place, profession, birthday, sign or year; the answers are a map keyed by url. */
    Object quiz(Req r) {
        Filter f = filter(r);
        List<Map<String, Object>> qs = new ArrayList<>();
        int i = rnd().nextInt(5);
        for (Person p : first(pool(f, q -> true, QUESTIONS), QUESTIONS)) {
            String question;
            Predicate<Person> right;
            switch (i++ % 5) {
                case 0:
                    question = "Who was born in " + p.city + "?";
                    right = q -> q.city.equals(p.city);
                    break;
                case 1:
                    question = "Who is " + article(db.professionName(p.profession).toLowerCase()) + "?";
                    right = q -> q.profession.equals(p.profession);
                    break;
                case 2:
                    question = "Who was born on " + StubData.dayText(p.born) + "?";
                    right = q -> ApiServer.on(q.born, p.born.getMonthValue(), p.born.getDayOfMonth());
                    break;
                case 3:
                    question = "Who is " + article(p.sign().name) + "?";
                    right = q -> q.sign() == p.sign();
                    break;
                default:
                    question = "Who was born in " + p.born.getYear() + "?";
                    right = q -> q.born.getYear() == p.born.getYear();
            }
            List<Person> choices = others(p, right.negate(), 3);
            choices.add(p);
            Collections.shuffle(choices, rnd());
            Map<String, Object> answers = new LinkedHashMap<>();
            for (Person c : choices) answers.put(c.url, obj("answer_id", c.url, "full_name", c.name, "images", large(c)));
            qs.add(obj("answer_id", p.url, "question", question, "answers", answers));
        }
        return game("quiz", f, qs);
    }

    /** Rank: two people; the answer is the one ranked higher (answer ids are profile urls). */
    Object rank(Req r) {
        Filter f = filter(r);
        List<Person> pool = pool(f, q -> true, 2 * QUESTIONS);
        List<Map<String, Object>> qs = new ArrayList<>();
        for (int i = 0; i + 1 < pool.size() && qs.size() < QUESTIONS; i += 2) {
            Person a = pool.get(i), b = pool.get(i + 1);
            qs.add(obj("answer_id", (a.rank < b.rank ? a : b).url, "answers", List.of(
                    obj("answer_id", a.url, "full_name", a.name, "images", large(a), "rank", a.rank),
                    obj("answer_id", b.url, "full_name", b.name, "images", large(b), "rank", b.rank))));
        }
        return game("rank", f, qs);
    }

    /** Played: a TV role and four cast photos; the answer is who played it. */
    Object played(Req r) {
        Filter f = filter(r);
        List<Object[]> roles = new ArrayList<>();
        for (Group g : db.groupsOf("tvshow")) for (Member m : g.members) roles.add(new Object[]{g, m});
        List<Object[]> kept = roles.stream().filter(x -> f == null || f.groups.test((Group) x[0]) || f.people.test(((Member) x[1]).person))
                .collect(Collectors.toList());
        if (kept.size() >= 3) roles = kept;
        Collections.shuffle(roles, rnd());
        List<Map<String, Object>> qs = new ArrayList<>();
        for (Object[] x : first(roles, QUESTIONS)) {
            Group g = (Group) x[0];
            Member m = (Member) x[1];
            List<Person> choices = others(m.person, q -> q.groups.stream().anyMatch(o -> o.type.equals("tvshow")) && !g.members.stream().anyMatch(o -> o.person == q), 3);
            if (choices.size() < 3) choices.addAll(others(m.person, q -> !choices.contains(q) && db.professions.get(q.profession).get("grouping").equals("screen"), 3 - choices.size()));
            choices.add(m.person);
            Collections.shuffle(choices, rnd());
            qs.add(obj("answer_id", m.person.url, "full_name", g.title, "label", "" + g.date.getYear(), "answer_role", m.role,
                    "answers", choices.stream().map(c -> obj("answer_id", c.url, "full_name", c.name, "images", large(c))).collect(Collectors.toList())));
        }
        return game("played", f, qs);
    }

    /** Cast: the photos of a group's members and four group names (answer ids are group ids). */
    Object cast(Req r) {
        Filter f = filter(r);
        List<Group> groups = db.groups.stream().filter(g -> f == null || f.groups.test(g)).collect(Collectors.toList());
        Collections.shuffle(groups, rnd());
        List<Group> rest = db.groups.stream().filter(g -> !groups.contains(g)).collect(Collectors.toList());
        Collections.shuffle(rest, rnd());
        for (Group g : rest) if (groups.size() < 5) groups.add(g);
        List<Map<String, Object>> qs = new ArrayList<>();
        for (Group g : first(groups, QUESTIONS)) {
            List<Group> choices = db.groups.stream().filter(o -> o != g).collect(Collectors.toList());
            choices.sort((a, b) -> Boolean.compare(!a.type.equals(g.type), !b.type.equals(g.type)));
            choices = new ArrayList<>(choices.subList(0, 3));
            choices.add(g);
            Collections.shuffle(choices, rnd());
            qs.add(obj("answer_id", g.id, "full_name", g.title,
                    "answers", choices.stream().map(c -> obj("answer_id", c.id, "full_name", c.title)).collect(Collectors.toList()),
                    "people", g.members.stream().map(m -> obj("images", large(m.person), "full_name", m.person.name)).collect(Collectors.toList())));
        }
        return game("cast", f, qs);
    }

    private static String article(String word) {
        return ("aeiou".indexOf(Character.toLowerCase(word.charAt(0))) >= 0 ? "an " : "a ") + word;
    }

    private static <T> List<T> first(List<T> list, int n) {
        return list.subList(0, Math.min(n, list.size()));
    }

    // ---- game log ----

    Object logStart(Req r) {
        String type = r.need("game_type");
        if (!NAMES.containsKey(type)) throw new ApiError(404, "unknown game type " + type);
        int id = nextGame.getAndIncrement();
        log.put(id, obj("game_type", type, "filter_type", r.get("filter_type"), "filter_val", r.get("filter_val")));
        return obj("data", obj("game_id", id));
    }

    Object logEnd(Req r) {
        int id = ApiServer.number(r, "game_id");
        Map<String, Object> g = log.get(id);
        if (g == null) throw new ApiError(404, "unknown game " + id);
        g.put("score", ApiServer.number(r, "score"));
        String type = (String) g.get("game_type");
        return obj("data", obj("game_id", id, "score", g.get("score"), "average_score", average(type)));
    }

    private int played(String type) {
        return (int) log.values().stream().filter(g -> type.equals(g.get("game_type")) && g.get("score") != null).count();
    }

    private String average(String type) {
        List<Integer> scores = log.values().stream().filter(g -> type.equals(g.get("game_type")) && g.get("score") != null)
                .map(g -> (Integer) g.get("score")).collect(Collectors.toList());
        if (scores.isEmpty()) return "Be the first to finish this game";
        return String.format(java.util.Locale.US, "Average score: %.1f", scores.stream().mapToInt(Integer::intValue).average().getAsDouble());
    }
}
