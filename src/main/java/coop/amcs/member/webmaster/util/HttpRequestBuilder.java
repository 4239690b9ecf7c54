package coop.amcs.member.webmaster.util;

import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;

import coop.amcs.member.util.ConstantUtil;
import coop.amcs.member.util.SharedPrefUtil;
import coop.amcs.member.util.UtilDialog;
import coop.amcs.member.webmaster.HttpRequest;

import java.util.Map;

/**
* HttpRequestBuilder class is a helper class for HttpRequest class. It fills the request object that is passed to an API.
* */
public  class HttpRequestBuilder {
    /**
     * Must be set before buildRequestObject is called, because every preference and IMEI read
     * below goes through this context.
     */
    public static Context context;

    /**
     * Fills the request with the stored token, device and member data and the given content.
     * */
    public static void buildRequestObject(HttpRequest request, Map<String, Object> contentsMap) {

        request.setToken(SharedPrefUtil.getStringPreference(context, ConstantUtil.HASHKEY));
        // The push token can still be null early on, so a fixed placeholder is sent instead and
        // the device id is never null.
        String token = FirebaseInstanceId.getInstance().getToken();
        if(token!= null) {
            request.setDeviceId(token);
        }else{
            request.setDeviceId("FCM_DEVICE_TOKEN_PLACEHOLDER");
        }
        request.setImei(UtilDialog.getIMEI(context));
        request.setRequestTime(UtilDialog.getDateTimeFormeted());
        request.setIdentityCode(SharedPrefUtil.getStringPreference(context, ConstantUtil.DCS_CODE));
        request.setMemberCode (SharedPrefUtil.getStringPreference(context,ConstantUtil.MEMBER_ID));
        request.setType("1");

        request.setContent(contentsMap);
    }

}
