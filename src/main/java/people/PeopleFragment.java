/*
 * Builds the people landing entirely in onCreateView. Two string arrays are paired into
 * FilterOptions, which feed a two-column CategoryAdapter grid. A tap turns the cell's position
 * back into its FilterOption and hands the navigator a BrowseItem whose itemType is the option's
 * type. The header title comes from a string resource.
 */
package people;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.birthdays.list.CategoryAdapter;
import app.birthdays.list.CategoryFragment;
import app.model.BrowseItem;
import app.model.FilterOption;
import app.ui.GroupPage;

import com.cysalin.MainActivity;
import com.cysalin.R;

import base.BaseFragment;

import java.util.ArrayList;

/**
 * The people landing: a grid of the person-list landings (most popular, ages, signs, places,
 * names...). Each cell opens its landing through the navigator, as CategoryFragment's option
 * rows do.
 */
public class PeopleFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private CategoryAdapter adapter;
    private ArrayList options;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_category, null);
        // The landings are fixed, so there is nothing to load.
        rootView.findViewById(R.id.loading_layout).setVisibility(View.GONE);

        // The two arrays pair up by index, and types must have at least as many entries as labels,
        // or the loop throws.
        String[] labels = getResources().getStringArray(R.array.people_landing_labels);
        String[] types = getResources().getStringArray(R.array.people_landing_types);
        // options is kept in a field so the click listener can look up an option by position.
        this.options = new ArrayList();
        for (int i = 0; i < labels.length; i++) {
            FilterOption option = new FilterOption();
            option.label = labels[i];
            option.type = types[i];
            this.options.add(option);
        }

        this.adapter = new CategoryAdapter(this.getActivity());
        this.adapter.items = this.options;
        // An empty paged list: every row is an option row.
        this.adapter.setPagedList(GroupPage.create(0, CategoryFragment.pageSize));
        this.recyclerView = (RecyclerView) rootView.findViewById(R.id.list);
        this.recyclerView.setLayoutManager(new GridLayoutManager(this.getContext(), 2));
        this.recyclerView.setAdapter(this.adapter);
        this.adapter.onItemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap that arrives after the fragment has been detached is ignored, so
                // getActivity is not used without an activity.
                if (!PeopleFragment.this.isAdded()) {
                    return;
                }
                // The layout position indexes options directly; for example, the third cell opens
                // the option built from labels[2].
                int pos = recyclerView.getChildLayoutPosition(v);
                FilterOption option = (FilterOption) options.get(pos);
                BrowseItem item = new BrowseItem();
                item.itemType = option.type;
                ((MainActivity) PeopleFragment.this.getActivity()).navigator.navigateToResult(item, true);
            }
        };

        this.title = getResources().getString(R.string.people_title);
        MainActivity.instance.showTitle(false, this.title);
        return rootView;
    }
}
