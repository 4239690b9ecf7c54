/*
 * Holds shared names: notification constants, keys for stored values, the server base address and
 * relative service endpoint paths. Only the first seven are final. The rest are public static
 * fields that any code can reassign at run time, and every reader then sees the new value.
 */
package coop.amcs.member.util;

public class ConstantUtil
{

    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String PUSH_NOTIFICATION = "pushNotification";
    public static final int NOTIFICATION_ID = 100;
    public static final int NOTIFICATION_ID_BIG_IMAGE = 101;
    public static final String SHARED_PREF = "ah_firebase";
    public static final String TOPIC_GLOBAL = "global";
    public static final String NOTIFICATION_TOKEN = "token";
    /**
     * This is read once when the class loads, using the system property member.baseurl if it is
     * set and the built-in default otherwise, so setting the property later does not change this
     * field.
     */
    public static String BASEURL = System.getProperty("member.baseurl", "http://member-portal.example/service");
    /**
     * appVersionCode and versionNo both carry the v2 label as separate fields, so changing one
     * leaves the other as it was.
     */
    public static String appVersionCode="webservice/v2";
    public static String versionNo="v2";
    public static String SERVERERROR="server_error";
    public static String CONNECTIONERROR="Connection Error !";

    public static String RESPONSEERROR="response_error";
    public static String USERCODE="user_code";
    public static String USERMOBILE="user_mobile";
    public static String UNIONURL="union_url";
    public static String HASHKEY="hash_key";
    /**
     * IMEI has no initial value, so it is null until some code assigns it.
     */
    public static String IMEI;


    public static String STARTDATE="start_date";
    public static String ENDDATE="end_date";
    /**
     * The value keeps the spelling langauge, and INITILIZATION below holds the same string, so the
     * two constants compare equal.
     */
    public static String LOCALEALNG="langauge";
    public static String ISINITILIZE="isinitilize";

    public static String MEMBER_NAME="member_name";
    public static String BIRTHDATE="birth_date";
    public static String EMAIL="email";
    public static String MEMBER_ID="member_id";
    public static String MEMBER_IMAGE="member_image";
    public static String ADDRESS="member_address";
    public static String DCS_CODE="dcs_code";
    public static String DCS_NAME="dcs_name";
    public static String UNION_CODE="unions_code";
    public static String VILLAGE_CODE="village_code";
    public static String MEMBER_TYPE="member_type";


    public static String INITILIZATION="langauge";
    public static String IS_USER_ACTIVE="is_user_active";

    public static String SHARE_VALUE="SHARE_VALUE";
    public static String REMAINING_CREDIT="REMAINING_CREDIT";
    public static String REMAINING_POURING_VALUE="REMAINING_POURING_VALUE";
    public static String COUPON_VALUE="COUPON_VALUE";
    public static String DCS_LOCAL="dcs_local";
    public static String MEMBER_LOCAL="member_local";
    public static String LANGUAGE_CODE="language_code";
    public static String LANGUAGE_NAME="language_name";


    /**
     * These endpoint paths are relative, and none has a leading slash or a version prefix; the
     * version label is held separately in appVersionCode and versionNo.
     */
    public static String API_INITILIZATION="member/initialization";
    public static String API_COLLECTIONDATA="collection/collection-data";
    public static String API_BILLINGDATA="billing/billing-data";
    public static String API_REGISTER="member/register";
    public static String API_VARIFICATION="member/verification";

    public static String API_PRODUCTSALE="product-sale-to-member/member-sale-data";
    public static String API_LOCALSALE="local-milk-sale/local-sale-data";
    public static String API_COLLECTIONDATEWISE="collection/collection-datewise";


    public static String API_COUPON="coupon-balance/coupon-balance";


}
