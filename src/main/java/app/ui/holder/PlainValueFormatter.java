package app.ui.holder;

public class PlainValueFormatter extends o1.f_2 {

    @Override
    public String d(float v) {
        return Float.toString(v);
    }
}
