/*
 * Two-field holder with no logic; both fields stay null until their setters are called.
 */
package fi.pelmeza.data.pojo;

import java.io.Serializable;

/**
 * Domain class for merged user containing user and previous id.
 */
public class MergedUser implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Boxed, so it may be null; unboxing a null value to int throws NullPointerException.
     */
    private Integer previouslyKnownAs;
    private SimpleUser user;


    public Integer getPreviouslyKnownAs() {
        return previouslyKnownAs;
    }

    public SimpleUser getUser() {
        return user;
    }

    public void setPreviouslyKnownAs(Integer previouslyKnownAs) {
        this.previouslyKnownAs = previouslyKnownAs;
    }

    public void setUser(SimpleUser user) {
        this.user = user;
    }

}
