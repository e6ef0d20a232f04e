package sspp.okapi.util;

import android.content.Context;

import java.io.File;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.R;
import sspp.okapi.widget.CustomMultiPartEntity;

import timber.log.Timber;

/**
 * Multipart file uploads. Each posts the parts "file" (the file's bytes, named fileName) and
 * "FileName" to the service path plus the upload method, and returns the server's JSON, whose
 * FileName is where the server stored the file. Blocks, so it runs off the main thread.
 */
public class HttpManager {

    public static String SubmitPictureChangeRequest(String filePath, String fileName, Context ctx) {
        return upload("UploadImageFile", filePath, fileName, ctx);
    }

    public static String UploadAnyFile(String filePath, String fileName, Context ctx) {
        return upload("UploadFile", filePath, fileName, ctx);
    }

    private static String upload(String method, String filePath, String fileName, Context ctx) {
        // try-with-resources closes the client and its connections on return and on failure alike.
        try (CloseableHttpClient client = HttpClients.createDefault()) {
            HttpPost post = new HttpPost(new ServicePathResolver().getServicePath(method, ctx) + method);
            CustomMultiPartEntity entity = new CustomMultiPartEntity(HttpMultipartMode.BROWSER_COMPATIBLE,
                    num -> Timber.d("%s: %d bytes sent", method, num));
            entity.addPart("file", new FileBody(new File(filePath), ContentType.DEFAULT_BINARY, fileName));
            entity.addPart("FileName", new StringBody(fileName, ContentType.TEXT_PLAIN));
            post.setEntity(entity);
            HttpResponse response = client.execute(post);
            // An error status is not treated as failure, so its body is returned too. UTF-8
            // applies when the response names no charset.
            return EntityUtils.toString(response.getEntity(), "UTF-8");
        } catch (Exception e) {
            Timber.e(e);
            try {
                return new JSONObject().put("IsSuccess", false).put("Error", ctx.getString(R.string.er_default_oops_something)).toString();
            } catch (JSONException je) {
                // null comes back only if building that fallback JSON fails.
                return null;
            }
        }
    }
}
