/*
 * Mutable bean with one getter and one setter per field. The scalar fields identify the caller and
 * the time of the request, while type and the open content map carry what changes from one request
 * to the next. Nothing in this class checks that any field has been set.
 */
package coop.amcs.member.webmaster;

import java.util.Map;

/**
 * The request envelope every POST sends; HttpRequestBuilder fills it.
 */
public class HttpRequest {

    private String token;
    private String deviceId;
    private String imei;
    private String requestTime;
    private String identityCode;
    private String memberCode;
    private String type;
    /**
     * Holds values of any type. setContent keeps the caller's map itself rather than a copy, so
     * changes made to that map after setting still appear in the request.
     */
    private Map<String, Object> content;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(String requestTime) {
        this.requestTime = requestTime;
    }

    public String getIdentityCode() {
        return identityCode;
    }

    public void setIdentityCode(String identityCode) {
        this.identityCode = identityCode;
    }

    public String getMemberCode() {
        return memberCode;
    }

    public void setMemberCode(String memberCode) {
        this.memberCode = memberCode;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Map<String, Object> getContent() {
        return content;
    }

    public void setContent(Map<String, Object> content) {
        this.content = content;
    }
}
