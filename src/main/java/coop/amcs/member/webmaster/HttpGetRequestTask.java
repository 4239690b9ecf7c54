/*
 * Runs an HTTP GET for a single response in the background and passes the decoded object to
 * ResponseParser along with the endpoint key. It reports the outcome to a TaskSuccessListener on
 * the UI thread. On failure it stores an error text in shared preferences under
 * ConstantUtil.SERVERERROR, taken from the response where one exists.
 */
package coop.amcs.member.webmaster;

import android.content.Context;
import android.os.AsyncTask;

import coop.amcs.member.R;
import coop.amcs.member.util.ConstantUtil;
import coop.amcs.member.util.SharedPrefUtil;
import coop.amcs.member.webmaster.parse.ResponseParser;
import coop.amcs.member.webmaster.util.UrlBuilder;

import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public class HttpGetRequestTask extends AsyncTask<String, Void, HttpResponse> {

    private TaskSuccessListener listener;
    private RestTemplate restTemplate;
    private Context mContext;

    public HttpGetRequestTask( TaskSuccessListener listener, Context context) {
        this.listener = listener;
        this.mContext = context;
        restTemplate = new RestTemplate();
        restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
    }

    @Override
    protected void onPostExecute(HttpResponse httpResponse) {
        super.onPostExecute(httpResponse);
        // A null result after a failure is reported as an error.
        if (httpResponse != null) {
            listener.setOnSucceeded();
        } else {
            listener.setError(mContext.getString(R.string.txt_server_error));
        }
    }

    @Override
    protected HttpResponse doInBackground(String... strings) {
        HttpResponse response = null;
        try {
            response = restTemplate.getForObject(UrlBuilder.getUrl(strings[0]), HttpResponse.class);
            // If parsing throws, response is already set, so the catch keeps it and onPostExecute
            // still reports success.
            ResponseParser.parseResponse(response, strings[0], mContext);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                // When the request itself failed, response is null and this chain throws, so the
                // inner catch stores the fixed fallback text instead.
                SharedPrefUtil.setStringPreference(mContext, ConstantUtil.SERVERERROR,response.getError().getMessage().toString());
            } catch (Exception e1){
                SharedPrefUtil.setStringPreference(mContext,ConstantUtil.SERVERERROR,"Something went wrong");
            }
        }
        return response;
    }
}
