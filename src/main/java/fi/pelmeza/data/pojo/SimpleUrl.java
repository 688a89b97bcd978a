package fi.pelmeza.data.pojo;

/**
 * A picture address as the server returns it.
 */
public class SimpleUrl {

    private String url;

    public String getUrl() {
        return url;
    }
}
