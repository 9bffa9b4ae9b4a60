/*
 * Cordova plugin with the one action "getMessage": it passes the callback context to
 * ionicAppMainActivity.notify before calling sendCallback, and returns false for any other action
 * so Cordova reports it as unknown.
 */
package me.talbevio.im.cordova;

import com.lanvaria.starter.ionicAppMainActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class MessageInfo extends CordovaPlugin {
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if (action.equals("getMessage")) {
            ionicAppMainActivity.notify(callbackContext);
            ionicAppMainActivity.sendCallback();
            return true;
        }
        return false;
    }
}
