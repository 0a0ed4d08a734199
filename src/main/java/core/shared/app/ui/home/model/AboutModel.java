/*
 * Empty model for the About screen; it adds nothing to the contract.
 */
package core.shared.app.ui.home.model;

import core.shared.app.ui.home.contract.AboutContract;

public class AboutModel implements AboutContract.Model {
}
