package com.talredex.Straxis.groupchat.photos;

/**
 * The result is the raw server response, which MultipleImagePickerActivity parses as Group JSON.
 */
public interface OnPhotoUploadListener {

    /**
     * Called after the photo upload finishes, like an async task result.
     *
     * @param result the server response
     */
    void onPhotoUpload(String result);
}
