/*
 * Lists the saved thumbnails and starts the editor for a new one. The button opens a three-option
 * dialog, and the chosen index goes to the editor as its background pick, along with a title and
 * subtitle. When the editor returns RESULT_OK, the returned path is inserted into MediaDB and the
 * list fragment re-queries the database to show it.
 */
package grant.thumbnail.maker.two;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import grant.image.editor.PhotoEditorActivity;
import grant.thumbnail.maker.two.db.MediaDB;
import grant.thumbnail.maker.two.fragment.ThumbnailListFragment;
import grant.thumbnail.maker.two.model.Media;

/**
 * The start: the saved thumbnails, and a button that makes a new one in the editor.
 */
public class MainActivity extends AppCompatActivity {

    public static final int REQUEST_CODE_NEW_THUMBNAIL = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        findViewById(R.id.new_thumbnail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNewThumbnailDialog();
            }
        });
    }

    /**
     * The positions of blank, picture and colour are PICK_NONE, PICK_GALLERY and PICK_COLOR.
     */
    private void showNewThumbnailDialog() {
        // The array order is what makes the clicked index match the editor's pick constants;
        // reordering would change which background each option opens. The option text is also
        // reused as the subtitle.
        final String[] options = {getString(R.string.blank), getString(R.string.picture), getString(R.string.color)};
        new AlertDialog.Builder(this)
                .setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent i = new Intent(MainActivity.this, PhotoEditorActivity.class);
                        i.putExtra(PhotoEditorActivity.PICK_BACKGROUND, which);
                        i.putExtra(PhotoEditorActivity.TAB_TITLE, getString(R.string.app_name));
                        i.putExtra(PhotoEditorActivity.TAB_SUB_TITLE, options[which]);
                        // The request code lets onActivityResult ignore results that come from
                        // other activities.
                        startActivityForResult(i, REQUEST_CODE_NEW_THUMBNAIL);
                    }
                })
                .show();
    }

    /**
     * The editor returns the saved file's path as the result data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_NEW_THUMBNAIL && resultCode == RESULT_OK && data != null) {
            Media m = new Media();
            // The path is stored as the string form of the result's data URI;
            // PhotoEditorActivityTest expects this to equal the plain file path.
            m.MEDIA_FILE_PATH = data.getData().toString();
            new MediaDB(this).insertMedia(m);
            ((ThumbnailListFragment) getSupportFragmentManager().findFragmentById(R.id.thumbnail_list)).reloadItems();
        }
    }
}
