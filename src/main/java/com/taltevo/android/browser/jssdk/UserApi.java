/*
 * Bridges page JavaScript to user-related native data: the current community id, the stored
 * current scene, and a service-address picker screen whose result arrives asynchronously. The
 * picker call registers the JsContext under a generated request code, with an option tag, before
 * starting the activity. onActivityResult looks both up by that code, expires the registration,
 * then answers the page with success, fail or cancel. The other two calls reply at once with JSON
 * built by the public helper methods.
 */
package com.taltevo.android.browser.jssdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.taltevo.android.browser.FeatureProxy;
import com.taltevo.android.browser.JsContext;
import com.taltevo.android.browser.JsInterface;
import com.taltevo.android.browser.RunOnType;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.modual.address4service.ServiceInfoListActivity;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.support.json.JSONObject;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.ui.user.SceneDTO;

/**
 * <p>获取服务地址列表界面</p>
 */
public class UserApi extends ApiWrapper {

    /**
     * Option tag stored with each pending JsContext so onActivityResult can tell which request a
     * returning result belongs to.
     */
    private static final String OPTION_SERVICE_ADDRESS_CONFIRM = "user_api_service_address_confirm";

    public UserApi(FeatureProxy featureProxy){
        super(featureProxy);
    }

    @JsInterface(RunOnType.UI_THREAD)
    public void serviceAddressConfirm(JsContext jsContext){
        Intent intent = ServiceInfoListActivity.buildIntent(getActivity());
        try {
            // The context must be registered before the activity starts, because onActivityResult
            // can only find it again through this request code.
            int requestCode = contextIdGenerator();
            newJsContext(requestCode, jsContext, OPTION_SERVICE_ADDRESS_CONFIRM);
            startActivityForResult(requestCode, intent);
        } catch (ActivityNotFoundException e) {
            // If no activity can handle the intent, the page receives the launch error instead of
            // waiting for a result that never comes.
            launchError(jsContext);
        }
    }

    @JsInterface(RunOnType.UI_THREAD)
    public void currentCommunity(JsContext jsContext){
        // Replies immediately with the id from EntityHelper wrapped under "communityId".
        JSONObject object = returnCurrentCommunityId(EntityHelper.getCurrentCommunityId());
        jsContext.success(object);
    }

    @JsInterface(RunOnType.UI_THREAD)
    public void currentScene(JsContext jsContext){
        // Reads the scene JSON saved in preferences, with an empty string as the default when the
        // key is absent, and replies with the fields parsed from it.
        JSONObject object = returnSceneToken(LocalPreferences.getString(getContext(), SceneHelper.PREF_KEY_CURRENT_SCENE, ""));
        jsContext.success(object);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        JsContext jsContext = getJsContext(requestCode);
        String option = getOption(requestCode);
        // Expired before the null check and the branching, so the entry is dropped whichever
        // branch below runs.
        expiredJsContext(requestCode);
        //防止context null
        if (null == jsContext) {
            return;
        }
        // Only an OK result carrying data can succeed. A cancelled picker, missing data or an
        // unrecognised option all answer cancel.
        if (resultCode == Activity.RESULT_OK && null != data) {
            if (option.equals(OPTION_SERVICE_ADDRESS_CONFIRM)) {
                String serviceName = data.getStringExtra(ServiceInfoListActivity.KEY_SERVICE_NAME);
                String serviceCellphone = data.getStringExtra(ServiceInfoListActivity.KEY_SERVICE_CELLPHONE);
                String serviceAddress = data.getStringExtra(ServiceInfoListActivity.KEY_SERVICE_ADDRESS);
                // The address is the deciding field: name and cellphone may be null and are still
                // sent, but a null address makes the call fail.
                if (serviceAddress == null) {
                    jsContext.fail();
                } else {
                    jsContext.success(result4ServiceAddressConfirm(serviceName, serviceCellphone, serviceAddress));
                }
            } else {
                jsContext.cancel();
            }
        } else {
            jsContext.cancel();
        }
    }

    /**
     * Builds the success payload; errMsg is always the fixed text "fillServiceInfo:ok", whatever
     * the inputs.
     */
    public JSONObject result4ServiceAddressConfirm(String name, String cellphone, String address) {
        JSONObject object = new JSONObject();
        object.put("name", name);
        object.put("cellphone", cellphone);
        object.put("address", address);
        object.put("errMsg", "fillServiceInfo:ok");
        return object;
    }

    public JSONObject returnCurrentCommunityId(long currentCommunityId){
        JSONObject object = new JSONObject();
        object.put("communityId", currentCommunityId);
        return  object;
    }

    public JSONObject returnSceneToken(String content){
        JSONObject object = new JSONObject();
        SceneDTO sceneDTO = GsonHelper.fromJson(content, SceneDTO.class);
        // When GsonHelper yields no SceneDTO, an empty JSONObject is returned, so currentScene
        // still reports success, just with no fields.
        if(null == sceneDTO){
            return object;
        }
        object.put("sceneToken", sceneDTO.getSceneToken());
        object.put("entityType", sceneDTO.getEntityType());
        object.put("entityContent", sceneDTO.getEntityContent());
        object.put("name", sceneDTO.getName());
        object.put("aliasName", sceneDTO.getAliasName());
        object.put("avatar", sceneDTO.getAvatar());
        object.put("avatarUrl", sceneDTO.getAvatarUrl());
        object.put("sceneType", sceneDTO.getSceneType());

        return object;
    }
}
