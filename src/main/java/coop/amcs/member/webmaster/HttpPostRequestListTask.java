/*
 * Posts a request body built from a key-value map and decodes a list response inside an AsyncTask.
 * The caller either supplies the map and a Context, or uses the one-argument constructor, which
 * posts with no map and uses the application object for strings. The result goes through
 * ResponseParser before it is handed back, and onPostExecute reports success or the server-error
 * text to the listener.
 */
package coop.amcs.member.webmaster;

import android.content.Context;
import android.os.AsyncTask;

import coop.amcs.member.NDDBMEMBER;
import coop.amcs.member.R;
import coop.amcs.member.webmaster.parse.ResponseParser;
import coop.amcs.member.webmaster.util.HttpRequestBuilder;
import coop.amcs.member.webmaster.util.UrlBuilder;

import java.util.Map;

import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public class HttpPostRequestListTask extends AsyncTask<String, Void, HttpResponseList> {

    private TaskSuccessListener listener;
    private RestTemplate restTemplate;
    private Map<String, Object> content;
    private Context mContext;


    /**
     * Leaves content null. mContext is the application.
     */
    public HttpPostRequestListTask(TaskSuccessListener listener) {
        this.listener = listener;
        this.mContext = NDDBMEMBER.getInstance();
        restTemplate = new RestTemplate();
        restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
    }

    /**
     * content is the map HttpRequestBuilder copies into the outgoing request; mContext is used
     * both for parsing and for the error string.
     */
    public HttpPostRequestListTask(TaskSuccessListener listener, Map<String, Object> content, Context mContext) {        this.listener = listener;
        this.content = content;
        this.mContext = mContext;
        restTemplate = new RestTemplate();
        restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
    }

    @Override
    protected void onPostExecute(HttpResponseList responce){
        super.onPostExecute(responce);

        // A null result covers both request and parse failures.
        if ( responce != null) {
            listener.setOnSucceeded();
        } else {
            listener.setError(mContext.getString(R.string.txt_server_error));
        }
    }


    @Override
    protected HttpResponseList doInBackground(String... strings) {
        HttpResponseList response = null;
        HttpRequest httpRequest = new HttpRequest();
        // This runs before the try block, so an exception thrown while building the request is not
        // caught here and does not become a null result.
        HttpRequestBuilder.buildRequestObject(httpRequest, content);

        try {
            response = restTemplate.postForObject(UrlBuilder.getUrl(strings[0]), httpRequest, HttpResponseList.class);
            ResponseParser.parseResponse(response,strings[0],mContext);
        } catch (Exception e) {
            e.printStackTrace();
            response = null;
        }
        return response;
    }

}
