/*
 * Shows MediaDB rows in a vertical RecyclerView. onCreateView sets up the list and loads it.
 * reloadItems can be called later, as MainActivity does after a save, to re-query the rows.
 */
package grant.thumbnail.maker.two.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import grant.thumbnail.maker.two.R;
import grant.thumbnail.maker.two.adapter.ThumbnailListAdapter;
import grant.thumbnail.maker.two.db.MediaDB;

/**
 * The list of saved thumbnails, one card per MediaDB row.
 */
public class ThumbnailListFragment extends Fragment {

    RecyclerView rv = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_thumbnail_list, container, false);
        rv = (RecyclerView) view.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        reloadItems();
        return view;
    }

    /**
     * Reads the rows again and shows them with a new adapter.
     */
    public void reloadItems() {
        // Needs onCreateView to have run first, since rv is assigned there.
        rv.setAdapter(new ThumbnailListAdapter(this, new MediaDB(getActivity()).getMedias()));
    }
}
