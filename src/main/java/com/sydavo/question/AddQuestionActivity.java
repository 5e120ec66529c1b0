/*
 * Lets the user write a question, attach up to six images and publish it. Images come from the
 * camera (request code 0) or a content picker (request code 1); onActivityResult turns each result
 * into a content URI, and addImage wraps it in an AddQuestionImageHolder, which uploads it and
 * shows its thumbnail in mImageWrapperLayout. mItems and the layout's image children are kept in
 * the same order, and both add buttons are hidden while six items are held. clickPublic sends the
 * text plus the server URL of every holder, and refuses while any holder has no URL yet.
 */
package com.sydavo.question;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.sydavo.config.AppConfig;
import com.sydavo.sydavo.R;
import com.sydavo.network.request.AddQuestionRequest;
import com.sydavo.network.response.CommonResponse;
import com.sydavo.statistic.StatisticActivity;
import com.sydavo.util.Constants;
import com.sydavo.util.ImageUtil;
import com.ralvelia.datalite.DataLite;
import com.ralvelia.datalite.exception.DataLiteException;
import com.ralvelia.datalite.parameters.ParametersMultipartImpl;
import com.ralvelia.datalite.request.Request;
import com.ralvelia.datalite.request.RequestBase;
import com.ralvelia.datalite.request.RequestResultDelegate;
import com.ralvelia.datalite.response.Response;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddQuestionActivity extends StatisticActivity {

    private String TAG = "AddQuestionActivity";

    /**
     * Cap on attached images; reaching it hides both add buttons, and closing any item while below
     * it shows them again.
     */
    private static final int MAX_ITEM_COUNT = 6;

    private Button mBtnAddImage1;
    private Button mBtnAddImage2;
    private EditText mEtContent;
    private LinearLayout mImageWrapperLayout;
    private Button mBtnPublic;

    /**
     * Holders in the same order as the image views in mImageWrapperLayout; addImage uses this
     * list's size as the insert index, so the two must always change together.
     */
    private List<AddQuestionImageHolder> mItems;
    /**
     * Target path for the camera shot. It is set only in the camera branch, kept across a
     * recreation of the screen, and read back in onActivityResult under request code 0.
     */
    private String mFilePath;

    private TextView mTvBack;
    private TextView mTvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_question_activity);
        setup();
        // 相机打开期间本页可能被系统回收，拍照路径从保存的状态取回
        if (savedInstanceState != null) {
            mFilePath = savedInstanceState.getString("mFilePath");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key that onCreate reads back; it is null when no photo has been
        // started.
        outState.putString("mFilePath", mFilePath);
    }

    private void setup() {
        mBtnAddImage1 = (Button) findViewById(R.id.aqa_btn_add_image);
        mBtnAddImage2 = (Button) findViewById(R.id.aqa_btn_add_image2);
        mEtContent = (EditText) findViewById(R.id.aqa_et_question);
        mImageWrapperLayout = (LinearLayout) findViewById(R.id.aqa_sv_imagewrappers_layout);

        mTvBack = (TextView) findViewById(R.id.back_title);
        mTvTitle = (TextView) findViewById(R.id.set_title);
        mBtnPublic = (Button) findViewById(R.id.aqa_btn_public);


        this.mTvTitle.setText("我要提问");
        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                System.gc();
            }
        });

        // Starts empty on each creation of the screen; it is not part of the saved state.
        mItems = new ArrayList<AddQuestionImageHolder>();
    }

    /**
     * 点击事件
     */
    public void clickAddImage(View v) {
        MobclickAgent.onEvent(this, "new_question_add_image");

        // Index 0 is the camera and index 1 the gallery; the onClick below relies on this order
        // and treats any index other than 1 as the camera.
        final CharSequence[] items = {"拍照", "相册"};

        AlertDialog dlg = new AlertDialog.Builder(this)
                .setTitle("选择图片来源")
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {

                        if (item == 1) {
                            // 选择图片
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            intent.setType("image/*");
                            startActivityForResult(Intent.createChooser(intent, "选择图片"),
                                    1);
                        } else {
                            // 拍照
                            File dir = AppConfig.PHOTO_DIR;
                            if (!dir.exists()) {
                                dir.mkdirs();
                            }

                            // A millisecond timestamp names the shot, so each capture gets a new
                            // file name.
                            String filename = (System.currentTimeMillis()) + ".jpg";
                            // Remembered so onActivityResult can decode the shot from disk, since
                            // an ACTION_IMAGE_CAPTURE given EXTRA_OUTPUT writes to that file
                            // rather than returning the image.
                            mFilePath = Constants.DATA_DIR + "/original/CameraCache/" + filename;
                            File file = new File(dir, filename);

                            Intent intent = new Intent(
                                    MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                    Uri.fromFile(file));
                            // Request code 0 routes the result to the camera branch of
                            // onActivityResult.
                            startActivityForResult(intent, 0);
                        }
                    }

                }).create();
        dlg.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results add nothing, so data is only read when the result is
        // RESULT_OK.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 0:
                // Camera

                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes at a quarter of the width and height, so a 4000x3000 photo becomes about
                // 1000x750, a sixteenth of the pixels, which keeps memory use low.
                options.inSampleSize = 4;
                String tmpFileStr = Constants.FILES_DIR + File.separator + System.currentTimeMillis()
                        + ".jpg";
                File tmpFile = new File(tmpFileStr);

                Bitmap b = BitmapFactory.decodeFile(this.mFilePath,
                        options);
                // 照片读不出来时不添加图片
                if (b == null) {
                    break;
                }

                // Publishing the decoded bitmap to the media store gives a content URI, which the
                // holder later maps back to a file path for upload.
                String urlStr = MediaStore.Images.Media.insertImage(this.getContentResolver(), b, null, null);

                // insertImage returns null when the image cannot be written.
                Uri u = urlStr == null ? null : Uri.parse(urlStr);
                try {
                    // A failed save is only logged; the image is still added as long as the media
                    // store insert produced a URI.
                    ImageUtil.saveBitmap(tmpFile, b);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (u != null) {
                    addImage(u);
                    // Checked after adding, so the sixth image hides both buttons, because size 6
                    // >= 6.
                    if (mItems.size() >= MAX_ITEM_COUNT) {
                        mBtnAddImage1.setVisibility(View.GONE);
                        mBtnAddImage2.setVisibility(View.GONE);
                    }
                }

                break;

            case 1:
                // Select photos

                Uri uri = data.getData();

                if (uri == null) {
                    // 直接返回数据；什么都没返回时不添加图片
                    Bitmap bitmap = data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
                    if (bitmap == null) {
                        break;
                    }
                    // The fallback bitmap goes into the media store like a camera shot, so it also
                    // ends up as a content URI that the holder can upload.
                    String urlStr2 = MediaStore.Images.Media.insertImage(this.getContentResolver(), bitmap, null, null);
                    uri = urlStr2 == null ? null : Uri.parse(urlStr2);

                    Log.d(TAG, "capture image size: " + bitmap.getWidth() + " ," + bitmap.getHeight());
                }

                if (uri != null) {
                    addImage(uri);
                    if (mItems.size() >= MAX_ITEM_COUNT) {
                        mBtnAddImage1.setVisibility(View.GONE);
                        mBtnAddImage2.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }


    /**
     * Builds a holder, which starts uploading at once, then appends its view at index
     * mItems.size(), the slot after the last image; adding to mItems after addView keeps the list
     * and the layout the same length.
     */
    private void addImage(Uri uri) {
        AddQuestionImageHolder item = new AddQuestionImageHolder(this, uri, new AddQuestionImageHolder.onCloseListener() {

            @Override
            public void onClose(AddQuestionImageHolder item) {
                // Removes the view and the holder together, then re-enables adding once the count
                // drops below the cap, for example from 6 to 5.
                mImageWrapperLayout.removeView(item.getView());
                mItems.remove(item);
                if (mItems.size() < MAX_ITEM_COUNT) {
                    mBtnAddImage1.setVisibility(View.VISIBLE);
                    mBtnAddImage2.setVisibility(View.VISIBLE);
                }
            }
        });
        // Each thumbnail is 80dp square with 5dp on each side, so one takes 90dp of the row.
        LayoutParams lp = new LayoutParams(dp2px(80),
                dp2px(80));
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.leftMargin = dp2px(5);
        lp.rightMargin = dp2px(5);

        mImageWrapperLayout.addView(item.getView(), mItems.size(), lp);
        mItems.add(item);

    }

    /**
     * Converts dp to pixels, rounding to the nearest pixel: at density 1.5, 80dp gives 80*1.5+0.5
     * = 120.5, cast to 120, and 5dp gives 8.0, cast to 8.
     */
    public int dp2px(float dipValue) {
        float scale = getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    public void clickPublic(View v) {
        // Disabled first so a second tap cannot send twice; every early return and both request
        // callbacks turn it back on.
        mBtnPublic.setClickable(false);
        MobclickAgent.onEvent(this, "new_question_submit_click");

        if (mEtContent.getText().length() == 0) {
            Toast.makeText(this, "请输入文字描述您的问题", Toast.LENGTH_SHORT).show();
            mBtnPublic.setClickable(true);
            return;
        }

        List<String> urls= new ArrayList<String>();
        for (AddQuestionImageHolder item : mItems) {
            // A null URL means that holder's upload has not succeeded, whether it is still running
            // or has failed, so publishing waits.
            if (item.getUrl() == null) {
                Toast.makeText(this, "有图片仍在上传，请稍候...", Toast.LENGTH_SHORT).show();
                mBtnPublic.setClickable(true);
                return;
            }
            urls.add(item.getUrl());
        }


        Map<String, Object> params = new HashMap<String, Object>();
        params.put("content", mEtContent.getText().toString());
        // Server URLs in on-screen order, one per attached image; the list is empty when no image
        // is attached.
        params.put("pics[]", urls);

        RequestBase<?> request = new AddQuestionRequest();
        ParametersMultipartImpl paramAll = new ParametersMultipartImpl(params);
        request.setParameters(paramAll);

        DataLite.getInstance().request(request, new RequestResultDelegate() {
            @Override
            public void onSuccess(Request<?> request, Response response) {
                CommonResponse r = (CommonResponse)response;
                // Status 0 means success: the list screen is opened and this one closed, while any
                // other status keeps the form so the user can try again.
                if(r.getStatus() == 0) {
                    Intent intent = new Intent();
                    intent.setClass(AddQuestionActivity.this, QuestionListActivity.class);
                    startActivity(intent);
                    finish();

                    Toast.makeText(AddQuestionActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(AddQuestionActivity.this, "发布失败", Toast.LENGTH_SHORT).show();
                }
                mBtnPublic.setClickable(true);
            }

            @Override
            public void onFail(Request<?> request, DataLiteException e) {
                Toast.makeText(AddQuestionActivity.this, "发布失败", Toast.LENGTH_SHORT).show();
                mBtnPublic.setClickable(true);
            }
        });
    }
}
