/*
 * Collects a feedback message and up to three gallery images, then posts them together as one
 * multipart request. Tapping one of the three image slots stores the slot number in flags and
 * opens the system picker, first asking for storage permission where needed. onActivityResult
 * reads the picked file's path from MediaStore, puts it into imagePaths at index flags - 1 and
 * shows it in that slot. The send button checks that there is a message and at least one path.
 * uploadPic then turns the paths into File parts and posts them with the user id read in onCreate.
 * A result code of 200 closes the screen.
 */
package app.rentaza.app.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.rentaza.app.NewHttp.http.ResultData;
import app.rentaza.app.base.BaseActivity;
import app.rentaza.app.utils.GlideUtils;
import app.rentaza.app.utils.ImageUtils;
import app.rentaza.app.utils.MySharedCache;
import app.rentaza.app.utils.XToastUtils;

import butterknife.ButterKnife;

import cn.ycbjie.ycstatusbarlib.bar.StateAppBar;

import com.aliyun.svideo.common.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oldtool.app.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
    ImageView mFeedbackguanbi;
    TextView mFeedbackBut;
    EditText mFeedbackedit;
    FrameLayout framlayout1;
    ImageView moren_icon;
    ImageView feed_icon;
    FrameLayout framlayout2;
    ImageView moren_icon2;
    ImageView feed_icon2;
    FrameLayout framlayout3;
    ImageView moren_icon3;
    ImageView feed_icon3;
    /**
     * Set only by the request-code-1 branch of onActivityResult, either decoded from the returned
     * URI's path or taken from the result's data extra.
     */
    private Bitmap photo;
    /**
     * Filled by uploadPic from imagePaths in reverse order: file1 holds the last path and file3
     * the third from last.
     */
    private File file1, file2, file3;
    /**
     * Path of the JPEG written by the request-code-1 branch of onActivityResult.
     */
    private String picPath;
    /**
     * User id sent with each upload; read from MySharedCache in onCreate, with "0" when nothing is
     * stored under that key.
     */
    private String id;
    /**
     * Only PostFeed reads this, and it takes just the first element.
     */
    private File[] imageArray;
    /**
     * Picked image paths, where index i belongs to slot i + 1. It is created in initView, so
     * onActivityResult and the send button rely on onCreate having run.
     */
    private List<String> imagePaths;
    private int sum;
    /**
     * Request code for the storage permission prompt; it differs from 2, which marks the picker
     * result.
     */
    private static int REQUEST_CODE = 1;
    /**
     * Slot (1 to 3) whose picture is being chosen; set in onClick just before open() and read when
     * the picker result comes back.
     */
    private int flags=1;

    /**
     * Both storage permissions are requested together, although open() checks only the write
     * permission to decide whether to ask.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};//读写权限

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }


    private String userPhoto = "";
    private String userName = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the view fields from the layout; they stay null until this runs, so it must come
        // before the listener setup below.
        ButterKnife.bind(this);
        StateAppBar.setStatusBarLightMode(this, getResources().getColor(R.color.white));
        mFeedbackguanbi.setOnClickListener(this);
        mFeedbackBut.setOnClickListener(this);
        feed_icon.setOnClickListener(this);
        feed_icon2.setOnClickListener(this);
        feed_icon3.setOnClickListener(this);
        id = MySharedCache.get("userid", "0");
        initView();

    }

    private void initView() {
        imagePaths = new ArrayList<String>();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_feedback_guanbi:
                finish();
                break;
            case R.id.feedback_but:
                // Sending needs at least one picked picture and a non-empty message; the message
                // is tested after it is trimmed.
                if (imagePaths.size() <= 0 || mFeedbackedit.getText().toString().trim().equals("")) {
                    ToastUtils.show(this, "传入不能为空", 17);
                } else {
                    uploadPic();
                }
                break;
            case R.id.feed_icon://第一个添加图片
                // The slot number is saved before the picker opens because the picker result
                // carries no slot of its own.
                flags=1;
                open();
                break;
            case R.id.feed_icon2://第二个添加图片
                flags=2;
                open();
                break;
            case R.id.feed_icon3://第三个添加图片
                flags=3;
                open();
                break;
            default:
                break;
        }
    }

    /**
     * Opens the gallery picker with request code 2. Above API 21 it first checks the write
     * permission. When that permission is missing it only asks for it and returns, so the picker
     * opens on a later tap once access is granted. At API 21 and below it opens the picker
     * directly.
     */
    private void open() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {//判断当前系统版本  
            //检查权限（NEED_PERMISSION）是否被授权 PackageManager.PERMISSION_GRANTED表示同意授权  
            if (ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                //申请权限  
                ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, REQUEST_CODE);
            } else {
                Log.d("TAG", "已有权限");
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, 2);
            }

        }else{
            Log.d("TAG", "小于 6.0");
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, 2);
        }
    }


    //接收申请权限回调  
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //requestCode即所声明的权限获取码，在requestPermissions时传入  
        if (requestCode == REQUEST_CODE) {

            // The grant values are read here but nothing is started from this callback, so the
            // picker does not open on its own after a grant.
            for (int i = 0; i < permissions.length; i++) {

                int grantResult = grantResults[i];

            }

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker can return null data, and in that case no field or view changes.
        if (data != null) {
            // Request code 1 expects either a URI whose path is an image file or a bitmap in the
            // data extra.
            if (requestCode == 1) {
                if (data.getData() != null || data.getExtras() != null) {  //防止没有返回结果
                    Uri uri = data.getData();
                    if (uri != null) {
                        // If the URI's path is not a readable image file, decodeFile returns null
                        // and the extras branch below runs.
                        photo = BitmapFactory.decodeFile(uri.getPath());  //拿到图片
                    }
                    if (photo == null) {
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            photo = (Bitmap) bundle.get("data");
                            FileOutputStream fileOutputStream = null;
                            try {
                                // 获取 SD 卡根目录 生成文件夹
                                String saveDir = Environment.getExternalStorageDirectory() + "/dhj_Photos";
                                File dir = new File(saveDir);
                                if (!dir.exists()) {
                                    dir.mkdir();  //创建文件夹
                                }
                                // 保存图片，用日期简单命名
                                String fileName = "MT";
                                // The name is MT, then the current time formatted as year, month,
                                // day, seconds and milliseconds, then .jpg.
                                fileName += new SimpleDateFormat("yyyyMMddssSSS").format(new Date());
                                fileName += ".jpg";

                                File file = new File(saveDir, fileName);
                                fileOutputStream = new FileOutputStream(file);
                                // Quality 100 is the highest JPEG setting. picPath is assigned
                                // only after compress returns, so a failed write leaves the
                                // previous path in place.
                                photo.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                                picPath = file.getPath();  //保存路径
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                // The stream is closed in finally so it is released even when
                                // opening or compressing throws.
                                try {
                                    if (fileOutputStream != null) {
                                        fileOutputStream.close();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // This toast shows whenever the extra bundle was present, including
                            // when saving the file failed.
                            Toast.makeText(getApplicationContext(), "获取到了", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getApplicationContext(), "找不到图片", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } else if (requestCode == 2) {
                String imgPath = null;
                Uri selectedImage = data.getData();
                // The picker hands back a content URI, so the file path is read from MediaStore's
                // DATA column.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        if (columnIndex >= 0) {
                            imgPath = cursor.getString(columnIndex);
                        }
                    }
                    cursor.close();
                }
                // No row, no DATA column or a null value all end here, and no slot changes.
                if (imgPath == null) {
                    return;
                }

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                //添加到图片数组
                if (imagePaths.size() >= flags) {
                    imagePaths.set(flags - 1, imgPath);
                } else {
                    imagePaths.add(imgPath);
                }
                // Each pass updates the same slot, chosen only by flags. Picking slot 1 shows slot
                // 2's frame, and picking slot 2 shows slot 3's.
                for (int i = 0; i < imagePaths.size(); i++) {
                    if (flags==1){
                        framlayout2.setVisibility(View.VISIBLE);
                        GlideUtils.picRectangle(this, imgPath, feed_icon);
                    }else if (flags==2){
                        framlayout3.setVisibility(View.VISIBLE);
                        GlideUtils.picRectangle(this, imgPath, feed_icon2);
                    }else if (flags==3){
                        GlideUtils.picRectangle(this, imgPath, feed_icon3);
                    }
                }

            }
        }
    }

    /**
     * 准备需要上传的文件
     */
    private void uploadPic() {
        // An empty or null list sends nothing and shows no dialog.
        if (imagePaths != null && imagePaths.size() != 0) {
            showProgressDialog("正在上传图片...", true);
            // Counts i down from the list size, and the first three values fill file1, file2 and
            // file3. With paths [a, b, c], i = 3 gives file1 = c, i = 2 gives file2 = b and i = 1
            // gives file3 = a, so the parts go out in reverse pick order.
            for (int i = imagePaths.size(); i > 0; i--) {
                if (imagePaths.size() == i) {
                    file1 = new File(imagePaths.get(i - 1));
                } else if ((imagePaths.size() - 1) == i) {
                    file2 = new File(imagePaths.get(i - 1));
                } else if ((imagePaths.size() - 2) == i) {
                    file3 = new File(imagePaths.get(i - 1));
                }
            }
            File[] files;
            // The array is sized to the path count, so File fields for unused slots are not sent.
            // Two paths give {file1, file2}.
            if (imagePaths.size() > 2) {
                files = new File[]{file1, file2, file3};
            } else if (imagePaths.size() > 1) {
                files = new File[]{file1, file2};
            } else {
                files = new File[]{file1};
            }
            RequestParams request = new RequestParams("https://shop.example:8085/lnb/personalController/insertPersonalHelp");
            request.addBodyParameter("leaveMessage", mFeedbackedit.getText().toString().trim());
            request.setMultipart(true);
            request.addBodyParameter("userId", id);
            request.setConnectTimeout(60 * 1000);
            request.setReadTimeout(60 * 1000);
            // Each file goes out as its own part under the same name, files.
            for (int j = 0; j < files.length; j++) {
                request.addBodyParameter("files", files[j], "multipart/form-data");
            }
            request.addHeader("Content-Type", "multipart/form-data");

            x.http().post(request, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    Gson gson = new Gson();
                    // The body is parsed as ResultData<String>, and getResult supplies the text
                    // shown to the user in both branches.
                    ResultData<String> resultData = gson.fromJson(result, new TypeToken<ResultData<String>>() {
                    }.getType());
                    if (resultData.getResultCode() == 200) {
                        feed_icon.setVisibility(View.VISIBLE);
                        moren_icon.setVisibility(View.GONE);
                        XToastUtils.show(FeedBackActivity.this, resultData.getResult());
                        // The screen closes only on code 200; other codes keep the form as filled
                        // in for another try.
                        finish();
                    } else {
                        XToastUtils.show(FeedBackActivity.this, resultData.getResult());
                    }
                    // The dialog is dismissed for every parsed response, success or not.
                    dismissProgressDialog();
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    boolean isHttpError = ex instanceof HttpException;
                    // Every failure dismisses the dialog and shows the same message.
                    dismissProgressDialog();
                    XToastUtils.show(FeedBackActivity.this, "上传失败");
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                }

                @Override
                public void onFinished() {
                }
            });
        }
    }

    /**
     * Decodes an image file at reduced size in two passes. The first pass, with
     * inJustDecodeBounds, fills only width and height into options.
     * ImageUtils.calculateInSampleSize then picks a sample size from those values and the 480 by
     * 800 target. The second pass decodes with that size, and ImageCompressL scales the result
     * further.
     */
    public static Bitmap getSmallBitmap(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        options.inSampleSize = ImageUtils.calculateInSampleSize(options, 480, 800);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);

        return ImageCompressL(bitmap);
    }


    /**
     * 上传反馈
     */
    private void PostFeed() {
        RequestParams request = new RequestParams("https://shop.example:8085/lnb/personalController/insertPersonalHelp");
        request.setMultipart(true);
        request.addBodyParameter("userId", id);
        request.addBodyParameter("leaveMessage", mFeedbackedit.getText().toString().trim());
        request.setConnectTimeout(60 * 1000);
        request.setReadTimeout(60 * 1000);
        request.addBodyParameter("files", imageArray[0], "multipart/form-data");
        request.addHeader("Content-Type", "multipart/form-data");

        x.http().post(request, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                ResultData<String> resultData = gson.fromJson(result, new TypeToken<ResultData<String>>() {
                }.getType());
                if (resultData.getResultCode() == 200) {
                    feed_icon.setVisibility(View.VISIBLE);
                    moren_icon.setVisibility(View.GONE);
                    userPhoto = resultData.getResult();
                    XToastUtils.show(FeedBackActivity.this, resultData.getResultName());

                } else {
                    XToastUtils.show(FeedBackActivity.this, resultData.getResultName());
                }
                finish();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                boolean isHttpError = ex instanceof HttpException;
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Scales down when either side exceeds sqrt(256 * 1024) = 512 pixels. The factor is the smaller
     * of 512/width and 512/height, so the longer side ends at 512: 1024x2048 gives min(0.5,
     * 0.25) = 0.25 and a 256x512 result. The image must not be null.
     */
    private static Bitmap ImageCompressL(Bitmap image) {
        int width = image.getWidth();
        int height = image.getHeight();
        double x = Math.sqrt(256 * 1024); // 边长上限（像素）
        if (image.getWidth() > x || image.getHeight() > x) {
            float max = (float) Math.min(x / width, x / height);
            Matrix matrix = new Matrix();
            matrix.postScale(max, max);

            // 产生缩放后的Bitmap对象
            Bitmap resizeBitmap = Bitmap.createBitmap(image, 0, 0, width, height, matrix, true);
            return resizeBitmap;
        }
        return image;
    }

    /**
     * bitmap转为base64
     */
    public String bitmapToString(Bitmap bitmap) {
        //将Bitmap转换成字符串
        ByteArrayOutputStream bStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 60 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 60, bStream);
        byte[] bytes = bStream.toByteArray();

        // Base64.DEFAULT wraps the encoded text with line breaks.
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }


    private void contrl(int flag) {
    }
}
