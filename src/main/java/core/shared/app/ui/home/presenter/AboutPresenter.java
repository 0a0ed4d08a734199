/*
 * Holds the About screen's view and model, which attach sets together; it has no other behaviour.
 */
package core.shared.app.ui.home.presenter;

import core.shared.app.ui.home.contract.AboutContract;
import core.shared.app.ui.home.model.AboutModel;

public class AboutPresenter {

    private AboutContract.View view;
    private AboutModel model;

    public void attach(AboutContract.View view, AboutModel model) {
        this.view = view;
        this.model = model;
    }
}
