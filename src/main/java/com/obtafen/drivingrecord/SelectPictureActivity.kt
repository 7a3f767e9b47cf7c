/*
 * Lets the user pick a picture by camera or album, crops it, uploads it and returns the result to
 * the caller. onCreate opens a bottom dialog, whose buttons check a permission and then start the
 * camera or the picker; onActivityResult sends either image to the crop screen and then passes the
 * cropped file to uploadPic. The uri, mSmallUri and userCancel fields carry state between these
 * steps, because each step returns through a separate callback. The flows end in returnCode, which
 * sets the result and finishes the activity.
 */
package com.obtafen.drivingrecord

import android.app.Activity
import android.app.Dialog
import android.content.ClipData
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import com.obtafen.commonutils.FileUtils
import com.obtafen.commonutils.GetPhotoFromPhotoAlbum
import com.obtafen.platformapi.bean.BaseResponse
import com.obtafen.platformapi.fileapi.FileManager
import com.obtafen.platformapi.user.UserApiManager
import com.obtafen.platformapi.user.UserManager
import com.carozhu.rxhttp.callback.RequestCallback
import com.carozhu.rxhttp.exception.ApiException

import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

import m.mifan.ui.widget.LoadingDialog
import m.mifan.ui.widget.toast

class SelectPictureActivity : Activity() {
    /**
     * Output location handed to the camera. It is read back on REQ_CAMERA because EXTRA_OUTPUT
     * makes the camera write there instead of returning data; if it is null, the result is
     * RESULT_CANCELED.
     */
    private var uri: Uri? = null
    /**
     * Crop output location, set in crop. If it is null when the crop returns, the screen ends with
     * RESULT_CANCELED.
     */
    private var mSmallUri: Uri? = null
    private var cameraSavePath: File? = null // 拍照照片路径
    /**
     * Set to true just before a dialog option dismisses the dialog, so the dismiss listener does
     * not finish the activity. The listener then clears it, so any other dismissal still cancels.
     */
    internal var userCancel = false
    /**
     * Created on first use with no locking; it is invoked with true when an upload starts and with
     * false on each outcome.
     */
    private val myLoadingDialog by lazy(LazyThreadSafetyMode.NONE) {
        LoadingDialog(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_picture)
        // The dialog is the only UI; the layout set above only sits behind it.
        showBottomDialog()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any non-OK result, including a cancelled camera, picker or crop, ends the screen with
        // RESULT_CANCELED.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQ_CAMERA && resultCode == RESULT_OK) {
                uri?.let {
                    crop(it)
                } ?: run {
                    returnCode(RESULT_CANCELED)
                }
            } else if (requestCode == REQ_ALBUM && resultCode == RESULT_OK) {
                // The picker returns the chosen image's URI in the result Intent, and that URI is
                // cropped directly.
                crop(data?.data!!)
            }

            // The crop result is turned into a filesystem path, since uploadPic works on a File;
            // FileNotFoundException from that lookup cancels.
            if (requestCode == REQ_CROP) {
                try {
                    if (mSmallUri != null) {
                        val realPathFromUri = GetPhotoFromPhotoAlbum.getRealPathFromUri(this, mSmallUri)
                        uploadPic(realPathFromUri)
                    } else {
                        returnCode(RESULT_CANCELED)
                    }
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                    returnCode(RESULT_CANCELED)
                }
            }
        } else returnCode(RESULT_CANCELED)
        super.onActivityResult(requestCode, resultCode, data)
    }


    /**
     * When the camera permission is already granted, the camera starts at once; otherwise the
     * answer arrives in onRequestPermissionsResult under request code 6.
     */
    internal fun checkCameraPermissions() {
        if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA)) {
            //没有权限就申请
            ActivityCompat.requestPermissions(
                this,
                arrayOf(android.Manifest.permission.CAMERA),
                6
            )
        } else goCamera()
    }

    /**
     * Same pattern for storage read access, leading to the album picker.
     */
    fun checkStoragePermissions() {
        if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
            //没有权限就申请
            ActivityCompat.requestPermissions(
                this,
                arrayOf(android.Manifest.permission.READ_EXTERNAL_STORAGE),
                6
            )
        } else goPhotoAlbum()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Both permission requests use the same request code, so the granted permission's name
        // decides which flow continues. Any denial opens the app's settings page and ends this
        // screen with RESULT_CANCELED.
        for (grantResult in grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                //TODO 提示用户开启权限
                goToSystemPermissionUi()
                returnCode(RESULT_CANCELED)
                return
            }
        }
        if (permissions.contains(android.Manifest.permission.CAMERA)) {
            goCamera()//打开相机
        } else if (permissions.contains(android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
            goPhotoAlbum()//打开照片库
        }

    }

    /**
     * Opens the system details page for this package in a new task, so the user can grant the
     * permission there.
     */
    private fun goToSystemPermissionUi() {
        val intent = Intent()
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        intent.data = Uri.fromParts("package", packageName, null)
        startActivity(intent)
    }


    private fun goCamera() {
        // The name is the current time in milliseconds plus ".jpg".
        cameraSavePath = FileUtils(this).createFile(System.currentTimeMillis().toString() + ".jpg")
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, "com.obtafen.drivingrecord.fileprovider", cameraSavePath!!)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        } else {
            uri = Uri.fromFile(cameraSavePath)
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
        startActivityForResult(intent, REQ_CAMERA)
    }

    private fun goPhotoAlbum() {
        val intent = Intent()
        intent.action = Intent.ACTION_PICK
        intent.type = "image/*"
        startActivityForResult(intent, REQ_ALBUM)
    }

    /**
     * Touching outside the dialog does not close it. The back key or tv_cancel dismisses it with
     * userCancel still false, so the listener finishes with RESULT_CANCELED.
     */
    private fun showBottomDialog() {
        val dialog = Dialog(this, R.style.DialogTheme)
        val view = View.inflate(this, R.layout.dialog_normal_layout, null)
        dialog.setContentView(view)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setOnDismissListener {
            if (!userCancel) returnCode(RESULT_CANCELED)
            userCancel = false
        }
        val window = dialog.window
        if (window != null) {
            window.setGravity(Gravity.BOTTOM)
            window.setWindowAnimations(R.style.main_menu_animStyle)
            // The dialog sits at the bottom, full width and as tall as its content.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        dialog.findViewById<TextView>(R.id.tv_take_photo).setOnClickListener {
            userCancel = true
            dialog.dismiss()
            checkCameraPermissions()
        }
        dialog.findViewById<TextView>(R.id.tv_take_pic).setOnClickListener {
            userCancel = true
            dialog.dismiss()
            checkStoragePermissions()
        }
        dialog.findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    /**
     * The upload has two steps. uploadPreFileSignBean sends the file, and on success
     * generateFileDownloadSignUrl fetches a URL. A failure of the first step cancels. A failure of
     * the second step still returns RESULT_OK, but with the local path instead of the URL.
     */
    private fun uploadPic(path: String) {
        // 生成md5，再拼接上时间戳，作为文件名上传。
        val pic = File(path)
        val fileName = FileUtils.getFileMD5Str(pic).toString() + "_" + System.currentTimeMillis() + ".png"
        // The size is passed as an Int taken from the file length in bytes.
        FileManager.getInstance().uploadPreFileSignBean(path, fileName, pic.length().toInt(), object : RequestCallback<BaseResponse<Any>>() {
            override fun completeRequest() {
                myLoadingDialog.invoke(false)
            }

            override fun requestException(apiException: ApiException?) {
                myLoadingDialog.invoke(false)
                toastOnUiThread(apiException?.message)
                returnCode(RESULT_CANCELED)
            }

            override fun requestSuccess(t: BaseResponse<Any>) {
                UserApiManager.getInstance().generateFileDownloadSignUrl(object : RequestCallback<String>() {
                    override fun startRequesting() {}
                    override fun requestException(apiException: ApiException?) {
                        myLoadingDialog.invoke(false)
                        toastOnUiThread(apiException?.message)
                        returnCode(RESULT_OK, path)
                    }

                    override fun requestSuccess(t: String) {
                        // The cropped file is only scheduled for deletion when the VM exits, not
                        // removed now.
                        pic.deleteOnExit()
                        myLoadingDialog.invoke(false)
                        // Requires a logged-in user, asserted with !!. The new URL is stored on
                        // that user and announced before it is returned.
                        UserManager.getInstance().user!!.photo = t
                        UserManager.getInstance().notifyUserPhotoChanged(t)
                        returnCode(RESULT_OK, t)
                    }

                    override fun requestFailed(code: Int, msg: String) {
                        myLoadingDialog.invoke(false)
                        toastOnUiThread(msg)
                        returnCode(RESULT_OK, path)
                    }

                    override fun completeRequest() {}
                })
            }

            override fun requestFailed(code: Int, msg: String) {
                returnCode(RESULT_CANCELED)
                myLoadingDialog.invoke(false)
            }

            override fun startRequesting() {
                myLoadingDialog.invoke(true)
            }
        })
    }

    /**
     * Runs the toast on the main thread, so the request callbacks can call this from any thread.
     */
    internal fun toastOnUiThread(msg: String?) = runOnUiThread {
        toast(msg)
    }

    /**
     * Back is ignored, so the screen ends only through the dialog or the result flows.
     */
    override fun onBackPressed() {
        //nothing to do
    }

    private fun crop(uri: Uri) {
        // The temp file is created on every call, even when the MediaStore entry is used instead.
        val tempFile = createImageFile()
        // Above API 29 (Q) the crop output goes to a new MediaStore image entry. Otherwise it goes to
        // a temp file in this app's external Pictures directory.
        mSmallUri = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            insertMediaImageUri()
        } else {
            Uri.fromFile(tempFile)
        }
        val intent = Intent("com.android.camera.action.CROP")
        intent.setDataAndType(uri, "image/*")
        // Aspect 768:1024 is 3:4, and the output is scaled to 768 by 1024 pixels. With return-data
        // false, no bitmap travels in the Intent; the image is written to "output" as JPEG.
        intent.putExtra("aspectX", 768)
        intent.putExtra("aspectY", 1024)
        intent.putExtra("outputX", 768)
        intent.putExtra("outputY", 1024)
        intent.putExtra("scale", true)
        intent.putExtra("scaleUpIfNeeded", true)
        intent.putExtra("return-data", false)
        intent.putExtra("output", mSmallUri)
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
        intent.putExtra("noFaceDetection", false)
        // The source may be the camera's FileProvider content URI, so the crop app needs read
        // access to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            // A grant covers only the data and the clip data, so the output entry goes in the clip
            // data too, for the crop app to write into.
            intent.clipData = ClipData.newRawUri("output", mSmallUri)
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        }
        startActivityForResult(intent, REQ_CROP)
    }

    private fun createImageFile(): File? {
        // Names look like "JPEG_" plus a yyyyMMdd_HHmmss stamp plus "_"; createTempFile appends
        // random digits and ".jpg" to keep names unique within the second.
        val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val imageFileName = "JPEG_" + timeStamp + "_"
        val storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        var image: File? = null
        try {
            image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",  /* suffix */
                storageDir /* directory */
            )
        } catch (e: IOException) {
            e.printStackTrace()
            // On failure the screen finishes with RESULT_CANCELED and null is returned.
            returnCode(RESULT_CANCELED)
        }
        return image
    }

    /**
     * Every call sets a result and finishes. The path extra under PICTURE_PATH is added only for
     * RESULT_OK, and it defaults to an empty string.
     */
    internal fun returnCode(resultCode: Int, path: String? = "") {
        val data = Intent()
        if (resultCode == RESULT_OK) {
            data.putExtra(PICTURE_PATH, path)
        }
        setResult(resultCode, data)
        finish()
    }

    /**
     * The block can fill in the ContentValues; crop passes none, so the entry has only MediaStore
     * defaults. Returns null if the insert fails.
     */
    private fun insertMediaImageUri(block: (ContentValues.() -> Unit) = {}): Uri? {
        val values = ContentValues().apply(block)
        return contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
    }

    companion object {
        private const val REQ_CAMERA = 1
        private const val REQ_ALBUM = 2
        /**
         * Public key under which callers read the returned URL or local path.
         */
        const val PICTURE_PATH = "image_Path"
        /**
         * Kept apart from REQ_CAMERA and REQ_ALBUM so onActivityResult can tell the crop result
         * from the capture and pick results.
         */
        private const val REQ_CROP = 873
    }
}
