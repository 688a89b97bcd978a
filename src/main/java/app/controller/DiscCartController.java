package app.controller;

/**
 * Cart actions for the disc row at an adapter position.
 */
public interface DiscCartController {

    void addToCart(int position);

    boolean isAvailable(int position);

    void showDiscInfo(int position);
}
