/*
 * Adapts the GR user interface to the shared SolsavioSDK instance. The constructor initialises
 * that SDK with GRSDK's parameters, and each user operation forwards its call unchanged to the
 * matching SolsavioSDK method. isSupportMethod answers from a fixed list of names.
 */
package com.gr.sdk;

import android.app.Activity;

import com.solsavio.game.sdk.GRAgentReportData;
import com.solsavio.game.sdk.GRSDK;
import com.solsavio.game.sdk.GRUserAdapter;
import com.solsavio.game.sdk.GRUserExtraData;
import com.solsavio.game.sdk.utils.GRArrays;
import com.gr.sdk.control.SolsavioSDK;

public class SDKUser extends GRUserAdapter {
    /**
     * A name left out of this list makes isSupportMethod report that operation unsupported, even
     * though it is overridden below.
     */
    private String[] supportedMethods = new String[]{"login", "logout", "exit", "submitExtraData", "reportAgent"};

    /**
     * Every new instance calls initSDK again, and the activity argument is not used.
     */
    public SDKUser(Activity activity) {
        SolsavioSDK.getInstance().initSDK(GRSDK.getInstance().getSDKParams());
    }

    @Override
    public void login() {
        SolsavioSDK.getInstance().loginSDK();
    }

    @Override
    public void logout() {
        SolsavioSDK.getInstance().logoutSDK();
    }

    @Override
    public void exit() {
        SolsavioSDK.getInstance().exitSDK();
    }

    @Override
    public void submitExtraData(GRUserExtraData extraData) {
        SolsavioSDK.getInstance().submitExtraDataSDK(extraData);
    }

    @Override
    public void reportAgent(GRAgentReportData data) {
        SolsavioSDK.getInstance().reportAgentSDK(data);
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return GRArrays.contain(supportedMethods, methodName);
    }
}
