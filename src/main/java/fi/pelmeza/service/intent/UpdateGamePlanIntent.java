/*
 * Builds an Intent with the UPDATE_GAME_PLAN action that carries the given DashGamePlanModel as an
 * extra under UPDATE_GAME_PLAN_ITEM, for receivers that filter on the action.
 */
package fi.pelmeza.service.intent;

import android.content.Intent;

import fi.pelmeza.data.dash.DashGamePlanModel;

/**
 * Intent for updating a game plan.
 */
public class UpdateGamePlanIntent extends Intent {
    public static final String UPDATE_GAME_PLAN = "UpdateGamePlanIntent.UPDATE_GAME_PLAN";
    public static final String UPDATE_GAME_PLAN_ITEM = "UpdateGamePlanIntent.UPDATE_GAME_PLAN_ITEM";

    public UpdateGamePlanIntent(DashGamePlanModel plan) {
        super();
        setAction(UPDATE_GAME_PLAN);
        putExtra(UPDATE_GAME_PLAN_ITEM, plan);
    }

}
