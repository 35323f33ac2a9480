/*
 * Holds a paged list of CelebrityCard entries as a map from page index to loaded page, and exposes
 * them as one flat list that is rebuilt lazily. setPage and setTotalCount only mark the list
 * dirty. The next getItems or getItem concatenates the pages from offset up to offset plus page
 * count minus one, filling each unloaded page with pageSize nulls. getItem reports every bound
 * position to the listener, which must be set before it is called.
 */
package app.ui;

import android.util.Log;

import app.model.CelebrityCard;

import java.util.ArrayList;
import java.util.HashMap;

public class GroupPage {
    public int totalCount;
    public int pageSize;
    /**
     * Maps a page index to that page's items, keyed from offset upward.
     */
    HashMap pages;
    public PagedListListener listener;
    ArrayList items;
    boolean dirty;
    int offset;

    public static GroupPage create(int totalCount, int pageSize) {
        // Page indexes start at 1 by default.
        return GroupPage.createWithOffset(totalCount, pageSize, 1);
    }

    public static GroupPage createWithOffset(int totalCount, int pageSize, int offset) {
        GroupPage group = new GroupPage();
        group.totalCount = totalCount;
        group.pageSize = pageSize;
        group.pages = new HashMap(group.getPageCount());
        group.offset = offset;
        return group;
    }
    public ArrayList getItems() {
        return ensureItems();
    }
    void rebuildItems() {
        ArrayList items = new ArrayList(totalCount);
        // Example: totalCount 45, pageSize 20 and offset 1 give pages 1 to 3, and with none loaded
        // the flat list holds 60 nulls, since a placeholder is always a full page.
        for (int i = this.offset; i < getPageCount() + this.offset; i++) {
            ArrayList page = (ArrayList) pages.get(i);
            if (page == null) {
                page = this.createPlaceholderPage(i);
            }
            items.addAll(page);
        }
        this.items = items;
    }
    ArrayList ensureItems() {
        if (items == null || dirty) {
            rebuildItems();
            dirty = false;
        }
        return items;
    }
    public boolean isPageLoaded(int pageIndex) {
        return pages.get(pageIndex) != null;
    }
    public int getPageCount() {
        // Float division then ceil, e.g. 45 over 20 gives 2.25, rounded up to 3 pages.
        return (int) Math.ceil((float) totalCount / (float) pageSize);
    }
    public CelebrityCard getItem(int position) {
        ensureItems();
        // Positions past the built list give null, and placeholder slots inside it also give null
        // but still reach the listener.
        if (items.size() <= position) {
            return null;
        }
        CelebrityCard val = (CelebrityCard) items.get(position);
        this.listener.onPageItemBound(this, position, val);
        return val;
    }
    public int getPageIndex(int position) {
        // E.g. pageSize 20 and offset 1 map position 25 to 25 / 20 + 1 = 2.
        return position / pageSize + offset;
    }
    ArrayList createPlaceholderPage(int pageIndex) {
        ArrayList placeholders = new ArrayList(pageSize);
        for (int i = 0; i < pageSize; i++) {
            placeholders.add(null);
        }
        return placeholders;
    }
    public void setPage(ArrayList items, int pageIndex) {
        pages.put(pageIndex, items);
        dirty = true;
    }
    public void setTotalCount(int totalCount) {
        Log.d("", "updated total count to " + totalCount);
        this.totalCount = totalCount;
        dirty = true;
    }

    public interface PagedListListener {
        public void onPageItemBound(GroupPage pagedList, int index, Object item);
    }
}
