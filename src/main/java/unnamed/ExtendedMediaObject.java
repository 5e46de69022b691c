/*
 * Extends MediaObject with title, type, URL and description setters plus title and type getters.
 */
package unnamed;

public interface ExtendedMediaObject extends MediaObject {

    void setTitle(String title);

    public String getTitle();

    void setType(int type);

    public int getType();

    void setUrl(String url);

    void setDescription(String description);
}
