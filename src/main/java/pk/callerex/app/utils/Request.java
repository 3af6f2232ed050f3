package pk.callerex.app.utils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts a request to the backend through the application's Volley queue and answers the callback
 * on the main thread. Every request carries the stored user id as its UserID header. A callback
 * that throws gets the exception's message through onError.
 */
public class Request {

    public interface VolleyCallback {
        void onSuccess(String result) throws Exception;

        void onSuccess(JSONObject result) throws JSONException;

        void onSuccess(JSONArray result) throws JSONException;

        void onError(String error);
    }

    /**
     * Posts the parameters as a form and answers onSuccess(String). A parameter whose value is
     * null is left out.
     */
    public void StringRequest(String url, final VolleyCallback callback, Object tag, final Map<String, String> params) {
        send(new StringRequest(com.android.volley.Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    callback.onSuccess(response);
                } catch (Exception e) {
                    callback.onError(message(e));
                }
            }
        }, errorListener(callback)) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> form = new HashMap<>();
                for (Map.Entry<String, String> param : params.entrySet()) {
                    if (param.getValue() != null) {
                        form.put(param.getKey(), param.getValue());
                    }
                }
                return form;
            }

            @Override
            public Map<String, String> getHeaders() {
                return headers();
            }
        }, tag);
    }

    public void StringRegistrationRequest(String url, VolleyCallback callback, Object tag, Map<String, String> params) {
        StringRequest(url, callback, tag, params);
    }

    /**
     * Posts the object as a JSON body and answers onSuccess(JSONObject).
     */
    public void JsonRequest(String url, final VolleyCallback callback, Object tag, JSONObject body) {
        send(new JsonObjectRequest(com.android.volley.Request.Method.POST, url, body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    callback.onSuccess(response);
                } catch (Exception e) {
                    callback.onError(message(e));
                }
            }
        }, errorListener(callback)) {
            @Override
            public Map<String, String> getHeaders() {
                return headers();
            }
        }, tag);
    }

    private static Map<String, String> headers() {
        Map<String, String> headers = new HashMap<>();
        String userId = MySharedPreferences.GetStringValue(Constants.UserID);
        if (userId != null) {
            headers.put(Constants.UserID, userId);
        }
        return headers;
    }

    private static Response.ErrorListener errorListener(final VolleyCallback callback) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onError(message(error));
            }
        };
    }

    private static String message(Exception e) {
        return e.getMessage() != null ? e.getMessage() : e.toString();
    }

    /**
     * One try with a long timeout: the requests are posts, and a retry could place an order twice.
     */
    private static void send(com.android.volley.Request<?> request, Object tag) {
        request.setTag(tag);
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1f));
        ApplicationController.getinstance().getRequestQueue().add(request);
    }
}
