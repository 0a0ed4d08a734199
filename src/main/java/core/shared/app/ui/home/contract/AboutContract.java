package core.shared.app.ui.home.contract;

/**
 * The About screen's parts. The screen needs nothing from its presenter beyond being attached.
 */
public interface AboutContract {

    interface View {
    }

    interface Model {
    }
}
