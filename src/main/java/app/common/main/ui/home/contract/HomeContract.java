package app.common.main.ui.home.contract;

/**
 * The home page's view, presenter and model.
 */
public interface HomeContract {

    interface HomeView {
    }
}
