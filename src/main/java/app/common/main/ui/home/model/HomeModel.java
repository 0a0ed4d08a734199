package app.common.main.ui.home.model;

/**
 * The home page's model; the page reads its state from the stored values itself.
 */
public class HomeModel {
}
