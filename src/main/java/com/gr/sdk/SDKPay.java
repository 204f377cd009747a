package com.gr.sdk;

import android.app.Activity;
import android.util.Log;

import com.solsavio.game.sdk.GRPay;
import com.solsavio.game.sdk.GRPayParams;
import com.gr.sdk.control.SolsavioSDK;

public class SDKPay implements GRPay {

    /**
     * The activity is not kept; all work goes to the shared SolsavioSDK instance.
     */
    public SDKPay(Activity activity) {
    }

    @Override
    public boolean isSupportMethod(String method) {
        return true;
    }

    @Override
    public void pay(GRPayParams params) {
        Log.i("solsavio", "tool pay");
        // Params pass through unchanged; results come back through SolsavioSDK, not here.
        SolsavioSDK.getInstance().paySDK(params);
    }

}
