/*
 * Read-only user display data: screen name, picture, user type, frame and GId.
 */
package fi.pelmeza.data;

public interface CommonUserBoxWrapper {
    String getScreenname();

    String getPic();

    String getUsertype();

    String getFrame();

    Long getGId();

}
