/*
 * Shows a list of Media records as cards with the file name, path, size and a Picasso-loaded
 * thumbnail, each card having buttons to open the image in ImageViewerActivity, share it through a
 * chooser, or delete it. A delete goes through a confirmation dialog, removes the file with
 * FileManager, then removes the database row, and finally asks the fragment to reload its items.
 * The adapter reports one more item than the list holds, and that last position is bound as a
 * hidden card. The RecyclerView captured when the adapter is attached is used for scrolling and
 * Snackbars, so a delete needs the adapter to be attached first.
 */
package grant.thumbnail.maker.two.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import grant.image.editor.utility.FileManager;
import grant.thumbnail.maker.two.ImageViewerActivity;
import grant.thumbnail.maker.two.R;
import grant.thumbnail.maker.two.db.MediaDB;
import grant.thumbnail.maker.two.fragment.ThumbnailListFragment;
import grant.thumbnail.maker.two.model.Media;

import java.io.File;
import java.util.List;

public class ThumbnailListAdapter extends RecyclerView.Adapter<ThumbnailListAdapter.ViewHolder>{
    /**
     * Opened with the fragment's activity as context, so the adapter must be built while the
     * fragment is attached and getActivity() returns an activity.
     */
    MediaDB db = null;
    Handler uiHandler = new Handler();
    List<Media> medias = null;
    ThumbnailListFragment fragment = null;
    /**
     * Stays null until onAttachedToRecyclerView runs; the delete confirmation path depends on it.
     */
    RecyclerView rv = null;

    public ThumbnailListAdapter(ThumbnailListFragment fragment, List<Media> medias){
        this.medias = medias;
        this.fragment = fragment;
        db = new MediaDB(fragment.getActivity());
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.rv = recyclerView;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_thumbnail, viewGroup, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int i) {
        // Positions 0 to size-1 map to list entries; position size is the extra slot counted by
        // getItemCount.
        if(i < medias.size()) {
            final Media m = medias.get(i);
            viewHolder.cv.setVisibility(View.VISIBLE);

            // Copied into final locals so the anonymous listeners below can capture them.
            final int POSITION = i;
            final String MEDIA_FILE_PATH = m.MEDIA_FILE_PATH;
            // Takes the text after the last '/', so "/pics/a.jpg" gives "a.jpg"; a path with no
            // slash gives lastIndexOf -1 and keeps the whole string.
            final String MEDIA_NAME = MEDIA_FILE_PATH.substring(MEDIA_FILE_PATH.lastIndexOf("/") + 1);
            viewHolder.file_name.setText(MEDIA_NAME);
            viewHolder.file_path.setText(MEDIA_FILE_PATH);
            viewHolder.file_size.setText(FileManager.getFileSize(MEDIA_FILE_PATH));
            Picasso.with(fragment.getActivity()).load(Uri.fromFile(new File(MEDIA_FILE_PATH))).into(viewHolder.thumbnail);
            viewHolder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Each button hides itself, waits 50 ms, then reappears and acts; the Handler
                    // is created inside onClick, on the main thread, so the runnable also runs
                    // there and may touch views.
                    v.setVisibility(View.INVISIBLE);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            v.setVisibility(View.VISIBLE);
                            Intent i = new Intent(fragment.getActivity(), ImageViewerActivity.class);
                            // The "url" extra carries a plain file path, not a URL;
                            // ImageViewerActivity has to read that key.
                            i.putExtra("url", MEDIA_FILE_PATH);
                            fragment.startActivity(i);
                        }
                    }, 50L);
                }
            });
            viewHolder.share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    v.setVisibility(View.INVISIBLE);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            v.setVisibility(View.VISIBLE);
                            Intent share = new Intent(Intent.ACTION_SEND);
                            share.putExtra(Intent.EXTRA_SUBJECT, "JPG CONVERTER");
                            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(MEDIA_FILE_PATH)));
                            share.setType("image/*");
                            fragment.getActivity().startActivity(Intent.createChooser(share, fragment.getActivity().getString(R.string.action_share_with)));
                        }
                    }, 50L);
                }
            });
            viewHolder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    v.setVisibility(View.INVISIBLE);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            v.setVisibility(View.VISIBLE);
                            // Passes the adapter position captured when this row was bound.
                            openDeleteDialog(m, POSITION);
                        }
                    }, 50L);
                }
            });
        } else {
            // INVISIBLE rather than GONE, so the trailing slot still takes up a card's height at
            // the end of the list.
            viewHolder.cv.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // The extra item is the hidden trailing card handled in the else branch of
        // onBindViewHolder.
        return medias.size() + 1;
    }

    /**
     * Looks up the card's child views once per holder, so binding only sets values; the "view"
     * button is the layout's R.id.play.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        CardView cv = null;
        ImageView thumbnail = null;
        TextView file_name = null, file_path = null, file_size = null;
        FloatingActionButton view = null, delete = null, share = null;
        ViewHolder(View itemView) {
            super(itemView);
            cv = (CardView) itemView.findViewById(R.id.cv);
            thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
            file_name = (TextView) itemView.findViewById(R.id.file_name);
            file_path = (TextView) itemView.findViewById(R.id.file_path);
            file_size = (TextView) itemView.findViewById(R.id.file_size);
            view = (FloatingActionButton) itemView.findViewById(R.id.play);
            delete = (FloatingActionButton) itemView.findViewById(R.id.delete);
            share = (FloatingActionButton) itemView.findViewById(R.id.share);

        }
    }

    public void openDeleteDialog(final Media m, final int position){
        final String MEDIA_FILE_PATH = m.MEDIA_FILE_PATH;
        final String MEDIA_NAME = MEDIA_FILE_PATH.substring(MEDIA_FILE_PATH.lastIndexOf("/") + 1);
        // Prompt text followed by the quoted file name, shown as the dialog message.
        String info = fragment.getActivity().getResources().getString(R.string.prompt_delete_file) + " '" + "'" + MEDIA_NAME + "'" + "' ?";
        // Not cancelable, so back presses and outside touches are ignored and only the two buttons
        // close the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity())
                .setCancelable(false)
                .setMessage(info)
                .setNegativeButton(fragment.getActivity().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(fragment.getActivity().getString(R.string.delete), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The file is removed before the row; if the file delete returns false,
                        // the row is left as is and only the failure Snackbar is shown.
                        boolean deleted = FileManager.deleteFile(MEDIA_FILE_PATH);
                        if (deleted) {
                            // Deletes by MEDIA_ID, so m must carry the id read back from the
                            // database, not just a path.
                            db.deleteMedia(m);
                            // Scrolls to the row above the deleted one, just before the list is
                            // reloaded.
                            rv.getLayoutManager().scrollToPosition(position - 1);
                            String info = "''" + MEDIA_NAME + "'' " + fragment.getActivity().getResources().getString(R.string.prompt_delete_success);
                            Snackbar snack = Snackbar.make(rv, info, Snackbar.LENGTH_LONG);
                            ((TextView)snack.getView().findViewById(R.id.snackbar_text)).setGravity(Gravity.CENTER);
                            snack.show();
                            // The adapter never removes m from medias itself; the fragment's
                            // reload is what refreshes the shown list.
                            fragment.reloadItems();
                        } else {
                            String info = fragment.getActivity().getResources().getString(R.string.prompt_delete_fail) + " ''" + MEDIA_NAME + "''";
                            Snackbar snack = Snackbar.make(rv, info, Snackbar.LENGTH_LONG);
                            ((TextView)snack.getView().findViewById(R.id.snackbar_text)).setGravity(Gravity.CENTER);
                            snack.show();
                        }
                    }
                });
        builder.create().show();
    }
}
