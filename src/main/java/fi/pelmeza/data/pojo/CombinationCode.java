package fi.pelmeza.data.pojo;

/**
 * The code with which another user claims an anonymous user.
 */
public class CombinationCode {

    private String code;

    public String getCode() {
        return code;
    }
}
