/*
 * Renders one login step screen in Compose from the captured state and view model. The variant
 * picks the screen: 0 for the Xtream step, 1 for the playlist step, and any other value for the
 * steps screen.
 */
package app.login;

import V.q_2;
import V.r_2;

import app.ui.screens.ScreenComposables;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class StepDispatcher implements Function2 {
    // Selects which step composable this lambda renders.
    public final int variant;
    public final int changed;
    public final LoginViewModel model;
    public final LoginUiState state;

    public StepDispatcher(LoginUiState loginUiState, LoginViewModel model, int changed, int variant) {
        this.variant = variant;
        this.state = loginUiState;
        this.model = model;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int variant = this.variant;
        q_2 composer = (q_2) composerArg;
        ((Integer) changedArg).intValue();
        switch (variant) {
            case 0: {
                // ORs 1 into the captured flags and passes the result through r_2.D before handing
                // it to the screen.
                int updateChangedFlags = r_2.D(this.changed | 1);
                ScreenComposables.XtreamStepScreen(this.state, this.model, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
            case 1: {
                int updateChangedFlags = r_2.D(this.changed | 1);
                ScreenComposables.PlaylistStepScreen(this.state, this.model, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
            // Covers every variant other than 0 and 1.
            default: {
                int updateChangedFlags = r_2.D(this.changed | 1);
                ScreenComposables.StepsScreen(this.state, this.model, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
        }
    }
}
