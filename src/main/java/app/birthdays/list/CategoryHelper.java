/*
 * Builds the option rows stored in a QueryState's items: either one default "more" option chosen
 * from the query and source, or the CTA list from a server response. Both methods replace items
 * rather than adding to it.
 */
package app.birthdays.list;

import app.ui.MapLookup;

import app.model.FilterOption;
import app.model.QueryState;

import java.util.ArrayList;
import java.util.Map;

public abstract class CategoryHelper {
    public static QueryState addMoreCategories(QueryState request) {
        if (request == null) {
            return null;
        }
        // The list is replaced even when no option ends up added; for example professiongenre
        // without a genre returns with it empty.
        request.items = new ArrayList();
        FilterOption option = new FilterOption();
        boolean isProfessionGenre = request.query != null && request.query.equals("professiongenre");
        if (isProfessionGenre) {
            String profession = request.extras.getString("profession");
            String genre = request.extras.getString("genre");
            if (genre == null) {
                return request;
            }
            if ("webvideostar".equals(profession)) {
                option.label = "More Web Star Genres";
            } else {
                option.label = "More Genres";
            }
            option.type = "professiongenre";
            option.url = profession;
        } else if (request.sourceName.equals("groups/people")) {
            // For the "groups/people" source, the option leads to the landing page of the query's
            // group.
            option.label = "More " + MapLookup.capitalizeWords(request.query) + "s";
            option.type = "group_landing";
            option.extra = request.query;
        }
        if (option.type != null) {
            request.items.add(option);
        }
        return request;
    }
    public static void setCtaItems(QueryState request, ArrayList ctaList) {
        ArrayList ctaItems = new ArrayList();
        for (Object item : ctaList) {
            FilterOption fo = FilterOption.fromMap((Map) item);
            // Entries for which fromMap returns null are skipped.
            if (fo == null) {
                continue;
            }
            ctaItems.add(fo);
        }
        request.items = ctaItems;
    }
}
