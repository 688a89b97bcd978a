package fi.pelmeza.data.pojo;

import java.io.Serializable;

/**
 * The code with which another user claims an anonymous user.
 */
public class CombinationCode implements Serializable {

    private String code;

    public String getCode() {
        return code;
    }
}
