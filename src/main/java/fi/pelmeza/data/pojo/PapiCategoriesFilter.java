/*
 * Wraps an array of type strings with a membership test.
 */
package fi.pelmeza.data.pojo;

import java.io.Serializable;

public class PapiCategoriesFilter implements Serializable {

    private String[] type;


    /**
     * Linear, case-sensitive scan; a null array or a null element throws NullPointerException, and
     * a null testType never matches.
     */
    public boolean contains(String testType) {

        for (int i = 0; i < type.length; i++) {

            if (type[i].equals(testType)) {
                return true;
            }
        }

        return false;
    }


    public String[] getType() {
        return type;
    }

    public void setType(String[] type) {
        this.type = type;
    }
}
