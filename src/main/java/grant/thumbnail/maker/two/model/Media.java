package grant.thumbnail.maker.two.model;

/**
 * One row of MediaDB's media table: a saved picture.
 */
public class Media {
    public int MEDIA_ID;
    public String MEDIA_FILE_PATH;
}
