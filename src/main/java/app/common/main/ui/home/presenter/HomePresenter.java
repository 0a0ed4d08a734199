/*
 * Keeps the home page's view and model passed to attachView; both are null before that call, and
 * the class does nothing further with them.
 */
package app.common.main.ui.home.presenter;

import app.common.main.ui.home.contract.HomeContract;
import app.common.main.ui.home.model.HomeModel;

public class HomePresenter {

    private HomeContract.HomeView view;
    private HomeModel model;

    public void attachView(HomeContract.HomeView view, HomeModel model) {
        this.view = view;
        this.model = model;
    }
}
