package coop.amcs.member.webmaster;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;
import java.util.Map;

/**
 * A reply whose data is one object. error is set when the request failed.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HttpResponse {

    private Map<String, Object> data;
    private ResponseError error;

    public Map<String, Object> getData() {
        return data;
    }

    public void setData(Map<String, Object> data) {
        this.data = data;
    }

    public ResponseError getError() {
        return error;
    }

    public void setError(ResponseError error) {
        this.error = error;
    }

    /**
     * The messages are a list, so getMessage().toString() prints as "[text]".
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ResponseError {

        private List<String> message;

        public List<String> getMessage() {
            return message;
        }

        public void setMessage(List<String> message) {
            this.message = message;
        }
    }
}
