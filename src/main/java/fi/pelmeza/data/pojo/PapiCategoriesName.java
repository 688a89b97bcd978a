/*
 * Holds two strings, en and fi, each with a getter and setter; no logic, and both start null.
 */
package fi.pelmeza.data.pojo;

import java.io.Serializable;

public class PapiCategoriesName implements Serializable {

    private String en;
    private String fi;


    public String getEn() {
        return en;
    }

    public String getFi() {
        return fi;
    }

    public void setEn(String en) {
        this.en = en;
    }

    public void setFi(String fi) {
        this.fi = fi;
    }
}
