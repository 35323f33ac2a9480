/*
 * Holds a game filter; toMap puts only type and value under filter_type and filter_val, never the
 * label.
 */
package app.quiz.model;

import java.util.HashMap;
import java.util.Map;

public class GameFilter {
    public String filterType;
    public String filterValue;
    public String label;

    public Map toMap() {
        Map m = new HashMap();
        m.put("filter_type", this.filterType);
        m.put("filter_val", this.filterValue);
        return m;
    }
}
