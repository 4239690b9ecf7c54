/*
 * Posts a map-built request and decodes a single response in the background, then parses it and
 * reports to a TaskSuccessListener on the UI thread. Failures are sorted by network state, and the
 * matching message is saved in shared preferences under ConstantUtil.RESPONSEERROR or
 * ConstantUtil.CONNECTIONERROR. The listener itself gets the generic server-error string whichever
 * key was written.
 */
package coop.amcs.member.webmaster;

import android.content.Context;
import android.os.AsyncTask;

import coop.amcs.member.NDDBMEMBER;
import coop.amcs.member.R;
import coop.amcs.member.util.ConstantUtil;
import coop.amcs.member.util.SharedPrefUtil;
import coop.amcs.member.util.UtilDialog;
import coop.amcs.member.webmaster.parse.ResponseParser;
import coop.amcs.member.webmaster.util.HttpRequestBuilder;
import coop.amcs.member.webmaster.util.UrlBuilder;

import java.util.Map;

import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public class HttpPostRequestTask extends AsyncTask<String, Void, HttpResponse> {

    private TaskSuccessListener listener;
    private RestTemplate restTemplate;
    private Map<String, Object> content;
    private Context mContext;


    /**
     * Leaves content null. mContext is the application.
     */
    public HttpPostRequestTask(TaskSuccessListener listener) {
        this.listener = listener;
        this.mContext = NDDBMEMBER.getInstance();
        restTemplate = new RestTemplate();
        restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
    }

    /**
     * HttpRequestBuilder copies content into the HttpRequest before it is posted.
     */
    public HttpPostRequestTask(TaskSuccessListener listener, Map<String, Object> content, Context mContext) {        this.listener = listener;
        this.content = content;
        this.mContext = mContext;
        restTemplate = new RestTemplate();
        restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
    }

    @Override
    protected void onPostExecute(HttpResponse responce){

        super.onPostExecute(responce);
        if (responce != null) {
            listener.setOnSucceeded();
        }  else {
            listener.setError(mContext.getString(R.string.txt_server_error));
        }
    }


    @Override
    protected HttpResponse doInBackground(String... strings) {
        HttpResponse response = null;
        HttpRequest httpRequest = new HttpRequest();
        HttpRequestBuilder.buildRequestObject(httpRequest, content);
        try {
            response = restTemplate.postForObject(UrlBuilder.getUrl(strings[0]), httpRequest, HttpResponse.class);
            ResponseParser.parseResponse(response,strings[0],mContext);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                // A connected device is treated as a server or parsing failure, so a generic
                // message goes under RESPONSEERROR; otherwise the no-connection text goes under
                // CONNECTIONERROR. Only one of the two keys is written per failure.
                if(UtilDialog.isNetworkConnected(mContext))
                    SharedPrefUtil.setStringPreference(mContext,ConstantUtil.RESPONSEERROR,mContext.getString(R.string.txt_something_went_wrong));
                else
                    SharedPrefUtil.setStringPreference(mContext,ConstantUtil.CONNECTIONERROR,mContext.getString(R.string.txt_no_internet_connection));
            } catch (Exception e1){
                // If the network check or the write throws, RESPONSEERROR is set to an empty
                // string.
                SharedPrefUtil.setStringPreference(mContext,ConstantUtil.RESPONSEERROR,"");
            }
            // Clearing response here means a parse failure after a successful post also reaches
            // the listener as an error.
            response = null;
        }
        return response;
    }

}
