/*
 * Fetches a list response with an HTTP GET off the UI thread and tells a TaskSuccessListener
 * whether a result came back. doInBackground builds the address from the first argument and lets
 * RestTemplate decode the JSON body. onPostExecute then runs on the UI thread and turns a null
 * result into the server-error message.
 */
package coop.amcs.member.webmaster;

import android.content.Context;
import android.os.AsyncTask;

import coop.amcs.member.R;
import coop.amcs.member.webmaster.util.UrlBuilder;

import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public class HttpGetRequestListTask extends AsyncTask<String, Void, HttpResponseList> {

    private TaskSuccessListener listener;
    private RestTemplate restTemplate;
    private Context context;

    public HttpGetRequestListTask( TaskSuccessListener listener,Context context) {
        this.listener = listener;
        this.context = context;

        restTemplate = new RestTemplate();
        // Appending the Jackson converter lets getForObject map a JSON body onto HttpResponseList.
        restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
    }

    @Override
    protected void onPostExecute(HttpResponseList httpResponse) {
        super.onPostExecute(httpResponse);
        // A null result, after a failed request or a missing argument, is reported as an error.
        if (httpResponse != null) {
            listener.setOnSucceeded();
        } else {
            listener.setError(context.getString(R.string.txt_server_error));
        }
    }

    @Override
    protected HttpResponseList doInBackground(String... strings) {
        HttpResponseList response = null;
        try {
            // Any exception here, including a missing first argument, is caught below, so the task
            // returns null instead of failing.
            response = restTemplate.getForObject(UrlBuilder.getUrl(strings[0]), HttpResponseList.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

}
