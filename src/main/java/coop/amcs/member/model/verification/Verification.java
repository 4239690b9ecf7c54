/*
 * Holds three text values, an identity code, a member code and a URL, behind plain accessors with
 * no checks; the fields have package access, so code in the same package can also change them
 * directly.
 */
package coop.amcs.member.model.verification;

public class Verification {

    String identityCode;
    String memberCode;
    String url;

    public String getUrl() {
        return url;
    }

    public String getIdentityCode() {
        return identityCode;
    }

    public void setIdentityCode(String identityCode) {
        this.identityCode = identityCode;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMemberCode() {
        return memberCode;
    }

    public void setMemberCode(String memberCode) {
        this.memberCode = memberCode;
    }
}
