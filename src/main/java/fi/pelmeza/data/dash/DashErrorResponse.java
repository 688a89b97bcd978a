/*
 * Carries an error code along with a related id and a related object whose type the caller picks.
 * The Serializable bound on T keeps the whole response serializable.
 */
package fi.pelmeza.data.dash;

import java.io.Serializable;

public class DashErrorResponse<T extends Serializable> implements Serializable {
    private String error_code;
    private T related;
    private Integer related_id;

    public String getError_code() {
        return error_code;
    }

    public T getRelated() {
        return related;
    }

    public Integer getRelated_id() {
        return related_id;
    }

    public void setError_code(String error_code) {
        this.error_code = error_code;
    }

    public void setRelated(T related) {
        this.related = related;
    }

    public void setRelated_id(Integer related_id) {
        this.related_id = related_id;
    }
}
