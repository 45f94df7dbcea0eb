/*
 * Wraps one photo upload as an RxJava source: on subscribe it picks the original or the AI-beauty
 * local file of the photo entity by photoType, completing at once with no value if that file is
 * already flagged as uploaded. Otherwise it passes the file to BssUploader, and the listener
 * drives the subscriber. On success it emits a PhotoUploadResult with host and key, then
 * completes. On failure it emits a result with empty host and key, then signals an error, so
 * downstream gets the photo entity even when the upload fails.
 */
package com.zaltatro.dorvatia.core.modul.starcard.ui

import com.zaltatro.dorvatia.allinone.common.upload.bss.BssUploadError
import com.zaltatro.dorvatia.allinone.common.upload.bss.UploadResult
import com.zaltatro.dorvatia.allinone.common.upload.bss.BssUploader
import com.zaltatro.dorvatia.allinone.common.upload.bss.UploadListener
import com.zaltatro.dorvatia.core.modul.starcard.entity.StarAICardPhotoEntity

import rx.Observable
import rx.Subscriber

internal class AiPhotoUploadOnSubscribe(
    private val photoType: Int?,
    private val photo: StarAICardPhotoEntity,
    private val folder: String
) : Observable.OnSubscribe<StarAICardTakePhotoActivity.PhotoUploadResult> {
    override fun call(t: Subscriber<in StarAICardTakePhotoActivity.PhotoUploadResult>) {
        uploadPhoto(t)
    }

    fun uploadPhoto(subscriber: Subscriber<in StarAICardTakePhotoActivity.PhotoUploadResult>) {
        var file = ""
        // 0: original picture, 1: AI beauty picture
        when (photoType) {
            0 -> {
                // Compared with true because the flag is nullable, so null counts as not yet
                // uploaded.
                if (photo.originPicUpload == true) {
                    subscriber.onCompleted()
                    return
                }
                // A null path becomes an empty string, so the name extraction below never sees
                // null.
                file = photo.originPic ?: ""
            }

            1 -> {
                if (photo.beautyAIPicUpload == true) {
                    subscriber.onCompleted()
                    return
                }
                file = photo.beautyAIPic ?: ""
            }

        }
        // Takes the text after the last slash, e.g. "/a/b/c.jpg" gives "c.jpg". With no slash,
        // lastIndexOf returns -1 and the substring starts at 0, so the whole path is kept.
        val fileName = file.run {
            substring(lastIndexOf('/') + 1)
        }
        BssUploader.newFileBuilder()
            .setFilePath(file)
            .setFileName(fileName)
            .setRemoteDir(folder).setExtendName("jpg")
            .setListener(object : UploadListener {
                override fun onSuccess(result: UploadResult?) {
                    // A null result and a result that is not ok are both treated like an upload
                    // error.
                    if (result != null && result.ok) {
                        subscriber.onNext(
                            StarAICardTakePhotoActivity.PhotoUploadResult(
                                result.host,
                                result.key,
                                0,
                                photoType,
                                photo,
                            )
                        )
                        subscriber.onCompleted()
                    } else {
                        subscriber.onNext(
                            StarAICardTakePhotoActivity.PhotoUploadResult(
                                "",
                                "",
                                0,
                                photoType,
                                photo,
                            )
                        )
                        subscriber.onError(Exception("上传失败"))
                    }
                }

                override fun onError(error: BssUploadError?) {
                    subscriber.onNext(
                        StarAICardTakePhotoActivity.PhotoUploadResult(
                            "",
                            "",
                            0,
                            photoType,
                            photo,
                        )
                    )
                    subscriber.onError(Exception("上传失败"))
                }
            }).build().subscribe()
    }
}
