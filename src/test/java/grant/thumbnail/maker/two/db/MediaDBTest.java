/*
 * Checks MediaDB against the database Robolectric gives the test application. media() builds Media
 * values that carry only an id and a path.
 */
package grant.thumbnail.maker.two.db;

import static org.junit.Assert.*;

import grant.thumbnail.maker.two.model.Media;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaDBTest {

    static Media media(int id, String path) {
        Media m = new Media();
        m.MEDIA_ID = id;
        m.MEDIA_FILE_PATH = path;
        return m;
    }

    // MediaDB: insert ids, lookups, update and delete counts, duplicates removed by path.
    @Test
    public void mediaRows() {
        MediaDB db = new MediaDB(RuntimeEnvironment.getApplication());
        assertTrue(db.getMedias().isEmpty());
        // insertMedia returns the new row id, 1, 2 and 3 in turn, ignoring the MEDIA_ID of 0
        // passed in. A repeated path still gets its own row.
        assertEquals(1, db.insertMedia(media(0, "/p/a.png")));
        // A path holding a single quote and double quotes must be stored and found as given.
        assertEquals(2, db.insertMedia(media(0, "/p/it's \"b\".png")));
        assertEquals(3, db.insertMedia(media(0, "/p/a.png")));

        // An unknown path gives a Media with id 0 and a null path rather than null.
        Media unknown = db.getMedia("/p/none.png");
        assertEquals(0, unknown.MEDIA_ID);
        assertNull(unknown.MEDIA_FILE_PATH);
        assertEquals(2, db.getMedia("/p/it's \"b\".png").MEDIA_ID);
        // With two rows for /p/a.png, the lookup returns the later one, id 3.
        assertEquals(3, db.getMedia("/p/a.png").MEDIA_ID);

        // updateMedia matches by MEDIA_ID and returns the number of rows changed: 1 for id 2, 0
        // for the absent id 9.
        assertEquals(1, db.updateMedia(media(2, "/p/c.png")));
        assertEquals(0, db.updateMedia(media(9, "/p/d.png")));
        assertEquals(2, db.getMedia("/p/c.png").MEDIA_ID);

        // deleteMediaByName removes every row with that path, here both duplicates, while
        // deleteMedia with the absent id 9 removes none.
        assertEquals(2, db.deleteMediaByName("/p/a.png"));
        assertEquals(0, db.deleteMedia(media(9, null)));
        List<Media> rows = db.getMedias();
        assertEquals(1, rows.size());
        assertEquals("/p/c.png", rows.get(0).MEDIA_FILE_PATH);
        assertEquals(1, db.deleteMedia(rows.get(0)));
        assertTrue(db.getMedias().isEmpty());
    }
}
