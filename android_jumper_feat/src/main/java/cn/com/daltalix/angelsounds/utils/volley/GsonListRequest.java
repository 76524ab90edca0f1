package cn.com.daltalix.angelsounds.utils.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;

/**
 * A GET of url (its query string carries everything) whose JSON answer Gson reads as type.
 */
public class GsonListRequest<T> extends Request<T> {
	private final Type type;
	private final Response.Listener<T> listener;

	public GsonListRequest(String url, Type type, Response.Listener<T> listener,
			Response.ErrorListener errorListener, boolean shouldCache) {
		super(Method.GET, url, errorListener);
		this.type = type;
		this.listener = listener;
		setShouldCache(shouldCache);
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		return parseGson(response, type);
	}

	static <T> Response<T> parseGson(NetworkResponse response, Type type) {
		try {
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
			T result = new Gson().fromJson(json, type);
			return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException | JsonSyntaxException e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(T response) {
		listener.onResponse(response);
	}
}
