/*
 * Turns a BrowseItem into a QueryState that describes which listing to open: sourceName holds the
 * listing path, extras carries its parameters in a Bundle, and query, category, tag and position
 * carry further values that each branch sets. buildTypedLink picks its branch from a source type
 * given by the caller, while buildSimpleLink picks from the item's own itemType. Each method fills
 * defaults first, then walks an ordered chain of string tests in which the first match wins and
 * returns at once. When no branch matches or required fields are missing, both log the type and
 * return null, so callers must handle a null result.
 */
package links.deeplink;

import android.os.Bundle;
import android.util.Log;

import app.model.BrowseItem;
import app.model.QueryState;
import app.model.DirectoryTypes;
import util.DateUtils;

public abstract class NavigationRequestFactory {
    /**
     * Requires a non-null browseItem, because rank and the type fields are read from it directly.
     * Most branches also need certain fields to be non-null; when one is missing, that test fails
     * and the search moves on to later branches.
     */
    public static QueryState buildTypedLink(BrowseItem browseItem, String sourceType) {
        // Branches that use the item's url as a key, such as decade, month, region
        // or letter, require it to be non-null.
        String url = browseItem == null ? null : browseItem.url;
        // These defaults are only partly overwritten by each branch: query starts as the source
        // type itself, category as "title" and tag as "url". For example, "deceased" keeps query
        // "deceased".
        QueryState navigationRequest = new QueryState();
        navigationRequest.query = sourceType;
        navigationRequest.category = "title";
        navigationRequest.tag = "url";
        // rank sets the position only when it is positive; zero or a negative rank leaves the
        // QueryState default.
        if (browseItem.rank > 0) {
            navigationRequest.position = browseItem.rank;
        }
        // Every group branch requires groupType and replaces query with it. "group_landing" with a
        // null groupType fails every later test and ends in the logged null return.
        if (sourceType.equals("group_landing") && browseItem.groupType != null) {
            navigationRequest.sourceName = "groups";
            navigationRequest.extras = new Bundle();
            navigationRequest.extras.putString("group_type", browseItem.groupType);
            navigationRequest.query = browseItem.groupType;
            return navigationRequest;
        } else if (sourceType.equals("group_field") && browseItem.fieldValue != null && browseItem.groupType != null) {
            // Needs fieldValue as well as groupType; both go into extras.
            navigationRequest.sourceName = "groups/field";
            navigationRequest.extras = new Bundle();
            navigationRequest.extras.putString("group_type", browseItem.groupType);
            navigationRequest.extras.putString("field_value", browseItem.fieldValue);
            navigationRequest.query = browseItem.groupType;
            return navigationRequest;
        } else if (sourceType.equals("group_year") && browseItem.year != null && browseItem.groupType != null) {
            // Needs year as well as groupType; both go into extras.
            navigationRequest.sourceName = "groups/year";
            navigationRequest.extras = new Bundle();
            navigationRequest.extras.putString("year", browseItem.year);
            navigationRequest.extras.putString("group_type", browseItem.groupType);
            navigationRequest.query = browseItem.groupType;
            return navigationRequest;
        } else if ((sourceType.equals("group_by_member") || sourceType.equals("group_person")) && browseItem.url != null && browseItem.groupType != null) {
            navigationRequest.sourceName = "groups/people";
            navigationRequest.extras = new Bundle();
            navigationRequest.extras.putString("url", browseItem.url);
            navigationRequest.extras.putString("group_type", browseItem.groupType);
            navigationRequest.query = browseItem.groupType;
            return navigationRequest;
        } else if (sourceType.equals("trending_group")) {
            navigationRequest.sourceName = "trending/groups/list";
            navigationRequest.extras = new Bundle();
            navigationRequest.extras.putString("group_type", browseItem.groupType);
            return navigationRequest;
        } else if ((sourceType.equals("released") || sourceType.equalsIgnoreCase("group_date_page") || sourceType.equalsIgnoreCase("group_date")) && browseItem.day != null && browseItem.month != null) {
            navigationRequest.sourceName = "groups/date/list";
            navigationRequest.extras = new Bundle();
            navigationRequest.extras.putString("month", browseItem.month);
            navigationRequest.extras.putString("day", browseItem.day);
            if (browseItem.groupType != null) {
                navigationRequest.extras.putString("group_type", browseItem.groupType);
            }
            return navigationRequest;
        } else if (sourceType.equals("band_city") && browseItem.city != null && browseItem.groupType != null) {
            navigationRequest.sourceName = "groups/city";
            navigationRequest.extras = new Bundle();
            navigationRequest.extras.putString("group_type", browseItem.groupType);
            navigationRequest.extras.putString("city", browseItem.city);
            if (browseItem.country != null) {
                navigationRequest.extras.putString("country", browseItem.country);
            }
            navigationRequest.query = browseItem.groupType;
            return navigationRequest;
        } else if (sourceType.equals("band_state") && browseItem.groupType != null && browseItem.state != null) {
            navigationRequest.sourceName = "groups/state";
            navigationRequest.extras = new Bundle();
            navigationRequest.extras.putString("group_type", browseItem.groupType);
            navigationRequest.extras.putString("state", browseItem.state);
            navigationRequest.query = browseItem.groupType;
            return navigationRequest;
        } else if (sourceType.equals("band_country") && browseItem.groupType != null && browseItem.country != null) {
            navigationRequest.sourceName = "groups/country";
            navigationRequest.extras = new Bundle();
            navigationRequest.extras.putString("group_type", browseItem.groupType);
            navigationRequest.extras.putString("country", browseItem.country);
            navigationRequest.query = browseItem.groupType;
            return navigationRequest;
        } else if (sourceType.equals("ages_landing") || sourceType.equals("age")) {
            navigationRequest.sourceName = "ages";
            navigationRequest.tag = "age";
            navigationRequest.query = "age";
            return navigationRequest;
        } else if (sourceType.equals("astrology_landing") || sourceType.equals("astrology")) {
            // The landing and list source types share this request; category, tag and query are
            // all set, and no extras are added.
            navigationRequest.sourceName = "astrology";
            navigationRequest.category = "sign";
            navigationRequest.tag = "sign";
            navigationRequest.query = "astrology";
            return navigationRequest;
        } else if (sourceType.equals("decade") && url != null) {
            navigationRequest.sourceName = "dates/decade";
            navigationRequest.extras = new Bundle();
            navigationRequest.extras.putString("decade", url);
            navigationRequest.category = "year";
            navigationRequest.tag = "year";
            navigationRequest.query = "year";
            return navigationRequest;
        } else if (sourceType.equals("years_landing") || sourceType.equals("year")) {
            navigationRequest.sourceName = "dates/decades";
            navigationRequest.tag = "decade";
            navigationRequest.query = "decade";
            return navigationRequest;
        } else if (sourceType.equals("deceased")) {
            navigationRequest.sourceName = "dates/deceased/year";
            navigationRequest.category = "year";
            navigationRequest.tag = "year";
            return navigationRequest;
        } else if (sourceType.equals("month") && url != null) {
            // The url goes through DateUtils.parseMonth before being stored as the month extra.
            navigationRequest.sourceName = "dates/month";
            String month = DateUtils.parseMonth(url);
            navigationRequest.extras = new Bundle();
            navigationRequest.extras.putString("month", month);
            navigationRequest.tag = "monthcode";
            navigationRequest.query = "date";
            return navigationRequest;
        } else if (sourceType.equals("months")) {
            // No extras; the three label fields are set to month values, with tag "month_abv".
            navigationRequest.sourceName = "dates/months";
            navigationRequest.category = "month";
            navigationRequest.tag = "month_abv";
            navigationRequest.query = "month";
            return navigationRequest;
        } else if (sourceType.equals("month_deceased") && url != null) {
            // Parses the month from the url as the "month" branch does, but keeps tag "url" and
            // category "title" and sets query "deathdate".
            navigationRequest.sourceName = "dates/deceased/month/list";
            String month = DateUtils.parseMonth(url);
            navigationRequest.extras = new Bundle();
            navigationRequest.extras.putString("month", month);
            navigationRequest.query = "deathdate";
            return navigationRequest;
        } else if (sourceType.equals("cities")) {
            // The city index needs no item fields; all three label fields become "city".
            navigationRequest.sourceName = "locations/city";
            navigationRequest.category = "city";
            navigationRequest.tag = "city";
            navigationRequest.query = "city";
            return navigationRequest;
        } else if (sourceType.equals("countries") || sourceType.equals("birthplaces_landing") || sourceType.equals("birthplace")) {
            // Three source types open the country listing with no extras, all labels set to
            // "country".
            navigationRequest.sourceName = "locations/country";
            navigationRequest.category = "country";
            navigationRequest.tag = "country";
            navigationRequest.query = "country";
            return navigationRequest;
        } else if (sourceType.equals("region_cities") && url != null) {
            navigationRequest.sourceName = "locations/region/list";
            navigationRequest.extras = new Bundle();
            navigationRequest.extras.putString("region", url);
            navigationRequest.category = "city";
            navigationRequest.query = "city";
            navigationRequest.tag = "city";
            return navigationRequest;
        } else if (sourceType.equals("region") && url != null) {
            navigationRequest.sourceName = "locations/region/list";
            navigationRequest.extras = new Bundle();
            navigationRequest.extras.putString("region", url);
            navigationRequest.query = "country";
            navigationRequest.tag = "country";
            return navigationRequest;
        } else if (sourceType.equals("region_states") && url != null) {
            navigationRequest.sourceName = "locations/region/list";
            navigationRequest.extras = new Bundle();
            navigationRequest.extras.putString("region", url);
            navigationRequest.query = "state";
            navigationRequest.tag = "state";
            return navigationRequest;
        } else if (!sourceType.equals("states") && (!sourceType.equals("birthplace") || url == null || !url.equals("states"))) {
            // Matched case-insensitively. state wins over country, and when neither is set the
            // request is returned without a sourceName or extras from this branch.
            if (sourceType.equalsIgnoreCase("cities_in")) {
                if (browseItem.state != null) {
                    navigationRequest.sourceName = "locations/city/state/list";
                    navigationRequest.extras = new Bundle();
                    navigationRequest.extras.putString("state", browseItem.state);
                } else if (browseItem.country != null) {
                    navigationRequest.sourceName = "locations/city/country/list";
                    navigationRequest.extras = new Bundle();
                    navigationRequest.extras.putString("country", browseItem.country);
                }
                return navigationRequest;
            } else if (sourceType.equals("names")) {
                navigationRequest.sourceName = "names/first";
                if (url != null) {
                    navigationRequest.extras = new Bundle();
                    navigationRequest.extras.putString("gender", url);
                }
                navigationRequest.category = "fname";
                navigationRequest.tag = "fname";
                navigationRequest.query = "name";
                return navigationRequest;
            } else if (sourceType.equals("names_letter") && url != null) {
                // The url is taken as the letter extra, with the same labels as the "names"
                // branch.
                navigationRequest.sourceName = "names/first/letter";
                navigationRequest.extras = new Bundle();
                navigationRequest.extras.putString("letter", url);
                navigationRequest.category = "fname";
                navigationRequest.tag = "fname";
                navigationRequest.query = "name";
                return navigationRequest;
            } else if (sourceType.equals("lastnames_landing")) {
                navigationRequest.sourceName = "names/last";
                navigationRequest.query = "lastname";
                navigationRequest.tag = "title";
                return navigationRequest;
            } else if (sourceType.equals("profession")) {
                // query stays "profession", and no extras are needed.
                navigationRequest.sourceName = "professions";
                navigationRequest.category = "professionname";
                navigationRequest.tag = "profession";
                return navigationRequest;
            } else if (sourceType.equals("professiongenre_landing") && url != null) {
                navigationRequest.sourceName = "professions/genre";
                navigationRequest.extras = new Bundle();
                navigationRequest.extras.putString("profession", url);
                navigationRequest.tag = "genre";
                navigationRequest.query = "professiongenre";
                return navigationRequest;
            } else if (sourceType.equals("professiongenre") && url != null) {
                navigationRequest.sourceName = "professions/genre";
                navigationRequest.extras = new Bundle();
                navigationRequest.extras.putString("profession", url);
                navigationRequest.category = "label";
                navigationRequest.tag = "genre";
                return navigationRequest;
            } else if (sourceType.equalsIgnoreCase("profession_age_landing") && browseItem.profession != null) {
                navigationRequest.sourceName = "ages/profession/index";
                navigationRequest.extras = new Bundle();
                navigationRequest.extras.putString("profession", browseItem.profession);
                navigationRequest.query = "profession_age";
                return navigationRequest;
            } else if (sourceType.equalsIgnoreCase("profession_grouping") && browseItem.grouping != null) {
                // Matched case-insensitively; grouping is the only extra, and the labels keep
                // their defaults.
                navigationRequest.sourceName = "professions/groupings/list";
                navigationRequest.extras = new Bundle();
                navigationRequest.extras.putString("grouping", browseItem.grouping);
                return navigationRequest;
            } else {
                // The log tag is empty and the message names the source type; null tells the
                // caller that no request could be built.
                Log.d("", "unknown type or missing params: " + sourceType);
                return null;
            }
        } else {
            // Reached only through the negated test above; every label field is set to "state".
            navigationRequest.sourceName = "locations/state";
            navigationRequest.category = "state";
            navigationRequest.tag = "state";
            navigationRequest.query = "state";
            return navigationRequest;
        }
    }

    /**
     * Builds a request from browseItem.itemType alone, and browseItem must be non-null. Unlike
     * buildTypedLink, category and tag are never set here, and query starts as the item type.
     */
    public static QueryState buildSimpleLink(BrowseItem browseItem) {
        if (browseItem.itemType == null) {
            return null;
        }
        QueryState navigationRequest = new QueryState();
        String itemType = browseItem.itemType;
        navigationRequest.query = itemType;
        String simpleUrl = browseItem.url;
        // Strips every ".html" occurrence from the url except for these four types, so "leo.html"
        // becomes "leo". Later branches read either this stripped copy or raw item fields.
        if (!itemType.equals("person") && !itemType.equals("pending") && !itemType.equals("year") && !itemType.equals("region") && simpleUrl != null) {
            simpleUrl = simpleUrl.replace(".html", "");
        }
        if (browseItem.rank > 0) {
            navigationRequest.position = browseItem.rank;
        }
        // The misc test reads the stripped url, so "today.html" also matches.
        if (itemType.equals("today") || (itemType.equals("misc") && "today".equals(simpleUrl)) || itemType.equals("homepage")) {
            navigationRequest.sourceName = "todaysFamousBirthday";
            return navigationRequest;
        } else if (itemType.equals("tomorrow")) {
            navigationRequest.sourceName = "tomorrowsFamousBirthday";
            return navigationRequest;
        } else if (itemType.equals("age") && simpleUrl != null) {
            // The stripped url becomes the age extra.
            navigationRequest.sourceName = "ages/list";
            navigationRequest.extras = new Bundle();
            navigationRequest.extras.putString("age", simpleUrl);
            return navigationRequest;
        } else if (itemType.equals("age_astrology") && browseItem.sign != null && browseItem.age != null) {
            navigationRequest.sourceName = "ages/astrology/list";
            navigationRequest.extras = new Bundle();
            navigationRequest.extras.putString("sign", browseItem.sign);
            navigationRequest.extras.putString("age", browseItem.age);
            return navigationRequest;
        } else if (itemType.equals("age_deceased") && simpleUrl != null) {
            navigationRequest.sourceName = "ages/deceased/list";
            navigationRequest.extras = new Bundle();
            navigationRequest.extras.putString("age", simpleUrl);
            return navigationRequest;
        } else if (itemType.equals("age_male") && browseItem.age != null) {
            navigationRequest.sourceName = "ages/gender/list";
            navigationRequest.extras = new Bundle();
            navigationRequest.extras.putString("gender", "m");
            navigationRequest.extras.putString("age", browseItem.age);
            return navigationRequest;
        } else if (itemType.equals("age_female") && browseItem.age != null) {
            navigationRequest.sourceName = "ages/gender/list";
            navigationRequest.extras = new Bundle();
            navigationRequest.extras.putString("gender", "f");
            navigationRequest.extras.putString("age", browseItem.age);
            return navigationRequest;
        } else if (!itemType.equals("profession_age") && !itemType.equals("age_profession") || browseItem.profession == null) {
            // The four bucket names become the path directly, so "teenagers" gives
            // "ages/teenagers".
            if (itemType.equals("babies") || itemType.equals("children") || itemType.equals("teenagers") || itemType.equals("oldest")) {
                navigationRequest.sourceName = String.format("ages/%s", itemType);
                return navigationRequest;
            } else if (itemType.equals("astrology") && simpleUrl != null) {
                // The stripped url becomes the sign extra.
                navigationRequest.sourceName = "astrology/list";
                navigationRequest.extras = new Bundle();
                navigationRequest.extras.putString("sign", simpleUrl);
                return navigationRequest;
            } else if (itemType.equals("astrology_male") && browseItem.sign != null) {
                // The two astrology gender branches need the sign field and differ only in the
                // fixed gender code.
                navigationRequest.sourceName = "astrology/gender/list";
                navigationRequest.extras = new Bundle();
                navigationRequest.extras.putString("sign", browseItem.sign);
                navigationRequest.extras.putString("gender", "m");
                return navigationRequest;
            } else if (itemType.equals("astrology_female") && browseItem.sign != null) {
                navigationRequest.sourceName = "astrology/gender/list";
                navigationRequest.extras = new Bundle();
                navigationRequest.extras.putString("sign", browseItem.sign);
                navigationRequest.extras.putString("gender", "f");
                return navigationRequest;
            } else if (itemType.equals("astrology_profession") && simpleUrl != null) {
                navigationRequest.sourceName = "astrology/profession/list";
                String[] split = simpleUrl.split("-");
                if (split.length != 2) {
                    return null;
                }
                navigationRequest.extras = new Bundle();
                navigationRequest.extras.putString("sign", split[0]);
                navigationRequest.extras.putString("profession", split[1]);
                return navigationRequest;
            } else if (itemType.equals("astrologycareer") && browseItem.sign != null && browseItem.profession != null) {
                navigationRequest.sourceName = "astrology/profession/list";
                navigationRequest.extras = new Bundle();
                navigationRequest.extras.putString("sign", browseItem.sign);
                navigationRequest.extras.putString("profession", browseItem.profession);
                return navigationRequest;
            } else if (itemType.equals("dateborn") && browseItem.month != null && browseItem.day != null && browseItem.year != null) {
                // All three date parts are required and copied from item fields.
                navigationRequest.sourceName = "dates/full/list";
                navigationRequest.extras = new Bundle();
                navigationRequest.extras.putString("month", browseItem.month);
                navigationRequest.extras.putString("day", browseItem.day);
                navigationRequest.extras.putString("year", browseItem.year);
                return navigationRequest;
            } else if ((itemType.equals("date") && browseItem.month != null && browseItem.day != null) || (itemType.equals("bbdaysbyprofession") && browseItem.month != null && browseItem.day != null && browseItem.profession != null)) {
                if (itemType.equals("date")) {
                    navigationRequest.sourceName = "dates/list";
                    if (browseItem.month == null || browseItem.day == null) {
                        return null;
                    }
                    navigationRequest.extras = new Bundle();
                    navigationRequest.extras.putString("month", browseItem.month);
                    navigationRequest.extras.putString("day", browseItem.day);
                    return navigationRequest;
                } else if (!itemType.equals("bbdaysbyprofession") || browseItem.month == null || browseItem.day == null || browseItem.profession == null) {
                    return null;
                } else {
                    navigationRequest.sourceName = "dates/profession/list";
                    navigationRequest.extras = new Bundle();
                    navigationRequest.extras.putString("month", browseItem.month);
                    navigationRequest.extras.putString("day", browseItem.day);
                    navigationRequest.extras.putString("profession", browseItem.profession);
                    return navigationRequest;
                }
            } else if (itemType.equals("year") && simpleUrl != null) {
                navigationRequest.sourceName = "dates/year/list";
                navigationRequest.extras = new Bundle();
                navigationRequest.extras.putString("year", simpleUrl);
                return navigationRequest;
            } else if (itemType.equals("yearmonth") && browseItem.month != null && browseItem.year != null) {
                // Needs both month and year fields; the url is not used.
                navigationRequest.sourceName = "dates/year/month/list";
                navigationRequest.extras = new Bundle();
                navigationRequest.extras.putString("month", browseItem.month);
                navigationRequest.extras.putString("year", browseItem.year);
                return navigationRequest;
            } else if (itemType.equals("deathdate") && browseItem.month != null && browseItem.day != null) {
                // Needs month and day fields and opens the list of deaths on that day.
                navigationRequest.sourceName = "dates/deceased/day/list";
                navigationRequest.extras = new Bundle();
                navigationRequest.extras.putString("month", browseItem.month);
                navigationRequest.extras.putString("day", browseItem.day);
                return navigationRequest;
            } else if (itemType.equals("deceased") && simpleUrl != null) {
                // The stripped url becomes the year extra.
                navigationRequest.sourceName = "dates/deceased/year/list";
                navigationRequest.extras = new Bundle();
                navigationRequest.extras.putString("year", simpleUrl);
                return navigationRequest;
            } else if (itemType.equals("group") && browseItem.groupType != null && browseItem.url != null) {
                navigationRequest.sourceName = "groups/dev_list";
                navigationRequest.extras = new Bundle();
                navigationRequest.extras.putString("group_type", browseItem.groupType);
                navigationRequest.extras.putString("url", simpleUrl);
                return navigationRequest;
            } else if (DirectoryTypes.instance.hasTypeIgnoreCase(itemType)) {
                if (browseItem.groupType == null) {
                    browseItem.groupType = browseItem.itemType;
                }
                if (browseItem.groupType == null) {
                    return null;
                }
                navigationRequest.sourceName = "groups/dev_list";
                navigationRequest.extras = new Bundle();
                navigationRequest.extras.putString("group_type", browseItem.groupType);
                navigationRequest.extras.putString("url", simpleUrl);
                return navigationRequest;
            } else if (itemType.equals("birthplace") && simpleUrl != null) {
                // The stripped url becomes the birthplace extra.
                navigationRequest.sourceName = "locations/birthplace/list";
                navigationRequest.extras = new Bundle();
                navigationRequest.extras.putString("birthplace", simpleUrl);
                return navigationRequest;
            } else if (itemType.equals("birthplace_state") && simpleUrl != null) {
                navigationRequest.sourceName = "locations/birthplace/list";
                navigationRequest.extras = new Bundle();
                navigationRequest.extras.putString("birthplace", simpleUrl);
                navigationRequest.extras.putString("is_us", "1");
                return navigationRequest;
            } else if ((itemType.equals("city") || itemType.equals("city-deeplink")) && browseItem.city != null) {
                navigationRequest.sourceName = "locations/city/list";
                navigationRequest.extras = new Bundle();
                navigationRequest.extras.putString("city", browseItem.city);
                if (browseItem.state != null) {
                    navigationRequest.extras.putString("state", browseItem.state);
                } else if (browseItem.country != null) {
                    navigationRequest.extras.putString("country", browseItem.country);
                } else {
                    return null;
                }
                // The deeplink variant replaces query with "city" and adds dl "1"; otherwise both
                // variants return the same request.
                if (itemType.equals("city-deeplink")) {
                    navigationRequest.query = "city";
                    navigationRequest.extras.putString("dl", "1");
                    return navigationRequest;
                }
                return navigationRequest;
            } else if (itemType.equals("country") && simpleUrl != null) {
                // The stripped url becomes the country extra.
                navigationRequest.sourceName = "locations/country/list";
                navigationRequest.extras = new Bundle();
                navigationRequest.extras.putString("country", simpleUrl);
                return navigationRequest;
            } else if (itemType.equals("state") && simpleUrl != null) {
                // The stripped url becomes the state extra.
                navigationRequest.sourceName = "locations/state/list";
                navigationRequest.extras = new Bundle();
                navigationRequest.extras.putString("state", simpleUrl);
                return navigationRequest;
            } else if ((itemType.equals("name") || itemType.equals("first_name")) && simpleUrl != null) {
                // Both type names open the first-name list with the stripped url as the name.
                navigationRequest.sourceName = "names/first/list";
                navigationRequest.extras = new Bundle();
                navigationRequest.extras.putString("name", simpleUrl);
                return navigationRequest;
            } else if (itemType.equals("lastname") && simpleUrl != null) {
                // The stripped url becomes the name extra for the last-name list.
                navigationRequest.sourceName = "names/last/list";
                navigationRequest.extras = new Bundle();
                navigationRequest.extras.putString("name", simpleUrl);
                return navigationRequest;
            } else if ((itemType.equals("namesign") || itemType.equals("name_astrology")) && browseItem.name != null && browseItem.sign != null) {
                navigationRequest.sourceName = "names/sign/list";
                navigationRequest.extras = new Bundle();
                navigationRequest.extras.putString("name", browseItem.name);
                navigationRequest.extras.putString("sign", browseItem.sign);
                return navigationRequest;
            } else if (itemType.equals("mostpopular")) {
                navigationRequest.sourceName = "popular/list";
                // The url supplies the position only when rank did not, and when it is not the
                // literal "mostpopular". In that case it must be a decimal integer, or null is
                // returned.
                if (navigationRequest.position == 0 && simpleUrl != null && !simpleUrl.equals("mostpopular")) {
                    try {
                        // For example, url "25.html" is stripped to "25" and sets position 25,
                        // while "top" returns null.
                        navigationRequest.position = Integer.parseInt(simpleUrl);
                    } catch (NumberFormatException e) {
                        return null;
                    }
                }
                return navigationRequest;
            } else if (itemType.equalsIgnoreCase("popular_gender")) {
                navigationRequest.sourceName = "popular/gender/list";
                navigationRequest.extras = new Bundle();
                navigationRequest.extras.putString("gender", browseItem.gender);
                return navigationRequest;
            } else if (itemType.equals("profession") && simpleUrl != null) {
                // profession and subprofession both open professions/list with the stripped url as
                // the profession.
                navigationRequest.sourceName = "professions/list";
                navigationRequest.extras = new Bundle();
                navigationRequest.extras.putString("profession", simpleUrl);
                return navigationRequest;
            } else if (itemType.equals("profession_deceased") && browseItem.profession != null) {
                // Uses the profession field, not the url.
                navigationRequest.sourceName = "professions/deceased/list";
                navigationRequest.extras = new Bundle();
                navigationRequest.extras.putString("profession", browseItem.profession);
                return navigationRequest;
            } else if (itemType.equals("professiongender") && browseItem.profession != null && browseItem.gender != null) {
                // Needs the profession and gender fields.
                navigationRequest.sourceName = "professions/gender/list";
                navigationRequest.extras = new Bundle();
                navigationRequest.extras.putString("profession", browseItem.profession);
                navigationRequest.extras.putString("gender", browseItem.gender);
                return navigationRequest;
            } else if ((itemType.equals("professiongenre") || itemType.equals("profession_genre")) && browseItem.genre != null && browseItem.profession != null) {
                navigationRequest.sourceName = "professions/genre/list";
                navigationRequest.extras = new Bundle();
                navigationRequest.extras.putString("profession", browseItem.profession);
                navigationRequest.extras.putString("genre", browseItem.genre);
                return navigationRequest;
            } else if ((!itemType.equals("professionsbystate") && !itemType.equals("profession_from_state")) || simpleUrl == null) {
                // The url splits as profession then birthplace, the reverse of the sign-first
                // order in astrology_profession: "actor-france" gives profession "actor" and
                // birthplace "france". Any other part count returns null.
                if ((itemType.equals("profession_from_country") || itemType.equals("professionsbycountry")) && simpleUrl != null) {
                    navigationRequest.sourceName = "professions/birthplace/list";
                    String[] split = simpleUrl.split("-");
                    if (split.length != 2) {
                        return null;
                    }
                    navigationRequest.extras = new Bundle();
                    navigationRequest.extras.putString("profession", split[0]);
                    navigationRequest.extras.putString("birthplace", split[1]);
                    return navigationRequest;
                } else if (itemType.equals("subprofession") && simpleUrl != null) {
                    navigationRequest.sourceName = "professions/list";
                    navigationRequest.extras = new Bundle();
                    navigationRequest.extras.putString("profession", simpleUrl);
                    return navigationRequest;
                } else if (itemType.equals("recentlyadded")) {
                    navigationRequest.sourceName = "recent/list";
                    return navigationRequest;
                } else if (itemType.equals("trending_landing")) {
                    navigationRequest.sourceName = "trending/list/dev";
                    return navigationRequest;
                } else if (itemType.equals("people_videos_landing")) {
                    navigationRequest.sourceName = "video/people";
                    return navigationRequest;
                } else {
                    // The log tag is empty; null means the type is unknown or its required fields
                    // were missing.
                    Log.d("", "unknown type: " + itemType);
                    return null;
                }
            } else {
                // Uses the same split rule as the country variant above and adds is_us "1".
                navigationRequest.sourceName = "professions/birthplace/list";
                String[] split = simpleUrl.split("-");
                if (split.length != 2) {
                    return null;
                }
                navigationRequest.extras = new Bundle();
                navigationRequest.extras.putString("profession", split[0]);
                navigationRequest.extras.putString("birthplace", split[1]);
                navigationRequest.extras.putString("is_us", "1");
                return navigationRequest;
            }
        } else {
            // age is read from the item without a null check, so it may be stored as null.
            navigationRequest.sourceName = "ages/profession/list";
            navigationRequest.extras = new Bundle();
            navigationRequest.extras.putString("age", browseItem.age);
            navigationRequest.extras.putString("profession", browseItem.profession);
            return navigationRequest;
        }
    }
}
