package coop.amcs.member.webmaster;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;
import java.util.Map;

/**
 * A reply whose data is a list of objects. error is set when the request failed.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HttpResponseList {

    private List<Map<String, Object>> data;
    private HttpResponse.ResponseError error;

    public List<Map<String, Object>> getData() {
        return data;
    }

    public void setData(List<Map<String, Object>> data) {
        this.data = data;
    }

    public HttpResponse.ResponseError getError() {
        return error;
    }

    public void setError(HttpResponse.ResponseError error) {
        this.error = error;
    }
}
