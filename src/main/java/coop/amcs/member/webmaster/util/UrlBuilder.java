/*
 * Builds API request URLs by joining a shared prefix, the app version code and a path chosen per
 * service name. The prefix and version live in static fields, so setUrlPrefix and
 * setAppVersionCode must run before getUrl; until then string concatenation inserts the text
 * "null" for each unset part.
 */
package coop.amcs.member.webmaster.util;

import coop.amcs.member.util.ConstantUtil;

/**
 * The URL builder is providing utility for creating url for API requests
 * */
public class UrlBuilder {

    /**
     * Shared by every caller in the process; the last setUrlPrefix call wins.
     */
    private static String urlPrefix;

    private static String appVersionCode;

    //Main method to get the URL
    public static String getUrl(String serviceName) {
        // For example, with prefix "p", version "3" and service "member/register", the result is
        // "p/3/" followed by ConstantUtil.API_REGISTER.
        return getPrefix() + "/" + getAppVersionCode() + "/"+getPostfix(serviceName);
    }

    private static String getPrefix(){
        return urlPrefix;
    }

    private static String getVersion(){
        return appVersionCode;
    }


    public static String getPostfix(String serviceName){
        String postfix;
        // Matching is exact and case-sensitive, and a null serviceName throws NullPointerException
        // here.
        switch (serviceName) {
            case "collection/collection-data":
                postfix= ConstantUtil.API_COLLECTIONDATA;
                break;
            case "billing/billing-data":
                postfix= ConstantUtil.API_BILLINGDATA;
                break;
            case "member/register":
                postfix= ConstantUtil.API_REGISTER;
                break;
            case "member/verification":
                postfix= ConstantUtil.API_VARIFICATION;
                break;

            case "member/initialization":
                postfix= ConstantUtil.API_INITILIZATION;
                break;

            case "product-sale-to-member/member-sale-data":
                postfix= ConstantUtil.API_PRODUCTSALE;
                break;
            case "local-milk-sale/local-sale-data":
                postfix= ConstantUtil.API_LOCALSALE;
                break;
            case "collection/collection-datewise":
                postfix= ConstantUtil.API_COLLECTIONDATEWISE;
                break;
            case "coupon-balance/coupon-balance":
                postfix= ConstantUtil.API_COUPON;
                break;

            // Any unlisted service name still yields a URL, ending in "api.php".
            default:
                postfix= "api.php";
                break;
        }
        return postfix;
    }

    public static void setUrlPrefix(String prefix) {
        urlPrefix = prefix;
    }

    public static void setAppVersionCode(String version) {
        appVersionCode = version;
    }
    public static String getUrlPrefix() {
        return urlPrefix;
    }

    public static String getAppVersionCode() {
        return appVersionCode;
    }
}
