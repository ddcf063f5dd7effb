/*
 * Connects web page file inputs in a WebView to Android pickers and the camera, and hands the
 * chosen Uris back to the page. init installs a WebChromeClient that stores the page's callback in
 * a static field, then starts an album picker, a video recorder or a chooser with a camera entry,
 * according to the first accepted type. Each picker is started with startActivityForResult on
 * AwSDK.mActivity, so the host Activity must pass its results to onActivityResult, which answers
 * the stored callback once and clears it. Paths that give up call onReceiveValue, which answers
 * the pending array callback with null.
 */
package com.beldano.sdk.ui.present;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;
import com.beldano.sdk.util.permissions.OnPermission;
import com.beldano.sdk.util.permissions.XXPermissions;

import java.io.File;
import java.util.List;

public class WebViewServicePresent {
    private static final int REQ_CAMERA = 1;
    private static final int REQ_CHOOSE = 2;
    /**
     * File name of the camera capture target, set by openFileInput and openCamera and read back in
     * onActivityResult to rebuild the file under PATH.
     */
    private static String imageName;
    /**
     * Evaluated once when the class loads: the DCIM folder under the external storage root.
     */
    private static final String PATH = Environment.getExternalStorageDirectory() + "/DCIM";


    public static void init(WebView webView) {
        WebChromeClient client = new WebChromeClient() {
            // 旧版WebView的文件选择
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                // Legacy single-Uri hook, not an override of the current API. If a single-Uri
                // callback is still pending, that one is answered with null and this call returns
                // without storing uploadMsg.
                if (acceptType.equals("image/*")) {
                    if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(null);
                        return;
                    }
                    mUploadMessage = uploadMsg;
                    // 选择图片
                    selectImage();
                } else {
                    onReceiveValue();
                }

            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Only the first accept type is compared, and exactly, so an input whose first
                // type is image/png matches none of the branches and falls to the last one.
                if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length > 0 && fileChooserParams.getAcceptTypes()[0].equals("image/*")) {
                    // A chooser still pending is answered with null before the new callback
                    // replaces it, so the older page callback is not left unanswered.
                    if (mUploadMessageArray != null) {
                        mUploadMessageArray.onReceiveValue(null);
                    }
                    mUploadMessageArray = filePathCallback;
                    // 选择图片
                    selectImage();
                } else if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length > 0 && fileChooserParams.getAcceptTypes()[0].equals("video/*")) {
                    if (mUploadMessageArray != null) {
                        mUploadMessageArray.onReceiveValue(null);
                    }
                    mUploadMessageArray = filePathCallback;
                    // 选择视频
                    XXPermissions.with(AwSDK.mActivity)
                            .permission(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                            .request(new OnPermission() {
                                @Override
                                public void hasPermission(List<String> granted, boolean isAll) {
                                    recordVideo();
                                }

                                @Override
                                public void noPermission(List<String> denied, boolean quick) {
                                    onReceiveValue();
                                }
                            });
                } else if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length > 0 && fileChooserParams.getAcceptTypes()[0].equals("*/*")) {
                    if (mUploadMessageArray != null) {
                        mUploadMessageArray.onReceiveValue(null);
                    }
                    mUploadMessageArray = filePathCallback;
                    // 文件选择器
                    openFileInput();
                } else {
                    // Unsupported types: onReceiveValue cancels any older pending callback, then
                    // this one is answered with null directly because it was never stored.
                    onReceiveValue();
                    filePathCallback.onReceiveValue(null);
                }
                // Returning true tells the WebView that this client has taken filePathCallback and
                // will answer it.
                return true;
            }
        };

        webView.setWebChromeClient(client);
        // 启用或禁用WebView滚动条
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // 设置混合模式
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }

    /**
     * 手机文件
     */
    private static void openFileInput() {
        // The target name is the current millisecond time plus .png, kept in imageName so
        // onActivityResult can rebuild the camera file path later.
        imageName = System.currentTimeMillis() + ".png";
        File imagePath = new File(PATH, imageName);
        // Creates the DCIM folder if missing so the camera app has a place to write the output
        // file.
        if(!imagePath.getParentFile().exists()) {
            imagePath.getParentFile().mkdirs();
        }
        Uri imageUri = Uri.fromFile(imagePath);
        // 启动相机程序
        Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // 选择任意类型文件
        Intent intentPick = new Intent(Intent.ACTION_GET_CONTENT);
        intentPick.setType("*/*");
        Intent intentChoose = Intent.createChooser(intentPick, ResourceUtil.getString("aw_select_operate"));
        // The camera intent is offered as an extra entry beside the any-type content pickers in
        // one chooser.
        intentChoose.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{intentCamera});
        // If the activity is already destroyed nothing starts and the stored callback stays
        // pending.
        if(ContextUtil.isDestroy(AwSDK.mActivity)) {
            return;
        }
        // The result arrives as REQ_CHOOSE even when the camera entry was picked, so a result
        // without data is read as the camera file.
        AwSDK.mActivity.startActivityForResult(intentChoose, REQ_CHOOSE);
    }

    /**
     * Kept distinct from REQ_CAMERA and REQ_CHOOSE so onActivityResult can route the recorded
     * video to its own branch.
     */
    private static final int VIDEO_REQUEST = 120;

    private static void recordVideo() {
        // Quality 1 asks for high quality and the limit is 10 seconds; the recording's Uri comes
        // back through data.getData().
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // 视频质量
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        // 限制时长
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10);
        if(ContextUtil.isDestroy(AwSDK.mActivity)) {
            return;
        }
        AwSDK.mActivity.startActivityForResult(intent, VIDEO_REQUEST);
    }

    private static void selectImage() {
        if(ContextUtil.isDestroy(AwSDK.mActivity)) {
            return;
        }
        openAlbum();
    }

    /**
     * 打开相册
     */
    private static void openAlbum() {
        // hasSDCard already shows a toast and cancels the pending callback when storage is not
        // mounted, so this only returns.
        if(!hasSDCard()) {
            return;
        }
        XXPermissions.with(AwSDK.mActivity)
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        Intent intent = new Intent();
                        intent.setType("image/*" + "," + "video/*");
                        intent.setAction(Intent.ACTION_PICK);
                        // 实现多选图片
                        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                        if(ContextUtil.isDestroy(AwSDK.mActivity)) {
                            return;
                        }
                        AwSDK.mActivity.startActivityForResult(intent, REQ_CHOOSE);
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        onReceiveValue();
                    }
                });
    }

    /**
     * 打开相机
     */
    private static void openCamera() {
        if(!hasSDCard()) {
            return;
        }
        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        imageName = System.currentTimeMillis() + ".png";
        File imageFile = new File(PATH);
        if(!imageFile.exists()) {
            imageFile.mkdirs();
        }
        imageFile = new File(PATH, imageName);
        final ContentValues contentValues = new ContentValues(1);
        contentValues.put(MediaStore.Images.Media.DATA, imageFile.getAbsolutePath());
        XXPermissions.with(AwSDK.mActivity)
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        if(ContextUtil.isDestroy(AwSDK.mActivity)) {
                            return;
                        }
                        Uri uri = AwSDK.mActivity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                        AwSDK.mActivity.startActivityForResult(intent, REQ_CAMERA);
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {

                    }
                });
    }

    /**
     * 判断SDCard是否存在
     *
     * @return 外部存储是否已挂载
     */
    private static boolean hasSDCard() {
        // A false result has side effects besides the answer: a toast and the cancel of the
        // pending array callback.
        boolean hasCard = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if(!hasCard) {
            // 没有SDCARD取消操作
            ToastUtil.toast(ResourceUtil.getString("aw_no_storage_hint"));
            onReceiveValue();
        }
        return hasCard;
    }

    private static ValueCallback<Uri[]> mUploadMessageArray;
    private static ValueCallback<Uri> mUploadMessage;

    /**
     * The host Activity must pass every result here; codes not used by this class fall to default
     * and are ignored. Any non-OK result, such as the user backing out, cancels the pending array
     * callback.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode != Activity.RESULT_OK) {
            onReceiveValue();
            return;
        }
        switch (requestCode) {
            case REQ_CAMERA:
                // 相机
                handleFile(new File(PATH, imageName));
                break;
            case REQ_CHOOSE:
                // 相册
                if(ContextUtil.isDestroy(AwSDK.mActivity)) {
                    return;
                }
                // A REQ_CHOOSE result without data is taken as the chooser's camera entry and read
                // back from PATH plus imageName; with no name set, the request is cancelled.
                if(data == null) {
                    if(imageName == null) {
                        onReceiveValue();
                    } else {
                        handleFile(new File(PATH, imageName));
                    }
                    break;
                }
                Uri[] results = null;
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                // ClipData fills one Uri per selected item, but a non-null data string then
                // replaces the whole array with that single Uri: three picks and no data string
                // give three Uris, while a pick with a data string gives one.
                if(clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for(int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if(dataString != null) {

                    results = new Uri[]{
                            Uri.parse(dataString)
                    };
                }
                // When neither source is present, results stays null and handleListFile turns that
                // into a cancel.
                handleListFile(results);
                break;
            case VIDEO_REQUEST:
                // The array callback takes priority when both kinds are pending; a null data still
                // delivers a one-element array holding null.
                if(mUploadMessage != null || mUploadMessageArray != null) {
                    Uri result = data == null ? null : data.getData();
                    if(mUploadMessageArray != null) {
                        mUploadMessageArray.onReceiveValue(new Uri[]{result});
                        mUploadMessageArray = null;
                    } else if(mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(result);
                        mUploadMessage = null;
                    }
                }
                break;
            default:
                break;
        }
    }

    private static void handleFile(File file) {
        // isFile is false when nothing was written at that path, and the request is then
        // cancelled; an existing file with no pending array callback is ignored.
        if(file.isFile()) { // 文件存在
            if(mUploadMessageArray == null) {
                return;
            }
            Uri[] results = new Uri[]{Uri.fromFile(file)};
            mUploadMessageArray.onReceiveValue(results);
            mUploadMessageArray = null;
        } else {
            onReceiveValue();
        }
    }

    private static void handleListFile(Uri[] uris) {
        if(uris != null) {
            if(mUploadMessageArray == null) {
                return;
            }
            mUploadMessageArray.onReceiveValue(uris);
            mUploadMessageArray = null;
        } else {
            onReceiveValue();
        }
    }

    /**
     * Cancels only the array callback, leaving a pending single-Uri mUploadMessage untouched.
     * Nulling the field keeps the same callback from being answered twice.
     */
    private static void onReceiveValue() {
        if(mUploadMessageArray != null) {
            mUploadMessageArray.onReceiveValue(null);
            mUploadMessageArray = null;
        }

    }
}
