package selection;

import observer.ValueListener;
import records.RelatedGroup;
import tracker.RequestHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the IDs of groups that match this filter and tells the listener, whenever the value, items
 * or listener change, whether the current value is accepted.
 */
public abstract class ListFilter implements ValueListener {

    /**
     * Listeners are notified when a new filter is accepted or rejected in the context of the
     * currently filtered items.
     */
    public interface FilterListener {
        void onRejected(List items);

        void onAccepted(List items);
    }

    private RequestHelper callback;
    private Object value;
    private final List items = new ArrayList();
    private FilterListener listener;

    ListFilter(RequestHelper callback) {
        this.callback = callback;
    }

    private void notifyListener(FilterListener listener, Object value) {
        // Nothing is reported while no group matches or no listener is set.
        if (items.isEmpty() || listener == null) {
            return;
        }
        // A null value counts as accepted here, so clearing the value reports onAccepted.
        if (value == null || accepts(value)) {
            listener.onAccepted(items);
        } else {
            listener.onRejected(items);
        }
    }

    @Override
    public void setValue(Object value) {
        this.value = value;
        notifyListener(listener, value);
    }

    /**
     * @return Whether the filter is permitted to filter items given the selected value
     */
    abstract boolean accepts(Object value);

    /**
     * Implementers check whether an item matches the criteria they need to be included
     * in this filter.
     */
    abstract boolean matches(RelatedGroup item);

    /**
     * Checks if a specific item is in the given filter based on the current filter value.
     *
     * @param item ID of the item to check
     */
    public boolean containsItem(String item) {
        // Unlike notifyListener, a null value never counts as accepted here, so nothing is
        // contained until a value is set.
        return (value != null && accepts(value)) && items.contains(item);
    }

    public void setItems(Iterable allGroups) {
        items.clear();
        for (RelatedGroup group : (Iterable<RelatedGroup>) allGroups) {
            if (matches(group)) {
                items.add(group.id);
            }
        }

        // Stays registered with the callback only while at least one group matches.
        if (items.isEmpty()) {
            callback.unregister(this);
        } else {
            callback.register(this);
        }
        notifyListener(listener, value);
    }

    public void clear() {
        // Unregisters only when there were items, so calling clear twice unregisters once. The
        // listener is not notified.
        if (!items.isEmpty()) {
            items.clear();
            callback.unregister(this);
        }
    }

    public void setListener(FilterListener listener) {
        // Setting the same listener again does not notify it again.
        if (this.listener != listener) {
            this.listener = listener;
            notifyListener(listener, value);
        }
    }
}
