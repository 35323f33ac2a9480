package stubs;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.InputStream;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/** The invented people, groups and videos of stub-data.json, plus the small date, sign and name helpers every answer uses. */
class StubData {
    static final String[] MONTHS = {"January", "February", "March", "April", "May", "June", "July", "August",
            "September", "October", "November", "December"};

    static class Person {
        String url, name, fname, lname, gender, profession, genre, city, state, country;
        LocalDate born, died;
        int rank, delta, index;
        final List<Group> groups = new ArrayList<>();
        final List<Video> videos = new ArrayList<>();

        boolean alive() { return died == null; }
        /** Age today, or age at death. */
        int age() { return Period.between(born, alive() ? LocalDate.now() : died).getYears(); }
        Sign sign() { return data.signOf(born.getMonthValue(), born.getDayOfMonth()); }
    }

    static class Member {
        Person person;
        String role;
        boolean former;
    }

    static class Group {
        int id, rank, delta;
        String url, title, type, field, city, state, country;
        LocalDate date;
        final List<Member> members = new ArrayList<>();
        final List<Video> videos = new ArrayList<>();
    }

    static class Video {
        int id, seconds;
        String title, type, genre;
        Person person;
        LocalDate date;
    }

    static class Sign {
        String name, element, planet, traits;
        int fromMonth, fromDay, toMonth, toDay;
        List<String> match;
    }

    static StubData data;

    final List<Person> people = new ArrayList<>();
    final List<Group> groups = new ArrayList<>();
    final List<Video> videos = new ArrayList<>();
    final List<Sign> signs = new ArrayList<>();
    final Map<String, Person> byUrl = new LinkedHashMap<>();
    final Map<String, Map<String, String>> professions, groupTypes, pages;
    final Map<String, String> regions, countries, states;
    final List<Map<String, String>> pending;

    @SuppressWarnings("unchecked")
    StubData(InputStream in) throws Exception {
        data = this;
        Map<String, Object> root = new ObjectMapper().readValue(in, Map.class);
        professions = (Map<String, Map<String, String>>) root.get("professions");
        groupTypes = (Map<String, Map<String, String>>) root.get("group_types");
        pages = (Map<String, Map<String, String>>) root.get("pages");
        regions = (Map<String, String>) root.get("regions");
        countries = (Map<String, String>) root.get("countries");
        states = (Map<String, String>) root.get("states");
        pending = (List<Map<String, String>>) root.get("pending");
        for (Map<String, Object> m : (List<Map<String, Object>>) root.get("signs")) {
            Sign s = new Sign();
            s.name = (String) m.get("name");
            s.element = (String) m.get("element");
            s.planet = (String) m.get("planet");
            s.traits = (String) m.get("traits");
            s.match = (List<String>) m.get("match");
            String[] from = ((String) m.get("from")).split("-"), to = ((String) m.get("to")).split("-");
            s.fromMonth = Integer.parseInt(from[0]);
            s.fromDay = Integer.parseInt(from[1]);
            s.toMonth = Integer.parseInt(to[0]);
            s.toDay = Integer.parseInt(to[1]);
            signs.add(s);
        }
        for (Map<String, Object> m : (List<Map<String, Object>>) root.get("people")) {
            Person p = new Person();
            p.url = (String) m.get("url");
            p.name = (String) m.get("full_name");
            p.fname = (String) m.get("fname");
            p.lname = (String) m.get("lname");
            p.gender = (String) m.get("gender");
            p.born = LocalDate.parse((String) m.get("born"));
            p.died = m.get("died") == null ? null : LocalDate.parse((String) m.get("died"));
            p.profession = (String) m.get("profession");
            p.genre = (String) m.get("genre");
            p.city = (String) m.get("city");
            p.state = (String) m.get("state");
            p.country = (String) m.get("country");
            p.rank = (Integer) m.get("rank");
            p.delta = (Integer) m.get("delta");
            p.index = people.size();
            people.add(p);
            byUrl.put(p.url, p);
        }
        for (Map<String, Object> m : (List<Map<String, Object>>) root.get("groups")) {
            Group g = new Group();
            g.id = (Integer) m.get("id");
            g.url = (String) m.get("url");
            g.title = (String) m.get("title");
            g.type = (String) m.get("group_type");
            g.date = LocalDate.parse((String) m.get("date"));
            g.field = (String) m.get("field");
            g.city = (String) m.get("city");
            g.state = (String) m.get("state");
            g.country = (String) m.get("country");
            g.rank = (Integer) m.get("rank");
            g.delta = (Integer) m.get("delta");
            for (Map<String, Object> mm : (List<Map<String, Object>>) m.get("members")) {
                Member member = new Member();
                member.person = byUrl.get((String) mm.get("url"));
                member.role = (String) mm.get("role");
                member.former = Boolean.TRUE.equals(mm.get("former"));
                g.members.add(member);
                member.person.groups.add(g);
            }
            groups.add(g);
        }
        for (Map<String, Object> m : (List<Map<String, Object>>) root.get("videos")) {
            Video v = new Video();
            v.id = (Integer) m.get("video_id");
            v.title = (String) m.get("title");
            v.type = (String) m.get("type");
            v.genre = (String) m.get("genre");
            v.person = byUrl.get((String) m.get("url"));
            v.seconds = (Integer) m.get("seconds");
            v.date = LocalDate.parse((String) m.get("date"));
            videos.add(v);
            v.person.videos.add(v);
            for (Group g : v.person.groups) g.videos.add(v);
        }
    }

    // ---- lookups ----

    /** Lower-case letters and digits only, so "Cedar Hollow", "cedarhollow" and "cedar-hollow" match. */
    static String norm(String s) {
        return s == null ? "" : s.toLowerCase(Locale.ROOT).replaceAll("[^\\p{L}\\p{N}]", "");
    }

    static boolean same(String a, String b) { return a != null && b != null && norm(a).equals(norm(b)); }

    Person person(String url) {
        if (url == null) return null;
        url = url.replace(".html", "");
        url = url.substring(url.lastIndexOf('/') + 1);
        Person p = byUrl.get(url);
        if (p == null) for (Person q : people) if (same(q.name, url)) return q;
        return p;
    }

    Group group(String key) {
        if (key == null) return null;
        key = key.replace(".html", "");
        key = key.substring(key.lastIndexOf('/') + 1);
        for (Group g : groups) if (g.url.equals(key) || String.valueOf(g.id).equals(key) || same(g.title, key)) return g;
        return null;
    }

    Video video(String id) {
        for (Video v : videos) if (String.valueOf(v.id).equals(id)) return v;
        return null;
    }

    /** A group type from its key, its directory slug or its label; null when unknown. */
    String groupType(String s) {
        if (s == null) return null;
        for (Map.Entry<String, Map<String, String>> e : groupTypes.entrySet()) {
            if (same(e.getKey(), s) || same(e.getValue().get("dir"), s) || same(e.getValue().get("label"), s)) return e.getKey();
        }
        return null;
    }

    String profession(String s) {
        if (s == null) return null;
        for (Map.Entry<String, Map<String, String>> e : professions.entrySet()) {
            if (same(e.getKey(), s) || same(e.getValue().get("name"), s) || same(e.getValue().get("name") + "s", s)) return e.getKey();
        }
        return null;
    }

    String professionName(String slug) { return professions.get(slug).get("name"); }

    /** The profession as shown on cards, with the genre in front when there is one: "Pop Singer". */
    String theProfession(Person p) {
        String name = professionName(p.profession);
        return p.genre == null ? name : cap(p.genre) + " " + name;
    }

    static String plural(String s) { return s.endsWith("ss") ? s + "es" : s.endsWith("s") ? s : s + "s"; }

    /** "a singer", "an actor". */
    static String article(String s) { return ("aeiou".indexOf(Character.toLowerCase(s.charAt(0))) >= 0 ? "an " : "a ") + s; }

    static String cap(String s) {
        if (s == null || s.isEmpty()) return s;
        StringBuilder b = new StringBuilder();
        for (String w : s.replace('-', ' ').split(" ")) {
            if (w.isEmpty()) continue;
            if (b.length() > 0) b.append(' ');
            b.append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
        }
        return b.toString();
    }

    String stateCode(String state) { return state == null ? null : states.get(state); }

    /** A state by name or two-letter code. */
    String state(String s) {
        if (s == null) return null;
        for (Map.Entry<String, String> e : states.entrySet()) if (same(e.getKey(), s) || same(e.getValue(), s)) return e.getKey();
        return null;
    }

    Sign sign(String s) {
        if (s == null) return null;
        for (Sign g : signs) if (same(g.name, s)) return g;
        return null;
    }

    Sign signOf(int month, int day) {
        for (Sign s : signs) {
            if ((month == s.fromMonth && day >= s.fromDay) || (month == s.toMonth && day <= s.toDay)) return s;
        }
        throw new IllegalStateException("no sign for " + month + "/" + day);
    }

    /** "Cedar Hollow, OR" for US states, "Maple Harbour, Canada" elsewhere. */
    String place(Person p) {
        return p.city + ", " + (p.state != null ? stateCode(p.state) : p.country);
    }

    /** The slug of a birth city for /city/ links: "cedarhollow-or" or "mapleharbour-canada". */
    String citySlug(String city, String state, String country) {
        return norm(city) + "-" + (state != null ? stateCode(state).toLowerCase(Locale.ROOT) : norm(country));
    }

    // ---- dates ----

    static String monthName(int m) { return MONTHS[m - 1]; }

    static String monthShort(int m) { return MONTHS[m - 1].substring(0, 3); }

    /** 1..12 from "3", "03", "mar", "March"; 0 when it is none of these. */
    static int month(String s) {
        if (s == null) return 0;
        s = s.trim();
        if (s.matches("\\d{1,2}")) {
            int m = Integer.parseInt(s);
            return m >= 1 && m <= 12 ? m : 0;
        }
        if (s.length() < 3) return 0;
        for (int i = 0; i < 12; i++) if (MONTHS[i].toLowerCase(Locale.ROOT).startsWith(s.toLowerCase(Locale.ROOT).substring(0, 3))) return i + 1;
        return 0;
    }

    static int lengthOf(int month) { return java.time.Month.of(month).maxLength(); }

    static String dayText(LocalDate d) { return monthName(d.getMonthValue()) + " " + d.getDayOfMonth(); }

    static String longDate(LocalDate d) { return d.getMonth().getDisplayName(TextStyle.FULL, Locale.US) + " " + d.getDayOfMonth() + ", " + d.getYear(); }

    // ---- selections ----

    static final Comparator<Person> BY_RANK = Comparator.comparingInt(p -> p.rank);

    List<Person> where(Predicate<Person> test) {
        return people.stream().filter(test).sorted(BY_RANK).collect(Collectors.toList());
    }

    /** Matches a city, a state (name or code) or a country. */
    boolean bornIn(Person p, String place) {
        return same(p.city, place) || same(p.country, place) || (p.state != null && (same(p.state, place) || same(stateCode(p.state), place)));
    }

    /** "25" matches age 25, "20s" matches 20 to 29, "25-year-olds" matches 25. */
    static Predicate<Integer> ages(String s) {
        if (s == null) return a -> false;
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("^(\\d+)(s?)").matcher(s.trim());
        if (!m.find()) return a -> false;
        int n = Integer.parseInt(m.group(1));
        return m.group(2).isEmpty() ? a -> a == n : a -> a >= n && a <= n + 9;
    }

    /** "1990", "1990s", "90s" and "90" all name the 1990s. */
    static int decade(String s) {
        String d = s == null ? "" : s.replaceAll("[^0-9]", "");
        if (d.isEmpty()) return -1;
        int n = Integer.parseInt(d);
        if (n < 100) n += n < 30 ? 2000 : 1900;
        return n / 10 * 10;
    }

    static String gender(String s) {
        return s == null || s.isEmpty() ? null : s.substring(0, 1).toLowerCase(Locale.ROOT);
    }

    /** Rank of a person inside a list already sorted by rank, 1-based. */
    static int position(List<Person> list, Person p) { return list.indexOf(p) + 1; }

    List<Group> groupsOf(String type) {
        return groups.stream().filter(g -> type == null || g.type.equals(type)).sorted(Comparator.comparingInt(g -> g.rank)).collect(Collectors.toList());
    }

    /** Rank of a group among the groups of its type. */
    int groupRank(Group g) { return groupsOf(g.type).indexOf(g) + 1; }
}
