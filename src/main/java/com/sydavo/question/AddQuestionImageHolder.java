/*
 * Wraps one attached image: it inflates a thumbnail view, shows the image from its URI and starts
 * uploading the underlying file from the constructor. The upload resolves the URI to a file path,
 * picks a MIME type from the file extension and posts the file. Success stores the returned server
 * URL; failure shows a retry button that runs the same upload again. getUrl stays null until an
 * upload succeeds, which the owning screen uses to tell finished images from pending ones. Closing
 * is handed to the listener, which has to remove the view itself.
 */
package com.sydavo.question;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.sydavo.sydavo.R;
import com.sydavo.network.request.AddQuestionImageRequest;
import com.sydavo.network.response.AddQuestionImageResponse;
import com.ralvelia.datalite.DataLite;
import com.ralvelia.datalite.entity.MultipartFile;
import com.ralvelia.datalite.exception.DataLiteException;
import com.ralvelia.datalite.parameters.ParametersMultipartImpl;
import com.ralvelia.datalite.request.Request;
import com.ralvelia.datalite.request.RequestBase;
import com.ralvelia.datalite.request.RequestResultDelegate;
import com.ralvelia.datalite.response.Response;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class AddQuestionImageHolder {

    private View mView;
    private ImageView mImageView;
    private Button mBtnClose;
    private Button mBtnRetry;
    private ProgressBar mProgressBar;

    private Context mContext;
    private Uri mUri;

    /**
     * May be null, in which case the close button does nothing.
     */
    private onCloseListener mCloseListener;

    /**
     * Server URL of the uploaded image; it stays null until a response with status 0 arrives, and
     * a later successful retry overwrites it.
     */
    private String mUrl;

    public interface onCloseListener {
        public void onClose(AddQuestionImageHolder item);
    }

    public AddQuestionImageHolder(Context context, Uri uri, onCloseListener listener) {
        mContext = context;
        mUri = uri;
        mCloseListener = listener;
        setup();
    }

    private void setup() {
        // Inflated without a parent, so the layout params come from whoever adds getView() to a
        // layout.
        mView = LayoutInflater.from(mContext).inflate(R.layout.aqa_image_item,
                null);
        mImageView = (ImageView) mView.findViewById(R.id.aqa_item_iv);
        mBtnClose = (Button) mView.findViewById(R.id.aqa_item_btn_close);
        mBtnRetry= (Button) mView.findViewById(R.id.aqa_item_btn_retry);
        mProgressBar = (ProgressBar) mView.findViewById(R.id.aqa_item_progressbar);

        mBtnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mCloseListener != null) {
                    mCloseListener.onClose(AddQuestionImageHolder.this);
                }
            }
        });

        mBtnRetry.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hidden before restarting so it cannot be tapped again while the upload runs;
                // every failure path shows it again.
                mBtnRetry.setVisibility(View.GONE);
                uploadImage();
            }
        });

        mImageView.setImageURI(mUri);

        // The upload starts during construction, so callers receive a holder whose request is
        // already under way.
        uploadImage();
    }

    public View getView() {
        return mView;
    }

    /**
     * Maps a content URI to a file path through the DATA column, reading only the first row.
     * Returns null when the query gives no cursor or no row, or the column holds no path.
     */
    private String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = mContext.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            try {
                // getColumnIndexOrThrow throws if the provider lacks the DATA column, and the
                // finally block still closes the cursor in that case.
                int column_index = cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                return cursor.moveToFirst() ? cursor.getString(column_index) : null;
            } finally {
                cursor.close();
            }
        }

        return null;
    }

    private void uploadImage() {
        String strFileName = getPath(mUri);
        // 找不到图片文件时同上传失败一样，显示重试
        if (strFileName == null) {
            mBtnRetry.setVisibility(View.VISIBLE);
            return;
        }
        File file = new File(strFileName);

        Map<String, Object> params = new HashMap<String, Object>();
        // The type is chosen by a case-sensitive suffix: photo.png is sent as image/png, while
        // photo.PNG and anything else not ending in .gif is sent as image/jpeg.
        if (strFileName.endsWith(".png")) {
            params.put("pic", new MultipartFile(file, "image/png"));
        } else if (strFileName.endsWith(".gif")) {
            params.put("pic", new MultipartFile(file, "image/gif"));
        } else {
            params.put("pic", new MultipartFile(file, "image/jpeg"));
        }

        RequestBase<?> request = new AddQuestionImageRequest();
        ParametersMultipartImpl paramAll = new ParametersMultipartImpl(params);
        request.setParameters(paramAll);

        // Shown only once the request is built; both callbacks hide it again.
        mProgressBar.setVisibility(View.VISIBLE);
        DataLite.getInstance().request(request, new RequestResultDelegate() {
            @Override
            public void onSuccess(Request<?> request, Response response) {
                AddQuestionImageResponse r = (AddQuestionImageResponse)response;
                if(r.getStatus() == 0) {
                    mUrl = r.getUrl();
                } else {
                    // A non-zero status leaves mUrl unchanged and offers a retry.
                    mBtnRetry.setVisibility(View.VISIBLE);
                }
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFail(Request<?> request, DataLiteException e) {
                mBtnRetry.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
            }
        });
    }

    public String getUrl() {
        return mUrl;
    }
}
