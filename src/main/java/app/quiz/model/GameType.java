/*
 * Builds game-type records from loosely typed maps. parseGameTypes and parseFilteredGame unwrap a
 * response's data map. parseGameTypes hands each entry to parse, which fills name, label, type, a
 * thumbnail or a fallback icon name, and an optional filter. create builds a record directly,
 * without label, thumbnail or filter.
 */
package app.quiz.model;

import java.util.ArrayList;
import java.util.Map;

public class GameType {
    public static String AGE_KEY = "age";
    public static String QUIZ_KEY = "quiz";
    public static String PICTURE_KEY = "picture";
    public static String RANK_KEY = "rank";
    public static String PLAYED_KEY = "played";
    public static String CAST_KEY = "cast";
    public String name;
    public String iconName;
    public String gameType;
    public String label;
    public String thumbnail;
    public GameFilter filter;

    public static GameType create(String name, String icon, String gameType) {
        GameType g = new GameType();
        g.name = name;
        g.iconName = icon;
        g.gameType = gameType;
        return g;
    }

    static GameType parse(Map map) {
        String thumbnail;
        GameType g = new GameType();
        g.name = (String) map.get("name");
        // The label field stays null unless this lookup returns a value.
        String label = app.ui.MapLookup.getNonEmptyString("label", map);
        if (label != null) {
            g.label = label;
        }
        g.gameType = (String) map.get("game_type");
        Map images = (Map) map.get("images");
        // The instanceof check also rejects a missing images entry, so no thumbnail is read then.
        if ((images instanceof Map) && (thumbnail = app.ui.MapLookup.getNonEmptyString("thumbnail", images)) != null) {
            g.thumbnail = thumbnail;
        }
        // Without a thumbnail an icon name is derived from the type, e.g. game_type "quiz" gives
        // "quiz_game_icon"; with a thumbnail iconName stays null.
        if (g.thumbnail == null) {
            g.iconName = g.gameType + "_game_icon";
        }
        String filterType = app.ui.MapLookup.getNonEmptyString("filter_type", map);
        // No filter_type means filter stays null.
        if (filterType == null) {
            return g;
        }
        g.filter = new GameFilter();
        g.filter.filterType = filterType;
        g.filter.filterValue = (String) map.get("filter_val");
        // The filter label copies the game label, which may still be null.
        g.filter.label = g.label;
        return g;
    }

    /**
     * Reads the nested data map; only gameType and filter are set, and name, label and icon stay
     * null.
     */
    public static GameType parseFilteredGame(Map g) {
        String label;
        Map map = (Map) g.get("data");
        GameType r = new GameType();
        r.gameType = (String) map.get("game_type");
        String filterType = app.ui.MapLookup.getNonEmptyString("filter_type", map);
        if (filterType == null) {
            return r;
        }
        r.filter = new GameFilter();
        r.filter.filterType = (String) map.get("filter_type");
        r.filter.filterValue = (String) map.get("filter_val");
        String givenLabel = (String) map.get("label");
        if (givenLabel == null) {
            // Without an explicit label the filter value becomes the label, so filter_val must
            // then be present: "best-picture" gives "best picture", then "BEST PICTURE" below.
            label = r.filter.filterValue.replace("-", " ");
        } else {
            label = givenLabel;
        }
        r.filter.label = label.toUpperCase();
        return r;
    }

    public static ArrayList parseGameTypes(Map r) {
        Map map = (Map) r.get("data");
        Object gt = map.get("game_types");
        ArrayList<GameType> gameTypes = new ArrayList();
        // game_types may be a map, whose values are parsed in the map's iteration order, or a list
        // parsed in index order; anything else is cast to ArrayList.
        if ((gt instanceof Map)) {
            Map gs = (Map) gt;
            for (Object o : gs.entrySet()) {
                Map.Entry g = (Map.Entry) o;
                Map v = (Map) g.getValue();
                GameType game = parse(v);
                gameTypes.add(game);
            }
        } else {
            ArrayList list = (ArrayList) gt;
            int i = 0;
            int len = list.size();
            while (i < len) {
                Map item = (Map) list.get(i);
                GameType game = parse(item);
                gameTypes.add(game);
                i++;
            }
        }
        return gameTypes;
    }
}
